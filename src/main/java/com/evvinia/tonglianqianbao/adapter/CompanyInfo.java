/*
 * Holds a company's name, its invoicing code and a recognition type as plain strings.
 */
package com.evvinia.tonglianqianbao.adapter;

public class CompanyInfo {

	/** 公司单位名称 */
	private String name = null;
	/** 公司开票代码 */
	private String code = null;
	/** 识别类型 */
	private String type = null;

	/**
	 * Only the type is set at construction; name and code stay null until their setters are
	 * called.
	 */
	public CompanyInfo(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
