package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.RunApp;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Types into the login form and taps the login button. */
    static void login(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_tv_username)).setText(phone);
        ((EditText) login.findViewById(R.id.login_tv_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** The message of the alert dialog (not the loading one) that shows up within the quiet time, or null. */
    static String dialogMessage() {
        RunApp.runUntil(() -> alertHint() != null, RunApp.QUIET_MS);
        return alertHint() == null ? null : alertHint().getText().toString();
    }

    private static TextView alertHint() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.toast_tv_hint);
    }

    @Test
    public void checksTheFieldsThenShowsTheServersRefusalOrOpensHome() {
        AlertDialogHelper.isShowing = false; // a fresh app process: no dialog left open by an earlier test
        WalletServer.start().bank.addUser("13822223333", "abc123", "123456");
        Activity login = RunApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));

        login(login, "", "abc123");
        assertEquals(login.getString(R.string.login_username_null_error), ShadowToast.getTextOfLatestToast());
        login(login, "1382222", "abc123");
        assertEquals(login.getString(R.string.login_username_effective_phone_error), ShadowToast.getTextOfLatestToast());
        login(login, "13822223333", "");
        assertEquals(login.getString(R.string.login_password_null_error), ShadowToast.getTextOfLatestToast());

        login(login, "13822223333", "wrong99");
        assertEquals("用户名或密码错误", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_btn).performClick();

        login(login, "13822223333", "abc123");
        assertEquals(HomeActivity.class, RunApp.next().getClass());
        assertTrue(login.isFinishing());
    }
}
