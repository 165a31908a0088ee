// Stand-in for the wallet server's password handling: opens the app's "_CKB_" / "_CKB2_" password
// fields with the ofa CipherUtil and the key that ApiClient sends beside them.
package walletserver;

import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;

import java.security.GeneralSecurityException;

final class Passwords {
    private Passwords() {
    }

    /** "_CKB_" + cipher (factor null) or "_CKB2_" + cipher + "_" + factor, opened with the request's key. */
    static String open(String field, String key) {
        String cipher = field;
        String factor = null;
        if (cipher.startsWith("_CKB2_")) {
            int cut = cipher.lastIndexOf('_');
            factor = cipher.substring(cut + 1);
            cipher = cipher.substring(6, cut);
        } else if (cipher.startsWith("_CKB_")) {
            cipher = cipher.substring(5);
        }
        try {
            return CipherUtil.decrypt(key, cipher, factor);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Bank.Refused("40004", "密码信息有误，请重新输入");
        }
    }
}
