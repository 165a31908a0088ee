/*
 * Holds one service entry for display and launch. The JSON constructor maps short response keys
 * into descriptively named fields, and the three-argument constructor adds SHFL and BKMC supplied
 * by the caller. isShowSign never comes from JSON; only setShowSign changes it.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/**
 * 汇理生活信息
 */
public class HuiLIfeInfoVo implements Serializable {

	private long type;
	private String name;
	private String actionUrl;
	private String logoUrl;
	private String testHint;
	private long status;
	private String functionCode;
	private String sysid;
	private String platformUrl;
	private String service;
	private String method;
	private String extInformation;	//扩展信息，json串
	private boolean SFJR;
	private String BJRDZ;
	
	private boolean isShowSign = false; //显示“新”
	private String BKMC;
	private String SHFL;

	/**
	 * Leaves every field at its Java default of 0, null or false, for callers that fill the object
	 * through the setters.
	 */
	public HuiLIfeInfoVo() {
		super();
	}

	public HuiLIfeInfoVo(JsonParams js) {
		super();
		// When StringUtil.isEmpty reports js empty, no field is read and the defaults stay.
		if (!StringUtil.isEmpty(js)) {
			// Keys differ from field names: type comes from FWLX and status from SJZT, both as
			// long values.
			this.type = js.getLong("FWLX");
			this.name = js.getString("PTMC");
			this.actionUrl = js.getString("HDTB");
			this.logoUrl = js.getString("TPDZ");
			this.testHint = js.getString("WHWA");
			this.status = js.getLong("SJZT");
			this.functionCode = js.getString("GNBM");
			this.sysid = js.getString("JGDM");
			this.platformUrl = js.getString("PTDZ");
			this.service = js.getString("FWMC");
			this.method = js.getString("FFMC");
			this.extInformation = js.getString("KZCS");
			// Only the exact string "1" sets SFJR. Any other value, including a missing one,
			// leaves it false.
			this.SFJR = "1".equals(js.getString("SFJR"));
			this.BJRDZ = js.getString("BJRDZ");
		}
	}
	
	/**
	 * this(js) runs first, so BKMC and SHFL are assigned after the JSON fields, and even when js
	 * is empty. Note the argument order: shfl comes before bkmc.
	 */
	public HuiLIfeInfoVo(JsonParams js, String shfl, String bkmc) {
		this(js);
		this.BKMC = bkmc;
		this.SHFL = shfl;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getTestHint() {
		return testHint;
	}

	public void setTestHint(String testHint) {
		this.testHint = testHint;
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	public String getPlatformUrl() {
		return platformUrl;
	}

	public void setPlatformUrl(String platformUrl) {
		this.platformUrl = platformUrl;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getExtInformation() {
		return extInformation;
	}

	public void setExtInformation(String extInformation) {
		this.extInformation = extInformation;
	}

	/**
	 * Returns false until setShowSign(true) is called.
	 */
	public boolean isShowSign() {
		return isShowSign;
	}
	
	public void setShowSign(boolean isShowSign) {
		this.isShowSign = isShowSign;
	}

	public String getBKMC() {
		return BKMC;
	}

	public void setBKMC(String BKMC) {
		this.BKMC = BKMC;
	}

	public String getSHFL() {
		return SHFL;
	}

	public void setSHFL(String SHFL) {
		this.SHFL = SHFL;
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
