/*
 * Shows a plain screen with a fixed title, opened through launch, which carries a direction flag,
 * three identifying strings and a recharge flag as extras.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 理财宝转入转出: a plain screen with its title. */
public class LCBTransferInOutActivity extends PlainActivity {
    public LCBTransferInOutActivity() {
        super("理财宝");
    }

    /**
     * The extras go under the same names as the parameters, e.g. isTransferIn true is put as
     * "isTransferIn"; this class reads none of them.
     */
    public static void launch(Activity activity, boolean isTransferIn, String JGBH, String SHBH, String CPDM, boolean isRecharged) {
        activity.startActivity(new Intent(activity, LCBTransferInOutActivity.class).putExtra("isTransferIn", isTransferIn)
                .putExtra("JGBH", JGBH).putExtra("SHBH", SHBH).putExtra("CPDM", CPDM).putExtra("isRecharged", isRecharged));
    }
}
