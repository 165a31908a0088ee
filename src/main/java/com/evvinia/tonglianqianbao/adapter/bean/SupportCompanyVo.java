package com.evvinia.tonglianqianbao.adapter.bean;

/** A company that supports invoicing, as SupportCompanyAdapter lists it: name, address, phone and class (1 to 5). */
public class SupportCompanyVo {
    private final String merchantName;
    private final String merchantAddress;
    private final String merchantPhone;
    private final int merchantClass;

    public SupportCompanyVo(String merchantName, String merchantAddress, String merchantPhone, int merchantClass) {
        this.merchantName = merchantName;
        this.merchantAddress = merchantAddress;
        this.merchantPhone = merchantPhone;
        this.merchantClass = merchantClass;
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
