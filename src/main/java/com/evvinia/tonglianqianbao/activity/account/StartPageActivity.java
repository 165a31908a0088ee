/*
 * Runs the launch screen. initView stores any deep-link query values on the application,
 * initialises the app config and may report login info. It then starts a one-second countdown and
 * initialises push. The timer thread posts messages to handler, which updates the skip label and
 * calls navigateNext when the countdown ends; tapping the label does the same at once.
 * navigateNext chooses the guide, gesture-lock, login or home screen. The login report chains a
 * second request through the RequestCallback methods, and finishedRequests together with a cleared
 * countdownTimer decides whether this screen finishes when it navigates or later in
 * onRequestFinish.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.activity.gesturelock.InputGesturePwdActivity;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.evvinia.tonglianqianbao.util.DeviceUtils;
import com.evvinia.tonglianqianbao.util.NetworkUtils;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.imageloader.core.assist.FailReason;
import com.bocsoft.ofa.imageloader.core.assist.ImageScaleType;
import com.bocsoft.ofa.imageloader.core.DisplayImageOptions;
import com.bocsoft.ofa.imageloader.core.ImageLoader;
import com.bocsoft.ofa.utils.DeviceUtil;
import com.bocsoft.ofa.utils.LogUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <b>类描述：</b>启动开屏页<br>
 */
