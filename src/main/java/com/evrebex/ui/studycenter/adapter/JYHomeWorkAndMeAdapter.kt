/*
 * Binds a mixed list of homework rows: assignment files, the assignment remark, the student's own
 * submissions with a nested file list, and rows that only show a layout. Each file row, outer or
 * nested, goes through goInfo. goInfo takes a lowercase extension from the last segment of the
 * file URL, picks an icon from it, and attaches a click listener that starts the viewer activity
 * for that extension. The init block resolves themed icons once, and convert relies on them being
 * set. Delete taps on submission rows only take effect after setOnDelListener has supplied a
 * listener.
 */
package com.evrebex.ui.studycenter.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.studycenter.activity.JYOpenFileActivity
import com.evrebex.ui.studycenter.activity.JYOpenPDFActivity
import com.evrebex.ui.studycenter.activity.JYPlayerActivity
import com.evrebex.ui.studycenter.activity.JYPlayerMp3Activity
import com.evrebex.ui.studycenter.bean.HomeWorkAndMe
import com.evrebex.ui.studycenter.bean.StudentWorkData
import com.evrebex.ui.studycenter.model.OnDelListener
import com.yanzhenjie.album.AlbumFile
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * The msource and isWork arguments are not used for binding; they are only copied into the extras
 * of every viewer launch that goInfo makes.
 */
