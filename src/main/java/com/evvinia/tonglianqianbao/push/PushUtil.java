/*
 * Checks an alias or tag text against one fixed set of characters, and asks the system whether an
 * active network is connected.
 */
package com.evvinia.tonglianqianbao.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * Checks used when the push alias and tags are set.
 */
public class PushUtil {
    /** Letters, digits, Chinese characters and _!@#$&*+=.| only. */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    public static boolean isValidTagAlias(String s) {
        // Null fails at once, and the anchored pattern with + also rejects an empty text. A single
        // space or comma makes the whole text fail.
        return s != null && TAG_ALIAS.matcher(s).matches();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
