/*
 * Debug-only logging: each call asks the ByConfig singleton whether debug is on and writes nothing
 * otherwise, and e(msg) and d use the fixed tag.
 */
package co.zenlenix.utils;

import android.util.Log;

import co.zenlenix.global.ByConfig;

/**
 * Log lines, written only in debug mode (ByConfig.setDebug).
 */
public class ByL {
    private static final String TAG = "ByL";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (ByConfig.getInstance().isDebug()) {
            // String.valueOf turns a null msg into the text "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (ByConfig.getInstance().isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
