/*
 * Shows a plain screen with a fixed title. start opens it with no extras, so the screen needs
 * nothing passed in.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 福利通: a plain screen with its title. */
public class XLBHomeActivity extends PlainActivity {
    public XLBHomeActivity() {
        super("福利通");
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, XLBHomeActivity.class));
    }
}
