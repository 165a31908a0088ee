/*
 * Holds one row of the personal finance list. A fixed row is built by hand; a held-product row is
 * built from a JSON element. The field defaults of empty strings and "0" mean a hand-built row has
 * no product fields and a risk row reports amount "0". Only riskGrade and moneyHide can change
 * after construction.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

/**
 * One row of 我的理财: type 1 is the risk assessment row (its text is the grade), type 2 a product
 * row (its text is the amount held, in fen).
 */
public class PersonalAssetsVo implements Serializable {

	private int type;
	private String name = "";
	private String LCBK = "";
	private String amount = "0";
	private String riskGrade = "";
	private String CPDM = "";
	private String CPJG = "";
	private String LCSH = "";
	private String BJRDZ = "";
	/** Handled in the app: SFJR "1". */
	private boolean SFJR;
	/**
	 * Starts false and changes only through setMoneyHide.
	 */
	private boolean moneyHide;

	/**
	 * The text goes to riskGrade when type is 1 and to amount for any other type, so a type-2 row
	 * built here keeps riskGrade empty.
	 */
	public PersonalAssetsVo(int type, String name, String lcbk, String text) {
		this.type = type;
		this.name = name;
		this.LCBK = lcbk;
		if (type == 1) {
			riskGrade = text;
		} else {
			amount = text;
		}
	}

	/** A held product (queryXlbMyFinance CPDM element); the amount is CYZC. */
	public PersonalAssetsVo(int type, JsonParams js) {
		this.type = type;
		name = js.getString("CPMC");
		LCBK = js.getString("LCBK");
		// CYZC is stored as its decimal string, or "0" when missing. For example, 12345 fen
		// becomes "12345", left unformatted.
		amount = String.valueOf(js.getLong("CYZC", 0L));
		CPDM = js.getString("CPDM");
		// The LCJG key fills the CPJG field.
		CPJG = js.getString("LCJG");
		LCSH = js.getString("LCSH");
		BJRDZ = js.getString("BJRDZ");
		// Only the exact string "1" gives true, so a missing SFJR reads as false.
		SFJR = "1".equals(js.getString("SFJR"));
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getLCBK() {
		return LCBK;
	}

	public String getAmount() {
		return amount;
	}

	public String getRiskGrade() {
		return riskGrade;
	}

	public void setRiskGrade(String riskGrade) {
		this.riskGrade = riskGrade;
	}

	public String getCPDM() {
		return CPDM;
	}

	/** The product's institution (LCJG). */
	public String getCPJG() {
		return CPJG;
	}

	public String getLCSH() {
		return LCSH;
	}

	/** The outside address of a product not handled in the app. */
	public String getBJRDZ() {
		return BJRDZ;
	}

	public boolean isSFJR() {
		return SFJR;
	}

	public boolean isMoneyHide() {
		return moneyHide;
	}

	public void setMoneyHide(boolean moneyHide) {
		this.moneyHide = moneyHide;
	}
}
