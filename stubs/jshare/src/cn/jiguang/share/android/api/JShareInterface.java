// Stand-in for JShare (cn.jiguang.share): no WeChat; makes up a WeChat user, keeps the authorisation, records shares.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;

public class JShareInterface {
    private static final String TAG = "JShareInterface";
    private static boolean debugMode;
    private static SharedPreferences prefs;
    public static String lastSharePlatform;
    public static ShareParams lastShareParams;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jshare", Context.MODE_PRIVATE);
    }

    public static boolean isAuthorize(String platName) {
        return prefs.getBoolean("authorized_" + platName, false);
    }

    public static void removeAuthorize(String platName, AuthListener listener) {
        prefs.edit().remove("authorized_" + platName).apply();
        listener.onComplete(new Platform(platName), Platform.ACTION_REMOVE_AUTHORIZING, new BaseResponseInfo());
    }

    public static void getUserInfo(String platName, AuthListener listener) {
        String openid = prefs.getString("openid_" + platName, null);
        if (openid == null) {
            openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            prefs.edit().putString("openid_" + platName, openid).apply();
        }
        // Real JShare needs the user to authorise in WeChat first; here asking for user info alone
        // marks the platform as authorised.
        prefs.edit().putBoolean("authorized_" + platName, true).apply();
        String originData;
        try {
            originData = new JSONObject()
                    .put("openid", openid)
                    .put("nickname", "微信用户" + openid.substring(openid.length() - 4))
                    .put("sex", 0)
                    .put("language", "zh_CN")
                    .put("city", "")
                    .put("province", "")
                    .put("country", "CN")
                    .put("headimgurl", "")
                    .put("privilege", new JSONArray())
                    .put("unionid", "u" + openid.substring(1))
                    .toString();
        } catch (JSONException e) {
            listener.onError(new Platform(platName), Platform.ACTION_USER_INFO, 0, e);
            return;
        }
        if (debugMode) Log.d(TAG, "getUserInfo " + originData);
        listener.onComplete(new Platform(platName), Platform.ACTION_USER_INFO, new UserInfo(originData));
    }

    public static void share(String platName, ShareParams shareParams, PlatActionListener listener) {
        lastSharePlatform = platName;
        lastShareParams = shareParams;
        if (debugMode) Log.d(TAG, "share to " + platName + ": " + shareParams.getUrl());
        // Real JShare hands the content to WeChat and reports later; here nothing is sent and
        // onComplete runs at once, on the calling thread, with an empty map.
        if (listener != null) listener.onComplete(new Platform(platName), Platform.ACTION_SHARE, new HashMap<>());
    }
}
