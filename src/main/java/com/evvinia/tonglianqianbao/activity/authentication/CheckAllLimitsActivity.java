/*
 * Gives the all-limits screen its title over PlainActivity's empty page.
 */
package com.evvinia.tonglianqianbao.activity.authentication;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 全部限额: a plain screen with its title. */
public class CheckAllLimitsActivity extends PlainActivity {
    public CheckAllLimitsActivity() {
        super("全部限额");
    }
}
