/*
 * Shows a document, given as a URL or local path in the intent, inside a TbsReaderView, and lets
 * the user toggle a favourite flag over the network. onCreate loads the layout, then
 * setDefaultView reads the intent extras, sets the themed icons, adds the reader view and calls
 * initTBS. initTBS either downloads a remote file with Kalle into an app folder or opens a local
 * path directly through displayFile. The favourite state lives in type: each successful
 * STUDENT_SHOUCANG response flips it, swaps the icon and posts an EventBus message chosen by the
 * "source" extra. onDestroy cancels any download, stops the reader and deletes the download
 * folder.
 */
package com.evrebex.ui.studycenter.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import co.zenlenix.utils.ByFileUtils
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.zenlenix.utils.ByToastUtil
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.global.BusConfig
import com.tencent.smtt.sdk.TbsReaderView
import com.yanzhenjie.kalle.Canceller
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.download.Download

import java.io.File
import java.sql.SQLException
import java.util.HashMap

import kotlinx.android.synthetic.main.a_opentbs.*

class JYOpenPDFActivity : JYActivityBase(), TbsReaderView.ReaderCallback {

    private var mFileUrl: String = ""
    private var mFileName: String? = null
    private var mTbsReaderView: TbsReaderView? = null  // 展示x5内核pdf
    private var download: Canceller? = null

