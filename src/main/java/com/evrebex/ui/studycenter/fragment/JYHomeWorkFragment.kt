/*
 * Shows one class hour's homework and the student's own submissions in a pull-to-refresh list, and
 * lets the student delete a submission or submit a new one with files and a remark. Every server
 * call goes through postUrl, and each result comes back through onSucceedV2 or onFailedV2, told
 * apart by its HttpTaskID. A submission runs in this order: getDataByList collects the chosen
 * files, getUpToken fetches an upload token, and uploadFile sends the files one at a time. When
 * the last file is done, uploadWorkNet posts the stored paths. A posted Message with REFRESH_WORK,
 * or a finished submission, reloads the list through autoRefresh.
 */
package com.evrebex.ui.studycenter.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import co.zenlenix.utils.ByDateUtil
import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByDialogUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.ess.filepicker.FilePicker
import com.ess.filepicker.model.EssFile
import com.google.gson.Gson
import com.evrebex.R
import com.evrebex.base.JYFragmentBase
import com.evrebex.bean.BaseModel
import com.evrebex.global.BusConfig
import com.evrebex.ui.studycenter.adapter.JYHomeWorkAndMeAdapter
import com.evrebex.ui.studycenter.bean.HomeWorkAndMe
import com.evrebex.ui.studycenter.bean.SubmitWork
import com.evrebex.ui.studycenter.bean.UpTokenModel
import com.evrebex.ui.studycenter.bean.Uploading
import com.evrebex.ui.studycenter.bean.WorkModel
import com.evrebex.ui.studycenter.model.OnDelListener
import com.evrebex.ui.studycenter.window.HomeWorkWindow
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.sql.SQLException

