/*
 * Shows a plain screen with a fixed title. start passes a string and a boolean under the keys
 * "param" and "flag"; this class reads neither of them.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 银行卡列表: a plain screen with its title. */
public class HLCSupportCardListActivity extends PlainActivity {
    public HLCSupportCardListActivity() {
        super("银行卡列表");
    }

    public static void start(Activity activity, String param, boolean flag) {
        activity.startActivity(new Intent(activity, HLCSupportCardListActivity.class).putExtra("param", param).putExtra("flag", flag));
    }
}
