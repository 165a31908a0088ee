/*
 * Gives the business-card screen its title over PlainActivity's empty page.
 */
package com.evvinia.tonglianqianbao.activity.account;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 我的名片: a plain screen with its title. */
public class QRCodeBusinessCardActivity extends PlainActivity {
    public QRCodeBusinessCardActivity() {
        super("我的名片");
    }
}
