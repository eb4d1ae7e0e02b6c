/*
 * Shows the image whose file path arrives in the "path" extra, scaled up to at least the screen
 * width, in a CropImageView locked to a square. Tapping the right title saves the crop through
 * ByFileUtils and returns the saved path under "path" with RESULT_OK. An unreadable file ends the
 * screen with no result, and the loaded bitmap is kept in mbitmap so onDestroy can recycle it.
 */
package com.evrebex.ui.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import co.zenlenix.utils.ByFileUtils
import com.edmodo.cropper.CropImageView
import com.evrebex.R
import com.evrebex.base.JYActivityBase

class JyCropActivity:JYActivityBase() {


    var mbitmap : Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_jycrop)
        setCtenterTitle("图片裁剪")
        setRightTitle("完成")
        setRightTitleListener(object :View.OnClickListener{

            override fun onClick(v: View?) {
                //拿到Cropper
                val cropImageView: CropImageView = findViewById(R.id.mCropImageView)
                //裁剪后的图片
                val croppedImage: Bitmap = cropImageView.croppedImage
                //保存图片到 sd 卡上
                val path: String? =
                    ByFileUtils.saveBitmapToSdCard(getContext(),croppedImage)
                // The saved path is nullable and goes into the result as it is.
                setResult(Activity.RESULT_OK,Intent().putExtra("path",path))
                finish()
            }
        })

        // Kept in a field so onDestroy can recycle it. An unreadable image closes the screen
        // without a result.
        mbitmap = getBitmap() ?: return finish()
        findViewById<CropImageView>(R.id.mCropImageView).setImageBitmap(mbitmap)
        // A fixed 1:1 aspect ratio keeps the crop square.
        findViewById<CropImageView>(R.id.mCropImageView).setFixedAspectRatio(true);
        findViewById<CropImageView>(R.id.mCropImageView).setAspectRatio(1, 1);
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mbitmap != null) {
            // Skips a bitmap that is already recycled.
            if (!mbitmap!!.isRecycled) {
                mbitmap!!.recycle()
            }
        }
    }

    fun getBitmap(): Bitmap? {
        val wm = windowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        //屏幕宽度
        val width = dm.widthPixels
        // An unreadable path makes decodeFile return null, and then there is no bitmap.
        var bitmap: Bitmap = BitmapFactory.decodeFile(intent.getStringExtra("path")) ?: return null
        //设置缩放系数
        var scale = 1f
        // Only upscales: a 540px-wide image on a 1080px screen gets scale 2.0 and becomes 1080 by
        // twice its height, while an image at least as wide as the screen keeps scale 1.
        if (bitmap.width < width) {
            scale = width.div(bitmap.width.toFloat())
        }
        val matrix: Matrix = Matrix()
        matrix.postScale(scale,scale)
        bitmap = Bitmap.createBitmap(
            bitmap,0,0,bitmap.width,bitmap.height,matrix,true
        )
        return bitmap
    }
}
