/*
 * Sends each named server operation as one post through PostRequestClient's shared instance. Every
 * public method passes its own name, through the private post, as the X-APAction header value. The
 * keyed variant first writes the key into the same params under encryptKey. The reply goes to the
 * handler, which carries its own tag, so a caller may use a tag that differs from the action, as
 * the pay page does with getAccountInfo for queryAccountInfo. The class holds no state, and every
 * method is static.
 */
package com.evvinia.tonglianqianbao.net.api;

import android.content.Context;

import com.bocsoft.ofa.utils.json.JsonParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The app's server calls. Every call posts its JsonParams unchanged through PostRequestClient to
 * the one server URL, with the field header X-APAction set to the name of the method called
 * (e.g. "login", "queryAccountInfo"); the server picks the operation by that header. The reply
 * comes back to the given ApiResponseHandler, whose action name is the caller's own tag.
 */
public class ApiClient {

	/** Field header that names the operation: its value is the ApiClient method's name. */
	public static final String HEADER_ACTION = "X-APAction";

	/**
	 * Params key of the key argument of the (Context, String, JsonParams, ApiResponseHandler)
	 * calls. That argument is element 0 of CipherUtil's encrypt result (smStr, xID, pwdKey,
	 * payToken at the callers): the key the password fields of the same params (DLMM, ZFMM,
	 * XSMM, YYMM ...) were encrypted with, which the server needs to read them.
	 */
	public static final String KEY_ENCRYPT_KEY = "encryptKey";

