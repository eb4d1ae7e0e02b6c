/*
 * Builds an input row from a RelativeLayout that inflates l_edittext and wires its EditText, clear
 * icon, character counter, underline and a code-request TextView. The two constructors that take
 * an AttributeSet read the XML attributes into fields in setInitAttr; initCustomView then pushes
 * each field into the child views through the same public setters callers use at runtime. A
 * TextWatcher keeps the clear icon, the "n/max" counter and the OnTextChangeListener in step with
 * the text. startTimer and cancelTimer share codeCount and rxTimer to run and stop a countdown
 * shown on the code view.
 */
package com.evrebex.widget.JYEditText

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL

import com.evrebex.R
import com.evrebex.utils.click
import com.evrebex.utils.withTrigger
import com.evrebex.utils.RxTimer

/**
 * 功能描述:验证码框
 */
class JYEditText : RelativeLayout {
    /**
     * Root of the inflated layout; it, edit, getcode and line are assigned in initCustomView,
     * which every constructor calls, and the setters dereference them with !!.
     */
    var editTextView: View? = null
    var edit: EditText? = null
    private var hint = ""
    /**
     * Defaults that read colors from context work because Kotlin runs property initializers after
     * the RelativeLayout super constructor and before the constructor body.
     */
    private var hintTextColor = ContextCompat.getColor(context, R.color.c_C9CCD6)//默认提示文字颜色
    private var textColor = ContextCompat.getColor(context, R.color.c_18191E)//默认文字颜色
    private var textSize = 16f//默认字体大小
    private var maxlength: Int = 11//默认最大输入长度
    private var inputType = "none"//默认不能输入
    private var background = ContextCompat.getColor(context, R.color.white)//默认背景颜色
    private var deleteIcon = R.mipmap.login_icon_del//默认删除图标
    /**
     * Read by the TextWatcher on every change; while false, the clear icon's visibility is left as
     * it was.
     */
    private var clearVisiable = true//默认清空图标能隐藏
   //验证码的属性
    var codeCount = 0
    private var codeVisiable = false //默认生成验证码不可见
    private var codeDefaultTextColor = ContextCompat.getColor(context, R.color.c_CEA665)//默认字体颜色
    private var codeDefaultText = ""//默认字体文字
    private var codeTextSize = 14f//默认字体大小
    private var codeDisableTextColor = ContextCompat.getColor(context, R.color.c_8D8F99)//默认非点击时字体颜色
    /**
     * The disabled label is codeDisablebefore + codeCount + codeDisableafter.
     */
    private var codeDisablebefore= ""//非点击时显示文字的前半部分
    private var codeDisableafter= ""//非点击时显示文字的后半部分
   private var lineColor = ContextCompat.getColor(context, R.color.c_C9CCD6)//默认下划线的颜色
    /**
     * Starting value of codeCount; one is taken off per RxTimer tick.
     */
    private var codeNumber = 120//默认倒计时秒数
    private var enableInput = true//默认文本框可点击输入
    private var bottomLine = true//默认显示下划格线
    private var countTextColor = ContextCompat.getColor(context, R.color.c_8D8F99)//默认字符计数文字颜色

    /**
     * Shows codeDefaultText when idle and the countdown text while the timer runs.
     */
    var getcode: TextView? = null
    var line: View? = null


    constructor(context: Context) : super(context) {
        initCustomView(context)
    }

