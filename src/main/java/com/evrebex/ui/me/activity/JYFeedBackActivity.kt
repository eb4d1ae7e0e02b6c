/*
 * Runs a feedback form where the user picks a feedback type from a server-fetched tag list, writes
 * a description of up to 100 characters and attaches up to six images. mAlbumFiles holds the
 * chosen images, and pics mirrors their paths in the same order for the grid adapter, plus a
 * trailing empty entry that acts as the add slot. On submit, upload() sends the images one at a
 * time, using index as the cursor and collecting the returned file names in imgs. Only once all of
 * them are uploaded does onSubmit() post the form. A successful submit closes the screen.
 */
package com.evrebex.ui.me.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zenlenix.utils.ByDialogUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.google.gson.Gson
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.net.ParameterUtils
import com.evrebex.ui.me.adapter.JYPicAdapter
import com.evrebex.ui.me.bean.ImageModel
import com.evrebex.ui.me.bean.TagModel
import com.evrebex.ui.me.model.OnSelectListenr
import com.evrebex.ui.me.model.OnSelectPicListener
import com.evrebex.ui.me.window.JYFeedBackWindow
import com.evrebex.widget.JYEditText.JYEditText
import com.evrebex.widget.JYEditText.editText
import com.evrebex.widget.JYEditText.OnTextChangeListener
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import com.yanzhenjie.kalle.FileBinary
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse

import java.io.File

class JYFeedBackActivity : JYActivityBase() {
    /**
     * Current image selection; it is passed back to the picker as the checked list so earlier
     * picks stay selected, and upload() walks it by position.
     */
    var mAlbumFiles = ArrayList<AlbumFile>()
    /**
     * Adapter data in the same order as mAlbumFiles, plus one trailing "" as the add slot while
     * fewer than six images are chosen; for example, two picks give [p1, p2, ""].
     */
    var pics = ArrayList<String>()
    var jyPicAdapter: JYPicAdapter? = null
    var dataBase: DataBase<UserInfo, Int>? = null
    /**
     * Tag names shown in the type popup, kept at the same positions as the tags in the last
     * TAG_LIST response.
     */
    val list = ArrayList<String>()
    /**
     * Id of the chosen tag, sent as tag_id; it stays empty until a tag is picked from the popup.
     */
    var tagid = ""
    var imgs:ArrayList<String>  = ArrayList() // 已上传图片
    /**
     * Position in mAlbumFiles of the image being uploaded; it is reset to 0 on each submit.
     */
    var index = 0

