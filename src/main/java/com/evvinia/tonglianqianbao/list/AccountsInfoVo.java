/*
 * Holds one asset or payment tile, built in two steps for the card types. A list-entry setter
 * fixes aType and the card number and sets amount to -1. The matching *Amount setter later fills
 * the balance from its own reply. A balance key missing from a reply reads as -2 in the card
 * setters, so the tile shows as failed, while setCash and setBonus fall back to 0. The same class
 * also carries a coupon for the pay page, where vType 1 marks a group header and selected records
 * the current pick.
 */
package com.evvinia.tonglianqianbao.list;

import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/**
 * One account tile of the asset page, filled from a getAccountInfo entry. aType: 1 wallet
 * balance, 2 points, 3 evvinia card, 4 bank card, 5 T-points, 7 shitong card, 8 health card,
 * 10 coupons. An amount of -1 means its balance query is still pending, -2 that it failed.
 * Amounts are in fen.
 */
public class AccountsInfoVo implements Serializable {
    private int aType;
    /**
     * lable is the display text given at construction; no setter changes it.
     */
    private String lable;
    private long amount;
    private long freezeAmount;
    private double accountRate;
    /**
     * Set only by setCash, from SFKT.
     */
    private boolean exists;
    private boolean showSign;
    private String accountNo;
    private String accountState;
    private String availableYearLimit;
    private String id;
    private String validDate;
    private String bankName;
    private String cardType;
    private String couponQuantity;
    // Coupon fields read by the pay-combination list
    private int vType;
    private boolean availableState;
    private boolean lock;
    /**
     * Toggled by the pay page as the user picks an account or a coupon, so the list adapters can
     * mark the current choice.
     */
    private boolean selected;
    private String YHBT;
    private String YHFB;
    private String GJSJ;
    private String YHLX;
    private long ZDED;
    private long ZDXF;
    private long ZDYH;

    /**
     * Any set* filling method that fixes its own type overwrites the aType given here; the pay
     * page builds its wallet tile with 0 and setCash makes it 1.
     */
    public AccountsInfoVo(int aType, String lable) {
        this.aType = aType;
        this.lable = lable;
    }

    /** CASH: ZHYE balance, DJJE frozen, SFKT "1" when the wallet account is opened. */
    public void setCash(JsonParams p) {
        aType = 1;
        // A missing ZHYE gives 0 here, not the failed marker -2 that the card setters use.
        amount = p.getLong("ZHYE", 0);
        freezeAmount = p.getLong("DJJE", 0);
        exists = "1".equals(p.getString("SFKT"));
        accountState = p.getString("ZHZT");
        availableYearLimit = p.getString("NKYED");
    }

    /** BONUS: JFYE points. */
    public void setBonus(JsonParams p) {
        aType = 2;
        amount = p.getLong("JFYE", 0);
        freezeAmount = p.getLong("DJJE", 0);
    }

    /** BANKCARD entry: ZH card number, YHMC bank name, YHKZ card kind, ZHYE balance, YXQ valid date. */
    public void setBankcard(JsonParams p) {
        aType = 4;
        accountNo = p.getString("ZH");
        bankName = p.getString("YHMC");
        cardType = p.getString("YHKZ");
        // ZHYE defaults to -2, so a bank card entry without a balance shows as failed rather than
        // as zero.
        amount = p.getLong("ZHYE", -2);
        validDate = p.getString("YXQ");
    }

    /** ALLINPAYCARD entry: TLKH card number; the balance comes from queryEvviniaCard. */
    public void setAllinpaycard(JsonParams p) {
        aType = 3;
        accountNo = p.getString("TLKH");
        amount = -1;
    }

    /**
     * Only amount and validDate change; aType and accountNo stay from setAllinpaycard, which must
     * have run first.
     */
    public void setAllinpaycardAmount(JsonParams p) {
        amount = p.getLong("ZHYE", -2);
        validDate = p.getString("YXQ");
    }

    /** STCARD entry: STKH card number; the balance comes from querySTCard. */
    public void setShitongcard(JsonParams p) {
        aType = 7;
        accountNo = p.getString("STKH");
        id = p.getString("ID");
        amount = -1;
    }

    /**
     * Same reply shape as the evvinia card plus DJJE and ZHZT; aType 7 and the ID stay from
     * setShitongcard.
     */
    public void setShitongcardAmount(JsonParams p) {
        amount = p.getLong("ZHYE", -2);
        freezeAmount = p.getLong("DJJE", 0);
        accountState = p.getString("ZHZT");
        validDate = p.getString("YXQ");
    }

    /** HEALTHYCARD entry: JKKH card number; the balance comes from queryHealthCard. */
    public void setHealthcard(JsonParams p) {
        aType = 8;
        accountNo = p.getString("JKKH");
        amount = -1;
    }

    /**
     * The Long is unboxed into the long field, so a null argument throws NullPointerException.
     */
    public void setHealthcardAmount(Long amount) {
        this.amount = amount;
    }

    /** PINGANGAMES: DHBL is the rate to fen; the balance comes from queryTpointBalance. */
    public void setPinganT(JsonParams p) {
        aType = 5;
        // A missing DHBL gives a rate of 0.
        accountRate = p.getDouble("DHBL", 0);
        amount = -1;
    }

    public int getaType() {
        return aType;
    }

    public void setaType(int aType) {
        this.aType = aType;
    }

    public String getLable() {
        return lable;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getFreezeAmount() {
        return freezeAmount;
    }

    public double getAccountRate() {
        return accountRate;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isShowSign() {
        return showSign;
    }

    public void setShowSign(boolean showSign) {
        this.showSign = showSign;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountState() {
        return accountState;
    }

    public String getAvailableYearLimit() {
        return availableYearLimit;
    }

    public String getId() {
        return id;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * getCouponNum below returns this same value.
     */
    public void setCouponQuantity(String couponQuantity) {
        this.couponQuantity = couponQuantity;
    }

    public String getCouponNum() {
        return couponQuantity;
    }

    public int getvType() {
        return vType;
    }

    public boolean isAvailableState() {
        return availableState;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A value of 1 makes the row a header, which the pay page ignores on click.
     */
    public void setvType(int vType) {
        this.vType = vType;
    }

    public void setAvailableState(boolean availableState) {
        this.availableState = availableState;
    }

    /** Coupon entry of queryCouponList (YHQLB). */
    public void setCoupon(JsonParams p) {
        // YHQID goes into id, the same field setShitongcard fills from ID, so getId returns the
        // coupon id here; aType, lable and amount are left as constructed.
        id = p.getString("YHQID");
        YHBT = p.getString("YHBT");
        YHFB = p.getString("YHFB");
        GJSJ = p.getString("GJSJ");
        YHLX = p.getString("YHLX");
        // The three ZD amounts default to 0 when absent.
        ZDED = p.getLong("ZDED", 0);
        ZDXF = p.getLong("ZDXF", 0);
        ZDYH = p.getLong("ZDYH", 0);
    }

    public String getYHBT() {
        return YHBT;
    }

    public String getYHFB() {
        return YHFB;
    }

    public String getGJSJ() {
        return GJSJ;
    }

    public String getYHLX() {
        return YHLX;
    }

    public long getZDED() {
        return ZDED;
    }

    public long getZDXF() {
        return ZDXF;
    }

    public long getZDYH() {
        return ZDYH;
    }
}
