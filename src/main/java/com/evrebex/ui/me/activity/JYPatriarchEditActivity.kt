/*
 * Lets the user add a family member or edit an existing one, including its avatar, name, mobile
 * number, card number and the students bound to it with an appellation for each. `onCreate` calls
 * `initDefault`, which builds the main list over `lists` with a header and a footer and then
 * requests the available students. When that response arrives, `onSucceedV2` stores it in
 * `students` and calls `setheader`, which fills the form according to `isAdd` and `is_auth` and
 * moves already-bound students out of `students` into `lists`. Picking an avatar goes through the
 * album picker, then the crop screen, then `upload`, which sets `headurl`. The relation dialog
 * from `affirmListener` moves students between `students` and `lists`, `isChangeButton` gates the
 * submit button, and `setFamily` or `deleteFamily` posts the result, after which `onSucceedV2`
 * closes the screen.
 */
package com.evrebex.ui.me.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig
import com.google.gson.Gson
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.net.ParameterUtils
import com.evrebex.ui.crop.JyCropActivity
import com.evrebex.ui.index.bean.StudentInfo
import com.evrebex.ui.index.bean.SudentModel
import com.evrebex.ui.me.adapter.JYBindingEditAdapter
import com.evrebex.ui.me.adapter.JYPatriarchEditAdapter
import com.evrebex.ui.me.bean.ImageModel
import com.evrebex.ui.me.bean.Patriarch
import com.evrebex.ui.me.bean.StudentCode
import com.evrebex.ui.me.bean.StudentNetInfo
import com.evrebex.ui.me.model.OnChangeListenr
import com.evrebex.ui.me.model.OnItemStudentListener
import com.evrebex.widget.JYEditText.JYEditText
import com.evrebex.widget.JYEditText.editText
import com.evrebex.widget.JYEditText.OnTextChangeListener
import com.evrebex.widget.imgview.NiceImageView
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import com.yanzhenjie.kalle.FileBinary
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import java.io.File
import java.sql.SQLException

