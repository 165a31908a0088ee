/*
 * Unlocks the app with a drawn gesture for the user whose name is stored under the username
 * preference. initView loads that user's gesture record, a JSON object holding the phone, a hex
 * digest of the gesture and a wrong-attempt count, and then listens for completed drawings. A
 * matching drawing either closes this screen when a session is present, or starts a gesture login
 * that calls getLoginInfo and then queryFree before routing to the home or pay-password screen.
 * Each wrong drawing raises the stored count, and the fifth clears the session and opens the
 * password login screen. The forget link and the other-user link also lead to that login screen.
 */
package com.evvinia.tonglianqianbao.activity.gesturelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.LoginActivity;
import com.evvinia.tonglianqianbao.activity.account.StartPageActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.activity.more.SetPayPasswordActivity;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.evvinia.tonglianqianbao.util.DeviceUtils;
import com.evvinia.tonglianqianbao.util.DigestUtils;
import com.evvinia.tonglianqianbao.util.HexUtils;
import com.evvinia.tonglianqianbao.util.NetworkUtils;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.DeviceUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 输入手势密码界面
 */
public class InputGesturePwdActivity extends BaseActivity implements
		View.OnClickListener, RequestCallback {
	private LocusPassWordView gestureView;
	private TextView tipText;
	private TextView nickText;
	private TextView forgetPwdText;
	private TextView otherUserText;
	private AipApplication app;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:ss:mm", Locale.getDefault());
	private String username = "";
	/**
	 * Holds the hex digest loaded from the record. It stays null if the record can't be read, and
	 * then no drawing can match.
	 */
	private String password;
	/**
	 * Counts wrong attempts so far. saveErrorCount mirrors it into the stored record.
	 */
	private long errorCount;

	@Override
	public void initLayout() {
		this.setContentView(R.layout.inputgesturepwd);
	}

	@Override
	public void initView() {
		needGestureLock = false;
		app = (AipApplication) getApplication();
		username = SharedPrefUtil.getString("username",
				"");

		// The record is keyed by the literal gesturePwd followed by the username.
		String gestureRecord = CommonUtil.getPref(
				getApplicationContext(), "gesturePwd" + username);
		// The digest and count are taken only when the record's phone equals the stored username.
		// Any parse failure is swallowed and leaves both at their defaults.
		try {
			JsonParams record = new JsonParams(gestureRecord);
			if (username.equals(record.getString("phone"))) {
				password = record.getString("password");
				errorCount = record.getLong("error_num");
			}
		} catch (Exception e) {
		}

		bindViews();

		gestureView
				.setOnCompleteListener(new LocusPassWordView.GestureListener() {
					@Override
					public void onReset() {
					}

					@Override
					public void onComplete(String password) {
						// The drawn gesture is turned into bytes with getBytes, which uses the
						// platform default charset, so the stored digest only matches if it was
						// built the same way.
						try {
							// 用户名、手势与固定串拼接后做摘要，与保存的值比对
							String hash = HexUtils.toHex(DigestUtils.digest((username
									+ password + "examplepay")
									.getBytes()));

							// The comparison is against the field holding the stored digest, not
							// the parameter of the same name, which holds the raw drawing.
							if (hash.equals(InputGesturePwdActivity.this.password)) {
								// With no user id in memory, the session must be rebuilt from the
								// server. Otherwise the session is live and the screen just
								// closes, first opening HomeActivity when it was launched from the
								// start page.
								if (StringUtil.isEmpty((Object) app.appConfig.userId)) {
									loginWithGesture(password);
								} else {
									if (getIntent() != null
											&& StartPageActivity.class
													.getSimpleName()
													.equals(getIntent()
															.getStringExtra(
																	"fromActivity")))
										openActivity(HomeActivity.class);
									finish();
								}
								// These two steps run on every match, including the gesture-login
								// path, before its requests return.
								AipApplication.gestureLockEnabled = false;
								saveErrorCount(0);
							} else {
								handleWrongPassword();
							}
						} catch (Exception e) {
							// Any exception while hashing or comparing counts as a wrong attempt.
							handleWrongPassword();
							e.printStackTrace();
						}
					}

					@Override
					public void onError() {
						// An error reported by the gesture view also counts as a wrong attempt.
						handleWrongPassword();
					}
				});
	}

	protected void handleWrongPassword() {
		// The condition holds while errorCount is below 4. For example, a count of 0 becomes 1 and
		// the tip says 4 tries remain, because saveErrorCount updates the field before the text is
		// built. A count of 3 becomes 4 and the tip says 1. A wrong drawing at 4 takes the else
		// branch.
		if (5L - errorCount > 1L) {
			saveErrorCount(errorCount + 1);
			tipText.setText("密码绘制错误,还可以绘制" + (5L - errorCount)
					+ "次");
			gestureView.clearPassword();

			Animation animShake = AnimationUtils.loadAnimation(
					InputGesturePwdActivity.this, R.anim.shake_x);
			tipText.startAnimation(animShake);

		} else {
			// On the last failure the count is reset and the session cleared. The gesture record
			// itself is kept, because clearGestureAndLogin receives false.
			gestureView.clearPassword();

			Animation animShake = AnimationUtils.loadAnimation(
					InputGesturePwdActivity.this, R.anim.shake_x);
			tipText.startAnimation(animShake);
			saveErrorCount(0); // the password login that follows takes the place of the gesture
			clearGestureAndLogin(false);
		}
	}

	/** Keeps the wrong-attempt count in the gesture record, so leaving the screen does not reset it. */
	private void saveErrorCount(long count) {
		// The field is updated before the write, so later checks use the new count even if the
		// write fails.
		errorCount = count;
		try {
			// The record is read again rather than rebuilt, so its phone and digest stay as they
			// were. If it can't be parsed, nothing is written.
			JsonParams record = new JsonParams(CommonUtil.getPref(getApplicationContext(), "gesturePwd" + username));
			record.put("error_num", count);
			SharedPrefUtil.put("gesturePwd" + username, record.toString());
		} catch (Exception e) {
		}
	}

	private void bindViews() {
		this.gestureView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		this.tipText = (TextView) findViewById(R.id.inputgesture_setpwdtitip);
		this.nickText = (TextView) findViewById(R.id.tv_user_nick);
		this.forgetPwdText = (TextView) findViewById(R.id.forgetpwd);
		this.otherUserText = (TextView) findViewById(R.id.otherusername);
		forgetPwdText.setOnClickListener(this);
		otherUserText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Forgetting the gesture asks for confirmation first, and confirming also erases the
		// stored gesture.
		case R.id.forgetpwd:
			showForgetPasswordDialog();
			break;
		case R.id.otherusername:
			// Switching accounts clears the session but leaves this user's gesture record in
			// place.
			new AlertDialogHelper(ac).showDoubleButtonDialog(null, null, "选择其他账户登录，需重新登录",
					"取消", "重新登录", new AlertDialogHelper.DoubleButtonListener() {
						@Override
						public void onRightBtnListener() {
							clearGestureAndLogin(false);
						}

						@Override
						public void onLeftBtnListener() {
						}
					});
			break;

		default:
			break;
		}
	}

	private void showForgetPasswordDialog() {
		// The confirm label sits on the left button, so onLeftBtnListener performs the action and
		// the right button does nothing.
		new AlertDialogHelper(ac).showDoubleButtonDialog(null, null, getString(R.string.inputGesturehint),"确定", "取消",new AlertDialogHelper.DoubleButtonListener() {
			@Override
			public void onRightBtnListener() {
			}

			@Override
			public void onLeftBtnListener() {
				clearGestureAndLogin(true);
			}
		});
	}

	private void loginWithGesture(String gesturepwd) {
		// The config is reloaded first. If there is still no user id, a stale-data toast is shown
		// and the login screen replaces the whole task.
		app.appConfig.init(app);
		if (StringUtil.isEmpty((Object) app.appConfig.userId)) {
			showToast("数据超期，请重新登录");
			Intent intent = new Intent();
			intent.setClass(ac, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			this.finish();
		} else {
			// The loading dialog stays up across both requests, because onRequestStart and
			// onRequestFinish are empty. It is dismissed on queryFree success, on error or on
			// cancel.
			showLoadingDialog();
			JsonParams params = new JsonParams();
			params.putString("userId", app.appConfig.userId);
			params.putString("loginName", app.appConfig.phone);
			params.putString("ip", NetworkUtils.getIpAddress(this)); // 请求ip地址
			params.putString("sessionFlag", "0");
			params.putString("terminalType", "00");

			params.putString("loginAccountType", "1");
			params.putString("osType", "1"); // 操作系统类型
			params.putString("osVersion", DeviceUtil.getOsVersion()); // 操作系统版本
			params.putString("brand", Build.BRAND); // 品牌
			params.putString("phoneModel", Build.MODEL); // 手机型号
			params.putString("imei", DeviceUtil.getImei(ac)); // 手机串号
			params.putString("imsi", DeviceUtils.getImsi(ac)); // IMSI
			params.putString("mac", DeviceUtil.getMacAddress(ac)); // mac地址
			params.putString("isRoot", DeviceUtils.getRootState() + ""); // 是否ROOT
			params.putString("logSource", "2006"); // 登录来源

			ApiClient.getLoginInfo(this, params, new ApiResponseHandler(this,
					"doGetLoginInfo"));

			// Touch is disabled once the request is sent, so further drawings can't start a second
			// login.
			gestureView.disableTouch();
		}
	}

	/**
	 * This is the second step of the gesture login, sent only after getLoginInfo succeeds and its
	 * data has been saved.
	 */
	private void queryFreeStatus() {
		JsonParams params = new JsonParams();
		params.putString("YHBH", app.appConfig.userId);// 用户编号
		params.putString("SFSC", app.appConfig.sfsc); // 是否首次
		ApiClient.queryFree(ac, params, new ApiResponseHandler(
				InputGesturePwdActivity.this, "doQueryFree"));
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestFinish() {
	}

	@Override
	public void onRequestSuccess(JsonParams response, String tag) {
		// doGetLoginInfo回调
		if ("doGetLoginInfo".equals(tag)) {
			// The config is cleared before the new login data is saved into it.
			app.appConfig.clear();
			app.appConfig.saveLoginInfo(true, response);
			queryFreeStatus();
		}
		if ("doQueryFree".equals(tag)) {
			dismissLoadingDialog();// 关闭加载动画
			app.appConfig.saveFreeInfo(true,response);
			// payPasswordSet is read after saveFreeInfo has stored the response. A user without a
			// pay password is sent to set one.
			if (app.appConfig.payPasswordSet) {
				openActivity(HomeActivity.class, true);
			} else {
				openActivity(SetPayPasswordActivity.class, true);
			}

		}
	}

	@Override
	public void onRequestError(JsonParams response, String tag) {
		dismissLoadingDialog();
		// For this error code, both the gesture record and the username-plus-gesture value are
		// reset and the login screen replaces the task. Any other error clears the drawing and
		// shows the server's message.
		if ("31001".equals(response.getString("errorCode"))) {
			SharedPrefUtil.putValue(
					"gesturePwd" + username, "");
			SharedPrefUtil.putValue(
					username + "gesture", Long.valueOf(0L));
			showToast("您已经修改密码，请重新登录");
			Intent intent = new Intent();
			intent.setClass(ac, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			this.finish();
		} else {
			gestureView.clearPassword();
			AlertDialogHelper.showMessage(ac, response.getString("message"));
		}
	}

	public void onCancel(String tag) {
		dismissLoadingDialog();
		Toast.makeText(this, getString(R.string.cancel), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The nickname is read again on every resume, and a missing value shows as empty text.
		String userNick = SharedPrefUtil.getValue("accountInfoNick");
		if (StringUtil.isEmpty((Object) userNick)) {
			userNick = "";
		}
		nickText.setText(userNick);
	}

	private void clearGestureAndLogin(boolean clearGestureLock) {
		app.appConfig.clear();
		if (clearGestureLock) {
			SharedPrefUtil.putValue(
					"gesturePwd" + username, "");
		}
		openActivity(LoginActivity.class, true);
	}

	@Override
	public void onBackPressed() {
		// Without a session, back just closes the screen. With one, the device home screen opens
		// instead and this screen is not finished, so it stays on top of the app's task.
		if (StringUtil.isEmpty((Object) app.appConfig.userId)) {
			this.finish();
		} else {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			this.startActivity(home);
		}
	}

	/**
	 * onComplete compares currentTaskName with StartPageActivity's simple name to decide whether
	 * to open HomeActivity after a match.
	 */
	public static void start(Activity activity, String currentTaskName) {
		Intent intent = new Intent(activity,
				InputGesturePwdActivity.class);
		intent.putExtra("fromActivity", currentTaskName);
		activity.startActivity(intent);
	}
}
