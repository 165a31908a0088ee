/*
 * Holds one row of the finance product list and offers static helpers that map a product type
 * letter (A to H) to a display label and a drawable icon id. The constructor stores the caller's
 * int row kind and, when the JsonParams is not empty, overwrites the field defaults with values
 * from the response. SFJR and SFFX are kept in different forms here than in the sibling beans:
 * SFJR defaults to true, and SFFX stays a string.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.evvinia.cihealthy.R;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/** 类功能描述：理财产品总列表信息
 */
public class FinanceProductVo implements Serializable {

	/**
	 * Row kinds passed to the constructor as type, separate from the letter codes below.
	 */
	public static final int AD = 1;// 广告
	public static final int FINANCE = 2;// 理财
	/**
	 * Letter codes recognised by getShowName and getShowIcon. Matching is exact and
	 * case-sensitive.
	 */
	public static final String A = "A";//理财精选
	public static final String B = "B";//银行理财
	public static final String C = "C";//定期理财
	public static final String D = "D";//保险理财
	public static final String E = "E";//随薪借
	public static final String F = "F";//理财宝
	public static final String G = "G";//短期理财
	public static final String H = "H";//信用卡代还


	/**
	 * Compares type against each letter in turn and returns the first match's label. The constants
	 * are the receiver of equals, so a null type simply fails every test and gets "". For example,
	 * "C" gives 定期理财, while "c" or "Z" gives "".
	 */
	public static String getShowName(String type) {

		if (A.equals(type)) {

			return "理财精选";
		} else if (B.equals(type)) {

			return "银行理财";
		} else if (C.equals(type)) {

			return "定期理财";
		} else if (D.equals(type)) {

			return "保险理财";
		} else if (E.equals(type)) {

			return "随薪借";
		} else if (F.equals(type)) {

			return "理财宝";
		} else if (G.equals(type)) {

			return "短期理财";
		}else if (H.equals(type)) {

			return "信用卡代还";
		}

		return "";
	}

	/**
	 * Follows the same chain as getShowName but returns a resource id. A, D and any unmatched or
	 * null type all return 0, so a 0 result cannot tell a known type without an icon from an
	 * unknown one.
	 */
	public static int getShowIcon(String type) {

		if (A.equals(type)) {

			return 0;
		} else if (B.equals(type)) {

			return R.drawable.hlc_xlbicon;
		} else if (C.equals(type)) {

			return R.drawable.hlc_icon_dqlc;
		} else if (D.equals(type)) {

			return 0;
		} else if (E.equals(type)) {

			return R.drawable.me_iconsxj ;
		} else if (F.equals(type)) {

			return R.drawable.hlc_icon_lcb;
		} else if (G.equals(type)) {

			return R.drawable.hlc_icon_lhlc;
		}else if (H.equals(type)) {

			return R.drawable.hlc_icon_zan;
		}

		return 0;
	}
	/**
	 * String fields start as "", and ZED and SYED start at 0. An object built from empty js keeps
	 * these defaults, but with non-empty js each field takes whatever getString returns.
	 */
	private String LCBK="";
	/** 产品类型*/
	private String CPLX="";
	/** 产品代码*/
	private String CPDM="";
	/** 产品名称*/
	private String CPMC="";
	private String CPWA="";
	/** 查询日期*/
	private String CXRQ="";
	/** 产品标签1*/
	private String CPBQ1="";
	/** 产品标签2*/
	private String CPBQ2="";
	private String DBBQ="";
	private String SYWA="";
	private String DQRQ="";
	private String CPPX="";
	private String LCJG="";
	private String LCSH="";
	/** 产品状态*/
	private String CPZT="";
	/** 风险告知*/
	private String SFFX="";
	private String MJKS="";
	/** 总额度*/
	private long ZED=0;
	/** 剩余额度*/
	private long SYED=0;
	/**
	 * Defaults to true, so an object built from empty js reports SFJR as true.
	 */
	private boolean SFJR = true;
	private String BJRDZ = "";

	
	/**收益率*/
	private double SYLL;
	/**起始金额*/
	private long QSJE;
	
	private int type;
	
