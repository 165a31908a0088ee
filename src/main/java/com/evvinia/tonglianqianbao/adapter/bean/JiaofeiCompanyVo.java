/*
 * Holds one payment company option parsed from a JsonParams, plus an isSelected flag that the JSON
 * never sets. The constructor copies the strings as received, stores pageExts as the text form of
 * a JSON array, and normalises remark to "" when it is empty.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/**
 * 缴费公司信息
 */
public class JiaofeiCompanyVo implements Serializable {

	public JiaofeiCompanyVo(JsonParams js) {
		// With empty js, every field stays null except isSelected, which is Boolean false.
		if (!StringUtil.isEmpty(js)) {

			this.companyId = js.getString("companyId");
			this.companyName = js.getString("companyName");
			// Stored in a boxed Long, so a caller that unboxes a null value (when js was empty)
			// throws NullPointerException.
			this.billKeyType = js.getLong("billKeyType");
			this.alertMsg = js.getString("alertMsg");
			this.regexStr = js.getString("regexStr");
			// An empty array becomes "". Otherwise the array's toString text is kept, so callers
			// must parse it again to use the items. getJsonArray is called twice.
			this.pageExts = (StringUtil.isEmpty(js.getJsonArray("pageExts"))) ? "" : js.getJsonArray("pageExts").toString();
			// The cast to Object selects the Object overload of isEmpty. An empty remark is stored
			// as "", so remark is never null once this branch runs.
			this.remark = StringUtil.isEmpty((Object)js.getString("remark")) ? "":js.getString("remark");
		}
	}
	
	/**
	 * 当前选择的
	 */
	private Boolean isSelected = false;
	/**
	 * 公司编号
	 */
	private String companyId;
	/**
	 * 公司名称
	 */
	private String companyName;
	/**
	 * 用户识别码类型
	 */
	private Long billKeyType;

	/**
	 * 提示语句
	 */
	private  String alertMsg;
	/**
	 * Kept as raw text; nothing here compiles it into a pattern or uses it to check input.
	 */
	private  String regexStr;


	/**
	 * 扩展项
	 */
	private String pageExts;
	/**
	 * 备注
	 */
	private String remark;


	/**
	 * isSelected is a boxed Boolean starting at false. setIsSelected(null) would make callers that
	 * unbox it throw NullPointerException.
	 */
	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public Long getBillKeyType() {
		return billKeyType;
	}

	public void setBillKeyType(Long billKeyType) {
		this.billKeyType = billKeyType;
	}

	public String getAlertMsg() {
		return alertMsg;
	}

	public void setAlertMsg(String alertMsg) {
		this.alertMsg = alertMsg;
	}


	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getRegexStr() {
		return regexStr;
	}

	public void setRegexStr(String regexStr) {
		this.regexStr = regexStr;
	}


	public String getPageExts() {
		return pageExts;
	}

	public void setPageExts(String pageExts) {
		this.pageExts = pageExts;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
