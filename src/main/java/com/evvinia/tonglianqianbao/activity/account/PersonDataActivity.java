/*
 * Shows the signed-in user's profile menu, where each row opens another screen, and refreshes the
 * real-name label and notification badge on every resume. The exit button asks for confirmation
 * and then sends a logout request tagged "doLogout". Local sign-out runs when that request
 * finishes and clears push registration, app config and the saved password, then restarts at the
 * login screen.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.authentication.MyAuthenticationRevisionActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dao.NotificationDao;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 个人资料页面
 */
public class PersonDataActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
	private AipApplication app;

	/** 我的账户 */
	private RelativeLayout accountDetailRow;
	/** 二维码 */
	private RelativeLayout qrCodeRow;
	/** 实名认证 */
	private RelativeLayout realNameRow;
	/** 通知 */
	private RelativeLayout notificationRow;
	/** 设置 */
	private RelativeLayout settingRow;
	/** 邀请好友 */
	private RelativeLayout inviteRow;
	/** 了解通联 */
	private RelativeLayout ableEvviniaRow;
	/** 商户端登录 */
	private RelativeLayout merchantRow;
	/** 退出登录 */
	private Button exitButton = null;
	private TextView realNameText;
	private ImageView signImage;
	private NotificationDao notificationStore;

	@Override
	public void initLayout() {
		this.setContentLayout(R.layout.activity_person_data, 3);
	}

	@Override
	public void initView() {
		getTitleBar().setTitle(R.string.person_data_title);

		app = (AipApplication) this.getApplication();

		accountDetailRow = (RelativeLayout) this.findViewById(R.id.rl_account_detail);
		qrCodeRow = (RelativeLayout) this.findViewById(R.id.rl_two_dimension_code);
		realNameRow = (RelativeLayout) this.findViewById(R.id.rl_account_real_name);
		notificationRow = (RelativeLayout) findViewById(R.id.rl_nofication);
		realNameText = (TextView) this.findViewById(R.id.tv_account_real_name);
		settingRow = (RelativeLayout) this.findViewById(R.id.rl_setting);
		inviteRow = (RelativeLayout) this.findViewById(R.id.SETT0009);
		ableEvviniaRow = (RelativeLayout) this.findViewById(R.id.SETT0010);
		merchantRow = (RelativeLayout) this.findViewById(R.id.SETT0012);
		exitButton = (Button) findViewById(R.id.exit_btn);
		signImage = (ImageView) this.findViewById(R.id.iv_sign);

		// 我的账户
		accountDetailRow.setOnClickListener(this);
		// 实名认证
		realNameRow.setOnClickListener(this);
		// 通知
		notificationRow.setOnClickListener(this);
		// 二维码
		qrCodeRow.setOnClickListener(this);
		// 常用设置
		settingRow.setOnClickListener(this);
		// 邀请好友
		inviteRow.setOnClickListener(this);
		// 了解通联
		ableEvviniaRow.setOnClickListener(this);
		// 商户端登录
		merchantRow.setOnClickListener(this);
		// 退出登录
		exitButton.setOnClickListener(this);

		// Created once here and read on every resume to decide whether the badge shows.
		notificationStore = new NotificationDao(ac);
	}

	@Override
	protected void onResume() {
		// The auth level is looked up in REAL_NAME_LEVELS. A level with no entry gives an empty
		// name and shows the "none" text. This runs in onResume so the label catches up after
		// returning from the authentication screen.
		String realName = AppConstants.REAL_NAME_LEVELS.get(app.appConfig.authLevel);

		if (StringUtil.isEmpty(realName)) {
			realNameText.setText(getString(R.string.safety_real_name_none));
		} else {
			realNameText.setText(realName);
		}

		// 没有类型 1 的通知时隐藏标记
		if (notificationStore.queryTypes(app.appConfig.phone, 1).isEmpty()) {
			signImage.setVisibility(View.GONE);
		} else {
			signImage.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SETT0009:
			this.openActivity(InviteFriendQrcodeActivity.class);
			break;

		case R.id.SETT0010:
			this.openActivity(AbleEvviniaActivity.class);
			break;

		case R.id.SETT0012:

			MerchantWebActivity.startWithUrl(ac, AppConstants.MERCHANT_URL);

			break;

		case R.id.exit_btn:

			AlertDialogHelper logOutAlertDialogHelper = new AlertDialogHelper(ac);
			// Only the right button sends the logout request, and the left button does nothing.
			logOutAlertDialogHelper.showDoubleButtonDialog("", "", "确认要退出登录吗", "取消", "确定", new AlertDialogHelper.DoubleButtonListener() {

				@Override
				public void onRightBtnListener() {
					ApiClient.logout(ac, new ApiResponseHandler(PersonDataActivity.this, "doLogout"));
				}

				@Override
				public void onLeftBtnListener() {
				}
			});

			break;

		case R.id.rl_account_detail:
			this.openActivity(AccountDetailActivity.class);
			break;

		case R.id.rl_account_real_name:
			this.openActivity(MyAuthenticationRevisionActivity.class);
			break;

		case R.id.rl_nofication:
			NotificationCenterActivity.start(ac);
			break;

		case R.id.rl_setting:
			this.openActivity(CloudSettingActivity.class);
			break;

		case R.id.rl_two_dimension_code:
			this.openActivity(QRCodeBusinessCardActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	public void onRequestStart() {
		showLoadingDialog();
	}

	@Override
	public void onRequestFinish() {
		// Local sign-out is done here rather than in onRequestSuccess, which is empty. "doLogout"
		// is the only request this screen sends, so the session is cleared when that call ends,
		// whatever its result.
		dismissLoadingDialog();
		logout();
	}

	@Override
	public void onRequestSuccess(JsonParams result, String requestTag) {
	}

	@Override
	public void onRequestError(JsonParams result, String requestTag) {
		// Error code "c1013" also triggers local sign-out directly, while any other error only
		// shows the server message.
		if ("c1013".equals(result.getString("errorCode"))) {
			logout();
		} else {
			AlertDialogHelper.showMessage(ac, result.getString("message"));
		}
	}

	public void onCancel(String requestTag) {
		showToast(R.string.cancel);
	}

	private void logout() {

		// Removes the push alias and tags for this device so a signed-out device stops receiving
		// pushes meant for the account.
		JPushInterface.deleteAlias(getApplicationContext(), 0);
		JPushInterface.cleanTags(getApplicationContext(), 1);

		// Config is cleared and the stored password blanked before the login screen opens, so it
		// starts with no session.
		app.appConfig.clear();

		CommonUtil.putString(ac, "password", "");
		Intent intent = new Intent();
		intent.setClass(ac, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK empties the back stack, leaving the login screen alone and
		// keeping Back from returning to signed-in screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

	}

}
