/*
 * Static helpers that turn a transaction amount, held as a whole number of the smallest currency
 * unit, into a fee. The fee can come from a plain rate, from a rate divided by a discount ratio,
 * from a rate with chosen rounding, or from a FeeInfo rule clamped to that rule's minimum and
 * maximum. A further helper builds the text that describes such a rule. Every calculator returns
 * zero for a non-positive amount or an invalid rate, and no method keeps state.
 */
package com.evvinia.tonglianqianbao.pay;

import com.evvinia.tonglianqianbao.constant.FeeInfo;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PayFeeCalculator {
    /**
     * 按费率计算手续费，再按优惠比例折算
     *
     * @param amount     交易金额
     * @param feeRate    费率
     * @param feeRatio   优惠比例
     *
     * @return 折算后的手续费
     */
    public static Long calcDiscountedFee(Long amount, double feeRate, double feeRatio) {
        // amount is unboxed for this comparison, so a null amount throws instead of returning
        // zero.
        if (amount <= 0) {
//            参数非法
            return 0L;
        }
        long fee = 0L;

        if (feeRate <= 0) {
//            费率异常
            return 0L;
        }

        // A ratio of zero keeps the full fee. Example: amount 10000 at rate 0.006 gives fee 60,
        // since longValue drops any fraction, and ratio 0.2 then gives 60 / 1.2 = 50, rounded
        // down.
        if (feeRatio < 0) {
//            优惠比例异常
            return 0L;
        }
//        先计算手续费
        fee = BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(feeRate)).longValue();

//        再按优惠比例折算，会去掉余数
        long discountedFee = BigDecimal.valueOf(fee).divide(BigDecimal.valueOf(1 + feeRatio), 0, RoundingMode.DOWN).longValue();

        return discountedFee;
    }

    /**
     * 根据费率计算手续费，小数部分直接舍去
     *
     * @param amount  交易金额
     * @param feeRate 费率，为小数
     *
     * @return 手续费
     */
    public static long calcFeeByRate(Long amount, double feeRate) {
        long fee = 0L;
        if (amount <= 0) {
//            参数非法
            return fee;
        }

        if (feeRate <= 0) {
//            费率异常
            return fee;
        }

        // longValue truncates the product toward zero. For example, 12345 × 0.006 = 74.07 becomes
        // 74.
        fee = BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(feeRate)).longValue();
        return fee;
    }

    /**
     * 根据费率计算手续费，按参数向上或向下取整
     *
     * @param amount  交易金额
     * @param feeRate 费率，为小数
     * @param roundUp 是否向上取整
     *
     * @return 手续费
     */
    public static Long calcRoundedFee(Long amount, double feeRate, boolean roundUp) {
        Long fee = 0L;
        if (amount <= 0) {
//            参数非法
            return fee;
        }

        // Unlike calcFeeByRate, a zero rate passes this check and simply yields 0.
        if (feeRate < 0) {
//            费率异常
            return fee;
        }
        BigDecimal temp;
        temp = BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(feeRate));
        // Example: 12345 × 0.006 = 74.07 becomes 75 with roundUp and 74 without it, while an exact
        // product such as 10000 × 0.006 = 60 is unchanged either way.
        if (roundUp) { //手续费向上取整
            temp = temp.setScale(0, RoundingMode.CEILING);
        } else { //手续费向下取整
            temp = temp.setScale(0, RoundingMode.FLOOR);
        }
        fee = temp.longValue();
        return fee;
    }

    /**
     * 根据手续费规则计算手续费
     * 固定费率
     * 百分比
     *
     * @param amount  交易金额
     * @param feeInfo 手续费费率
     *
     * @return 手续费
     */
    public static long calcFeeByRule(Long amount, FeeInfo feeInfo) {
        long fee = 0;
        if (amount <= 0 || feeInfo == null) {
            return fee;
        }
        Long feeMethodFixed = 1L;
        Long feeMethodRatio = 2L;
        // feeMethod 1 takes the fixed debitFee, and feeMethod 2 multiplies by feeRatio and rounds
        // up. Any other feeMethod returns 0 before clamping.
        if (feeMethodFixed.equals(feeInfo.getFeeMethod())) {
            fee = feeInfo.getDebitFee();
        } else if (feeMethodRatio.equals(feeInfo.getFeeMethod())) {
            fee = BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(feeInfo.getFeeRatio())).setScale(0, RoundingMode.CEILING).longValue();
        } else {
            return fee;
        }

//        比较计算出来的手续费是否在区间内
        fee = Math.max(fee, feeInfo.getMinFee().longValue());
        // Both methods are clamped, with the maximum applied last, so a minFee above maxFee yields
        // maxFee. Example: 100000 × 0.001 = 100 is raised to a min of 200, stays under a max of
        // 5000, and gives 200.
        fee = Math.min(fee, feeInfo.getMaxFee().longValue());
        return fee;
    }

    /**
     * 根据手续费规则产生手续费描述
     *
     * @param feeInfo 手续费费率
     *
     * @return 手续费规则
     */
    public static String describeFeeRule(FeeInfo feeInfo) {
        String desc = "";
        if (feeInfo == null) {
            return desc;
        }

        Long feeMethodFixed = 1L;
        Long feeMethodRatio = 2L;
        // Returns an empty string for a null rule or an unknown feeMethod. Amounts reach
        // MoneyUtil.formatMoney as strings, and the ratio goes through MoneyUtil.formatRatio.
        if (feeMethodFixed.equals(feeInfo.getFeeMethod())) {
            desc = "固定手续费" + MoneyUtil.formatMoney("" + feeInfo.getDebitFee()) + "元";
        } else if (feeMethodRatio.equals(feeInfo.getFeeMethod())) {
            desc = "收取" + MoneyUtil.formatRatio(feeInfo.getFeeRatio()) + "手续费，最低" + MoneyUtil.formatMoney("" + feeInfo.getMinFee()) + "元，最高" + MoneyUtil.formatMoney("" + feeInfo.getMaxFee()) + "元";
        }
        return desc;
    }
}
