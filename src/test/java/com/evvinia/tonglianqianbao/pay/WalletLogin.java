package com.evvinia.tonglianqianbao.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import walletserver.Bank;
import walletserver.WalletServer;

/** Test set-up: a fresh wallet server stand-in with one user logged in, and waiting for its replies. */
public final class WalletLogin {
    public static WalletServer server;

    public static Bank.User login(String phone, String payPwd) throws Exception {
        server = WalletServer.start();
        Bank.User user = server.bank.addUser(phone, "abc123", payPwd);
        String[] enc = CipherUtil.encrypt("abc123", "0000000000000000");
        JsonParams params = new JsonParams();
        params.put("loginName", phone);
        params.put("loginPassword", "_CKB2_" + enc[1] + "_0000000000000000");
        final JsonParams[] reply = new JsonParams[1];
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        ApiClient.login(app, enc[0], params, new ApiResponseHandler(new RequestCallback() {
            public void onRequestSuccess(JsonParams body, String tag) {
                reply[0] = body;
            }

            public void onRequestError(JsonParams error, String tag) {
                reply[0] = error;
            }
        }, "login"));
        await(() -> reply[0] != null);
        app.appConfig.userId = user.no;
        app.appConfig.phone = phone;
        return user;
    }

    /** An order of the logged-in user, as createOrder makes it; returns its number (DDBH). */
    public static String createOrder(long amount) throws InterruptedException {
        JsonParams params = new JsonParams();
        params.putNumber("DDJE", amount);
        final String[] no = new String[1];
        ApiClient.createOrder(RuntimeEnvironment.getApplication(), params, new ApiResponseHandler(new RequestCallback() {
            public void onRequestSuccess(JsonParams body, String tag) {
                no[0] = body.optString("DDBH");
            }

            public void onRequestError(JsonParams error, String tag) {
                no[0] = "";
            }
        }, "createOrder"));
        await(() -> no[0] != null);
        return no[0];
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no reply from the server stand-in");
    }
}
