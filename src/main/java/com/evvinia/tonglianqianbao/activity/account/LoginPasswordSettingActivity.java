/*
 * Runs the change-login-password screen: the user types the current and the new password, and
 * submit validates them, encrypts both and sends a change request tagged "changeLoginPwd". Focus
 * and text listeners keep the lock icons, clear buttons and eye toggle in step with the fields.
 * passwordVisible is shared by the eye toggle, the new-password watcher and the focus handler. The
 * request's start and finish callbacks show and hide the loading dialog. On success the stored
 * password, gesture data and app config are cleared and login restarts in a fresh task.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.common.InputHelper;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

/**登录设置密码*/
public class LoginPasswordSettingActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,RequestCallback{
	private EditText oldPwdEdit = null; // 原密码, sent as YYMM
	private EditText newPwdEdit = null; // 新密码, sent as XSMM
	private ImageView eyeIcon = null; // 密码可见切换
	private ImageView oldPwdLockIcon = null; // 密码输入锁
	private ImageView clearOldPwdIcon = null; // 清除按钮
	private ImageView newPwdLockIcon = null; // 密码输入锁
	private ImageView clearNewPwdIcon = null; // 清除按钮
	private RelativeLayout errorLayout = null; // 错误信息提示区
	private Button submitButton = null;	//提交
	/**
	 * Whether the new password shows as plain text; only the eye button flips it, and the watcher
	 * and focus handler read it to pick the eye icon.
	 */
	private boolean passwordVisible = false;
	/**
	 * Cast in initView; appConfig supplies userId for the request, and its phone and clear() are
	 * used on success.
	 */
	private AipApplication app;

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_login_password_setting, 3);
	}

	@Override
	public void initView() {
		getTitleBar().setTitle(R.string.login_password_setting_title);
		app = (AipApplication) getApplication();
		oldPwdEdit = (EditText) findViewById(R.id.login_password_setting_01);
		newPwdEdit = (EditText) findViewById(R.id.login_password_setting_02);
		errorLayout = (RelativeLayout) findViewById(R.id.login_password_setting_03);
		oldPwdLockIcon = (ImageView) findViewById(R.id.icon_password_01);
		clearOldPwdIcon = (ImageView) findViewById(R.id.clear_u);
		newPwdLockIcon = (ImageView) findViewById(R.id.icon_password_02);
		clearNewPwdIcon = (ImageView) findViewById(R.id.clear_p);
		eyeIcon = (ImageView) findViewById(R.id.password_eyes);
		submitButton = (Button) findViewById(R.id.login_pwd_setting_btn);

		// 按钮绑定监听器
		oldPwdEdit.setOnFocusChangeListener(this);
		newPwdEdit.setOnFocusChangeListener(this);
		clearOldPwdIcon.setOnClickListener(this);
		clearNewPwdIcon.setOnClickListener(this);
		eyeIcon.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		oldPwdEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtil.isEmpty(s.toString())){
					clearOldPwdIcon.setVisibility(View.GONE);
				}else{
					clearOldPwdIcon.setVisibility(View.VISIBLE);
				}
			}
		});
		newPwdEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The eye toggle is shown only while the new password is empty, with its icon
				// matching passwordVisible; once text is typed it hides and the clear button shows
				// instead.
				if(StringUtil.isEmpty(s.toString())){
					clearNewPwdIcon.setVisibility(View.GONE);
					if (!passwordVisible) {
						eyeIcon.setImageResource(R.drawable.register_icon_eyeoff);
					} else {
						eyeIcon.setImageResource(R.drawable.register_icon_eyeon);
					}
					eyeIcon.setVisibility(View.VISIBLE);
				}else{
					clearNewPwdIcon.setVisibility(View.VISIBLE);
					eyeIcon.setVisibility(View.GONE);
				}

			}
		});

		InputHelper.showKeyboard(
			context, oldPwdEdit);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_u) {// 第一清除
			oldPwdEdit.setText("");
		} else if (v.getId() == R.id.clear_p) {// 第二清除
			newPwdEdit.setText("");
		} else if (v.getId() == R.id.password_eyes) {//密码可视化
			// Only newPwdEdit switches between plain and masked text; oldPwdEdit is not touched.
			if (!passwordVisible) {
				passwordVisible = true;
					eyeIcon.setImageResource(R.drawable.register_icon_eyeon);
					newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				passwordVisible = false;
					eyeIcon.setImageResource(R.drawable.register_icon_eyeoff);
					newPwdEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
		} else if (v.getId() == R.id.login_pwd_setting_btn) {
			// Checks run in this order and stop at the first failure: old empty, new empty, new
			// shorter than 6, format, same as old. For example, "abc12" fails the length check
			// before the format check is reached.
			String oldPwd = CommonUtil.getText(oldPwdEdit);
			String newPwd = CommonUtil.getText(newPwdEdit);
			if (StringUtil.isEmpty(oldPwdEdit.getText())) {
				showToast(getString(R.string.login_password_setting_error_01));
			} else if (StringUtil.isEmpty(newPwdEdit.getText())) {
				showToast(getString(R.string.login_password_setting_error_02));
			} else if (newPwd.length() < 6) { // 密码至少6位
				showToast(getString(R.string.login_password_setting_error_04));
			} else if (!StringUtil.isValidPassword(newPwd)) { // 密码格式不符
				// The error area is shown only on a format failure and hidden again only when
				// every check passes.
				errorLayout.setVisibility(View.VISIBLE);
				showToast(getString(R.string.login_password_setting_error_03));
			} else if (newPwd.equals(oldPwd)) {// 两次输入的密码相同
				showToast(getString(R.string.login_password_setting_equals));
			} else {
				errorLayout.setVisibility(View.GONE);
				// 修改登录密码请求
				JsonParams params = new JsonParams();
				params.put("YHBH", app.appConfig.userId);
				// If either encryption throws, the trace is printed and the request is still sent
				// with the fields set so far and encryptedKey possibly empty.
				String encryptedKey = "";
				try {
					// The second field is encrypted first with no key. The encryptedKey it returns is
					// then used to encrypt the first field, so both ciphertexts share the value
					// sent with the request.
					String[] encrypted = CipherUtil.encrypt(newPwd, (String) null);
					encryptedKey = encrypted[0];
					params.put("XSMM", "_CKB_"+encrypted[1]);
					encrypted = CipherUtil.encrypt(oldPwd, encryptedKey, null);
					params.put("YYMM", "_CKB_"+encrypted[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.put("MMLX", "1");
				ApiClient.changeLoginPassword(context, encryptedKey,params,new ApiResponseHandler(
					this, "changeLoginPwd"));
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.login_password_setting_01) {// 根据焦点切换锁图标
			if (hasFocus) {
				oldPwdLockIcon.setImageResource(R.drawable.com_icon_lockblue);
			} else {
				oldPwdLockIcon.setImageResource(R.drawable.com_icon_lockgray);
			}
		} else if (v.getId() == R.id.login_password_setting_02) {
			if (hasFocus) {
				newPwdLockIcon.setImageResource(R.drawable.com_icon_lockblue);
			} else {
				newPwdLockIcon.setImageResource(R.drawable.com_icon_lockgray);
			}

			// With the new-password field empty, losing focus shows the grey "nor" eye icon and
			// gaining focus shows the icon for the current passwordVisible; with text present the
			// eye keeps the hidden state the watcher gave it.
			if (StringUtil.isEmpty(CommonUtil.getText(newPwdEdit))
                && !hasFocus) {
				eyeIcon.setImageResource(R.drawable.register_icon_eyeoff_nor);
				eyeIcon.setVisibility(View.VISIBLE);
			} else if (StringUtil.isEmpty(CommonUtil
				.getText(newPwdEdit)) && hasFocus) {
				if (!passwordVisible) {
					eyeIcon.setImageResource(R.drawable.register_icon_eyeoff);
				} else {
					eyeIcon.setImageResource(R.drawable.register_icon_eyeon);
				}
				eyeIcon.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	public void onRequestSuccess(JsonParams result, String tag) {
		if ("changeLoginPwd".equals(tag)) {
			// 提示密码修改成功
			showToast(getString(R.string.login_password_setting_suc));
			// 清除缓存的密码和手势密码
			CommonUtil.putString(this, "password", "");

			// Gesture data is keyed by the phone here. The counter key below is built from the
			// "username" pref and reset to a long 0.
			SharedPrefUtil.put("gesturePwd" + app.appConfig.phone, "");
			SharedPrefUtil.put(SharedPrefUtil.getString("username", "") + "gesture", 0l);
			app.appConfig.clear();
			Intent intent = new Intent();
			// NEW_TASK together with CLEAR_TASK starts LoginActivity in a new task and removes
			// every activity of the old task, this one included.
			intent.setClass(context, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onRequestError(JsonParams result, String tag) {
		// Shows the reply's "message" field for any failed request, whatever the tag.
		AlertDialogHelper.showMessage(context, result.getString("message"));
	}

	public void onCancel(String errorMsg) {
		showToast(getString(R.string.cancel));
	}
	
	@Override
	public void onRequestStart() {
		// Here the loading dialog follows the request callbacks, unlike LoginActivity, which opens
		// and closes it by hand.
		showLoadingDialog();
	}
	
	@Override
	public void onRequestFinish() {
		dismissLoadingDialog();
	}


}
