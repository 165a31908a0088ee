package com.evvinia.tonglianqianbao.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import walletserver.WalletServer;

/** The wallet protocol end to end: ApiClient, PostRequestClient and ApiResponseHandler against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiRoundTripTest {

    /** A screen that gets one request's outcome, as the app's screens do. */
    public static class Screen extends BaseActivity implements RequestCallback {
        JsonParams body;
        JsonParams error;

        @Override
        public void onRequestSuccess(JsonParams b, String tag) {
            body = b;
        }

        @Override
        public void onRequestError(JsonParams e, String tag) {
            error = e;
        }
    }

    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

    private void login(String password) throws Exception {
        String[] cipher = CipherUtil.encrypt(password, null);
        JsonParams params = new JsonParams();
        params.put("loginName", "13800000001");
        params.put("loginPassword", "_CKB_" + cipher[1]);
        ApiClient.login(screen, cipher[0], params, new ApiResponseHandler(screen, "applogin"));
        await();
    }

    private void await() throws InterruptedException {
        screen.body = null;
        screen.error = null;
        for (int i = 0; i < 500 && screen.body == null && screen.error == null && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answersComeBackThroughTheAppsClientAndHandler() throws Exception {
        WalletServer.start().bank.addUser("13800000001", "abc123", null);

        // an error code: a wrong password is refused with the server's code and message
        login("abc124");
        assertEquals("10002", screen.error.getString("errorCode"));
        assertEquals("用户名或密码错误", screen.error.getString("message"));
        assertTrue(PostRequestClient.getInstance().getSessionId().isEmpty());

        // a success: the BODY reaches the screen and the session header is kept for the next requests
        login("abc123");
        assertEquals("13800000001", screen.body.getString("SJHM"));
        String first = PostRequestClient.getInstance().getSessionId();
        assertFalse(first.isEmpty());
        ApiClient.queryAccountInfo(screen, new JsonParams(), new ApiResponseHandler(screen, "getAccountInfo"));
        await();
        assertEquals(0L, screen.body.getJsonParams("ZHXX").getJsonParams("CASH").getLong("ZHYE").longValue());

        // the re-login codes: a login elsewhere ends the first session (10006); its next request
        // clears the session and asks the user to log in again
        login("abc123");
        PostRequestClient.getInstance().setSessionId(first);
        ApiClient.queryAccountInfo(screen, new JsonParams(), new ApiResponseHandler(screen, "getAccountInfo"));
        await();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", PostRequestClient.getInstance().getSessionId());
        assertEquals("00000000", SharedPrefUtil.getString("userDefalutsn"));
    }
}
