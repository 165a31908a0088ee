/*
 * Verifies an SMS code for a new phone number and submits the rebinding request. initView reads
 * the new phone and the password from extras and immediately requests a code. When that send
 * succeeds, the code's send serial FSLS is stored, the next button is enabled and a per-second
 * countdown locks the resend button. The next button sends the code, the serial and the encrypted
 * password under the bindingphone tag; on success it opens NewStateActivity and closes
 * NewPhoneActivity and this screen. Both requests report back through the RequestCallback methods,
 * which tell them apart by tag.
 */
package com.evvinia.tonglianqianbao.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.NewPhoneActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.common.ActivityManage;
import com.evvinia.tonglianqianbao.common.InputHelper;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证短信验证码，绑定新手机
 * 
 */
public class SMSVerifyPhoneActivity extends BaseActivity implements View.OnClickListener,
		RequestCallback {

	private AipApplication app;

	// 电话号码
	private String phone;
	// 密码
	private String password;

	private TextView phoneText = null;
	private EditText codeInput = null;
	private Button sendCodeButton = null;
	private Button nextButton = null;

	/**
	 * countdownTimer is non-null only while a countdown runs. remainingSeconds counts down from
	 * totalSeconds and is reset to it whenever the countdown stops.
	 */
	private Timer countdownTimer = null;
	private int remainingSeconds = 120;
	private int totalSeconds = 120;
	/**
	 * Holds the serial returned by sendsms. nextButton stays disabled until the first send
	 * succeeds, so verifyCode never runs before this is filled.
	 */
	private String smsSequence = "";

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_sms_verify_01, 3);
	}

	@Override
	public void initView() {

		getTitleBar().setTitle("验证码校验");
		this.app = (AipApplication) getApplication();

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			this.phone = b.getString("phone");
			this.password = b.getString("password");
		}

		phoneText = (TextView) findViewById(R.id.sms_verify_01_phone);
		codeInput = (EditText) findViewById(R.id.sms_verify_01_code);

		sendCodeButton = (Button) findViewById(R.id.sms_verify_01_btn);
		sendCodeButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.btn);
		nextButton.setOnClickListener(this);

		phoneText.setText(CommonUtil.maskPhone(this.phone));
		// Both buttons start disabled until the first send request reports back.
		sendCodeButton.setEnabled(false);
		nextButton.setEnabled(false);
		sendSmsCode();// 发送短信验证码

	}

	private void sendSmsCode() {
		showLoadingDialog();
		JsonParams params = new JsonParams();
		params.putValue("YHBH", this.app.appConfig.userId);
		params.putValue("SJHM", this.phone);
		params.putValue("DXLX", "qb6");
		ApiClient.sendSms(context, params, new ApiResponseHandler(this, "sendsms"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sms_verify_01_btn) {
			// 发送短信验证码
			sendSmsCode();
		} else if (v.getId() == R.id.btn) {
			// An empty code sends nothing and puts focus back on the input.
			if (StringUtil.isEmpty(this.codeInput.getText())) {
				this.showToast("请输入收到的校验码");
				InputHelper.showKeyboard(context, this.codeInput);// 调出键盘
			} else {
				verifyCode(CommonUtil.getText(this.codeInput), "bindingphone");
			}
		}
	}

	// 重置倒计时，恢复默认状态
	private void resetCountdown() {
		// Cancelling the old timer first keeps a resend from running two countdowns against the
		// same counter.
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
		this.remainingSeconds = this.totalSeconds;
		this.sendCodeButton.setEnabled(true);
		this.sendCodeButton.setText(this.getString(R.string.register_verification_label));
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * handled on the main thread. This lets the timer thread update the button safely through
	 * posted messages.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				SMSVerifyPhoneActivity.this.sendCodeButton.setEnabled(false);
				SMSVerifyPhoneActivity.this.sendCodeButton
						.setText(SMSVerifyPhoneActivity.this.remainingSeconds + " s");
				// The value is displayed before the decrement. Starting at 120 the button reads
				// 120 s, 119 s … 0 s; the counter then drops to -1 and resetCountdown re-enables
				// the button, about 121 ticks after the send.
				SMSVerifyPhoneActivity.this.remainingSeconds--;
				if (SMSVerifyPhoneActivity.this.remainingSeconds < 0) {
					SMSVerifyPhoneActivity.this.resetCountdown();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRequestSuccess(JsonParams response, String tag) {

		if ("sendsms".equals(tag)) {// 发送验证码
			this.smsSequence = response.getStringValue("FSLS");
			this.dismissLoadingDialog();
			this.nextButton.setEnabled(true);

			this.resetCountdown();
			// A daemon timer with zero delay and a 1000 ms period, so the first tick is immediate.
			// The timer only posts message 2 and leaves the view work to handler.
			this.countdownTimer = new Timer(true);
			this.countdownTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					SMSVerifyPhoneActivity.this.handler.sendMessage(msg);
				}
			}, 0, 1000);

			InputHelper.showKeyboard(context, this.codeInput);// 调出键盘
			return;
		} else if ("bindingphone".equals(tag)) {// 绑定新手机
			this.dismissLoadingDialog();
			Bundle b = new Bundle();
			// type 0x004 with state 1 is the pair NewStateActivity treats as a successful rebind.
			b.putString("type", "0x004"); // 更改绑定手机
			b.putString("state", "1");
			b.putString("phone", this.phone);
			openActivity(NewStateActivity.class, b, true);// 成功
			// 关闭前面的Activity
			ActivityManage.finishActivityByName(NewPhoneActivity.class.getSimpleName());
			this.finish();
			return;
		}
	}

	/**
	 * 验证验证码
	 * 
	 * @param code
	 *            验证码
	 * @param tag
	 *            响应标识码
	 */
	private void verifyCode(String code, String tag) {
		JsonParams params = new JsonParams();
		params.putValue("YHBH", this.app.appConfig.userId);
		params.putValue("XSHH", this.phone);
		params.putValue("JSHH", this.app.appConfig.phone);
		String encryptKey;
		String encryptedPassword;
		try {
			// encrypt returns the key at index 0, which is sent separately to changeBindPhone, and
			// the cipher text at index 1, which goes into ZFMM between a fixed prefix and suffix.
			// If encryption throws, a toast is shown and no request is sent.
			String[] pwdCipher = CipherUtil.encrypt(this.password, "0000000000000000");
			encryptKey = pwdCipher[0];
			encryptedPassword = pwdCipher[1];
		} catch (Exception e) {
			e.printStackTrace();
			this.showToast("请求失败，请重试");
			return;
		}
		params.putValue("ZFMM", "_CKB2_" + encryptedPassword + "_0000000000000000");// 加密后的密码，前缀_CKB2_
		params.putValue("FSLS", this.smsSequence);// 发送流水
		params.putValue("DXMA", code);
		ApiClient.changeBindPhone(context, encryptKey, params, new ApiResponseHandler(this, tag));
	}

	@Override
	public void onRequestError(JsonParams response, String tag) {
		// Shared by both tags: the send button is re-enabled and next is disabled, so after a
		// failed bind the user must request a new code before trying again. If a countdown is
		// still running, its next tick disables the send button again.
		this.dismissLoadingDialog();
		AlertDialogHelper.showMessage(context, response.getStringValue("message"));
		this.sendCodeButton.setEnabled(true);
		this.nextButton.setEnabled(false);
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestFinish() {

	}

	public void onRequestCancelled(String tag) {
		// Performs the same reset as an error, with a cancel toast instead of the server message.
		this.dismissLoadingDialog();
		this.showToast(this.getString(R.string.cancel));
		this.sendCodeButton.setEnabled(true);
		this.nextButton.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the timer thread from posting ticks after the activity is gone.
		if (this.countdownTimer != null) {// 结束倒计时
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
	}

}
