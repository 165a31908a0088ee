/*
 * Runs a two-step flow that applies for an electronic health card by binding a bank card. Step one
 * takes a name and card number and queries the card bin; only a card that passes all three bin
 * checks switches the screen to step two. Step two first requests an SMS code through
 * bindcardApply, which stores the bind serial and starts a two-minute resend countdown, and then
 * submits the code through addbankcard. After binding, it uses the status passed in the intent or
 * queries it, registers the health card if needed, then routes onward and finishes. Every response
 * arrives in onRequestSuccess or onRequestError, keyed by the method tag given to
 * ApiResponseHandler.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.activity.presenter.HealthyCardStatusPresenter;
import com.evvinia.tonglianqianbao.adapter.bean.HealthyStatusVo;
import com.evvinia.tonglianqianbao.common.InputHelper;
import com.evvinia.tonglianqianbao.constant.BankCodeMapper;
import com.evvinia.tonglianqianbao.constant.BankType;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.AccountNoUtil;
import com.evvinia.tonglianqianbao.util.CardNoTextWatcher;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.evvinia.tonglianqianbao.util.IdCardUtil;
import com.evvinia.tonglianqianbao.util.ValidateUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * 绑定健康卡
 */
public class AddHealthyCardActivity extends BaseActivity implements View.OnClickListener, RequestCallback {

	/**
	 * The two step layouts are swapped by visibility; onBackPressed uses stepTwoLayout.isShown()
	 * to decide which step is active.
	 */
	private View stepOneLayout;

	private EditText nameInput;
	private EditText cardNoInput;
	private ImageView cardNoClearButton;
	private CheckBox bandProtocolCheckBox;
	private TextView bandProtocolText;
	private TextView bandCardProtocolText;
	private Button nextStepOneButton;
	private LinearLayout openAccountLayout;

	private View stepTwoLayout;

	private LinearLayout idNoLayout;
	private EditText idNoInput;
	private EditText phoneInput;
	private EditText verificationCodeInput;
	private Button sendSmsButton;
	private Button nextStepTwoButton;

	private CheckBox openProtocolCheckBox;
	private TextView openProtocolText;
	private TextView kuaijieProtocolText;
	private TextView chinaBankProtocolText;

	private Button backButton;
	private AipApplication app;

	/**
	 * Comes from the intent's "status" extra and can be null; it is then set from the
	 * queryHealthyCardStatus response before handleHealthyStatus reads it.
	 */
	private HealthyStatusVo healthyStatus;
	/**
	 * Stays null until the first bindcardApply success; it is cancelled on destroy and when step
	 * one is resubmitted with a different card.
	 */
	private CountDownTimer smsCountDownTimer;

