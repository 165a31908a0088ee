/*
 * Holds one card's available amount and count together with its debit, daily, daily-count and
 * single-transaction limits. All six are primitive long fields, filled once from a JSON response
 * by the constructor and then read or changed through boxed getters and setters.
 */
package com.evvinia.tonglianqianbao.constant;

import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 卡可用额度及限额信息实体类
 */
public class AccountBalance {

    // 卡可用金额
    private long availableBalance;
    // 卡可用次数
    private long availableTimes;
    private long debitLimit;
    // 当日限额
    private long dailyLimit;
    // 当日限次
    private long dailyCount;
    // 单笔限额
    private long singleLimit;

    /**
     * An empty JSON object leaves all six fields at 0, so a zero cannot tell a missing response
     * from a real zero.
     */
    public AccountBalance(JsonParams js){
        if(!StringUtil.isEmpty(js)){
        	availableBalance = js.getLong("KYJE");
            availableTimes = js.getLong("KYCS");
        	debitLimit = js.getLong("DBXE");
            dailyLimit = js.getLong("DRXE");
            dailyCount = js.getLong("DRXC");
            singleLimit = js.getLong("DYXE");
        }
    }

    /**
     * The getters box the primitive, so they never return null; the setters unbox their Long
     * argument, so passing null throws NullPointerException.
     */
    public Long getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(Long availableBalance) {
        this.availableBalance = availableBalance;
    }

    public Long getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(Long availableTimes) {
        this.availableTimes = availableTimes;
    }

    public Long getDebitLimit() {
        return debitLimit;
    }

    public void setDebitLimit(Long debitLimit) {
        this.debitLimit = debitLimit;
    }

    public Long getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(Long dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public Long getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(Long dailyCount) {
        this.dailyCount = dailyCount;
    }

    public Long getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(Long singleLimit) {
        this.singleLimit = singleLimit;
    }
}
