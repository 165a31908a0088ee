/*
 * Shows a plain screen with a fixed title, opened through launch, which carries a card object and
 * three identifying strings as extras.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;
import com.evvinia.tonglianqianbao.adapter.bean.LastBindBankCardInfoVo;

/** 开通理财宝: a plain screen with its title. */
public class LCBBindCardActivity extends PlainActivity {
    public LCBBindCardActivity() {
        super("开通理财宝");
    }

    /**
     * The card object and the three strings go under keys named like the parameters, so readers
     * must use "card", "LCJG", "LCSH" and "CPDM".
     */
    public static void launch(Activity activity, LastBindBankCardInfoVo card, String LCJG, String LCSH, String CPDM) {
        activity.startActivity(new Intent(activity, LCBBindCardActivity.class).putExtra("card", card)
                .putExtra("LCJG", LCJG).putExtra("LCSH", LCSH).putExtra("CPDM", CPDM));
    }
}
