/*
 * Runs PostRequestClient, ApiClient and ApiResponseHandler against the wallet server that
 * ServerSession talks to. It checks how response bodies, error codes and session-expiry codes
 * reach a RequestCallback or an activity caller. Callback events are recorded as strings and
 * compared in order, so each request awaits its event before the next is sent. For an activity
 * caller, the handler shows a re-login dialog whose text depends on the failure and clears the
 * session id. The dialog's OK button starts LoginActivity.
 */
package com.evvinia.tonglianqianbao.net.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.account.AddEmailActivity;
import com.evvinia.tonglianqianbao.activity.account.LoginActivity;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's PostRequestClient + ApiResponseHandler against the wallet server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerProtocolTest {
    private static final String PHONE = "13800000066";

    @Test
    public void bodiesErrorCodesAndReloginCodesReachTheCaller() throws Exception {
        // Logs PHONE in. The session id this leaves on the client is kept as first, for reuse once
        // it has been replaced.
        new ServerSession(PHONE, "123456");
        PostRequestClient client = PostRequestClient.getInstance();
        String first = client.getSessionId();
        List<String> events = new ArrayList<>();
        RequestCallback plain = new RequestCallback() {
            @Override
            public void onRequestSuccess(JsonParams body, String tag) {
                // Missing body fields print as null, as "free ok 1 null" shows.
                events.add(tag + " ok " + body.getString("SFSZ") + " " + body.getString("SJHM"));
            }

            @Override
            public void onRequestError(JsonParams error, String tag) {
                events.add(tag + " " + error.getString("errorCode") + " " + error.getString("message"));
            }
        };
        ApiClient.queryFree(RuntimeEnvironment.getApplication(), new JsonParams(), new ApiResponseHandler(plain, "free"));
        ServerSession.await(() -> events.size() == 1);
        // A wrong password comes back through onRequestError with code 10002.
        login("wrong99", plain);
        ServerSession.await(() -> events.size() == 2);
        login("abc12345", plain); // a second login ends the first session
        ServerSession.await(() -> events.size() == 3);
        // An empty session id makes the next call fail with code 99.
        client.setSessionId("");
        ApiClient.queryFree(RuntimeEnvironment.getApplication(), new JsonParams(), new ApiResponseHandler(plain, "free"));
        ServerSession.await(() -> events.size() == 4);
        assertEquals(Arrays.asList("free ok 1 null", "applogin 10002 用户名或密码错误", "applogin ok null " + PHONE,
                "free 99 您尚未登录，请重新登录"), events);

        // an activity caller: the session is cleared and the re-login dialog leads to LoginActivity
        AddEmailActivity screen = Robolectric.buildActivity(AddEmailActivity.class).setup().get();
        List<String> seen = new ArrayList<>();
        // Empty, unknown and replaced session ids each produce a different dialog text.
        for (String sid : new String[] {"", "S-stale", first}) {
            // Reseeded each round so the check shows which case overwrites it; only the
            // replaced-session case changes it.
            SharedPrefUtil.putString("userDefalutsn", "sn1");
            client.setSessionId(sid);
            ApiClient.queryFree(screen, new JsonParams(), new ApiResponseHandler(screen, "queryFree"));
            // The dialog appears after the response, so the test waits on the helper's static
            // isShowing flag.
            ServerSession.await(() -> AlertDialogHelper.isShowing);
            Dialog dialog = ShadowDialog.getLatestDialog();
            seen.add(((TextView) dialog.findViewById(R.id.toast_tv_hint)).getText() + " [" + client.getSessionId()
                    + "] " + SharedPrefUtil.getString("userDefalutsn"));
            dialog.findViewById(R.id.alert_ok_btn).performClick();
            // Idling the main looper runs the work posted by the click before the started activity
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            seen.add(next.getComponent().getClassName() + " " + next.getFlags());
        }
        // LoginActivity is expected to start in a new task that clears the existing one.
        String login = LoginActivity.class.getName() + " " + (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals(Arrays.asList("您尚未登录，请重新登录 [] sn1", login, "登录超时，请重新登录 [] sn1", login,
                "您的账号已在其他设备登录，请重新登录 [] 00000000", login), seen);
    }

    /**
     * encryptPassword with a fixed 16-character key returns a pair. v[0] goes to ApiClient.login,
     * and v[1] is wrapped into loginPassword with a prefix and that key.
     */
    private static void login(String password, RequestCallback callback) throws Exception {
        String[] v = CipherUtil.encryptPassword(password, "0000000000000000");
        JsonParams p = new JsonParams();
        p.putString("loginName", PHONE);
        p.putString("loginPassword", "_CKB2_" + v[1] + "_0000000000000000");
        ApiClient.login(RuntimeEnvironment.getApplication(), v[0], p, new ApiResponseHandler(callback, "applogin"));
    }
}
