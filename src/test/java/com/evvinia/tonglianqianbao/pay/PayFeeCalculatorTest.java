/*
 * Checks PayFeeCalculator's fee math on amounts in fen, so 200 is shown as 2.00 yuan. Each rule is
 * a FeeInfo built from JSON. JFFS 1 charges the fixed DBFY. JFFS 2 charges the FYBL rate, raised
 * to minFee and capped at FDFY. The last test shows that whole-fen products stay whole despite
 * double error.
 */
package com.evvinia.tonglianqianbao.pay;

import static org.junit.Assert.assertEquals;

import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.tonglianqianbao.constant.FeeInfo;

import org.junit.Test;

public class PayFeeCalculatorTest {

    @Test
    public void feeRulesAreDescribedInYuanAndPercent() throws Exception {
        FeeInfo fixed = new FeeInfo(new JsonParams("{\"JFFS\":1,\"DBFY\":200,\"FDFY\":0,\"minFee\":0}"));
        // DBFY 200 fen is shown as 2.00 yuan; the zero FDFY and minFee add nothing to the text.
        assertEquals("固定手续费2.00元", PayFeeCalculator.describeFeeRule(fixed));
        FeeInfo ratio = new FeeInfo(new JsonParams("{\"JFFS\":2,\"FYBL\":0.006,\"minFee\":100,\"FDFY\":2500}"));
        // FYBL 0.006 is shown as 0.6%. minFee 100 and FDFY 2500 become the lower and upper bounds
        // in yuan.
        assertEquals("收取0.6%手续费，最低1.00元，最高25.00元", PayFeeCalculator.describeFeeRule(ratio));
    }

    @Test
    public void feesByRateRoundedAndClampedByTheRule() throws Exception {
        assertEquals(60L, PayFeeCalculator.calcFeeByRate(10000L, 0.006));
        assertEquals(0L, PayFeeCalculator.calcFeeByRate(0L, 0.006));
        assertEquals(0L, PayFeeCalculator.calcFeeByRate(10000L, 0));
        // 1001 × 0.006 = 6.006, so true gives 7 (rounded up) and false on the next line gives 6
        // (rounded down).
        assertEquals(7L, (long) PayFeeCalculator.calcRoundedFee(1001L, 0.006, true));
        assertEquals(6L, (long) PayFeeCalculator.calcRoundedFee(1001L, 0.006, false));
        // A negative rate gives a fee of 0, never a negative one.
        assertEquals(0L, (long) PayFeeCalculator.calcRoundedFee(1001L, -0.1, true));
        // The fee is divided by one plus the discount: 10000 × 0.006 = 60, and 60 / 1.5 = 40. A
        // discount of -1 makes that divisor zero, and the result is 0.
        assertEquals(40L, (long) PayFeeCalculator.calcDiscountedFee(10000L, 0.006, 0.5));
        assertEquals(0L, (long) PayFeeCalculator.calcDiscountedFee(10000L, 0.006, -1));

        FeeInfo ratio = new FeeInfo(new JsonParams("{\"JFFS\":2,\"FYBL\":0.006,\"minFee\":100,\"FDFY\":2500}"));
        // 600 lies between 100 and 2500, so it is kept. The next line's 60 is raised to 100, and
        // 1000000 × 0.006 = 6000 is cut to 2500.
        assertEquals(600L, PayFeeCalculator.calcFeeByRule(100000L, ratio));
        assertEquals(100L, PayFeeCalculator.calcFeeByRule(10000L, ratio)); // minimum
        assertEquals(2500L, PayFeeCalculator.calcFeeByRule(1000000L, ratio)); // maximum
        FeeInfo fixed = new FeeInfo(new JsonParams("{\"JFFS\":1,\"DBFY\":200,\"FDFY\":500,\"minFee\":0}"));
        // The fixed rule returns DBFY whatever the amount is.
        assertEquals(200L, PayFeeCalculator.calcFeeByRule(100000L, fixed));
        // A JFFS that is neither 1 nor 2 yields no fee.
        assertEquals(0L, PayFeeCalculator.calcFeeByRule(100000L, new FeeInfo(new JsonParams("{\"JFFS\":3}"))));
    }

    @Test
    public void wholeFeesAreNotMovedByFloatingPointError() throws Exception {
        // 100 x 0.07 is 7 and 100 x 0.29 is 29, though the doubles give 7.000000000000001 and 28.999999999999996
        assertEquals(7L, (long) PayFeeCalculator.calcRoundedFee(100L, 0.07, true));
        // The double product 28.999999999999996 must still round down to 29, not 28.
        assertEquals(29L, (long) PayFeeCalculator.calcRoundedFee(100L, 0.29, false));
        assertEquals(29L, PayFeeCalculator.calcFeeByRate(100L, 0.29));
        // A discount of 0 divides by 1, leaving the rate fee unchanged.
        assertEquals(29L, (long) PayFeeCalculator.calcDiscountedFee(100L, 0.29, 0));
        assertEquals(30L, (long) PayFeeCalculator.calcDiscountedFee(100L, 0.33, 0.1)); // 33 / 1.1
        FeeInfo ratio = new FeeInfo(new JsonParams("{\"JFFS\":2,\"FYBL\":0.07,\"minFee\":0,\"FDFY\":2500}"));
        assertEquals(7L, PayFeeCalculator.calcFeeByRule(100L, ratio));
    }
}
