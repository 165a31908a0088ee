/*
 * Gives the offer-detail screen its title and holds the static flag that is set once the pay
 * password is verified.
 */
package com.evvinia.tonglianqianbao.activity.coupons;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 优惠详情: a plain screen with its title. */
public class CoupHuiDetailActivity extends PlainActivity {
    public CoupHuiDetailActivity() {
        super("优惠详情");
    }

    /** Set after the pay password is verified for this page. */
    public static boolean needRefresh;
}