    /**
     * The layout must be set before initDefault() and setListener(), because both look up views by
     * id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_feedback)
        setCtenterTitle("")
        initDefault()
        setListener()
    }

    private fun initDefault() {
        // Resolves the arrow icon from the current theme attribute and falls back to the mipmap
        // when the theme does not define it; the typed array is recycled once read.
        val typedArray = context!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_lefterbar_icon_arrow))
        val imgID = typedArray.getResourceId(0,R.mipmap.lefterbar_icon_arrow)
        typedArray.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(imgID,findViewById<ImageView>(R.id.rightarrow),context!!)
        val submit = findViewById<Button>(R.id.submit)
        // Stays disabled until both the description and the type field are non-empty; the text
        // listeners in setListener() keep this rule.
        submit.isEnabled = false
        // The grid starts with only the add slot.
        pics.add("")
        val piclist = findViewById<RecyclerView>(R.id.piclist)
        piclist.layoutManager = GridLayoutManager(context,4)
        // The adapter reports three actions: pick more images, preview one, or remove one. Each
        // action rebuilds pics from mAlbumFiles and updates the count label.
        jyPicAdapter = JYPicAdapter(R.layout.ad_pic,pics,context!!,object: OnSelectPicListener{
            override fun onSelectPic() {
                val widget = Widget.newDarkBuilder(context)
                    .statusBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                    .toolBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                    .navigationBarColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.c_212123
                        )
                    )
                    .title("图片选择") // Title.
                    .buttonStyle( // Button style.
                        Widget.ButtonStyle.newLightBuilder(context)
                            .setButtonSelector(
                                ContextCompat.getColor(context!!, R.color.c_212123),
                                ContextCompat.getColor(context!!, R.color.c_212123)
                            )
                            .build()
                    )
                    .build()
                // The picker result replaces the whole selection, capped at six, rather than
                // adding to it.
                Album.image(context)
                    .multipleChoice()
                    .camera(true)
                    .widget(widget)
                    .columnCount(3)
                    .selectCount(6)
                    .checkedList(mAlbumFiles)
                    .onResult(object : Action<ArrayList<AlbumFile>>{
                        override fun onAction(result: ArrayList<AlbumFile>) {
                            mAlbumFiles = result
                            pics.clear()
                            for (obj in result){
                                pics.add(obj.path)
                            }
                            // The add slot is appended only while fewer than six images are
                            // chosen; with six, the grid shows just the images.
                            if(result.size!=6)
                                pics.add("")
                            jyPicAdapter!!.notifyDataSetChanged()
                            // The label counts real images from mAlbumFiles, so the add slot is
                            // never counted.
                            findViewById<TextView>(R.id.uploadpic).text = "上传图片（"+mAlbumFiles.size+"/6）"
                        }
                    })
                    .onCancel(object : Action<String>{
                        override fun onAction(value: String) {

                        }
                    })
                    .start()
            }

            // Opens a preview of the selection at the tapped position. Because items can be
            // unchecked there, the returned list may be shorter and is rebuilt the same way as a
            // picker result.
            override fun onReView(position: Int) {
                val widget = Widget.newDarkBuilder(context)
                    .statusBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                    .toolBarColor(ContextCompat.getColor(context!!, R.color.c_212123))
                    .navigationBarColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.c_212123
                        )
                    )
                    .title("预览") // Title.
                    .buttonStyle( // Button style.
                        Widget.ButtonStyle.newLightBuilder(context)
                            .setButtonSelector(
                                ContextCompat.getColor(context!!, R.color.c_212123),
                                ContextCompat.getColor(context!!, R.color.c_212123)
                            )
                            .build()
                    )
                    .build()
                Album.galleryAlbum(context)
                    .checkable(true)
                    .checkedList(mAlbumFiles)
                    .currentPosition(position)
                    .widget(widget)
                    .onResult(object : Action<ArrayList<AlbumFile>>{
                        override fun onAction(result: ArrayList<AlbumFile>) {
                            mAlbumFiles = result
                            pics.clear()
                            for (obj in result){
                                pics.add(obj.path)
                            }
                            if(result.size!=6)
                                pics.add("")
                            jyPicAdapter!!.notifyDataSetChanged()
                            findViewById<TextView>(R.id.uploadpic).text = "上传图片（"+mAlbumFiles.size+"/6）"
                        }
                    })
                    .start()
            }

            // Removes the same position from both lists, so position must be below
            // mAlbumFiles.size to keep them aligned.
            override fun onRemove(position: Int) {
                mAlbumFiles.removeAt(position)
                pics.removeAt(position)
                // The add slot comes back only when the list had been full. For example, removing
                // from six paths leaves five with a path last, so "" is added. Removing from [p1,
                // p2, ""] leaves [p1, ""], which already ends with the slot.
                if(!TextUtils.isEmpty(pics[pics.size-1])&&pics.size!=6){
                    pics.add("")
                }
                jyPicAdapter!!.notifyDataSetChanged()
                findViewById<TextView>(R.id.uploadpic).text = "上传图片（"+mAlbumFiles.size+"/6）"
            }
        })
        findViewById<RecyclerView>(R.id.piclist).adapter = jyPicAdapter
    }

    private fun setListener() {
        // Each tap fetches the tag list again, and the popup opens only after the response arrives
        // in onSucceedV2.
        findViewById<RelativeLayout>(R.id.fbacktypeView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getTag()
            }
        })
        findViewById<EditText>(R.id.infotext).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Updates the counter as "length/100" and rechecks whether submit is allowed. The same
            // check runs when the type field changes, so either field can enable or disable the
            // button.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                findViewById<TextView>(R.id.counttext).text = findViewById<EditText>(R.id.infotext).text.length.toString()+"/100";
                findViewById<Button>(R.id.submit).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.infotext).text)
                        &&!TextUtils.isEmpty(findViewById<JYEditText>(R.id.datanumber).editText.text)
            }
        })
        findViewById<JYEditText>(R.id.datanumber).onTextChange(object : OnTextChangeListener{
            override fun onChange(text: String) {
                findViewById<Button>(R.id.submit).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.infotext).text)
                        &&!TextUtils.isEmpty(findViewById<JYEditText>(R.id.datanumber).editText.text)
            }
        })
        findViewById<Button>(R.id.submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The dialog is stopped inside upload() on success, on failure, or when there are
                // no images. Each submit uploads every chosen image again, from the first.
                ByDialogUtil.startDialogLoading(context)
                // Clearing imgs and resetting index makes the completion check in upload() compare
                // against a fresh count.
                index = 0
                imgs.clear()
                upload()
            }
        })
    }

    /**
     * Requests the tags of type "7"; the result is handled in onSucceedV2 under TAG_LIST.
     */
    fun getTag(){
        val map = HashMap<String,String>()
        map.put("type","7")
        postUrl(
            HttpTaskID.TAG_LIST,
            UrlConfig.TAG_LIST, map,
            isLoading = true,
            canCancel = true,
            modelClass = TagModel::class.java
        );
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
    }

