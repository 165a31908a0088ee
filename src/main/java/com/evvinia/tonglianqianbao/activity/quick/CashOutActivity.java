/*
 * A screen whose behaviour all comes from PlainActivity, given the title 提现; start opens it from
 * any activity with no extras.
 */
package com.evvinia.tonglianqianbao.activity.quick;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 提现: a plain screen with its title. */
public class CashOutActivity extends PlainActivity {
    public CashOutActivity() {
        super("提现");
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CashOutActivity.class));
    }
}
