/*
 * Turns raw HTTP results for one named request into calls on a RequestCallback, passing the action
 * name back with each outcome. On success it stores the terminal id in shared preferences and the
 * session id in the PostRequestClient singleton. It then parses the body along one of two paths:
 * encrypted text is URL-decoded, decrypted and read as a JSON array, while plain text is read as
 * one directly. In both paths, element 0 holds responseCode and a BODY object. Session-ending
 * codes clear the session and offer a relogin dialog that restarts LoginActivity in a fresh task.
 * Every failure is delivered as an errorCode/message object.
 */
package com.evvinia.tonglianqianbao.net.api;

import android.content.Intent;
import android.net.Uri;

import com.evvinia.tonglianqianbao.activity.account.LoginActivity;
import com.evvinia.tonglianqianbao.activity.account.StartPageActivity;
import com.evvinia.tonglianqianbao.activity.authentication.MyAuthenticationRevisionActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.fragment.BaseFragment;
import com.bocsoft.ofa.httpclient.StringResponseHandler;
import com.bocsoft.ofa.httpclient.config.HttpConfig;
import com.bocsoft.ofa.httpclient.config.core.CryptoManager;
import com.bocsoft.ofa.utils.LogUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JSONException;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ApiResponseHandler extends StringResponseHandler {
	private static final String TAG = ApiResponseHandler.class.getSimpleName();

	public static final String CODE_GROUP_ONE = "240002";
	public static final String CODE_GROUP_TWO = "240003";
	public static final String CODE_GROUP_THREE = "240004";
	public static final String CODE_GROUP_FOUR = "240005";
	public static final String CODE_GROUP_FIVE = "240011";
	public static final String CODE_GROUP_SIX = "240010";

	private RequestCallback callback;
	/**
	 * Resolved once in the constructor and null unless the callback is a BaseActivity or a
	 * fragment held by one. When it is null, callbacks run on the calling thread and the relogin
	 * branch is skipped.
	 */
	private BaseActivity activity = null;
	private AipApplication application = null;
	/**
	 * Passed back with every callback and used to tag log lines, so callers sharing one callback
	 * can tell requests apart.
	 */
	public String actionName = "";
	public String pendingMessage = "";

	private static final String ERROR_CODE_KEY = "errorCode";
	private static final String MESSAGE_KEY = "message";

	/**
	 * A fragment whose getActivity returns null or a non-BaseActivity leaves both activity and
	 * application null.
	 */
	public ApiResponseHandler(RequestCallback callback, String actionName) {
		this.pendingMessage = "";
		this.callback = callback;
		if (callback instanceof BaseActivity) {
			activity = (BaseActivity) callback;
			application = (AipApplication) activity.getApplication();
		} else if (callback instanceof BaseFragment) {
			if (((BaseFragment) callback).getActivity() instanceof BaseActivity) {
				activity = (BaseActivity) ((BaseFragment) callback).getActivity();
				application = (AipApplication) activity.getApplication();
			}
		}
		this.actionName = actionName;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		LogUtil.d(TAG, "http response = " + responseString);
		// The three timeout tests apply only when the body is empty; each checks the throwable's
		// message or string form and maps to c1006. Otherwise, 404 gives c1100 and any other
		// status gives c1005, with the body as the message if present, else the throwable's
		// message. PostRequestClient's no-network path passes 404, a non-empty message and a null
		// throwable. The non-empty body short-circuits the first three tests, so that path becomes
		// c1100 carrying the message.
		if (StringUtil.isEmpty((Object) responseString) && throwable.getMessage() != null && throwable.getMessage().contains("time")) {
			showError("c1006", "请求超时，请检查网络...");
		} else if (StringUtil.isEmpty((Object) responseString) && throwable.toString().contains("Timeout")) {
			showError("c1006", "请求超时，请检查网络...");
		} else if (StringUtil.isEmpty((Object) responseString) && throwable.toString().contains("HttpHostConnectException")) {
			showError("c1006", "请求超时，请检查网络...");
		}else if (404 == statusCode) {
			showError("c1100", StringUtil.isEmpty((Object) responseString) ? throwable.getMessage() : responseString);
		} else {
			showError("c1005", StringUtil.isEmpty((Object) responseString) ? throwable.getMessage() : responseString);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		// Duplicate header names collapse to the last value put into the map.
		Map<String, String> responseHeaders = new HashMap<String, String>();
		for (Header header : headers) {
			responseHeaders.put(header.getName(), header.getValue());
		}

		// Only header names and the body length are logged; values may carry session data
		LogUtil.d(TAG, String.format("Action name = [%s], https response header names = %s", actionName, responseHeaders.keySet()));
		LogUtil.d(TAG, String.format("Action name = [%s], https response body length = %d", actionName,
				responseString == null ? 0 : responseString.length()));
		if(!StringUtil.isEmpty((Object) responseHeaders.get("X-APTerminalID"))){
			SharedPrefUtil.putString("terminalId", responseHeaders.get("X-APTerminalID"));
		}
		// The key exchange header is checked on every successful response. With encryption on, a
		// failed check clears the shared session id. Otherwise a non-empty X-APSessionID replaces
		// the stored id, and an absent header keeps the old one.
		boolean isKeyExchangeSuccess = CryptoManager.get().verifyKeyExchange(responseHeaders.get("X-APKeyExchange"));
		if (HttpConfig.encryptEnabled && !isKeyExchangeSuccess) {
			PostRequestClient.getInstance().setSessionId("");
		} else {
			String sessionId = responseHeaders.get("X-APSessionID");
			if (!StringUtil.isEmpty((Object) sessionId) && sessionId.length() > 0) {
				PostRequestClient.getInstance().setSessionId(sessionId);
			}
		}
		// Path choice: the body is treated as encrypted unless X-APresCryptic is "1" or the raw
		// text already contains responseCode. For example, a plain JSON reply containing
		// responseCode takes the plain branch even without that header.
		if (StringUtil.isEmpty((Object) responseString)) {
			showError("c1008", "返回数据为空");
		} else if (!"1".equals(responseHeaders.get("X-APresCryptic")) && !responseString.contains("responseCode")) {
			// Encrypted response: URL-decode, then decrypt
			String encodeStr = Uri.decode(responseString);
			String resultStr = CryptoManager.get().decrypt(encodeStr);
			if (StringUtil.isEmpty((Object) resultStr)) {
				showError("c1007", "服务器错误");
			} else {
				try {
					JsonArray resultArr = new JsonArray(resultStr);
					LogUtil.d(TAG, String.format("Action name = [%s], https response items = %d", actionName, resultArr.length()));
					// Errors on this path are numbered by the step that came up empty: c1011 for
					// the array, c1012 for element 0 and c1013 for BODY. A non-zero responseCode
					// passes the server's own code and errorMsg through.
					if (resultArr == null || "".equals(resultArr)
							|| resultArr.length() <= 0) {
						showError("c1011", "返回数据解析后为空");
						return;
					}
					JsonParams resultParamsFirst = resultArr.optJsonParams(0);
					if (resultParamsFirst == null || "".equals(resultParamsFirst)) {
						showError("c1012", "返回数组获取第一条为空");
						return;
					}
					JsonParams bodyParams = resultParamsFirst
							.optJsonParams("BODY");
					if (bodyParams == null || "".equals(bodyParams)) {
						showError("c1013", "返回body内容为空");
						return;
					}
					if ("0".equals(resultParamsFirst
							.getString("responseCode"))) {
						deliverSuccess(bodyParams, actionName);
					} else {
						showError(
								resultParamsFirst
										.getString("responseCode"),
								resultParamsFirst
										.getString("errorMsg"));
					}
				} catch (JSONException e) {
					showError("c1008", "返回数据json化异常");
				}
			}
		} else {
			try {
				// Only element 0 is read. Any exception here, such as an empty array or a missing
				// responseCode, becomes c1009.
				JsonParams resultParams = new JsonArray(responseString).getJsonParams(0);
				// Codes 90, 99, 10006 and 10013 take the relogin path only when an activity can
				// host the dialog. With no activity, they fall through to the final else and
				// arrive as ordinary errors with the server's code and errorMsg.
				if (("90".equals(resultParams.getString("responseCode"))
						|| "99".equals(resultParams.getString("responseCode"))
						|| "10006".equals(resultParams.getString("responseCode"))
						|| "10013"
								.equals(resultParams.getString("responseCode")))
						&& (null != activity)) {
					if("10006".equals(resultParams.getString("responseCode"))
						|| "10013".equals(resultParams.getString("responseCode"))){
						SharedPrefUtil.putString("userDefalutsn", "00000000");
					}
					
					// Clears the shared session before prompting, so requests sent afterwards
					// carry no session id.
					PostRequestClient.getInstance().setSessionId("");
					activity.dismissLoadingDialog();
					showReloginDialog(resultParams.getString("errorMsg"));
					// The start page gets the error callback as well as the dialog.
					if (activity instanceof StartPageActivity) {
						showError(resultParams.getString("responseCode"),
								resultParams.getString("errorMsg"));
					}

				} else if ("10010".equals(resultParams.getString("responseCode")) || "10009".equals(resultParams.getString("responseCode"))) {
					// The server's errorMsg is replaced by a fixed restart message while the
					// server's code is kept.
					showError(resultParams.getString("responseCode"),"出错啦，请重新打开App再试");
				} else if ("0".equals(resultParams.getString("responseCode"))) {
					JsonParams bodyParams = resultParams.optJsonParams("BODY");
					if (bodyParams == null || "".equals(bodyParams)) {
						showError("c1013", "返回body内容为空");
						return;
					}
					deliverSuccess(bodyParams, actionName);
				} else {
					showError(resultParams.getString("responseCode"),
							resultParams.getString("errorMsg"));
				}
			} catch (Exception e) {
				showError("c1009", "[前置]返回数据json化异常");
			}
		}
	}

	/**
	 * Codes starting with c are produced in this class. All other codes are copied from the
	 * response's responseCode.
	 */
	private void showError(String code, String message) {
		JsonParams error = new JsonParams();
		error.put(ERROR_CODE_KEY, code);
		error.put(MESSAGE_KEY, message);
		deliverError(error, actionName);
	}

	@Override
	public void onStart() {
		// All four callback paths follow one rule: with an activity they are posted through
		// runOnUiThread, otherwise they run on whichever thread invoked the handler.
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onRequestStart();
				}
			});

		} else {
			callback.onRequestStart();
		}
	}

	@Override
	public void onFinish() {
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onRequestFinish();
				}
			});

		} else {
			callback.onRequestFinish();
		}
	}

	private void deliverSuccess(final JsonParams body, final String actionName) {
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onRequestSuccess(body, actionName);
				}
			});
		} else {
			callback.onRequestSuccess(body, actionName);
		}
	}

	private void deliverError(final JsonParams body, final String actionName) {
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onRequestError(body, actionName);
				}
			});
		} else {
			callback.onRequestError(body, actionName);
		}
	}

	/**
	 * Built through AlertDialogHelper, so if another helper dialog is already showing, no relogin
	 * dialog appears. Its button always calls relogin(false), which keeps the stored password.
	 */
	private void showReloginDialog(String errorMsg) {
		AlertDialogHelper dialog = new AlertDialogHelper(activity);
		dialog.showSingleButtonDialog("", "", errorMsg, "重新登录",
				new AlertDialogHelper.SingleButtonListener() {
					@Override
					public void onOkListener() {
						relogin(false);
					}
				});
	}

	/**
	 * Clears the application's appConfig when present. It then starts LoginActivity with NEW_TASK
	 * and CLEAR_TASK, which removes the existing activities from the task.
	 */
	private void relogin(boolean clearPassword) {
		if (clearPassword) {
			CommonUtil.putString(activity, "password", "");
		}
		if (null != application) {
			application.appConfig.clear();
		}
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Dereferences activity directly, so it needs a non-null one. A failCount of 4 or more gives
	 * an acknowledge-only dialog. Below 4, the right button opens MyAuthenticationRevisionActivity
	 * and the left one only closes the dialog.
	 */
	private void showCertificationDialog(String errorCode, String hint) {
		long failCount = ((AipApplication) activity.getApplication()).appConfig.failCount;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissLoadingDialog();
			}
		});
		AlertDialogHelper dialog = new AlertDialogHelper(activity);
		if (failCount >= 4) {
			dialog.showSingleButtonDialog("", "", hint, "知道了",
					new AlertDialogHelper.SingleButtonListener() {
						@Override
						public void onOkListener() {

						}
					});
		} else {
			dialog.showDoubleButtonDialog("", "", hint, "取消", "去认证",
					new AlertDialogHelper.DoubleButtonListener() {
						@Override
						public void onLeftBtnListener() {
						}

						@Override
						public void onRightBtnListener() {
							activity.startActivity(new Intent(activity,
									MyAuthenticationRevisionActivity.class));
						}
					});
		}
	}
}