    /**
     * Dispatches on the task id: a TAG_LIST result opens the type popup, and a SUBMIT_FEEDBACK
     * result ends the screen.
     */
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if(what==HttpTaskID.TAG_LIST) {
            val tagModel = modelClass as TagModel
            // Cleared first so that repeated taps do not add the names twice.
            list.clear()
            for (item in tagModel!!.data.list) {
                list.add(item.name)
            }
            // The popup is anchored at the type row; a selection writes the tag name into the type
            // field and stores the matching id.
            JYFeedBackWindow(context, list, object : OnSelectListenr {
                override fun select(yj: String, position: Int) {
                    findViewById<JYEditText>(R.id.datanumber).editText.setText(yj)
                    // A position past the end falls back to the last tag; for example, with three
                    // tags, position 5 picks the tag at index 2.
                    if (position > list.size - 1)
                        tagid = tagModel.data.list[list.size - 1].id
                    else
                        tagid = tagModel.data.list[position].id
                }
            }).setShowBottom(findViewById(R.id.fbacktypeView))
        } else if(what==HttpTaskID.SUBMIT_FEEDBACK){
            finish()
        }
    }

    /**
     * Sends the chosen tag, the typed type text, the description and the uploaded file names as a
     * JSON array; with no images, img is "[]".
     */
    fun onSubmit(){
        val map = HashMap<String,String>()
        map.put("tag_id",tagid)
        map.put("tag_name",findViewById<JYEditText>(R.id.datanumber).editText.text.toString())
        map.put("introduce",findViewById<EditText>(R.id.infotext).text.toString())
        map.put("img",gson!!.toJson(imgs))
        postUrl(
            HttpTaskID.SUBMIT_FEEDBACK,
            UrlConfig.SUBMIT_FEEDBACK, map,
            isLoading = true,
            canCancel = true,
            modelClass = BaseModel::class.java
        );
    }

    /**
     * Uploads mAlbumFiles[index] and, on success, calls itself for the next image. With three
     * images, imgs grows to 1, 2 and then 3, which equals the selection size and triggers
     * onSubmit(). Any failure stops the chain with imgs left partial until the next submit resets
     * it.
     */
    fun upload(){
        if(mAlbumFiles.size>0) {
            val obj = mAlbumFiles[index]
            val path = obj.path
            val file = File(path)
            val fileBinary = FileBinary(file)
            val map = HashMap<String, String>()
            // Form parameters come from ParameterUtils for the upload URL, starting from an empty
            // map; each returned entry is added as a string param, and the image goes in the
            // "file" part.
            val pojo = ParameterUtils.getInstance().getAes(map, UrlConfig.UPLOAD_FILE)
            val simpleBodyRequest = Kalle.post(UrlConfig.UPLOAD_FILE)
            // The request is tagged with cancelTag, so cancelling by that tag also cancels the
            // upload.
            simpleBodyRequest.tag(cancelTag);
            for (key in pojo.keys) {
                simpleBodyRequest.param(key.toString(), pojo[key.toString()] as String)
            }
            simpleBodyRequest.binary("file", fileBinary)
            simpleBodyRequest.tag(cancelTag).perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    // An upload counts only if the HTTP call succeeds and the parsed body also has
                    // errorCode 0; otherwise the dialog is stopped and a failure toast is shown.
                    if (response.isSucceed) {
                        val gson = Gson()
                        val bean = gson.fromJson<ImageModel>(response.succeed(), ImageModel::class.java!!)
                        if (bean.errorCode.toInt() == 0) {
                            imgs.add(bean.data.file)
                            if(imgs.size==mAlbumFiles.size){
                                ByDialogUtil.stopDialogLoading(context)
                                onSubmit()
                            } else {
                                index++
                                upload()
                            }
                        } else {
                            ByDialogUtil.stopDialogLoading(context)
                            showToastFiled("上传失败！")
                        }
                    } else {
                        ByDialogUtil.stopDialogLoading(context)
                        showToastFiled("上传失败！")
                    }
                }

                override fun onException(e: Exception?) {
                    ByDialogUtil.stopDialogLoading(context)
                    showToastFiled("上传失败！")
                }
            })
        } else {
            // With no images chosen, the form is submitted straight away with an empty imgs.
            ByDialogUtil.stopDialogLoading(context)
            onSubmit()
        }
    }
}
