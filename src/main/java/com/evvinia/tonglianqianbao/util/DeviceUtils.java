/*
 * Collects device facts: the SIM subscriber id, whether the SIM is ready, and whether an su binary
 * exists in a fixed list of directories. Each telephony call looks up the TelephonyManager again.
 */
package com.evvinia.tonglianqianbao.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;

/** Device facts sent with login and partner requests. */
public class DeviceUtils {

    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/data/local/xbin/", "/data/local/bin/", "/su/bin/"};

    /** The SIM's IMSI, or "" when it can't be read (no SIM or no permission). */
    public static String getImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            // Returns an empty text instead of null, so callers can add it to a request directly.
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean hasSimCard(Context context) {
        // Only SIM_STATE_READY counts; absent, PIN-locked and unknown states all give false.
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** 1 when an su binary is present (rooted), else 0. */
    public static int getRootState() {
        for (String dir : SU_DIRS) {
            // Stops at the first directory that holds su. The file is only checked for existence
            // and is never run.
            if (new File(dir + "su").exists()) {
                return 1;
            }
        }
        return 0;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
