/*
 * Lets the user bind an email address to the account. The field is prefilled from the cached
 * config email, and a watcher shows the clear button only while the field has text. The confirm
 * button checks that the input is non-empty and is a valid email before requestAddEmail sends it
 * with the user id and device identifiers. The request callbacks drive a loading dialog around the
 * call. Success caches the email and closes the screen, and an error shows the server message.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.common.InputHelper;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.DeviceUtils;
import com.evvinia.tonglianqianbao.util.NetworkUtils;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.DeviceUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 绑定邮箱
 */
public class AddEmailActivity extends BaseActivity implements View.OnClickListener, RequestCallback {

	private EditText emailInput;
	private Button confirmButton;
	private ImageView clearButton;

	/**
	 * Shared application object: its appConfig supplies the prefilled email and the userId, and
	 * receives the new email on success.
	 */
	private AipApplication app;

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_add_email, 3);
	}

	@Override
	public void initView() {
		getTitleBar().setTitle(R.string.add_email_title);
		app = (AipApplication) getApplication();
		emailInput = (EditText) findViewById(R.id.et_email_info);
		confirmButton = (Button) findViewById(R.id.btn_true);
		clearButton = (ImageView) findViewById(R.id.iv_clear);

		clearButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		emailInput.addTextChangedListener(textWatcher);
		// The watcher is registered before this setText, so a prefilled value also makes the clear
		// button visible.
		if (!StringUtil.isEmpty((Object) app.appConfig.email)) {
			emailInput.setText(app.appConfig.email);
		}
		InputHelper.showKeyboard(context, emailInput);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear: // 清除邮箱
			// Clearing fires onTextChanged with length 0, which hides the clear button again.
			emailInput.setText("");
			break;
		case R.id.btn_true:
			// Empty input is checked before format, so only text that passes both checks reaches
			// requestAddEmail.
			if (StringUtil.isEmpty(emailInput.getText())) {
				showToast(R.string.add_email_et_hint);
			} else if (!StringUtil.isEmail(emailInput.getText().toString())) {
				showToast(R.string.add_email_format_error);
			} else {
				requestAddEmail(emailInput.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the email together with the user id and the device ip, imei, imsi and mac; the handler
	 * gets this activity as callback and the tag "addMemberEmail".
	 */
	private void requestAddEmail(String email) {
		JsonParams params = new JsonParams();
		params.put("userId", app.appConfig.userId);
		params.put("email", email);
		params.put("ip", NetworkUtils.getIpAddress(context));
		params.put("imei", DeviceUtil.getImei(context));
		params.put("imsi", DeviceUtils.getImsi(context));
		params.put("mac", DeviceUtil.getMacAddress(context));
		ApiClient.addMemberEmail(context, params, new ApiResponseHandler(this, "addMemberEmail"));
	}

	/**
	 * 监听输入框输入状态变化 设置清除按钮
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any text, even one space, shows the clear button; an empty field hides it with GONE
			// so it takes no space.
			if (s.length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onRequestStart() {
		showLoadingDialog();
	}

	@Override
	public void onRequestFinish() {
		dismissLoadingDialog();
	}

	@Override
	public void onRequestSuccess(JsonParams response, String method) {
		showToast(R.string.add_email_add_success);
		// Caches the email from the field so the next opening of this screen prefills it in
		// initView.
		app.appConfig.email = emailInput.getText().toString();
		finish();
	}

	@Override
	public void onRequestError(JsonParams response, String method) {
		// The server's "message" field is shown in a dialog and the screen stays open, so the user
		// can edit the email and retry.
		AlertDialogHelper.showMessage(context, response.getString("message"));

	}

	/**
	 * Cancellation only shows a toast and leaves the input as it was.
	 */
	public void onRequestCancel(String method) {
		showToast(R.string.cancel);
	}

}
