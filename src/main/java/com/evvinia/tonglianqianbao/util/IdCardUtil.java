/*
 * Validates an 18-character resident ID number in two steps: first its shape, then its weighted
 * check character.
 */
package com.evvinia.tonglianqianbao.util;

import java.util.Locale;

/** Resident ID card numbers (18 characters, the last one a check digit or X). */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** Throws when the number is not 17 digits plus a matching check character. */
    public static void validate(String idNo) throws Exception {
        // Null becomes an empty text and fails the shape test. A lower-case x is accepted because
        // the text is upper-cased first.
        String id = idNo == null ? "" : idNo.trim().toUpperCase(Locale.ROOT);
        if (!id.matches("\\d{17}[\\dX]")) {
            throw new Exception("证件号码应为18位");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the expected character. For example, a sum of 123 leaves
        // 2, so the last character must be X.
        if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            throw new Exception("证件号码校验位不正确");
        }
    }
}
