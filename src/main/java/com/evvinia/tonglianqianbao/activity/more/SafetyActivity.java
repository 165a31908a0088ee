/*
 * Shows a plain screen with a fixed title.
 */
package com.evvinia.tonglianqianbao.activity.more;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 安全中心: a plain screen with its title. */
public class SafetyActivity extends PlainActivity {
    public SafetyActivity() {
        super("安全中心");
    }
}
