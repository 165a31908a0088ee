/*
 * Keeps the date exactly as sent and the amount as a plain decimal string of fen.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/** One day's income (queryYesterdayIncome SYLB): the date SYRQ and the amount SYJE in fen. */
public class IncomeItem {

	private String date;
	private String amount;

	public IncomeItem(JsonParams js) {
		date = js.getString("SYRQ");
		// A missing SYJE gives "0"; 1234 becomes "1234" and is not formatted as yuan.
		amount = String.valueOf(js.getLong("SYJE", 0L));
	}

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}
}