	/**
	 * type is assigned before the emptiness check, so it is kept even when no JSON fields are
	 * read.
	 */
	public FinanceProductVo(int type,JsonParams js) {
		super();
		this.type=type;
		// The whole block is skipped when StringUtil.isEmpty reports js empty, and the defaults
		// above remain.
		if(!StringUtil.isEmpty(js)){
			LCBK=js.getString("LCBK");
			CPLX=js.getString("CPLX");
			CPDM=js.getString("CPDM");
			CPMC=js.getString("CPMC");
			CPWA=js.getString("CPWA");
			CXRQ=js.getString("CXRQ");
			CPBQ1=js.getString("CPBQ1");
			CPBQ2=js.getString("CPBQ2");
			DBBQ=js.getString("DBBQ");
			
			// SYLL, ZED and SYED are read with opt calls that supply an explicit zero fallback.
			// QSJE uses getLong, which is given no fallback.
			SYLL=js.optDouble("SYLL", 0d);
			SYWA=js.getString("SYWA");
			QSJE=js.getLong("QSJE");
			DQRQ=js.getString("DQRQ");
			CPPX=js.getString("CPPX");
			LCJG=js.getString("LCJG");
			LCSH=js.getString("LCSH");
			CPZT=js.getString("CPZT");
			SFFX=js.getString("SFFX");
			MJKS=js.getString("MJKS");
			ZED=js.optLong("ZED", 0L);
			SYED=js.optLong("SYED", 0L);
			// Only the exact string "0" gives false. Any other value, such as "1", "2", "" or a
			// missing key, gives true. This is the reverse of FlexibleProductVo and HuiLIfeInfoVo,
			// where only "1" gives true.
			SFJR = "0".equals(js.getString("SFJR"))?false:true;
			BJRDZ = js.getString("BJRDZ");
		}
	}
	
	/**
	 * SFFX is returned as the raw string, unlike DJSProductDetailVo, which reduces it to a
	 * boolean.
	 */
	public String getSFFX() {
		return SFFX;
	}
	public void setSFFX(String sFFX) {
		SFFX = sFFX;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLCBK() {
		return LCBK;
	}
	public void setLCBK(String lCBK) {
		LCBK = lCBK;
	}
	public String getCPLX() {
		return CPLX;
	}
	public void setCPLX(String cPLX) {
		CPLX = cPLX;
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
	public String getCXRQ() {
		return CXRQ;
	}
	public void setCXRQ(String cXRQ) {
		CXRQ = cXRQ;
	}
	public String getCPBQ1() {
		return CPBQ1;
	}
	public void setCPBQ1(String cPBQ1) {
		CPBQ1 = cPBQ1;
	}
	public String getCPBQ2() {
		return CPBQ2;
	}
	public void setCPBQ2(String cPBQ2) {
		CPBQ2 = cPBQ2;
	}
	public String getDBBQ() {
		return DBBQ;
	}
	public void setDBBQ(String dBBQ) {
		DBBQ = dBBQ;
	}
	public double getSYLL() {
		return SYLL;
	}
	public void setSYLL(double sYLL) {
		SYLL = sYLL;
	}
	public String getSYWA() {
		return SYWA;
	}
	public void setSYWA(String sYWA) {
		SYWA = sYWA;
	}
	public long getQSJE() {
		return QSJE;
	}
	public void setQSJE(long qSJE) {
		QSJE = qSJE;
	}
	public String getDQRQ() {
		return DQRQ;
	}
	public void setDQRQ(String dQRQ) {
		DQRQ = dQRQ;
	}
	public String getCPPX() {
		return CPPX;
	}
	public void setCPPX(String cPPX) {
		CPPX = cPPX;
	}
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


	public String getCPZT() {
		return CPZT;
	}
	public void setCPZT(String cPZT) {
		CPZT = cPZT;
	}
	public String getMJKS() {
		return MJKS;
	}
	public void setMJKS(String mJKS) {
		MJKS = mJKS;
	}
	public long getZED() {
		return ZED;
	}
	public void setZED(long zED) {
		ZED = zED;
	}
	public long getSYED() {
		return SYED;
	}
	public void setSYED(long sYED) {
		SYED = sYED;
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
