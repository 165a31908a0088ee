/*
 * Converts between byte arrays and hex or UTF-8 text. The hex form is what FileUtil and LogTool
 * use to print digests and buffers.
 */
package com.tl.tlbandlib.util;

import java.nio.charset.Charset;

/**
 * Byte array and string conversions for the card bridge.
 */
public class BaseUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String formatByteArray2HexString(byte[] data, boolean upperCase) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xff makes the byte unsigned, so -1 prints as ff rather than a
            // sign-extended ffffffff.
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] formatHexString2ByteArray(String hex) {
        // Takes two characters per byte. An odd final character is ignored, a non-hex pair throws
        // NumberFormatException, and null throws. Example: "0aFF" gives {10, -1}, because 0xFF
        // parses to 255 and the cast wraps it.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** text bytes (order numbers) as a string */
    public static String formatByteArray2String(byte[] data) {
        return data == null ? "" : new String(data, UTF8);
    }

    public static byte[] formatString2ByteArray(String str) {
        return str.getBytes(UTF8);
    }
}
