/*
 * Converts between fen and yuan texts and formats ratios as percentages. Everything goes through
 * BigDecimal with half-up rounding, so no binary fraction error enters.
 */
package com.evvinia.tonglianqianbao.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Amounts: the server counts in fen, screens show yuan. */
public class MoneyUtil {

    /** Fen to yuan with two decimals: "123456" gives "1234.56". */
    public static String formatMoney(String fen) {
        return fenToYuan(fen, false);
    }

    /** Fen to yuan; trimZeros drops trailing zeros: "5000" gives "50", "8550" gives "85.5". */
    public static String fenToYuan(String fen, boolean trimZeros) {
        // Text that is not a number throws NumberFormatException; "-50" gives "-0.50".
        BigDecimal yuan = new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
        // toPlainString is needed because stripping "50.00" leaves 5E+1, which toString would
        // print in exponent form.
        return trimZeros ? yuan.stripTrailingZeros().toPlainString() : yuan.toPlainString();
    }

    /** Yuan typed by the user to fen: "12.3" gives "1230". */
    public static String yuanToFen(String yuan) {
        // Extra decimals round half up, so "12.345" gives "1235".
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** A fee ratio as a percentage: 0.006 gives "0.6%". */
    public static String formatRatio(double ratio) {
        // valueOf reads the double through its shortest decimal text, so 0.00125 becomes 0.125 and
        // rounds to "0.13%".
        return BigDecimal.valueOf(ratio).movePointRight(2).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString() + "%";
    }
}
