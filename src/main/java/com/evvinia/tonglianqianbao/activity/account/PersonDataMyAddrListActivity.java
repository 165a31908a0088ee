/*
 * Gives the delivery-address screen its title over PlainActivity's empty page.
 */
package com.evvinia.tonglianqianbao.activity.account;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 收货地址: a plain screen with its title. */
public class PersonDataMyAddrListActivity extends PlainActivity {
    public PersonDataMyAddrListActivity() {
        super("收货地址");
    }
}
