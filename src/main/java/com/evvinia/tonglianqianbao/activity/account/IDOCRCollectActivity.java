/*
 * Gives the ID-registration screen its title and a launcher that carries a boolean flag.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 身份证登记: a plain screen with its title, opened when face recognition cannot be retried. */
public class IDOCRCollectActivity extends PlainActivity {
    public IDOCRCollectActivity() {
        super("身份证登记");
    }

    /**
     * flag is stored as a boolean extra under "flag"; PlainActivity does not read it.
     */
    public static void start(Activity activity, boolean flag) {
        activity.startActivity(new Intent(activity, IDOCRCollectActivity.class).putExtra("flag", flag));
    }
}
