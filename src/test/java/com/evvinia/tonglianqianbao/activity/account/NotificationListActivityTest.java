/*
 * Exercises the notification list screen against a local NotificationDao: rows are inserted for
 * one phone, the activity is opened with an "mt" extra that picks the kind to list, and the list
 * adapter's ids and order are checked. setUp points the application at PHONE and resets static
 * state, so each test starts as a fresh process would. store, open and idAt build rows, launch the
 * screen and read ids back. await polls a condition while draining the main looper, for work that
 * finishes on other threads such as a login or a content fetch.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.bean.NotificationItem;
import com.evvinia.tonglianqianbao.dao.NotificationDao;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshListView;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.api.PostRequestClient;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import walletserver.Bank;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {
    /**
     * One number serves as the app config's phone and as the dao key for every insert and query,
     * so the screen and the assertions see the same rows.
     */
    static final String PHONE = "13800000001";
    AipApplication app;
    NotificationDao dao;

    @Before
    public void setUp() {
        app = (AipApplication) RuntimeEnvironment.getApplication();
        app.appConfig.phone = PHONE;
        dao = new NotificationDao(app);
        // statics that a fresh app process starts with (earlier test classes may leave them set)
        AlertDialogHelper.isShowing = false;
        // The fetch test waits for the session id to become non-empty after its login, so a
        // leftover id from an earlier test would end that wait at once.
        PostRequestClient.getInstance().setSessionId("");
    }

    /**
     * Builds a notification with the given id, kind mt and timestamp ts, a fixed dt of 1 and a
     * short text body, and inserts it under PHONE.
     */
    void store(String id, int mt, String ts) throws Exception {
        dao.insert(PHONE, new NotificationItem(new JsonParams("{\"id\":\"" + id + "\",\"mt\":" + mt
                + ",\"dt\":1,\"ms\":\"text\",\"ts\":\"" + ts + "\"}")));
    }

    /**
     * setup() runs the activity through create, start and resume, so the first page is loaded
     * before the caller looks at it.
     */
    static ActivityController<NotificationListActivity> open(int mt) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationListActivity.class);
        intent.putExtra("mt", mt);
        return Robolectric.buildActivity(NotificationListActivity.class, intent).setup();
    }

    static String idAt(ListView list, int position) {
        return ((NotificationItem) list.getAdapter().getItem(position)).getId();
    }

    @Test
    public void showsTenNewestAtTheBottomAndPullDownLoadsOlder() throws Exception {
        // Twelve rows of kind 3 with days 10 to 21. Every day has two digits, so ordering the ts
        // strings gives the same order as the dates.
        for (int i = 10; i <= 21; i++) {
            store("m" + i, 3, "2024-01-" + i);
        }
        // Only the kind differs, so this row must not appear in the kind-3 list.
        store("other", 4, "2024-02-01");

        NotificationListActivity a = open(3).get();
        PullToRefreshListView pull = a.findViewById(R.id.lv_notification);
        ListView list = pull.getRefreshableView();
        // The first page holds ten rows: the newest ten (m12 to m21), oldest at position 0 and
        // newest at position 9.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("m12", idAt(list, 0));
        assertEquals("m21", idAt(list, 9));

        // Starting a refresh by hand and idling the looper delivers the pull-down load. It puts
        // the two older rows, m10 and m11, on top, which gives 12 rows.
        pull.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("m10", idAt(list, 0));
        assertEquals("m21", idAt(list, 11));
    }

    @Test
    public void deletesAConfirmedMessageFromTheScreenAndOnLeavingFromTheStore() throws Exception {
        // ts "1" sorts before "2", so "a" is row 0 and is the one deleted below.
        store("a", 2, "1");
        store("b", 2, "2");
        ActivityController<NotificationListActivity> c = open(2);
        ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.lv_notification)).getRefreshableView();
        View row = list.getAdapter().getView(0, null, list);

        // The row's delete icon opens a confirm dialog, and its ok button takes the row off the
        // adapter right away.
        row.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_btn).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("b", idAt(list, 0));
        // The store still holds both rows: the confirmed delete is not written while the screen is
        // open.
        assertEquals(2, dao.queryPage(PHONE, 2, 0, 10).size());

        // Leaving the screen is what removes the confirmed row from the store, so only "b"
        // remains.
        c.pause().stop().destroy();
        assertEquals(1, dao.queryPage(PHONE, 2, 0, 10).size());
        assertEquals("b", dao.queryPage(PHONE, 2, 0, 10).get(0).getId());
    }

    @Test
    public void fetchesMissingContentFromTheServerAndStoresIt() throws Exception {
        // Starts a local WalletServer with one user and one notice, whose id is kept for the row
        // inserted below.
        WalletServer server = WalletServer.start();
        Bank.User user = server.bank.addUser(PHONE, "abc123", null);
        String id = server.bank.addNotice(user, "活动详情", "http://127.0.0.1/a.png");
        // The encrypt result is used as two parts: key[0] goes to ApiClient.login and key[1] forms
        // the password field after the "_CKB_" prefix.
        String[] key = CipherUtil.encrypt("abc123", (String) null);
        JsonParams login = new JsonParams();
        login.put("loginName", PHONE);
        login.put("loginPassword", "_CKB_" + key[1]);
        ApiClient.login(app, key[0], login, new ApiResponseHandler(new RequestCallback() {
            public void onRequestSuccess(JsonParams body, String tag) {
            }

            public void onRequestError(JsonParams error, String tag) {
            }
        }, "applogin"));
        // The login answers on other threads, so this waits until a session id has been set.
        await(() -> !StringUtil.isEmpty((Object) PostRequestClient.getInstance().getSessionId()));
        // This row has dt 3 and no "ms" body, so the screen must ask the server for the content
        // and URL.
        dao.insert(PHONE, new NotificationItem(new JsonParams("{\"id\":\"" + id + "\",\"mt\":1,\"dt\":3,\"ts\":\"1\"}")));

        open(1);
        // Waits until the screen's fetch has written the content back into the stored row.
        await(() -> !StringUtil.isEmpty((Object) dao.queryPage(PHONE, 1, 0, 1).get(0).getContent()));
        NotificationItem stored = dao.queryPage(PHONE, 1, 0, 1).get(0);
        assertEquals("活动详情", stored.getContent());
        assertEquals("http://127.0.0.1/a.png", stored.getUrl());
        // Clears the session so later tests begin logged out.
        PostRequestClient.getInstance().setSessionId("");
    }

    /**
     * Checks the condition before each round. If the condition is already true it returns without
     * idling; otherwise it runs up to 500 rounds of a 10 ms sleep plus a main-looper idle, about 5
     * seconds. When time runs out it returns quietly and lets the caller's assertions fail.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
