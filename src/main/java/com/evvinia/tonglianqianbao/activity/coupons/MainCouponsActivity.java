/*
 * Gives the claim-coupons screen its title over PlainActivity's empty page.
 */
package com.evvinia.tonglianqianbao.activity.coupons;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 领取优惠券: a plain screen with its title. */
public class MainCouponsActivity extends PlainActivity {
    public MainCouponsActivity() {
        super("领取优惠券");
    }
}
