/*
 * Hosts the app's main tabbed screen and runs its start-up work once the views exist. initView
 * shows the starting tab from the "toPage" extra and checks for an app update, using the cached
 * app.versionInfo or a server request. It then starts location, sets up push alias, tags,
 * notification builder and push hours, registers a screen receiver and asks for the start page
 * image. Server replies return to onRequestSuccess keyed by tag, and push alias and tag calls go
 * through the handler so a timeout can be retried after 60 s. Pending link and push data on
 * AipApplication are read here and cleared once used.
 */
package com.evvinia.tonglianqianbao.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.MyCouponsListActivity;
import com.evvinia.tonglianqianbao.activity.account.QRmerchantActivity;
import com.evvinia.tonglianqianbao.activity.gesturelock.ScreenBroadcast;
import com.evvinia.tonglianqianbao.activity.trans.TransToAccountActivity;
import com.evvinia.tonglianqianbao.adapter.bean.CityTagInfo;
import com.evvinia.tonglianqianbao.adapter.bean.VersionInfo;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.constant.CityConstants;
import com.evvinia.tonglianqianbao.customview.TabbarView;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.fragment.CloudDataCallback;
import com.evvinia.tonglianqianbao.fragment.CloudFragment;
import com.evvinia.tonglianqianbao.fragment.ConvenienceFragment;
import com.evvinia.tonglianqianbao.fragment.FinanceProductFragment;
import com.evvinia.tonglianqianbao.fragment.InsuranceListFragment;
import com.evvinia.tonglianqianbao.fragment.ShoppingFragment;
import com.evvinia.tonglianqianbao.location.LocationHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.push.PushUtil;
import com.evvinia.tonglianqianbao.util.AppUtil;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.baidu.location.BDLocation;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.DeviceUtil;
import com.bocsoft.ofa.utils.LogUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HomeActivity extends BaseActivity implements TabbarView.OnCheckedChangeListener, RequestCallback, LocationHelper.LocationCallback {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * what codes for the handler below; MSG_SET_ALIAS carries a String alias, MSG_SET_TAGS carries
     * a Set of tags.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private static final int MSG_SET_TAGS = 1002;

    private static final int DEFAULT_PAGE_SIZE = 2000;

    private AipApplication app;

    private TabbarView tabbarView;

    /**
     * Index into pageFragments of the page now shown; switchPage hides this page, so it must
     * always match the visible fragment.
     */
    private int currentPageIndex;

    /**
     * Array positions match tab positions: refreshBadges badges tabs 0 and 2, and onLocation feeds
     * index 4. Each fragment instance lives as long as the activity and is reused on every switch.
     */
    private Fragment[] pageFragments = new Fragment[]{new ShoppingFragment(), new InsuranceListFragment(), new FinanceProductFragment(), new CloudFragment(), new ConvenienceFragment()};

    /**
     * Time of the back press that opened the current 2000 ms exit window.
     */
    private long lastBackPressTime;
    private AlertDialogHelper updateDialog;

    private LocationHelper locationHelper = null;
    /**
     * Set by matchCityTag from the location fix. The tag query reply also adds them when both are
     * set, so the city tags survive whichever of the two arrives last.
     */
    private String pushTagFirst = null;
    private String pushTagSecond = null;
    /**
     * Insertion-ordered and free of duplicates; the same set object goes into every MSG_SET_TAGS
     * message, so later changes also reach a delayed retry.
     */
    private Set<String> userTags = new LinkedHashSet<>();
    ScreenBroadcast screenBroadcast;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initView() {
        app = (AipApplication) getApplication();
        tabbarView = (TabbarView) findViewById(R.id.tabbar_view);
        tabbarView.setOnCheckedChangeListener(this);

        // An out-of-range extra is reset by showInitialPage, e.g. toPage = 7 with five pages shows
        // page 0.
        int index = getIntent() != null ? getIntent().getIntExtra("toPage", 0) : 0;
        showInitialPage(index);
        // Without versionInfo the version is fetched from the server and handled in onResponse under
        // "getAppVersion". The loading dialog shown here is dismissed in onLoadFinish.
        if (app.versionInfo == null) {
            showLoadingDialog();
            requestVersion("getAppVersion");
        } else {
            checkVersionUpdate(app.versionInfo);
        }
        initLocation();
        initPush();
        screenBroadcast = new ScreenBroadcast();
        // Unregistered in onDestroy, which checks the field for null first.
        registerReceiver(screenBroadcast,createScreenFilter());
        requestOpenLogo();
    }

    @Override
    public void onTabSelected(int position) {
        switchPage(position);
    }

    private void showInitialPage(int pageIndex) {
        // Valid indexes are 0 to pageFragments.length - 1, here 0 to 4; e.g. -1 or 5 becomes 0.
        if (pageIndex < 0 || pageIndex > pageFragments.length - 1) {
            pageIndex = 0;
        }
        tabbarView.setCheckedItem(pageIndex);
        currentPageIndex = pageIndex;

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Only the start page is added here; switchPage adds each other page the first time it is
        // chosen.
        trans.add(R.id.fl_content, pageFragments[pageIndex]);
        trans.commit();
    }

    private void switchPage(int pageIndex) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        // add the page only once, afterwards just hide the old one and show the new one
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || !fragments.contains(pageFragments[pageIndex])) {
            trans.add(R.id.fl_content, pageFragments[pageIndex]);
        }
        // When the chosen tab is already current, the same fragment is hidden and then shown, so
        // it stays visible.
        trans.hide(pageFragments[currentPageIndex]);
        trans.show(pageFragments[pageIndex]);
        trans.commit();
        // The page is set up (its views found) before onTabChanged below reaches it.
        getSupportFragmentManager().executePendingTransactions();
        currentPageIndex = pageIndex;

        refreshBadges();

        // Only pages that implement CloudDataCallback are told the new tab index.
        if (pageFragments[pageIndex] instanceof CloudDataCallback) ((CloudDataCallback) pageFragments[pageIndex]).onTabChanged(pageIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // A repeat count of 0 keeps a held-down back key from counting as repeated presses.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Two presses within 2000 ms exit: with a first press at t, a press at t + 1500
            // finishes and exits the app, while one at t + 2500 only restarts the window and shows
            // the hint again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                showToast(R.string.exit_app_hint);
            } else {
                finish();
                ((AipApplication) getApplication()).exitApplication();
            }
            // Back is always consumed, so the default back handling never runs for it.
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume resets these keys, prefixed with the user's phone, to empty strings and the
        // fromCache flag to false.
        CommonUtil.putString(context,app.appConfig.phone + "_kp_isVAT", "");
        CommonUtil.putString(context,app.appConfig.phone + "_kp_username", "");
        CommonUtil.putString(context,app.appConfig.phone + "_kp_revMakeTime", "");
        CommonUtil.putString(context,app.appConfig.phone + "_kp_useRemark", "");
        CommonUtil.putString(context,app.appConfig.phone + "_kp_revOrigin", "");
        CommonUtil.putString(context,app.appConfig.phone + "_kpMerchantId", "");
        CommonUtil.putString(context,app.appConfig.phone + "_kpMerchantName", "");
        CommonUtil.putBoolean(context,app.appConfig.phone + "_kpCompVo_fromCache", false);
        CommonUtil.putString(context,app.appConfig.phone + "_kpCompVo", "");

        // Badges are re-read from stored values on every resume, not only on tab switches.
        refreshBadges();
    }

    @Override
    protected void onDestroy() {
        // Nulling the helper turns any later onLocation or onError call into a no-op.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper = null;
        }
        if(screenBroadcast!=null){
            LogUtil.info(TAG,"关闭屏幕监听");
            unregisterReceiver(screenBroadcast);
        }
        super.onDestroy();
    }

    private void refreshBadges() {
        // Tab 0 shows a badge when the stored array under "notifiTransMoneyKeys" plus the user id
        // has at least one entry; tab 2 follows the coupon flag, which defaults to false.
        JsonArray moneys = SharedPrefUtil.getJsonArray("notifiTransMoneyKeys"+ AppConstants.userId);
        if (moneys != null && moneys.length() > 0) {
            tabbarView.showBadge(0);
        } else {
            tabbarView.hideBadge(0);
        }

        if (SharedPrefUtil.getBoolean("notifiCouponMsgKey", false)) {
            tabbarView.showBadge(2);
        } else {
            tabbarView.hideBadge(2);
        }
    }

    private void checkVersionUpdate(final VersionInfo info) {
        // For a forced update the left button reads as an exit, and both buttons finish the
        // activity.
        if (info != null && info.hasUpdate()) {
            AlertDialogHelper.DoubleButtonListener listener = createUpdateListener(info);
            updateDialog = new AlertDialogHelper(this);
            updateDialog.showDoubleButtonDialog("版本更新 ", "V " + info.getVersion(), info.getDescription(), info.isForceUpdate() ? "退出" : "取消", "立即更新", listener);
        } else {
            // With no pending member id and no pending member uuid, a non-empty pushFunctionCode is
            // dispatched once. It is then cleared together with pushFunctionParams, so a later call does
            // not dispatch it again.
            if (StringUtil.isEmpty(app.linkMemberId) && StringUtil.isEmpty(app.linkMemberUuid)) {
                if (!StringUtil.isEmpty(app.pushFunctionCode)) {
                    new FunctionDispatcher(this).dispatchFunction(app.pushFunctionCode, "", app.pushFunctionParams);
                    app.pushFunctionCode = "";
                    app.pushFunctionParams = "";
                }
            } else {
                openPendingPage();
            }
        }
    }

    private AlertDialogHelper.DoubleButtonListener createUpdateListener(final VersionInfo info) {
        return new AlertDialogHelper.DoubleButtonListener() {
            @Override
            public void onRightBtnListener() {
                // The URL is accepted when it contains "http" anywhere. Otherwise only a toast is
                // shown and no pending page is opened.
                if (!info.getDownloadUrl().contains("http")) {
                    showToast("下载地址异常，不能正常下载");
                } else {
                    Uri uri = Uri.parse(info.getDownloadUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    HomeActivity.this.startActivity(intent);
                    // On this path a pending push function is not dispatched; only a pending
                    // member id or uuid is followed.
                    if (info.isForceUpdate()) {
                        HomeActivity.this.finish();
                    } else {
                        if (!StringUtil.isEmpty(app.linkMemberId) || !StringUtil.isEmpty(app.linkMemberUuid)) {
                            openPendingPage();
                        }
                    }
                }
            }

            @Override
            public void onLeftBtnListener() {
                // Cancelling an optional update follows only a pending member link, the same as
                // the update button.
                if (info.isForceUpdate()) {
                    HomeActivity.this.finish();
                } else {
                    if (!StringUtil.isEmpty(app.linkMemberId) || !StringUtil.isEmpty(app.linkMemberUuid)) {
                        openPendingPage();
                    }
                }
            }
        };
    }

    private void showCouponPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popu_home_coupon, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.findViewById(R.id.iv_close_popu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.btn_coupon_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) popupWindow.dismiss();
                MyCouponsListActivity.start(context);
            }
        });

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_home_coupon);
        animation.setInterpolator(new LinearInterpolator());
        popupView.findViewById(R.id.iv_hint_info).startAnimation(animation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.update();
        popupWindow.showAtLocation(tabbarView, Gravity.CENTER, 0, 0);
    }

    private void initLocation() {
        // The helper comes from getInstance and gets its callback before start, so the first fix
        // reaches onLocation.
        locationHelper = LocationHelper.getInstance(this);
        locationHelper.setCallback(this);
        locationHelper.init();
        locationHelper.start();
    }

    @Override
    public void onLocation(BDLocation bdLocation) {
        if (locationHelper != null) {
            // Only a fix with a non-empty district is used. Other fixes are ignored and the helper
            // keeps running until a usable fix or an error arrives.
            if (bdLocation != null && !StringUtil.isEmpty(bdLocation.getDistrict())) {
                locationHelper.stop();
                locationHelper = null;
                app.location = bdLocation;
                // Only an added 汇生活 page can offer its city; the report and tags go on without it.
                if (pageFragments[4].isAdded()) ((CloudDataCallback) pageFragments[4]).onTabChanged(bdLocation);
                reportLocation(bdLocation);
                // Runs after reportLocation, so the city tags are sent only after the address
                // report has been started.
                matchCityTag(bdLocation.getCity());
            }
        }
    }

    @Override
    public void onError() {
        // An error after a fix (or after destroy) finds the helper already stopped.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper = null;
        }
    }

    private void initPush() {
        // JPush is initialised before the alias, builder and push time calls that follow it.
        JPushInterface.init(getApplicationContext());
        // The tag list arrives asynchronously and is applied in onRequestSuccess under
        // "doQueryUserTags".
        initUserTags();
        setPushAlias();
        setPushBuilder();
        setPushTime();
    }

    private void matchCityTag(String city) {
        // The first entry whose cities contain the city wins, and the loop returns after it. Tags
        // are sent only when neither of its two tags is already in userTags.
        for (CityTagInfo cityTag : CityConstants.cityTags) {
            if (!cityTag.getCities().contains(city)) { continue; }
            pushTagSecond = cityTag.getSecondTag();
            pushTagFirst = cityTag.getFirstTag();
            if (!userTags.contains(pushTagSecond) && !userTags.contains(pushTagFirst)) {
                userTags.add(pushTagFirst);
                userTags.add(pushTagSecond);
                handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, userTags));
            }
            return;
        }
    }

    private void initUserTags() {
        queryUserTags();
    }

    private void queryUserTags() {
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        ApiClient.queryUserTags(context, params, new ApiResponseHandler(this, "doQueryUserTags"));
    }

    private void setPushAlias() {
        // An empty alias or one failing PushUtil.isValidTagAlias is only logged, and no alias is
        // set.
        String alias = app.appConfig.phone.trim();
        if (TextUtils.isEmpty(alias)) {
            LogUtil.warn(TAG, getResources().getString(R.string.error_alias_empty));
        } else {
            if (!PushUtil.isValidTagAlias(alias)) {
                LogUtil.warn(TAG, getResources().getString(R.string.error_tag_gs_empty));
            } else {
                // Sent through the handler, so the first attempt and the aliasCallback retry take
                // the same path.
                handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, alias));
            }
        }
    }

    private void setPushBuilder() {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context, R.layout.customer_notitfication_layout, com.bocsoft.ofa.R.id.icon, com.bocsoft.ofa.R.id.title, com.bocsoft.ofa.R.id.text);
        builder.layoutIconDrawable = com.zhongan.finance.R.drawable.ic_launcher;
        builder.developerArg0 = "developerArg2";
        // The custom layout is registered as builder id 2.
        JPushInterface.setPushNotificationBuilder(2, builder);
        LogUtil.info(TAG, "Basic Builder - 2");
    }

    private void setPushTime() {
        Set<Integer> days = new HashSet<>();
        days.add(1); // 周一
        days.add(2); // 周二
        days.add(3); // 周三
        days.add(4);
        days.add(5);
        days.add(6);
        days.add(7);
        // All seven days are allowed, with push hours from 10 to 23.
        JPushInterface.setPushTime(getApplicationContext(), days, 10, 23);
    }

    /**
     * On code 6002 the alias is re-posted after 60,000 ms while the network is connected, so
     * timeouts keep retrying. Every other non-zero code is only logged.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    LogUtil.warn(TAG, "Set alias success");
                    break;
                case 6002:
                    LogUtil.warn(TAG, "Failed to set alias due to timeout. Try again after 60s.");
                    if (PushUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        LogUtil.info(TAG, "No network");
                    }
                    break;
                default:
                    LogUtil.error(TAG, "Failed with errorCode = " + code);
                    break;
            }
        }
    };

    /**
     * Created when the activity is constructed, so messages run on that thread's Looper. Each case
     * passes null for the value it does not set, so alias and tags are set by separate calls.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SET_ALIAS: {
                    LogUtil.debug(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) message.obj,
                        null, aliasCallback);
                    break;
                }
                case MSG_SET_TAGS: {
                    LogUtil.debug(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) message.obj, tagCallback);
                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(message);
        }
    };

    /**
     * Same timeout rule as aliasCallback, but the tag set from the result is re-posted instead of
     * an alias.
     */
    private final TagAliasCallback tagCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag success";
                    LogUtil.info(TAG, "Set tag success");
                    break;
                case 6002:
                    logs = "Failed to set tags due to timeout. Try again after 60s.";
                    LogUtil.info(TAG, "Failed to set tags due to timeout. Try again after 60s.");
                    if (PushUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        LogUtil.info(TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtil.error(TAG, logs);
            }
            LogUtil.info(TAG, logs);
        }
    };

    /**
     * Listens for screen on, screen off and user present broadcasts, with the package name as
     * category and the highest priority.
     */
    private IntentFilter createScreenFilter() {
        LogUtil.info(TAG,"启动屏幕监听");
        IntentFilter screenfilter = new IntentFilter();
        screenfilter.addCategory(getPackageName());
        screenfilter.addAction(Intent.ACTION_SCREEN_ON);
        screenfilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenfilter.addAction(Intent.ACTION_USER_PRESENT);
        screenfilter.setPriority(Integer.MAX_VALUE);
        return screenfilter;
    }

    /**
     * The caller's tag decides how the reply is handled in onRequestSuccess. Resolution is added
     * only when getScreenSize returns exactly two values, e.g. {1080, 1920} gives "1080*1920".
     */
    private void requestVersion(String tag) {
        JsonParams params = new JsonParams();
        params.put("version", AppUtil.getVersionName(context));
        params.put("platform", "Android");
        params.put("fullmobiletype", Build.MODEL);
        params.put("os", DeviceUtil.getOsVersion());
        int[] resolution = DeviceUtil.getScreenSize(context);
        if (resolution != null && resolution.length == 2) {
            params.put("resolution", resolution[0] + "*" + resolution[1]);
        }
        ApiClient.getAppVersion(context, params, new ApiResponseHandler(this, tag));
    }

    private void requestOpenLogo() {
        JsonParams params = new JsonParams();
        int[] resolution = DeviceUtil.getScreenSize(context);
        params.put("phoneWide", resolution[0] + "");
        params.put("phoneLength", resolution[1] + "");
        params.put("pictureType", "1");
        ApiClient.getOpenLogo(context, params, new ApiResponseHandler(this, "getOpenLogo"));
    }

    /**
     * The address is city followed by district, skipping an empty city; e.g. city "A" and district
     * "B" give "AB".
     */
    private void reportLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            LogUtil.info(TAG, "获取定位信息失败");
        } else if (StringUtil.isEmpty(bdLocation.getDistrict())) {
            LogUtil.info(TAG, "获取定位省份为空");
        } else {
            LogUtil.info(TAG, bdLocation.getCity() + bdLocation.getDistrict());
            String userAddress = "";
            if (!StringUtil.isEmpty(bdLocation.getCity())) userAddress += bdLocation.getCity();
            if (!StringUtil.isEmpty(bdLocation.getDistrict())) userAddress += bdLocation.getDistrict();
            JsonParams params = new JsonParams();
            params.put("userId", app.appConfig.userId);
            params.put("loginAddress", userAddress);
            ApiClient.setLoginAddress(context, params, new ApiResponseHandler(this, "setLoginAddress"));
        }
    }

    /**
     * No dialog is shown here, so the only loading dialog is the one initView shows before the
     * version request. onRequestFinish dismisses it after any request ends.
     */
    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void onRequestSuccess(JsonParams responseVo, String tag) {
        if ("getAppVersion".equals(tag)) {
            VersionInfo vo = new VersionInfo(responseVo);
            // A fetched version goes through the same update and pending-page logic as a cached
            // one.
            checkVersionUpdate(vo);
        } else if ("getOpenLogo".equals(tag)) {
            // A missing openLogoURL is stored as an empty string, replacing any earlier value.
            String imageUrl = responseVo.optString("openLogoURL", "");
            SharedPrefUtil.putString("startPageImageUrl", imageUrl);
        }else if ("doQueryUserTags".equals(tag)) {
            JsonArray userTagList = responseVo.getJsonArray("BQLB");
            // At the first BQID that fails PushUtil.isValidTagAlias the method returns. The tags
            // read so far stay in userTags, but no MSG_SET_TAGS is sent.
            userTags.clear();
            if (userTagList != null) {
                for (int i = 0 ; i < userTagList.length() ; i++) {
                    String tagId = userTagList.getJsonParams(i).getString("BQID");
                    if (PushUtil.isValidTagAlias(tagId)) {
                        userTags.add(tagId);
                    } else {
                        LogUtil.info(TAG, getResources().getString(R.string.error_tag_gs_empty));
                        return;
                    }
                }
            }
            // City tags are added here when the location fix came before this reply.
            if (pushTagFirst != null && pushTagSecond != null) { userTags.add(pushTagFirst); userTags.add(pushTagSecond); }
            handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, userTags));
        }
    }

    /**
     * Failures of every request here are ignored, apart from onRequestFinish dismissing the
     * dialog.
     */
    @Override
    public void onRequestError(JsonParams responseVo, String tag) {
    }

    public void onError(String errorMsg) {
    }

    /**
     * A pending member id takes precedence over a pending member uuid. Each value is cleared
     * after use so its page opens only once. pendingFlag is set before the page starts.
     */
    private void openPendingPage() {
        if (!StringUtil.isEmpty(app.linkMemberId)) {
            app.appConfig.pendingFlag = true;
            QRmerchantActivity.start(context, app.linkMemberId, app.linkBusinessId, "");
            app.linkMemberId = "";
            app.linkBusinessId = "";
        } else if (!StringUtil.isEmpty(app.linkMemberUuid)) {
            app.appConfig.pendingFlag = true;
            Bundle bundle = new Bundle();
            bundle.putString("uuid", app.linkMemberUuid);
            openActivity(TransToAccountActivity.class, bundle, false);
            app.linkMemberUuid = "";
		}
    }

    /**
     * The tab index travels as the "toPage" extra that initView reads.
     */
    public static void start(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("toPage", tabIndex);
        activity.startActivity(intent);
    }

}