class JYHomeWorkAndMeAdapter(context: Context, data: List<HomeWorkAndMe>, msource: Int, isWork: Boolean) :
    BaseMultiItemQuickAdapter<HomeWorkAndMe, BaseViewHolder>(data) {
    var onDel: OnDelListener? = null
    var context: Context = context
    var mAlbumFiles: ArrayList<AlbumFile> = ArrayList()
    /**
     * Holds the decimal text of msource, so 3 becomes "3", and is sent as the "source" extra
     * whatever the file type.
     */
    var source: String = msource.toString()
    var isWork: Boolean = isWork
    var iconRightArrow: Int? = null
    var iconZuoye: Int? = null
    /**
     * openOffice is put in front of the URL for .doc, .docx, .xls and .xlsx, and openPDF for .pdf.
     * Both start empty, so the "url" extra equals the raw file URL unless a caller assigns them
     * before rows are tapped.
     */
    var openOffice: String = ""
    var openPDF: String = ""

    init {
        // The index of each attribute in this array is the index read below: 0 is the right arrow
        // and 1 is the remark icon.
        val array =
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_icon_right_arrow, R.attr.icon_icon_zuoye))
        // If the current theme does not define the attribute, the mipmap given as the default is
        // used instead.
        iconRightArrow = array.getResourceId(0, R.mipmap.icon_right_arrow)
        iconZuoye = array.getResourceId(1, R.mipmap.icon_zuoye)
        // The typed array must be recycled, and only after both ids have been read from it.
        array.recycle()
        // Each itemType value from HomeWorkAndMe is paired with its layout here, and the when in
        // convert branches on the same eight types. A new row type needs both a registration here
        // and a branch there.
        addItemType(HomeWorkAndMe.workFile, R.layout.ad_workfile)
        addItemType(HomeWorkAndMe.workRemark, R.layout.ad_workremark)
        addItemType(HomeWorkAndMe.meWorkTitle, R.layout.ad_meworktitle)
        addItemType(HomeWorkAndMe.meWorkRemark, R.layout.ad_meworkremark)
        addItemType(HomeWorkAndMe.line, R.layout.ad_line)
        addItemType(HomeWorkAndMe.line_M, R.layout.ad_line_m)
        addItemType(HomeWorkAndMe.NO, R.layout.ad_noupload)
        addItemType(HomeWorkAndMe.NO_B, R.layout.ad_line_b)
    }

    /**
     * The item is assumed non-null; a null entry in the data list would throw at the !! below.
     */
    override fun convert(helper: BaseViewHolder, item: HomeWorkAndMe?) {
        when (item!!.itemType) {
            HomeWorkAndMe.workFile -> {
                // Two spellings of the name field are checked, and the later one wins when both
                // are filled. With file_name "a.pdf" and filename "b.doc", the row shows "b.doc".
                var mfilename = ""
                if (!TextUtils.isEmpty(item.workFile.file_name)) {
                    mfilename = item.workFile.file_name
                }
                if (!TextUtils.isEmpty(item.workFile.filename)) {
                    mfilename = item.workFile.filename
                }

                // The URL follows the same rule: fileurl overrides file_url when both are
                // non-empty, and both empty leaves "", so the row cannot be opened.
                var fileUrl = ""
                if (!TextUtils.isEmpty(item.workFile.file_url)) {
                    fileUrl = item.workFile.file_url
                }
                if (!TextUtils.isEmpty(item.workFile.fileurl)) {
                    fileUrl = item.workFile.fileurl
                }

                helper.setText(R.id.filename, mfilename)
                val iconRight = helper.getView<ImageView>(R.id.iconRight)
                val lineView = helper.getView<View>(R.id.lineView)
                ByImageLoaderUtils.getInstance().displayIMG(iconRightArrow!!, iconRight, context)
                val filetype = helper.getView<ImageView>(R.id.filetype)
                val workitem = helper.getView<RelativeLayout>(R.id.workitem)
                //mid, mfid, is_shouchang
                var mid = ""
                var mfid = ""
                // The collect flag defaults to "1" when is_shoucang is empty; submission files in
                // the nested list always pass "2" instead.
                var getis_shouchang = "1"
                if (!TextUtils.isEmpty(item.workFile.id)) {
                    mid = item.workFile.id
                }
                if (!TextUtils.isEmpty(item.workFile.file_id)) {
                    mfid = item.workFile.file_id
                }
                if (!TextUtils.isEmpty(item.workFile.is_shoucang)) {
                    getis_shouchang = item.workFile.is_shoucang
                }
                // goInfo is called on every bind, so a recycled row view gets a new icon and click
                // listener and keeps nothing from its previous item.
                goInfo(workitem, filetype, mfilename, fileUrl, mid, mfid, getis_shouchang)
                // A true onLine hides this row's divider and false shows it; the view is set both
                // ways because it may be reused.
                if (item.onLine) {
                    lineView.visibility = View.GONE
                } else {
                    lineView.visibility = View.VISIBLE
                }
            }
            HomeWorkAndMe.workRemark -> {
                val remarkImg = helper.getView<ImageView>(R.id.remarkImg)
                // Newlines are removed rather than replaced with spaces, so "line one\nline two"
                // shows as "line oneline two".
                helper.setText(R.id.remark, item.getRemark().replace("\n", ""))
                ByImageLoaderUtils.getInstance().displayIMG(iconZuoye!!, remarkImg, context)
            }
            HomeWorkAndMe.meWorkTitle -> {
            }
            HomeWorkAndMe.meWorkRemark -> {
                helper.setText(R.id.meremark, item.getRemark())
                helper.setText(R.id.create_at, item.uploadTime)
                val filelist = helper.getView<RecyclerView>(R.id.filelist)
                val del_icon = helper.getView<ImageView>(R.id.del_icon)
                // helper.layoutPosition is read when the tap happens, so the position reported
                // reflects later inserts or removals, while the id comes from the item bound here.
                helper.getView<RelativeLayout>(R.id.delviews).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (onDel != null) onDel!!.onDel(helper.layoutPosition, item.getid())
                    }
                })
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_del_zuoye, del_icon, context)
                // Each bind creates a new layout manager and a new inner adapter for the nested
                // list, built from this item's student works.
                filelist.layoutManager = LinearLayoutManager(mContext)
                filelist.setHasFixedSize(true)
                // Nested scrolling is turned off so the inner list does not scroll on its own
                // inside the outer list's scrolling.
                filelist.isNestedScrollingEnabled = false
                val commonAdapter =
                    object : CommonAdapter<StudentWorkData>(
                        mContext,
                        R.layout.ad_meworkfile,
                        item.getStudentWorks()
                    ) {
                        // Inner rows take the URL only from fileurl, with none of the fallback
                        // fields used for assignment files.
                        override fun convert(holder: ViewHolder?, infoData: StudentWorkData?, position: Int) {
                            val filename = holder!!.getView<TextView>(R.id.filename)
                            filename.text = infoData!!.name

                            val fileUrl = infoData.fileurl

                            val filetype = holder.getView<ImageView>(R.id.filetype)
                            val workitem = holder.getView<RelativeLayout>(R.id.workitem)
                            //mid, mfid, is_shouchang
                            val mid = ""
                            val mfid = ""
                            val getis_shouchang = "2"

                            goInfo(workitem, filetype, infoData.name, fileUrl, mid, mfid, getis_shouchang)
                        }

                    }
                //                文件的点击
                filelist.adapter = commonAdapter
            }
            HomeWorkAndMe.line -> {
            }
            HomeWorkAndMe.line_M -> {
            }
            HomeWorkAndMe.NO -> {
            }
            HomeWorkAndMe.NO_B -> {
            }
        }
    }

    fun setOnDelListener(onDel: OnDelListener) {
        this.onDel = onDel
    }

    /**
     * Gives a file row its type icon and opening behaviour. nfilename is worked out once per call,
     * and the click listener captures that value and every argument, then reads source, isWork and
     * the two prefixes when the tap happens.
     */
    fun goInfo(
        workitem: RelativeLayout,
        filetype: ImageView,
        nFileName: String,
        fileUrl: String,
        mid: String,
        mfid: String,
        isCollect: String
    ) {
        // This stays null when fileUrl is empty; null matches no case below, so the row gets the
        // doc icon, and the click handler returns early.
        var nfilename: String? = null
        if (!TextUtils.isEmpty(fileUrl)) {
            // Only the text after the last '/' is used, e.g. "files/2/Report.PDF" gives
            // "Report.PDF". A URL ending in '/' gives "", which skips the block below and matches
            // no case.
            nfilename = fileUrl.substring(fileUrl.lastIndexOf('/') + 1)
            if (!TextUtils.isEmpty(nfilename)) {
                // Lowercasing makes the match ignore case, e.g. "Report.PDF" becomes "report.pdf"
                // and then ".pdf".
                nfilename = nfilename?.toLowerCase()
                // keep the whole name when it has no extension
                val dotIndex = nfilename!!.lastIndexOf('.')
                // A name with no dot, such as "readme", is left whole and matches no extension, so
                // it shows the doc icon and cannot be opened. Text after the extension, as in
                // "a.pdf?x=1", is kept, gives ".pdf?x=1", and likewise matches nothing.
                if (dotIndex >= 0) {
                    nfilename = nfilename?.substring(dotIndex)!!
                }
            }
        }


        // Spreadsheets and unknown types share the doc icon, and .wav shares the video icon.
        when (nfilename) {
            ".docx" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
            }
            ".xlsx" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
            }
            ".doc" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
            }
            ".pdf" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_pdf, filetype, context)
            }
            ".xls" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
            }
            ".mp3" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_mp3, filetype, context)
            }
            ".mp4" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_mp4, filetype, context)
            }
            ".wav" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_mp4, filetype, context)

            }
            ".png", ".jpeg", ".jpg" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_jpg, filetype, context)

            }
            else -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
            }
        }
        // Setting a listener replaces any one left on this view from an earlier bind.
        workitem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
