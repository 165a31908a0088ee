/*
 * Helpers shared by the pay tests. login opens a ServerSession for a phone and payment password,
 * keeps its server in a static field and returns the session's user. createOrder asks the server
 * for an order through ApiClient and blocks until the reply arrives. Every login replaces server,
 * so tests log in before calling createOrder or reading server.
 */
package com.evvinia.tonglianqianbao.pay;

import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.tonglianqianbao.ServerSession;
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
        ServerSession session = new ServerSession(phone, payPwd);
        server = session.server;
        return session.user;
    }

    /** An order of the logged-in user, as createOrder makes it; returns its number (DDBH). */
    public static String createOrder(long amount) {
        JsonParams params = new JsonParams();
        // DDJE carries the amount, in the fen the tests pass.
        params.putNumber("DDJE", amount);
        // null means no reply yet. An error sets the empty string, so await still ends and the
        // caller gets "" instead of waiting for ever.
        final String[] no = new String[1];
        ApiClient.createOrder(RuntimeEnvironment.getApplication(), params, new ApiResponseHandler(new RequestCallback() {
            public void onRequestSuccess(JsonParams body, String tag) {
                no[0] = body.optString("DDBH");
            }

            public void onRequestError(JsonParams error, String tag) {
                no[0] = "";
            }
        }, "createOrder"));
        // Waits until one of the callbacks has filled no[0].
        await(() -> no[0] != null);
        return no[0];
    }

    public static void await(BooleanSupplier done) {
        ServerSession.await(done);
    }
}
