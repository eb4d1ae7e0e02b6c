package co.zenlenix.base;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import co.zenlenix.utils.ByDateUtil;

import com.evrebex.R;

/**
 * Base of the web pages: a WebView under the title bar (the page's title in the centre) and a
 * container under it for the screen's own buttons.
 */
public class ByWebActivitySupport extends ByActivitySupport {
    protected WebView mWebView;
    protected LinearLayout bottom_customview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.by_web);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mWebView = findViewById(R.id.by_web_view);
        bottom_customview = findViewById(R.id.by_bottom_customview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setCtenterTitle(title);
            }
        });
    }

    public void init(String url) {
        mWebView.loadUrl(url);
    }

    /** Takes the server's time (seconds) so that ByDateUtil.getTime() follows it. */
    public void setTimeSync(String timestamp) {
        try {
            ByDateUtil.setTimeSync(Long.parseLong(timestamp));
        } catch (NumberFormatException e) {
        }
    }
}
