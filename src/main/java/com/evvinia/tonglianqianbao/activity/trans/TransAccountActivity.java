/*
 * A screen whose behaviour all comes from PlainActivity, titled 转账; start opens it from the given
 * activity through an explicit intent with no extras.
 */
package com.evvinia.tonglianqianbao.activity.trans;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 转账: a plain screen with its title. */
public class TransAccountActivity extends PlainActivity {
    public TransAccountActivity() {
        super("转账");
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TransAccountActivity.class));
    }
}
