/*
 * Gives the pay-code screen its title over PlainActivity's empty page, along with a launcher.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 付款码: a plain screen with its title. */
public class TlPaycodeActivity extends PlainActivity {
    public TlPaycodeActivity() {
        super("付款码");
    }

    /**
     * Passes no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TlPaycodeActivity.class));
    }
}