import kotlinx.android.synthetic.main.f_homework.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class JYHomeWorkFragment : JYFragmentBase() {
    /**
     * These argument values are read in onCreate from the keys that getInstance writes; istatus
     * comes from the key "status".
     */
    var sid: String? = null
    var classhourid: String? = null
    var fid: String? = null
    var istatus: String? = null
    /**
     * When this is "1", initDefault hides the no-data view before the list loads.
     */
    var isZuoye: String? = null

    var adapter: JYHomeWorkAndMeAdapter? = null

    var homeWorkWindow: HomeWorkWindow? = null

    var rView: View? = null

    /**
     * Index into localUpFile of the file being uploaded; getDataByList and the end of an upload
     * chain set it back to 0.
     */
    var upFileCount  = 0//上传文件指数，控制上传

    /**
     * Created on the first upload and then reused, so a later Configuration is not applied.
     */
    var uploadManager: UploadManager? = null

    /**
     * The adapter gets this same list, so the code edits it in place and then calls
     * notifyDataSetChanged instead of passing a new list.
     */
    var listDate = ArrayList<HomeWorkAndMe>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! means the fragment must be built through getInstance, or at least have arguments
        // set.
        this.sid = arguments!!.getString("sid")
        this.classhourid = arguments!!.getString("classhourid")
        this.fid = arguments!!.getString("fid")
        this.istatus = arguments!!.getString("status")
        this.isZuoye =arguments!!.getString("isZuoye")
    }


    override fun initView(): View {
        rView = LayoutInflater.from(context).inflate(R.layout.f_homework, null)

        // The guard stops a second registration if initView runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initDefault()
        setListener()
        return rView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: Message) {
        if (message.what == BusConfig.REFRESH_WORK) {
            // A posted Message with what REFRESH_WORK reloads the list through the refresh listener.
            rView!!.smart_refresh_layout.autoRefresh()
        }
    }

    fun initDefault() {
        rView!!.smart_refresh_layout.setEnableLoadMore(false)
        adapter = JYHomeWorkAndMeAdapter(context!!, listDate, 1, true)
        adapter!!.setOnDelListener(
            object : OnDelListener {
                override fun onDel(position: Int, id: String) {
                    // The position is stored before the request so the STUDENT_DELETE_WORK success
                    // handler knows which row to remove.
                    affirmDialog("确认删除？", "删除后将不可恢复", "删除", View.OnClickListener {
                        mposition = position
                        workdel(id)
                    })
                }

            })
        rView!!.recycler_view.layoutManager = LinearLayoutManager(context)
        rView!!.recycler_view.adapter = adapter
        // This triggers the refresh listener from setListener, which calls homeWorkNet.
        rView!!.smart_refresh_layout.autoRefresh()
        if (isZuoye == "1"){
            rView!!.nodataview.visibility = View.GONE
        }else{
            rView!!.nodataview.visibility = View.VISIBLE
        }

        // Reads the no-data image from the current theme attribute, and falls back to img_wuke
        // when the theme does not define it.
        val typedArray = context!!.getTheme()
            .obtainStyledAttributes(intArrayOf(R.attr.icon_img_wuke))
        val nodata = typedArray.getResourceId(0, R.mipmap.img_wuke)
        typedArray.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(nodata, rView!!.nodate, context!!)

        // The window's first listener submits the work via getDataByList, and the second opens the
        // file picker. The picker's result comes back in onActivityResult under
        // REQUEST_CODE_CHOOSE.
        homeWorkWindow = HomeWorkWindow(context, View.OnClickListener {
            getDataByList()
        }, View.OnClickListener {
            FilePicker.from(this)
                .chooseForMimeType()
                .setTheme(R.style.FilePicker_Elec)
                .setMaxCount(10)
                .setFileTypes("jpeg", "pdf", "mp3", "mp4", "wav", "docx")
                .requestCode(REQUEST_CODE_CHOOSE)
                .start()
        })


    }

    /**
     * Stays -1 until a delete is confirmed in the dialog.
     */
    var mposition = -1
    /**
     * Both buttons dismiss the dialog. Only the confirm button then calls onAffirm, so cancelling
     * sends no request.
     */
    fun affirmDialog(title: String, info: String, affirm: String, onAffirm: View.OnClickListener) {
        val view = LayoutInflater.from(context).inflate(R.layout.w_affirm, null)
        val dialog = ByDialog(context, R.style.PgDialog, view)
        view.findViewById<Button>(R.id.closea).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        view.findViewById<Button>(R.id.submita).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onAffirm.onClick(it)
        }
        view.findViewById<Button>(R.id.submita).setText(affirm)
        view.findViewById<TextView>(R.id.titlea).setText(title)
        view.findViewById<TextView>(R.id.infoa).setText(info)
        dialog.show()
    }

    companion object {
        var REQUESTCODE_FROM_ACTIVITY = 1000

        /**
         * Puts all five values into the arguments Bundle that onCreate reads back. The value named
         * status is stored under the key "status".
         */
        fun getInstance(sid: String, classhourid: String, fid: String, status: String, isZuoye: String): JYHomeWorkFragment {
            val fragment = JYHomeWorkFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid)
            bundle.putString("classhourid", classhourid)
            bundle.putString("fid", fid)
            bundle.putString("status", status)
            bundle.putString("isZuoye",isZuoye)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setListener() {
        rView!!.smart_refresh_layout.setOnRefreshListener {
            //作业列表
            homeWorkNet()
        }
        rView!!.uploadMeHomeWork.setOnClickListener {
            // filelist is emptied before the window opens, so setLocalFile starts from a fresh
            // list after the next pick.
            filelist.clear()
            homeWorkWindow!!.setShowBottom(it)
        }
    }

    var homeworkid = ""
    var mstatus = ""

    /**
     * 下载作业的接口
     */
    private fun homeWorkNet() {
        val map = HashMap<String, String>()
        map.put("classhourid", classhourid!!)
        map["sid"] = sid!!
        // Copies the arguments into mstatus and homeworkid at each refresh.
        mstatus = istatus!!
        homeworkid = fid!!
        // The WorkModel result arrives in onSucceedV2 under ZUOYE_LIST. A failure ends the refresh
        // spinner in onFailedV2.
        postUrl(HttpTaskID.ZUOYE_LIST, UrlConfig.ZUOYE_LIST, map, true, true, WorkModel::class.java)
    }

    /**
     * 删除作业
     */
    private fun workdel(id: String) {
        val map = HashMap<String, String>()
        map.put("id", id)
        postUrl(
            HttpTaskID.STUDENT_DELETE_WORK,
            UrlConfig.STUDENT_DELETE_WORK,
            map,
            true,
            true,
            BaseModel::class.java
        )
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if (what == HttpTaskID.ZUOYE_LIST) {
            //作业列表
            val workdata = (modelClass as WorkModel).data
            // The no-data view shows only when the remark is empty and there are no homework
            // files. Student submissions do not affect it.
            if (TextUtils.isEmpty(workdata.remark) && workdata.list.size == 0) {
                rView!!.nodataview.visibility = View.VISIBLE
            } else {
                rView!!.nodataview.visibility = View.GONE
            }
            // The rows are rebuilt on the main thread, where the adapter reads them, and then the
            // adapter is notified. Row order is: line, work files, optional line_M plus remark,
            // line, title, then NO or one row per student work, and finally NO_B.
            Observable.create<Int> {
                listDate.clear()
                listDate.add(HomeWorkAndMe(HomeWorkAndMe.line))
                // Only the last file row gets the extra true flag. For example, with two files, a
                // remark and one submission, the rows are: line, file, file(true), line_M, remark,
                // line, title, meWorkRemark, NO_B, nine rows in all.
                if (workdata.list.size > 0) {
                    for ((i, file) in workdata.list.withIndex()) {
                        if (i < workdata.list.size - 1) {
                            listDate.add(HomeWorkAndMe(HomeWorkAndMe.workFile, file))
                        } else {
                            listDate.add(HomeWorkAndMe(HomeWorkAndMe.workFile, file, true))
                        }
                    }
                }
                if (!TextUtils.isEmpty(workdata.remark)) {
                    listDate.add(HomeWorkAndMe(HomeWorkAndMe.line_M))
                    listDate.add(HomeWorkAndMe(HomeWorkAndMe.workRemark, workdata.remark))
                }
                listDate.add(HomeWorkAndMe(HomeWorkAndMe.line))
                listDate.add(HomeWorkAndMe(HomeWorkAndMe.meWorkTitle))
                if (workdata.student_zuoye.size == 0) {
                    listDate.add(HomeWorkAndMe(HomeWorkAndMe.NO))
                } else {
                    for (work in workdata.student_zuoye) {
                        listDate.add(
                            HomeWorkAndMe(
                                HomeWorkAndMe.meWorkRemark,
                                work.remark,
                                work.create_at,
                                work.id,
                                work.file_info
                            )
                        )
                    }
                }
                listDate.add(HomeWorkAndMe(HomeWorkAndMe.NO_B))
                it.onNext(1)
                it.onComplete()
            }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Int) {
                        adapter!!.notifyDataSetChanged()
                        rView!!.smart_refresh_layout.finishRefresh()
                    }

                    override fun onError(e: Throwable) {
                        ByL.e("异常：" + e.message)
                    }

                    override fun onComplete() {
                    }
                })

        } else if (what == HttpTaskID.STUDENT_DELETE_WORK) {
            //删除作业
            listDate.removeAt(mposition)
            adapter!!.notifyDataSetChanged()
        } else if (what == HttpTaskID.STUDENT_UPLOAD_WORK) {
            //上传作业
            if (homeWorkWindow!!.isShowing) {
                homeWorkWindow!!.dismiss()
            }
            homeWorkWindow!!.reSet()
            rView!!.smart_refresh_layout.autoRefresh()
        } else if (what == HttpTaskID.UP_TOKEN) {//获取七牛密匙通知,可进行开始上传
            // The loading dialog stays open through the whole upload chain. uploadFile closes it
            // when the last file succeeds or any file fails.
            ByDialogUtil.startDialogLoading(context)
            val upTokenModel = modelClass as UpTokenModel
            // Every uploadFile call in the chain uses this stored token.
            upToken = upTokenModel.data.uptoken
            // Uploads are chained: this starts with localUpFile[upFileCount], which getDataByList
            // sets to 0, and each completion starts the next file.
            uploadFile(localUpFile[upFileCount].fileurl, localUpFile[upFileCount].name, upFileCount)
        }
    }


    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        if (what == HttpTaskID.ZUOYE_LIST) {
            // Only a failed list load needs handling here, to end the refresh animation.
            rView!!.smart_refresh_layout.finishRefresh()
        }
    }

    val REQUEST_CODE_CHOOSE = 23

    var mRemark = ""
    var localUpFile = ArrayList<Uploading>()
    var listUpFile = ArrayList<Uploading>()

    /**
     * 获取选择作业文件
     */
    fun getDataByList() {
        // Each of the three branches below either stops this loading dialog or hands it to the
        // upload flow.
        ByDialogUtil.startDialogLoading(context)
        val dataFm = homeWorkWindow!!.data
        // Clears the state left by an earlier attempt so the new upload starts at index 0 with an
        // empty result list.
        localUpFile.clear()
        listUpFile.clear()
        upFileCount = 0
        mRemark = ""
        // The first item must be a REMARK with text. If its remark is empty the loop stops at
        // once. If the first item is not a REMARK, mRemark stays empty. In both cases nothing is
        // submitted. Only FILE items whose path exists on disk are added.
        for (data in dataFm.withIndex()) {
            if (data.index == 0 && SubmitWork.REMARK == data.value.itemType) {
                if (!TextUtils.isEmpty(data.value.remark)) {
                    mRemark = data.value.remark
                } else {
                    break
                }
            }
            if (SubmitWork.FILE == data.value.itemType) {
                if (File(data.value.path).exists()) {
                    ByL.e("选择文件：${data.value.path}")
                    localUpFile.add(
                        Uploading(
                            File(data.value.path).name,
                            data.value.path
                        )
                    )
                }
            }
        }

        // With no remark, only the loading dialog is closed. With a remark and files, an upload
        // token is fetched first. With a remark and no files, the remark is posted with an empty
        // fileinfo.
        if (TextUtils.isEmpty(mRemark)) {
            ByDialogUtil.stopDialogLoading(context)
        } else if (localUpFile.size > 0) {
            getUpToken()
        } else {
            uploadWorkNet("")
        }
    }

    /**
     * 上传文件
     */
    fun uploadFile(path: String, name: String, indexLocal: Int) {
        // Timeouts are in seconds: 10 to connect and 60 to wait for the server's response.
        val config = Configuration.Builder()
            .connectTimeout(10) // 链接超时
            .responseTimeout(60) // 服务器响应超时
            .build()
        if (uploadManager == null) {
            uploadManager = UploadManager(config, 3)
        }
        // The progress handler only logs the percentage and does not update the UI.
        val options = UploadOptions(null, null, true,
            UpProgressHandler { key, percent -> ByL.e("上传进度", "percent:$percent") },
            null)
        val file = File(path)
        // The extension is the text after the last dot, for example "pdf" for ".../a.pdf".
        val exte = path.substring(path.lastIndexOf(".") + 1, path.length)
        //创建七牛存储路径
        val today = ByDateUtil.getCurrentDate("yyyy/MM/dd")
        // 存储文件的路径 和 名称
        val ytqName = file.name + System.currentTimeMillis()
        // For a.pdf the key is today's yyyy/MM/dd folder, then a millisecond timestamp folder,
        // then "a.pdf" followed by a timestamp and ".pdf". The two currentTimeMillis calls can
        // return different values.
        val fileReoulstFilePath = today + "/" + System.currentTimeMillis() + "/" + ytqName + "." + exte
        uploadManager!!.put(file,
            fileReoulstFilePath,
            upToken,
            object : UpCompletionHandler {
                override fun complete(key: String?,
                                      info: ResponseInfo?,
                                      jsonObject: JSONObject?) {
                    //上传成功，得到返回值
                    val time2 = System.currentTimeMillis()
                    // With three files: the token reply uploads index 0, and each success raises
                    // upFileCount and uploads the next file. When the count reaches 3, the loading
                    // dialog closes and the paths are posted.
                    if (info!!.isOK) {
                        try {
                            // The server's key is stored with a leading slash, paired with the
                            // local file name.
                            val s = "/" + jsonObject!!.getString("key")
                            listUpFile.add(Uploading(name, s))
                            upFileCount++
                            if (upFileCount < localUpFile.size) {
                                uploadFile(localUpFile[upFileCount].fileurl, localUpFile[upFileCount].name, upFileCount)
                            } else {
                                ByDialogUtil.stopDialogLoading(context)
                                // listUpFile is turned into JSON with one name and path entry per
                                // uploaded file and sent as fileinfo.
                                val json = Gson().toJson(listUpFile)
                                ByL.e("toJson:$json")
                                upFileCount = 0
                                uploadWorkNet(json)
                            }

                        } catch (e: JSONException) {
                            ByDialogUtil.stopDialogLoading(context)
                            showToastFiled("上传失败！")
                        }
                    } else {
                        // A failed file ends the chain, and later files are not tried. Paths
                        // already collected stay in listUpFile until the next getDataByList clears
                        // them.
                        ByDialogUtil.stopDialogLoading(context)
                        showToastFiled("上传失败！")
                    }
                }
            }, options)
    }

    /**
     * fileinfo is the JSON list of uploaded files, or "" when only a remark is sent. The success
     * handler closes the window and refreshes the list.
     */
    private fun uploadWorkNet(fileinfo: String) {
        val map = HashMap<String, String>()
        map["id"] = fid!!
        map["sid"] = sid!!
        map["fileinfo"] = fileinfo
        map["remark"] = mRemark
        postUrl(
            HttpTaskID.STUDENT_UPLOAD_WORK, UrlConfig.STUDENT_UPLOAD_WORK, map,
            true, true, BaseModel::class.java
        )
    }

    var upToken = ""

    /**
     * 获取七牛上传密匙
     */
    private fun getUpToken() {
        val map = HashMap<String, String>()
        postUrl(HttpTaskID.UP_TOKEN, UrlConfig.UP_TOKEN, map, false, false, UpTokenModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed picker leaves the window's current files unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CODE_CHOOSE) {
            // The picker returns its choices under "extra_result_selection". Only their absolute
            // paths are passed on.
            val essFiles: ArrayList<EssFile> = data!!.getParcelableArrayListExtra("extra_result_selection")
            val list = arrayListOf<String>()
            for (file in essFiles) {
                list.add(file.absolutePath)
            }
            setLocalFile(list)
        }
    }

    var filelist: ArrayList<SubmitWork> = arrayListOf()
    /**
     * 刷新选择的文件集合
     */
    fun setLocalFile(locallit: ArrayList<String>) {
        ByL.e("遍历前文件的数量" + locallit.size)
        //显示文件
        filelist.clear()
        for (f in locallit) {
            val work = SubmitWork(SubmitWork.FILE)
            work.path = f
            filelist.add(work)
        }
        ByL.e("遍历后文件的数量" + filelist.size)
        ByL.e("添加文件的数量" + filelist.size)

        homeWorkWindow!!.setListData(filelist)
    }

}
