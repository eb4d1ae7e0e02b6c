/*
 * Shows one picture per string in the list. A non-empty string is loaded as an image and shows a
 * delete button. An empty string shows the theme's add icon and hides the delete button. Taps go
 * to the listener: the delete button calls onRemove, an image calls onReView, and the add slot
 * calls onSelectPic.
 */
package com.evrebex.ui.me.adapter

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import co.zenlenix.utils.ByImageLoaderUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.me.model.OnSelectPicListener

class JYPicAdapter(layoutid: Int, data: MutableList<String>,var context: Context,var onSelectPic: OnSelectPicListener) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutid, data) {
    /**
     * Set once in init to the theme's icon_icon_add resource, or to R.mipmap.icon_add when the
     * theme lacks it. convert reads it for every empty item.
     */
    var iconAdd: Int? = null

    init {
        // the "add" icon comes from the theme, with a fallback resource
        val array: TypedArray = context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_icon_add))
        iconAdd = array.getResourceId(0, R.mipmap.icon_add)
        // The resource id is copied out before the TypedArray is recycled, so the array is not
        // needed after this point.
        array.recycle()
    }


    override fun convert(helper: BaseViewHolder, item: String?) {
        val pic: ImageView = helper.getView(R.id.pic)
        val delPic:ImageView=helper.getView(R.id.delPic)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.feedback_icon_del,delPic,context)

        if (!TextUtils.isEmpty(item)) {//true就显示删除图片
            ByImageLoaderUtils.getInstance().displayIMG(item!!, pic, context)
            delPic.visibility=View.VISIBLE
        } else {
            ByImageLoaderUtils.getInstance().displayIMG(iconAdd!!, pic, context)
            delPic.visibility=View.GONE
        }

        delPic.setOnClickListener(View.OnClickListener {
            if (onSelectPic!=null){
                // layoutPosition is read when the tap happens, so it gives the holder's current
                // position, not the position at bind time.
                onSelectPic.onRemove(helper.layoutPosition)
            }
        })
        pic.setOnClickListener(View.OnClickListener {//加号的点击事件
            // item is captured at bind time, so the choice between picking and previewing follows
            // the string this holder was last bound with.
            if (TextUtils.isEmpty(item)) {//空字符串就选择图片
                if (onSelectPic!=null){
                    onSelectPic.onSelectPic()
                }
            }else{
                if (onSelectPic!=null){
                    onSelectPic.onReView(helper.layoutPosition)
                }
            }
        })
    }

}
