/*
 * A screen whose behaviour all comes from PlainActivity, titled 充值; start opens it from the given
 * activity through an explicit intent with no extras.
 */
package com.evvinia.tonglianqianbao.activity.quick;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 充值: a plain screen with its title. */
public class RechargeActivity extends PlainActivity {
    public RechargeActivity() {
        super("充值");
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeActivity.class));
    }
}
