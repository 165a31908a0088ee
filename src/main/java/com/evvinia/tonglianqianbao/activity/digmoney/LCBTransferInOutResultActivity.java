/*
 * Shows a plain screen with a fixed title; it has no start method here. backToCaller is
 * process-wide static state that stays set until some code resets it.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 理财宝转入结果: a plain screen with its title. */
public class LCBTransferInOutResultActivity extends PlainActivity {
    /** Set by a screen that sends the user to 理财宝 and wants the user back afterwards. */
    public static boolean backToCaller = false;

    public LCBTransferInOutResultActivity() {
        super("理财宝");
    }
}
