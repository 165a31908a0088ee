/*
 * Turns a located province or city name into its query code through two fixed maps; the name must
 * match a key exactly, suffix included.
 */
package com.evvinia.tonglianqianbao.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 省市名称(定位结果)到查询编码(CXSF/CXCS)的对照
 */
public class CityCodes {

    private static final Map<String, String> PROVINCES = new HashMap<String, String>();
    private static final Map<String, String> CITIES = new HashMap<String, String>();

    static {
        PROVINCES.put("北京市", "110000");
        PROVINCES.put("天津市", "120000");
        PROVINCES.put("河北省", "130000");
        PROVINCES.put("上海市", "310000");
        CITIES.put("北京市", "110100");
        CITIES.put("天津市", "120100");
        CITIES.put("石家庄市", "130100");
        CITIES.put("唐山市", "130200");
        CITIES.put("秦皇岛市", "130300");
        CITIES.put("上海市", "310100");
    }

    /** 省编码，未知的省返回空串 */
    public static String getProvinceCode(String province) {
        // A null or unknown name gives "", never null: getCityCode("唐山市") gives "130200", but "唐山"
        // gives "" because 市 is part of the key.
        String code = province == null ? null : PROVINCES.get(province);
        return code == null ? "" : code;
    }

    /** 市编码，未知的市返回空串 */
    public static String getCityCode(String city) {
        String code = city == null ? null : CITIES.get(city);
        return code == null ? "" : code;
    }
}
