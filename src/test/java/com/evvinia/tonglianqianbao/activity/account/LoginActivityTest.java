/*
 * Covers login. The first test runs the form's local checks, then a refusal from the server shown
 * in an alert, then a successful login that opens HomeActivity. The second test logs in with the
 * account number that AccountDetailActivity shows, follows the redirect to setting a pay password,
 * and checks that the Sxj entry sends the login password encrypted. login fills and submits the
 * form, and dialogMessage waits for the alert that carries a hint.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.RunApp;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.activity.more.SetPayPasswordActivity;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.util.CipherUtils;
import com.evvinia.tonglianqianbao.util.CodecUtils;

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
        // Both fields are written before the tap, so every call submits a complete form.
        login.findViewById(R.id.login_btn).performClick();
    }

    /** The message of the alert dialog (not the loading one) that shows up within the quiet time, or null. */
    static String dialogMessage() {
        // Polls for at most QUIET_MS; when no alert shows up in that time it returns normally, and
        // null is returned below.
        RunApp.runUntil(() -> alertHint() != null, RunApp.QUIET_MS);
        // alertHint is read again because the dialog may have closed after the wait.
        return alertHint() == null ? null : alertHint().getText().toString();
    }

    private static TextView alertHint() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when it is hidden, or when it has no toast_tv_hint
        // view, as with the loading dialog.
        return dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.toast_tv_hint);
    }

    @Test
    public void checksTheFieldsThenShowsTheServersRefusalOrOpensHome() {
        AlertDialogHelper.isShowing = false; // a fresh app process: no dialog left open by an earlier test
        // Registers the phone on the test server with the login password abc123 used below.
        WalletServer.start().bank.addUser("13822223333", "abc123", "123456");
        Activity login = RunApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));

        login(login, "", "abc123");
        assertEquals(login.getString(R.string.login_username_null_error), ShadowToast.getTextOfLatestToast());
        // A short number is refused as not a valid phone.
        login(login, "1382222", "abc123");
        assertEquals(login.getString(R.string.login_username_effective_phone_error), ShadowToast.getTextOfLatestToast());
        // This 16-character value is not a phone and contains a letter O, and it is refused with
        // the account-number error.
        login(login, "88000000001000O1", "abc123");
        assertEquals(login.getString(R.string.account_id_error_hint), ShadowToast.getTextOfLatestToast());
        login(login, "13822223333", "");
        assertEquals(login.getString(R.string.login_password_null_error), ShadowToast.getTextOfLatestToast());

        login(login, "13822223333", "wrong99");
        // A wrong password passes the local checks and is refused by the server in an alert.
        assertEquals("用户名或密码错误", dialogMessage());
        // Closing the alert before the next attempt keeps its dialog from being taken for a new
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_btn).performClick();

        login(login, "13822223333", "abc123");
        // A successful login opens HomeActivity and finishes the login screen.
        assertEquals(HomeActivity.class, RunApp.next().getClass());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logsInByTheAccountNumberThatAccountDetailShowsAndKeepsThePasswordForSxj() throws Exception {
        ServerSession session = new ServerSession("13822224444", null);
        session.user.faceVerified = true;
        Activity detail = RunApp.open(new Intent(RuntimeEnvironment.getApplication(), AccountDetailActivity.class));
        // The account number is read from the screen instead of written in, so login uses exactly
        // what the app displays.
        String accountNo = ((TextView) detail.findViewById(R.id.tv_real_account_number)).getText().toString();

        Activity login = RunApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login(login, accountNo, ServerSession.LOGIN_PWD);
        // without a pay password the user sets one first; its code goes to the user's phone
        Activity setPayPassword = RunApp.next();
        assertEquals(SetPayPasswordActivity.class, setPayPassword.getClass());
        setPayPassword.findViewById(R.id.btn_send_sms).performClick();
        // The SMS code reaching the server shows that the pay-password screen works for this
        // session.
        ServerSession.await(() -> session.server.bank.smsCode("13822224444") != null);

        Activity sxj = RunApp.open(new Intent(RuntimeEnvironment.getApplication(), SxjProductIntroduceActivity.class));
        sxj.findViewById(R.id.btn_into_sxj).performClick();
        // A one-element array lets the lambda store the intent it found.
        Intent[] web = new Intent[1];
        ServerSession.await(() -> (web[0] = shadowOf(sxj).getNextStartedActivity()) != null);
        assertEquals(MerchantWebActivity.class.getName(), web[0].getComponent().getClassName());
        // The expected value is built with the same cipher, key and encoding that the app is
        // expected to apply to the login password.
        String sent = CodecUtils.encodeToString(CipherUtils.encrypt(AppConstants.SXJ_CIPHER_KEY, ServerSession.LOGIN_PWD.getBytes()));
        assertEquals(sent, new JsonParams(web[0].getStringExtra("extJson")).getString("name"));
    }
}
