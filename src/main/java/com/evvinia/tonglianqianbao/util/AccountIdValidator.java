/*
 * Rejects a typed account number by throwing with a message unless the whole text is 12 to 20
 * digits.
 */
package com.evvinia.tonglianqianbao.util;

/** Account numbers (YHBH) as typed at login: digits only, more than 11 of them (12 to 20). */
public class AccountIdValidator {

    /** Throws when the number is not 12 to 20 digits. */
    public static void validate(String accountId) throws Exception {
        // matches needs the whole text to fit, so spaces fail. A null number throws
        // NullPointerException instead.
        if (!accountId.matches("\\d{12,20}")) {
            throw new Exception("账户号应为12至20位数字");
        }
    }
}
