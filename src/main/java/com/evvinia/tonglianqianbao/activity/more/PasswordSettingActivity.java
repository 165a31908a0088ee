/*
 * Shows a plain screen with a fixed title and no launch helper.
 */
package com.evvinia.tonglianqianbao.activity.more;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 密码设置: a plain screen with its title. */
public class PasswordSettingActivity extends PlainActivity {
    public PasswordSettingActivity() {
        super("密码设置");
    }
}
