package com.evvinia.tonglianqianbao.activity.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import walletserver.Bank;
import walletserver.WalletServer;

/** The server stand-in with one user logged in, as the login screen leaves the app. */
final class WalletSession {
    static final String PHONE = "13800000001";
    static final String LOGIN_PWD = "abc123";
    static final String PAY_PWD = "123456";

    final WalletServer server = WalletServer.start();
    final Bank.User user = server.bank.addUser(PHONE, LOGIN_PWD, PAY_PWD);
    final AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();

    WalletSession() throws Exception {
        AlertDialogHelper.isShowing = false; // a fresh app process: no dialog left open by an earlier test
        String[] d = CipherUtil.encrypt(LOGIN_PWD, (String) null);
        JsonParams p = new JsonParams();
        p.put("loginName", PHONE);
        p.put("loginPassword", "_CKB_" + d[1]);
        final boolean[] done = {false};
        ApiClient.login(app, d[0], p, new ApiResponseHandler(new RequestCallback() {
            @Override
            public void onRequestSuccess(JsonParams body, String tag) {
                app.appConfig.saveLoginInfo(false, body);
                done[0] = true;
            }

            @Override
            public void onRequestError(JsonParams error, String tag) {
                throw new AssertionError(error.toString());
            }
        }, "login"));
        idleUntil(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (the server answers on its own threads). */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start the next screen and returns its intent. */
    static Intent nextStarted(Activity activity) {
        final Intent[] next = {null};
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Presses the right ("ok") button of the AlertDialogHelper dialog on screen. */
    static void pressDialogRight() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
