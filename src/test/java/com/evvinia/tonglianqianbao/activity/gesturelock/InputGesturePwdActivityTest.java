/*
 * Robolectric test of the gesture unlock screen. The test starts an in-process WalletServer, adds
 * a user, saves a login and a gesture password to the preferences, and then draws patterns on the
 * lock view. It checks that a wrong pattern shows the attempts left, and that the count survives
 * reopening the screen. It also checks that the saved pattern opens HomeActivity and that five
 * wrong patterns send the user to LoginActivity.
 */
package com.evvinia.tonglianqianbao.activity.gesturelock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.RunApp;
import com.evvinia.tonglianqianbao.activity.account.LoginActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.constant.AppConfig;
import com.evvinia.tonglianqianbao.util.DigestUtils;
import com.evvinia.tonglianqianbao.util.HexUtils;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import walletserver.Bank;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class InputGesturePwdActivityTest {

    /** Drags through the given points of the lock laid out at 300x300 (point centres 50, 150, 250). */
    private static void draw(Activity screen, int... points) {
        // Lays the view out at 300x300. Point p lies in column p % 3 and row p / 3, so point 5 is
        // drawn at (250, 150).
        LocusPassWordView view = (LocusPassWordView) screen.findViewById(R.id.mLocusPassWordView);
        view.layout(0, 0, 300, 300);
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, 50 + 100 * (points[i] % 3), 50 + 100 * (points[i] / 3), 0));
        }
        // Lifting the finger ends the pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(0, points.length, MotionEvent.ACTION_UP, 0, 0, 0));
        // The condition is never true, so this runs until the 600 limit, letting the view's
        // delayed handling after the gesture finish.
        RunApp.runUntil(() -> false, 600);
    }

    @Test
    public void unlocksWithTheSavedPatternAndSendsToLoginAfterFiveWrongOnes() {
        Bank bank = WalletServer.start().bank;
        String phone = "13744445555";
        Bank.User user = bank.addUser(phone, "abc123", "123456");
        // A saved session of a former run: in the preferences, not yet in memory.
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        JsonParams login = new JsonParams();
        login.put("YHBH", user.no);
        login.put("SJHM", phone);
        app.appConfig.saveLoginInfo(true, login);
        // A fresh AppConfig drops the login saved just above from memory, so the screen has to
        // read it back from the preferences.
        app.appConfig = new AppConfig();
        JsonParams gesture = new JsonParams();
        gesture.put("phone", phone);
        // The stored password is the hex digest of the phone number, the pattern digits "01258"
        // and a fixed suffix, so only the pattern 0-1-2-5-8 matches.
        gesture.put("password", HexUtils.toHex(DigestUtils.digest((phone + "01258" + "examplepay").getBytes())));
        gesture.put("enable", true);
        // No failed attempts yet, so the first wrong pattern leaves 4 tries.
        gesture.put("error_num", 0);
        SharedPrefUtil.put("username", phone);
        SharedPrefUtil.put("gesturePwd" + phone, gesture.toString());

        Activity lock = RunApp.open(new Intent(app, InputGesturePwdActivity.class));
        draw(lock, 3, 4, 5, 8);
        assertEquals("密码绘制错误,还可以绘制4次", ((TextView) lock.findViewById(R.id.inputgesture_setpwdtitip)).getText().toString());
        lock = RunApp.open(new Intent(app, InputGesturePwdActivity.class)); // leaving and coming back keeps the count
        draw(lock, 3, 4, 5, 8);
        assertEquals("密码绘制错误,还可以绘制3次", ((TextView) lock.findViewById(R.id.inputgesture_setpwdtitip)).getText().toString());
        draw(lock, 0, 2, 5, 8);                 // 1 lies between 0 and 2: "01258"
        assertEquals(HomeActivity.class, RunApp.next().getClass());

        lock = RunApp.open(new Intent(app, InputGesturePwdActivity.class));
        for (int i = 0; i < 5; i++) {
            draw(lock, 6, 7, 8, 5);
        }
        assertEquals(LoginActivity.class, RunApp.next().getClass());
    }
}
