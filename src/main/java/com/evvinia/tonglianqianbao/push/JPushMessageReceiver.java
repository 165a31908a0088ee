/*
 * Reacts to JPush broadcasts by action: registration, rich-push callbacks and connection changes
 * are only logged, while custom messages and received notifications are parsed as JSON whose "nt"
 * field decides how each is stored or forwarded. Stored items go to NotificationDao or to shared
 * preferences, and type 2 notifications are re-sent as an in-package broadcast. On an opened
 * notification, onReceive records any type 5 function code on the application object, then
 * relaunchAppScreen picks the start page, login page, top screen or a deferred dispatch, which
 * dispatchFromActivity runs once a BaseActivity resumes.
 */
package com.evvinia.tonglianqianbao.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.evvinia.tonglianqianbao.activity.account.LoginActivity;
import com.evvinia.tonglianqianbao.activity.account.StartPageActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.adapter.bean.NotificationItem;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dao.NotificationDao;
import com.evvinia.tonglianqianbao.net.api.PostRequestClient;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.LogUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JSONException;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.Iterator;
import java.util.List;

/**
 * JPush 推送消息接收器
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = JPushMessageReceiver.class
            .getSimpleName();
    /**
     * Assigned at the start of every onReceive, so relaunchAppScreen, a public method, must not be
     * called on an instance before onReceive has run.
     */
    private AipApplication application;

    public static String unionPayReceiverAction = "MyAuthenticationSeniorActivity.JPushUnionPayReceiver";
    /**
     * Action of the broadcast that type 2 notifications are forwarded to, carrying every extra of
     * the original push intent.
     */
    public static String payReceiverAction = "PaycodeActivity.JPushMessagePayReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Kept in a field because relaunchAppScreen reads pushFunctionCode, pushFunctionParams and the gesture
        // settings from it.
        application = (AipApplication) context
                .getApplicationContext();
        // All extras of the push intent; the branches below read EXTRA_EXTRA from it as a JSON
        // string.
        Bundle bundle = intent.getExtras();
        LogUtil.debug(TAG, "[JPushMessageReceiver] onReceive action = "
                + intent.getAction() + ", extras: " + printBundle(bundle));
        // The registration id is only logged here and is not stored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.debug(TAG, "接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtil.debug(TAG, "接收到推送下来的自定义消息: " + message);
            try {
                JsonParams json = new JsonParams(message);
                int type = json.optInt("nt");
                // Only custom messages of types 6, 7 and 8 are stored in the notification table,
                // keyed by the logged-in phone (the push alias); all other types are only logged.
                if (6 == type || 7 == type || 8 == type) {
                    new NotificationDao(context).insert(application.appConfig.phone,
                            new NotificationItem(json));
                }
            } catch (JSONException e) {
                // A custom message that is not valid JSON is dropped after its stack trace is
                // printed.
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtil.debug(TAG, "自定义后端消息通知:" + extras);
            // Notifications with no extras are neither stored nor forwarded.
            if (!StringUtil.isEmpty((Object) extras)) {
                try {
                    JsonParams json = new JsonParams(extras);
                    if (StringUtil.isEmpty(json)) return;
                    int messageType = json.optInt("nt");
                    // Types not listed here, such as 5, cause nothing on receipt; type 5 only
                    // matters when the notification is opened.
                    switch (messageType) {
                        case 1:
                            // 按用户保存消息的类型和编号
                            String notifiTransMoneyKeys = "notifiTransMoneyKeys" + AppConstants.userId;
                            JsonArray transMoneyEntries = SharedPrefUtil.getJsonArray(notifiTransMoneyKeys);
                            if (transMoneyEntries == null) {
                                transMoneyEntries = new JsonArray();
                            }
                            // Each entry is the "ty" and "id" values joined by a bar, for example
                            // ty "A" and id "9" give "A|9".
                            transMoneyEntries.put((Object) (json.optString("ty") + "|" + json.optString("id")));
                            // The whole array is read, appended to and written back, so entries
                            // accumulate and a repeated notification adds a duplicate.
                            SharedPrefUtil.putJsonArray(notifiTransMoneyKeys, transMoneyEntries);
                            break;
                        case 2:
                            Intent payIntent = new Intent();
                            payIntent.putExtras(intent);
                            payIntent.setAction(payReceiverAction);
                            // Restricting the broadcast to this package means only receivers
                            // inside this app get the forwarded extras.
                            payIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(payIntent);
                            break;
                        case 4:
                            // 保存整条紧急消息
                            String notifiUrgentMsgKeys = "notifiUrgentMsgKeys";
                            JsonArray urgentMessages = SharedPrefUtil.getJsonArray(notifiUrgentMsgKeys);
                            if (urgentMessages == null) {
                                urgentMessages = new JsonArray();
                            }
                            urgentMessages.put((Object) extras);
                            SharedPrefUtil.putJsonArray(notifiUrgentMsgKeys, urgentMessages);
                            break;
                        case 6:
                            // The coupon flag is set before the item is stored in the notification
                            // table.
                            SharedPrefUtil.putBoolean("notifiCouponMsgKey", Boolean.valueOf(true));
                            new NotificationDao(context).insert(application.appConfig.phone,
                                    new NotificationItem(json));
                            break;
                        case 7:
                            new NotificationDao(context).insert(application.appConfig.phone,
                                    new NotificationItem(json));
                            break;
                        case 8:
                            new NotificationDao(context).insert(application.appConfig.phone,
                                    new NotificationItem(json));
                            break;
                    }
                } catch (JSONException e) {
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.debug(TAG, "用户点击打开了通知");
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Opening a notification without extras does nothing beyond logging; relaunchAppScreen
            // is not called.
            if (!StringUtil.isEmpty((Object) extras)) {
                try {
                    JsonParams json = new JsonParams(extras);
                    if (StringUtil.isEmpty(json)) return;
                    int messageType = json.optInt("nt");
                    // Only type 5 overwrites pushFunctionCode and pushFunctionParams. Any other type leaves the
                    // values from an earlier type 5 notification, and relaunchAppScreen dispatches
                    // on those values.
                    if (messageType == 5) {
                        application.pushFunctionCode = json.optString("c");
                        application.pushFunctionParams = json.optString("u");
                    }
                } catch (JSONException e) {
                }
                // Runs even when the JSON failed to parse, in which case it acts on whatever
                // function code is already stored.
                relaunchAppScreen(context);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
                .getAction())) {
            LogUtil.debug(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.warn(TAG, "[JPushMessageReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtil.debug(TAG, "[JPushMessageReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Builds one line per extra for the debug log; EXTRA_EXTRA may add several lines.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                // The notification id and connection flag are read with their own typed getters
                // because getString returns null for non-string values.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    LogUtil.info(TAG, "This message has no Extra data");
                    // An empty extra string is logged on its own and adds nothing to the output.
                    continue;
                }
                try {
                    JsonParams json = new JsonParams(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // Each JSON key becomes its own line, so extras {"nt":5,"c":"X"} add one line
                    // for nt - 5 and one for c - X.
                    Iterator it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // On a parse error nothing is appended for this key and the remaining keys are
                    // still printed.
                    LogUtil.error(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 唤醒屏幕
     * 1、app未运行，打开启动页
     * 2、app在运行，按登录状态和通知内容分发功能、打开登录页或将栈顶页面切换到前台
     */
    public void relaunchAppScreen(Context context) {
        ActivityManager am = null;
        // 获取ActivityManager
        am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的task

        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(20);
        // getRunningTasks(20) returns at most 20 tasks, and the first one whose top activity
        // belongs to this package decides the outcome.
        for (int i = 0; i < taskList.size(); i++) {

            // 找到当前应用的task，并启动task的栈顶activity，达到程序切换到前台
            if (context.getPackageName().equals(
                    taskList.get(i).topActivity.getPackageName())) {
                String topClassName = taskList.get(i).topActivity.getClassName();
                LogUtil.info(TAG, "后台编号=" + i + "\t类名=" + topClassName);

                // 如果session不存在
                if (StringUtil.isEmpty((Object) (PostRequestClient
                        .getInstance().getSessionId()))) {

                    // With no session, a dispatch is set up only when the gesture lock is enabled
                    // and a gesture password is set; otherwise the login screen is opened.
                    if (AipApplication.gestureLockEnabled && application.isGesturePwdSet()) {
                        dispatchFromActivity(context, topClassName);
                    } else {
                        Intent intent4gesture = new Intent(context, LoginActivity.class);
                        intent4gesture.setAction("android.intent.action.MAIN");
                        intent4gesture.addCategory("android.intent.category.LAUNCHER");
                        intent4gesture.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent4gesture);
                    }
                    // Returns whichever way the no-session case went, so later tasks are never
                    // examined.
                    return;
                } else {
                    //直接进功能的编号,LIFE0004,LIFE0005,LIFE0006,LIFE0007,LIFE0011,FIND0001
                    if ("LIFE0004".equals(application.pushFunctionCode)
                            || "LIFE0005".equals(application.pushFunctionCode)
                            || "LIFE0006".equals(application.pushFunctionCode)
                            || "LIFE0007".equals(application.pushFunctionCode)
                            || "LIFE0011".equals(application.pushFunctionCode)
                            || "FIND0001".equals(application.pushFunctionCode)) {
                        // These codes run their function after the top screen is brought forward;
                        // any other code just resumes the top screen.
                        dispatchFromActivity(context, topClassName);
                        return;
                    } else {//进入栈顶页面
                        Intent intent;
                        try {
                            // The top activity is looked up by its class name, which has to
                            // resolve in this app's class loader.
                            intent = new Intent(context,
                                    Class.forName(topClassName));
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            // SINGLE_TOP makes an instance already at the top of the task receive
                            // the intent instead of a new copy being created.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                            return;
                        } catch (ClassNotFoundException e) {
                            // A failed lookup does not return, so the loop goes on to later tasks
                            // and may end at the start page.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // 如果程序没有运行，则启动启动页面
        Intent intent = new Intent(context, StartPageActivity.class);
        // Reached when no listed task belongs to this app, or when every matching task failed its
        // class lookup.
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A receiver's context is no activity, so the task's top activity is brought to the front and
     * the function is dispatched from the first app screen (a BaseActivity) that resumes.
     */
    private void dispatchFromActivity(Context context, String topClassName) {
        // Held in a final local so the anonymous callback can reach the application and read
        // pushFunctionCode when the activity resumes rather than now.
        final AipApplication app = application;
        // Registered before startActivity so that the resume caused by that start is not missed.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Resumes of activities that are not BaseActivity are ignored and the callback
                // stays registered.
                if (!(activity instanceof BaseActivity)) return;
                // Unregistering on the first BaseActivity resume makes the dispatch run once per
                // call, on whichever BaseActivity resumes first, which need not be topClassName.
                app.unregisterActivityLifecycleCallbacks(this);
                // The second argument is always passed as an empty string; the code and params
                // come from the most recent type 5 notification.
                new FunctionDispatcher((BaseActivity) activity).dispatchFunction(app.pushFunctionCode, "", app.pushFunctionParams);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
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

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        Intent intent = new Intent();
        // setClassName needs no class lookup, so an unknown name fails only when the activity is
        // started.
        intent.setClassName(context, topClassName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
