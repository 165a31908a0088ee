/*
 * A screen driven by PlainActivity under the title 加油充值; start opens it and carries the caller's
 * param under the extra key "param", which this class never reads.
 */
package com.evvinia.tonglianqianbao.activity.quick;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 加油充值: a plain screen with its title. */
public class OilRechargeActivity extends PlainActivity {
    public OilRechargeActivity() {
        super("加油充值");
    }

    public static void start(Activity activity, String param) {
        activity.startActivity(new Intent(activity, OilRechargeActivity.class).putExtra("param", param));
    }
}
