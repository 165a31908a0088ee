/*
 * Shows a plain screen with a fixed title. start puts its three strings under the upper-case keys
 * "LCJG", "LCSH" and "CPDM", whatever the parameter names.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 理财宝: a plain screen with its title. */
public class LCBFinanceInfoActivity extends PlainActivity {
    public LCBFinanceInfoActivity() {
        super("理财宝");
    }

    public static void start(Activity activity, String lcjg, String lcsh, String cpdm) {
        activity.startActivity(new Intent(activity, LCBFinanceInfoActivity.class).putExtra("LCJG", lcjg)
                .putExtra("LCSH", lcsh).putExtra("CPDM", cpdm));
    }
}
