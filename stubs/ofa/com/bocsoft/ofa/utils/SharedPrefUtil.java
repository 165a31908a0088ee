// Stand-in for the outside ofa framework's com.bocsoft.ofa.utils.SharedPrefUtil (written from its callers).
package com.bocsoft.ofa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bocsoft.ofa.utils.json.JSONException;
import com.bocsoft.ofa.utils.json.JsonArray;

/**
 * The app's one preferences file. init(Context) is called by the application (and by BaseActivity
 * as a fallback) before any other call. Every value is kept as its text, so a key written in one
 * form (string, boolean, number, JSON array) can be read back in any other.
 */
public class SharedPrefUtil {

    public static final String FILE_NAME = "ofa_prefs";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("SharedPrefUtil.init(Context) was not called");
        }
        return prefs;
    }

    /** Stores the value's text; null removes the key. */
    public static void put(String key, Object value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, value.toString()).apply();
        }
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putBoolean(String key, Boolean value) {
        put(key, value);
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static void putJsonArray(String key, JsonArray value) {
        put(key, value);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String fallback) {
        return prefs().getString(key, fallback);
    }

    public static String get(String key, String fallback) {
        return getString(key, fallback);
    }

    public static String getValue(String key) {
        return getString(key);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean fallback) {
        String value = getString(key);
        return value == null ? fallback : Boolean.parseBoolean(value);
    }

    public static boolean getFlag(String key) {
        return getBoolean(key);
    }

    /** The stored array, or null when the key is missing or does not hold an array. */
    public static JsonArray getJsonArray(String key) {
        try {
            String value = getString(key);
            return value == null ? null : new JsonArray(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
