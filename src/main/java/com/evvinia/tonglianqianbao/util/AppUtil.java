/*
 * Reads the versionName of this app's own package, returning an empty text instead of an exception
 * when the lookup fails.
 */
package com.evvinia.tonglianqianbao.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** The versionName of the installed app, "" if the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
