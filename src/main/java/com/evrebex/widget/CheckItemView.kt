/*
 * A yes/no choice row: it inflates c_checkitemview, shows a title, and marks the chosen side by
 * swapping a selected and an unselected check icon between two image views. XML attributes are
 * read before inflation so that initCustomView can apply the starting title and state. After that,
 * taps, setYesByAttr and setYes change the state, and getYes reports it as "1" or "0".
 */
package com.evrebex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL

import com.evrebex.R

class CheckItemView : RelativeLayout {

    var checkitemview: View? = null
    constructor(context: Context) : super(context) {
        initCustomView(context)
    }
    /**
     * Attributes are read first because initCustomView applies titleName and isYes. The
     * one-argument constructor skips this, giving an empty title and "no".
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setInitAttr(attributeSet)
        initCustomView(context)

    }
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        setInitAttr(attributeSet)
        initCustomView(context)
    }

        /**
         * Kotlin runs these initializers before any secondary constructor body, so the values that
         * setInitAttr sets are not reset afterwards.
         */
        var titleName: String? = null
        var isYes: Boolean = false

    fun initCustomView(context: Context) {
        // Inflated without a parent and added as a child below. Every other method reaches the
        // row's views through checkitemview, so this must run before any of them.
        checkitemview = LayoutInflater.from(context).inflate(R.layout.c_checkitemview, null)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_gou_nor, checkitemview!!.findViewById(R.id.icone_choudong), context)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_gou_sel, checkitemview!!.findViewById(R.id.iconn_choudong), context)

        // A tap on 是 sets yes and a tap on 否 sets no; the two icons follow.
        checkitemview!!.findViewById<RelativeLayout>(R.id.yesRel).setOnClickListener {
            ByL.e("Acme------" + titleName)
            setYesByAttr(true)
        }

        checkitemview!!.findViewById<RelativeLayout>(R.id.noRel).setOnClickListener {
            setYesByAttr(false)
        }
        setTitleNameByAttr(titleName ?: "")
        setYesByAttr(isYes)
        addView(checkitemview!!)
    }

    fun setInitAttr(attributeSet: AttributeSet) {
        val array = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.JYCheckItemView, 0, 0
        )

        // An attribute that is absent leaves its default: a null title, shown as empty, and "no".
        if (array.hasValue(R.styleable.JYCheckItemView_Title)) {
            titleName = array.getText(R.styleable.JYCheckItemView_Title).toString()
        }
        if (array.hasValue(R.styleable.JYCheckItemView_Yes)) {
            isYes = array.getBoolean(R.styleable.JYCheckItemView_Yes, false)
        }
        array.recycle()
    }

    fun setTitleNameByAttr(name:String) {
        val tv_title = checkitemview!!.findViewById<TextView>(R.id.title)
        tv_title.text = name
    }

    /**
     * Yes puts the selected icon on icone_choudong and the plain one on iconn_choudong, and no
     * reverses them.
     */
    fun setYesByAttr(isYes: Boolean) {
        this.isYes = isYes
        if (isYes) {
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_gou_sel, checkitemview!!.findViewById(R.id.icone_choudong), context)
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_gou_nor, checkitemview!!.findViewById(R.id.iconn_choudong), context)
        } else {

            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_gou_nor, checkitemview!!.findViewById(R.id.icone_choudong), context)
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_gou_sel, checkitemview!!.findViewById(R.id.iconn_choudong), context)
        }
    }
    fun getYes(): String {
        return if (isYes) {
            "1"
        } else
            "0"
    }

    /**
     * Only the exact string "1" means yes. "0", "", "true" or any other value selects no.
     */
    fun setYes(status: String) {
        if (status == "1") {
            setYesByAttr(true)
        } else {
            setYesByAttr(false)
        }
    }
}
