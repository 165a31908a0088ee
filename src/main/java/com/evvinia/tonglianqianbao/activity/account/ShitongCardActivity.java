/*
 * Gives the card screen its title and a launcher that packs the card's id, state, number, amount
 * and valid date.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 事通卡: a plain screen with its title. */
public class ShitongCardActivity extends PlainActivity {
    public ShitongCardActivity() {
        super("事通卡");
    }

    /**
     * id and validDate go through String.valueOf, so a null arrives as "null"; amount is stored as
     * a long.
     */
    public static void launch(Activity activity, Object id, String accountState, String accountNo, long amount, Object validDate) {
        activity.startActivity(new Intent(activity, ShitongCardActivity.class).putExtra("id", String.valueOf(id))
                .putExtra("accountState", accountState).putExtra("accountNo", accountNo).putExtra("amount", amount)
                .putExtra("validDate", String.valueOf(validDate)));
    }
}
