// Stand-in for the outside ofa framework's com.bocsoft.ofa.httpclient.config.core.CryptoManager (written from its callers).
package com.bocsoft.ofa.httpclient.config.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wallet protocol's crypto, shared by the app and the server stand-in through one fixed demo
 * secret (SECRET below). Keys: AES key = first 16 bytes of SHA-256(SECRET + "enc"), MAC key =
 * SHA-256(SECRET + "mac").
 * <ul>
 * <li>encrypt(text) = Base64(iv || AES/CBC/PKCS5Padding(UTF-8 text)), a random 16-byte iv,
 * Base64 without line breaks; decrypt undoes it and gives null for anything it can't undo.</li>
 * <li>sign(text) = Base64(HMAC-SHA256(UTF-8 text)); the app signs the encrypted request string
 * (header X-APSignature) and verify(text, signature) checks one.</li>
 * <li>A reply's X-APKeyExchange header is "nonce.sign(nonce)" for any nonce the server picks;
 * verifyKeyExchange checks that the server signed it with the same secret.</li>
 * </ul>
 */
public class CryptoManager {

    private static final String SECRET = "ofa stand-in shared demo secret";
    private static final CryptoManager INSTANCE = new CryptoManager();

    private final SecretKeySpec aesKey;
    private final SecretKeySpec macKey;
    private final SecureRandom random = new SecureRandom();

    private CryptoManager() {
        byte[] enc = sha256(SECRET + "enc");
        aesKey = new SecretKeySpec(enc, 0, 16, "AES");
        macKey = new SecretKeySpec(sha256(SECRET + "mac"), "HmacSHA256");
    }

    public static CryptoManager get() {
        return INSTANCE;
    }

    public String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(macKey);
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean verify(String text, String signature) {
        return text != null && signature != null && MessageDigest.isEqual(
                sign(text).getBytes(StandardCharsets.US_ASCII), signature.getBytes(StandardCharsets.US_ASCII));
    }

    public boolean verifyKeyExchange(String value) {
        int dot = value == null ? -1 : value.lastIndexOf('.');
        return dot > 0 && verify(value.substring(0, dot), value.substring(dot + 1));
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
