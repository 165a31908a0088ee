// Stand-in for the FMSH NFC SDK's business order (the SDK can't be had); the stand-in manager loads it onto a card.
package cn.com.fmsh.tsm.business.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.fmsh.tsm.business.enums.EnumBusinessOrderType;
import cn.com.fmsh.tsm.business.enums.EnumCardAppType;
import cn.com.fmsh.tsm.business.enums.EnumOrderStatus;

public class BusinessOrder {
    private final byte[] order;
    private final EnumCardAppType cardAppType;
    private final EnumBusinessOrderType businessOrderType;
    private final int amount;
    private final String tradeDate;
    private final String tradeTime;
    private EnumOrderStatus tradeState;
    private byte[] cardNo;

    public BusinessOrder(byte[] order, EnumCardAppType cardAppType, EnumBusinessOrderType businessOrderType, int amount, EnumOrderStatus tradeState) {
        this.order = order;
        this.cardAppType = cardAppType;
        this.businessOrderType = businessOrderType;
        this.amount = amount;
        this.tradeState = tradeState;
        Date now = new Date();
        this.tradeDate = new SimpleDateFormat("yyyyMMdd").format(now);
        this.tradeTime = new SimpleDateFormat("HHmmss").format(now);
    }

    public byte[] getOrder() {
        return order;
    }

    /** a plain order is its own main order */
    public byte[] getMainOrder() {
        return order;
    }

    public EnumCardAppType getCardAppType() {
        return cardAppType;
    }

    public EnumBusinessOrderType getBusinessOrderType() {
        return businessOrderType;
    }

    public int getAmount() {
        return amount;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public EnumOrderStatus getTradeState() {
        return tradeState;
    }

    public void setTradeState(EnumOrderStatus tradeState) {
        this.tradeState = tradeState;
    }

    public byte[] getCardNo() {
        return cardNo;
    }

    public void setCardNo(byte[] cardNo) {
        this.cardNo = cardNo;
    }

    /** the stand-in issues no invoices */
    public int getInvoiceStatus() {
        return 0;
    }

    /** the stand-in knows no payment channels */
    public int getPayChannel() {
        return 0;
    }
}
