/*
 * Gives the lock-record screen its title and a launcher that carries a flag and two codes.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 锁定记录: a plain screen with its title. */
public class BYBLockRecordActivity extends PlainActivity {
    public BYBLockRecordActivity() {
        super("锁定记录");
    }

    /**
     * flag is stored as a boolean, and JGBH and CPDM as strings under their own names;
     * PlainActivity reads none of them.
     */
    public static void launch(Activity activity, boolean flag, String JGBH, String CPDM) {
        activity.startActivity(new Intent(activity, BYBLockRecordActivity.class).putExtra("flag", flag)
                .putExtra("JGBH", JGBH).putExtra("CPDM", CPDM));
    }
}
