/*
 * Follows the launcher's routing through saved state. A fresh install goes to the guide, whose
 * login button leads to LoginActivity and stores the "isGuidePageView" flag. With the guide seen
 * and no saved login, the launcher goes to Login. A saved login leads to InputGesturePwdActivity
 * when "gestures" and the phone's gesture record are on, else to HomeActivity. Each step only adds
 * preferences on top of the last, so the steps must run in this order.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.RunApp;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.activity.gesturelock.InputGesturePwdActivity;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import walletserver.Bank;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    /** The screen that the launcher activity leads to. */
    private static Activity afterStart() {
        // Starts the launcher activity and returns whatever it starts next.
        RunApp.launch();
        return RunApp.next();
    }

    @Test
    public void routesToGuideThenLoginThenGestureLockOrHomeForASavedSession() {
        Bank bank = WalletServer.start().bank;
        // A fresh install shows the guide; its login button on the last page marks it seen.
        Activity guide = afterStart();
        assertEquals(GuidePageActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Jumps to page index 3 without scrolling, so the last page is in place before its button
        // is looked for.
        pager.setCurrentItem(3, false);
        // Only the page whose ll_down_over panel is visible gets its login button pressed, so the
        // search does not depend on which child holds that page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.ll_down_over).getVisibility() == View.VISIBLE) {
                pager.getChildAt(i).findViewById(R.id.btn_login).performClick();
            }
        }
        assertEquals(LoginActivity.class, RunApp.next().getClass());
        assertTrue(SharedPrefUtil.getBoolean("isGuidePageView", false));

        // Guide seen, no saved login: Login.
        assertEquals(LoginActivity.class, afterStart().getClass());

        // A saved session is reported to the server, then the gesture lock if it is on, else Home.
        String phone = "13811112222";
        // A server user whose number becomes YHBH in the saved login below, next to the phone as
        // SJHM.
        Bank.User user = bank.addUser(phone, "abc123", "123456");
        JsonParams login = new JsonParams();
        login.put("YHBH", user.no);
        login.put("SJHM", phone);
        ((AipApplication) RuntimeEnvironment.getApplication()).appConfig.saveLoginInfo(true, login);
        SharedPrefUtil.put("username", phone);
        // A gesture record for this phone with enable true. Together with "gestures" true it sends
        // the launcher to the lock screen.
        SharedPrefUtil.put("gesturePwd" + phone, "{\"phone\":\"" + phone + "\",\"password\":\"x\",\"enable\":true}");
        SharedPrefUtil.put("gestures", true);
        assertEquals(InputGesturePwdActivity.class, afterStart().getClass());
        // With the same record but the global switch off, the launcher goes to Home.
        SharedPrefUtil.put("gestures", false);
        assertEquals(HomeActivity.class, afterStart().getClass());
    }
}
