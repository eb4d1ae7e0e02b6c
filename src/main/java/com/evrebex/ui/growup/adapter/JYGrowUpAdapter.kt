/*
 * Binds growth-record entries to a list with two card layouts: a multi-file card that hosts a
 * nested three-column grid of files, and a single-file card that shows at most one file. Both card
 * types fill in the teacher avatar, name, upload time, optional category title, optional text and
 * hashtag labels, then pass each shown file to goInfo. goInfo works out the file's extension from
 * its URL, picks a thumbnail or an icon placeholder, and attaches a click listener that opens a
 * viewer activity chosen by that same extension. The click listener reads openOffice, openPDF,
 * isWork and source when the tap happens, not at bind time, so changing them affects taps on rows
 * that are already bound.
 */
package com.evrebex.ui.growup.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.growup.bean.GrowEultil
import com.evrebex.ui.growup.bean.Tag
import com.evrebex.ui.studycenter.activity.JYOpenFileActivity
import com.evrebex.ui.studycenter.activity.JYOpenPDFActivity
import com.evrebex.ui.studycenter.activity.JYPlayerActivity
import com.evrebex.ui.studycenter.activity.JYPlayerMp3Activity
import com.evrebex.ui.studycenter.bean.DatumFile
import com.evrebex.utils.JYImageLoad
import com.evrebex.widget.lables.LabelsView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * width is used as both the width and the height of every file tile, so tiles are square. It is
 * assigned straight to LayoutParams, so it is in pixels. context is used to start activities from
 * click listeners without adding FLAG_ACTIVITY_NEW_TASK, so it needs to be a Context that can do
 * that, such as an Activity.
 */
class JYGrowUpAdapter(data: List<GrowEultil>, var context: Context, var width: Int) : BaseMultiItemQuickAdapter<GrowEultil, BaseViewHolder>(data) {
    /**
     * Prefix put in front of the file URL in the "url" extra for .doc, .docx, .xls and .xlsx
     * files. The raw URL still goes separately in "fileurl".
     */
    var openOffice = ""
    /**
     * Prefix put in front of the file URL in the "url" extra for .pdf files only.
     */
    var openPDF = ""
    /**
     * Sent as the "isWork" extra to every viewer activity that goInfo starts.
     */
    var isWork: Boolean = false
    /**
     * Sent as the "source" extra to every viewer activity that goInfo starts.
     */
    var source = "1"

    init {
        // Each item's itemType picks its row layout. convert's when has no else branch, so an item
        // whose type is neither constant gets no binding.
        addItemType(GrowEultil.MUCH_IMG, R.layout.ad_growup)
        addItemType(GrowEultil.SINGLE_IMG, R.layout.ad_growup_single)
    }