class JYPatriarchEditActivity :JYActivityBase(){
    /**
     * Set once in `onCreate` from the "isadd" extra, with false when the extra is absent. Every
     * mode check dereferences it with `!!`.
     */
    var isAdd: Boolean?=null
    var jyBindingEditAdapter: JYBindingEditAdapter?=null
    var iconRightArrow: Int?=null
    var iconSheetIconGuanbi2: Int?=null
    /**
     * Students currently bound to this family member. They are shown as rows of the main list,
     * serialized by `setFamily`, and `isChangeButton` requires at least one.
     */
    var lists:ArrayList<StudentCode> = ArrayList()
    /**
     * Footer of the relation dialog. It is replaced on every `affirmListener` call, so `ischange`,
     * `getTag` and `setClick` always act on the most recently opened dialog.
     */
    var footer: View?=null
    /**
     * Footer of the main list. It holds the submit button and the `add_student` row.
     */
    var footView: View?=null
    var headerView: View?=null
    /**
     * The current picker selection. `upload` sends nothing while it is empty.
     */
    private var mAlbumFiles: ArrayList<AlbumFile> = ArrayList()
    private var wc = ""
    /**
     * Server path of the avatar that will be submitted. A successful upload sets it, an unverified
     * edit seeds it from `family.touxiang`, and an empty value keeps submit disabled in add mode
     * and for `is_auth` "2".
     */
    var headurl = ""
    /**
     * Students that can still be bound. `getStudent`'s response fills it, `setheader` removes the
     * already-bound ones, and the dialog inserts and removes entries as rows are edited.
     */
    private var students:ArrayList<StudentInfo> = ArrayList()
    /**
     * Appellation picked from the preset buttons. `otherTag` holds the free-text one, and `getTag`
     * prefers this value when it is non-empty.
     */
    var chenghu = ""
    var otherTag = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_patriarchedit)
        setRemoveTitle()
        // Without the extra this is false, so edit mode runs, and edit mode also requires a
        // `Patriarch` under the "family" extra.
        isAdd = intent.getBooleanExtra("isadd",false)
        initDefault()
        setListener()
    }

    private fun setListener(){
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // `setheader` hides this icon in add mode and when `is_auth` is "2".
        findViewById<ImageView>(R.id.sevice).setOnClickListener(DeleteListener(this))
    }

    fun selectImage() {
        // Clearing first means `checkedList` opens with nothing preselected, and an earlier pick
        // cannot satisfy `upload`'s non-empty check.
        mAlbumFiles.clear()
        val widget = Widget.newDarkBuilder(context)
            .statusBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
            .toolBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
            .navigationBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
            .title("图片选择")
            .buttonStyle(
                Widget.ButtonStyle.newLightBuilder(context)
                    .setButtonSelector(
                        ContextCompat.getColor(context!!, R.color.c_212123),
                        ContextCompat.getColor(context!!, R.color.c_212123))
                    .build()
            )
            .build()
        // `selectCount(1)` limits the multiple-choice picker to one image. The result carries
        // either that image or nothing.
        Album.image(this)
            .multipleChoice()
            .camera(true)
            .columnCount(3)
            .selectCount(1)
            .checkedList(mAlbumFiles)
            .widget(widget)
            .onResult(object:Action<ArrayList<AlbumFile>>{
                override fun onAction(result: ArrayList<AlbumFile>) {
                    mAlbumFiles = result
                    if(mAlbumFiles.size > 0){
                        // The picked image goes to the crop screen, and the cropped path returns
                        // to `onActivityResult` under request code 30001.
                        startActivityForResult(Intent(this@JYPatriarchEditActivity,JyCropActivity::class.java).putExtra("path",mAlbumFiles[0].path),30001)
                    }else{
                        // An empty result restores the default head image and clears `headurl`.
                        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head, headerView!!.findViewById<NiceImageView>(R.id.head),context!!)
                        headurl = ""
                    }
                }
            }).onCancel(ImageSelectAction).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the crop request is handled. The cropped path is read from the "path" extra,
        // previewed at once, and then uploaded, and `headurl` changes only if the upload succeeds.
        if(requestCode == 30001 && data != null){
            var file = data.extras!!.getString("path")!!
            ByImageLoaderUtils.getInstance().displayIMG(file, headerView!!.findViewById<NiceImageView>(R.id.head),context!!)
            upload(file)
        }
    }
    /**
     * Adapter of the main list over `lists`, with `headerView` as its header and `footView` as its
     * footer.
     */
    var patriarchEditAdapter: JYPatriarchEditAdapter?=null
    private fun initDefault() {
        // Tapping a bound row reinserts that student at index 0 of `students`, carrying its name,
        // id and appellations. This lets the dialog list it and preselect it, and
        // `affirmListener(true, position)` then edits that row.
        patriarchEditAdapter = JYPatriarchEditAdapter(R.layout.ad_studentbuilding, lists, context!!,object : OnItemStudentListener{
            override fun select(position: Int, studentCode: StudentCode) {
                students.add(
                    0,
                    StudentInfo(
                        studentCode.sid, studentCode.name, "", "", "", "", "", "",
                        "", ArrayList(), "", "", "", "", studentCode.appellation, "", "", "", "", "",
                        "", studentCode.chenghu, "", "", "", "", "", "", "", "", "", "", "", "", "", ""
                    )
                )
                ByL.e("点击信息："+studentCode)
                affirmListener(true,position)
            }
        })
        findViewById<RecyclerView>(R.id.editView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.editView).adapter = patriarchEditAdapter
        headerView = LayoutInflater.from(context).inflate(R.layout.a_header_patriarchedit,null)
        // `affirmListener` indexes `lists` with `position - 1`, which is consistent with this
        // header occupying the first adapter position.
        patriarchEditAdapter!!.addHeaderView(headerView)
        setHeaderListener()
        footView = LayoutInflater.from(context).inflate(R.layout.a_foot_patriache,null)
        val submit = footView!!.findViewById<Button>(R.id.submit)
        // Submit starts disabled, and only `isChangeButton` changes that later.
        submit.isEnabled = false
        setFootListener()
        patriarchEditAdapter!!.setFooterView(footView)
        // Sizes the spacer view to the status bar height.
        var params = findViewById<RelativeLayout>(R.id.statubar).layoutParams
        params.height = getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.statubar).layoutParams = params


        // The four attributes are read back by index 0 to 3 in this same order. Each falls back to
        // the named mipmap when the theme does not define it.
        val typedArray = context!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_nav_back,
            R.attr.icon_nav_del, R.attr.icon_icon_right_arrow, R.attr.icon_sheet_icon_guanbi2))
        val iconNavBack = typedArray.getResourceId(0, R.mipmap.nav_back)
        val iconNavDel = typedArray.getResourceId(1, R.mipmap.nav_del)
        iconRightArrow = typedArray.getResourceId(2, R.mipmap.icon_right_arrow)
        iconSheetIconGuanbi2 = typedArray.getResourceId(3, R.mipmap.sheet_icon_guanbi2)
        typedArray.recycle()

        ByImageLoaderUtils.getInstance().displayIMG(iconNavBack, findViewById<ImageView>(R.id.back),context!!)
        ByImageLoaderUtils.getInstance().displayIMG(iconNavDel, findViewById<ImageView>(R.id.sevice),context!!)
        // Runs last because `setheader` needs the student list and is only called from the
        // response handler.
        getStudent()
    }

    /**
     * Runs only after `students` has been replaced by the server list. In edit modes it filters
     * that list against the member's bound students, so calling it earlier would leave bound
     * students selectable.
     */
    fun setheader() {
        ByImageLoaderUtils.getInstance().displayIMG(iconRightArrow!!, headerView!!.findViewById<ImageView>(R.id.rightrrow),context!!)
        // Add mode shows empty editable fields, the avatar picker row instead of the fixed avatar,
        // and no delete icon.
        if(isAdd!!){
            findViewById<TextView>(R.id.defaultstudent).text = "添加信息"
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head, headerView!!.findViewById<NiceImageView>(R.id.head),context!!)
            // Numeric keyboard for the card number and mobile fields.
            headerView!!.findViewById<JYEditText>(R.id.carid).setInputType(InputType.TYPE_CLASS_NUMBER)
            headerView!!.findViewById<JYEditText>(R.id.mobile).setInputType(InputType.TYPE_CLASS_NUMBER)
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head, headerView!!.findViewById<NiceImageView>(R.id.head),context!!)
            findViewById<ImageView>(R.id.sevice).visibility = View.GONE
            headerView!!.findViewById<RelativeLayout>(R.id.openPic).visibility = View.VISIBLE
            headerView!!.findViewById<RelativeLayout>(R.id.picview).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.defaultstudent).text = "修改信息"
            // Edit mode reads the member from the "family" extra. Any `is_auth` value other than
            // "1" or "2" leaves the header at its layout defaults and `lists` empty.
            var family = intent.getSerializableExtra("family") as Patriarch
            when(family.is_auth){
                // 已实名认证
                "1" ->{
                    findViewById<TextView>(R.id.defaultstudent).text = family.name
                    headerView!!.findViewById<RelativeLayout>(R.id.openPic).visibility = View.GONE
                    headerView!!.findViewById<RelativeLayout>(R.id.picview).visibility = View.VISIBLE
                    headerView!!.findViewById<TextView>(R.id.cardidtitle).visibility = View.GONE
                    headerView!!.findViewById<RelativeLayout>(R.id.cardidinputview).visibility = View.GONE
                    headerView!!.findViewById<TextView>(R.id.renzheng).visibility = View.VISIBLE
                    // For a verified member the fields are locked and show their values only as
                    // hints. Their text stays empty, which is why `isChangeButton` checks only
                    // `lists` for "1" and `setFamily` takes the values from `family`.
                    headerView!!.findViewById<JYEditText>(R.id.carid).setEnableInput(false)
                    headerView!!.findViewById<JYEditText>(R.id.mobile).setEnableInput(false)
                    headerView!!.findViewById<JYEditText>(R.id.name).setEnableInput(false)
                    headerView!!.findViewById<JYEditText>(R.id.name).editText.hint = family.name
                    headerView!!.findViewById<JYEditText>(R.id.mobile).editText.hint = family.mobile_ex
                    headerView!!.findViewById<JYEditText>(R.id.carid).editText.hint = family.id_card
                    if(TextUtils.isEmpty(family.avatar)){
                        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head, headerView!!.findViewById<NiceImageView>(R.id.headshow),context!!)
                    }else{
                        ByImageLoaderUtils.getInstance().displayIMG(family.avatar, headerView!!.findViewById<NiceImageView>(R.id.headshow),context!!)
                    }
                    // Example: bound sids A and B against a server list of A, B and C. This leaves
                    // `lists` holding A and B and `students` holding only C, so `add_student`
                    // stays visible.
                    for(item in family.student_name){
                        lists.add(StudentCode(item.sid,item.name,"",item.chenghu))
                        // 已绑定的学生不再出现在可选列表中
                        students.removeAll { info -> item.sid == info.id }
                    }
                    patriarchEditAdapter!!.notifyDataSetChanged()
                    // The add row is hidden once no unbound student remains.
                    if(students.size == 0){
                        footView!!.findViewById<RelativeLayout>(R.id.add_student).visibility = View.GONE
                    }else{
                        footView!!.findViewById<RelativeLayout>(R.id.add_student).visibility = View.VISIBLE
                    }
                    // Re-evaluated here because `lists` has just been filled.
                    isChangeButton()
                }
                // 未实名认证
                "2" ->{
                    findViewById<TextView>(R.id.defaultstudent).text = family.name
                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head, headerView!!.findViewById<NiceImageView>(R.id.head),context!!)
                    headerView!!.findViewById<JYEditText>(R.id.carid).setInputType(InputType.TYPE_CLASS_NUMBER)
                    headerView!!.findViewById<JYEditText>(R.id.mobile).setInputType(InputType.TYPE_CLASS_NUMBER)
                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head, headerView!!.findViewById<NiceImageView>(R.id.head),context!!)
                    findViewById<ImageView>(R.id.sevice).visibility = View.GONE
                    headerView!!.findViewById<RelativeLayout>(R.id.openPic).visibility = View.VISIBLE
                    headerView!!.findViewById<RelativeLayout>(R.id.picview).visibility = View.GONE
                    if(TextUtils.isEmpty(family.avatar)){
                        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_head, headerView!!.findViewById<NiceImageView>(R.id.head),context!!)
                    }else{
                        ByImageLoaderUtils.getInstance().displayIMG(family.avatar, headerView!!.findViewById<NiceImageView>(R.id.head),context!!)
                    }
                    // The existing avatar counts as already uploaded, so submit can be enabled
                    // without picking a new image. The preview uses `avatar`, while `touxiang` is
                    // the value sent back.
                    headurl = family.touxiang
                    headerView!!.findViewById<JYEditText>(R.id.name).editText.setText(family.name)
                    headerView!!.findViewById<JYEditText>(R.id.mobile).editText.setText(family.mobile_ex)
                    headerView!!.findViewById<JYEditText>(R.id.carid).editText.setText(family.id_card)
                    for(item in family.student_name){
                        lists.add(StudentCode(item.sid,item.name,"",item.chenghu))
                        // 已绑定的学生不再出现在可选列表中
                        students.removeAll { info -> item.sid == info.id }
                    }
                    patriarchEditAdapter!!.notifyDataSetChanged()
                    isChangeButton()
                    if(students.size == 0){
                        footView!!.findViewById<RelativeLayout>(R.id.add_student).visibility = View.GONE
                    }else{
                        footView!!.findViewById<RelativeLayout>(R.id.add_student).visibility = View.VISIBLE
                    }
                }
            }

        }
    }

    /**
     * Any change to name, mobile or card number re-evaluates the submit button.
     */
    fun setHeaderListener(){
        headerView!!.findViewById<RelativeLayout>(R.id.openPic).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                selectImage()
            }
        })
        headerView!!.findViewById<JYEditText>(R.id.name).onTextChange(object : OnTextChangeListener{
            override fun onChange(text: String) {
                isChangeButton()
            }
        })
        headerView!!.findViewById<JYEditText>(R.id.mobile).onTextChange(object : OnTextChangeListener{
            override fun onChange(text: String) {
                isChangeButton()
            }
        })
        headerView!!.findViewById<JYEditText>(R.id.carid).onTextChange(object : OnTextChangeListener{
            override fun onChange(text: String) {
                isChangeButton()
            }
        })
    }
    fun setFootListener(){
        footView!!.findViewById<Button>(R.id.submit).setOnClickListener(SubmitFootListener(this))
        footView!!.findViewById<RelativeLayout>(R.id.add_student).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the dialog to add a new binding. The -1 position is never read when
                // `studentEdit` is false.
                affirmListener(false,-1)
            }
        })
    }
    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        when(what){
            HttpTaskID.GET_STUDENT_BY_FAMLIY ->{
                // Replaces `students` wholesale and only then builds the header, because
                // `setheader`'s filtering depends on this list.
                students = (modelClass as SudentModel).data.list as ArrayList<StudentInfo>
                setheader()
            }
            HttpTaskID.TAG_MODIFY ->{
                closeInput()
            }
            // After a successful bind or delete the screen closes.
            HttpTaskID.BINDING_FAMILY ->{
                finish()
            }
            HttpTaskID.DELETE_FAMILY ->{
                finish()
            }
        }
    }
    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        when(what){
            HttpTaskID.TAG_LIST ->{

            }
        }
    }
    /**
     * Uploads the cropped image as the "file" part of a POST to `UPLOAD_FILE`. Every parameter
     * produced by `ParameterUtils.getAes` for an empty map is added as a form field. The loading
     * overlay is shown for the duration and hidden on every outcome.
     */
    fun upload(path: String) {
        // Nothing is sent unless the picker produced a selection.
        if (mAlbumFiles.size > 0) {
            val binary = FileBinary(File(path))
            findViewById<RelativeLayout>(R.id.loadingview).visibility = View.VISIBLE
            val map = HashMap<String,String>()
            var parram = ParameterUtils.getInstance().getAes(map, UrlConfig.UPLOAD_FILE)
            var api = Kalle.post(UrlConfig.UPLOAD_FILE)
            api.tag(getCancelTag())
            for(key in parram.keys){
                api.param(key.toString(),parram[key.toString()] as String)
                ByL.e("参数："+key.toString() + " 值："+(parram[key.toString()] as String))
            }
            api.binary("file",binary)
            api.tag(getCancelTag()).perform(object : SimpleCallback<String>(){
                override fun onResponse(response: SimpleResponse<String, String>) {
                    findViewById<RelativeLayout>(R.id.loadingview).visibility = View.GONE
                    ByL.e("上传结果："+response.succeed())
                    if (response.isSucceed) {
                        // Success needs both a successful HTTP response and an `errorCode` that
                        // parses to 0. Only then does the returned file path become `headurl`,
                        // after which the button is re-evaluated.
                        val info = Gson().fromJson(response.succeed(), ImageModel::class.java)
                        if (Integer.parseInt(info.errorCode) == 0) {
                            headurl = info.data.file
                            isChangeButton()
                        } else {
                            showToastFiled("上传失败！")
                        }
                    } else {
                        showToastFiled("上传失败！")
                    }
                }

                // Network or parsing exceptions reported by the callback only hide the overlay and
                // show the failure toast.
                override fun onException(e: Exception?) {
                    findViewById<RelativeLayout>(R.id.loadingview).visibility = View.GONE
                    showToastFiled("上传失败！")
                }
            })
        }
    }
    /**
     * Requests the students with an empty parameter map. The `SudentModel` reply is handled in
     * `onSucceedV2`.
     */
    private fun getStudent(){
        var map = HashMap<String,String>()
        postUrl(HttpTaskID.GET_STUDENT_BY_FAMLIY, UrlConfig.GET_STUDENT_BY_FAMLIY,map,true,true, SudentModel::class.java)
    }
    /**
     * Example in add mode: with name, mobile and card filled and an avatar uploaded but `lists`
     * empty, submit stays disabled. It becomes enabled once the dialog adds one student.
     */
    fun isChangeButton(){
        if(isAdd!!){
            footView!!.findViewById<Button>(R.id.submit).isEnabled = !(TextUtils.isEmpty(headerView!!.findViewById<JYEditText>(R.id.name).editText.text)||
                    TextUtils.isEmpty(headerView!!.findViewById<JYEditText>(R.id.mobile).editText.text) ||
                    TextUtils.isEmpty(headerView!!.findViewById<JYEditText>(R.id.carid).editText.text) ||
                    TextUtils.isEmpty(headurl) || !(lists.size > 0))
        }else {
            // The member is re-read from the intent on every call.
            var family = intent.getSerializableExtra("family") as Patriarch
            when(family.is_auth){
                // 已实名认证
                "1" ->{
                    // A verified member can be submitted as soon as at least one student is bound.
                    footView!!.findViewById<Button>(R.id.submit).isEnabled = lists.size > 0
                }
                // 未实名认证
                "2" ->{
                    // An unverified member needs every field, an avatar and at least one bound
                    // student, exactly as in add mode.
                    footView!!.findViewById<Button>(R.id.submit).isEnabled = !(TextUtils.isEmpty(headerView!!.findViewById<JYEditText>(R.id.name).editText.text)||
                            TextUtils.isEmpty(headerView!!.findViewById<JYEditText>(R.id.mobile).editText.text) ||
                            TextUtils.isEmpty(headerView!!.findViewById<JYEditText>(R.id.carid).editText.text) ||
                            TextUtils.isEmpty(headurl) || !(lists.size > 0))
                }
            }

        }
    }
    /**
     * Posts `TAG_MODIFY` with an empty map. On success `onSucceedV2` only closes the keyboard.
     */
    private fun setTag(){
        var map = HashMap<String,String>()
        postUrl(HttpTaskID.TAG_MODIFY, UrlConfig.TAG_MODIFY,map,true,true, BaseModel::class.java)
    }
    /**
     * Builds the bind request from the current form and `lists`. A successful reply finishes the
     * activity through `onSucceedV2`.
     */
    fun setFamily(){
        var map = HashMap<String,String>()
        var studentsList = ArrayList<StudentNetInfo>()
        // Each bound row is sent as a sid and appellation pair, and the whole list is serialized
        // to JSON under "studentinfo".
        for(item in lists){
            ByL.e("JSON数据："+getGson()!!.toJson(item))
            studentsList.add(StudentNetInfo(item.sid,item.chenghu))
        }
        if(isAdd!!){
            map.put("name",headerView!!.findViewById<JYEditText>(R.id.name).editText.text.toString())
            map.put("avatar",headurl)
            map.put("mobile",headerView!!.findViewById<JYEditText>(R.id.mobile).editText.text.toString())
            map.put("pincodes",headerView!!.findViewById<JYEditText>(R.id.carid).editText.text.toString())
            map.put("studentinfo",getGson()!!.toJson(studentsList))
            // An empty id marks a new member.
            map.put("id","")
        }else{
            var family = intent.getSerializableExtra("family") as Patriarch
            when(family.is_auth){
                // 已实名认证
                "1" ->{
                    // The locked fields carry no text, so the stored member values are sent, with
                    // `touxiang` as the avatar.
                    map.put("name",family.name)
                    map.put("avatar",family.touxiang)
                    map.put("mobile",family.mobile_ex)
                    map.put("pincodes",family.id_card)
                    map.put("studentinfo",getGson()!!.toJson(studentsList))
                    map.put("id",family.id)
                }
                // 未实名认证
                "2" ->{
                    // Unverified members send the edited field text and the current `headurl`,
                    // together with the existing id.
                    map.put("name",headerView!!.findViewById<JYEditText>(R.id.name).editText.text.toString())
                    map.put("avatar",headurl)
                    map.put("mobile",headerView!!.findViewById<JYEditText>(R.id.mobile).editText.text.toString())
                    map.put("pincodes",headerView!!.findViewById<JYEditText>(R.id.carid).editText.text.toString())
                    map.put("studentinfo",getGson()!!.toJson(studentsList))
                    map.put("id",family.id)
                }
            }
        }
        postUrl(HttpTaskID.BINDING_FAMILY, UrlConfig.BINDING_FAMILY,map,true,true, BaseModel::class.java)
    }

    /**
     * Generic confirmation dialog. Its texts come from the arguments, the close button gets a
     * `DismissDialogListener` for the dialog, and the confirm button gets a
     * `ConfirmDialogListener` built from the dialog and `onAffirm`.
     */
    fun affirmDialog(title: String,info: String,affirm: String,onAffirm: View.OnClickListener) {
        val mView = LayoutInflater.from(context).inflate(R.layout.w_affirm, null)
        val uDialog = ByDialog(context, R.style.PgDialog, mView)
        mView.findViewById<Button>(R.id.closea).setOnClickListener(DismissDialogListener(uDialog))
        mView.findViewById<Button>(R.id.submita).setOnClickListener(ConfirmDialogListener(uDialog,onAffirm))
        mView.findViewById<Button>(R.id.submita).text = affirm
        mView.findViewById<TextView>(R.id.titlea).text = title
        mView.findViewById<TextView>(R.id.infoa).text = info
        uDialog.show()
    }


    /**
     * Opens the relation dialog over `students`. When `studentEdit` is true, `position` is the
     * tapped adapter position and the student inserted at index 0 by the row callback is
     * preselected. When it is false, a new binding is added to `lists`.
     */
    fun affirmListener(studentEdit: Boolean,position: Int){
        // These fields are shared by every dialog, so they are reset before the new dialog reads
        // them.
        chenghu = ""
        otherTag = ""
        val mView = LayoutInflater.from(context).inflate(R.layout.w_relevance, null)
        val lcDialog = ByDialog(context, R.style.PgDialog, mView)
        ByImageLoaderUtils.getInstance().displayIMG(iconSheetIconGuanbi2!!, mView.findViewById<ImageView>(R.id.close),context!!)
        mView.findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(lcDialog.isShowing){
                    lcDialog.dismiss()
                }
                // Closing undoes the insertion made by the row callback, so the edited student
                // does not stay in the selectable list.
                if(studentEdit){
                    students.removeAt(0)
                }
                closeInput()
                isChangeButton()
            }
        })
        // The dialog lists the same `students` object. The adapter's `s_id`, `s_name`,
        // `s_position` and `s_appellation` describe the student currently selected, and each
        // selection re-checks the confirm button.
        jyBindingEditAdapter = JYBindingEditAdapter(R.layout.ad_bindingedit,students,object : OnChangeListenr{
            override fun select() {
                ischange()
            }
        })
        footer = LayoutInflater.from(context).inflate(R.layout.a_patriarchedit_footer,null)
        // Each preset appellation child gets its own listener, and the loop variable is captured
        // separately on every iteration.
        for(ichild in 0 until footer!!.findViewById<LinearLayout>(R.id.applist).childCount){
            footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(ichild).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    setClick(footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(ichild))
                }
            })
        }
        // "Other" clears every preset highlight and empties `chenghu`, so `getTag` falls back to
        // the typed text. It then shows the input field.
        footer!!.findViewById<TextView>(R.id.qita).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                for(i in 0 until footer!!.findViewById<LinearLayout>(R.id.applist).childCount){
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(i) as TextView).setTextColor(ContextCompat.getColor(context!!, R.color.c_818599))
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(i) as TextView).setBackgroundResource(R.drawable.bg_ffffff_c9ccd6_4)
                }
                chenghu = ""
                otherTag = footer!!.findViewById<EditText>(R.id.taginput).text.toString()
                footer!!.findViewById<EditText>(R.id.taginput).visibility = View.VISIBLE
                footer!!.findViewById<TextView>(R.id.qita).setTextColor(ContextCompat.getColor(context!!, R.color.c_FFFFFF))
                footer!!.findViewById<TextView>(R.id.qita).setBackgroundResource(R.drawable.bg_cea665_4)
                ischange()
            }
        })
        // Typing keeps `otherTag` current. The listener also fires when the edit branch below
        // fills the field with `setText`.
        footer!!.findViewById<EditText>(R.id.taginput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                otherTag = footer!!.findViewById<EditText>(R.id.taginput).text.toString()
                ischange()
            }
        })
        // Confirming removes the chosen student from `students` and either appends a new row or
        // overwrites the edited row, then refreshes the main list and the add row.
        footer!!.findViewById<Button>(R.id.submita).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(lcDialog.isShowing){
                    lcDialog.dismiss()
                    // If a different student was chosen while editing, the one inserted at index 0
                    // stays in `students` and becomes selectable again.
                    students.removeAt(jyBindingEditAdapter!!.s_position)
                    jyBindingEditAdapter!!.notifyDataSetChanged()
                    if(!studentEdit){
                        // New rows take the student's id, name and `s_appellation`, plus the
                        // appellation picked in this dialog.
                        lists.add(StudentCode(jyBindingEditAdapter!!.s_id,jyBindingEditAdapter!!.s_name,jyBindingEditAdapter!!.s_appellation,getTag()))
                    }else{
                        // `position - 1` turns the adapter position into the `lists` index.
                        lists[position - 1] .chenghu = getTag()
                        lists[position - 1].sid = jyBindingEditAdapter!!.s_id
                        lists[position - 1].name = jyBindingEditAdapter!!.s_name
                    }
                    patriarchEditAdapter!!.notifyDataSetChanged()
                    if(students.size == 0){
                        footView!!.findViewById<RelativeLayout>(R.id.add_student).visibility = View.GONE
                    }else{
                        footView!!.findViewById<RelativeLayout>(R.id.add_student).visibility = View.VISIBLE
                    }
                }
                closeInput()
                isChangeButton()
            }
        })
        jyBindingEditAdapter!!.setFooterView(footer)
        // The students are laid out in two columns.
        mView.findViewById<RecyclerView>(R.id.child).layoutManager = GridLayoutManager(context,2)
        mView.findViewById<RecyclerView>(R.id.child).adapter = jyBindingEditAdapter
        // Editing preselects the student at index 0 and the preset button matching its current
        // appellation.
        if(studentEdit){
            jyBindingEditAdapter!!.s_id = students[0].id
            jyBindingEditAdapter!!.s_name = students[0].name
            jyBindingEditAdapter!!.s_position = 0
            val pappellation = students[0].pappellation
            // The preset buttons are found by fixed child indices: 爸爸 at 0, 妈妈 at 1, 爷爷 at 2 and
            // 奶奶 at 3. Any other value is treated as free text.
            when(pappellation){
                "奶奶" ->{
                    chenghu = students[0].pappellation
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(3) as TextView).setTextColor(
                        ContextCompat.getColor(context!!,
                            R.color.c_FFFFFF)
                    )
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(3) as TextView).setBackgroundResource(
                        R.drawable.bg_cea665_4)
                    footer!!.findViewById<EditText>(R.id.taginput).visibility = View.INVISIBLE
                }
                "妈妈" ->{
                    chenghu = students[0].pappellation
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(context!!, R.color.c_FFFFFF))
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(1) as TextView).setBackgroundResource(R.drawable.bg_cea665_4)
                    footer!!.findViewById<EditText>(R.id.taginput).visibility = View.INVISIBLE
                }
                "爷爷" ->{
                    chenghu = students[0].pappellation
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(2) as TextView).setTextColor(ContextCompat.getColor(context!!, R.color.c_FFFFFF))
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(2) as TextView).setBackgroundResource(R.drawable.bg_cea665_4)
                    footer!!.findViewById<EditText>(R.id.taginput).visibility = View.INVISIBLE
                }
                "爸爸" ->{
                    chenghu = students[0].pappellation
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(0) as TextView).setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.c_FFFFFF
                        )
                    )
                    (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(0) as TextView).setBackgroundResource(
                        R.drawable.bg_cea665_4)
                    footer!!.findViewById<EditText>(R.id.taginput).visibility = View.INVISIBLE
                }
                else -> {
                    // The saved appellation is put into the text field and the "other" button is
                    // highlighted.
                    otherTag = students[0].pappellation
                    footer!!.findViewById<TextView>(R.id.qita).setTextColor(ContextCompat.getColor(context!!, R.color.c_FFFFFF))
                    footer!!.findViewById<TextView>(R.id.qita).setBackgroundResource(R.drawable.bg_cea665_4)
                    footer!!.findViewById<EditText>(R.id.taginput).visibility = View.VISIBLE
                    footer!!.findViewById<EditText>(R.id.taginput).setText(students[0].pappellation)
                }
            }
            // Delete is offered only when editing an existing row.
            footer!!.findViewById<Button>(R.id.delete).visibility = View.VISIBLE
            footer!!.findViewById<Button>(R.id.delete).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if(lcDialog.isShowing){
                        lcDialog.dismiss()
                    }
                    // Only the row is removed. The student inserted at index 0 stays in
                    // `students`, so the unbound student can be picked again, and the add row
                    // reappears.
                    lists.removeAt(position - 1)
                    patriarchEditAdapter!!.notifyDataSetChanged()
                    if(students.size == 0){
                        footView!!.findViewById<RelativeLayout>(R.id.add_student).visibility = View.GONE
                    }else{
                        footView!!.findViewById<RelativeLayout>(R.id.add_student).visibility = View.VISIBLE
                    }
                    closeInput()
                    isChangeButton()
                }
            })
        }else {
            // New bindings have nothing to delete.
            footer!!.findViewById<Button>(R.id.delete).visibility = View.GONE
        }
        // Sets the confirm button's initial state before the dialog is shown.
        ischange()
        lcDialog.show()
    }

    /**
     * Confirm requires both a selected student and a non-empty appellation from `getTag`.
     */
    fun ischange(){
        footer!!.findViewById<Button>(R.id.submita).isEnabled = !(TextUtils.isEmpty(jyBindingEditAdapter!!.s_id) || TextUtils.isEmpty(getTag()))
    }

    /**
     * Example: `chenghu` "" with typed "Uncle" returns "Uncle", while `chenghu` "妈妈" returns "妈妈"
     * even if text was typed.
     */
    fun getTag(): String{
        return if(TextUtils.isEmpty(chenghu))otherTag else chenghu
    }

    /**
     * Highlights only the tapped preset button and hides the free-text field. The tapped text
     * becomes `chenghu`, which then takes priority over any typed `otherTag`.
     */
    private fun setClick(childAt: View?){
        for(i in 0 until footer!!.findViewById<LinearLayout>(R.id.applist).childCount){
            (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(i) as TextView).setTextColor(ContextCompat.getColor(context!!, R.color.c_818599))
            (footer!!.findViewById<LinearLayout>(R.id.applist).getChildAt(i) as TextView).setBackgroundResource(R.drawable.bg_ffffff_c9ccd6_4)
        }
        footer!!.findViewById<EditText>(R.id.taginput).visibility = View.INVISIBLE
        footer!!.findViewById<TextView>(R.id.qita).setTextColor(ContextCompat.getColor(context!!, R.color.c_818599))
        footer!!.findViewById<TextView>(R.id.qita).setBackgroundResource(R.drawable.bg_ffffff_c9ccd6_4)
        var text = childAt as TextView
        chenghu = text.text.toString()
        text.setTextColor(ContextCompat.getColor(context!!, R.color.c_FFFFFF))
        text.setBackgroundResource(R.drawable.bg_cea665_4)
        ischange()
    }

    /**
     * Deletes using the "id" intent extra rather than the id inside the "family" extra. A
     * successful reply finishes the activity through `onSucceedV2`.
     */
    fun deleteFamily(){
        var map = HashMap<String,String>()
        map.put("id",intent.getStringExtra("id"))
        postUrl(HttpTaskID.DELETE_FAMILY, UrlConfig.DELETE_FAMILY,map,true,true,
            BaseModel::class.java
        )
    }




}
