/*
 * Collects a payment password in a grid input and, depending on the "type" extra, either checks it
 * against the server or steps through changing or resetting it. Empty, "0x001" and "0x004" types
 * send a checkPayPwd request, and a successful check is routed by the "toGoActivity" extra. The
 * change flow relaunches this same activity three times, carrying data forward in extras: "0x001"
 * checks the old password, "0x002" takes the new one, and "0x003" confirms it and sends a reset or
 * change request chosen by "action". Server replies come back through the RequestCallback methods
 * and are told apart by request tag.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.coupons.CoupHuiDetailActivity;
import com.evvinia.tonglianqianbao.activity.more.FreeAmountActivity;
import com.evvinia.tonglianqianbao.common.InputHelper;
import com.evvinia.tonglianqianbao.common.PasswordLabelHelper;
import com.evvinia.tonglianqianbao.common.password.GridPasswordView;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.AnalyticsUtil;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

public class PayPasswordActivity extends BaseActivity implements View.OnClickListener, RequestCallback {

	private AipApplication app;
	/**
	 * 标记
	 */
	private TextView passwordLabel = null;
	/**
	 * 密码框
	 */
	private GridPasswordView passwordGrid = null;
	/**
	 * 按钮
	 */
	private Button confirmButton = null;
	/**
	 * 是谁调用了输入密码框
	 */
	private String targetActivity = null;
	/**
	 * 修改密码——旧密码
	 */
	private String oldPassword = null;
	/**
	 * 修改密码——新密码
	 */
	private String newPassword = null;
	/**
	 * 身份证
	 */
	private String idCard = null;
	/**
	 * 短信验证码
	 */
	private String smsCode = null;
	/**
	 * FSLS 参数
	 */
	private String fslsCode = null;
	/**
	 * 商户号
	 */
	private String merchantNo = "";
	/**
	 * 0x001当前密码，0x002新密码，0x003再次输入新密码，0x004更换手机前校验，为空时校验支付密码
	 */
	private String passwordType = null;
	/**
	 * 重置支付密码走向
	 */
	private String action = null;
	/**
	 * 重置手机支付密码时，安全问题或者手机认证的答案
	 */
	private String answer = null;

	private String btnLabel = null;

	private String question = null;

	/** 校验通过的当前密码 */
	private String confirmedPassword = "";

	/** 银行卡号 */
	private String bankCard = "";

	@Override
	public void initLayout() {
		this.setContentLayout(R.layout.activity_pay_pwd, 3);
	}

	@Override
	public void initView() {
		app = (AipApplication) this.getApplication();

		// Extras are absent when launched through start(), so every field stays null except
		// merchantNo and bankCard, which keep "" and lead to the default check and routing.
		Bundle bundle = getIntent().getExtras();
		String title = null;
		if (bundle != null) {
			merchantNo = bundle.getString("SHBH");
			targetActivity = bundle.getString("toGoActivity");
			oldPassword = bundle.getString("old_pay_password");
			newPassword = bundle.getString("new_pay_password");
			passwordType = bundle.getString("type");
			question = bundle.getString("question");

			bankCard = bundle.getString("bankcard");
			idCard = bundle.getString("idcard");
			smsCode = bundle.getString("code");
			fslsCode = bundle.getString("FSLS");

			action = bundle.getString("action");
			answer = bundle.getString("answer");

			title = bundle.getString("title");
			btnLabel = bundle.getString("btn_label");
		}

		// Example: with no type and no title extra, the default pay title is used. With no type
		// but a title extra, that title is kept. Any of the three change types always overrides a
		// title extra.
		if (StringUtil.isEmpty(passwordType) && StringUtil.isEmpty(title)) {
			title = getString(R.string.pay_password_title);
		} else if ("0x001".equals(passwordType)
				|| "0x002".equals(passwordType)
				|| "0x003".equals(passwordType)) {
			title = getString(R.string.pay_password_update_title);
		} else if ("0x004".equals(passwordType)) {
			title = getString(R.string.pay_password_title);
		}

		getTitleBar().setTitle(title);

		// 密码标签
		passwordLabel = (TextView) findViewById(R.id.pay_password_label);
		// Only the three change steps set a label; every other type keeps the layout's own text.
		if ("0x001".equals(passwordType)) {
			passwordLabel.setText("请输入当前支付密码");
		} else if ("0x002".equals(passwordType)) {
			passwordLabel.setText("请输入新支付密码");
		} else if ("0x003".equals(passwordType)) {
			passwordLabel.setText("再次输入");
		}
		// 密码输入框
		passwordGrid = (GridPasswordView) findViewById(R.id.pay_password_001);
		this.passwordGrid.setActivity(this);

		// 确认按钮
		confirmButton = (Button) findViewById(R.id.pay_password_btn);
		confirmButton.setOnClickListener(this);

		if (!StringUtil.isEmpty(btnLabel)) {
			confirmButton.setText(btnLabel);
		}

		// A full grid submits on its own, so the grid's completion and the confirm button both end
		// in submitPassword.
		this.passwordGrid.setListener(new GridPasswordView.PasswordListener() {

			@Override
			public void onComplete() {
				InputHelper.hideKeyboard(passwordGrid);
				submitPassword();
			}

			@Override
			public void onIncomplete() {
				PasswordLabelHelper.shake(ac, passwordLabel);
				// 密码未输入完整
				showToast("请输入密码");
			}

		});
		// 获取经过滤键盘事件的edittext
		passwordGrid.showKeyboard();

	}

	@Override
	protected void onPause() {
		AnalyticsUtil.reset();
		super.onPause();
	}

	// 点击确认按钮
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_password_btn:
			submitPassword();

			break;
		default:
			break;
		}
	}

	/**
	 * 确定
	 */
	private void submitPassword() {

		// 校验一次支付密码
		if (StringUtil.isEmpty(passwordType) || "0x001".equals(passwordType)) {
			// The value is read only so that an input error is thrown here, toasted, and stops the
			// request; verifyCurrentPassword reads the grid again.
			try {
				passwordGrid.getPassword();

				verifyCurrentPassword();
			} catch (Exception ex) {
				showToast(ex.getMessage());
			}
		} else if ("0x002".equals(passwordType)) {
			try {
				String inputPassword = passwordGrid.getPassword();

				// oldPassword is the plain password passed forward from the checked "0x001" step.
				if (inputPassword.equals(oldPassword)) {
					// 新旧密码不能一致
					showToast(getString(R.string.login_password_setting_equals));
				} else {
					// Relaunches this activity as the "0x003" confirm step and forwards every
					// reset field received, because the final step builds the server request from
					// them.
					Bundle bundle = new Bundle();
					bundle.putString("toGoActivity", PayPasswordActivity.class.getName());
					bundle.putString("type", "0x003");
					bundle.putString("new_pay_password", inputPassword);
					bundle.putString("old_pay_password", oldPassword);

					bundle.putString("idcard", idCard);
					bundle.putString("bankcard", bankCard);
					bundle.putString("code", smsCode);
					bundle.putString("FSLS", fslsCode);
					bundle.putString("action", action);
					bundle.putString("answer", answer);
					bundle.putString("question", question);
					openActivity(PayPasswordActivity.class, bundle, true);
				}
			} catch (Exception ex) {
				showToast(ex.getMessage());
			}
		} else if ("0x003".equals(passwordType)) {
			try {
				String inputPassword = passwordGrid.getPassword();

				// Checks run in order: a mismatch with the first entry wins over equality with
				// confirmedPassword, which only a successful check in this instance sets. Both
				// failures reopen the keyboard for another try.
				if (!inputPassword.equals(newPassword)) {
					showToast(getString(R.string.tow_password_error));
					passwordGrid.showKeyboard();
				} else if (inputPassword.equals(confirmedPassword)) { // 原始密码不能一致
					showToast("新老密码不能一致");

					passwordGrid.showKeyboard();
				} else if (!StringUtil.isEmpty(action) && "identity".equals(action)) {
					// 通过身份证验证
					JsonParams params = new JsonParams();
					// The "identity" reset sends ZHFS 1 together with ZJHM and YHKH. The "sms" and
					// "answer" resets send ZHFS 2, and "answer" also sends name and answer. All
					// three use the "resetpaypass" tag. A null or unknown action falls through to
					// the change request.
					params.putString("YHBH", app.appConfig.userId);
					params.putLong("ZHFS", 1L);
					params.putString("ZJHM", idCard);
					params.putInt("MMLX", 2);
					params.putString("YHKH", bankCard);
					String key = "";
					try {
						// encryptPassword returns {key, cipher}. The key goes to ApiClient
						// alongside the params, and the cipher is wrapped as "_CKB2_" + cipher +
						// suffix. If it throws, key stays "" and ZFMM is never set, yet the
						// request is still sent.
						String[] values = CipherUtil.encryptPassword(inputPassword, "0000000000000000");
						key = values[0];
						params.putString("ZFMM", "_CKB2_" + values[1] + "_0000000000000000");

					} catch (Exception e) {
						e.printStackTrace();
					}

					params.putString("DXMA", smsCode);
					params.putString("FSLS", fslsCode);
					ApiClient.resetPayPassword(ac, key, params, new ApiResponseHandler(this, "resetpaypass"));
				} else if (!StringUtil.isEmpty(action) && "sms".equals(action)) {
					// 通过短信验证
					JsonParams params = new JsonParams();
					params.putString("YHBH", app.appConfig.userId);
					params.putLong("ZHFS", 2L);
					params.putInt("MMLX", 2);
					params.putString("DXMA", smsCode);
					params.putString("FSLS", fslsCode);

					String key = "";
					try {
						String[] values = CipherUtil.encryptPassword(inputPassword, "0000000000000000");
						key = values[0];
						params.putString("ZFMM", "_CKB2_" + values[1] + "_0000000000000000");

					} catch (Exception e) {
						e.printStackTrace();
					}

					ApiClient.resetPayPassword(ac, key, params, new ApiResponseHandler(this, "resetpaypass"));
				}

				else if (!StringUtil.isEmpty(action) && "answer".equals(action)) {// 通过问题验证
					JsonParams params = new JsonParams();
					params.putString("YHBH", app.appConfig.userId);
					params.putLong("ZHFS", 2L);
					params.putString("name", question);
					params.putString("DXMA", smsCode);
					params.putString("FSLS", fslsCode);

					params.putString("answer", answer);
					String key = "";
					try {
						String[] values = CipherUtil.encryptPassword(inputPassword, "0000000000000000");
						key = values[0];
						params.putString("ZFMM", "_CKB2_" + values[1] + "_0000000000000000");

					} catch (Exception e) {
						e.printStackTrace();
					}

					ApiClient.resetPayPassword(ac, key, params, new ApiResponseHandler(this, "resetpaypass"));
				}

				else {
					// 修改支付密码
					JsonParams params = new JsonParams();
					params.putString("YHBH", app.appConfig.userId);
					String key = "";
					try {
						String[] values = CipherUtil.encryptPassword(inputPassword, "0000000000000000");
						key = values[0];
						params.putString("XSMM", "_CKB2_" + values[1] + "_0000000000000000");

						// The old password is encrypted with the key produced for the new one, so
						// both ciphers share the single key sent with the request.
						String oldCipher = CipherUtil.encryptPasswordWithKey(oldPassword, key, "0000000000000000")[1];
						params.putString("YYMM", "_CKB2_" + oldCipher + "_0000000000000000");
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.putString("MMLX", "2");
					ApiClient.changeLoginPassword(ac, key, params, new ApiResponseHandler(this, "changeLoginPwd"));
				}
			} catch (Exception ex) {
				showToast(ex.getMessage());
			}

		}

		// 验证旧密码
		else if ("0x004".equals(passwordType)) {
			try {
				// Sends the same request as the empty-type check and differs only in how
				// onRequestSuccess routes the result.
				passwordGrid.getPassword();
				verifyCurrentPassword();
			} catch (Exception ex) {
				showToast(ex.getMessage());
			}

		}

	}

	// 校验当前支付密码
	private void verifyCurrentPassword() {
		// The password is read again here, and a read failure returns before any request is built.
		String password = "";
		try {
			password = passwordGrid.getPassword();
		} catch (Exception ex) {
			showToast(ex.getMessage());
			return;
		}
		JsonParams params = new JsonParams();
		params.putString("YHBH", app.appConfig.userId);
		String key = "";
		try {
			String[] values = CipherUtil.encryptPassword(password, "0000000000000000");
			key = values[0];
			password = values[1];

		} catch (Exception e) {
			e.printStackTrace();
		}
		params.putString("ZFMM", "_CKB2_" + password + "_0000000000000000");
		ApiClient.checkPayPwd(ac, key, params, new ApiResponseHandler(this, "checkPayPwd"));
	}

	@Override
	public void onRequestSuccess(JsonParams params, String requestTag) {
		// 校验密码
		if ("checkPayPwd".equals(requestTag)) {

			try {
				// Kept so that a later "0x003" step in this instance can reject a new password
				// equal to the checked one.
				confirmedPassword = passwordGrid.getPassword();
			} catch (Exception ex) {
				showToast(ex.getMessage());
			}

			// Routes by caller in this order. FreeAmountActivity comes first, PayPasswordActivity
			// only with "0x001", NewPhoneActivity only with "0x004", then the coupon and pay-code
			// screens. Anything else, including a null target, opens TlPaycodeActivity.
			if (FreeAmountActivity.class.getName().equals(targetActivity)) {
				try {
					// Encrypts the password again to hand a fresh key and wrapped cipher to
					// FreeAmountActivity, apart from the ones already sent to the server.
					String[] values = CipherUtil.encryptPassword(passwordGrid.getPassword(), "0000000000000000");
					String password = values[1];
					FreeAmountActivity.startWithCipher(ac, values[0], "_CKB2_" + password + "_0000000000000000");
					finish();
				} catch (Exception ex) {
					showToast(ex.getMessage());
				}
			} else if (PayPasswordActivity.class.getName().equals(targetActivity) && "0x001".equals(passwordType)) {
				// 再次验证旧密码正确，跳至输入设置新密码
				try {
					passwordGrid.getPassword();

					Bundle bundle = new Bundle();
					bundle.putString("toGoActivity", PayPasswordActivity.class.getName());
					bundle.putString("type", "0x002");
					// The plain old password is carried forward for the "0x002" equality check and
					// the final change request.
					bundle.putString("old_pay_password", passwordGrid.getPassword());
					openActivity(PayPasswordActivity.class, bundle, true);
				} catch (Exception ex) {
					showToast(ex.getMessage());
				}

			} else if (NewPhoneActivity.class.getName().equals(targetActivity) && "0x004".equals(passwordType)) {

				try {
					String password = passwordGrid.getPassword();
					Bundle bundle = new Bundle();
					bundle.putString("password", password);
					this.openActivity(NewPhoneActivity.class, bundle, true);
					finish();
				} catch (Exception ex) {
					showToast(ex.getMessage());
				}

			}
			else if (CoupHuiDetailActivity.class.getName().equals(targetActivity)) {
				// The second flag key ends with the phone number, so only the current account's
				// flag is cleared.
				SharedPrefUtil.put("paycodeFirstAndFree", false);
				SharedPrefUtil.put("paycodeFirstAndNofree" + app.appConfig.phone, false);
				CoupHuiDetailActivity.needRefresh = true;
				finish();
			} else if (PaycodeActivity.class.getName().equals(targetActivity)) {
				CommonUtil.putString(ac, "isFree", "false");
				SharedPrefUtil.put("paycodeFirstAndFree", false);
				SharedPrefUtil.put("paycodeFirstAndNofree" + app.appConfig.phone, false);
				PaycodeActivity.startWithMerchant(ac, merchantNo);
				finish();
			} else {
				CommonUtil.putString(ac, "isFree", "false");
				SharedPrefUtil.put("paycodeFirstAndFree", false);
				SharedPrefUtil.put("paycodeFirstAndNofree" + app.appConfig.phone, false);
				openActivity(TlPaycodeActivity.class, true);
			}
		}

		// 修改支付密码
		else if ("changeLoginPwd".equals(requestTag)) {
			showToast(R.string.pay_password_update_suc);
			finish();
		}

		// 重置手机支付密码成功
		else if ("resetpaypass".equals(requestTag)) {
			showToast("重置手机支付密码成功");
			finish();
		}

	}

	@Override
	public void onRequestError(JsonParams result, String requestTag) {
		// After a failed reset or change the grid keeps its input. After a failed check the grid
		// is cleared and the keyboard reopened for a retry.
		if ("resetpaypass".equals(requestTag) || "changeLoginPwd".equals(requestTag)) {
			AlertDialogHelper.showMessage(ac, result.getString("message"));
		} else {
			// 验证密码失败
			passwordGrid.clearPassword();
			passwordGrid.showKeyboard();
			AlertDialogHelper.showMessage(ac, result.getString("message"));
		}
	}

	public void onCancel(String requestTag) {
		showToast(R.string.cancel);
	}

	@Override
	public void onRequestStart() {
		showLoadingDialog();
	}

	@Override
	public void onRequestFinish() {
		dismissLoadingDialog();
	}

	/**
	 * Starts with no extras, so the screen checks the pay password and then falls to the default
	 * TlPaycodeActivity route.
	 */
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, PayPasswordActivity.class));

	}

	/**
	 * targetClass is matched against class names in onRequestSuccess. merchantNo travels as "SHBH"
	 * and is used only on the PaycodeActivity route.
	 */
	public static void startWithTarget(Activity activity, String targetClass, String merchantNo) {
		Bundle bundle = new Bundle();
		bundle.putString("toGoActivity", targetClass);
		bundle.putString("SHBH", merchantNo);
		Intent intent = new Intent(activity, PayPasswordActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
