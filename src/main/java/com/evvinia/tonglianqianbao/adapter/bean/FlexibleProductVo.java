/*
 * Wraps one flexible product from a JsonParams. The constructor copies the string fields, reads
 * the four asset and income amounts as long values, and reduces SFJR to a boolean. Getters and
 * setters expose the result unchanged.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/**
 * 理财宝产品
 */
public class FlexibleProductVo implements Serializable {

	/**
	 * No null check is made on js, so a null argument throws NullPointerException at the first
	 * read.
	 */
	public FlexibleProductVo(JsonParams js) {

		LCJG=js.getString("LCJG");
		LCSH=js.getString("LCSH");
		/**产品代码*/
		CPDM=js.getString("CPDM");
		/**产品名称*/
		CPMC=js.getString("CPMC");
		CPWA=js.getString("CPWA");
		/**持有资产*/
		CYZC=js.getLong("CYZC");
		/**累计收益*/
		LJSY=js.getLong("LJSY");
		/**最新收益*/
		ZXSY=js.getLong("ZXSY");
		/**在途资产*/
		ZTZJ=js.getLong("ZTZJ");

		// Only the exact string "1" gives true, so a missing or "0" value gives false.
		// FinanceProductVo defaults the same key the other way and treats everything except "0" as
		// true.
		SFJR = "1".equals(js.getString("SFJR"));

		BJRDZ = js.getString("BJRDZ");
	}
	private String LCJG;
	private String LCSH;
	/**产品代码*/
	private String CPDM;
	/**产品名称*/
	private String CPMC;
	private String CPWA;
	/**持有资产*/
	private long CYZC;
	/**累计收益*/
	private long LJSY;
	/**最新收益*/
	private long ZXSY;
	/**在途资产*/
	private long ZTZJ;

	/**
	 * Set only by the constructor or the setter. No field initializer exists, so the boolean
	 * default of false is overwritten by the constructor.
	 */
	private boolean SFJR;
	private String BJRDZ;

	public String getLCJG() {
		return LCJG;
	}
	public void setLCJG(String lCJG) {
		LCJG = lCJG;
	}
	public String getLCSH() {
		return LCSH;
	}
	public void setLCSH(String lCSH) {
		LCSH = lCSH;
	}
	public String getCPDM() {
		return CPDM;
	}
	public void setCPDM(String cPDM) {
		CPDM = cPDM;
	}
	public String getCPMC() {
		return CPMC;
	}
	public void setCPMC(String cPMC) {
		CPMC = cPMC;
	}
	public String getCPWA() {
		return CPWA;
	}
	public void setCPWA(String cPWA) {
		CPWA = cPWA;
	}
	public long getCYZC() {
		return CYZC;
	}
	public void setCYZC(long cYZC) {
		CYZC = cYZC;
	}
	public long getLJSY() {
		return LJSY;
	}
	public void setLJSY(long lJSY) {
		LJSY = lJSY;
	}
	public long getZXSY() {
		return ZXSY;
	}
	public void setZXSY(long zXSY) {
		ZXSY = zXSY;
	}
	public long getZTZJ() {
		return ZTZJ;
	}
	public void setZTZJ(long zTZJ) {
		ZTZJ = zTZJ;
	}

	public boolean isSFJR() {
		return SFJR;
	}

	public void setSFJR(boolean SFJR) {
		this.SFJR = SFJR;
	}

	public String getBJRDZ() {
		return BJRDZ;
	}

	public void setBJRDZ(String BJRDZ) {
		this.BJRDZ = BJRDZ;
	}
}
