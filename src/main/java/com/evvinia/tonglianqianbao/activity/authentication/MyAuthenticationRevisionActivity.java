/*
 * Gives the real-name authentication screen its title over PlainActivity's empty page, along with
 * a launcher.
 */
package com.evvinia.tonglianqianbao.activity.authentication;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 实名认证: a plain screen with its title. */
public class MyAuthenticationRevisionActivity extends PlainActivity {
    public MyAuthenticationRevisionActivity() {
        super("实名认证");
    }

    /**
     * Passes no extras.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MyAuthenticationRevisionActivity.class));
    }
}
