/*
 * Copies one merchant entry from JSON into read-only fields at construction.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 支持开票的商户: name, address, phone and class (1-5).
 */
public class SupportCompanyVo {

    private String merchantName;
    private String merchantAddress;
    private String merchantPhone;
    private int merchantClass;

    public SupportCompanyVo(JsonParams js) {
        merchantName = js.getString("SHMC");
        merchantAddress = js.getString("SHDZ");
        merchantPhone = js.getString("LXDH");
        // SHLB is cast from long to int and defaults to 0 when missing. That lies outside the
        // range 1 to 5, so callers see 0 when the class is absent.
        merchantClass = (int) js.getLong("SHLB", 0);
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public int getMerchantClass() {
        return merchantClass;
    }
}
