/*
 * Gives the reset-pay-password screen its title and a launcher that forwards a whole bundle of
 * extras.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 重置支付密码: a plain screen with its title. */
public class ResettingBySafetyVerificationActivity extends PlainActivity {
    public ResettingBySafetyVerificationActivity() {
        super("重置支付密码");
    }

    /**
     * Every entry of extras is copied into the intent; PlainActivity reads none of them.
     */
    public static void start(Activity activity, Bundle extras) {
        activity.startActivity(new Intent(activity, ResettingBySafetyVerificationActivity.class).putExtras(extras));
    }
}
