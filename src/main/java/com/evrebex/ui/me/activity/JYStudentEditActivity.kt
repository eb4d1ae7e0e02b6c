/*
 * Edits an existing student's profile and posts it back to the server. It fills the form from the
 * StudentInfo passed in the launching intent and lets the user change sex, birthday, avatar, a
 * larger head image, health notes, a set of CheckItemView toggles and tags. onCreate reads the
 * student, initDefault loads theme icons and prefills the views, setListener wires the inputs, and
 * getTag requests the tag list; the reply in onSucceedV2 builds the label view with the student's
 * tags preselected. Images go from the picker (and, for the avatar, the crop screen) to a
 * multipart upload, and the returned file names are kept in headurl and headBigUrl. Submitting
 * goes through a confirm dialog to setStudent, and the success reply broadcasts a refresh message
 * and closes the screen.
 */
package com.evrebex.ui.me.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByDialogUtil
import co.zenlenix.utils.ByFileUtils
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.global.BusConfig
import com.evrebex.net.ParameterUtils
import com.evrebex.ui.crop.JyCropActivity
import com.evrebex.ui.index.bean.StudentInfo
import com.evrebex.ui.me.bean.ImageModel
import com.evrebex.ui.me.bean.Tag
import com.evrebex.ui.me.bean.TagModel
import com.evrebex.widget.CheckItemView
import com.evrebex.widget.JYEditText.JYEditText
import com.evrebex.widget.JYEditText.editText
import com.evrebex.widget.JYEditText.OnTextChangeListener
import com.evrebex.widget.lables.LabelsView
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import com.yanzhenjie.kalle.FileBinary
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse

import java.io.File
import java.io.FileOutputStream
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.EventBus

/**
 * Holds the form state shared between callbacks: icon resource ids resolved from the theme, the
 * sex flag, the date picker, and the strings that setStudent sends.
 */
