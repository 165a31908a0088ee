// Stand-in for the outside ofa framework's com.bocsoft.ofa.httpclient.security.crypto.CipherUtil (written from its callers).
package com.bocsoft.ofa.httpclient.security.crypto;

import android.util.Base64;

import com.bocsoft.ofa.httpclient.config.core.CryptoManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password encryption. encrypt returns {key, cipher}: cipher = Base64(AES/CBC/PKCS5Padding of the
 * UTF-8 password) under a one-time 16-byte key, with the factor's 16 characters as the iv (sixteen
 * '0's when the factor is null); key = CryptoManager.encrypt(Base64 of that one-time key), which
 * only the server can open. The forms taking a key reuse a key an earlier call returned, so that
 * several passwords of one request share it. decrypt is the server stand-in's way back.
 */
public class CipherUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String[] encrypt(String password, String factor) throws GeneralSecurityException {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return encrypt(password, CryptoManager.get().encrypt(Base64.encodeToString(key, Base64.NO_WRAP)), factor);
    }

    public static String[] encrypt(String password, String key, String factor) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, factor).doFinal(password.getBytes(StandardCharsets.UTF_8));
        return new String[]{key, Base64.encodeToString(out, Base64.NO_WRAP)};
    }

    public static String[] encryptPassword(String password, String factor) throws GeneralSecurityException {
        return encrypt(password, factor);
    }

    public static String[] encryptPasswordWithKey(String password, String key, String factor) throws GeneralSecurityException {
        return encrypt(password, key, factor);
    }

    /** The password that encrypt turned into {key, cipher} with this factor. */
    public static String decrypt(String key, String cipher, String factor) throws GeneralSecurityException {
        byte[] in = Base64.decode(cipher, Base64.NO_WRAP);
        return new String(cipher(Cipher.DECRYPT_MODE, key, factor).doFinal(in), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String factor) throws GeneralSecurityException {
        String raw = CryptoManager.get().decrypt(key);
        if (raw == null) {
            throw new GeneralSecurityException("not a key from CipherUtil.encrypt");
        }
        String iv = factor == null ? "0000000000000000" : factor;
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Base64.decode(raw, Base64.NO_WRAP), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8), 0, 16));
        return c;
    }
}
