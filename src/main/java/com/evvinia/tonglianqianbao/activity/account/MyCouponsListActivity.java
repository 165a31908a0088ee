/*
 * Gives the my-coupons screen its title over PlainActivity's empty page, with a launcher that
 * takes a Context.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.content.Context;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 我的卡券: a plain screen with its title. */
public class MyCouponsListActivity extends PlainActivity {
    public MyCouponsListActivity() {
        super("我的卡券");
    }

    /**
     * Passes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCouponsListActivity.class));
    }
}
