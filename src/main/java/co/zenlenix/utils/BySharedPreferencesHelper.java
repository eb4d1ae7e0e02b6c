package co.zenlenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's preferences file; putValue keeps the value's type (String, Integer,
 * Long, Float, Boolean), null removes the key.
 */
public class BySharedPreferencesHelper {
    private final SharedPreferences preferences;

    public BySharedPreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("by_preferences", Context.MODE_PRIVATE);
    }

    /** The stored value, or null. */
    public Object getValue(String key) {
        return preferences.getAll().get(key);
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
