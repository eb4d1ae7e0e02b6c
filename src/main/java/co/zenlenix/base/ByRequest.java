package co.zenlenix.base;

import android.content.Context;

import co.zenlenix.utils.ByDialogUtil;

import com.evrebex.db.DataBase;
import com.evrebex.db.bean.UserInfo;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * What the base screens share: the form POST behind request() and the logged-in user.
 */
final class ByRequest {

    interface Listener {
        void onSucceed(String body);

        void onFailed(String message);
    }

    /**
     * POSTs the params as form fields; the listener hears on the main thread of a 2xx body, or of
     * the HTTP status or transport error. With isLoading the screen's loading dialog shows meanwhile;
     * canCancel lets back close it, which cancels the request.
     */
    static void post(final Context context, Object tag, String url, Map<String, String> params,
                     boolean canCancel, final boolean isLoading, final Listener listener) {
        SimpleBodyRequest api = Kalle.post(url).tag(tag);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            api.param(entry.getKey(), entry.getValue());
        }
        final Canceller canceller = api.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (isLoading) {
                    ByDialogUtil.stopDialogLoading(context);
                }
                if (response.isSucceed()) {
                    listener.onSucceed(response.succeed());
                } else {
                    listener.onFailed(response.failed());
                }
            }

            @Override
            public void onException(Exception e) {
                if (isLoading) {
                    ByDialogUtil.stopDialogLoading(context);
                }
                listener.onFailed(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
        if (isLoading) {
            ByDialogUtil.startDialogLoading(context, canCancel, dialog -> canceller.cancel());
        }
    }

    /** The first row of the user table, or null. */
    static UserInfo loginUserInfo(Context context) {
        try {
            List<UserInfo> users = new DataBase<UserInfo, Integer>(context, UserInfo.class).queryAll();
            return users.isEmpty() ? null : users.get(0);
        } catch (SQLException e) {
            return null;
        }
    }
}
