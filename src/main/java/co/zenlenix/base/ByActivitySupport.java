package co.zenlenix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import co.zenlenix.bar.ByStatusBarUtil;
import co.zenlenix.global.ByConfig;
import co.zenlenix.utils.ByActivityPageManager;
import co.zenlenix.utils.ByDialogUtil;
import co.zenlenix.utils.BySharedPreferencesHelper;
import co.zenlenix.utils.ByToastUtil;
import co.zenlenix.widget.ByTitleBar;

import com.evrebex.R;
import com.evrebex.db.bean.UserInfo;
import com.google.gson.Gson;
import com.yanzhenjie.kalle.Kalle;

import java.util.Map;

/**
 * Base of the app's activities: a title bar over the content, toasts, preferences and the request
 * pipeline (request() answers through onSucceedBase / onFildBase).
 */
public class ByActivitySupport extends AppCompatActivity {
    /** The logged-in user (first row of the user table), read on create and on every resume. */
    protected UserInfo loginUserInfo;
    /** Status bar height in px. */
    protected int statusBarHeight;
    private final Object cancelTag = new Object();
    private Gson gson = new Gson();
    private ByTitleBar titleBar;
    private View baseRoot;
    private BySharedPreferencesHelper sharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ByActivityPageManager.getInstance().addActivity(this);
        statusBarHeight = ByStatusBarUtil.getStatusBarHeight(this);
        loginUserInfo = ByRequest.loginUserInfo(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginUserInfo = ByRequest.loginUserInfo(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        Kalle.cancel(cancelTag);
        ByDialogUtil.stopDialogLoading(this);
        ByActivityPageManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** Shows the layout under the title bar. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.by_activity_base);
        baseRoot = findViewById(R.id.by_root);
        titleBar = findViewById(R.id.by_title_bar);
        titleBar.apply(ByConfig.getInstance());
        titleBar.findViewById(R.id.lc_left_back).setOnClickListener(v -> onBackPressed());
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.by_content), true);
    }

    public Activity getContext() {
        return this;
    }

    public ByTitleBar getTitleBar() {
        return titleBar;
    }

    /** Hides the title bar (it stays in the layout). */
    public void setRemoveTitle() {
        titleBar.setVisibility(View.GONE);
    }

    public void setCtenterTitle(String title) {
        titleBar.setCenterTitle(title);
    }

    public void setRightTitle(String title) {
        titleBar.setRightTitle(title);
    }

    public void setRightTitleListener(View.OnClickListener listener) {
        titleBar.setRightTitleListener(listener);
    }

    public void setBaseBackground(int resId) {
        baseRoot.setBackgroundResource(resId);
    }

    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    /** Tag of this screen's requests; they are cancelled when it is destroyed. */
    public Object getCancelTag() {
        return cancelTag;
    }

    public BySharedPreferencesHelper getSharedPreferencesHelper() {
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new BySharedPreferencesHelper(this);
        }
        return sharedPreferencesHelper;
    }

    public void mIntent(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /** Hides the soft keyboard. */
    public void closeInput() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
    }

    public void showToastFiled(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ByToastUtil.showShort(this, msg);
        }
    }

    public void showToastSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ByToastUtil.showShort(this, msg);
        }
    }

    public void showToastBig(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ByToastUtil.showLong(this, msg);
        }
    }

    /** POSTs params to url as form fields; the answer comes back to onSucceedBase or onFildBase with the same what. */
    public void request(final int what, String url, Map<String, String> params, boolean canCancel, boolean isLoading,
                        final Class<?> modelClass) {
        ByRequest.post(this, cancelTag, url, params, canCancel, isLoading, new ByRequest.Listener() {
            @Override
            public void onSucceed(String body) {
                onSucceedBase(what, body, modelClass);
            }

            @Override
            public void onFailed(String message) {
                onFildBase(what, message, modelClass);
            }
        });
    }

    /** An HTTP answer with a 2xx status; body is its text. */
    public void onSucceedBase(int what, String body, Class<?> modelClass) {
    }

    /** No usable answer: fild is the HTTP status or the transport error. */
    public void onFildBase(int what, String fild, Class<?> modelClass) {
    }

    public void onSucceedV2(int what, Object modelClass) {
    }

    public void onSucceedV2(int what, String result, Object modelClass) {
    }

    public void onFailedV2(int what, Object modelClass) {
    }
}
