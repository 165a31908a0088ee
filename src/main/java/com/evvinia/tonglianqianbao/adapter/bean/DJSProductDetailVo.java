/*
 * Builds a detail object for one term product from a JsonParams response. The constructor copies
 * each keyed string into the field of the same name, turns SFFX into a boolean, and expands the XY
 * array into ProtocolVo entries in xyList. Getters and setters then expose the values as received,
 * with no parsing or validation of amounts, rates or dates. Because the class is Serializable,
 * serializing an instance whose xyList holds entries works only if ProtocolVo is Serializable too.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;
import com.bocsoft.ofa.utils.json.JsonArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 定期产品
 */
public class DJSProductDetailVo implements Serializable {
	
	/**
	 * No null check is made on js, so a null argument throws NullPointerException at the first
	 * getString call. Every field is overwritten here, so there are no field defaults to fall back
	 * on.
	 */
	public DJSProductDetailVo(JsonParams js) {
		
		CXRQ=js.getString("CXRQ");
		CPLX=js.getString("CPLX");
		CPMC=js.getString("CPMC");
		CPDM=js.getString("CPDM");
		BDLL=js.getString("BDLL");
		CPLL=js.getString("CPLL");
		SYWA=js.getString("SYWA");
		QSJE=js.getString("QSJE");
		ZCQX=js.getString("ZCQX");
		AQDJ=js.getString("AQDJ");
		MJQSR=js.getString("MJQSR");
		MJJZR=js.getString("MJJZR");
		QXRQ=js.getString("QXRQ");
		DQRQ=js.getString("DQRQ");
		GSMC=js.getString("GSMC");
		//可申购份额
		KSFE=js.getString("KSFE");
		TZRSX=js.getString("TZRSX");
		SYSHRQ=js.getString("SYSHRQ");
		HKFS=js.getString("HKFS");
		CPZT=js.getString("CPZT");
		LCFG=js.getString("LCFG");
		XMJS=js.getString("XMJS");
		FXTS=js.getString("FXTS");
		PCLJ=js.getString("PCLJ");
		//产品风险等级
		CPFXDJ=js.getString("CPFXDJ");
		SYFE=js.getString("SYFE");
		//起点最小份额
		DZJE=js.getString("DZJE");
		//追加金额
		TZCN=js.getString("TZCN");
		//产品币种
		CPYS=js.getString("CPYS");
		
		// Only the exact string "1" gives true. "0", "", "true", a different case or a null value
		// all give false, because the literal is the receiver of equals.
		SFFX = "1".equals(js.getString("SFFX"));
		
		// XY is optional. When it is absent or null, the loop is skipped and xyList stays the
		// empty list created by its field initializer.
		JsonArray protocolArray = js.getJsonArray("XY");
		if (protocolArray != null) {
			for(int i = 0; i < protocolArray.length(); i++) {
				// Entries are appended in array order, so index i in the response matches index i
				// in xyList.
				xyList.add(new ProtocolVo(protocolArray.getJsonParams(i)));
			}
		}

	}
	
	
	/**是否风险告知*/
	private boolean SFFX;
	
	/**
	 * The boolean form of the SFFX value, already decided by the constructor; the raw string is
	 * not kept.
	 */
	public boolean isSFFX() {
		return SFFX;
	}
	public void setSFFX(boolean sFFX) {
		SFFX = sFFX;
	}
	
	
	/** 追加金额 */
	private String TZCN;
	public String getTZCN() {
		return TZCN;
	}
	public void setTZCN(String tZCN) {
		TZCN = tZCN;
	}
	/** 产品币种 */
	private String CPYS;
	
	
	
	
	public String getCPYS() {
		return CPYS;
	}
	public void setCPYS(String cPYS) {
		CPYS = cPYS;
	}
	/** 最小份额 */
	private String DZJE;
	
	
	
	public String getDZJE() {
		return DZJE;
	}
	public void setDZJE(String dZJE) {
		DZJE = dZJE;
	}
	/**查询日期*/
	private String CXRQ;
	
	public String getCXRQ() {
		return CXRQ;
	}
	public void setCXRQ(String cXRQ) {
		CXRQ = cXRQ;
	}
	/**产品类型*/
	private String CPLX;
	
	public String getCPLX() {
		return CPLX;
	}
	public void setCPLX(String cPLX) {
		CPLX = cPLX;
	}
	/**产品名称*/
	private String CPMC;
	
	public String getCPMC() {
		return CPMC;
	}
	public void setCPMC(String cPMC) {
		CPMC = cPMC;
	}
	/**产品代码*/
	private String CPDM;
	
	public String getCPDM() {
		return CPDM;
	}
	public void setCPDM(String cPDM) {
		CPDM = cPDM;
	}
	private String BDLL;
	
