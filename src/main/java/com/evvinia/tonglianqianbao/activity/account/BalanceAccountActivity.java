/*
 * Gives the wallet-balance screen its title and a launcher that packs the account state, amount
 * and year limit into the intent.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 钱包余额: a plain screen with its title. */
public class BalanceAccountActivity extends PlainActivity {
    public BalanceAccountActivity() {
        super("钱包余额");
    }

    /**
     * accountState and yearLimit go through String.valueOf, so a null arrives as the text "null";
     * amount is stored as a long extra.
     */
    public static void launch(Activity activity, Object accountState, long amount, Object yearLimit) {
        activity.startActivity(new Intent(activity, BalanceAccountActivity.class).putExtra("accountState", String.valueOf(accountState))
                .putExtra("amount", amount).putExtra("yearLimit", String.valueOf(yearLimit)));
    }
}
