/*
 * Binds a list of MessageType rows to two layouts: an "open" row that invites the user to turn on
 * notifications, and one row per notification category. The constructor resolves every icon once
 * from theme attributes, with mipmap fallbacks, and convert reuses those ids for each bind. On the
 * open row, the close icon removes that row from the shared data list, and the button calls
 * gotoSet to reach the system notification settings. Tapping a category row starts
 * JYMesageActivity with the row's name, id and type.
 */
package com.evrebex.ui.message.adapter

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByStrUtil

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.message.activity.JYMesageActivity
import com.evrebex.ui.message.bean.MessageType

class JYMessageTypeAdapter(
        data: List<MessageType>,
        var context: Context
) :
        BaseMultiItemQuickAdapter<MessageType, BaseViewHolder>(data) {
    /**
     * These drawable resource ids are all assigned in init, so they are non-null after
     * construction, which the !! in convert relies on.
     */
    var iconGuanbi:Int?=null
    var iconChengzhangbaogao:Int?=null
    var iconKechengtongzhi:Int?=null
    var iconPingjiatongzhi:Int?=null
    var iconXitongxiaoxi:Int?=null

    init {
        // The attribute order here fixes the indexes read below: index 0 is icon_guanbi and index
        // 4 is icon_xitongxiaoxi.
        val array = context.theme
                .obtainStyledAttributes(
                        intArrayOf(
                                R.attr.icon_guanbi, R.attr.icon_chengzhangbaogao,
                                R.attr.icon_kechengtongzhi, R.attr.icon_pingjiatongzhi,
                                R.attr.icon_xitongxiaoxi
                        )
                )
        // getResourceId returns the mipmap default when the current theme does not define that
        // attribute.
        iconGuanbi=array.getResourceId(0, R.mipmap.guanbi)
        iconChengzhangbaogao= array.getResourceId(1, R.mipmap.chengzhangbaogao)
        iconKechengtongzhi =array.getResourceId(2, R.mipmap.kechengtongzhi )
        iconPingjiatongzhi =array.getResourceId(3, R.mipmap.pingjiatongzhi)
        iconXitongxiaoxi =array.getResourceId(4, R.mipmap.xitongxiaoxi )
        // Recycling must come after all five reads, because the TypedArray cannot be read once
        // recycled.
        array.recycle()
        addItemType(MessageType.open, R.layout.ad_messagetypesattus)
        addItemType(MessageType.notification, R.layout.ad_messagetype)
    }

    override fun convert(helper: BaseViewHolder, item: MessageType?) {
        val itemType=item!!.getItemType()
        if (itemType == MessageType.open) {
            val iv_close=helper.getView<ImageView>(R.id.iv_close)
            val openmessage=helper.getView<Button>(R.id.openmessage)
            ByImageLoaderUtils.getInstance().displayIMG(iconGuanbi!!, iv_close, context)
            iv_close.setOnClickListener {
                // The position is read when the click happens, not at bind time, so the row
                // removed is the one at its current place. The list entry is dropped before
                // notifyItemRemoved so the adapter's count matches the data.
                data.removeAt(helper.getLayoutPosition())
                notifyItemRemoved(helper.getLayoutPosition())
            }
            openmessage.setOnClickListener {
                gotoSet(context)
            }
        } else if (itemType ==MessageType.notification) {
            val messageTypeItem=item.getMessageTypeItem()
            val type=helper.getView<ImageView>(R.id.type)
            val shownotify=helper.getView<RelativeLayout>(R.id.shownotify)
            shownotify.setOnClickListener {
                val intent = Intent(context, JYMesageActivity::class.java)
                intent.putExtra("title", messageTypeItem.name)
                intent.putExtra("id", messageTypeItem.id)
                intent.putExtra("type", messageTypeItem.type)
                context.startActivity(intent)
            }
            when {
                messageTypeItem.type=="1"->ByImageLoaderUtils.getInstance().displayIMG(iconXitongxiaoxi!!, type, context)
                messageTypeItem.type=="2"->ByImageLoaderUtils.getInstance().displayIMG(iconKechengtongzhi!!, type, context)
                messageTypeItem.type=="3"->ByImageLoaderUtils.getInstance().displayIMG(iconChengzhangbaogao!!, type, context)
                messageTypeItem.type=="5"->ByImageLoaderUtils.getInstance().displayIMG(iconPingjiatongzhi!!, type, context)
                else -> {
                    ByImageLoaderUtils.getInstance().displayIMG(iconXitongxiaoxi!!, type, context)
                }
            }
            helper.setText(R.id.classname, messageTypeItem.name)
            helper.setText(R.id.time, messageTypeItem.create_at)
            helper.setText(R.id.nmsg, messageTypeItem.intro)
            // A total such as "3" shows the badge with that text, while a total of "0" hides it.
            if (ByStrUtil.parseInt(messageTypeItem.total) > 0) {
                val messagecount=helper.getView<TextView>(R.id.messagecount)
                messagecount.visibility=View.VISIBLE
                helper.setText(R.id.messagecount, messageTypeItem.total)
            } else {
                val messagecount=helper.getView<TextView>(R.id.messagecount)
                messagecount.visibility=View.GONE
                helper.setText(R.id.messagecount, messageTypeItem.total)
            }
            val linecl=helper.getView<View>(R.id.linecl)
            // Rows are recycled, so both branches set the divider's visibility explicitly. For
            // example, with 4 items only position 3 hides the line, and a reused view gets it back
            // when shown elsewhere.
            if (helper.getLayoutPosition() == data.size - 1) {
                linecl.visibility=View.GONE
            }else {
                linecl.visibility=View.VISIBLE
            }
        }
    }


    /**
     * Picks the settings screen by SDK level: Android O and later pass the package through the
     * platform extra. Lollipop up to N pass the package name and uid. Older versions open the
     * app's details page instead.
     */
    private fun gotoSet(context: Context) {
        val intent = Intent()

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context.packageName)
                val applicationInfo: ApplicationInfo = ByAppUtil.getApplicationInfo(context, context.packageName)!!
                intent.putExtra("app_uid", applicationInfo.uid)
            }
            else -> {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
            }
        }
        // The adapter holds a plain Context that may not be an Activity, and starting an activity
        // from such a context requires this new-task flag.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

}
