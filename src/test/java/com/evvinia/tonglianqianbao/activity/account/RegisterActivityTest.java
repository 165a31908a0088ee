/*
 * Walks through registration against a local WalletServer. The form's validation toasts are
 * checked first. Then a free phone is confirmed in a dialog, the SMS code that the server recorded
 * for it is typed in, and the next step must lead to SetPayPasswordActivity. Finally the same
 * phone logs in from LoginActivity and, still having no pay password, reaches that screen again.
 * RunApp drives the activities and the looper, and LoginActivityTest supplies the dialog and login
 * helpers.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.RunApp;
import com.evvinia.tonglianqianbao.activity.more.SetPayPasswordActivity;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import walletserver.Bank;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registersANewPhoneWithTheSmsCodeThenLogsInWithIt() {
        AlertDialogHelper.isShowing = false; // a fresh app process: no dialog left open by an earlier test
        Bank bank = WalletServer.start().bank;
        String phone = "13933334444";
        Activity register = RunApp.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        EditText password = (EditText) register.findViewById(R.id.register_tv_password);
        // With both fields empty, the button only shows the error4 toast.
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(register.getString(R.string.register_username_error4), ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.register_tv_username)).setText(phone);
        password.setText("abc");
        register.findViewById(R.id.register_btn).performClick();
        // With a phone filled in, the password "abc" is still rejected, now with the error3
        // message.
        assertEquals(register.getString(R.string.register_username_error3), ShadowToast.getTextOfLatestToast());

        // The phone is free: confirm it, the SMS code is sent and step 2 asks for it.
        password.setText("abc123");
        register.findViewById(R.id.register_btn).performClick();
        // A valid form first asks for confirmation in a dialog that quotes the phone number.
        assertEquals("我们将发送验证短信到这个号码：" + phone, LoginActivityTest.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_btn).performClick();
        // Waits until three things hold: the step-two panel is visible, its code field has focus,
        // and the server has made an SMS code for this phone. That last check lets the next line
        // read the code.
        RunApp.runUntil(() -> register.findViewById(R.id.register_002).getVisibility() == View.VISIBLE
                && register.findViewById(R.id.register_verification_et).hasFocus() && bank.smsCode(phone) != null, RunApp.QUIET_MS);
        ((EditText) register.findViewById(R.id.register_verification_et)).setText(bank.smsCode(phone));
        // Robolectric's getCurrentFocus() only reports what the test sets: the view that holds the focus.
        shadowOf(register).setCurrentFocus(register.getWindow().getDecorView().findFocus());
        // Submits step two with the server's code and the focus set above.
        register.findViewById(R.id.register_next_btn).performClick();

        // Registered and logged in without a pay password: the pay-code setting screen.
        assertEquals(SetPayPasswordActivity.class, RunApp.next().getClass());
        // Logs in to the new account through a fresh login screen, which must route the same way.
        Activity login = RunApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        LoginActivityTest.login(login, phone, "abc123");
        assertEquals(SetPayPasswordActivity.class, RunApp.next().getClass());
    }
}
