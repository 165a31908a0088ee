/*
 * Test helper that starts a new wallet server, adds one user to its bank and logs that user in
 * through the app's own ApiClient. It then saves the login reply through the application config's
 * saveLoginInfo. await pumps the main looper until a condition holds.
 */
package com.evvinia.tonglianqianbao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import walletserver.Bank;
import walletserver.WalletServer;

/** Test support: a fresh server stand-in with one user logged in through the app's own client. */
public class ServerSession {

    public static final String LOGIN_PWD = "abc12345";

    /**
     * Every session starts its own server, so users added here exist only on that instance.
     */
    public final WalletServer server = WalletServer.start();
    public final Bank.User user;

    public ServerSession(String phone, String payPassword) throws Exception {
        // The dialog helper's flag is static, so it is cleared in case an earlier test left it
        // set.
        AlertDialogHelper.isShowing = false;
        user = server.bank.addUser(phone, LOGIN_PWD, payPassword);
        // encryptPassword yields two values. The first goes to login as its own argument; the
        // second is placed inside loginPassword between the fixed prefix and suffix.
        String[] v = CipherUtil.encryptPassword(LOGIN_PWD, "0000000000000000");
        JsonParams p = new JsonParams();
        p.putString("loginName", phone);
        p.putString("loginPassword", "_CKB2_" + v[1] + "_0000000000000000");
        // A one-element array lets the anonymous callback hand the reply out. It stays null until
        // the success callback runs.
        final JsonParams[] body = new JsonParams[1];
        ApiClient.login(RuntimeEnvironment.getApplication(), v[0], p, new ApiResponseHandler(new RequestCallback() {
            @Override
            public void onRequestSuccess(JsonParams b, String tag) {
                body[0] = b;
            }

            @Override
            public void onRequestError(JsonParams e, String tag) {
                // An error reply throws instead of leaving body empty, which would otherwise end
                // only in the ten-second timeout.
                throw new AssertionError(e.toString());
            }
        }, "login"));
        // The reply arrives through the main looper, so this waits, idling the looper, before the
        // login body is saved.
        await(() -> body[0] != null);
        ((AipApplication) RuntimeEnvironment.getApplication()).appConfig.saveLoginInfo(false, body[0]);
    }

    /** Runs the main looper until the condition holds (the replies come from a worker thread). */
    public static void await(BooleanSupplier done) {
        // Waits ten seconds at most. The condition is checked before each idle, so one that
        // already holds returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs the tasks already posted to the main looper, and the 10 ms sleep gives
            // worker threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
