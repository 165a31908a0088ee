/*
 * Copies one product-detail reply into fields at construction. There are no setters, so an
 * instance is a read-only snapshot of that reply.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * A finance product's detail with the user's holding in it (queryLcbProductDetail). Amounts are
 * in fen; a missing amount counts as 0.
 */
public class LCBUserAssetVo {

	/**
	 * The text fields keep whatever getString returns for each key, and the long fields hold the
	 * amounts in fen.
	 */
	private String CPDM, CPMC, SYDZ, ZJDZ, FXTS, RGXY, TZCN, SYGZ;
	private long QSJE, DZJE, KZCJE, SDJE, CYZC;
	/** The product account is opened: SFKH "1". */
	private boolean SFKH;

	public LCBUserAssetVo(JsonParams js) {
		CPDM = js.getString("CPDM");
		CPMC = js.getString("CPMC");
		SYDZ = js.getString("SYDZ");
		ZJDZ = js.getString("ZJDZ");
		FXTS = js.getString("FXTS");
		RGXY = js.getString("RGXY");
		TZCN = js.getString("TZCN");
		SYGZ = js.getString("SYGZ");
		// Each amount defaults to 0L when its key is missing, so a caller cannot tell an absent
		// amount from a real zero.
		QSJE = js.getLong("QSJE", 0L);
		DZJE = js.getLong("DZJE", 0L);
		KZCJE = js.getLong("KZCJE", 0L);
		SDJE = js.getLong("SDJE", 0L);
		CYZC = js.getLong("CYZC", 0L);
		// Putting the literal first means a missing SFKH reads as false rather than throwing. Any
		// value other than "1", such as "0", also gives false.
		SFKH = "1".equals(js.getString("SFKH"));
	}

	public String getCPDM() {
		return CPDM;
	}

	public String getCPMC() {
		return CPMC;
	}

	/** 收益到账 */
	public String getSYDZ() {
		return SYDZ;
	}

	/** 资金到账 */
	public String getZJDZ() {
		return ZJDZ;
	}

	/** 风险提示 */
	public String getFXTS() {
		return FXTS;
	}

	/** 认购协议 */
	public String getRGXY() {
		return RGXY;
	}

	/** 投资承诺 */
	public String getTZCN() {
		return TZCN;
	}

	/** 收益规则 */
	public String getSYGZ() {
		return SYGZ;
	}

	/** 起售金额 */
	public long getQSJE() {
		return QSJE;
	}

	/** 递增金额 */
	public long getDZJE() {
		return DZJE;
	}

	/** 可转出金额 */
	public long getKZCJE() {
		return KZCJE;
	}

	/** 锁定金额 */
	public long getSDJE() {
		return SDJE;
	}

	/** 持有资产 */
	public long getCYZC() {
		return CYZC;
	}

	public boolean isSFKH() {
		return SFKH;
	}
}
