/*
 * Stateless helpers for dp-to-px conversion, package version lookups, screen height and a
 * per-installation id. The id is the only stored value: getOnly reads the "by_only" preference and
 * writes a random UUID the first time, so later calls return the same string.
 */
package co.zenlenix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import co.zenlenix.global.ByAppController;

import java.util.UUID;

public class ByAppUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    /** An id of this installation, made once and kept in the preferences (context may be null). */
    public static String getOnly(Context context) {
        BySharedPreferencesHelper helper = new BySharedPreferencesHelper(
                context != null ? context : ByAppController.getInstance().getContext());
        Object only = helper.getValue("by_only");
        if (only == null) {
            only = UUID.randomUUID().toString();
            helper.putValue("by_only", only);
        }
        // The cast expects the stored value to be a String, as the UUID written above is.
        return (String) only;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives an empty string here and 0 in getVersionCode.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // null when no package by that name is installed.
            return null;
        }
    }
}
