/*
 * Gives the pay-code screen its title and a launcher for a merchant, and holds the static refresh
 * flag that a change to the password-free setting sets.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 付款码: a plain screen with its title. */
public class PaycodeActivity extends PlainActivity {
    public PaycodeActivity() {
        super("付款码");
    }

    /** Set when the password-free setting changes. */
    public static boolean needRefresh;

    /**
     * merchantNo is stored under "merchantNo"; PlainActivity leaves it in the intent.
     */
    public static void startWithMerchant(Activity activity, String merchantNo) {
        activity.startActivity(new Intent(activity, PaycodeActivity.class).putExtra("merchantNo", merchantNo));
    }
}
