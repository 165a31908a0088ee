/*
 * Drives the pay-password screen under Robolectric against the session's server. A mismatched pair
 * of entries must start nothing. An SMS code is then requested, and the matching pair plus that
 * code is submitted. The test then waits until the server's user record holds the new password,
 * Home is started and the application's AppConfig marks the password as set. ServerSession.await
 * is used wherever a server reply must land before the next check.
 */
package com.evvinia.tonglianqianbao.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetPayPasswordActivityTest {

    /** Two different entries send nothing; the same six digits with the SMS code set the pay password, then home. */
    @Test
    public void setsThePayPasswordThenGoesHome() throws Exception {
        // The session is created before the activity so the screen's requests reach a server that
        // knows this phone number, whose bank later hands out the SMS code for it.
        ServerSession session = new ServerSession("13800000007", null);
        SetPayPasswordActivity activity = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_pay_pwd)).setText("135790");
        ((EditText) activity.findViewById(R.id.et_pay_pwd_again)).setText("135791");
        activity.findViewById(R.id.btn_set_pay_pwd).performClick();
        // Nothing was started: the differing entries stopped the submission before any request or
        // screen change.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_send_sms).performClick();
        // The loading dialog closes when the reply with the SMS serial has reached the screen.
        ServerSession.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) activity.findViewById(R.id.et_pay_pwd_again)).setText("135790");
        ((EditText) activity.findViewById(R.id.et_sms_code)).setText(session.server.bank.smsCode("13800000007"));
        activity.findViewById(R.id.btn_set_pay_pwd).performClick();
        // The server record is awaited first and the started intent separately, since navigation
        // only follows the reply.
        ServerSession.await(() -> "135790".equals(session.user.payPwd));
        ServerSession.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Besides the server record, the client's own AppConfig must also record that the password
        // now exists.
        assertTrue(((AipApplication) RuntimeEnvironment.getApplication()).appConfig.payPasswordSet);
    }
}
