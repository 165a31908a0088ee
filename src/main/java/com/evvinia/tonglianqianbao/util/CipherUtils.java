/*
 * Encrypts bytes with AES under a key built from a text, and wraps the checked crypto exceptions
 * in an unchecked one.
 */
package com.evvinia.tonglianqianbao.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

    /** AES (ECB, PKCS5 padding) with the first 16 bytes of the key text, zero-padded when shorter. */
    public static byte[] encrypt(String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