    /**
     * item is force-unwrapped, so a null item throws here. Rows are recycled, so every view's
     * visibility below is set in both directions rather than only hidden or only shown.
     */
    override fun convert(helper: BaseViewHolder, item: GrowEultil?) {
        when (item!!.itemType) {
            GrowEultil.MUCH_IMG -> {
                val studenthead = helper.getView<ImageView>(R.id.studenthead)
                val jiangshi = helper.getView<TextView>(R.id.jiangshi)
                val create_at = helper.getView<TextView>(R.id.create_at)
                val classifyName = helper.getView<TextView>(R.id.title)
                val content = helper.getView<TextView>(R.id.info)
                val growingUp = item.growingUp
                JYImageLoad.displayGrowUpTeacherHeader(growingUp.admin_avatar, studenthead, context)
                jiangshi.text = growingUp.admin_name
                // Wraps the raw create_at value in fixed label text. The value itself is not
                // formatted.
                create_at.text = "于" + growingUp.create_at + "  上传"
                // The title is hidden when classify_name is null or empty. Its text is still
                // assigned on the next line either way.
                if (TextUtils.isEmpty(growingUp.classify_name)) {
                    classifyName.visibility = View.GONE
                } else {
                    classifyName.visibility = View.VISIBLE
                }
                classifyName.text = growingUp.classify_name
                if (TextUtils.isEmpty(growingUp.content)) {
                    content.visibility = View.GONE
                } else {
                    content.visibility = View.VISIBLE
                }
                content.text = growingUp.content
                val lableview = helper.getView<LabelsView>(R.id.lableview)
                // tag is force-unwrapped here, so a null tag list throws. An empty list hides the
                // label strip.
                if (!growingUp.tag!!.isEmpty()) {
                    lableview.visibility = View.VISIBLE
                } else {
                    lableview.visibility = View.GONE
                }
                // Each tag is rendered as its name between hash signs, e.g. a tag named "Art"
                // shows as "#Art#".
                lableview.setLabels<Tag>(growingUp.tag) { label, position, data -> "#" + data.name + '#' }
                val fileslist = helper.getView<RecyclerView>(R.id.fileList)
                // A new grid manager and a new inner adapter are created on every bind. The inner
                // list therefore always reflects the current item's file_url, at the cost of
                // rebuilding it each time the row is reused.
                fileslist.layoutManager = GridLayoutManager(context, 3)
                fileslist.setHasFixedSize(true)
                // Nested scrolling is off so that gestures on the grid scroll the outer list
                // instead of the grid.
                fileslist.isNestedScrollingEnabled = false
                fileslist.adapter = object : CommonAdapter<DatumFile>(mContext, R.layout.ad_growupfile, growingUp.file_url) {
                    override fun convert(holder: ViewHolder?, infoData: DatumFile?, position: Int) {
                        val workitem = holder!!.getView<RelativeLayout>(R.id.imglist)
                        val iv = holder.getView<ImageView>(R.id.singleImg)
                        val filetype = holder.getView<ImageView>(R.id.filetype)
                        val mp4view = holder.getView<ImageView>(R.id.mp4view)
                        val noimg = holder.getView<RelativeLayout>(R.id.noimg)
                        // The image view and the placeholder are both sized width by width, so
                        // each tile in the three-column grid stays square whichever of them is
                        // visible.
                        val rl = iv.layoutParams
                        rl.height = width
                        rl.width = width
                        iv.layoutParams = rl

                        val rll = noimg.layoutParams
                        rll.height = width
                        rll.width = width
                        noimg.layoutParams = rll
                        // Grid tiles pass empty mid and mfid and a collect flag of "2". These
                        // become the "id", "fid" and "isCollect" extras when the tile is tapped.
                        goInfo(workitem, iv, mp4view, noimg, filetype, infoData!!.file_name, infoData.file_url, "", "", "2")
                    }
                }
            }
            // Same header, title, content and label handling as the multi-file card, but with a
            // single fixed tile instead of a grid.
            GrowEultil.SINGLE_IMG -> {
                val studenthead = helper.getView<ImageView>(R.id.studenthead)
                val jiangshi = helper.getView<TextView>(R.id.jiangshi)
                val create_at = helper.getView<TextView>(R.id.create_at)
                val classifyName = helper.getView<TextView>(R.id.title)
                val content = helper.getView<TextView>(R.id.info)
                val growingUp = item.growingUp
                JYImageLoad.displayGrowUpTeacherHeader(growingUp.admin_avatar, studenthead, context)
                jiangshi.text = growingUp.admin_name
                create_at.text = "于" + growingUp.create_at + "  上传"

                if (TextUtils.isEmpty(growingUp.classify_name)) {
                    classifyName.visibility = View.GONE
                } else {
                    classifyName.visibility = View.VISIBLE
                }
                classifyName.text = growingUp.classify_name
                if (TextUtils.isEmpty(growingUp.content)) {
                    content.visibility = View.GONE
                } else {
                    content.visibility = View.VISIBLE
                }
                content.text = growingUp.content

                val workitem = helper.getView<RelativeLayout>(R.id.imglist)
                val iv = helper.getView<ImageView>(R.id.singleImg)
                val filetype = helper.getView<ImageView>(R.id.filetype)
                val mp4view = helper.getView<ImageView>(R.id.mp4view)
                val noimg = helper.getView<RelativeLayout>(R.id.noimg)
                // Only the first file is shown, and any further files are ignored. With no files
                // the whole tile is hidden, so no click listener from goInfo is set up for this
                // bind.
                if (growingUp.file_url.size > 0) {
                    workitem.visibility = View.VISIBLE
                    val file = growingUp.file_url[0]
                    goInfo(workitem, iv, mp4view, noimg, filetype, file.file_name, file.file_url, "", "", "2")
                } else {
                    workitem.visibility = View.GONE
                }

                val lableview = helper.getView<LabelsView>(R.id.lableview)
                if (growingUp.tag.size > 0) {
                    lableview.visibility = View.VISIBLE
                } else {
                    lableview.visibility = View.GONE
                }
                lableview.setLabels<Tag>(growingUp.tag) { label, position, data -> "#" + data.name + '#' }
            }
        }

    }

