/*
 * Gives the more-services screen its title over PlainActivity's empty page, along with a launcher.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 更多服务: a plain screen with its title. */
public class HuiLiftSecondActivity extends PlainActivity {
    public HuiLiftSecondActivity() {
        super("更多服务");
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HuiLiftSecondActivity.class));
    }
}
