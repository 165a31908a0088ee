/*
 * Signs outgoing data and checks signatures on incoming data with RSA. The key is rebuilt from the
 * static Base64 field on every call, so a key set later takes effect at once. The algorithm is
 * whatever name the caller passes to Signature.getInstance.
 */
package com.tl.tlbandlib.util;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.util.encoders.Base64;

/**
 * RSA signatures of the signed requests. The host app sets the keys (Base64): its own private key
 * (PKCS#8) signs requests, the server's public key (X.509) checks replies.
 */
public class RSAUtil {
    public static String PRIVATE_KEY = "";
    public static String PUBLIC_KEY = "";

    public static byte[] signByPriKey(byte[] data, String algorithm) {
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY))));
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            // A signing failure becomes an unchecked exception, so the caller gets no signature
            // rather than an empty one.
            throw new IllegalStateException("sign failed", e);
        }
    }

    public static boolean verifyByPubKey(byte[] data, byte[] sign, String algorithm) {
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY))));
            signature.update(data);
            return signature.verify(sign);
        } catch (GeneralSecurityException e) {
            // Any verification failure, a bad key included, is logged and reported as a plain
            // mismatch.
            LogTool.LogE("TLSDK TAG->RSAUtil", "verifyByPubKey--->" + e.getMessage());
            return false;
        }
    }
}
