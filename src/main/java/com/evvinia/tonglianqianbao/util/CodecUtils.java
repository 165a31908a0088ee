/*
 * Encodes bytes as Base64 text with no line breaks, and decodes with the default flags, which also
 * accept text split over lines.
 */
package com.evvinia.tonglianqianbao.util;

import android.util.Base64;

/** Base64 for byte payloads carried in text fields of requests and replies. */
public class CodecUtils {

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeToBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
