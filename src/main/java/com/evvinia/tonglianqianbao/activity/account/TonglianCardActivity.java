/*
 * Gives the card screen its title over PlainActivity's empty page, along with a launcher.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 通联卡: a plain screen with its title. */
public class TonglianCardActivity extends PlainActivity {
    public TonglianCardActivity() {
        super("通联卡");
    }

    /**
     * Passes no extras.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TonglianCardActivity.class));
    }
}