    /**
     * Attributes must be read before initCustomView, which applies the field values to the views.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setInitAttr(attributeSet)
        initCustomView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        setInitAttr(attributeSet)
        initCustomView(context)
    }
    //初始化属性
    fun setInitAttr(attributeSet: AttributeSet) {
        // Each attribute replaces its field's default only if set in XML, so unset attributes keep
        // the defaults declared above.
        val mTypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.JYEditText, 0, 0)
        if (mTypedArray.hasValue(R.styleable.JYEditText_hinit)) {
            hint = mTypedArray.getText(R.styleable.JYEditText_hinit).toString()
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_hintTextColor)) {
            hintTextColor = mTypedArray.getColor(R.styleable.JYEditText_hintTextColor, hintTextColor)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_inputTextColor)) {
            textColor = mTypedArray.getColor(R.styleable.JYEditText_inputTextColor, textColor)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_inputTextSize)) {
            // Read in pixels and kept in dp, the unit setTextSize applies.
            textSize =
                mTypedArray.getDimensionPixelSize(R.styleable.JYEditText_inputTextSize, textSize.toInt())
                    .toFloat() / resources.displayMetrics.density
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_bj)) {
            background = mTypedArray.getColor(R.styleable.JYEditText_bj, background)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_deleteIcon)) {
            deleteIcon = mTypedArray.getResourceId(R.styleable.JYEditText_deleteIcon, deleteIcon)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_maxInputLength)) {
            maxlength = mTypedArray.getInteger(R.styleable.JYEditText_maxInputLength, maxlength)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_attrInputType)) {
            inputType = mTypedArray.getString(R.styleable.JYEditText_attrInputType).toString()
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_clearIconVisiable)) {
            clearVisiable = mTypedArray.getBoolean(R.styleable.JYEditText_clearIconVisiable, clearVisiable)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_codeVisiable)) {
            codeVisiable = mTypedArray.getBoolean(R.styleable.JYEditText_codeVisiable, codeVisiable)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_codeTextColor)) {
            codeDefaultTextColor = mTypedArray.getColor(R.styleable.JYEditText_codeTextColor, codeDefaultTextColor)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_codeDefaultText)) {
            codeDefaultText = mTypedArray.getText(R.styleable.JYEditText_codeDefaultText).toString()
        }
        // Same conversion as the input text size: 14dp at density 3 reads as 42 px and is stored
        // as 14.
        if (mTypedArray.hasValue(R.styleable.JYEditText_codeTextSize)) {
            codeTextSize = mTypedArray.getDimensionPixelSize(R.styleable.JYEditText_codeTextSize, codeTextSize.toInt()).toFloat() / resources.displayMetrics.density
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_codeDisablebefore)) {
            codeDisablebefore = mTypedArray.getText(R.styleable.JYEditText_codeDisablebefore).toString()
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_codeDisableafter)) {
            codeDisableafter = mTypedArray.getText(R.styleable.JYEditText_codeDisableafter).toString()
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_codeNumber)) {
            codeNumber = mTypedArray.getInteger(R.styleable.JYEditText_codeNumber, codeNumber)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_codeDisableTextColor)) {
            codeDisableTextColor = mTypedArray.getColor(R.styleable.JYEditText_codeDisableTextColor, codeDefaultTextColor)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_enableInput)) {
            enableInput = mTypedArray.getBoolean(R.styleable.JYEditText_enableInput, enableInput)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_bottomLine)) {
            bottomLine = mTypedArray.getBoolean(R.styleable.JYEditText_bottomLine, bottomLine)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_lineColor)) {
            lineColor = mTypedArray.getColor(R.styleable.JYEditText_lineColor, lineColor)
        }
        if (mTypedArray.hasValue(R.styleable.JYEditText_countTextColor)) {
            countTextColor = mTypedArray.getColor(R.styleable.JYEditText_countTextColor, countTextColor)
        }
        // The TypedArray is recycled once every attribute has been copied into a field.
        mTypedArray.recycle()
    }

    //绑定控件
    fun initCustomView(context: Context) {
        // Inflated with no parent; the view is attached to this layout by addView at the end of
        // this method.
        editTextView = LayoutInflater.from(context).inflate(R.layout.l_edittext, null)
        edit = editTextView!!.findViewById(R.id.edit)
        getcode = editTextView!!.findViewById(R.id.getcode)
        line = editTextView!!.findViewById(R.id.line)
        setHinit(hint)
        setHintTextColor(hintTextColor)
        setTextColor(textColor)
        setTextSize(textSize)
        setJyEditTextBackground(background)
        setDeleteIcon(context, deleteIcon)
        // The field starts empty, so the clear icon starts hidden; the TextWatcher shows it once
        // text appears.
        editTextView!!.findViewById<ImageView>(R.id.clear).visibility = View.GONE
        // Must run before the counter text below, which reads maxlength; with the default 11 and
        // empty text the counter reads "0/11".
        setMaxLength(maxlength)
        setAttrInputType(inputType)
        setCodeVisiableAttr(codeVisiable)
        setCodeDefaultTextColor(codeDefaultTextColor)
        setCodeDefaultText(codeDefaultText)
        setCodeTextSize(codeTextSize)
        // This sets clearVisiable from enableInput; a clearIconVisiable attribute of false is put
        // back after it.
        val clearAttr = clearVisiable
        setEnableInput(enableInput)
        if (!clearAttr) setClearVisiable(View.GONE)
        // The counter is always hidden at first; only setCountVisiable shows it.
        setCountVisiable(View.GONE)
        setBottomLine(bottomLine)
        setLineColor(lineColor)
        setCountTextColor(countTextColor)
        editTextView!!.findViewById<TextView>(R.id.count).text =
            "${edit!!.text.length}/${maxlength}"
        // Listeners are attached after the initial values so that they react only to later edits.
        listener()
        addView(editTextView)
    }

    /**
     * 设置字符总数右侧文字的颜色
     */
    fun setCountTextColor(color: Int) {
        editTextView!!.findViewById<TextView>(R.id.count).setTextColor(color)
    }

