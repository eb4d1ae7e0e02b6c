/*
 * Lets the user edit a family member's name, sex and avatar, starting from a Me object read from
 * the "family" intent extra. The avatar goes through selectImage, then the crop screen (request
 * 30001), then onActivityResult, then upload, which posts the file with Kalle and keeps the
 * returned file address in headurl. setFamily later sends headurl together with the name and sex.
 * isChangeButton keeps the submit button enabled only while name and sex are both non-empty. A
 * successful UPDATE_FAMILY result posts a refresh message on EventBus and closes the screen.
 */
package com.evrebex.ui.me.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByDialogUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.google.gson.Gson
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.global.BusConfig
import com.evrebex.net.ParameterUtils
import com.evrebex.ui.crop.JyCropActivity
import com.evrebex.ui.me.bean.ImageModel
import com.evrebex.ui.me.bean.Me
import com.evrebex.ui.me.model.OnChooseSexListener
import com.evrebex.ui.me.window.ChooseSexWindow
import com.evrebex.widget.JYEditText.JYEditText
import com.evrebex.widget.JYEditText.OnTextChangeListener
import com.evrebex.widget.imgview.NiceImageView
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import com.yanzhenjie.kalle.FileBinary
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse

import java.io.File
import java.sql.SQLException

import org.greenrobot.eventbus.EventBus

class JYPEditActivity : JYActivityBase(){

