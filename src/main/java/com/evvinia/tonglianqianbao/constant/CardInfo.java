/*
 * Holds one bank card's identifiers, bank names, enabled flag, card-type name, number length,
 * state and label. These are filled once from a JSON object by the constructor and then exposed
 * through getters and setters.
 */
package com.evvinia.tonglianqianbao.constant;

import com.evvinia.tonglianqianbao.util.NetworkUtils;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 银行卡信息实体类
 */
public class CardInfo {

    /**
     * 卡ID
     */
    private Long cardId;

    /**
     * 主账号ID
     */
    private String accountId;

    /**
     * 银行卡种类
     */
    private Long cardKind;

    /**
     * 银行卡名称
     */
    private String bankName;

    /**
     * 银行标识
     */
    private String shortName;

    /**
     * YXBD为"1"时为true
     */
    private boolean enabled;

    /**
     * 快捷支付卡类型名称
     */
    private String cardName;

    /**
     * 卡号长度
     */
    private Long cardLength;

    /**
     * 卡状态
     */
    private Long cardState;

    /**
     * 标签
     */
    private String cardTypeLabel;

    /**
     * An empty JSON object leaves every object field null and enabled false, so callers must
     * expect null from the Long and String getters.
     */
    public CardInfo(JsonParams js) {
        if (!StringUtil.isEmpty(js)) {
            cardId = js.getLong("id");
            accountId = js.getString("YHID");
            cardKind = js.getLong("YHKZ");
            // Only the bank name goes through NetworkUtils.normalize before being stored; every
            // other value is kept as read.
            bankName = NetworkUtils.normalize(js.getString("YHMC"));
            shortName = js.getString("SYMC");
            // Calling equals on the literal means a missing or null YXBD gives false instead of a
            // NullPointerException; any value but the exact string "1", such as "true" or " 1",
            // also gives false.
            enabled = "1".equals(js.getString("YXBD"));
            cardName = js.getString("cardName");
            // The lookup key is spelled cardLenth, not cardLength; it must match the key the JSON
            // carries, and changing it to the field's spelling would read a different key.
            cardLength = js.getLong("cardLenth");
            cardState = js.getLong("cardState");
            cardTypeLabel = js.getString("cardTypeLabel");
        }
    }

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Long getCardKind() {
        return cardKind;
    }

    public void setCardKind(Long cardKind) {
        this.cardKind = cardKind;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public Long getCardLength() {
        return cardLength;
    }

    public void setCardLength(Long cardLength) {
        this.cardLength = cardLength;
    }

    public Long getCardState() {
        return cardState;
    }

    public void setCardState(Long cardState) {
        this.cardState = cardState;
    }

    public String getCardTypeLabel() {
        return cardTypeLabel;
    }

    public void setCardTypeLabel(String cardTypeLabel) {
        this.cardTypeLabel = cardTypeLabel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
