/*
 * Shortens card and account numbers for display by masking or cutting them, and leaves null and
 * short texts unchanged.
 */
package com.evvinia.tonglianqianbao.util;

/** Card and account numbers as shown on screen. */
public class AccountNoUtil {

    /** Keeps the first and last four digits: "6222021234567890123" gives "6222 **** **** 0123". */
    public static String formatAccountNo(String accountNo) {
        // Eight or fewer characters would overlap the kept ends, so they come back unmasked.
        // Longer numbers always get the same two masked groups, e.g. "123456789012" gives "1234
        // **** **** 9012".
        if (accountNo == null || accountNo.length() <= 8) {
            return accountNo;
        }
        return accountNo.substring(0, 4) + " **** **** " + accountNo.substring(accountNo.length() - 4);
    }

    /** The last four digits, shown as "尾号". */
    public static String getLastDigits(String accountNo) {
        if (accountNo == null || accountNo.length() <= 4) {
            return accountNo;
        }
        return accountNo.substring(accountNo.length() - 4);
    }
}
