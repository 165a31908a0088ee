/*
 * Sends JPush broadcasts to the app's receiver under Robolectric and checks what it stores,
 * forwards or starts. The nt field of the extra JSON chooses how the receiver handles a push.
 * Types 1 and 4 go to SharedPrefUtil, types 6 to 8 go to NotificationDao, type 2 is re-broadcast,
 * and type 5 names a function to open. The tap tests fake the running task through the shadow
 * ActivityManager and set a session id in PostRequestClient. These choose between the start page,
 * the login page and dispatch from the app's top screen. setUp and tearDown clear the session id,
 * so no test sees another's login.
 */
package com.evvinia.tonglianqianbao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.account.LoginActivity;
import com.evvinia.tonglianqianbao.activity.account.NotificationCenterActivity;
import com.evvinia.tonglianqianbao.activity.account.StartPageActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.bean.NotificationItem;
import com.evvinia.tonglianqianbao.dao.NotificationDao;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.net.api.PostRequestClient;
import com.zhongan.finance.business.FinanceWebMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class JPushMessageReceiverTest {
    private AipApplication app;

    @Before
    public void setUp() {
        app = (AipApplication) RuntimeEnvironment.getApplication();
        // Stored notifications are queried by this phone in the DAO checks.
        app.appConfig.phone = "13800000001";
        PostRequestClient.getInstance().setSessionId(""); // as in a fresh app process
    }

    @After
    public void tearDown() {
        PostRequestClient.getInstance().setSessionId("");
    }

    /** Sends the push as the JPush service does, by broadcast, and lets the receiver run. */
    private void push(String action, String extra) {
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        // The receiver runs on the main looper, so idling it handles the broadcast before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsEachStoredTypeForTheLoggedInUser() throws Exception {
        // A logged-in session is needed because the transfer key below ends with the session
        // user's number.
        ServerSession session = new ServerSession(app.appConfig.phone, "123456");
        // nt 1 is kept as "ty|id", here "3|1001".
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"nt\":1,\"ty\":\"3\",\"id\":\"1001\"}");
        String urgent = "{\"nt\":4,\"t\":\"2099-01-01 00:00:00\",\"ms\":\"停机维护\"}";
        // nt 4 is kept as the whole extra text in the urgent list.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, urgent);
        // nt 6 to 8 carry mt 2 to 4 and ts "6" to "8"; they are stored in NotificationDao.
        for (int nt = 6; nt <= 8; nt++) {
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                    "{\"nt\":" + nt + ",\"id\":\"n" + nt + "\",\"mt\":" + (nt - 4) + ",\"dt\":1,\"ts\":\"" + nt + "\"}");
        }
        // A custom message, not a notification, with nt 7 is stored too. Its ts of 9 puts it
        // first.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"nt\":7,\"id\":\"c1\",\"mt\":6,\"dt\":1,\"ts\":\"9\"}");
        // nt 3 does not reach the DAO: n3 is missing from the ids and type 1 from the types below.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"nt\":3,\"id\":\"n3\",\"mt\":1,\"dt\":1}");

        assertEquals("3|1001", SharedPrefUtil.getJsonArray("notifiTransMoneyKeys" + session.user.no).getString(0));
        JsonArray urgents = SharedPrefUtil.getJsonArray("notifiUrgentMsgKeys");
        assertEquals(1, urgents.length());
        assertEquals(urgent, urgents.getString(0));
        assertTrue(SharedPrefUtil.getBoolean("notifiCouponMsgKey", false));
        NotificationDao dao = new NotificationDao(app);
        List<String> ids = new ArrayList<>();
        for (NotificationItem item : dao.queryPage(app.appConfig.phone, -1, 0, 10)) {
            ids.add(item.getId());
        }
        // The newest ts comes first: c1 (9), then n8, n7 and n6.
        assertEquals(List.of("c1", "n8", "n7", "n6"), ids);
        // The types are the mt values stored: 2, 3 and 4 from the notifications and 6 from the
        // message.
        assertEquals(List.of(2, 3, 4, 6), dao.queryTypes(app.appConfig.phone, 1));
    }

    @Test
    public void forwardsType2ToThePayScreen() {
        String extra = "{\"nt\":2,\"id\":\"p1\"}";
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extra);

        // Keeps the last broadcast that carries the receiver's pay action, as the receiver
        // forwarded it.
        Intent forwarded = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (JPushMessageReceiver.payReceiverAction.equals(i.getAction())) {
                forwarded = i;
            }
        }
        assertEquals(extra, forwarded.getStringExtra(JPushInterface.EXTRA_EXTRA));
        // The forwarded intent is limited to the app's own package and keeps the extra text
        // unchanged.
        assertEquals(app.getPackageName(), forwarded.getPackage());
    }

    @Test
    public void tappingRelaunchesTheAppOrDispatchesTheFunctionFromAnActivity() {
        String open = "{\"nt\":5,\"c\":\"LIFE0007\",\"u\":\"x\"}";
        // not running: the start page
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, open);
        // With no running task faked yet, opening a notification starts the start page.
        assertEquals(StartPageActivity.class.getName(), next().getComponent().getClassName());

        ActivityController<NotificationCenterActivity> top =
                Robolectric.buildActivity(NotificationCenterActivity.class).setup();
        // A task whose top activity is an app screen makes the receiver treat the app as running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, NotificationCenterActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // Drops the starts recorded so far, so next() sees only those from the following push.
        shadowOf(app).clearNextStartedActivities();

        // running, no session, no gesture password: the login page
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, open);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // running with a session: the top screen comes forward and dispatches the type-5 function
        PostRequestClient.getInstance().setSessionId("s1");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, open);
        assertEquals(NotificationCenterActivity.class.getName(), next().getComponent().getClassName());
        // The pending function is run when the top screen resumes. Pausing and resuming it, then
        // idling the looper, starts the function's screen.
        top.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(top.get()).getNextStartedActivity();
        assertEquals(MerchantWebActivity.class.getName(), started.getComponent().getClassName());
        // The function code LIFE0007 opens MerchantWebActivity with load type 1014.
        assertEquals(1014, started.getIntExtra(MerchantWebActivity.loadTypeKey, 0));
    }

    /**
     * Here the top task is FinanceWebMainActivity, which does not start the function when it
     * resumes. Only the app screen beneath it does, once it resumes after the web screen is
     * destroyed.
     */
    @Test
    public void tappingOverAScreenOutsideTheBaseDispatchesFromTheNextAppScreen() {
        ActivityController<NotificationCenterActivity> home =
                Robolectric.buildActivity(NotificationCenterActivity.class).setup();
        ActivityController<FinanceWebMainActivity> web =
                Robolectric.buildActivity(FinanceWebMainActivity.class).setup();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, FinanceWebMainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        PostRequestClient.getInstance().setSessionId("s1");

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"nt\":5,\"c\":\"LIFE0007\",\"u\":\"x\"}");
        web.pause().resume();
        web.pause().stop().destroy(); // back to the app's screen
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MerchantWebActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Pops the next started activity, so each call sees a new start.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }
}
