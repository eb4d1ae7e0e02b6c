/*
 * Gives fragments a shared life cycle: the logged-in user is reread from the user table in
 * onCreate and onResume, and onCreateView returns whatever initView() builds. Every request() is
 * tagged with this fragment's own cancel tag, so onDestroy cancels all that are still pending.
 * Answers come back through onSucceedBase or onFildBase carrying the caller's what, which lets one
 * subclass tell several requests apart.
 */
package co.zenlenix.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.zenlenix.utils.ByToastUtil;

import com.evrebex.db.bean.UserInfo;
import com.google.gson.Gson;
import com.yanzhenjie.kalle.Kalle;

import java.util.Map;

/**
 * Base of the app's fragments: the view comes from initView(); toasts and the request pipeline as
 * in ByActivitySupport.
 */
public class ByFragmentSupport extends Fragment {
    /** The logged-in user (first row of the user table), read on create and on every resume. */
    protected UserInfo loginUserInfo;
    /**
     * One tag per fragment instance, so Kalle.cancel in onDestroy reaches only this fragment's
     * requests, not those of its host activity or other fragments.
     */
    private final Object cancelTag = new Object();
    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireContext() throws IllegalStateException when the fragment is not attached;
        // loginUserInfo is null when the user table is empty or the query fails.
        loginUserInfo = ByRequest.loginUserInfo(requireContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the default initView this returns null and the fragment has no view.
        return initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so a login or logout made on another screen is seen here.
        loginUserInfo = ByRequest.loginUserInfo(requireContext().getApplicationContext());
    }

    @Override
    public void onDestroy() {
        Kalle.cancel(cancelTag);
        super.onDestroy();
    }

    /** The fragment's view. */
    public View initView() {
        // Subclasses override this to build their layout.
        return null;
    }

    /** Reloads the fragment's data. */
    public void refresh() {
    }

    public Gson getGson() {
        return gson;
    }

    public Object getCancelTag() {
        return cancelTag;
    }

    public void showToastFiled(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ByToastUtil.showShort(getContext(), msg);
        }
    }

    public void showToastSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ByToastUtil.showShort(getContext(), msg);
        }
    }

    public void showToastBig(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ByToastUtil.showLong(getContext(), msg);
        }
    }

    /** As ByActivitySupport.request; the loading dialog shows over the host activity. */
    public void request(final int what, String url, Map<String, String> params, boolean canCancel, boolean isLoading,
                        final Class<?> modelClass) {
        // The host activity is the dialog's context, so ByDialogUtil records it as owner and the
        // activity's own stopDialogLoading in ByActivitySupport.onDestroy can close it;
        // getActivity() is null when the fragment is detached.
        ByRequest.post(getActivity(), cancelTag, url, params, canCancel, isLoading, new ByRequest.Listener() {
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

    /**
     * Override to parse body; what is the value given to request(), and modelClass is passed
     * through unchanged.
     */
    public void onSucceedBase(int what, String body, Class<?> modelClass) {
    }

    public void onFildBase(int what, String fild, Class<?> modelClass) {
    }

    public void onSucceedV2(int what, Object modelClass) {
    }

    public void onSucceedV2(int what, String result, Object modelClass) {
    }

    public void onFailedV2(int what, Object modelClass) {
    }
}
