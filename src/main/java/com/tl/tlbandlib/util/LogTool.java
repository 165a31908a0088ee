/*
 * Thin wrappers over android.util.Log for the SDK, plus a formatter that prints a byte buffer as
 * its length and upper-case hex.
 */
package com.tl.tlbandlib.util;

import android.util.Log;

/**
 * SDK logging. The *_DEBUG lines show only when debug logging is on: adb shell setprop log.tag.TLSDK DEBUG
 */
public class LogTool {
    private static final String DEBUG_SWITCH = "TLSDK";

    public static void LogE_DEBUG(String tag, String msg) {
        // The switch is the fixed tag TLSDK, not the caller's tag. Once the switch allows it, the
        // message is still written at error level.
        if (Log.isLoggable(DEBUG_SWITCH, Log.DEBUG)) {
            Log.e(tag, msg);
        }
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** "name[length]:HEX" for a log line */
    public static String LogBytes2Hex(byte[] data, String name) {
        if (data == null) {
            return name + "[null]";
        }
        return name + "[" + data.length + "]:" + BaseUtil.formatByteArray2HexString(data, true);
    }
}
