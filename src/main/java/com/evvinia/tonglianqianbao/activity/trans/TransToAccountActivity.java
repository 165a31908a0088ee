/*
 * A PlainActivity titled 转账到账户, with no launcher method of its own.
 */
package com.evvinia.tonglianqianbao.activity.trans;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 转账到账户: a plain screen with its title. */
public class TransToAccountActivity extends PlainActivity {
    public TransToAccountActivity() {
        super("转账到账户");
    }
}
