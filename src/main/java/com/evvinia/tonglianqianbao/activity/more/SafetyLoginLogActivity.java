/*
 * Shows a plain screen with a fixed title and no launch helper.
 */
package com.evvinia.tonglianqianbao.activity.more;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 安全登录管理: a plain screen with its title. */
public class SafetyLoginLogActivity extends PlainActivity {
    public SafetyLoginLogActivity() {
        super("安全登录管理");
    }
}
