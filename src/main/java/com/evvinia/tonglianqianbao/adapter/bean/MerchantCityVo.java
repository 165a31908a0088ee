/*
 * Pairs a province with a city name in an immutable value. Because it is Serializable, it can be
 * passed as an Intent extra.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import java.io.Serializable;

/**
 * A city chosen in LocalCitySelectActivity, returned as the "selectCity" extra.
 */
public class MerchantCityVo implements Serializable {

    private String province;
    private String cityName;

    /**
     * Neither argument is checked, so either may be null.
     */
    public MerchantCityVo(String province, String cityName) {
        this.province = province;
        this.cityName = cityName;
    }

    public String getProvince() {
        return province;
    }

    public String getCityName() {
        return cityName;
    }
}
