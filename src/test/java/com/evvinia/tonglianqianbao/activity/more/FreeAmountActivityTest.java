/*
 * Robolectric test of the password-free amount screen. It opens the screen with an encrypted pay
 * password in its extras, picks the second amount and confirms. It then waits for the screen to
 * close and checks that password-free payment and the amount are set both on the server user and
 * in the app config.
 */
package com.evvinia.tonglianqianbao.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeAmountActivityTest {

    /**
     * Encrypts the pay password with CipherUtil and passes the two results as the "key" and
     * "cipher" extras. The cipher is wrapped with the "_CKB2_" prefix and a suffix.
     */
    private FreeAmountActivity open(String payPassword) throws Exception {
        String[] v = CipherUtil.encryptPassword(payPassword, "0000000000000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeAmountActivity.class);
        intent.putExtra("key", v[0]);
        intent.putExtra("cipher", "_CKB2_" + v[1] + "_0000000000000000");
        return Robolectric.buildActivity(FreeAmountActivity.class, intent).setup().get();
    }

    /** The chosen amount is switched on at the server with the checked pay password, and in the app config. */
    @Test
    public void choosingAnAmountTurnsPasswordFreeOn() throws Exception {
        ServerSession session = new ServerSession("13800000001", "123456");
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();

        final FreeAmountActivity activity = open("123456");
        ((ListView) activity.findViewById(R.id.lv_free_amount)).performItemClick(null, 1, 1);
        activity.findViewById(R.id.btn_free_amount_confirm).performClick();
        // The confirmation goes to the server, so the test waits until the screen finishes before
        // reading the results.
        ServerSession.await(activity::isFinishing);
        assertTrue(session.user.freePwd);
        // The amount at list position 1 is stored as 50000.
        assertEquals(50000L, session.user.freeAmount);
        assertTrue(app.appConfig.passwordFree);
        assertEquals(50000L, app.appConfig.freeAmount);
    }
}
