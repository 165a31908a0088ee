/*
 * Gives the add-bank-card screen its title over PlainActivity's empty page, along with a launcher
 * that opens it from any activity.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 添加银行卡: a plain screen with its title. */
public class AddCardActivity extends PlainActivity {
    public AddCardActivity() {
        super("添加银行卡");
    }

    /**
     * Passes no extras, so the opened screen shows only its title.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AddCardActivity.class));
    }
}
