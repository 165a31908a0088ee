/*
 * Holds fee terms (cap, debit fee, rate, minimum and charging method), read once from a JSON
 * object by the constructor.
 */
package com.evvinia.tonglianqianbao.constant;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 手续费信息实体类
 */
public class FeeInfo {

    // 最高封顶金额
    private Long maxFee;

    private Long debitFee;
    
    //费率
    private double feeRatio;

    //保底费用
    private Long minFee;

    //收费方式
    private Long feeMethod;

    /**
     * There is no emptiness check here, so js must be non-null; a null argument throws
     * NullPointerException at the first getLong call.
     */
    public FeeInfo(JsonParams js){
        maxFee = js.getLong("FDFY");
        debitFee = js.getLong("DBFY");
        // Only the rate has an explicit default, 0.0 when FYBL is absent; the Long fields take
        // whatever getLong yields for a missing key.
        feeRatio = js.getDouble("FYBL", 0.0);
        minFee = js.getLong("minFee");
        feeMethod = js.getLong("JFFS");
    }

    public Long getMaxFee() {
        return maxFee;
    }

    public void setMaxFee(Long maxFee) {
        this.maxFee = maxFee;
    }

    public Long getDebitFee() {
        return debitFee;
    }

    public void setDebitFee(Long debitFee) {
        this.debitFee = debitFee;
    }

    public double getFeeRatio() {
        return feeRatio;
    }

    public void setFeeRatio(double feeRatio) {
        this.feeRatio = feeRatio;
    }

    public Long getMinFee() {
        return minFee;
    }

    public void setMinFee(Long minFee) {
        this.minFee = minFee;
    }

    public Long getFeeMethod() {
        return feeMethod;
    }

    public void setFeeMethod(Long feeMethod) {
        this.feeMethod = feeMethod;
    }
}