    // Read once from the "isCollect" extra, then flipped after each successful favourite request;
    // defaultStatus shows the filled icon for any value other than 0.
    var type = 0 // 0 没有收藏 1收藏 2不显示收藏按钮
    // Resolved from theme attributes in setDefaultView; they must be set before defaultStatus or
    // onSucceedV2 run, since both dereference them with !!.
    var iconDetailIconShoucangN: Int? = null
    var iconDetailIconShoucangP: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.a_opentbs)
        setDefaultView()
        setListener()
    }

    /**
     * 初始化view 加载view
     */

    fun setDefaultView() {
        // 获取传递过来的数据
        mFileUrl = intent.getStringExtra("url")
        setRemoveTitle()
        titlename.text = intent.getStringExtra("titlename")
        // The indexes passed to getResourceId follow the order of this attribute array, and each
        // falls back to a mipmap default when the theme leaves it unset.
        var typearrays = getContext()!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_nav_back, R.attr.icon_detail_icon_shoucang_n, R.attr.icon_detail_icon_shoucang_p))
        val iconBack = typearrays.getResourceId(0, R.mipmap.nav_back)
        iconDetailIconShoucangN = typearrays.getResourceId(1, R.mipmap.detail_icon_shoucang_n)
        iconDetailIconShoucangP = typearrays.getResourceId(2, R.mipmap.detail_icon_shoucang_p)
        typearrays.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(iconBack, back, getContext()!!)
        // Sizes the status bar spacer view to the system status bar height.
        var lp = statubar.layoutParams
        lp.height = getStatusBarHeight()
        statubar.layoutParams = lp
        var iscollect = intent.getStringExtra("isCollect")
        type = iscollect.toInt()
        if (type == 2) {
            sevice.visibility = View.GONE
        } else {
            sevice.visibility = View.VISIBLE
        }
        // Must run after type is parsed, because it picks the icon from type.
        defaultStatus()

        // 增加tbs pdf阅读器
        mTbsReaderView = TbsReaderView(this, this)
        rootv.addView(mTbsReaderView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        // This must be set before initTBS, because displayFile takes the format from mFileName.
        mFileName = parseName(mFileUrl)

        initTBS()
    }

    fun initTBS() {
        reload.visibility = View.GONE
        if (mFileUrl.startsWith("http")) {
            startDownload()
        } else {
            displayFile(mFileUrl)
        }
    }

    /***
     * 显示pdf默认状态 收藏0 已收藏状态 1
     */
    fun defaultStatus() {
        if (type == 0) {
            ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangN!!, sevice, getContext()!!)
        } else {
            ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangP!!, sevice, getContext()!!)
        }
    }

    /**
     * 点击事件
     */
    fun setListener() {
        back.setOnClickListener { onBackPressed() }
        sevice.setOnClickListener {
            collectNet()
        }

        reload.setOnClickListener {
            initTBS()
        }
    }

    /**
     * 收藏接口
     */
    private fun collectNet() {
        var params = HashMap<String, String>()
        // file_id comes from "fid" for non-work items and for work items with source "2", and from
        // "id" for other work items; type sends the raw source string.
        params["sid"] = getLoginUserInfo()!!.default_sid
        var isWork = intent.getBooleanExtra("isWork", false)
        var source = intent.getStringExtra("source")
        params["file_id"] = if (isWork) {
            if (source == "2") {
                intent.getStringExtra("fid")
            } else {
                intent.getStringExtra("id")
            }
        } else {
            intent.getStringExtra("fid")
        }

        params["type"] = source
        postUrl(HttpTaskID.STUDENT_SHOUCANG, UrlConfig.STUDENT_SHOUCANG, params, true, true, BaseModel::class.java)
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        // 收藏
        if (what == HttpTaskID.STUDENT_SHOUCANG) {
            // The request sends no target state, so each success just flips the local flag: 0
            // becomes 1 with the filled icon, and any other value becomes 0 with the empty icon.
            if (type == 0) {
                type = 1
                ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangP!!, sevice, getContext()!!)
            } else {
                type = 0
                ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangN!!, sevice, getContext()!!)
            }

            // 按来源发送收藏状态变化消息
            if (intent.getStringExtra("source") == "1") {
                // Source "1" posts REFRESH_WORK, "2" posts REFRESH_ZL and "3" posts REFRESH_EX;
                // any other source posts nothing.
                val message = android.os.Message()
                message.what = BusConfig.REFRESH_WORK
                org.greenrobot.eventbus.EventBus.getDefault().post(message)
            } else if (intent.getStringExtra("source") == "2") {
                val message = android.os.Message()
                message.what = BusConfig.REFRESH_ZL
                org.greenrobot.eventbus.EventBus.getDefault().post(message)
            } else if (intent.getStringExtra("source") == "3") {
                val message = android.os.Message()
                message.what = BusConfig.REFRESH_EX
                org.greenrobot.eventbus.EventBus.getDefault().post(message)
            }

        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        // On failure, type and the icon stay as they were.
        if (what == HttpTaskID.STUDENT_SHOUCANG) {
        }
    }

    /***
     * @description: 使用TBS打开pdf
     * @param: path 文件路径 filePath + filename
     */
    private fun displayFile(path: String) {
        // Both the local path and the download path end here, so the progress views are hidden
        // first.
        progressBar.visibility = View.GONE
        load.visibility = View.GONE
        try {
            val bundle = Bundle()
            bundle.putString("filePath", "${path}")
            bundle.putString("tempPath", ByFileUtils.getAppPath())
            // The format comes from the name parsed from the URL, not from the downloaded path:
            // "report.pdf" gives "pdf", and a name with no "." is passed whole. The file opens
            // only when preOpen accepts that format; otherwise nothing is shown, and if an
            // exception is thrown, a message and the reload view are.
            if (mTbsReaderView!!.preOpen(parseFormat(mFileName!!), false)) {
                mTbsReaderView!!.openFile(bundle)
            }
        } catch (ex: Exception) {
            ByToastUtil.showShort(getContext(), "文件打开失败")
            reload.visibility = View.VISIBLE
        }
    }

    /***
     * @description: 获取路径后缀名 doc ppt
     * @param: fileName
     */
    private fun parseFormat(fileName: String) = fileName.substring(fileName.lastIndexOf(".") + 1)

    /***
     * @description: 获取路径中的文件名称
     * @param: url
     */
    private fun parseName(url: String): String {
        var fileName: String? = null
        try {
            fileName = url.substring(url.lastIndexOf("/") + 1)
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis().toString()
            }
        }
        return fileName!!
    }

    /***
     * @description: 启动下载
     */
    private fun startDownload() {
        // 启动下载
        progressBar.visibility = View.VISIBLE // 加载
        load.visibility = View.VISIBLE
        // Files go under the "filetmp" folder that onDestroy removes. The returned Canceller is
        // kept so onDestroy can stop an unfinished download.
        download = Kalle.Download.get(mFileUrl).directory(ByFileUtils.getAppPath() + "filetmp")
                .onProgress(object : Download.ProgressBar {
                    override fun onProgress(progress: Int, byteCount: Long, speed: Long) {
                        ByL.e("文件下载" + progress)
                        // Shows the percentage reported by Kalle in the loading text.
                        load.setText("正在加载" + progress + "%")
                    }
                })
                .perform(object : com.yanzhenjie.kalle.download.Callback {
                    override fun onFinish(path: String?) {
                        ByL.e("文件下载完成" + path!!)
                        // Receives the path where the file was saved, which is opened in place of
                        // the URL.
                        displayFile(path)
                    }

                    override fun onException(e: java.lang.Exception?) {
                        ByToastUtil.showShort(getContext(), "文件打开失败")
                        progressBar.visibility = View.GONE
                        load.visibility = View.GONE
                        reload.visibility = View.VISIBLE
                        // A failed download closes the activity instead of waiting for a reload
                        // tap.
                        finish()
                    }

                    override fun onStart() {
                        ByL.e("文件开始下载")
                    }

                    override fun onCancel() {
                    }

                    override fun onEnd() {
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A running download is cancelled and the reader stopped, then the download folder is
        // removed.
        download?.cancel()
        // Set in setDefaultView during onCreate, so it is non-null for any activity that finished
        // onCreate.
        mTbsReaderView!!.onStop()
        ByFileUtils.getRemoveFolder(File(ByFileUtils.getAppPath() + "filetmp"))
    }

    // Reader actions are ignored.
    override fun onCallBackAction(actionType: Int, args: Any, result: Any) {
    }
}
