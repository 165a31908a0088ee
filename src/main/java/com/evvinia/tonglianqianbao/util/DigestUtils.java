/*
 * Hashes bytes with MD5 into 16 bytes, which HexUtils.toHex turns into 32 characters. A failed
 * algorithm lookup becomes an unchecked exception.
 */
package com.evvinia.tonglianqianbao.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /** MD5 of the data. */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
