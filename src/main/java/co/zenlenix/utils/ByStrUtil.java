/*
 * Static helpers with no shared state that soften null or malformed text into an empty view or a
 * zero.
 */
package co.zenlenix.utils;

import android.widget.TextView;

/**
 * Text helpers: null shows as empty text, text that is no number parses as 0.
 */
public class ByStrUtil {

    public static void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    public static int parseInt(String text) {
        try {
            // trim lets " 12 " parse as 12, and a null text throws NullPointerException inside the
            // try, so null, "" and "abc" all give 0.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double parseDouble(String text) {
        try {
            // "1e3" gives 1000.0, and anything unparsable gives 0 as with parseInt.
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
