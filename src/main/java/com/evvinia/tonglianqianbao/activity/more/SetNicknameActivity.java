/*
 * Shows a plain screen with a fixed title and no launch helper.
 */
package com.evvinia.tonglianqianbao.activity.more;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 设置昵称: a plain screen with its title. */
public class SetNicknameActivity extends PlainActivity {
    public SetNicknameActivity() {
        super("设置昵称");
    }
}
