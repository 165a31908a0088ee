/*
 * Shows the about screen: the app version, plus rows that open an agreement page, the feedback
 * screen, a version check and a dialer chooser. Clicks arrive at onClick. The version row sends a
 * request whose result comes back through the RequestCallback methods, which wrap the call in a
 * loading dialog. A found update opens a two-button dialog whose listener, built by
 * createUpdateListener, opens the download link. When the update is forced, the listener also
 * clears the saved session and restarts at the login screen.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.more.FeedBackActy;
import com.evvinia.tonglianqianbao.adapter.bean.VersionInfo;
import com.evvinia.tonglianqianbao.customview.ActionSheetDialog;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.AppUtil;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.DeviceUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

public class AbleEvviniaActivity extends BaseActivity implements View.OnClickListener, RequestCallback {

	private RelativeLayout versionInfoLayout;
	private RelativeLayout feedBackLayout;
	private RelativeLayout checkVersionLayout;
	private RelativeLayout callPhoneLayout;

	private TextView versionCodeView;
	private TextView versionNameView;
	private AipApplication app;

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_able_evvinia, 3);
	}

	@Override
	public void initView() {
		getTitleBar().setTitle("关于");

		versionCodeView = (TextView) findViewById(R.id.tv_version_code);
		versionNameView = (TextView) findViewById(R.id.tv_version_name);
		versionInfoLayout = (RelativeLayout) findViewById(R.id.rl_version_info);
		feedBackLayout = (RelativeLayout) findViewById(R.id.rl_user_feed_back);
		checkVersionLayout = (RelativeLayout) findViewById(R.id.rl_check_version);
		callPhoneLayout = (RelativeLayout) findViewById(R.id.rl_call_phone);

		// Kept so the update listener can clear appConfig on a forced update.
		app = (AipApplication) getApplication();

		versionInfoLayout.setOnClickListener(this);
		feedBackLayout.setOnClickListener(this);
		checkVersionLayout.setOnClickListener(this);
		callPhoneLayout.setOnClickListener(this);

		versionCodeView.setText("版本号：" + AppUtil.getVersionName(context));
		versionNameView.setText(AppUtil.getVersionName(context));

	}

	/**
	 * Sends the device details the server uses to decide on an update; ApiResponseHandler routes
	 * the reply back to this activity's callbacks under the key doGetAppVersion.
	 */
	private void checkVersion() {

		JsonParams params = new JsonParams();
		params.put("version", AppUtil.getVersionName(context));
		params.put("platform", "Android");
		params.put("fullmobiletype", Build.MODEL);

		params.put("os", DeviceUtil.getOsVersion());

		// 获取手机分辨率
		int[] screenSize = DeviceUtil.getScreenSize(context);
		// Resolution is sent only when the size comes back as exactly two numbers, e.g. {1080,
		// 1920} becomes "1080*1920"; otherwise the key is left out.
		if (screenSize != null && screenSize.length == 2) {
			params.put("resolution", screenSize[0] + "*" + screenSize[1]);
		}
		ApiClient.getAppVersion(context, params, new ApiResponseHandler(this, "doGetAppVersion"));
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
	public void onRequestSuccess(JsonParams jsonParams, String methodUri) {
		VersionInfo version = new VersionInfo(jsonParams);
		// With no update, only a message is shown.
		if (version.hasUpdate()) {

			AlertDialogHelper.DoubleButtonListener doubleButtonListener = createUpdateListener(version);
			// On a forced update the left button reads 退出 rather than 取消, and its handler logs the
			// user out.
			new AlertDialogHelper(context).showVersionDialog("版本更新 ", "V " + version.getVersion(), version.getDescription(),
					version.isForceUpdate() ? "退出" : "取消", "立即更新", doubleButtonListener);

		} else {
			AlertDialogHelper.showMessage(context, "已经是最新版本");
		}
	}

	@Override
	public void onRequestError(JsonParams jsonParams, String methodUri) {
		// Error code c1013 is treated like a no-update reply; any other error shows the server's
		// message.
		if ("c1013".equals(jsonParams.getString("errorCode"))) {
			AlertDialogHelper.showMessage(context, "已经是最新版本");
		} else {
			AlertDialogHelper.showMessage(context, jsonParams.getString("message"));
		}
	}

	public void onRequestCancel(String methodUri) {
		showToast(R.string.cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_version_info:
			AgreementH5Activity.start(context, 10005, null);
			break;
		case R.id.rl_user_feed_back:
			openActivity(FeedBackActy.class);
			break;
		case R.id.rl_check_version:

			checkVersion();
			break;
		case R.id.rl_call_phone:
			// Item 0 dials the short number and item 1 the long one; ACTION_DIAL only fills in the
			// dialer, so the user still places the call.
			ActionSheetDialog.show(this, null, getResources().getStringArray(R.array.contant_MM_item), null,
					new ActionSheetDialog.OnItemClickListener() {

						@Override
						public void onClick(int which) {
							switch (which) {
							case 0:
								Intent shortNumberDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000"));
								startActivity(shortNumberDial);
								break;
							case 1:
								Intent longNumberDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000000000"));
								startActivity(longNumberDial);
								break;
							default:
								break;
							}

						}
					});
			break;

		default:
			break;
		}
	}

	private AlertDialogHelper.DoubleButtonListener createUpdateListener(final VersionInfo version) {
		return new AlertDialogHelper.DoubleButtonListener() {

			@Override
			public void onRightBtnListener() {
				// This is only a substring test: any address containing http, such as one starting
				// with https, passes; anything else gets a toast and no download.
				if (!version.getDownloadUrl().contains("http")) {
					showToast("下载地址异常，不能正常下载");
				} else {
					Uri uri = Uri.parse(version.getDownloadUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

					// 强制更新 提示
					if (version.isForceUpdate()) {

						app.appConfig.clear();
						CommonUtil.putString(context, "password", "");

						Intent loginIntent = new Intent();
						loginIntent.setClass(context, LoginActivity.class);
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(loginIntent);
					}
				}
			}

			@Override
			public void onLeftBtnListener() {
				// Cancelling a forced update runs the same logout as above; a normal update needs
				// no action here.
				if (version.isForceUpdate()) {

					app.appConfig.clear();
					CommonUtil.putString(context, "password", "");

					Intent loginIntent = new Intent();
					loginIntent.setClass(context, LoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(loginIntent);
				}

			}
		};
	}

}
