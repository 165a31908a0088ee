/*
 * Checks that NumberUtil.format rounds to the given scale with the rounding mode before applying
 * the pattern. For example, 2.675, whose double lies just below that value, still gives 2.68 with
 * HALF_UP.
 */
package com.evvinia.tonglianqianbao.util;

import static org.junit.Assert.assertEquals;

import java.math.RoundingMode;

import org.junit.Test;

public class NumberUtilTest {

    @Test
    public void roundsToTheScaleThenFormats() {
        assertEquals("2.68", NumberUtil.format(2.675, "0.00", 2, RoundingMode.HALF_UP));
        assertEquals("1.2346", NumberUtil.format(123.456 / 100, "0.0000", 4, RoundingMode.HALF_UP));
        // HALF_UP sends the exact half 2.5 up to 3.
        assertEquals("3", NumberUtil.format(2.5, "0", 0, RoundingMode.HALF_UP));
        // 0.005 × 100 is formatted as 0.5 shown with three places.
        assertEquals("0.500", NumberUtil.format(0.005 * 100, "0.000", 3, RoundingMode.HALF_UP));
    }
}
