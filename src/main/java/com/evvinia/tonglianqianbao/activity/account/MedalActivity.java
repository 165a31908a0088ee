package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 我的勋章: a plain screen with its title. */
public class MedalActivity extends PlainActivity {
    public MedalActivity() {
        super("我的勋章");
    }

    public static void launch(Activity activity, boolean flag) {
        activity.startActivity(new Intent(activity, MedalActivity.class).putExtra("flag", flag));
    }
}
