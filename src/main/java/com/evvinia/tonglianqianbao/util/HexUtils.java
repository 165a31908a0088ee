/*
 * Turns bytes into lower-case hex text, two characters per byte; an empty array gives an empty
 * text.
 */
package com.evvinia.tonglianqianbao.util;

public class HexUtils {

    /** Lower-case hex, two characters per byte. */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask undoes sign extension: byte -1 shifts right to -1, and & 0xf turns that
            // into 15, shown as "f".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