	/**
	 * enteredCardNo holds the step-one card text and is sent again by bindcardApply. bindSerial
	 * is filled only from a bindcardApply response, and addbankcard needs it.
	 */
	private String enteredCardNo = "";
	private String bindSerial = "";

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_apply_healthy_card, 3);
	}

	@Override
	public void initView() {
		getTitleBar().setTitle("申领电子健康卡");
		app = (AipApplication) getApplication();

		backButton = (Button) findViewById(R.id.btn_left);
		backButton.setOnClickListener(this);

		// launch may pass null here, which makes the addbankcard success path query the status
		// instead.
		healthyStatus = (HealthyStatusVo) getIntent().getSerializableExtra("status");

		// step1
		stepOneLayout = findViewById(R.id.layout_one);
		nameInput = (EditText) findViewById(R.id.et_name);
		cardNoInput = (EditText) findViewById(R.id.et_cardno);
		cardNoClearButton = (ImageView) findViewById(R.id.iv_cardno_clear);
		bandProtocolCheckBox = (CheckBox) findViewById(R.id.cb_band_protocol);
		bandProtocolText = (TextView) findViewById(R.id.tv_band_protocol);
		bandCardProtocolText = (TextView) findViewById(R.id.tv_band_card_protocol);
		nextStepOneButton = (Button) findViewById(R.id.btn_next_step_one);
		openAccountLayout = (LinearLayout) findViewById(R.id.btn_open_account);

		bandProtocolText.setOnClickListener(this);
		bandCardProtocolText.setOnClickListener(this);
		nextStepOneButton.setOnClickListener(this);
		openAccountLayout.setOnClickListener(this);

		CardNoTextWatcher cardNoFormatter = new CardNoTextWatcher(cardNoInput);
		cardNoFormatter.setClearView(cardNoClearButton);

		cardNoInput.addTextChangedListener(cardNoFormatter);
		// For a real-name user the stored name is URL-decoded as UTF-8 (a decoding exception
		// leaves it ""). An empty result keeps the name editable; otherwise the name is filled in,
		// made non-focusable, and the keyboard moves to the card number.
		if (app.appConfig.isRealName) {
			String name = "";
			try {
				name = URLDecoder.decode(app.appConfig.userName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			if(StringUtil.isEmpty((Object) name)){
				InputHelper.showKeyboard(context, nameInput);
				nameInput.setFocusable(true);
			}else{
				nameInput.setText(name);
				nameInput.setFocusable(false);
				InputHelper.showKeyboard(context, cardNoInput);
			}
		} else {
			InputHelper.showKeyboard(context, nameInput);
		}

		// step2
		stepTwoLayout = findViewById(R.id.layout_two);
		idNoLayout = (LinearLayout) findViewById(R.id.ll_idno);
		// Real-name users never see the ID field, and requestBindCard then sends empty name and ID
		// values with SFSM "1".
		if (app.appConfig.isRealName) {
			idNoLayout.setVisibility(View.GONE);
		} else {
			idNoLayout.setVisibility(View.VISIBLE);
		}

		idNoInput = (EditText) findViewById(R.id.tv_idno);
		phoneInput = (EditText) findViewById(R.id.tv_phoneno);
		verificationCodeInput = (EditText) findViewById(R.id.tv_verification_code);

		sendSmsButton = (Button) findViewById(R.id.btn_send_sms_code);
		nextStepTwoButton = (Button) findViewById(R.id.btn_next_step_two);

		openProtocolCheckBox = (CheckBox) findViewById(R.id.cb_open_protocol);
		openProtocolText = (TextView) findViewById(R.id.tv_open_protocol);
		kuaijieProtocolText = (TextView) findViewById(R.id.tv_kuaijie_protocol);
		chinaBankProtocolText = (TextView) findViewById(R.id.tv_chinabank_protocol);

		sendSmsButton.setOnClickListener(this);
		nextStepTwoButton.setOnClickListener(this);

		openProtocolText.setOnClickListener(this);
		kuaijieProtocolText.setOnClickListener(this);
		chinaBankProtocolText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.btn_next_step_one:
			if (StringUtil.isEmpty((Object) nameInput.getText().toString())) {
				showToast(R.string.add_card_label_hint_01);
				InputHelper.showKeyboard(context, nameInput);
			} else if (StringUtil.isEmpty((Object) cardNoInput.getText().toString())) {
				showToast(R.string.add_card_label_hint_02);
				InputHelper.showKeyboard(context, cardNoInput);
			}  else if (!bandProtocolCheckBox.isChecked()) {
				showToast("请勾选居民健康卡服务协议");
			} else {
				// Step two is shown only from the getCardBin success branch, never directly from
				// here. Another card drops the bind serial of the old one and lets the code be sent
				// again for the new card.
				if (!enteredCardNo.equals(CommonUtil.getText(cardNoInput)) && smsCountDownTimer != null) {
					smsCountDownTimer.cancel();
					// cancel() does not call onFinish, so it is called here to re-enable the send
					// button and restore its "获取" text for the new card.
					smsCountDownTimer.onFinish();
					bindSerial = "";
				}
				// Stored before the bin query, so a later SMS request uses this card text even if
				// the bin check rejects the card.
				enteredCardNo = CommonUtil.getText(cardNoInput);
				requestCardBin(enteredCardNo);
			}
			break;
		case R.id.btn_next_step_two:
			if (StringUtil.isEmpty(verificationCodeInput.getText())) {
				showToast(R.string.sms_verify_hint);
				InputHelper.showKeyboard(context, verificationCodeInput);
			} else {
				requestAddBankCard();
			}
			break;
		case R.id.btn_open_account:
			// 跳转至开户页面
			FunctionDispatcher functionDispatcher = new FunctionDispatcher(this);
			functionDispatcher.requestFunctionMapping("LIFE0043", "001");
			break;
		case R.id.btn_send_sms_code:
			// Checks run in order: the ID number (only for non-real-name users, and any exception
			// from IdCardUtil.validate counts as invalid), then phone presence, mobile format and
			// the protocol box; each failure breaks out of the switch before requestBindCard.
			if (!app.appConfig.isRealName) {
				if (StringUtil.isEmpty(idNoInput.getText())) {
					InputHelper.showKeyboard(context, idNoInput);
					showToast(R.string.add_card_01_error);
					break;
				} else {
					try {
						// 验证证件号是否合法
						IdCardUtil.validate(idNoInput.getText().toString());
					} catch (Exception e) {
						InputHelper.showKeyboard(context, idNoInput);
						showToast(R.string.account_id_error_hint);
						break;
					}
				}
			}
			if (StringUtil.isEmpty(phoneInput.getText())) {
				InputHelper.showKeyboard(context, phoneInput);
				showToast(R.string.add_card_01_error1);
				break;
			} else if (!ValidateUtil.isMobilePhone(phoneInput)) {
				InputHelper.showKeyboard(context, phoneInput);
				showToast(R.string.add_card_01_error6);
				break;
			} else if (!openProtocolCheckBox.isChecked()) {
				showToast(R.string.plase_check_bindcard_agrement);
				break;
			} else {
				requestBindCard();
			}
			break;

		case R.id.tv_band_card_protocol:
			AgreementH5Activity.start(context, 10030, null);
			break;
		case R.id.tv_chinabank_protocol:
			AgreementH5Activity.start(context, 10031, null);
			break;
		case R.id.tv_kuaijie_protocol:
			AgreementH5Activity.start(context, 10003, null);
			break;
		case R.id.tv_open_protocol:
			// Tapping the protocol label toggles its checkbox, the same as tapping the box.
			if (openProtocolCheckBox.isChecked()) {
				openProtocolCheckBox.setChecked(false);
			} else {
				openProtocolCheckBox.setChecked(true);
			}
			break;
		case R.id.tv_band_protocol:
			if (bandProtocolCheckBox.isChecked()) {
				bandProtocolCheckBox.setChecked(false);
			} else {
				bandProtocolCheckBox.setChecked(true);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks do not update the button after the activity is gone.
		if (smsCountDownTimer != null) {
			smsCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In step two, back returns to step one without finishing; the countdown and bindSerial
		// are left as they are. The title-bar back button also comes here.
		if (stepTwoLayout.isShown()) {
			stepOneLayout.setVisibility(View.VISIBLE);
			stepTwoLayout.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * 判断是否支持银行
	 */
	private void requestCardBin(final String cardNo) {
		JsonParams params = new JsonParams();
		params.put("YHBH", app.appConfig.userId);
		params.put("YHKH", cardNo);
		params.put("SHBH", app.appConfig.merchantId);
		ApiClient.getCardBin(context, params, new ApiResponseHandler(this, "getCardBin"));
	}

	/**
	 * 绑定银行卡发送短信验证
	 */
	private void requestBindCard() {
		// QYKH is the card saved at step one, not the current field text. The ID is trimmed and
		// upper-cased with the default locale, so an ID ending in "x" is sent ending in "X"; ZJLX
		// is always "01".
		JsonParams params = new JsonParams();
		params.put("YHBH", app.appConfig.userId);
		params.put("QYKH", enteredCardNo);
		params.put("SJHM", phoneInput.getText().toString().trim());
		params.put("KHMC", app.appConfig.isRealName ? "" : nameInput.getText().toString());
		params.put("ZJHM", app.appConfig.isRealName ? "" : idNoInput.getText().toString().trim().toUpperCase(Locale.getDefault()));
		params.put("ZJLX", "01");
		params.put("SFSM", app.appConfig.isRealName ? "1" : "0");
		ApiClient.bindCardApply(context, params, new ApiResponseHandler(this, "bindcardApply"));
	}

	/**
	 * 提交短信验证码绑定银行卡
	 */
	private void requestAddBankCard() {
		// QYLS is the serial from the latest bindcardApply response and is "" if no code was
		// requested for the current card.
		JsonParams params = new JsonParams();
		params.put("YHBH", app.appConfig.userId);
		params.put("QYLS", bindSerial);
		params.put("QYDX", CommonUtil.getText(verificationCodeInput));
		params.put("QYLX", "01");
		ApiClient.addBankCard(context, params, new ApiResponseHandler(this, "addbankcard"));
	}

	/**
	 * 查询健康卡状态
	 */
	private void requestHealthyCardStatus() {
		JsonParams params = new JsonParams();
		params.put("YHBH", app.appConfig.userId);
		ApiClient.queryHealthyCardStatus(context, params, new ApiResponseHandler(this, "queryHealthyCardStatus"));
	}

	/**
	 * 注册健康卡
	 */
	private void requestRegisterHealthyCard() {
		JsonParams params = new JsonParams();
		params.put("YHBH", app.appConfig.userId);
		ApiClient.registerHealthyCard(context, params, new ApiResponseHandler(this, "registerHealthyCard"));
	}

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
		// A card passes only if YXBD is "0", YHKZ is "01", and YHID resolves to the BOC bank type.
		// For example, YXBD "0" and YHKZ "01" with a non-BOC YHID gives an alert dialog instead of
		// a toast.
		if ("getCardBin".equals(method)) {
			if (!"0".equals(response.getString("YXBD"))) {
				showToast("暂不支持绑定该行银行卡");
			} else if (!"01".equals(response.getString("YHKZ"))) {
				showToast("仅支持中国银行储蓄卡申领电子健康卡");
			} else {
				if (BankType.AWBankTypeBOC.equals(new BankCodeMapper().resolveBankType(response.getString("YHID")))) {
					stepOneLayout.setVisibility(View.GONE);
					stepTwoLayout.setVisibility(View.VISIBLE);
				} else {
					AlertDialogHelper.showMessage(context, "仅支持中国银行储蓄卡申领电子健康卡");
				}
			}
		} else if ("bindcardApply".equals(method)) {
			// The button stays disabled for 120000 ms and shows whole seconds left, counted with
			// integer division: at 119500 ms left it reads "119秒".
			bindSerial = response.getString("QYLS");

			sendSmsButton.setEnabled(false);

			smsCountDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					sendSmsButton.setText((millisUntilFinished / 1000) + "秒");
				}

				@Override
				public void onFinish() {
					sendSmsButton.setEnabled(true);
					sendSmsButton.setText("获取");
				}
			};
			smsCountDownTimer.start();
			InputHelper.showKeyboard(context, verificationCodeInput);
		} else if ("addbankcard".equals(method)) {
			// For a non-real-name user this also marks the user as real-name with authLevel 2 and
			// records the bound card; a real-name user's selected card is left unchanged.
			app.appConfig.hasBankCard = true;
			if (!app.appConfig.isRealName) {

				app.appConfig.isRealName = true;
				app.appConfig.userName = nameInput.getText().toString();
				app.appConfig.authLevel = 2;

				app.appConfig.selectedCardNo = enteredCardNo;// 记录下选中的银行卡号
				// The saved card text may contain spaces from the input field, so they are removed
				// before formatting for display.
				app.appConfig.cardNoDisplay = AccountNoUtil.formatAccountNo(enteredCardNo.replace(" ", ""));
			}
			// A status supplied at launch skips the status query.
			if (null == healthyStatus) {
				requestHealthyCardStatus();
			} else {
				// 判断健康卡是否已注册
				handleHealthyStatus(healthyStatus);
			}
		} else if ("queryHealthyCardStatus".equals(method)) {
			// Builds the status from this response and follows the same path as a status passed in
			// at launch.
			healthyStatus = new HealthyStatusVo(response);
			handleHealthyStatus(healthyStatus);
		} else if ("registerHealthyCard".equals(method)) {
			// After registration, the same routing as the already-registered case in
			// handleHealthyStatus is applied before finishing.
			if (!healthyStatus.SFBDJK && "LIFE0009".equals(getIntent().getStringExtra("url"))) {
				FunctionDispatcher functionDispatcher = new FunctionDispatcher(this);
				functionDispatcher.requestFunctionMapping("LIFE0038", "001");
			} else {
				HealthyCardStatusPresenter.jumpToNext(this);
			}
			finish();
		}
	}

	@Override
	public void onRequestError(JsonParams response, String method) {
		// Any of the five requests can end here; the server message is shown and the current step
		// and its inputs stay as they are.
		AlertDialogHelper.showMessage(context, response.getString("message"));
	}

	public void onRequestCancel(String method) {
	}

	/**
	 * Both callers pass the healthyStatus field, so statusVo and healthyStatus are the same
	 * object. If the card is already registered, this routes onward and finishes; otherwise the
	 * registerHealthyCard response finishes the flow.
	 */
	private void handleHealthyStatus(HealthyStatusVo statusVo) {
		// 判断健康卡是否已注册
		if (statusVo.SFZC) { //已注册
			// Only when the card is not bound (SFBDJK false) and the activity was launched with
			// url "LIFE0009" does it dispatch to function "LIFE0038"; every other case goes to
			// HealthyCardStatusPresenter.jumpToNext.
			if (!healthyStatus.SFBDJK && "LIFE0009".equals(getIntent().getStringExtra("url"))) {
				FunctionDispatcher functionDispatcher = new FunctionDispatcher(this);
				functionDispatcher.requestFunctionMapping("LIFE0038", "001");
			} else {
				HealthyCardStatusPresenter.jumpToNext(this);
			}
			finish();
		} else {//未注册
			requestRegisterHealthyCard(); // 注册健康卡
		}
	}

	/**
	 * 启动入口
	 */
	public static void launch(Context ctx, HealthyStatusVo healthyStatus, String url) {
		Intent intent = new Intent(ctx, AddHealthyCardActivity.class);
		intent.putExtra("status", healthyStatus);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}

}