	public String getBDLL() {
		return BDLL;
	}
	public void setBDLL(String bDLL) {
		BDLL = bDLL;
	}
	/**产品参考收益率*/
	private String CPLL;
	
	public String getCPLL() {
		return CPLL;
	}
	public void setCPLL(String cPLL) {
		CPLL = cPLL;
	}
	private String SYWA;
	
	public String getSYWA() {
		return SYWA;
	}
	public void setSYWA(String sYWA) {
		SYWA = sYWA;
	}
	/**起售金额*/
	private String QSJE;
	
	public String getQSJE() {
		return QSJE;
	}
	public void setQSJE(String qSJE) {
		QSJE = qSJE;
	}
	/**资产期限*/
	private String ZCQX;
	
	public String getZCQX() {
		return ZCQX;
	}
	public void setZCQX(String zCQX) {
		ZCQX = zCQX;
	}
	/**风险等级*/
	private String AQDJ;
	
	public String getAQDJ() {
		return AQDJ;
	}
	public void setAQDJ(String aQDJ) {
		AQDJ = aQDJ;
	}
	/**募集期开始日*/
	private String MJQSR;
	
	public String getMJQSR() {
		return MJQSR;
	}
	public void setMJQSR(String mJQSR) {
		MJQSR = mJQSR;
	}
	/**募集期结束日*/
	private String MJJZR;
	
	public String getMJJZR() {
		return MJJZR;
	}
	public void setMJJZR(String mJJZR) {
		MJJZR = mJJZR;
	}
	private String QXRQ;
	
	public String getQXRQ() {
		return QXRQ;
	}
	public void setQXRQ(String qXRQ) {
		QXRQ = qXRQ;
	}
	private String DQRQ;
	
	public String getDQRQ() {
		return DQRQ;
	}
	public void setDQRQ(String dQRQ) {
		DQRQ = dQRQ;
	}
	/**公司名称*/
	private String GSMC;
	
	public String getGSMC() {
		return GSMC;
	}
	public void setGSMC(String gSMC) {
		GSMC = gSMC;
	}
	private String KSFE;
	
	public String getKSFE() {
		return KSFE;
	}
	public void setKSFE(String kSFE) {
		KSFE = kSFE;
	}
	private String SYSHRQ;
	
	public String getSYSHRQ() {
		return SYSHRQ;
	}
	public void setSYSHRQ(String sYSHRQ) {
		SYSHRQ = sYSHRQ;
	}
	private String HKFS;
	
	public String getHKFS() {
		return HKFS;
	}
	public void setHKFS(String hKFS) {
		HKFS = hKFS;
	}
	/**产品状态*/
	private String CPZT;
	
	public String getCPZT() {
		return CPZT;
	}
	public void setCPZT(String cPZT) {
		CPZT = cPZT;
	}
	private String LCFG;

	public String getLCFG() {
		return LCFG;
	}

	public void setLCFG(String lCFG) {
		LCFG = lCFG;
	}
	private String XMJS;

	public String getXMJS() {
		return XMJS;
	}

	public void setXMJS(String xMJS) {
		XMJS = xMJS;
	}
	private String FXTS;

	public String getFXTS() {
		return FXTS;
	}

	public void setFXTS(String fXTS) {
		FXTS = fXTS;
	}
	private String PCLJ;

	public String getPCLJ() {
		return PCLJ;
	}

	public void setPCLJ(String pCLJ) {
		PCLJ = pCLJ;
	}
	private String CPFXDJ;


	public String getCPFXDJ() {
		return CPFXDJ;
	}

	public void setCPFXDJ(String cPFXDJ) {
		CPFXDJ = cPFXDJ;
	}
	private String SYFE;

	public String getSYFE() {
		return SYFE;
	}

	public void setSYFE(String sYFE) {
		SYFE = sYFE;
	}
	/**
	 * Instance field initializers run before the constructor body even though this one is declared
	 * later. The list therefore already exists when the constructor adds to it, and the getter
	 * never returns null unless a caller sets null.
	 */
	private List<ProtocolVo> xyList=new ArrayList<ProtocolVo>();

	/**
	 * Returns the live list rather than a copy, so a caller who adds or removes items changes this
	 * object's protocols.
	 */
	public List<ProtocolVo> getXyList() {
		return xyList;
	}

	/**
	 * Replaces the list reference outright. A null argument is stored as is, and later calls to
	 * getXyList will return null.
	 */
	public void setXyList(List<ProtocolVo> xyList) {
		this.xyList = xyList;
	}
	
	private String TZRSX;

	public String getTZRSX() {
		return TZRSX;
	}

	public void setTZRSX(String tZRSX) {
		TZRSX = tZRSX;
	}
	
}
