/*
 * Shows a plain screen with a fixed title and no launch helper.
 */
package com.evvinia.tonglianqianbao.activity.more;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 重置登录密码: a plain screen with its title. */
public class RestPasswordActivity extends PlainActivity {
    public RestPasswordActivity() {
        super("重置登录密码");
    }
}
