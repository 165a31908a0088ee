/*
 * Checks MoneyUtil's conversion of fen amounts held as text into yuan text, and of typed yuan back
 * into fen.
 */
package com.evvinia.tonglianqianbao.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyUtilTest {

    @Test
    public void fenAmountsShowAsYuan() {
        assertEquals("1234.56", MoneyUtil.formatMoney("123456"));
        assertEquals("0.05", MoneyUtil.formatMoney("5"));
        assertEquals("50.00", MoneyUtil.fenToYuan("5000", false));
        // true drops trailing zeros: 50.00 becomes 50 and 85.50 becomes 85.5.
        assertEquals("50", MoneyUtil.fenToYuan("5000", true));
        assertEquals("85.5", MoneyUtil.fenToYuan("8550", true));
    }

    @Test
    public void typedYuanBecomesFen() {
        assertEquals("1230", MoneyUtil.yuanToFen("12.3"));
        assertEquals("1", MoneyUtil.yuanToFen("0.01"));
        // The transfer page fills the field with fenToYuan and reads it back with yuanToFen.
        assertEquals("98765", MoneyUtil.yuanToFen(MoneyUtil.fenToYuan("98765", false)));
    }
}