    /**
     * Configures one file tile and its click behaviour. mid, mfid and isCollect are not used for
     * display; they are only forwarded as extras when the tile is tapped.
     */
    fun goInfo(workitem: RelativeLayout, singleImg: ImageView, mp4view: ImageView, noimg: RelativeLayout, filetype: ImageView, nFileName: String, fileUrl: String, mid: String, mfid: String, isCollect: String) {
        // lower-cased extension of the file name, including the dot (e.g. ".mp4")
        val mfilename: String
        // An empty URL gives an empty extension. That reaches the else branch below (document
        // icon) and makes the click listener return without doing anything.
        if (TextUtils.isEmpty(fileUrl)) {
            mfilename = ""
        } else {
            // Takes the text after the last '/'. With no '/' at all, lastIndexOf gives -1, so the
            // whole URL is used. A URL ending in '/' gives an empty name and so an empty
            // extension.
            val filename = fileUrl.substring(fileUrl.lastIndexOf('/') + 1)
            if (TextUtils.isEmpty(filename)) {
                mfilename = filename
            } else {
                // Takes everything from the last dot of the final path segment, lower-cased. For
                // example, "files/Lesson.MP4" gives ".mp4". A query string stays attached, so
                // "a.jpg?v=1" gives ".jpg?v=1" and falls to the else branch. A name without a dot
                // stays whole and falls to the else branch too.
                mfilename = filename.toLowerCase().let { if (it.contains('.')) it.substring(it.lastIndexOf('.')) else it }
            }
        }
        // There are three display modes: an icon placeholder (noimg shown with an icon in
        // filetype), a thumbnail (singleImg loaded from the URL), or a thumbnail with the mp4view
        // overlay, used for .mp4 and .wav. Each branch sets all three views' visibility because
        // tiles are recycled. Every unmatched extension, including a trailing query string, falls
        // to the document-icon else branch.
        when (mfilename) {
            ".doc" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.GONE
                noimg.visibility = View.VISIBLE
            }
            ".jpg" -> {
                // Images load their own URL as the thumbnail. .jpg, .jpeg and .png are handled
                // identically.
                JYImageLoad.displayImage(fileUrl, singleImg, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.VISIBLE
                noimg.visibility = View.GONE
            }
            ".mp3" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_mp3, filetype, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.GONE
                noimg.visibility = View.VISIBLE
            }
            ".mp4" -> {
                // Video tiles load the file URL into the image view and show the mp4view overlay
                // on top of it.
                JYImageLoad.displayImage(fileUrl, singleImg, context)
                mp4view.visibility = View.VISIBLE
                singleImg.visibility = View.VISIBLE
                noimg.visibility = View.GONE
            }
            ".pdf" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_pdf, filetype, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.GONE
                noimg.visibility = View.VISIBLE
            }
            ".png" -> {
                JYImageLoad.displayImage(fileUrl, singleImg, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.VISIBLE
                noimg.visibility = View.GONE
            }
            ".wav" -> {
                // .wav is displayed exactly like .mp4, with a thumbnail loaded from its URL and
                // the overlay shown.
                JYImageLoad.displayImage(fileUrl, singleImg, context)
                mp4view.visibility = View.VISIBLE
                singleImg.visibility = View.VISIBLE
                noimg.visibility = View.GONE
            }
            ".xls" -> {
                // Spreadsheets reuse the document icon. .xls, .xlsx, .doc, .docx and unknown types
                // all look the same in the list.
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.GONE
                noimg.visibility = View.VISIBLE
            }
            ".docx" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.GONE
                noimg.visibility = View.VISIBLE
            }
            ".jpeg" -> {
                JYImageLoad.displayImage(fileUrl, singleImg, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.VISIBLE
                noimg.visibility = View.GONE
            }
            ".xlsx" -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.GONE
                noimg.visibility = View.VISIBLE
            }
            else -> {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_doc, filetype, context)
                mp4view.visibility = View.GONE
                singleImg.visibility = View.GONE
                noimg.visibility = View.VISIBLE
            }


        }

        // Setting the listener replaces any listener left on this recycled view from its previous
        // item. It captures this call's fileUrl, mfilename, mid, mfid and isCollect.
        workitem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(fileUrl)) {
                    return
                }
                // Routes by the same extension used for display. Office files go to
                // JYOpenPDFActivity with the openOffice prefix, .pdf with the openPDF prefix,
                // images to JYOpenFileActivity, .mp3 to JYPlayerMp3Activity, and .mp4 or .wav to
                // JYPlayerActivity. Every branch sends the same eight extras. There is no else
                // branch, so tapping an unrecognised type does nothing.
                when (mfilename) {
                    ".doc" -> context.startActivity(
                            Intent(context, JYOpenPDFActivity::class.java).putExtra("url", openOffice + fileUrl).putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                    .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    ".jpg" -> {
                        // Appending an empty string leaves the URL unchanged, so the "url" and
                        // "fileurl" extras carry the same value for images.
                        context.startActivity(
                                Intent(context, JYOpenFileActivity::class.java).putExtra("url", fileUrl + "").putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    }
                    ".mp3" -> {
                        context.startActivity(
                                Intent(context, JYPlayerMp3Activity::class.java).putExtra("url", fileUrl).putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    }
                    ".mp4" -> {
                        context.startActivity(
                                Intent(context, JYPlayerActivity::class.java).putExtra("url", fileUrl).putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                        // Logs the routing inputs after the player activity has already been
                        // requested. The log has no effect on navigation.
                        ByL.e("mfilename:" + mfilename + "  fileUrl:" + fileUrl + "  mid:" + mid + "  mfid:" + mfid + "  is_shouchang:" + isCollect)
                    }
                    ".pdf" -> {
                        // Only .pdf uses the openPDF prefix. For example, with openPDF "P" and
                        // fileUrl "u/a.pdf", the "url" extra is "Pu/a.pdf" while "fileurl" stays
                        // "u/a.pdf".
                        context.startActivity(
                                Intent(context, JYOpenPDFActivity::class.java).putExtra("url", openPDF + fileUrl).putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    }
                    ".png" -> {
                        context.startActivity(
                                Intent(context, JYOpenFileActivity::class.java).putExtra("url", fileUrl + "").putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    }
                    ".wav" -> {
                        context.startActivity(
                                Intent(context, JYPlayerActivity::class.java).putExtra("url", fileUrl).putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    }
                    ".xls" -> {
                        // Spreadsheets open in the same activity as PDFs, but through the
                        // openOffice prefix rather than openPDF.
                        context.startActivity(
                                Intent(context, JYOpenPDFActivity::class.java).putExtra("url", openOffice + fileUrl).putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    }
                    ".docx" -> {
                        context.startActivity(
                                Intent(context, JYOpenPDFActivity::class.java).putExtra("url", openOffice + fileUrl).putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    }
                    ".jpeg" -> {
                        context.startActivity(
                                Intent(context, JYOpenFileActivity::class.java).putExtra("url", fileUrl + "").putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    }
                    ".xlsx" -> {
                        context.startActivity(
                                Intent(context, JYOpenPDFActivity::class.java).putExtra("url", openOffice + fileUrl).putExtra("titlename", nFileName).putExtra("isCollect", isCollect)
                                        .putExtra("fileurl", fileUrl).putExtra("source", source).putExtra("id", mid).putExtra("fid", mfid).putExtra("isWork", isWork))
                    }
                }

            }
        })
    }
}