	/**
	 * A fresh header map per call holds only the action header, so calls share no header state.
	 */
	private static void post(Context context, String action, JsonParams params,
			ApiResponseHandler handler) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(HEADER_ACTION, action);
		PostRequestClient.getInstance().postJsonObject(context, headers, params, handler);
	}

	private static void post(Context context, String action, String key, JsonParams params,
			ApiResponseHandler handler) {
		// The caller's own params object gains encryptKey, so reusing that object for another
		// request carries the key along.
		params.put(KEY_ENCRYPT_KEY, key);
		post(context, action, params, handler);
	}

	/** A merchant order number (SHDD): the time to the second plus six random digits. */
	public static String generateOrderNo() {
		// Fourteen time digits come first, then six random digits: a random 42 becomes 000042,
		// giving 20 characters. Numbers made within the same second differ only in the random
		// part, and Locale.US keeps the padding in ASCII digits.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
				+ String.format(Locale.US, "%06d", new Random().nextInt(1000000));
	}

	/**
	 * Sends empty params, so the action header alone identifies the call.
	 */
	public static void logout(Context context, ApiResponseHandler handler) {
		post(context, "logout", new JsonParams(), handler);
	}

	/**
	 * First of the keyed calls, which differ from the rest only in writing key into params before
	 * posting.
	 */
	public static void register(Context context, String key, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "register", key, params, handler);
	}

	/**
	 * Keyed: the login params and their key travel in one body under the header value login.
	 */
	public static void login(Context context, String key, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "login", key, params, handler);
	}

	/**
	 * Keyed: every password field params holds must have been encrypted with this one key, since
	 * only one encryptKey is sent.
	 */
	public static void changeLoginPassword(Context context, String key, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "changeLoginPassword", key, params, handler);
	}

	public static void resetPayPassword(Context context, String key, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "resetPayPassword", key, params, handler);
	}

	/**
	 * Keyed like the password changes above; only the header value separates it from
	 * resetPayPassword.
	 */
	public static void checkPayPwd(Context context, String key, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "checkPayPwd", key, params, handler);
	}

	/**
	 * Keyed, so the transfer params object is changed in place before it is sent.
	 */
	public static void bybTransferInOut(Context context, String key, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "bybTransferInOut", key, params, handler);
	}

	public static void changeBindPhone(Context context, String key, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "changeBindPhone", key, params, handler);
	}

	/**
	 * Keyed payment call; payApply and createOrder below go out without any encryptKey field.
	 */
	public static void pay(Context context, String key, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "pay", key, params, handler);
	}

	/**
	 * Unkeyed calls from here on send params exactly as the caller built them.
	 */
	public static void queryLcfxExamResult(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryLcfxExamResult", params, handler);
	}

	public static void queryXlbMyFinance(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryXlbMyFinance", params, handler);
	}

	public static void queryYesterdayIncome(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryYesterdayIncome", params, handler);
	}

	public static void queryLcbProductDetail(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryLcbProductDetail", params, handler);
	}

	public static void openBybAccount(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "openBybAccount", params, handler);
	}

	public static void queryLcbMyAsset(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryLcbMyAsset", params, handler);
	}

	public static void queryFinanceProducts(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryFinanceProducts", params, handler);
	}

	public static void queryLatestBindBankCard(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryLatestBindBankCard", params, handler);
	}

	public static void queryBybOrderStatus(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryBybOrderStatus", params, handler);
	}

	public static void checkLoginAccount(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "checkLoginAccount", params, handler);
	}

	/**
	 * Like every unkeyed call, only the header value tells the server which operation this is.
	 */
	public static void sendSms(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "sendSms", params, handler);
	}

	public static void queryFree(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryFree", params, handler);
	}

	public static void getLoginInfo(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getLoginInfo", params, handler);
	}

	public static void ygdAuthenticationQuery(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "ygdAuthenticationQuery", params, handler);
	}

	public static void addMemberEmail(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "addMemberEmail", params, handler);
	}

	public static void getNotificationDetail(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getNotificationDetail", params, handler);
	}

	public static void setFreePassword(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "setFreePassword", params, handler);
	}

	public static void getImagePath(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getImagePath", params, handler);
	}

	public static void faceIdentification(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "faceIdentification", params, handler);
	}

	public static void getAllRiskLimits(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getAllRiskLimits", params, handler);
	}

	public static void exchangeCode(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "exchangeCode", params, handler);
	}

	public static void getCardBin(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getCardBin", params, handler);
	}

	public static void bindCardApply(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "bindCardApply", params, handler);
	}

	/**
	 * Unkeyed, like bindCardApply and unbindBankCard beside it; card fields go as given.
	 */
	public static void addBankCard(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "addBankCard", params, handler);
	}

	public static void unbindBankCard(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "unbindBankCard", params, handler);
	}

	public static void queryHealthyCardStatus(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryHealthyCardStatus", params, handler);
	}

	public static void registerHealthyCard(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "registerHealthyCard", params, handler);
	}

	public static void getAppVersion(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getAppVersion", params, handler);
	}

	public static void doGetLoginUrl(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "doGetLoginUrl", params, handler);
	}

	public static void getFunctionMapping(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getFunctionMapping", params, handler);
	}

	/**
	 * Callers must still pass a params object; only logout builds its own.
	 */
	public static void getServerTime(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getServerTime", params, handler);
	}

	public static void getPwdBankCard(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getPwdBankCard", params, handler);
	}

	public static void queryUserTags(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryUserTags", params, handler);
	}

	public static void getOpenLogo(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getOpenLogo", params, handler);
	}

	public static void setLoginAddress(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "setLoginAddress", params, handler);
	}

	/**
	 * A different action from queryAccountInfo below; the header string must match the server's
	 * name exactly.
	 */
	public static void queryAssetsInfo(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryAssetsInfo", params, handler);
	}

	public static void doPinZhiGouSecondModule(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "doPinZhiGouSecondModule", params, handler);
	}

	public static void getLocalPlatform(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getLocalPlatform", params, handler);
	}

	public static void doGetAllTag(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "doGetAllTag", params, handler);
	}

	/**
	 * The pay page sends YHBH, KYZT, DQYM 1 and MYTS 20 and reads the YHQLB array from the reply
	 * body.
	 */
	public static void queryCouponList(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryCouponList", params, handler);
	}

	/**
	 * The pay page reads ZHXX from the body, takes its CASH object and BANKCARD array, and tags
	 * the call getAccountInfo.
	 */
	public static void queryAccountInfo(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryAccountInfo", params, handler);
	}

	public static void queryTpointBalance(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryTpointBalance", params, handler);
	}

	/**
	 * The AccountsInfoVo comments name this call as the evvinia card balance source;
	 * setAllinpaycardAmount reads ZHYE and YXQ.
	 */
	public static void queryEvviniaCard(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryEvviniaCard", params, handler);
	}

	public static void queryShitongCard(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryShitongCard", params, handler);
	}

	/**
	 * The AccountsInfoVo comments name this call as the health card balance source;
	 * setHealthcardAmount takes that balance as a Long.
	 */
	public static void queryHealthCard(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryHealthCard", params, handler);
	}

	public static void queryAuthentication(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryAuthentication", params, handler);
	}

	public static void createAccount(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "createAccount", params, handler);
	}

	public static void queryInsuranceList(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryInsuranceList", params, handler);
	}

	/**
	 * Unkeyed, unlike pay above: no encryptKey is added.
	 */
	public static void payApply(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "payApply", params, handler);
	}

	/**
	 * generateOrderNo above gives a merchant order number that a caller can put into params.
	 */
	public static void createExternalOrder(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "createExternalOrder", params, handler);
	}

	public static void createOrder(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "createOrder", params, handler);
	}

	/**
	 * The header value is the literal postRequest, taken from this method's name like all the
	 * others.
	 */
	public static void postRequest(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "postRequest", params, handler);
	}

	public static void getTagsById(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "getTagsById", params, handler);
	}

	public static void queryExchangeRecords(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryExchangeRecords", params, handler);
	}

	public static void queryKpCompanies(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryKpCompanies", params, handler);
	}

	public static void queryHealthCardRecords(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryHealthCardRecords", params, handler);
	}

	/**
	 * Same pattern as every call above: a new operation needs a new method whose action string
	 * matches the server's operation name.
	 */
	public static void queryPhoneRechargeItems(Context context, JsonParams params,
			ApiResponseHandler handler) {
		post(context, "queryPhoneRechargeItems", params, handler);
	}
}