    /**
     * 设置是否显示底部下划线
     * @param bottomLine false 隐藏，true 显示
     */
    fun setBottomLine(bottomLine: Boolean) {
        // GONE, not INVISIBLE, so the hidden line takes no space in the layout.
        if (bottomLine) {
            line!!.visibility = View.VISIBLE
        } else {
            line!!.visibility = View.GONE
        }
    }

    /**
     * 设置下划线的颜色
     */
    fun setLineColor(res: Int) {
        ByL.e("资源ID" + res)
        line!!.setBackgroundColor(res)
    }

    /**
     * 设置文本是否能够输入
     */
    fun setEnableInput(enable: Boolean) {
        // Disabling also removes focusability, so the field can't be focused by touch.
        edit!!.isEnabled = enable
        edit!!.isFocusable = enable
        edit!!.isFocusableInTouchMode = enable
        // This also sets the clear flag, so a disabled field never shows the clear icon as its
        // text changes; after enabling again the icon only reappears on the next text change.
        if (enable == false) {
            setClearVisiable(View.GONE)
        } else {
            setClearVisiable(View.VISIBLE)
        }
    }

    //监听
    fun listener() {
        // Runs for every change, including setText calls made in code and the clear button's
        // reset.
        edit!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Example: with maxlength 11, typing "ab" shows the icon and sets the counter to
                // "2/11"; deleting both characters hides the icon and shows "0/11".
                if (clearVisiable) {
                    if (TextUtils.isEmpty(edit!!.text)) {
                        editTextView!!.findViewById<ImageView>(R.id.clear).visibility = View.GONE
                    } else {
                        editTextView!!.findViewById<ImageView>(R.id.clear).visibility = View.VISIBLE
                    }
                }
                editTextView!!.findViewById<TextView>(R.id.count).text =
                    "${edit!!.text.length}/${maxlength}"
                // The listener receives the whole current text, not just the changed part.
                if (onChangeListener != null) {
                    onChangeListener!!.onChange(edit!!.text.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        editTextView!!.findViewById<ImageView>(R.id.clear).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Clearing goes through the TextWatcher, which hides the icon and passes "" to
                // onChangeListener.
                edit!!.setText("")
            }
        })
    }

    /**
     * Only one listener is kept; onTextChange replaces any earlier one.
     */
    var onChangeListener: OnTextChangeListener? = null
    fun onTextChange(onChange: OnTextChangeListener) {
        this.onChangeListener = onChange
    }
    var rxTimer: RxTimer?=null
    fun startTimer() {
        // The code view stays disabled until the countdown reaches zero or cancelTimer runs.
        getcode!!.isEnabled=false
        codeCount=codeNumber
        // A running countdown is cancelled first, so calling startTimer again restarts it instead
        // of running two timers against the same codeCount.
        if (rxTimer!=null){
            rxTimer!!.cancel()
            rxTimer=null
        }
         // Shows the starting number at once instead of waiting for the first tick.
         getcode!!.text=codeDisablebefore+codeCount+codeDisableafter
         getcode!!.setTextColor(codeDisableTextColor)

        rxTimer = RxTimer()
        rxTimer?.interval(1000, object : RxTimer.RxAction {
            // Each tick shows codeCount and then decrements it; with codeNumber 3 the ticks show
            // 3, 3, 2, 1, and on the next tick the 0 is replaced by codeDefaultText in the same
            // call.
            override fun action(number: Long) {
                getcode!!.text=codeDisablebefore+codeCount+codeDisableafter
                getcode!!.setTextColor(codeDisableTextColor)
                // On reaching zero the timer is cancelled and the code view goes back to its idle
                // text, color and enabled state.
                if (codeCount<=0){
                    rxTimer!!.cancel()
                    getcode!!.text=codeDefaultText
                    getcode!!.setTextColor(codeDefaultTextColor)
                    codeCount=codeNumber
                    getcode!!.isEnabled=true
                }
                codeCount--
            }

        })
    }
    /**
     * 设置字符计数是否显示
     */
    fun setCountVisiable(visi:Int) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        editTextView!!.findViewById<TextView>(R.id.count).visibility=visi
    }




    /**
     * 取消倒计时事件
     */
    fun cancelTimer() {
        // Does nothing when no timer has been started; otherwise it restores the same idle state
        // as a finished countdown.
        if (rxTimer != null) {
            rxTimer!!.cancel()
            rxTimer = null
            getcode!!.text=codeDefaultText
            getcode!!.setTextColor(codeDefaultTextColor)
            codeCount=codeNumber
            getcode!!.isEnabled=true
        }
    }
    /**
     * 获取到EditText
     */
    fun getEditText():EditText {
        // Throws if edit is null; the constructors always set it through initCustomView.
        return edit!!
    }

    /**
     * 设置hinit字体
     */
    fun setHinit(hintStr:String) {
        edit!!.hint=hintStr
    }
    /**
     * 设置EditText提示文字的颜色
     */
    fun setHintTextColor(mhintColor:Int) {
        edit!!.setHintTextColor(mhintColor)
    }

    /**
     * 设置EditText文字的颜色
     */
    fun setTextColor(mTextColor:Int) {
        edit!!.setTextColor(mTextColor)
    }
    /**
     * 设置EditText字体的大小
     */
    fun setTextSize(mTextSize:Float) {
        // The size is taken as dp, matching how setInitAttr stores inputTextSize.
        edit!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize)
    }
    /**
     * 设置EditText的最大输入长度
     */
    fun setMaxLength(mlength:Int) {
        // Replaces every filter on the EditText with this single length filter.
        val filter = InputFilter.LengthFilter(mlength)
        val filters = arrayOf<InputFilter>(filter)
        edit!!.filters=filters
        // The counter uses the new limit only from the next text change; its current text is not
        // redrawn here.
        maxlength = mlength
    }

    /**
     * 设置class的背景
     */
    fun setJyEditTextBackground(background:Int) {
        // The root, the EditText and the editView container all get the same color so no part of
        // the row shows a different background.
        editTextView!!.setBackgroundColor(background)
        edit!!.setBackgroundColor(background)
        editTextView!!.findViewById<RelativeLayout>(R.id.editView).setBackgroundColor(background)
    }
    /**
     * 设置清空修改时图标
     */
    fun setDeleteIcon(context:Context, src:Int) {
        // The icon goes to the clear ImageView through ByImageLoaderUtils.
        ByImageLoaderUtils.getInstance() .displayIMG(src,
            editTextView!!.findViewById(R.id.clear),context)
    }
    /**
     * 设置Inputtype
     */
    fun setInputType(type:Int){
        edit!!.inputType=type
    }
    /**
     * 设置Inputtype属性的值
     */
    fun setAttrInputType(type: String){
        // Maps the attrInputType string to InputType flags; any unknown string gets TYPE_NULL, the
        // same as "none", which is also the default when the attribute is absent.
        when(type){
            "none"->{setInputType(InputType.TYPE_NULL)}
            "text"->{setInputType(InputType.TYPE_CLASS_TEXT)}
            "textPassword"->{setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)}
            "textAutoComplete"->{setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE)}
            "number"->{setInputType(InputType.TYPE_CLASS_NUMBER)}
            "phone"->{setInputType(InputType.TYPE_CLASS_PHONE)}
            "numberDecimal"-> {setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)}
            "numberSigned"->{setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)}
            "numberPassword"->{setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)}
            "datetime"->{setInputType(InputType.TYPE_CLASS_DATETIME)}
            "date"->{setInputType(InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE)}
            "time"->{setInputType(InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME)}
            else -> {setInputType(InputType.TYPE_NULL)}
        }
    }
    /**
     * 设置清空图标是否显示
     */
    fun setClearVisiable(visiable:Int) {
        // Only sets the flag the TextWatcher reads; the icon's visibility changes on the next text
        // change, and INVISIBLE counts as hidden just like GONE.
        clearVisiable= visiable == View.VISIBLE
    }

    /**
     * 设置获取验证码图标是否显示
     */
    fun setCodeVisiableAttr(visiable:Boolean) {
        // Turns the boolean attribute into VISIBLE or GONE; GONE frees the code view's space in
        // the layout.
        if (visiable){
            setCodeVisiable(View.VISIBLE)
        }else{
            setCodeVisiable(View.GONE)
        }
    }

    /**
     * 设置获取验证码图标是否显示
     */
    fun setCodeVisiable(visiable:Int) {
        getcode!!.visibility=visiable
    }

    /**
     * 设置获取验证码默认文字颜色
     */
    fun setCodeDefaultTextColor(color:Int) {
        // This sets the color shown right now; startTimer and cancelTimer apply
        // codeDefaultTextColor or codeDisableTextColor later, not this value.
        getcode!!.setTextColor(color)
    }

    /**
     * 设置获取验证码默认文字
     */
    fun setCodeDefaultText(defaultString:String) {
        // This sets the text shown right now; after a countdown the view shows the codeDefaultText
        // field, not this value.
        getcode!!.text=defaultString
    }

    /**
     * 设置获取验证码默认文字大小
     */
    fun setCodeTextSize(size:Float) {
        // Size is in dp, like the value setInitAttr stores for codeTextSize.
        getcode!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
    }

    /**
     * 设置获取验证码的点击事件
     */
    fun getCodeListener(onClick : OnClickListener) {
         // Clicks pass through withTrigger().click before reaching onClick, which receives the
         // code view.
         getcode!!.withTrigger().click {
             onClick?.onClick(getcode!!)

         }
    }

}

/**
 * Gives Kotlin callers property access to the inner EditText.
 */
val JYEditText.editText: EditText get() = getEditText()
