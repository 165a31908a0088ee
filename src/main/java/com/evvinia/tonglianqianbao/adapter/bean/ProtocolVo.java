package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/**
 * 产品协议: title (XMMC) and page address (XMDZ), one element of a product's XY array.
 */
public class ProtocolVo implements Serializable {

    private String XMMC;
    private String XMDZ;

    public ProtocolVo(JsonParams js) {
        XMMC = js.getString("XMMC");
        XMDZ = js.getString("XMDZ");
    }

    public String getXMMC() {
        return XMMC;
    }

    public String getXMDZ() {
        return XMDZ;
    }
}
