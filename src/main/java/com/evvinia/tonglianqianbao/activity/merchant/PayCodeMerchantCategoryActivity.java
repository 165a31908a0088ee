/*
 * Shows a plain screen with a fixed title. Two static flags carry how it was opened; they persist
 * across openings until a caller sets them again.
 */
package com.evvinia.tonglianqianbao.activity.merchant;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 商户分类: a plain screen with its title. */
public class PayCodeMerchantCategoryActivity extends PlainActivity {
    public PayCodeMerchantCategoryActivity() {
        super("商户分类");
    }

    /** Set before opening when the city is known. */
    public static boolean cityLocated;
    /** Set before opening from the pay-code settings. */
    public static boolean fromSetting;
}
