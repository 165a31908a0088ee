/*
 * Gives the settings screen its title over PlainActivity's empty page.
 */
package com.evvinia.tonglianqianbao.activity.account;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 设置: a plain screen with its title. */
public class CloudSettingActivity extends PlainActivity {
    public CloudSettingActivity() {
        super("设置");
    }
}
