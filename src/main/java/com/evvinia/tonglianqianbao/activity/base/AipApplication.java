/*
 * Holds the state shared across screens for the whole process: the user's AppConfig, the values
 * brought in by links and pushes, version info and the last location. In onCreate it sets up
 * shared preferences and the config, then registers lifecycle callbacks. These callbacks keep a
 * list of every live activity, added on create and removed on destroy. That list lets
 * finishAllActivities close every screen, and exitApplication does the same before ending the
 * process.
 */
package com.evvinia.tonglianqianbao.activity.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import com.baidu.location.BDLocation;
import com.evvinia.tonglianqianbao.adapter.bean.VersionInfo;
import com.evvinia.tonglianqianbao.constant.AppConfig;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the user's configuration and the values handed between screens, and
 * keeps the open activities so that they can all be finished.
 */
public class AipApplication extends Application {

	/** 手势锁已开启 */
	public static boolean gestureLockEnabled = false;

	/**
	 * Screens reach it by casting getApplication() to this class, for example to read userId or to
	 * set needRefresh.
	 */
	public AppConfig appConfig = new AppConfig();

	/** 外部链接带入的 memberId / businessId / memberUuid */
	public String linkMemberId = "";
	public String linkBusinessId = "";
	public String linkMemberUuid = "";

	/** 推送带入的功能编号与参数 */
	public String pushFunctionCode = "";
	public String pushFunctionParams = "";

	/** 版本信息（登录后查询） */
	public VersionInfo versionInfo;
	/** 最近一次定位 */
	public BDLocation location;

	/**
	 * Holds only activities that are created and not yet destroyed, maintained by the callbacks
	 * registered in onCreate.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before appConfig.init and before any screen can call isGesturePwdSet, which reads
		// through SharedPrefUtil.
		SharedPrefUtil.init(this);
		appConfig.init(this);
		// Registered in onCreate so that every activity, including the first one, gets into the
		// list.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/** Whether the current user has a gesture password. */
	public boolean isGesturePwdSet() {
		// The key is "gesturePwd" followed by appConfig.phone, so each phone number has its own
		// entry; a missing or empty value counts as not set.
		return !StringUtil.isEmpty(SharedPrefUtil.getString("gesturePwd" + appConfig.phone, ""));
	}

	public void finishAllActivities() {
		// Iterates over a copy, so callbacks that remove activities cannot change the list in the
		// middle of the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	public void exitApplication() {
		finishAllActivities();
		// Ends this process right after the finish calls, without waiting for the activities to be
		// destroyed.
		Process.killProcess(Process.myPid());
	}
}
