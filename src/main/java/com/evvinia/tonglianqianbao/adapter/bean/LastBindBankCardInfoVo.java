/*
 * Wraps the single card-number field of the latest-bound-card reply. Because it is Serializable,
 * an instance can be put into a Bundle or an Intent extra.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/** The card the user bound last (queryLatestBindBankCard); YHKH is empty when there is none. */
public class LastBindBankCardInfoVo implements Serializable {

	private String YHKH;

	public LastBindBankCardInfoVo(JsonParams js) {
		YHKH = js.getString("YHKH");
	}

	/** 银行卡号 */
	public String getYHKH() {
		return YHKH;
	}
}
