/*
 * Shows a plain screen with a fixed title. start passes two strings under the keys "LCJG" and
 * "type"; this class reads neither.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 交易明细: a plain screen with its title. */
public class LCBTransListActivity extends PlainActivity {
    public LCBTransListActivity() {
        super("交易明细");
    }

    public static void start(Activity activity, String lcjg, String type) {
        activity.startActivity(new Intent(activity, LCBTransListActivity.class).putExtra("LCJG", lcjg).putExtra("type", type));
    }
}
