/*
 * String constants: key names for storing WeChat info, a first-pay flag and the pay type, plus the
 * three pay-type values.
 */
package com.evvinia.tonglianqianbao.constant;

public class PayKeys {

	public static final String KEY_WEC_INFO_LIST = "keyWecInfoList";
	public static final String KEY_IS_FIRST_PAY = "keyIsFirstPay";

	// -----------------PAYTYPE----------------------
	public static final String KEY_PAY_TYPE = "bundleKeyPayType";

	public static final String PAY_TYPE_1001 = "1001";
	public static final String PAY_TYPE_1002 = "1002";
	public static final String PAY_TYPE_1003 = "1003";

}