class JYStudentEditActivity : JYActivityBase() {
    /**
     * Set once in onCreate from the intent and read by most methods with !!, so it must be set
     * before initDefault runs.
     */
    var studentInfo: StudentInfo? = null
    /**
     * These four are resource ids resolved from theme attributes in initDefault, with mipmap
     * fallbacks. The toggle handlers dereference them with !!, so they rely on initDefault having
     * run.
     */
    var iconSwitchIconBoyNor: Int? = null
    var iconSwitchIconBoySel: Int? = null
    var iconSwitchIconGirlNor: Int? = null
    var iconSwitchIconGirlSelSelect: Int? = null
    /**
     * true is sent as sex "1" and false as "2" in setStudent. Only the two toggle taps and
     * initDefault change it.
     */
    private var isBoy = true
    var pvTime: TimePickerView? = null
    /**
     * Holds a colour resource id, not a colour value. initTimePicker resolves it through
     * ContextCompat.getColor, so it must be assigned before the picker is built.
     */
    var mainColorCea665: Int? = null
    /**
     * Current avatar selection. It is passed back into the picker as its checked list, and upload
     * tests it before sending.
     */
    private var mAlbumFiles = ArrayList<AlbumFile>()
    /**
     * File name from the avatar upload, or the student's touxiang when the screen opens. An empty
     * value keeps submit disabled.
     */
    var headurl = ""
    /**
     * File name of the larger head image from its upload, or the student's headimg. It is sent as
     * headimg and may be empty.
     */
    var headBigUrl = ""
    /**
     * Birthday in yyyy-MM-dd as sent to the server; the visible field holds the same date in the
     * display format from getmTime.
     */
    var bothday = ""
    /**
     * Labels currently selected in the LabelsView, refreshed on each selection change.
     */
    var selectLabelDatas = ArrayList<String>()
    /**
     * JSON array text of the chosen tags. It starts as the student's own tags, so an untouched tag
     * list is resent as it was.
     */
    var tagSelect = ""
    /**
     * Order matters here. initDefault needs studentInfo and prefills the form, setListener
     * attaches handlers afterwards, and getTag comes last because its reply preselects labels from
     * studentInfo.tag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_studetnedit)
        setCtenterTitle("")
        // This is a plain as-cast, so a missing or non-StudentInfo extra throws here and the
        // screen cannot open.
        studentInfo = intent.getSerializableExtra("student") as StudentInfo
        ByL.e("JSON---------------->" + gson!!.toJson(studentInfo!!) )
        initDefault()
        setListener()
        getTag()
    }

    /**
     * Attaches the view handlers; it runs after initDefault has already prefilled the views.
     */
    private fun setListener() {
        // Selecting boy only does work when girl is selected. It then swaps both icons and slides
        // the swbg highlight back.
        findViewById<ImageView>(R.id.boy).setOnClickListener {
            if (!isBoy) {
                isBoy = true
                ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconBoySel!!,
                        findViewById(R.id.boy), context!!)
                ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconGirlNor!!,
                        findViewById(R.id.gril), context!!)
                val animatorSet = AnimatorSet()
                // translationX animates from measuredWidth to 0. Offset 0 is therefore the boy
                // position and offset measuredWidth is the girl position.
                animatorSet.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.swbg),
                        "translationX", findViewById<RelativeLayout>(R.id.swbg).measuredWidth.toFloat(), 0f))
                animatorSet.setDuration(200).start()
            }
        }

        // Mirrors the boy handler: it sets isBoy false and animates 0 to measuredWidth. A tap on
        // the side that is already selected does nothing.
        findViewById<ImageView>(R.id.gril).setOnClickListener {
            if (isBoy) {
                isBoy = false
                ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconBoyNor!!,
                        findViewById(R.id.boy), context!!)
                ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconGirlSelSelect!!,
                        findViewById(R.id.gril), context!!)
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.swbg),
                        "translationX", 0f, findViewById<RelativeLayout>(R.id.swbg).measuredWidth.toFloat()))
                animatorSet.setDuration(200).start()
            }
        }

        // Hides the keyboard before showing the date wheel so it does not cover the picker. pvTime
        // is built during initDefault by initTimePicker.
        findViewById<RelativeLayout>(R.id.ageset).setOnClickListener {
            val imm = context!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
            pvTime!!.show(true)
        }

        // Starts the avatar path: picker, then the crop screen, then upload from onActivityResult.
        findViewById<RelativeLayout>(R.id.openPic).setOnClickListener {
            selectImage()
        }

        // Re-checks whether submit can be enabled whenever this field's text changes.
        findViewById<JYEditText>(R.id.name).onTextChange(object : OnTextChangeListener {
            override fun onChange(text: String) {
                isChange()
            }
        })

        findViewById<JYEditText>(R.id.datanumber).onTextChange(object : OnTextChangeListener {
            override fun onChange(text: String) {
                isChange()
            }
        })

        // Asks for confirmation first; setStudent runs only when the dialog's confirm button is
        // pressed.
        findViewById<Button>(R.id.submit).setOnClickListener {
            affirmDialog("是否提交？", "", "确定", View.OnClickListener {
                setStudent()
            })
        }
        // Each of these watchers shows the field's current length out of 50 in its counter view.
        // Only the counter is updated; the text itself is not cut here.
        findViewById<EditText>(R.id.irritability).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.irritabilitycount).text = "" + s.length + "/50"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        findViewById<EditText>(R.id.chronic).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.chroniccount).text = "" + s.length + "/50"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        findViewById<EditText>(R.id.heart).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.heartcount).text = "" + s.length + "/50"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        findViewById<EditText>(R.id.characteristic).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.characteristiccount).text = "" + s.length + "/50"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        findViewById<EditText>(R.id.other).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.othercount).text = "" + s.length + "/50"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Ignores taps while the big-image upload bar is visible, so this button starts at most
        // one such upload at a time.
        findViewById<RelativeLayout>(R.id.addbig).setOnClickListener {
            if(findViewById<ProgressBar>(R.id.uploadbar).visibility==View.VISIBLE){
                return@setOnClickListener
            }
            selectBig()
        }
    }

    /**
     * Opens a single-image picker with dark bars for the larger head image. The chosen file is
     * shown at once in bighead with Glide and then uploaded. Clearing mBigFiles first makes the
     * picker open with nothing checked.
     */
    fun selectBig() {
        mBigFiles.clear()
        val widget = Widget.newDarkBuilder(context)
                .statusBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                .toolBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                .navigationBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                .title("图片选择")
                .buttonStyle(Widget.ButtonStyle.newLightBuilder(context)
                        .setButtonSelector(ContextCompat.getColor(context!!, R.color.c_212123), ContextCompat.getColor(context!!, R.color.c_212123))
                        .build())
                .build()
        // Multiple-choice mode capped at one file, with camera capture allowed, so the result list
        // holds zero or one entry.
        Album.image(this) // Image selection.
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .checkedList(mBigFiles)
                .widget(widget)
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(result: ArrayList<AlbumFile>) {
                        // The list is replaced, not merged, and uploadBigHead only sends when it
                        // is non-empty.
                        mBigFiles = result
                        if (mBigFiles.size > 0) {
                            val path = mBigFiles[0].path
                            val options = RequestOptions()
                            options.placeholder(R.drawable.gray)
                            options.error(R.drawable.gray)
                            options.centerCrop()
                            Glide.with(context!!)
                                    .load(path)
                                    .apply(options)
                                    .into(findViewById<ImageView>(R.id.bighead))
                            // The preview is set before the upload finishes. A failed upload
                            // therefore leaves the new picture visible, while addimg and reupload
                            // show the failure.
                            uploadBigHead(path)
                        }
                    }
                })
                .onCancel(object : Action<String> {
                    // Cancelling leaves the cleared list and the previous preview as they were.
                    override fun onAction(it: String) {

                    }
                })
                .start()
    }

    /**
     * Builds a two-button dialog from w_affirm. Close only dismisses; confirm dismisses and then
     * runs onAffirm with the clicked view. The isShowing checks skip dismissing a dialog that is
     * already gone.
     */
    fun affirmDialog(title: String, info: String, affirm: String, onAffirm: View.OnClickListener) {
        val dialog: ByDialog
        val view = LayoutInflater.from(context).inflate(R.layout.w_affirm, null)
        dialog = ByDialog(context, R.style.PgDialog, view)
        view.findViewById<Button>(R.id.closea).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        view.findViewById<Button>(R.id.submita).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Called after dismissal, so the dialog is closed before setStudent starts its
            // request.
            onAffirm.onClick(it)
        }
        view.findViewById<Button>(R.id.submita).text = affirm
        view.findViewById<TextView>(R.id.titlea).text = title
        view.findViewById<TextView>(R.id.infoa).text = info
        dialog.show()
    }


    /**
     * Uses the same picker setup as selectBig, but for the avatar. A chosen file goes to
     * JyCropActivity with request code 30001. An empty result resets the avatar to the default
     * picture and clears headurl.
     */
    fun selectImage() {
        mAlbumFiles.clear()
        val widget = Widget.newDarkBuilder(context)
                .statusBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                .toolBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                .navigationBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                .title("图片选择")
                .buttonStyle(Widget.ButtonStyle.newLightBuilder(context)
                        .setButtonSelector(ContextCompat.getColor(context!!, R.color.c_212123), ContextCompat.getColor(context!!, R.color.c_212123))
                        .build())
                .build()
        Album.image(this) // Image selection.
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .checkedList(mAlbumFiles)
                .widget(widget)
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(result: ArrayList<AlbumFile>) {
                        mAlbumFiles = result
                        if (mAlbumFiles.size > 0) {
                            // Request code 30001 must match the check in onActivityResult.
                            startActivityForResult(Intent(this@JYStudentEditActivity, JyCropActivity::class.java).putExtra("path", mAlbumFiles[0].path), 30001)
                        } else {
                            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head,
                                    findViewById(R.id.head), context!!)
                            // Clearing headurl means the next isChange call disables submit.
                            headurl = ""
                        }
                    }
                })
                .onCancel(object : Action<String> {
                    override fun onAction(it: String) {

                    }
                })
                .start()
    }


    /**
     * Handles only the crop reply. The cropped file path arrives as the "path" extra, is shown in
     * the avatar view and is then uploaded; a null data intent is skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 30001 && data != null) {
            // extras and the path are both dereferenced with !!, so a reply without them throws.
            val bundle = data.extras!!
            val path = bundle.getString("path")
            ByImageLoaderUtils.getInstance().displayIMG(path!!,
                    findViewById(R.id.head), context!!)
            upload(path)
        }
    }

    /**
     * Writes the bitmap into the app image folder under a millisecond-timestamp name and returns
     * its path. It returns an empty string when compress reports failure or any exception is
     * thrown. With PNG the quality argument 90 has no effect, since PNG is lossless.
     */
    private fun saveToLocal(bitmap: Bitmap): String {
        val file = File(ByFileUtils.getAppPathImg() + System.currentTimeMillis() + ".jpg")
        // If a file with that timestamp name already exists, it is deleted so the new image
        // replaces it.
        if (file.exists()) {
            file.delete()
        }
        try {
            val fos = FileOutputStream(file)
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.flush()
                fos.close()
                return file.path
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Current selection for the larger head image, used by selectBig and uploadBigHead the way
     * mAlbumFiles is used for the avatar.
     */
    private var mBigFiles = ArrayList<AlbumFile>()

    /**
     * Uploads the cropped avatar as multipart field "file" to UrlConfig.UPLOAD_FILE while a
     * loading dialog is shown. The form params are the entries of the map that getAes returns for
     * an empty map and the URL. On errorCode 0 the returned file name goes into headurl and
     * isChange re-evaluates submit. Every other outcome only shows a failure toast and keeps the
     * old headurl.
     */
    fun upload(path: String) {
        // Does nothing unless a picker selection exists, even though the path itself comes from
        // the crop screen.
        if (mAlbumFiles.size > 0) {
            val file = File(path)
            val binary = FileBinary(file)
            ByDialogUtil.startDialogLoading(context)
            val params = HashMap<String, String>()
            val p =
                    ParameterUtils.getInstance().getAes(params, UrlConfig.UPLOAD_FILE)
            val api = Kalle.post(UrlConfig.UPLOAD_FILE)
                    .tag(cancelTag)
            for (key in p.keys) {
                // Each value is cast to String, so a non-String value in the map would throw
                // ClassCastException.
                api.param(key.toString(), p[key] as String)
            }
            api.binary("file", binary)
                    .tag(cancelTag)
                    .perform(object : SimpleCallback<String?>() {
                        override fun onResponse(response: SimpleResponse<String?, String>) {
                            // The loading dialog is stopped on both the response path and the
                            // exception path.
                            ByDialogUtil.stopDialogLoading(context)
                            if (response.isSucceed) {
                                val result = response.succeed()
                                val matchersImg = Gson().fromJson(result, ImageModel::class.java)
                                // errorCode arrives as text and must parse as an integer. Only 0
                                // means success, and data must then be present for the !!.
                                if (Integer.parseInt(matchersImg.errorCode) == 0) {
                                    headurl = matchersImg.data!!.file
                                    isChange()
                                } else {
                                    showToastFiled("上传失败！")
                                }
                            } else {
                                showToastFiled("上传失败！")
                            }
                        }

                        override fun onException(e: Exception?) {
                            ByDialogUtil.stopDialogLoading(context)
                            showToastFiled("上传失败！")
                        }
                    })
        }
    }

    /**
     * Sends the same request as upload, but for the larger head image, and uses the inline
     * uploadbar instead of a dialog. Success shows the done icon, stores the file name in
     * headBigUrl and offers reupload. A non-zero errorCode or a failed response restores the add
     * icon and shows the failure text. isChange is not called, since headBigUrl is not part of the
     * submit rule.
     */
    fun uploadBigHead(path: String) {
        if (mBigFiles.size > 0) {
            val file = File(path)
            val binary = FileBinary(file)
            findViewById<ProgressBar>(R.id.uploadbar).visibility = View.VISIBLE
            val params = HashMap<String, String>()
            val p =
                    ParameterUtils.getInstance().getAes(params, UrlConfig.UPLOAD_FILE)
            val api = Kalle.post(UrlConfig.UPLOAD_FILE)
                    .tag(cancelTag)
            for (key in p.keys) {
                api.param(key.toString(), p[key] as String)
            }
            api.binary("file", binary)
                    .tag(cancelTag)
                    .perform(object : SimpleCallback<String?>() {
                        override fun onResponse(response: SimpleResponse<String?, String>) {
                            findViewById<ProgressBar>(R.id.uploadbar).visibility = View.GONE
                            if (response.isSucceed) {
                                // The done icon appears as soon as the HTTP call succeeds, and is
                                // replaced again below if errorCode is non-zero.
                                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_wancheng,
                                        findViewById(R.id.addimg), context!!)
                                val result = response.succeed()
                                val matchersImg = Gson().fromJson(result, ImageModel::class.java)
                                if (Integer.parseInt(matchersImg.errorCode) == 0) {
                                    headBigUrl = matchersImg.data!!.file
                                    findViewById<TextView>(R.id.reupload).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.reupload).text = context!!.getText(R.string.jy_reupload)
                                } else {
                                    showToastFiled("上传失败！")
                                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_add_y,
                                            findViewById(R.id.addimg), context!!)
                                    findViewById<TextView>(R.id.reupload).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.reupload).text = context!!.getText(R.string.jy_reuploadfiled)
                                }
                            } else {
                                showToastFiled("上传失败！")
                                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_add_y,
                                        findViewById(R.id.addimg), context!!)
                                findViewById<TextView>(R.id.reupload).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.reupload).text = context!!.getText(R.string.jy_reuploadfiled)
                            }
                        }

                        // Only hides the bar and shows a toast; addimg and reupload keep whatever
                        // they showed before.
                        override fun onException(e: Exception?) {
                            findViewById<ProgressBar>(R.id.uploadbar).visibility = View.GONE
                            showToastFiled("上传失败！")
                        }
                    })
        }
    }


    /**
     * Builds the birthday wheel once, with year, month and day only. It is bounded from the first
     * day of 1950 (month index 0 is January) to the current moment and opens on today. Confirming
     * stores yyyy-MM-dd in bothday, shows the display-format date in datanumber, and shows the
     * computed age with its suffix in the age view. Tapping outside does not close it.
     */
    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(1950, 0, 1)
        pvTime = TimePickerBuilder(context, OnTimeSelectListener { date: Date?, _: View? ->
            bothday = getTime(date!!)
            findViewById<JYEditText>(R.id.datanumber).editText.setText(getmTime(date))
            findViewById<TextView>(R.id.age).text = getAgeFromBirthTime(date).toString() + "岁"
        })
                .setLayoutRes(R.layout.pickerview_custom_timevisiable,
                        CustomListener { v: View ->
                            val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                            val ivCancel = v.findViewById<ImageView>(R.id.iv_cancel)
                            // The custom layout replaces the stock buttons, so confirm must call
                            // returnData to fire the OnTimeSelectListener before dismissing.
                            tvSubmit.setOnClickListener {
                                pvTime!!.returnData()
                                pvTime!!.dismiss()
                            }
                            // Cancel only dismisses, leaving bothday and the fields unchanged.
                            ivCancel.setOnClickListener {
                                pvTime!!.dismiss()
                            }
                        })
                .setType(booleanArrayOf(true, true, true, false, false, false))//分别对应年月日时分秒
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setTextColorCenter(ContextCompat.getColor(context!!, mainColorCea665!!))
                .setOutSideColor(ContextCompat.getColor(context!!, R.color.c_56000000))
                .setOutSideCancelable(false)
                .build()
    }

    /**
     * Returns whole years from date to today. It takes the year difference and subtracts one when
     * this year's birthday has not been reached, judged by month and then by day. Example: born
     * month 8 day 15 and now month 3 with a year difference of 10 gives 9; now month 8 day 20
     * keeps 10.
     */
    fun getAgeFromBirthTime(date: Date): Int {
        // 得到当前时间的年、月、日
        val cal = Calendar.getInstance()
        val yearNow = cal[Calendar.YEAR]
        val monthNow = cal[Calendar.MONTH] + 1
        val dayOfMonthNow = cal[Calendar.DAY_OF_MONTH]

        cal.time = date
        val yearBirth = cal[Calendar.YEAR]
        val monthBirth = cal[Calendar.MONTH] + 1
        val dayOfMonthBirth = cal[Calendar.DAY_OF_MONTH]
        var age = yearNow - yearBirth

        // The year difference is floored at 0 before the birthday adjustment below.
        if (age <= 0) {
            age = 0
        }
        // monthNow < monthBirth means the birthday is still ahead this year; equal months fall
        // back to comparing days.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--
                }
            } else {
                age--
            }
        }
        return age
    }

    /**
     * Server format for the birthday, the same pattern that ConverToDate parses.
     */
    private fun getTime(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * Display format for the date field, with year, month and day markers.
     */
    private fun getmTime(date: Date): String {
        val format = SimpleDateFormat("yyyy年MM月dd日")
        return format.format(date)
    }


    /**
     * Resolves the themed icons and colour, disables typing in the name and birthday fields, and
     * builds the picker. It then copies studentInfo into the form controls. It ends with isChange
     * so that submit reflects the prefilled birthday and avatar.
     */
    private fun initDefault() {
        val array = context!!.theme
                .obtainStyledAttributes(
                        intArrayOf(
                                R.attr.icon_switch_icon_boy_nor,
                                R.attr.icon_switch_icon_boy_sel,
                                R.attr.icon_switch_icon_girl_nor,
                                R.attr.icon_switch_icon_girl_sel_select,
                                R.attr.icon_icon_right_arrow,
                                R.attr.main_color_cea665
                        )
                )
        // Indexes 0 to 5 follow the order of the attribute array above. Each falls back to the
        // given resource when the theme lacks the attribute.
        iconSwitchIconBoyNor = array.getResourceId(0, R.mipmap.switch_icon_boy_nor)
        iconSwitchIconBoySel = array.getResourceId(1, R.mipmap.switch_icon_boy_sel)
        iconSwitchIconGirlNor = array.getResourceId(2, R.mipmap.switch_icon_girl_nor)
        iconSwitchIconGirlSelSelect = array.getResourceId(3, R.mipmap.switch_icon_girl_sel_select)
        val rightarrow = array.getResourceId(4, R.mipmap.icon_right_arrow)
        mainColorCea665 = array.getResourceId(5, R.color.c_CEA665)
        // Recycled right after reading, as TypedArray requires; only the ids are kept in fields.
        array.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconBoySel!!,
                findViewById(R.id.boy), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconGirlNor!!,
                findViewById(R.id.gril), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(rightarrow,
                findViewById(R.id.rightarrow), context!!)
        findViewById<JYEditText>(R.id.datanumber).setEnableInput(false)
        initTimePicker()
        // Starts disabled; the isChange call at the end of this method sets the real state.
        findViewById<Button>(R.id.submit).isEnabled = false
        gson = Gson()
        // An empty avatar shows the default picture and leaves headurl empty, which keeps submit
        // disabled until an avatar is uploaded. Otherwise avatar is what gets displayed, while
        // touxiang is what gets resent.
        if (TextUtils.isEmpty(studentInfo!!.avatar)) {
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head,
                    findViewById(R.id.head), context!!)
            headurl = ""
        } else {
            ByImageLoaderUtils.getInstance().displayIMG(studentInfo!!.avatar,
                    findViewById(R.id.head), context!!)
            headurl = studentInfo!!.touxiang
        }
        findViewById<JYEditText>(R.id.name).setEnableInput(false)
        // The name is read-only and shown as a hint. setStudent sends studentInfo.name, not the
        // field text.
        findViewById<JYEditText>(R.id.name).editText.setHint(studentInfo!!.name)
        findViewById<TextView>(R.id.defaultstudent).text = studentInfo!!.name
        // bothday keeps the server string as it is, and the field shows it reformatted. A
        // non-empty birthday not in yyyy-MM-dd makes ConverToDate throw.
        bothday = studentInfo!!.birthday
        if (!TextUtils.isEmpty(studentInfo!!.birthday)) {
            findViewById<JYEditText>(R.id.datanumber).editText.setText(getmTime(ConverToDate(studentInfo!!.birthday)))
        }

        // Serialized here so that an untouched tag list is resent as the same JSON array.
        tagSelect = gson!!.toJson(studentInfo!!.tag)
        // "1" means boy; any other value, including empty, is treated as girl.
        if (studentInfo!!.sex == "1") {
            isBoy = true
        } else {
            isBoy = false
            // Deferred with post so that swbg has been measured first. Before layout,
            // measuredWidth is 0 and the slide would not move.
            findViewById<RelativeLayout>(R.id.swbg).post {
                ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconBoyNor!!,
                        findViewById(R.id.boy), context!!)
                ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconGirlSelSelect!!,
                        findViewById(R.id.gril), context!!)
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.swbg),
                        "translationX", 0f, findViewById<RelativeLayout>(R.id.swbg).measuredWidth.toFloat()))
                animatorSet.setDuration(200).start()
            }
        }

        // A stored headimg is kept for resending, while headimg_http is what gets displayed. With
        // one, the done icon and reupload are shown; without one, the add icon is shown and
        // reupload is hidden.
        if (!TextUtils.isEmpty(studentInfo!!.headimg)) {
            headBigUrl = studentInfo!!.headimg
            ByImageLoaderUtils.getInstance().displayIMG(studentInfo!!.headimg_http,
                    findViewById(R.id.bighead), context!!)
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_wancheng,
                    findViewById(R.id.addimg), context!!)
            findViewById<TextView>(R.id.reupload).visibility = View.VISIBLE
        } else {
            headBigUrl = ""
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_add_y,
                    findViewById(R.id.addimg), context!!)
            findViewById<TextView>(R.id.reupload).visibility = View.GONE

        }
        // Text fields are only filled when the stored value is non-empty, and are left as laid out
        // otherwise.
        if (!TextUtils.isEmpty(studentInfo!!.height)) {
            findViewById<EditText>(R.id.stature).setText(studentInfo!!.height)
        }
        if (!TextUtils.isEmpty(studentInfo!!.weight)) {
            findViewById<EditText>(R.id.widget).setText(studentInfo!!.weight)
        }
        if (!TextUtils.isEmpty(studentInfo!!.allergy_source)) {
            findViewById<EditText>(R.id.irritability).setText(studentInfo!!.allergy_source)
        }
        if (!TextUtils.isEmpty(studentInfo!!.chronic_diseases)) {
            findViewById<EditText>(R.id.chronic).setText(studentInfo!!.chronic_diseases)
        }
        if (!TextUtils.isEmpty(studentInfo!!.heart_related_info)) {
            findViewById<EditText>(R.id.heart).setText(studentInfo!!.heart_related_info)
        }
        if (!TextUtils.isEmpty(studentInfo!!.psychological_feature)) {
            findViewById<EditText>(R.id.characteristic).setText(studentInfo!!.psychological_feature)
        }
        if (!TextUtils.isEmpty(studentInfo!!.other_precautions)) {
            findViewById<EditText>(R.id.other).setText(studentInfo!!.other_precautions)
        }

        // Each CheckItemView takes its stored value through setYes, and setStudent reads it back
        // through getYes.
        findViewById<CheckItemView>(R.id.duodong).setYes(studentInfo!!.duodong)
        findViewById<CheckItemView>(R.id.choudong).setYes(studentInfo!!.choudong)
        findViewById<CheckItemView>(R.id.zibi).setYes(studentInfo!!.zibi)
        findViewById<CheckItemView>(R.id.shiwuguomin).setYes(studentInfo!!.shiwuguomin)
        findViewById<CheckItemView>(R.id.biyan).setYes(studentInfo!!.biyan)
        findViewById<CheckItemView>(R.id.kongqiguomin).setYes(studentInfo!!.kongqiguomin)
        findViewById<CheckItemView>(R.id.xiaochuan).setYes(studentInfo!!.xiaochuan)
        findViewById<CheckItemView>(R.id.xinzhangbing).setYes(studentInfo!!.xinzhangbing)
        findViewById<CheckItemView>(R.id.dianxianbing).setYes(studentInfo!!.dianxianbing)
        isChange()
    }


    /**
     * Parses the server's yyyy-MM-dd text; SimpleDateFormat.parse throws ParseException for text
     * it cannot read.
     */
    fun ConverToDate(strDate: String): Date {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.parse(strDate)
    }

    /**
     * Branches on the task id that getTag or setStudent passed to postUrl. For TAG_LIST it shows
     * all tag names, preselects those named in studentInfo.tag, and then tracks later selections
     * in tagSelect. For BINDING_STUDENT it confirms, posts a refresh message and closes the
     * screen.
     */
    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if (what == HttpTaskID.TAG_LIST) {
            val models = modelClass as TagModel
            val datas1 = ArrayList<String>()
            val tag = studentInfo!!.tag
            // j is the current tag's position in the server list and is used as the LabelsView
            // index. Example: server tags A, B, C and student tags C, A give positions 0 and 2. A
            // name repeated in the student's list adds its position twice.
            var j = 0
            val listposi = ArrayList<Int>()
            for (models1: Tag in models.data!!.list!!) {
                datas1.add(models1.name)
                // tag is dereferenced with !!, so a student with a null tag list throws here.
                for (i in tag!!.indices) {
                    if (tag[i] == models1.name) {
                        listposi.add(j)
                    }
                }
                j++
            }

            findViewById<LabelsView>(R.id.lie).setLabels(datas1)
            findViewById<LabelsView>(R.id.lie).setSelects(listposi)
            isChange()
            // The listener is attached after setSelects, so the preselection does not overwrite
            // tagSelect. tagSelect keeps the student's original tags until the user changes a
            // label.
            findViewById<LabelsView>(R.id.lie).setOnLabelSelectChangeListener { _, _, _, _ ->
                selectLabelDatas = findViewById<LabelsView>(R.id.lie).selectLabelDatas as ArrayList<String>
                tagSelect = gson!!.toJson(selectLabelDatas)
                isChange()
            }
        } else if (what == HttpTaskID.BINDING_STUDENT) {
            showToastSuccess("提交成功！")
            // The Message carries BusConfig.MEREFARESH to EventBus subscribers and is posted
            // before finish closes this screen.
            val message = Message()
            message.what = BusConfig.MEREFARESH
            EventBus.getDefault().post(message)
            finish()
        }
    }

    /**
     * Requests tags with type "11"; the reply is handled in the TAG_LIST branch of onSucceedV2.
     */
    fun getTag() {
        val params = HashMap<String, String>()
        params["type"] = "11"
        postUrl(HttpTaskID.TAG_LIST, UrlConfig.TAG_LIST, params, true, true, TagModel::class.java)
    }

    /**
     * Submit is enabled only when the birthday field shows text and headurl is non-empty; name,
     * tags and health fields do not affect it. Example: a student with a birthday but no avatar
     * keeps submit disabled until upload stores a file name.
     */
    fun isChange() {
        findViewById<Button>(R.id.submit).isEnabled = !(TextUtils.isEmpty(findViewById<JYEditText>(R.id.datanumber).getEditText().text) || TextUtils.isEmpty(headurl))
    }

    /**
     * Sends the whole form to BINDING_STUDENT. It mixes stored values (name, id, the avatar and
     * head image file names, birthday, tag JSON) with text and checks read from the views at this
     * moment. Success is handled in onSucceedV2.
     */
    fun setStudent() {
        val params = HashMap<String, String>()
        // Maps isBoy to "1" and otherwise "2", matching how initDefault reads sex.
        val sex = if (isBoy) {
            "1"
        } else {
            "2"
        }
        params["name"] = studentInfo!!.name
        params["avatar"] = headurl
        params["birthday"] = bothday
        params["sex"] = sex
        params["sid"] = studentInfo!!.id
        // tagSelect is the JSON text of a string list, taken from studentInfo.tag or from the
        // latest label selection.
        params["tag"] = tagSelect
        params["height"] = findViewById<EditText>(R.id.stature).text.toString()
        params["weight"] = findViewById<EditText>(R.id.widget).text.toString()
        params["headimg"] = headBigUrl
        params["allergy_source"] = findViewById<EditText>(R.id.irritability).text.toString()
        params["chronic_diseases"] = findViewById<EditText>(R.id.chronic).text.toString()
        params["heart_related_info"] = findViewById<EditText>(R.id.heart).text.toString()
        params["psychological_feature"] = findViewById<EditText>(R.id.characteristic).text.toString()
        params["other_precautions"] = findViewById<EditText>(R.id.other).text.toString()
        params["duodong"] = findViewById<CheckItemView>(R.id.duodong).getYes()
        params["choudong"] = findViewById<CheckItemView>(R.id.choudong).getYes()
        params["zibi"] = findViewById<CheckItemView>(R.id.zibi).getYes()
        params["shiwuguomin"] = findViewById<CheckItemView>(R.id.shiwuguomin).getYes()
        params["biyan"] = findViewById<CheckItemView>(R.id.biyan).getYes()
        params["kongqiguomin"] = findViewById<CheckItemView>(R.id.kongqiguomin).getYes()
        params["xiaochuan"] = findViewById<CheckItemView>(R.id.xiaochuan).getYes()
        params["xinzhangbing"] = findViewById<CheckItemView>(R.id.xinzhangbing).getYes()
        params["dianxianbing"] = findViewById<CheckItemView>(R.id.dianxianbing).getYes()
        postUrl(HttpTaskID.BINDING_STUDENT, UrlConfig.BINDING_STUDENT, params, true, true, BaseModel::class.java)
    }
}
