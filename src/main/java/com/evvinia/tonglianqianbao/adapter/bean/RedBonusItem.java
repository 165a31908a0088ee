/*
 * Maps one exchange record from JSON to read-only fields at construction.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 红包兑换记录: one entry of the queryExchangeRecords reply.
 */
public class RedBonusItem {

    private String exchangeTime;
    private long amount;
    private int couponClass;
    private int couponType;
    private String prizeClassName;

    public RedBonusItem(JsonParams js) {
        exchangeTime = js.getString("DHSJ");
        // DHJE defaults to 0 when missing. JPLB and QLX are read as longs, cast to int, and
        // default to 0, so a missing code reads as 0.
        amount = js.getLong("DHJE", 0);
        couponClass = (int) js.getLong("JPLB", 0);
        couponType = (int) js.getLong("QLX", 0);
        // JPLBMC is kept as given, next to the numeric JPLB code.
        prizeClassName = js.getString("JPLBMC");
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public long getAmount() {
        return amount;
    }

    public int getCouponClass() {
        return couponClass;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getPrizeClassName() {
        return prizeClassName;
    }
}
