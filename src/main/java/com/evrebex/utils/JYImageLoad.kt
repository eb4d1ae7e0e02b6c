/*
 * Loads images into ImageView widgets with Glide. Each static method sets a gray placeholder, adds
 * a cross-fade and binds the request to the given context.
 */
package com.evrebex.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evrebex.R

class JYImageLoad{
    companion object {
        /**
         * A failed load shows grow_view_dp. No crop is applied, so the view's own scale type
         * decides how the image fits.
         */
        fun displayGrowUpTeacherHeader(uri: Any, imageView: ImageView, context: Context) {
            val options = RequestOptions()
                    .placeholder(R.drawable.gray)
                    .error(R.mipmap.grow_view_dp)
            Glide.with(context)
                    .load(uri)
                    .transition(DrawableTransitionOptions().crossFade())
                    .apply(options)
                    .into(imageView)
        }

        /**
         * Center-crops to fill the view, and a failed load leaves the gray drawable in place.
         */
        fun displayImage(uri: Any, imageView: ImageView, context: Context){
            val options = RequestOptions()
                    .placeholder(R.drawable.gray)
                    .error(R.drawable.gray)
                    .centerCrop()
            Glide.with(context)
                    .load(uri)
                    .transition(DrawableTransitionOptions().crossFade())
                    .apply(options)
                    .into(imageView)
        }
    }
}
