package com.evvinia.tonglianqianbao.activity.presenter;

import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CodecUtils;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * Fetches a login URL for a mobile number and opens it in MerchantWebActivity. The request goes
 * out from the constructor, so creating the presenter starts it. A loading dialog wraps the call,
 * and an error shows the server message.
 */
public class LoginUrlPresenter implements RequestCallback {
	private BaseActivity activity;
	private String mobileNo;
	
	public LoginUrlPresenter(BaseActivity activity, String mobileNo) {
		super();
		this.activity = activity;
		this.mobileNo = mobileNo;
		requestLoginUrl();
	}

	private void requestLoginUrl() {
		JsonParams params = new JsonParams();
		params.put("mobileno", mobileNo);
		params.put("cooperationChannel", "01");
		// Replies come back under the key doGetLoginUrl, though onRequestSuccess does not check
		// it.
		ApiClient.doGetLoginUrl(activity, params, new ApiResponseHandler(this, "doGetLoginUrl"));
	}
	
	@Override
	public void onRequestStart() {
		activity.showLoadingDialog();
	}

	@Override
	public void onRequestFinish() {
		activity.dismissLoadingDialog();
	}

	@Override
	public void onRequestSuccess(JsonParams jsonParams, String methodUri) {
		String reqUrl = jsonParams.getString("reqUrl");
		// reqUrl arrives encoded; its decoded bytes become a String in the platform default
		// charset before being opened.
		String decodedUrl = new String(CodecUtils.decodeToBytes(reqUrl));
		MerchantWebActivity.startWithUrl(activity, decodedUrl);
	}

	@Override
	public void onRequestError(JsonParams jsonParams, String methodUri) {
		AlertDialogHelper.showMessage(activity, jsonParams.getString("message"));
	}

	public void onRequestCancel(String methodUri) {

	}
}
