/*
 * Binds the rows of a homework submission list: a remark editor with a live character counter, a
 * title row and one row per attached file. Each file row goes through goInfo. It takes the
 * lowercased extension from the path, shows an icon for it and sets a click listener that opens a
 * preview or player activity. The fields openOffice, openPDF, source and isWork are read inside
 * that listener, so changing them after binding affects the next click. Typing writes the remark
 * back into its SubmitWork item. Deleting a file row removes it from the shared data list and
 * rebinds every row.
 */
package com.evrebex.ui.studycenter.adapter

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.studycenter.activity.JYOpenFileActivity
import com.evrebex.ui.studycenter.activity.JYOpenPDFActivity
import com.evrebex.ui.studycenter.activity.JYPlayerActivity
import com.evrebex.ui.studycenter.activity.JYPlayerMp3Activity
import com.evrebex.ui.studycenter.bean.SubmitWork

import java.io.File

/*
* 描述     提交作业
*  */
class JYSubmitWorkAdapter(context: Context, data: MutableList<SubmitWork>) : BaseMultiItemQuickAdapter<SubmitWork, BaseViewHolder>(data) {
    /**
     * Used both to load icons and to start the preview activities; startActivity is called on it
     * with no extra intent flags, so it is expected to be an Activity context.
     */
    var context = context
    /**
     * Prefix joined to the file URL for .doc, .docx, .xls and .xlsx previews only; while it stays
     * empty the URL passes through unchanged.
     */
    var openOffice = ""
    /**
     * Prefix joined to the file URL for .pdf previews only, in the same way as openOffice.
     */
    var openPDF = ""
    /**
     * Sent as the "source" extra with every launched activity, whatever the file type.
     */
    var source = "1"
    /**
     * Sent as the "isWork" boolean extra with every launched activity.
     */
    var isWork = false

    /**
     * Registers one layout per SubmitWork item type; convert below branches on the same three
     * constants.
     */
    init {
        addItemType(SubmitWork.REMARK, R.layout.ad_workeditremark)
        addItemType(SubmitWork.FILE_T, R.layout.ad_workedittitle)
        addItemType(SubmitWork.FILE, R.layout.ad_workeditfile)
    }