    /**
     * Created in initDefault, which onCreate runs before setListener; the sexview click handler
     * dereferences it with !!.
     */
    var chooseSexWindow: ChooseSexWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_pdit)
        setRemoveTitle()
        initDefault()
        setListener()
    }

    private fun setListener(){

        findViewById<RelativeLayout>(R.id.openPic).setOnClickListener {
            selectImage()
        }
        findViewById<RelativeLayout>(R.id.childview).setOnClickListener {
            // Each click re-reads kefu_mobile from the "family" extra. The message tells the user
            // there is no student with a purchased course and shows the consultant's number;
            // confirming calls callPhone with that number.
            affirmDialog("暂无已购课学生", "请联系顾问预约课程：电话：${(intent.getSerializableExtra("family") as Me).kefu_mobile}", "拨打", View.OnClickListener {
                callPhone((intent.getSerializableExtra("family") as Me).kefu_mobile)
            })
        }
        findViewById<JYEditText>(R.id.name).onTextChange(object : OnTextChangeListener{
            override fun onChange(text: String) {
                isChangeButton()
            }
        })
        findViewById<JYEditText>(R.id.sex).onTextChange(object : OnTextChangeListener{
            override fun onChange(text: String) {
                isChangeButton()
            }
        })
        findViewById<RelativeLayout>(R.id.sexview).setOnClickListener {
            chooseSexWindow!!.setShowBottom(it)
        }
        findViewById<Button>(R.id.submit).setOnClickListener {
            setFamily()
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    fun callPhone(phoneNum: String) {
        // ACTION_CALL places the call directly instead of opening the dialer. Android requires the
        // CALL_PHONE permission for it, and without that permission startActivity throws a
        // SecurityException.
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    /**
     * Holds the picker's latest selection. upload only runs while this list is non-empty, so it
     * also acts as the gate for sending a file.
     */
    private var mAlbumFiles: ArrayList<AlbumFile> = ArrayList<AlbumFile>()

    fun selectImage(){
        // Cleared so the picker opens with nothing pre-checked through checkedList.
        mAlbumFiles.clear()

        val widget = Widget.newDarkBuilder(getContext())
            .statusBarColor(ContextCompat.getColor(getContext()!!, R.color.c_212123))
            .toolBarColor(ContextCompat.getColor(getContext()!!, R.color.c_212123))
            .navigationBarColor(ContextCompat.getColor(getContext()!!, R.color.c_212123))
            .title("图片选择")
            .buttonStyle(
                Widget.ButtonStyle.newLightBuilder(getContext())
                    .setButtonSelector(ContextCompat.getColor(getContext()!!, R.color.c_212123),
                        ContextCompat.getColor(getContext()!!, R.color.c_212123))
                    .build())
            .build()
        // The picker is in multiple-choice mode but selectCount(1) limits it to one image. The
        // camera is allowed and the grid has 3 columns.
        Album.image(this)
            .multipleChoice()
            .camera(true)
            .columnCount(3)
            .selectCount(1)
            .checkedList(mAlbumFiles)
            .widget(widget)
            .onResult { result ->
                mAlbumFiles = result
                // When an image was picked, its path goes to the crop screen. An empty result
                // instead resets the avatar to the default picture and clears headurl, so
                // setFamily would then send an empty avatar.
                if (mAlbumFiles.size>0) {
                    // hand the picked image to the crop screen
                    startActivityForResult(Intent(this, JyCropActivity::class.java).putExtra("path", mAlbumFiles[0].path), 30001)
                }else {
                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head, findViewById<NiceImageView>(R.id.head), getContext()!!)
                    headurl = ""
                }
            }
            .onCancel {

            }
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            30001 -> {
                // 30001 must match the request code used in selectImage. The crop screen returns
                // the cropped file's path under the "path" extra; backing out of it returns no
                // data and changes nothing.
                if (data == null) return
                // Both !! operators throw if the crop screen returns an intent without a "path"
                // extra.
                var path = data.extras!!.getString("path")!!
                ByImageLoaderUtils.getInstance().displayIMG(path, findViewById<NiceImageView>(R.id.head), getContext()!!)
                // The cropped image is shown at once. headurl changes only after the server
                // accepts the upload, so a failed upload leaves the previous address to be
                // submitted.
                upload(path)
            }
        }
    }



    private fun initDefault(){
        val layout = findViewById<RelativeLayout>(R.id.statubar)
        val layoutParams = layout.layoutParams
        // Sizes the statubar spacer to the system status bar height.
        layoutParams.height = getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.statubar).layoutParams = layoutParams
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_right_arrow, findViewById<ImageView>(R.id.rightrrow), getContext()!!)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_right_arrow, findViewById<ImageView>(R.id.iconright), getContext()!!)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.nav_back, findViewById<ImageView>(R.id.back), getContext()!!)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.nav_del, findViewById<ImageView>(R.id.sevice), getContext()!!)
        // The delete icon is loaded into sevice and then hidden, so this screen never shows it.
        findViewById<ImageView>(R.id.sevice).visibility = View.GONE
        findViewById<JYEditText>(R.id.sex).setEnableInput(false)
        findViewById<JYEditText>(R.id.name).setEnableInput(true)
        findViewById<JYEditText>(R.id.child).setEnableInput(false)
        // When is_modify is "1", the name field starts empty and the user must type a new name.
        // Otherwise it is pre-filled with familyname.
        if ((intent.getSerializableExtra("family") as Me).is_modify == "1"){
            findViewById<JYEditText>(R.id.name).getEditText().setText("")
        }else{
            findViewById<JYEditText>(R.id.name).getEditText().setText((intent.getSerializableExtra("family") as Me).familyname)
        }
        // Only "1" shows as 男 (male); any other value shows as 女. setFamily maps 男 back to "1" and
        // everything else to "2", so a stored value such as "0" becomes "2" on submit.
        findViewById<JYEditText>(R.id.sex).getEditText().setText(if ((intent.getSerializableExtra("family") as Me).sex == "1") "男" else "女")
        // The displayed avatar comes from the avatar field, while headurl below starts from
        // touxiang. Unless a new image is uploaded, setFamily sends the touxiang value.
        if (TextUtils.isEmpty((intent.getSerializableExtra("family") as Me).avatar)){
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head, findViewById<NiceImageView>(R.id.head), getContext()!!)
        }else{
            ByImageLoaderUtils.getInstance().displayIMG((intent.getSerializableExtra("family") as Me).avatar, findViewById<NiceImageView>(R.id.head), getContext()!!)
        }
        chooseSexWindow = ChooseSexWindow(getContext(), object : OnChooseSexListener {
            override fun select(sextext: String) {
                // The chosen text is written straight into the sex field, and setFamily later
                // compares that text with 男.
                findViewById<JYEditText>(R.id.sex).getEditText().setText(sextext)
            }
        })
        headurl = (intent.getSerializableExtra("family") as Me).touxiang
        // Sets the button's initial state from the pre-filled fields, before any text listener is
        // registered in setListener.
        isChangeButton()
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        when(what){
            // Success of the request sent by setFamily. MEREFARESH is posted so that subscribers
            // can reload, and then the screen closes.
            HttpTaskID.UPDATE_FAMILY->{
                // tell other screens that the family info was updated
                var message = Message()
                message.what = BusConfig.MEREFARESH
                EventBus.getDefault().post(message)
                finish()
            }
        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
    }

    /**
     * The avatar address sent by setFamily. It is empty after a cleared selection and replaced by
     * model.data.file after a successful upload.
     */
    var headurl = ""
    fun upload(path: String){
        // A crop result with no picker selection behind it is ignored and nothing is sent.
        if (mAlbumFiles.size>0){
            val binary = FileBinary(File(path))
            ByDialogUtil.startDialogLoading(getContext())
            val param = HashMap<String, String>()
            // An empty parameter map is passed to getAes together with the upload URL, and each
            // returned entry is added as a form field next to the "file" binary.
            val aes = ParameterUtils.getInstance().getAes(param, UrlConfig.UPLOAD_FILE)
            val api = Kalle.post(UrlConfig.UPLOAD_FILE)
            api.tag(getCancelTag())
            for (stringStringEntry in aes) {
                api.param(
                    stringStringEntry.key.toString(),
                    stringStringEntry.value
                )
            }
            api!!.binary("file", binary)
            api.tag(getCancelTag())
                .perform(object : SimpleCallback<String>() {
                    override fun onResponse(response: SimpleResponse<String, String>) {
                        // The loading dialog is dismissed on every response, before success is
                        // checked, so it never stays up after a reply (nor after a failed transfer,
                        // below).
                        ByDialogUtil.stopDialogLoading(getContext())
                        ByL.e("上传结果：${response.succeed()}")
                        if (response.isSucceed) {
                            var model = Gson().fromJson(response.succeed(), ImageModel::class.java)
                            // toInt throws NumberFormatException if errorCode is not numeric. Any
                            // value other than 0 is reported as an upload failure.
                            if (model.errorCode.toInt() == 0) {
                                headurl = model.data.file
                                // A new avatar address does not affect whether the button is
                                // enabled, but this refreshes its state together with the upload.
                                isChangeButton()
                            } else showToastFiled("上传失败！")
                        } else {
                            showToastFiled("上传失败！")
                        }
                    }

                    // Called when the transfer fails before a response arrives. The dialog is
                    // closed here too, matching onResponse.
                    override fun onException(e: Exception?) {
                        ByDialogUtil.stopDialogLoading(getContext())
                        showToastFiled("上传失败！")
                    }
                })
        }
    }

    fun isChangeButton(){
        // For example, name "Tom" with sex "男" enables the button, while name "Tom" with an empty
        // sex field disables it.
        findViewById<Button>(R.id.submit).isEnabled = !TextUtils.isEmpty(findViewById<JYEditText>(R.id.name).getEditText().getText()) && !TextUtils.isEmpty(findViewById<JYEditText>(R.id.sex).getEditText().getText())
    }

    private fun setFamily(){
        val map = HashMap<String,String>()
        map.put("name", findViewById<JYEditText>(R.id.name).getEditText().getText().toString())
        map.put("avatar", headurl)
        // For example, "男" sends "1" and "女" sends "2".
        map.put("sex", if (findViewById<JYEditText>(R.id.sex).getEditText().getText().toString() == "男") "1" else "2")
        // The reply is handled in onSucceedV2 under UPDATE_FAMILY.
        postUrl(HttpTaskID.UPDATE_FAMILY, UrlConfig.UPDATE_FAMILY, map, true, true, BaseModel::class.java)
    }

    /**
     * The close button only dismisses the dialog. The confirm button dismisses it first and then
     * runs onAffirm with the clicked view.
     */
    fun affirmDialog(title: String, info: String, affirm: String, onAffirm: View.OnClickListener){
        val view = LayoutInflater.from(getContext()).inflate(R.layout.w_affirm, null)
        val dialog = ByDialog(getContext(), R.style.PgDialog, view)
        view.findViewById<Button>(R.id.closea).setOnClickListener({
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        })
        view.findViewById<Button>(R.id.submita).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onAffirm.onClick(it)
        }
        // The title, message and confirm label are set before show, so the dialog opens with the
        // caller's text.
        view.findViewById<Button>(R.id.submita).text = affirm
        view.findViewById<TextView>(R.id.titlea).text = title
        view.findViewById<TextView>(R.id.infoa).text = info
        dialog.show()
    }
}
