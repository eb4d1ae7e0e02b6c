package com.evrebex.ui.user.scriptInterface;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Bridge object of the agreement pages: the page calls android.goBottom() once it has been read to
 * the bottom.
 */
public class JyAgreementInterface {
    private OnGoBottomListener onGoBottomListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setOnGoBottomListener(OnGoBottomListener onGoBottomListener) {
        this.onGoBottomListener = onGoBottomListener;
    }

    /**
     * Called on the WebView's JavaScript thread; the listener touches views, so it runs on the
     * main thread.
     */
    @JavascriptInterface
    public void goBottom() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onGoBottomListener != null) {
                    onGoBottomListener.goBottom();
                }
            }
        });
    }
}
