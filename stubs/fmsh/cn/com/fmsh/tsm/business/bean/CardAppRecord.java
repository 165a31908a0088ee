// Stand-in for the FMSH NFC SDK's card transaction record (the SDK can't be had).
package cn.com.fmsh.tsm.business.bean;

import cn.com.fmsh.tsm.business.enums.EnumBusinessOrderType;

public class CardAppRecord {
    private final EnumBusinessOrderType tradeType;
    private final int amount;
    private final int balance;
    private final String tradeDate;
    private final String tradeTime;

    public CardAppRecord(EnumBusinessOrderType tradeType, int amount, int balance, String tradeDate, String tradeTime) {
        this.tradeType = tradeType;
        this.amount = amount;
        this.balance = balance;
        this.tradeDate = tradeDate;
        this.tradeTime = tradeTime;
    }

    public EnumBusinessOrderType getTradeType() {
        return tradeType;
    }

    public int getAmount() {
        return amount;
    }

    public int getBalance() {
        return balance;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTradeTime() {
        return tradeTime;
    }
}
