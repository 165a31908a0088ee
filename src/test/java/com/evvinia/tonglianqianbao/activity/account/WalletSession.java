/*
 * Gathers one ServerSession for the fixed PHONE and PAY_PWD, together with its server, its user
 * and the application, built as the fields initialise. Static helpers wait on the main looper:
 * idleUntil, nextStarted for the intent of the next screen, and pressDialogRight for the dialog's
 * ok button. server and user are read from session, so session must stay declared before them.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import walletserver.Bank;
import walletserver.WalletServer;

/** The server stand-in with one user logged in, as the login screen leaves the app. */
final class WalletSession {
    static final String PHONE = "13800000001";
    static final String LOGIN_PWD = ServerSession.LOGIN_PWD;
    static final String PAY_PWD = "123456";

    final ServerSession session = new ServerSession(PHONE, PAY_PWD);
    final WalletServer server = session.server;
    final Bank.User user = session.user;
    final AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();

    /**
     * Declares Exception so that the field initialisers, such as the ServerSession one, may throw
     * checked exceptions.
     */
    WalletSession() throws Exception {
    }

    /** Runs the main looper until the condition holds (the server answers on its own threads). */
    static void idleUntil(BooleanSupplier condition) {
        ServerSession.await(condition);
        // After the condition holds, one more idle delivers any work that was posted back to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start the next screen and returns its intent. */
    static Intent nextStarted(Activity activity) {
        final Intent[] next = {null};
        // getNextStartedActivity hands out each intent only once, so the assignment inside the
        // condition keeps the first non-null intent for the return.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Presses the right ("ok") button of the AlertDialogHelper dialog on screen. */
    static void pressDialogRight() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_ok_btn).performClick();
        // Idling delivers the work that the click posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
