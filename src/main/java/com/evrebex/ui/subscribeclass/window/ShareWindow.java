/*
 * A full-screen popup with a bottom sheet of two share targets. The constructor builds one
 * web-page ShareParams and one result listener, and each target closes the window and sends those
 * same params to JShare under its own platform name. Results come back to the listener, which
 * shows a success or failure toast through the main-thread handler, while a cancelled share shows
 * nothing. Tapping the dim area or cancel only closes the window.
 */
package com.evrebex.ui.subscribeclass.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.zenlenix.utils.ByToastUtil;

import com.evrebex.R;

import java.util.HashMap;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

/**
 * Bottom sheet that shares a web page (title, text, url) to WeChat friends or Moments through
 * JShare.
 */
public class ShareWindow extends PopupWindow {
    /**
     * Bound to the main looper, so posted toasts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ShareWindow(final Context context, String title, String text, String url, Context activity) {
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_share, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        View wechat = rootview.findViewById(R.id.wechat);
        View moments = rootview.findViewById(R.id.moments);
        TextView cancel = rootview.findViewById(R.id.cancel);
        // final so both click listeners can capture it, which means both targets share the same
        // title, text and url.
        final ShareParams shareParams = new ShareParams();
        // SHARE_WEBPAGE makes JShare send a link card built from the title, text and url.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);
        shareParams.setText(text);
        shareParams.setUrl(url);
        // JShare may answer off the main thread, so the toast is posted to it.
        final PlatActionListener listener = new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                toast(context, R.string.share_success);
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                toast(context, R.string.share_failed);
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        };
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window closes before the share call starts.
                ShareWindow.this.dismiss();
                JShareInterface.share(Wechat.Name, shareParams, listener);
            }
        });
        moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWindow.this.dismiss();
                // Same params and listener as the WeChat target, with only the platform name
                // changed.
                JShareInterface.share(WechatMoments.Name, shareParams, listener);
            }
        });
        setContentView(rootview);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    ShareWindow.this.dismiss();
                }
            }
        };
        // Taps on the root that no child consumes close the window.
        getContentView().setOnClickListener(close);
        cancel.setOnClickListener(close);
        allSelect.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popwindow_in_bottom));
        // Black at about 40% opacity, used as the dim layer behind the sheet.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    private void toast(final Context context, final int text) {
        // The string is looked up when the runnable runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ByToastUtil.showShort(context, context.getString(text));
            }
        });
    }

    public void setShowBottom(View viewParent) {
        // Shown at the bottom of viewParent's window with no offset.
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }
}
