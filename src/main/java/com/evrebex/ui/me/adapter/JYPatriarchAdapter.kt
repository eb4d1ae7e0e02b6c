/*
 * Binds each guardian to a list row showing avatar, name, title, age, phone and a verification
 * badge whose style and icons follow the verification state. Rows for verified or failed guardians
 * open the edit screen with the guardian passed as a Serializable extra. Failed rows also show an
 * info icon that builds and shows a dialog of the failure explanation from string resources.
 */
package com.evrebex.ui.me.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByImageLoaderUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.me.activity.JYPatriarchEditActivity
import com.evrebex.ui.me.bean.Patriarch

class JYPatriarchAdapter(layoutid: Int, data: MutableList<Patriarch>, context: Context) : BaseQuickAdapter<Patriarch, BaseViewHolder>(layoutid, data) {
    var context: Context = context
    /**
     * Holds the arrow drawable resolved from the current theme; set once in init and read on every
     * bind.
     */
    var iconIconRightArrow:Int?=null
    init {
        val array = context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_icon_right_arrow))
        // When the theme does not define the attribute, the default right-arrow mipmap is used;
        // the TypedArray is recycled right after because it is not needed again.
        iconIconRightArrow = array.getResourceId(0, R.mipmap.icon_right_arrow)
        array.recycle()
    }
    override fun convert(helper: BaseViewHolder, item: Patriarch?) {
        val icon = helper.getView<ImageView>(R.id.mineheadicon)
        val citem = helper.getView<ImageView>(R.id.citem)
        val filedinfo = helper.getView<ImageView>(R.id.filedinfo)
        ByImageLoaderUtils.getInstance().displayIMG(iconIconRightArrow!!,citem,context)
        // The default head image covers both loading and a failed or missing avatar URL.
        val options = RequestOptions()
        options.placeholder(R.mipmap.student_head)
        options.error(R.mipmap.student_head)
        Glide.with(context)
                .load(item!!.avatar)
                .apply(options)
                .into(icon)
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.chengwei, item.appellation)
        helper.setText(R.id.age, "${item.age}岁")
        helper.setText(R.id.number,item.mobile.toString())
        val iszenz = helper.getView<TextView>(R.id.iszenz)
        // State "1" shows the arrow only, "2" shows the arrow and the info icon, and any other
        // value is treated as in progress with both hidden.
        if (item.is_auth == "1") {
            helper.setText(R.id.iszenz,"认证")
            iszenz.setBackgroundResource(R.drawable.bg_34bebf_4)
            citem.visibility=View.VISIBLE
            filedinfo.visibility=View.GONE
        }else if(item.is_auth == "2"){
            helper.setText(R.id.iszenz,"认证失败")
            iszenz.setBackgroundResource(R.drawable.bg_c9ccd6_4)
            citem.visibility=View.VISIBLE
            filedinfo.visibility=View.VISIBLE
        }else{
            helper.setText(R.id.iszenz,"认证中")
            iszenz.setBackgroundResource(R.drawable.bg_c9ccd6_4)
            citem.visibility=View.GONE
            filedinfo.visibility=View.GONE
        }
        helper.itemView.setOnClickListener(
                {
                    // The row is clickable only for the same two states that show the arrow;
                    // "isadd" false tells the edit screen it is editing an existing guardian.
                    if (item.is_auth == "1" || item.is_auth == "2") {
                        context.startActivity(Intent(context, JYPatriarchEditActivity::class.java).putExtra("id", item.id).putExtra("isadd", false).putExtra("family", item as java.io.Serializable))
                    }
                })
        filedinfo.setOnClickListener {
            showFileInfo()
        }
    }
    /**
     * 认证失败说明
     */
    fun showFileInfo() {
        val title = context.getString(R.string.jy_filed)
        val description: String = context.getString(R.string.jy_filedinfo)
        // The confirm callback is a no-op, so the button only closes the dialog.
        affirmDialog(title, description, "我知道了", View.OnClickListener { })
    }
    /**
     * A new dialog and view are inflated on each call, so repeated taps create separate dialogs.
     */
    fun affirmDialog(title: String, info: String, affirm: String, onAffirm: View.OnClickListener) {
        val view = LayoutInflater.from(context).inflate(R.layout.w_filedinfo, null)
        val dialogBase = ByDialog(context!!, R.style.PgDialog, view)
        val yes = view.findViewById<Button>(R.id.submita)
        yes.setOnClickListener { v ->
            if (dialogBase.isShowing) {
                dialogBase.dismiss()
            }
            onAffirm.onClick(v)
        }
        val submit=view.findViewById<Button>(R.id.submita)
        submit.text = affirm
        val titlea = view.findViewById<TextView>(R.id.titlea)
        titlea.text = title
        val infoa = view.findViewById<TextView>(R.id.infoa)
        // Resource text may contain a literal backslash followed by n; each such pair becomes a
        // real line break, so "a\nb" displays on two lines.
        val explainStr = info.replace("\\n", "\n")
        infoa.text = explainStr
        dialogBase.show()
    }
}