public class StartPageActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
	
	/******************************************  类变量  *************************************/
	private static final String TAG = StartPageActivity.class.getSimpleName();
	
	/**
	 * 广告停留倒计时
	 */
	private Timer countdownTimer = null;
	/**
	 * Seconds left before navigation. Each timer tick subtracts one, and a loaded ad image adds
	 * one. Starting at 2, the ticks at 1 s and 2 s bring it to 1 (label refresh) and then 0
	 * (navigate).
	 */
	private int countdown = 2;
	private AipApplication app;
	
	/**
	 * 请求完成次数
	 */
	private int finishedRequests= 0;
	
	/******************************************  控件声明  ************************************/
	// 广告图片
	private ImageView adImageView;
	// 停留时间
	private TextView countdownView;

	// 极光推送
	private JPluginPlatformInterface pluginInterface;

	@Override
	public void onStart() {
		super.onStart();
		pluginInterface.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		pluginInterface.onStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (10001 == requestCode) {
			// Only results for request code 10001 go to the push plugin; every other result stops
			// at the base class.
			pluginInterface.onActivityResult(this, requestCode, resultCode, data);
		}
	}


	@Override
	public void initLayout() {
		this.setContentView(R.layout.start_page);
		colorRes = com.exocr.exocr.R.color.white;
	}

	@Override
	public void initView() {
		// 友盟统计
		com.umeng.analytics.a.a(true);
		// Resets the shared dialog flag each time this screen is set up.
		AlertDialogHelper.isShowing = false;
		// 取得AipApplication实例
		app = (AipApplication) this.getApplication();
		//解决多次打开APP，app里面activity没有finish的情况
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// When the system brought an existing task to the front, this extra instance closes at
			// once and skips all setup below, including the timer and push initialisation.
			finish();
		} else {
			if(getIntent() != null && getIntent().getData() != null){
				Uri data = getIntent().getData();
				// Query values from the launching URI are kept on the application object; a
				// parameter missing from the URI is stored as null, which is what
				// getQueryParameter returns.
				app.linkMemberId = data.getQueryParameter("memberId");
				app.linkBusinessId = data.getQueryParameter("businessId");
				app.linkMemberUuid = data.getQueryParameter("memberUuid");
				LogUtil.d(TAG, "获取web跳转数据--->" + getIntent().getDataString());
			}
			/*************************************  AppConfig初始化 **************************************/
			// 程序启动，初始化AppConfig
			app.appConfig.init(app);

			/************************************  第一次进入App的操作 **************************************/

			boolean guideViewed = SharedPrefUtil.getBoolean("isGuidePageView", true);
			// A missing preference counts as true here, so login info is reported unless the flag
			// was saved as false; navigateNext reads the same key with default false.
			if (guideViewed) {
				//上报登录数据
				reportLoginInfo(app.appConfig.phone, app.appConfig.userId, app.appConfig.userId);
			}
			/*************************************  广告声明 **************************************/
			// 初始化图片
			if(!StringUtil.isEmpty((Object)"")) {
				adImageView = (ImageView) findViewById(R.id.iv_advertisement);
				countdownView = (TextView) findViewById(R.id.tv_countdown);
				countdownView.setOnClickListener(this);
				ImageLoader.getInstance().displayImage("", adImageView, new DisplayImageOptions.Builder().cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build(), new com.bocsoft.ofa.imageloader.core.assist.ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// 图片加载完成后多停留一秒并显示倒计时
						countdown ++;
						// The label becomes visible only here, so handler message 1 does not
						// update it until an image has loaded; after the increment it shows the
						// extended time.
						countdownView.setText("跳过  " + countdown + "秒");
						countdownView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}

			// The task first fires after one second, then every second, on the Timer's own thread;
			// that is why it only posts messages and leaves view changes and navigation to
			// handler.
			countdownTimer = new Timer();
			countdownTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					countdown --;
					if (countdown <= 0) {
						// Message 2 ends the countdown and navigates; message 1 only refreshes the
						// label.
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}, 1000, 1000);

			/*************************************  广告end **************************************/
			//极光初始化
			LogUtil.d(TAG,"启动极光推送");
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
			// Created after JPush init; onStart, onStop and onActivityResult forward to this
			// instance.
			pluginInterface = new JPluginPlatformInterface(getApplicationContext());
		}
	}

	/**
	 * 定时器handler
	 */
	final Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that built the activity, which
		// moves timer ticks onto the UI thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 停留定时器
			case 1:
				// 屏幕已显示才设置时间
				if (countdownView != null && countdownView.isShown()) {
					countdownView.setText("跳过  " + countdown + "秒");
				}
				break;
			case 2:
				if (countdownTimer != null) {
					countdownTimer.cancel();
					// Clearing the field matters: onRequestFinish only finishes this screen once
					// countdownTimer is null, that is, after navigation has happened.
					countdownTimer = null;
				}
				// 跳转
				navigateNext();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		//极光
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		//极光
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 销毁Activity
	 * 取消定时器
	 */
	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			// Stops the timer so no more ticks post messages after the activity is gone.
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// 退出主页面前将定时器取消
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// Skipping navigates immediately, the same way the end of the countdown does.
		navigateNext();
	}
	
	/**
	 * 跳转
	 */
	private void navigateNext() {
		// 未看过引导页时跳转引导页面，否则按登录状态跳转
		boolean guideViewed = SharedPrefUtil.getBoolean("isGuidePageView", false);
		// Example: with no saved flag the default false applies, so the user goes to
		// GuidePageActivity and this screen finishes.
		if (!guideViewed) {
			openActivity(GuidePageActivity.class, true);
		} else {
			//手势密码即开，无手势密码即关闭
			if (isGestureLockEnabled() && !StringUtil.isEmpty((Object) app.appConfig.userId)) {
				// The gesture screen is only offered when a user id is stored; this class's simple
				// name is passed as the caller.
				InputGesturePwdActivity.start(this, StartPageActivity.class.getSimpleName());
				//请求已完成两次时结束当前页面
				if (finishedRequests >= 2){
					// If both startup requests have already finished, this screen closes now;
					// otherwise it stays open and onRequestFinish closes it once the count reaches
					// 2.
					finish();
				}
			}else if (StringUtil.isEmpty((Object) app.appConfig.userId)) {
				openActivity(LoginActivity.class, true);
			} else {
				//请求已完成两次时跳转后结束当前页面
				if (finishedRequests >= 2){
					// The same rule applies to the home screen: finish now only when both requests
					// are done, otherwise keep this activity alive for the pending callbacks.
					openActivity(HomeActivity.class, true);
				}else {
					openActivity(HomeActivity.class, false);
				}
			}
		}
	}
	
	/**
	 * runOnUiThread内跳转
	 * @param activityClass
	 */
	@Override
	public void openActivity(final Class<?> activityClass, final boolean isNeedFinish) {
		final StartPageActivity activity = this;
		// Posts to the UI thread so callers on any thread can navigate; finish runs after
		// startActivity, so the next screen has already been requested.
		runOnUiThread(new Runnable() {
            @Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, activityClass);
				startActivity(intent);
				if(isNeedFinish){
					StartPageActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 是否开启手势密码
	 *
	 * 先判断手势密码是否存在并包含用户名，再判断手机号是否匹配，然后判断是否启用及手势开关
	 */
	private boolean isGestureLockEnabled() {
		// The gesture record is stored per user, under a key made of "gesturePwd" followed by the
		// saved username.
		String gestureRecord = CommonUtil.getPref(getApplicationContext(), "gesturePwd" + SharedPrefUtil.getString("username", ""));
		if (!StringUtil.isEmpty((Object) gestureRecord) && gestureRecord.contains(SharedPrefUtil.getString("username", ""))) {
			try {
				JsonParams record = new JsonParams(gestureRecord);
				// All three conditions must hold: the record's phone equals the saved username,
				// its enable flag is true, and the global gestures preference is on. A parse or
				// lookup exception yields false.
				return SharedPrefUtil.getString("username", "").equals(record.getString("phone")) && record.getBoolean("enable") && SharedPrefUtil.getBoolean("gestures");

			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 上报登陆信息
	 * @param loginName 登录名
	 * @param userId 用户id
	 * @param token 登录凭证，为空时不上报
	 */
	private void reportLoginInfo(String loginName, String userId, String token) {
		// initView passes userId as the token, so nothing is sent when no user id is stored, and
		// finishedRequests then keeps its value.
		if (!StringUtil.isEmpty((Object) token)) {
			// Resets the count before the first of the two chained requests; each onRequestFinish
			// adds one.
			finishedRequests = 0;
			JsonParams params = new JsonParams();
			params.put("userId", userId);
			params.put("loginName", loginName);
			params.put("ip", NetworkUtils.getIpAddress(this));
			params.put("sessionFlag", "0");
			params.put("terminalType", "00");
			params.put("loginAccountType", "1");
			params.put("osType", "1");
			params.put("osVersion", DeviceUtil.getOsVersion());
			params.put("brand", android.os.Build.BRAND);
			params.put("phoneModel", android.os.Build.MODEL);
			params.put("imei", DeviceUtil.getImei(ac));
			params.put("imsi", DeviceUtils.getImsi(ac));
			params.put("mac", DeviceUtil.getMacAddress(ac));
			params.put("isRoot", "" + DeviceUtils.getRootState());
			params.put("logSource", "2006");
			// A success with this tag triggers the second request in onRequestSuccess.
			ApiClient.getLoginInfo(this, params, new ApiResponseHandler(this, "doGetLoginInfo"));
		}

	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestFinish() {
		finishedRequests++;
		//结束掉该activity
		if(null == countdownTimer && finishedRequests >= 2){
			finish();
		}
	}

	@Override
	public void onRequestSuccess(JsonParams response, String tag) {
		if("doGetLoginInfo".equals(tag)){
			app.appConfig.clear();
			// Replaces the stored config with the server's login data, so the following query uses
			// the fresh user id.
			app.appConfig.saveLoginInfo(true, response);
			JsonParams params = new JsonParams();
			params.put("YHBH", app.appConfig.userId);
			params.put("SFSC", app.appConfig.sfsc);
			// This is the second request of the chain; its completion brings finishedRequests to
			// 2.
			ApiClient.queryFree(this, params, new ApiResponseHandler(this, "doQueryFree"));

		}else if("doQueryFree".equals(tag)){
			app.appConfig.saveFreeInfo(true, response);
		}
	}

	@Override
	public void onRequestError(JsonParams response, String tag) {
		if ("90".equals(response.getString("errorCode")) || "99".equals(response.getString("errorCode"))
				|| "10006".equals(response.getString("errorCode")) || "10013".equals(response.getString("errorCode"))){
			// For these error codes the counter drops to -1 and the countdown stops. A following
			// onRequestFinish then leaves the counter at 0, below the finish threshold, and the
			// timer no longer triggers navigation.
			finishedRequests = -1;
			if(null != countdownTimer){
				countdownTimer.cancel();
				countdownTimer = null;
			}
		} else if ("doGetLoginInfo".equals(tag)) {
			// no second request follows, so it counts as done too
			finishedRequests++;
		}
	}

	public void onRequestCancel(String tag) {
	}
}
