/*
 * Shows a plain screen with a fixed title. start copies every entry of the given Bundle into the
 * Intent, so callers choose the keys.
 */
package com.evvinia.tonglianqianbao.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 重置支付密码: a plain screen with its title. */
public class ResettingBySecuritySmsActivity extends PlainActivity {
    public ResettingBySecuritySmsActivity() {
        super("重置支付密码");
    }

    public static void start(Activity activity, Bundle extras) {
        activity.startActivity(new Intent(activity, ResettingBySecuritySmsActivity.class).putExtras(extras));
    }
}
