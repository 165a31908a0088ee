package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/** One agreement of a product (an XY element): its name XMMC. */
public class ProtocolVo implements Serializable {

	private String XMMC;

	public ProtocolVo(JsonParams js) {
		XMMC = js.getString("XMMC");
	}

	public String getXMMC() {
		return XMMC;
	}
}
