/*
 * Round-trip checks of the shared CryptoManager and of CipherUtil password encryption, with no
 * network involved.
 */
package com.bocsoft.ofa.httpclient.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;

import org.junit.Test;

public class CryptoManagerTest {

    private final CryptoManager crypto = CryptoManager.get();

    @Test
    public void encryptDecryptSignAndVerifyAgree() {
        String request = "[{\"YHBH\":\"u1\",\"note\":\"中文\"}]";
        String sealed = crypto.encrypt(request);
        // Two encryptions of the same text differ, so encryption is randomized and ciphertexts
        // cannot be compared for equality.
        assertNotEquals(sealed, crypto.encrypt(request));
        assertEquals(request, crypto.decrypt(sealed));
        // Bad input to decrypt gives null rather than an exception, both for text that is not
        // Base64 and for a valid ciphertext cut to ten characters.
        assertNull(crypto.decrypt("not base64 at all"));
        assertNull(crypto.decrypt(sealed.substring(0, 10)));

        String signature = crypto.sign(sealed);
        assertTrue(crypto.verify(sealed, signature));
        // The signature covers the ciphertext itself, so a fresh ciphertext of the same request
        // fails against the old signature.
        assertFalse(crypto.verify(crypto.encrypt(request), signature));

        // verifyKeyExchange takes text, a dot, then a signature of that text. A signature of other
        // text, or null input, is rejected.
        assertTrue(crypto.verifyKeyExchange("n42." + crypto.sign("n42")));
        assertFalse(crypto.verifyKeyExchange("n42." + crypto.sign("n43")));
        assertFalse(crypto.verifyKeyExchange(null));
    }

    @Test
    public void passwordsSharingOneKeyDecryptOnTheServerSide() throws Exception {
        // Element 0 of the result, passed back as the key argument, comes back unchanged, and
        // element 1 is the ciphertext. decrypt needs the same third argument that encrypt was
        // given.
        String[] first = CipherUtil.encrypt("abc12345", (String) null);
        String[] second = CipherUtil.encrypt("old12345", first[0], "0000000000000000");
        assertEquals(first[0], second[0]);
        assertEquals("abc12345", CipherUtil.decrypt(first[0], first[1], null));
        assertEquals("old12345", CipherUtil.decrypt(second[0], second[1], "0000000000000000"));
        // Encrypting the same password again gives a different ciphertext.
        assertNotEquals(first[1], CipherUtil.encrypt("abc12345", (String) null)[1]);
    }
}
