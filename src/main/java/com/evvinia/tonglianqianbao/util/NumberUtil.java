/*
 * Formats a double after first rounding it with BigDecimal.
 */
package com.evvinia.tonglianqianbao.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtil {

    /** Rounds the value to scale decimals with the given mode, then formats it with the pattern ("0.00"). */
    public static String format(double value, String pattern, int scale, RoundingMode mode) {
        // valueOf keeps the printed value, so 2.345 with scale 2 and HALF_UP becomes 2.35 rather
        // than rounding the binary 2.34499....
        return new DecimalFormat(pattern).format(BigDecimal.valueOf(value).setScale(scale, mode));
    }
}
