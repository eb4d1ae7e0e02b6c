/*
 * Binds one class card per ClassList. convert fills in the institution, subject path, class name,
 * remaining hours and percentage texts, shows a report entry only for flagged items, and maps the
 * type and curriculum codes to a class-type label. It loads the cover image with Glide and shows
 * the class name's first character as text when the load fails. The card root is set to mcardWidth
 * on every bind, so all cards share the width passed at construction. mcontext serves both to
 * start the report screen and as the image-loading context.
 */
package com.evrebex.ui.studycenter.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByStrUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.studycenter.activity.JYReportActivity
import com.evrebex.ui.studycenter.bean.ClassList
import com.evrebex.widget.progressbar.BarPercentView

class JYClassAdapter(
        layoutResId: Int,
        data: List<ClassList>,
        var mcontext: Context,
        var mcardWidth: Int)
    : BaseQuickAdapter<ClassList, BaseViewHolder>(layoutResId, data) {

    /**
     * Runs on every bind, including for recycled rows, so each visibility is set in both branches.
     * The subject text is kemu_name/zikemu_name, or just zikemu_name when kemu_name is empty. The
     * hours text subtracts the parsed use_hours from the parsed hours_number, so hours_number "20"
     * with use_hours "5" renders as 剩15/20课时.
     */
    override fun convert(helper: BaseViewHolder, item: ClassList) {
        //设置机构名称
        helper.setText(R.id.organization, item.institution_name)
                .setText(R.id.subjectname, (if (TextUtils.isEmpty(item.kemu_name)) "" else item.kemu_name + "/") +
                        item.zikemu_name)
                .setText(R.id.classname, item.class_name)
                .setText(R.id.classhourtime, "剩" +
                        (ByStrUtil.parseInt(item.hours_number) - ByStrUtil.parseInt(item.use_hours)) +
                        "/" + item.hours_number + "课时")
                .setText(R.id.baifenbi, item.bilv + "%")

        val baogao = helper.getView<RelativeLayout>(R.id.baogao)
        if (item.is_baogao == "1") {
            baogao.visibility = View.VISIBLE
        } else {
            baogao.visibility = View.GONE
        }
        baogao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mcontext.startActivity(Intent(mcontext, JYReportActivity::class.java))
            }
        })

        // Any pair other than the three listed, such as type "1" with curriculum "2" or unknown
        // codes, falls through to the 正课/1v1 label.
        if (item.type == "1" && item.curriculum == "1") {
            helper.setText(R.id.classtype, "正课/小班课")
        } else if (item.type == "2" && item.curriculum == "1") {
            helper.setText(R.id.classtype, "试听/小班课")
        } else if (item.type == "2" && item.curriculum == "2") {
            helper.setText(R.id.classtype, "试听/1v1")
        } else {
            helper.setText(R.id.classtype, "正课/1v1")
        }
        val pv = helper.getView<BarPercentView>(R.id.progress)
        pv.setPercentage(ByStrUtil.parseFloat(item.bilv))
        val classimgtext = helper.getView<TextView>(R.id.classimgtext)
        val classimg = helper.getView<ImageView>(R.id.classimg)
        val rightbg = helper.getView<ImageView>(R.id.rightbg)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_arrow_downy, rightbg, mcontext)
        // Both callbacks return false, which leaves Glide's own handling in place, so the target
        // still receives the loaded or error drawable; the callbacks only toggle the letter
        // overlay.
        Glide.with(mcontext)
                .load(item.class_img)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        if (!TextUtils.isEmpty(item.class_name)) {
                            // The isEmpty check above guarantees at least one character, so taking
                            // the first is in range.
                            val text = item.class_name!!.substring(0, 1)
                            classimgtext.text = text
                            classimgtext.visibility = View.VISIBLE
                        } else {
                            classimgtext.visibility = View.GONE
                        }
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        classimgtext.visibility = View.GONE
                        return false
                    }
                })
                .into(classimg)
        val bg = helper.getView<RelativeLayout>(R.id.bg)
        val params = bg.layoutParams
        params.width = mcardWidth
        bg.layoutParams = params
    }
}
