/*
 * Keeps one agreement's name and address exactly as read, read-only afterwards. Because it is
 * Serializable, it can go into an Intent extra or a Bundle.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/** One agreement of a product (an XY element): its name XMMC and address XMDZ. */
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
