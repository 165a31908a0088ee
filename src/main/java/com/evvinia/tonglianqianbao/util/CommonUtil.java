/*
 * Small screen helpers: converting dp to pixels, spacing or masking 11-character phone texts,
 * reading trimmed field text, and reading and writing preferences through SharedPrefUtil with
 * fixed defaults.
 */
package com.evvinia.tonglianqianbao.util;

import android.content.Context;
import android.widget.EditText;

import com.bocsoft.ofa.utils.SharedPrefUtil;

public class CommonUtil {

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** "13812345678" gives "138 1234 5678"; other texts are returned as they are. */
    public static String formatPhone(String phone) {
        // Only the length is checked, so any 11-character text is split 3-4-4, digits or not.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** "13812345678" gives "138****5678"; other texts are returned as they are. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getText(EditText input) {
        // Trimmed, so a field holding only spaces reads as empty.
        return input.getText().toString().trim();
    }

    // Preferences live in the app's one store, SharedPrefUtil; the context is not needed for it.

    public static void putString(Context context, String key, String value) {
        SharedPrefUtil.put(key, value);
    }

    /** The stored text, "" when the key is missing. */
    public static String getPref(Context context, String key) {
        return SharedPrefUtil.getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPrefUtil.put(key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return SharedPrefUtil.getBoolean(key, false);
    }
}