    /**
     * The item is force-unwrapped, so a null item throws here instead of binding an empty row.
     */
    override fun convert(helper: BaseViewHolder, item: SubmitWork?) {
        when (item!!.itemType) {
            SubmitWork.REMARK -> {
                val remark = helper.getView<EditText>(R.id.remark)
                val conut = helper.getView<TextView>(R.id.conut)
                // The watcher copies every edit into the item itself, so the typed remark lives in
                // the data list and can be read from there after the view is recycled.
                remark.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // For 12 typed characters the counter shows "12/300". The 300 is only
                        // displayed here; this code does not stop longer input.
                        conut.text = "${s!!.length}/300"
                        item.remark = s.toString()
                    }

                })
                // This runs after the listener is attached, so setText fires onTextChanged at
                // once, which fills in the counter for the stored remark and writes the same text
                // back into item.remark.
                remark.setText(item.remark)

            }

            // The title row needs no binding; its content comes entirely from its layout.
            SubmitWork.FILE_T -> {

            }

            SubmitWork.FILE -> {
                val fileType = helper.getView<ImageView>(R.id.filetype)
                val fileName = helper.getView<TextView>(R.id.filename)
                val del = helper.getView<ImageView>(R.id.del)
                val workitem = helper.getView<RelativeLayout>(R.id.workitem)

                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_del, del, context)
                del.setOnClickListener {
                    // The index is the holder's layout position, which also counts the remark and
                    // title rows because they sit in the same data list. notifyDataSetChanged then
                    // rebinds every row rather than animating one removal.
                    data.removeAt(helper.layoutPosition)
                    notifyDataSetChanged()
                }

                // item.path is treated as a file path here; only its last segment is used, for the
                // visible name.
                val file = File(item.path)
                fileName.text = file.name
                val substring = if (file.name.contains(".")) file.name.substring(file.name.lastIndexOf(".")) else ""

                // Submission files send empty id and fid extras and an isCollect value of "2" on
                // every click.
                goInfo(workitem, fileType, file.name, item.path, "", "", "2")
            }

        }

    }

    /*
   * 判断文件类型跳转不同预览类
   * */
    fun goInfo(
        workitem: RelativeLayout,
        filetype: ImageView,
        nFileName: String,
        fileUrl: String,
        mid: String,
        mfid: String,
        isCollect: String
    ) {
        // Stays null when fileUrl is empty; the icon then falls to the default branch and the
        // click handler returns early.
        var mfilename: String? = null
        if (!TextUtils.isEmpty(fileUrl)){
            // For "/sd/Report.DOCX" this gives "Report.DOCX". With no slash at all, lastIndexOf
            // returns -1, so the substring starts at 0 and the whole string is kept.
            mfilename = fileUrl.substring(fileUrl.lastIndexOf('/')+1)

            // A URL ending in "/" leaves an empty name, which skips lowercasing and later matches
            // only the default icon.
            if (!TextUtils.isEmpty(mfilename)){
                mfilename = mfilename!!.toLowerCase()
                // 没有后缀名时保留文件名，按默认类型处理
                if (mfilename!!.contains('.')) {
                    // "Report.docx" becomes ".docx", and "a.tar.gz" becomes ".gz" because only the
                    // last dot counts. A name without a dot, such as "notes", is kept whole.
                    mfilename = mfilename!!.substring(mfilename!!.lastIndexOf('.'))
                }
            }

        }
        // The lowercasing above lets ".JPG" and ".jpg" match the same case. Images share the jpg
        // icon. Office formats and any unmatched name share the doc icon, and .wav and .mp4 share
        // the mp4 icon.
        when (mfilename) {
            ".doc" -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_doc, filetype, context)
            }
            ".pdf" ->{
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_pdf, filetype, context)
            }
            ".jpg" -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_jpg, filetype, context)
            }
            ".png" -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_jpg, filetype, context)
            }
            ".docx" ->{
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_doc, filetype, context)
            }

            ".xls" -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_doc, filetype, context)
            }

            ".xlsx" -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_doc, filetype, context)
            }

            ".mp3" -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_mp3, filetype, context)
            }

            ".wav" -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_mp4, filetype, context)
            }

            ".mp4" -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_mp4, filetype, context)
            }

            ".jpeg" -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_jpg, filetype, context)
            }
            else -> {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.icon_doc, filetype, context)

            }

        }

        // setOnClickListener replaces any listener left from an earlier bind of a recycled row.
        // The lambda captures this bind's fileUrl and mfilename.
        workitem.setOnClickListener {
            if (TextUtils.isEmpty(fileUrl)) {
                return@setOnClickListener
            }
            // There is no else branch, so a file whose extension matches none of these cases, such
            // as "notes" or ".gz", shows the doc icon but does nothing when tapped. Office and PDF
            // files go to the PDF viewer, with the prefixed address in "url" and the raw path in
            // "fileurl". Images go to the file viewer, .mp3 goes to the audio player, and .wav and
            // .mp4 go to the video player, each with the raw path in both extras.
            when (mfilename) {
                ".doc" -> context.startActivity(
                    Intent(context, JYOpenPDFActivity::class.java)
                        .putExtra("url", openOffice + fileUrl)
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".pdf" -> context.startActivity(
                    Intent(
                        context,
                        JYOpenPDFActivity::class.java
                    )
                        .putExtra("url", openPDF + fileUrl)
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".jpg" -> context.startActivity(
                    Intent(context, JYOpenFileActivity::class.java)
                        .putExtra("url", fileUrl.toString())
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".png" -> context.startActivity(
                    Intent(context, JYOpenFileActivity::class.java)
                        .putExtra("url", fileUrl.toString())
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".jpeg" -> context.startActivity(
                    Intent(context, JYOpenFileActivity::class.java)
                        .putExtra("url", fileUrl.toString())
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".docx" -> context.startActivity(
                    Intent(
                        context,
                        JYOpenPDFActivity::class.java
                    )
                        .putExtra("url", openOffice + fileUrl)
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".xls" -> context.startActivity(
                    Intent(context, JYOpenPDFActivity::class.java)
                        .putExtra("url", openOffice + fileUrl)
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".xlsx" -> context.startActivity(
                    Intent(context, JYOpenPDFActivity::class.java)
                        .putExtra("url", openOffice + fileUrl)
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".mp3" -> context.startActivity(
                    Intent(context, JYPlayerMp3Activity::class.java)
                        .putExtra("url", fileUrl)
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".wav" -> context.startActivity(
                    Intent(context, JYPlayerActivity::class.java)
                        .putExtra("url", fileUrl)
                        .putExtra("titlename", nFileName)
                        .putExtra("isCollect", isCollect)
                        .putExtra("fileurl", fileUrl)
                        .putExtra("source", source)
                        .putExtra("id", mid)
                        .putExtra("fid", mfid)
                        .putExtra("isWork", isWork))

                ".mp4" -> {
                    // Video launches pass fileUrl unchanged in both "url" and "fileurl", with no
                    // prefix.
                    context.startActivity(
                        Intent(context, JYPlayerActivity::class.java)
                            .putExtra("url", fileUrl)
                            .putExtra("titlename", nFileName)
                            .putExtra("isCollect", isCollect)
                            .putExtra("fileurl", fileUrl)
                            .putExtra("source", source)
                            .putExtra("id", mid)
                            .putExtra("fid", mfid)
                            .putExtra("isWork", isWork))
                    // Only the .mp4 branch logs its launch parameters, at error level through ByL.
                    ByL.e("mfilename:"+mfilename+"  fileUrl:"+fileUrl+"  mid:"+mid+"  mfid:"+mfid+"  is_shouchang:"+isCollect)
                }
            }

        }
    }
}
