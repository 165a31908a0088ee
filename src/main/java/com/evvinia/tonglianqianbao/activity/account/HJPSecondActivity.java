/*
 * Gives the 品值购 screen its title and a launcher that carries a category string.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 品值购: a plain screen with its title. */
public class HJPSecondActivity extends PlainActivity {
    public HJPSecondActivity() {
        super("品值购");
    }

    /**
     * category is stored under the "category" key; PlainActivity leaves it in the intent.
     */
    public static void start(Activity activity, String category) {
        activity.startActivity(new Intent(activity, HJPSecondActivity.class).putExtra("category", category));
    }
}