//                点击打开文件
                if (TextUtils.isEmpty(fileUrl)) {
                    return
                }
                // This when has no else branch, so a tap on a file whose extension is not listed
                // starts nothing.
                when (nfilename) {
                    ".doc" -> {
                        // Word and Excel files go to JYOpenPDFActivity with the openOffice prefix;
                        // all four branches pass the same extras.
                        context.startActivity(
                            Intent(context, JYOpenPDFActivity::class.java)
                                .putExtra("url", openOffice + fileUrl)
                                .putExtra("titlename", nFileName)
                                .putExtra("isCollect", isCollect)
                                .putExtra("fileurl", fileUrl)
                                .putExtra("source", source)
                                .putExtra("id", mid)
                                .putExtra("fid", mfid)
                                .putExtra("isWork", isWork)
                        )
                    }
                    ".docx" -> {
                        context.startActivity(
                            Intent(context, JYOpenPDFActivity::class.java)
                                .putExtra("url", openOffice + fileUrl)
                                .putExtra("titlename", nFileName)
                                .putExtra("isCollect", isCollect)
                                .putExtra("fileurl", fileUrl)
                                .putExtra("source", source)
                                .putExtra("id", mid)
                                .putExtra("fid", mfid)
                                .putExtra("isWork", isWork)
                        )
                    }

                    ".xls" -> {
                        context.startActivity(
                            Intent(context, JYOpenPDFActivity::class.java)
                                .putExtra("url", openOffice + fileUrl)
                                .putExtra("titlename", nFileName)
                                .putExtra("isCollect", isCollect)
                                .putExtra("fileurl", fileUrl)
                                .putExtra("source", source)
                                .putExtra("id", mid)
                                .putExtra("fid", mfid)
                                .putExtra("isWork", isWork)
                        )
                    }
                    ".xlsx" -> {
                        context.startActivity(
                            Intent(context, JYOpenPDFActivity::class.java)
                                .putExtra("url", openOffice + fileUrl)
                                .putExtra("titlename", nFileName)
                                .putExtra("isCollect", isCollect)
                                .putExtra("fileurl", fileUrl)
                                .putExtra("source", source)
                                .putExtra("id", mid)
                                .putExtra("fid", mfid)
                                .putExtra("isWork", isWork)
                        )
                    }
                    ".pdf" -> {
                        // PDF files go to the same activity but take the openPDF prefix instead of
                        // openOffice.
                        context.startActivity(
                            Intent(context, JYOpenPDFActivity::class.java)
                                .putExtra("url", openPDF + fileUrl)
                                .putExtra("titlename", nFileName)
                                .putExtra("isCollect", isCollect)
                                .putExtra("fileurl", fileUrl)
                                .putExtra("source", source)
                                .putExtra("id", mid)
                                .putExtra("fid", mfid)
                                .putExtra("isWork", isWork)
                        )
                    }
                    ".mp3" -> {
                        // Audio in .mp3 goes to JYPlayerMp3Activity with the raw URL and no
                        // prefix.
                        context.startActivity(
                            Intent(context, JYPlayerMp3Activity::class.java)
                                .putExtra("url", fileUrl)
                                .putExtra("titlename", nFileName)
                                .putExtra("isCollect", isCollect)
                                .putExtra("fileurl", fileUrl)
                                .putExtra("source", source)
                                .putExtra("id", mid)
                                .putExtra("fid", mfid)
                                .putExtra("isWork", isWork)
                        )
                    }
                    ".mp4" -> {
                        // Both .mp4 and .wav open in JYPlayerActivity with the raw URL, so .wav
                        // does not use the mp3 player.
                        context.startActivity(
                            Intent(context, JYPlayerActivity::class.java)
                                .putExtra("url", fileUrl)
                                .putExtra("titlename", nFileName)
                                .putExtra("isCollect", isCollect)
                                .putExtra("fileurl", fileUrl)
                                .putExtra("source", source)
                                .putExtra("id", mid)
                                .putExtra("fid", mfid)
                                .putExtra("isWork", isWork)
                        )
                        // The extension, URL, ids and collect flag are logged only in this branch,
                        // after the launch has been requested.
                        ByL.e(
                            "mfilename:" + nfilename + "  fileUrl:" + fileUrl +
                                    "  mid:" + mid +
                                    "  mfid:" + mfid +
                                    "  is_shouchang:" + isCollect
                        )
                    }
                    ".wav" -> {
                        context.startActivity(
                            Intent(context, JYPlayerActivity::class.java)
                                .putExtra("url", fileUrl)
                                .putExtra("titlename", nFileName)
                                .putExtra("isCollect", isCollect)
                                .putExtra("fileurl", fileUrl)
                                .putExtra("source", source)
                                .putExtra("id", mid)
                                .putExtra("fid", mfid)
                                .putExtra("isWork", isWork)
                        )
                    }
                    ".png", ".jpeg", ".jpg" -> {
                        // The three image extensions open in JYOpenFileActivity with the raw URL
                        // as "url".
                        context.startActivity(
                            Intent(context, JYOpenFileActivity::class.java)
                                .putExtra("url", fileUrl)
                                .putExtra("titlename", nFileName)
                                .putExtra("isCollect", isCollect)
                                .putExtra("fileurl", fileUrl)
                                .putExtra("source", source)
                                .putExtra("id", mid)
                                .putExtra("fid", mfid)
                                .putExtra("isWork", isWork)
                        )
                    }
                }
            }
        })
    }
}
