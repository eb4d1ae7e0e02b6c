/*
 * Shows toasts: showShort and showLong differ only in duration and both go through show, which
 * uses ByAppController's context when the caller passes null.
 */
package co.zenlenix.utils;

import android.content.Context;
import android.widget.Toast;

import co.zenlenix.global.ByAppController;

/**
 * Toasts; without a context the application's is used.
 */
public class ByToastUtil {

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        Toast.makeText(context != null ? context : ByAppController.getInstance().getContext(), msg, duration).show();
    }
}
