/*
 * Shows id/name options as list rows and keeps one selected id in ID. Each bind picks the selected
 * or plain text color by comparing the row's id with ID; a row click stores that id, redraws all
 * rows, then calls the listener if set.
 */
package com.evrebex.ui.growup.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.zenlenix.utils.ByL
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.growup.bean.InstitutionAndKeMu
import com.evrebex.ui.growup.model.OnSelectListener

class JYInstitutionAndKeMuAdapter(layoutid: Int, data: List<InstitutionAndKeMu>, context: Context) : BaseQuickAdapter<InstitutionAndKeMu, BaseViewHolder>(layoutid, data) {
    var context:Context
    var ID:String = "" //当前选中的Id

    init {
        this.context = context
    }


    /**
     * Property view of ID; setting it changes the highlight only after the adapter is refreshed.
     */
    var id: String
        get() = ID
        set(value) {
            ID= value
        }


    override fun convert(helper: BaseViewHolder, item: InstitutionAndKeMu?) {
        val view:TextView = helper.getView<TextView>(R.id.title_text)
        // item!! throws if the adapter holds a null entry.
        view.setText(item!!.name)
        if(ID.equals(item.id)){
            view.setTextColor(ContextCompat.getColor(context,R.color.c_CEA665))
        }else{
            view.setTextColor(ContextCompat.getColor(context,R.color.c_8D8F99))
        }
        ByL.e("数量："+item.name)
        helper.getView<RelativeLayout>(R.id.itemview).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ID = item.id;
                // A full refresh is needed so the previously selected row also loses its
                // highlight.
                this@JYInstitutionAndKeMuAdapter.notifyDataSetChanged()
                if (onselect != null) {
                    onselect!!.onSelect(item.id,item.name)
                }
            }
        })

    }

    var onselect: OnSelectListener? = null
    fun setOnSelectListener(onselect: OnSelectListener) {
        this.onselect = onselect
    }
}
