/*
 * Shows a plain screen with a fixed title and no launch helper.
 */
package com.evvinia.tonglianqianbao.activity.merchant;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 付款商户: a plain screen with its title. */
public class PayCodeMerchantActivity extends PlainActivity {
    public PayCodeMerchantActivity() {
        super("付款商户");
    }
}
