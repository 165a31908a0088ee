/*
 * Reads one recharge option from JSON at construction. Afterwards only the selected flag can
 * change, so selection is the only mutable state.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 手机充值选项 (面值或流量包), one entry of the queryPhoneRechargeItems reply.
 */
public class PhonePayItem {

    /**
     * These are the values the LX field is compared against. LX defaults to 0 when missing, which
     * matches none of them.
     */
    public static final int TYPE_MONEY = 1;
    public static final int TYPE_FLOW = 2;
    public static final int TYPE_PLAIN_MONEY = 3;
    public static final int TYPE_FIXED_MONEY = 4;

    private int type;
    private String name;
    /** 面值 */
    private long money;
    /** 流量(兆) */
    private String flow;
    /** 售价 */
    private long price;
    /** 流量包售价 */
    private long flowPrice;
    private boolean enabled;
    /**
     * Starts false and is never read from JSON.
     */
    private boolean selected;

    public PhonePayItem(JsonParams js) {
        type = (int) js.getLong("LX", 0);
        name = js.getString("MC");
        money = js.getLong("MZ", 0);
        // LL is kept as a string, unlike the fen amounts around it.
        flow = js.getString("LL");
        price = js.getLong("SJ", 0);
        flowPrice = js.getLong("LLSJ", 0);
        // Only the exact string "1" enables the option; a missing or any other KY leaves it
        // disabled.
        enabled = "1".equals(js.getString("KY"));
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getMoney() {
        return money;
    }

    public String getFlow() {
        return flow;
    }

    public long getPrice() {
        return price;
    }

    public long getFlowPrice() {
        return flowPrice;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
