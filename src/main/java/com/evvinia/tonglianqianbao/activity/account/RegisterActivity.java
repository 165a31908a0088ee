/*
 * Drives a multi-step phone registration screen. Four stacked layouts slide in and out, and the
 * int field step (0 to 3) records which one is showing; onBackPressed reads it to decide which way
 * to slide back. The main path is onClick on the register button, then a check-account request,
 * then a confirm dialog and an SMS send, then the code entry page, then register, then login, then
 * the free-card query, and finally the pay-password or home screen. Every request reports through
 * onRequestSuccess, which branches on the call id passed to ApiResponseHandler. A Timer and
 * Handler pair runs the resend countdown. Static counters kept in SharedPrefUtil decide when the
 * image captcha row appears.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.more.SetPayPasswordActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.activity.more.RestPasswordActivity;
import com.evvinia.tonglianqianbao.common.InputHelper;
import com.evvinia.tonglianqianbao.common.PasswordLabelHelper;
import com.evvinia.tonglianqianbao.common.password.GridPasswordView;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper.DoubleButtonListener;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.fragment.BaseStyle;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.util.CaptchaHelper;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.evvinia.tonglianqianbao.util.DeviceUtils;
import com.evvinia.tonglianqianbao.util.NetworkUtils;
import com.evvinia.tonglianqianbao.util.ValidateUtil;
import com.evvinia.tonglianqianbao.util.AnalyticsUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.DeviceUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, RequestCallback {
	final private int initialStep = 2;

	// 按钮对象
	private Button registerButton, nextButton, payPasswordButton, payPasswordCompleteButton, verificationButton,voiceCodeButton;
	// 输入框对象
	private EditText usernameEdit, passwordEdit, verificationEdit,verifyCodeEdit;
	private ImageView verifyCodeImage;
	// 同意图标,用户名清除图标，密码眼睛图标
	private ImageView clearUsernameIcon, passwordEyesIcon, agreementIcon;
	// 是否同意布局
	private LinearLayout agreementLayout;
	// 是否显示验证码布局
	private RelativeLayout verifyCodeLayout;
	// 是否显示密码
	private boolean passwordVisible = true;
	// 密码框是否获取焦点
	private boolean passwordFocused = false;
	// 步骤布局
	private LinearLayout step1Layout, step2Layout, step3Layout, step4Layout;
	// 步骤文字
	private TextView step2Text, step3Text, phoneText,agreementText;
	// 密码不规则提示布局
	private RelativeLayout passwordTipLayout;
	// 密码控件
	private GridPasswordView payPasswordView, confirmPayPasswordView;

	// 当前步骤
	private int step;
	// 验证码
	private Timer verifyTimer;
	// 手机和密码图标
	private ImageView phoneIcon, passwordIcon;
	// 请求流水
	private String serialNo = "";

	/**
	 * Counts successful account checks in this process. It is static, so it survives new instances
	 * of this activity, and it is written to preferences only when updateVerifyCodeVisibility
	 * runs.
	 */
	private static int registerCount =0;//注册次数
	/**
	 * Day key in the form year*1000+day-of-year of the last recorded count. 0 means nothing is
	 * loaded yet, which sends updateVerifyCodeVisibility to the stored preference.
	 */
	private static int registerDay=0;//注册日期
	/**
	 * Gives access to appConfig, which the login, free-query and pay-password branches read and
	 * write.
	 */
	private AipApplication app;
	/**
	 * Used by the agreement link to hide the keyboard before opening the agreement page.
	 */
	private InputMethodManager inputMethodManager;

	/**
	 * The second argument of setContentLayout is passed through to BaseActivity unchanged.
	 */
	@Override
	public void initLayout() {
		// 完成标题布局
		setContentLayout(R.layout.activity_register, 3);
	}

	/**
	 * Looks up the views and wires listeners. Every control on all four step layouts routes to
	 * this activity's onClick and onFocusChange, and three TextWatchers keep the icons and field
	 * styling in sync with what has been typed.
	 */
	@Override
	public void initView() {
		// 设置标题文字
		getTitleBar().setTitle(R.string.register_title);
		// The title bar's left button is handled in onClick as btn_left and calls onBackPressed,
		// so it follows the same step-aware back logic as the hardware key.
		getTitleBar().getLeftBtn().setOnClickListener(this);

		app = (AipApplication) getApplication();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		defaultEnabled = false;
		// 获取布局文件
		step1Layout = (LinearLayout) findViewById(R.id.register_001);
		step2Layout = (LinearLayout) findViewById(R.id.register_002);
		step3Layout = (LinearLayout) findViewById(R.id.register_003);
		step4Layout = (LinearLayout) findViewById(R.id.register_004);

		passwordTipLayout = (RelativeLayout) findViewById(R.id.register_password_iv_tip_hint);
		step2Text = (TextView) findViewById(R.id.register_transition_002);
		step3Text = (TextView) findViewById(R.id.register_transition_003);
		phoneText = (TextView) findViewById(R.id.register_phone_002);
		verificationEdit = (EditText) findViewById(R.id.register_verification_et);
		verificationButton = (Button) findViewById(R.id.register_verification_btn);
		verificationButton.setOnClickListener(this);

		phoneIcon = (ImageView) findViewById(R.id.register_icon_phone);
		passwordIcon = (ImageView) findViewById(R.id.register_icon_password);
		agreementIcon = (ImageView) findViewById(R.id.cb_register_agreement_img);

		// The two pay-password grids are looked up inside their own step layouts, not from the
		// whole window.
		payPasswordView = (GridPasswordView) step3Layout.findViewById(R.id.pay_password_001);
		confirmPayPasswordView = (GridPasswordView) step4Layout.findViewById(R.id.pay_password_002);
		// Both grids receive this activity through setActivity.
		payPasswordView.setActivity(this);
		confirmPayPasswordView.setActivity(this);

		agreementText = (TextView)findViewById(R.id.tv_register_agreement);
		agreementText.setOnClickListener(this);

		registerButton = (Button) findViewById(R.id.register_btn);
		registerButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.register_next_btn);
		nextButton.setOnClickListener(this);

		payPasswordButton = (Button) findViewById(R.id.pay_password_btn);
		payPasswordButton.setOnClickListener(this);

		payPasswordCompleteButton = (Button) findViewById(R.id.pay_password_complete_btn);
		payPasswordCompleteButton.setOnClickListener(this);

		voiceCodeButton = (Button)findViewById(R.id.iv_voice_code);
		voiceCodeButton.setOnClickListener(this);

		usernameEdit = (EditText) findViewById(R.id.register_tv_username);
		passwordEdit = (EditText) findViewById(R.id.register_tv_password);

		usernameEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);

		clearUsernameIcon = (ImageView) findViewById(R.id.clear_u);
		passwordEyesIcon = (ImageView) findViewById(R.id.password_eyes);

		agreementLayout = (LinearLayout) findViewById(R.id.cb_register_agreement);

		verifyCodeLayout = (RelativeLayout) findViewById(R.id.rl_verify_code);
		verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
		verifyCodeImage = (ImageView) findViewById(R.id.iv_verify_img);
		verifyCodeEdit.setOnFocusChangeListener(this);
		verifyCodeImage.setOnClickListener(this);
		// Loads the captcha bitmap once here. onResume and the dialog cancel paths load it again
		// and clear the typed answer.
		verifyCodeImage.setImageBitmap(CaptchaHelper.getInstance().getBitmap());

		// 添加OnClick事件
		clearUsernameIcon.setOnClickListener(this);
		passwordEyesIcon.setOnClickListener(this);
		agreementLayout.setOnClickListener(this);

		// 注册输入框事件监听器
		verificationEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// 文字改变时触发的事件
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				// 文字改变前触发的事件
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 文字改变后触发的事件
				String text = verificationEdit.getText().toString();
				// Swaps the code field's background between unselected and selected depending on
				// whether anything has been typed.
				if (StringUtil.isEmpty(text)) {
					verificationEdit.setBackgroundResource(R.drawable.com_textbox_unselect);
				} else {
					verificationEdit.setBackgroundResource(R.drawable.com_textbox_select);
				}
			}
		});
		// 注册输入框事件监听器
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// 文字改变时触发的事件
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				// 文字改变前触发的事件
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 文字改变后触发的事件
				if (StringUtil.isEmpty(editable.toString())) {
					clearUsernameIcon.setVisibility(View.GONE);
				} else {
					clearUsernameIcon.setVisibility(View.VISIBLE);
				}
			}
		});
		// 注册输入框事件监听器
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// 文字改变时触发的事件
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				// 文字改变前触发的事件
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 文字改变后触发的事件
				Selection.setSelection(editable, editable.length());
				if (passwordVisible && passwordFocused) {
					passwordEyesIcon.setImageResource(R.drawable.register_icon_eyeon);
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					passwordEyesIcon.setImageResource(R.drawable.register_icon_eyeoff_nor);
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		// 设置用户名输入框获取焦点
		InputHelper.showKeyboard(activity, usernameEdit);
	}

	/**
	 * Runs again each time the screen returns. It re-evaluates the captcha rule, loads a new
	 * captcha image and clears the old answer, so a stale answer never matches the new code.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateVerifyCodeVisibility();
		verifyCodeImage.setImageBitmap(CaptchaHelper.getInstance().getBitmap());
		verifyCodeEdit.setText("");
	}


	/**
	 * Dispatches every click by view id. Only one branch runs per click, and most branches either
	 * show a toast and refocus a field or start a request.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_btn) {
			// 注册操作
			if (StringUtil.isEmpty(usernameEdit.getText())) {
				showToast(R.string.register_username_error4);
				InputHelper.showKeyboard(activity, usernameEdit);
			} else {
				// The username and password are trimmed here and in every later request, so
				// leading and trailing spaces are never sent.
				String username = usernameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				// Validation is applied in a fixed order: empty phone, phone format, empty
				// password, length under 6, then isValidPassword. The first failure shows its
				// toast, focuses the offending field and stops. For example, "abc12" fails the
				// length check before the password rule is ever applied.
				if (!ValidateUtil.isMobilePhone(usernameEdit)) {
					// 电话错误
					showToast(getString(R.string.register_username_error1));
					InputHelper.showKeyboard(activity, usernameEdit);
				} else if (StringUtil.isEmpty(passwordEdit.getText())) {
					// 密码不为空
					showToast(getString(R.string.register_username_error2));
					InputHelper.showKeyboard(activity, passwordEdit);
				} else if (password.length() < 6) {
					// 密码长度不足
					showToast(getString(R.string.register_username_error3));
					InputHelper.showKeyboard(activity, passwordEdit);
				} else if (!StringUtil.isValidPassword(password)) {
					// 密码不规则
					passwordTipLayout.setVisibility(View.VISIBLE);
					showToast(getString(R.string.register_password_tv_hint));
					InputHelper.showKeyboard(activity, passwordEdit);
				} else {
					// 成功
					// 处理验证码
					if (verifyCodeLayout.isShown()) {
						// The captcha is checked only while its row is shown. An empty answer
						// returns early. A wrong answer also loads a fresh image and clears the
						// field, so each guess is made against a new code.
						if (StringUtil.isEmpty(verifyCodeEdit.getText())) {
							// 验证码不能为空
							showToast(getString(R.string.res_password_code_error));
							InputHelper.showKeyboard(activity, verifyCodeEdit);
							return;
						}else if (!verifyCodeEdit.getText().toString().equals(CaptchaHelper.getInstance().getCode())){
							showToast(getString(R.string.res_password_code_error0));
							verifyCodeImage.setImageBitmap(CaptchaHelper.getInstance().getBitmap());
							verifyCodeEdit.setText("");
							InputHelper.showKeyboard(activity, verifyCodeEdit);
							return;
						}
					}
					// The password tip is hidden only after every check has passed. checkAccount
					// then sends the request, and its result arrives in onRequestSuccess under the
					// id "checkLoginAccount".
					passwordTipLayout.setVisibility(View.GONE);
					checkAccount(username);
				}
			}

		} else if (v.getId() == R.id.register_next_btn) {
			// 继续操作按钮
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation. The empty-code branch shows it again on
			// the code field.
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			if (StringUtil.isEmpty(verificationEdit.getText())) {
				showToast(getString(R.string.register_verification_hint));
				InputHelper.showKeyboard(activity, verificationEdit);
			} else {
				String account = usernameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				String code = verificationEdit.getText().toString();

				// Builds the register request from the phone, the encrypted password, the IP, the
				// typed SMS code and serialNo. serialNo is the FSLS value saved from the most
				// recent SMS or voice-code response, so it always belongs to the last code
				// requested.
				JsonParams params = new JsonParams();
				params.putString("ZHLX", "1");
				params.putString("SJHM", account);

				String encryptedKey = "";
				// CipherUtil.encrypt returns a pair. Index 0 goes out as the request key and index
				// 1 replaces the password text. If the call throws, the stack trace is printed and
				// the request is still sent.
				try {
					String[] encrypted = CipherUtil.encrypt(password, null);
					encryptedKey = encrypted[0];
					password = encrypted[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.putString("DLMM", "_CKB_" + password);
				params.putString("ZCIP", NetworkUtils.getIpAddress(this));
				params.putString("DXMA", code);
				params.putString("DIMA", "上海市");
				params.putString("FSLS", serialNo);

				// The reply is handled in onRequestSuccess under "appregister", which goes on to
				// log in.
				ApiClient.register(activity, encryptedKey, params, new ApiResponseHandler(this, "appregister"));
			}

		} else if (v.getId() == R.id.pay_password_btn) {
			// 设置支付密码
			try {
				// getPassword is called only to see whether it throws. If it does, a toast is
				// shown and the screen stays on the pay-password page.
				payPasswordView.getPassword();
			} catch (Exception e) {
				showToast(getString(R.string.password_error));
				return;
			}

			// Step 3 means the confirm page is showing. onBackPressed reads this value to slide
			// back to the first grid.
			step = 3;
			PasswordLabelHelper.slideOut(step3Layout, BaseStyle.TranslateType.Rigth, null);

			// The confirm grid is cleared and given the keyboard only when the slide ends, so
			// input never lands in a view that is still moving.
			Animation.AnimationListener listener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					confirmPayPasswordView.clearPassword();
					confirmPayPasswordView.showKeyboard();
				}
			};

			PasswordLabelHelper.slideIn(step4Layout, BaseStyle.TranslateType.Rigth, listener);
		} else if (v.getId() == R.id.pay_password_complete_btn) {
			// 完成注册
			try {
				// The confirm grid is checked on its own first, so an incomplete confirmation
				// gives the generic password_error toast. The second try then shows the
				// exception's own message.
				confirmPayPasswordView.getPassword();
			} catch (Exception e) {
				showToast(getString(R.string.password_error));
				return;
			}

			String payPassword, confirmPassword;
			try {
				payPassword = payPasswordView.getPassword();
				confirmPassword = confirmPayPasswordView.getPassword();
			} catch (Exception e) {
				showToast(e.getMessage());
				return;
			}

			// The two grids are compared as strings, and a mismatch only shows a toast.
			if (!payPassword.equals(confirmPassword)) {
				showToast(getString(R.string.tow_password_error));
			}
		} else if (v.getId() == R.id.clear_u) {
			// 清楚用户名
			usernameEdit.setText("");
		} else if (v.getId() == R.id.clear_p) {
			// 清楚密码
			passwordEdit.setText("");
		} else if (v.getId() == R.id.password_eyes) {
			// 是否显示密码
			if (passwordFocused) {
				// The eye icon takes effect only while the password field has focus. Each tap
				// flips passwordVisible and applies the matching icon and transformation right
				// away.
				if (!passwordVisible) {
					passwordVisible = true;
					passwordEyesIcon.setImageResource(R.drawable.register_icon_eyeon);
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					passwordVisible = false;
					passwordEyesIcon.setImageResource(R.drawable.register_icon_eyeoff_nor);
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		} else if (v.getId() == R.id.iv_verify_img){
			verifyCodeImage.setImageBitmap(CaptchaHelper.getInstance().getBitmap());
		}else if (v.getId() == R.id.iv_voice_code){
			// The dialog offers a voice code. The right button sends the same request as the SMS
			// path but with type 2 and call id "sendVoiceCode".
			final AlertDialogHelper dialog = new AlertDialogHelper(activity);
			dialog.showDoubleButtonDialog("", "","短信验证码可能会有延迟，您可以试试语音验证","再等等","去语音验证", new DoubleButtonListener() {
				@Override
				public void onRightBtnListener() {
					sendVerifyCode(usernameEdit.getText().toString().trim(), 2, "sendVoiceCode");
				}

				@Override
				public void onLeftBtnListener() {

				}
			});

		}else if (v.getId() == R.id.cb_register_agreement) {
			// 需要同意才能注册
			if(registerButton.isEnabled()) {
				// The register button's enabled state doubles as the agreement flag. Tapping the
				// agreement row flips it and changes the icon to match, so registration can start
				// only while the agreement is ticked.
				registerButton.setEnabled(false);
				agreementIcon.setImageResource(R.drawable.register_icon_agree_nor);
			} else {
				registerButton.setEnabled(true);
				agreementIcon.setImageResource(R.drawable.register_icon_agree_clicked);
			}
		} else if (v.getId() == R.id.register_verification_btn) {
			// 第二步获取验证码
			verificationButton.setEnabled(false);
			// The voice button is re-enabled but hidden. The countdown handler shows it once 30
			// seconds have passed.
			voiceCodeButton.setEnabled(true);
			voiceCodeButton.setVisibility(View.GONE);
			// Resends from the code page with call id "sendsms_02". That branch restarts the
			// countdown without sliding, because this page is already showing.
			sendVerifyCode(usernameEdit.getText().toString().trim(), 0, "sendsms_02");
		}else if (v.getId() == R.id.tv_register_agreement) {
			// Hides the keyboard before the agreement page opens, using the clicked view's window
			// token.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			Intent intent = new Intent(this, AgreementH5Activity.class);
			// Passes agreementType 10004 to AgreementH5Activity.
			intent.putExtra("agreementType", 10004);
			startActivity(intent);
		}else if (v.getId() == R.id.btn_left) {
			onBackPressed();
		}
	}

	/**
	 * Asks the user to confirm the number before any SMS is sent. Confirm sends the code with type
	 * 0 and call id "sendsms_01". Cancel re-runs the captcha rule and loads a fresh image, because
	 * the account check that led here has already raised registerCount.
	 */
	private void showPhoneConfirmDialog() {
		String message = "我们将发送验证短信到这个号码：" + usernameEdit.getText().toString().trim();
		AlertDialogHelper dialog = new AlertDialogHelper(activity);
		dialog.showDoubleButtonDialog("确认手机号码", "", message, "取消", "确认", new DoubleButtonListener() {
			@Override
			public void onRightBtnListener() {
				voiceCodeButton.setEnabled(true);
				voiceCodeButton.setVisibility(View.GONE);
				sendVerifyCode(usernameEdit.getText().toString().trim(), 0, "sendsms_01");
			}

			@Override
			public void onLeftBtnListener() {
				updateVerifyCodeVisibility();
				verifyCodeImage.setImageBitmap(CaptchaHelper.getInstance().getBitmap());
				verifyCodeEdit.setText("");
			}
		});
	}

	/**
	 * Only the phone and password icons react to focus. Losing focus on the password always masks
	 * it and shows the closed-eye icon. passwordVisible is left as it is, so the afterTextChanged
	 * watcher can restore plain text after the next edit.
	 */
	@Override
	public void onFocusChange(View view, boolean isFocus) {
		// 输入框获取和失去焦点事件
		if (view.getId() == R.id.register_tv_username) {
			if (isFocus) {
				phoneIcon.setImageResource(R.drawable.register_icon_phone_clicked);
			} else {
				phoneIcon.setImageResource(R.drawable.register_icon_phone_nor);
			}
		} else if (view.getId() == R.id.register_tv_password) {
			passwordFocused = isFocus;

			if (isFocus) {
				passwordIcon.setImageResource(R.drawable.com_icon_lockblue);
			} else {
				passwordIcon.setImageResource(R.drawable.com_icon_lockgray);

				passwordEyesIcon.setImageResource(R.drawable.register_icon_eyeoff_nor);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	}

	/**
	 * Walks the step field backwards. At 3 it slides to the first grid, at 2 to the code page, and
	 * at 1 it asks before leaving. At 0 it opens LoginActivity and finishes this screen.
	 */
	@Override
    public void onBackPressed() {
		if (step == 0) {
			openActivity(LoginActivity.class);
			finish();
		} else if(step == 3) {
			// Both grids are cleared after the slide, and the first one takes the keyboard, so the
			// pay password is entered again from scratch.
			step = 2;
			// 从确认支付密码页返回支付密码输入页
			PasswordLabelHelper.slideOut(step4Layout, BaseStyle.TranslateType.Left, null);

			Animation.AnimationListener listener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					confirmPayPasswordView.clearPassword();
					confirmPayPasswordView.clearFocus();
					AnalyticsUtil.reset();
					payPasswordView.clearPassword();
					payPasswordView.showKeyboard();
				}
			};

			PasswordLabelHelper.slideIn(step3Layout, BaseStyle.TranslateType.Left, listener);
		} else if (step == 2) {
			// Step 1 is the SMS code page. The title is reset when the slide ends.
			step = 1;
			// 从支付密码页返回验证码输入页
			PasswordLabelHelper.slideOut(step3Layout, BaseStyle.TranslateType.Left, null);

			Animation.AnimationListener listener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AnalyticsUtil.reset();

					// 设置标题联动
					getTitleBar().setTitle(R.string.register_title);
				}
			};

			PasswordLabelHelper.slideIn(step2Layout, BaseStyle.TranslateType.Left, listener);
		} else if(step == 1) {
			// Leaving the code page needs confirmation, because a code may still be on its way.
			showExitDialog();
		}
	}

	/**
	 * Confirming sets step to 0 and slides back to the phone and password form. The countdown
	 * timer is left running.
	 */
	private void showExitDialog() {
		AlertDialogHelper dialog = new AlertDialogHelper(activity);
		dialog.showDoubleButtonDialog("", "","验证码短信可能略有延迟\n确认返回并重新开始？", "取消", "确认", new DoubleButtonListener() {
			@Override
			public void onRightBtnListener() {
				step = 0;
				PasswordLabelHelper.slideOut(step2Layout, BaseStyle.TranslateType.Left, null);

				Animation.AnimationListener listener = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 设置标题联动
						getTitleBar().setTitle(R.string.register_title);
					}
				};

				PasswordLabelHelper.slideIn(step1Layout, BaseStyle.TranslateType.Left, listener);
			}

			@Override
			public void onLeftBtnListener() {

			}
		});
	}

	/**
	 * Cancels any running countdown before teardown, so the daemon timer stops posting to the
	 * handler after the activity is gone.
	 */
	@Override
    protected void onDestroy() {
		resetVerifyTimer();

		super.onDestroy();
	}

	/**
	 * The reply comes back to onRequestSuccess as "checkLoginAccount", where an SFCZ value of "0"
	 * means the number is already taken.
	 */
	private void checkAccount(String phone) {
		JsonParams params = new JsonParams();
		params.putInt("ZHLX", 1);
		params.putString("SJHM", phone);
		ApiClient.checkLoginAccount(activity, params, new ApiResponseHandler(this, "checkLoginAccount"));
	}

	/**
	 * Shared by three callers. smsType 0 is used for SMS and 2 for voice. callId picks the success
	 * branch: "sendsms_01" slides to the code page, "sendsms_02" restarts the timer in place, and
	 * "sendVoiceCode" disables the voice button.
	 */
	private void sendVerifyCode(String phone, int smsType, String callId) {
		JsonParams params = new JsonParams();
		params.putString("YHBH", "");
		params.putString("SJHM", phone);
		params.putString("DXLX", "qb1");
		params.putInt("DXZL", smsType);
		ApiClient.sendSms(activity, params, new ApiResponseHandler(this, callId));
	}

	/**
	 * Called only from the login branch, after appConfig has been cleared and given the login
	 * response. The user id and SFSC value it sends come from there.
	 */
	private void queryFreeCard(){
		JsonParams params = new JsonParams();
		params.putString("YHBH",app.appConfig.userId);
		params.putString("SFSC",app.appConfig.sfsc);
		ApiClient.queryFree(activity, params,new ApiResponseHandler(this,"doQueryFree"));
	}

	/**
	 * Continues the chain by call id. Each branch either shows a dialog, moves a step, or fires
	 * the next request, so the order is: account check, SMS, register, login, free query, then
	 * leave the screen.
	 */
	@Override
	public void onRequestSuccess(JsonParams response, String method) {
		if ("checkLoginAccount".equals(method)) {
			// Every successful account check counts toward the captcha threshold, whether the
			// number turns out to be registered or not.
			registerCount++;
			// A missing SFCZ defaults to "1", which is treated as not registered and leads on to
			// the confirm dialog.
			String flag = response.optString("SFCZ", "1");
			if ("0".equals(flag)) {
				//手机号已经注册
				AlertDialogHelper dialog = new AlertDialogHelper(activity);
				// Offers a password reset. Cancel loads a new captcha and re-runs the threshold
				// check, so the third cancelled attempt of the day brings the captcha row up.
				dialog.showDoubleButtonDialog("", "","该手机已经注册，可点击忘记密码重置登录密码", "取消", "忘记密码", new DoubleButtonListener() {
					@Override
					public void onRightBtnListener() {
						openActivity(RestPasswordActivity.class, false);
					}

					@Override
					public void onLeftBtnListener() {
						verifyCodeImage.setImageBitmap(CaptchaHelper.getInstance().getBitmap());
						verifyCodeEdit.setText("");
						updateVerifyCodeVisibility();
					}
				});

			} else {
				showPhoneConfirmDialog();//手机号未注册
			}
		} else if ("sendsms_01".equals(method)) {
			// 第二步发送验证码
			serialNo = response.getString("FSLS");
			// Re-evaluating here persists the count that the account check just raised.
			updateVerifyCodeVisibility();

			// Step 1 marks the code page as current for onBackPressed.
			step = 1;

			// 设置电话号码
			String phone = usernameEdit.getText().toString().trim();
			// Shows the number the code was sent to, formatted by CommonUtil.formatPhone.
			phoneText.setText(CommonUtil.formatPhone(phone));

			// 显示第二步
			PasswordLabelHelper.slideOut(step1Layout, BaseStyle.TranslateType.Rigth, null);

			Animation.AnimationListener listener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 请求短信验证码之后开始倒计时
					InputHelper.showKeyboard(activity, verificationEdit);
					// The keyboard focus, clearing of the old code and the timer start all happen
					// after the slide. resetVerifyTimer first cancels any earlier timer, so only
					// one countdown ever runs.
					verificationEdit.setText("");
					resetVerifyTimer();
					verifyTimer = new Timer(true);
					// The daemon Timer fires immediately and then every 1000 ms on its own thread.
					// It only posts what=2 to the handler, which updates the buttons on the main
					// thread.
					verifyTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
						}
					}, 0, 1000);
				}
			};

			PasswordLabelHelper.slideIn(step2Layout, BaseStyle.TranslateType.Rigth, listener);
		} else if ("sendsms_02".equals(method)) {
			// 第二步发送验证码
			serialNo = response.getString("FSLS");
			// 请求短信验证码之后开始倒计时
			resetVerifyTimer();
			// Same countdown start as the first send, run in place because the code page is
			// already showing.
			verifyTimer = new Timer(true);
			verifyTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			}, 0, 1000);
		} else if("sendVoiceCode".equals(method)) {
			// The voice button is disabled only after the voice-code request succeeds, and its
			// FSLS replaces serialNo.
			voiceCodeButton.setEnabled(false);
			serialNo = response.getString("FSLS");
		} else if ("appregister".equals(method)) {
			// Registration succeeded, so the user is logged in with the same credentials. The
			// password is encrypted afresh with its own key pair, and the request carries a set of
			// device and OS fields.
			String username = usernameEdit.getText().toString().trim();
			JsonParams params = new JsonParams();
			params.putString("loginName", username);

			String password = passwordEdit.getText().toString().trim();
			String encryptedKey = "";
			try {
				String encrypted[] = CipherUtil.encrypt(password, null);
				encryptedKey = encrypted[0];
				password = encrypted[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.putString("loginPassword", "_CKB_" + password);
			params.putString("ip", NetworkUtils.getIpAddress(this));
			params.putString("terminalType", "00");
			params.putString("machine", DeviceUtil.getImei(activity));
			params.putString("systemType", "Android");
			params.putString("systemLanguage", Locale.getDefault().getLanguage());
			params.putString("loginAccountType", "1");
			params.putString("osType", "1");
			params.putString("osVersion", DeviceUtil.getOsVersion());
			params.putString("brand", Build.BRAND);
			params.putString("phoneModel", Build.MODEL);
			params.putString("imei", DeviceUtil.getImei(activity));
			params.putString("imsi", DeviceUtils.getImsi(activity));
			params.putString("mac", DeviceUtil.getMacAddress(activity));
			// getRootState is sent as a string. The same value decides in
			// updateVerifyCodeVisibility whether the captcha is always shown.
			params.putString("isRoot", DeviceUtils.getRootState() + "");
			params.putString("logSource", "2006");

			ApiClient.login(activity, encryptedKey, params, new ApiResponseHandler(this, "login"));
		} else if ("login".equals(method)) {
			// appConfig is cleared before the new login response is saved, so nothing from an
			// earlier session remains in it.
			app.appConfig.clear();
			app.appConfig.saveLoginInfo(true, response);
			queryFreeCard();
		}else if("doQueryFree".equals(method)){
			// Saves the username under "username", then routes on payPasswordSet. If it is false,
			// the user goes to SetPayPasswordActivity with the username and this class's simple
			// name; otherwise to HomeActivity. Both paths pass true to openActivity.
			app.appConfig.saveFreeInfo(true, response);

			String username = usernameEdit.getText().toString().trim();
			CommonUtil.putString(activity, "username", username);
			if (!app.appConfig.payPasswordSet){
				Bundle bundle = new Bundle();
				bundle.putString("username",username);
				bundle.putString("fromPage", RegisterActivity.class.getSimpleName());
				openActivity(SetPayPasswordActivity.class,bundle,true);
			}else {
				openActivity(HomeActivity.class, true);
			}
		}
	}

	/**
	 * Every failed request comes here whatever its call id. Only errorCode "30003" gets the login
	 * dialog; any other error shows the server's message field.
	 */
	@Override
	public void onRequestError(JsonParams response, String method) {
		if("30003".equals(response.getString("errorCode"))) {
			showAlreadyRegisteredDialog();
		} else {
			AlertDialogHelper.showMessage(activity, response.getString("message"));
		}
    }

	/**
	 * Saves the typed phone under "username" before opening LoginActivity.
	 */
	private void showAlreadyRegisteredDialog() {
		AlertDialogHelper dialog = new AlertDialogHelper(activity);
		dialog.showDoubleButtonDialog("", "","该手机号已经注册\n是否直接登录健康唐山", "取消", "登录", new DoubleButtonListener() {
			@Override
			public void onRightBtnListener() {
				String username = usernameEdit.getText().toString().trim();
				CommonUtil.putString(activity, "username", username);
				openActivity(LoginActivity.class, true);
			}

			@Override
			public void onLeftBtnListener() {

			}
		});
	}

	/**
	 * Shows the error text as a toast.
	 */
	public void onError(String errorMsg) {
		showToast(errorMsg);
	}

	/**
	 * Cancels and drops any timer, sets countdown back to 120, and restores the buttons: the
	 * resend button is enabled with its label, and the voice button is enabled but hidden. It is
	 * called before every new countdown, when the countdown finishes, and in onDestroy.
	 */
	private void resetVerifyTimer() {
		if (verifyTimer != null) {
			verifyTimer.cancel();
			verifyTimer = null;
		}

		// 120 is the starting value of the per-second countdown that handleMessage steps down.
		countdown = 120;

		verificationButton.setEnabled(true);
		verificationButton.setText(getString(R.string.register_verification_label));
		voiceCodeButton.setEnabled(true);
		voiceCodeButton.setVisibility(View.GONE);
	}

	/**
	 * Each request shows the loading dialog on start and dismisses it on finish.
	 */
	@Override
	public void onRequestStart() {
		showLoadingDialog();
	}

	@Override
	public void onRequestFinish() {
		dismissLoadingDialog();
	}

	// 验证码
	int countdown = 120;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity. Timer ticks therefore touch the views only on that thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Each tick shows the current count and then decrements it. The first tick shows
				// 120 and leaves 119.
				verificationButton.setEnabled(false);
				verificationButton.setText( countdown + "秒后重发");
				// Showing happens at the tick that displays 90, which is 30 seconds after the
				// start.
				if (countdown == 90) {
					voiceCodeButton.setVisibility(View.VISIBLE);
					voiceCodeButton.setEnabled(true);
				}
				countdown--;
				// After the tick that shows 0, countdown becomes -1. The timer is then reset and
				// the resend button switches to the white-text style; on every other tick it keeps
				// the white background.
				if (countdown < 0) {
					resetVerifyTimer();
					verificationButton.setBackgroundResource(R.color.ime_text_color0);
					verificationButton.setTextColor(getResources().getColor(com.exocr.exocr.R.color.white));
				}else {
					verificationButton.setBackgroundResource(com.exocr.exocr.R.color.white);
					verificationButton.setTextColor(getResources().getColor(R.color.ime_text_color0));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

    /**
     * Decides whether to show the captcha row and keeps the stored record in the form
     * "dayKey|count". It only ever sets the row visible and never hides it.
     */
    private void updateVerifyCodeVisibility(){
        // When getRootState returns 1, the row is always shown and the counters are not touched.
        if (DeviceUtils.getRootState() == 1){
            verifyCodeLayout.setVisibility(View.VISIBLE);
        }else {
            Calendar currentDate=Calendar.getInstance();
            // Day-of-year is at most 366, so year*1000 plus it always increases. For year Y, its
            // last day gives Y*1000+365, which is less than (Y+1)*1000+1, so a new year also
            // counts as a later day.
            int day= currentDate.get(Calendar.YEAR) * 1000 + currentDate.get(Calendar.DAY_OF_YEAR);//年份*1000+1年中的第几天，跨年也递增
            // With a day already in memory, a later day resets the count to 0. A count of 3 or
            // more shows the row, and a count of 1 or 2 is just saved. For example, after three
            // account checks today the count is 3, so the next call shows the captcha.
            if (registerDay>0&&day>registerDay){//记住天数大于记录日期，跨天则重置登录日期和次数
                registerCount = 0;
                registerDay= day;
                SharedPrefUtil.putString("registerCount",day+"|"+0);
            }else if (registerDay>0&&registerCount>2){//内存次数大于2次，显示验证码
                verifyCodeLayout.setVisibility(View.VISIBLE);//大于2次记住次数
                SharedPrefUtil.putString("registerCount",day+"|"+registerCount);
            }else if (registerDay>0&&registerCount>0){//不超过2次继续记录
                SharedPrefUtil.putString("registerCount",day+"|"+registerCount);
            }else {//从首选项获取注册信息
                // With nothing in memory (registerDay 0), or a loaded day with a count of 0, the
                // stored preference is read to restore both values.
                String stored = SharedPrefUtil.getString("registerCount");
                // No record yet, so today is stored with the current in-memory count.
                if (StringUtil.isEmpty((Object)stored)){//没有记录则记录
                    registerDay= day;
                    SharedPrefUtil.putString("registerCount",day+"|"+registerCount);
                }else {//有记录分析记录
                    // The record is split on a literal "|". Anything that does not give exactly
                    // two parts is overwritten with today's key and the in-memory count.
                    String[] record = stored.split("\\|");
                    if (record.length!=2){//记录错误则记录
                        registerDay = day;
                        SharedPrefUtil.putString("registerCount",day+"|"+registerCount);
                    }else if(day>Integer.parseInt(record[0])){//跨天则重置
                        registerCount = 0;
                        registerDay = day;
                        SharedPrefUtil.putString("registerCount",day+"|"+0);
                    }else if(Integer.parseInt(record[1])>2){//同一天大于2次显示验证码
                        verifyCodeLayout.setVisibility(View.VISIBLE);
                        // The stored count is adopted into memory, so a restarted process keeps
                        // showing the captcha for the rest of that day.
                        registerDay = day;
                        registerCount = Integer.parseInt(record[1]);
                        SharedPrefUtil.putString("registerCount",day+"|"+registerCount);
                    }else {//同一天不超过2次继续累积
                        registerDay = day;
                        registerCount = Integer.parseInt(record[1]);
                        SharedPrefUtil.putString("registerCount",day+"|"+registerCount);
                    }
                }
            }
        }
    }
}
