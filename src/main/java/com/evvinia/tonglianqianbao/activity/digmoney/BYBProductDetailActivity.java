/*
 * Gives the product-detail screen its title and a launcher that carries five product strings.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 半月宝: a plain screen with its title. */
public class BYBProductDetailActivity extends PlainActivity {
    public BYBProductDetailActivity() {
        super("半月宝");
    }

    /**
     * The lower-case parameters are stored under the upper-case keys CPMC, CPDM, CPLX, LCJG and
     * LCSH.
     */
    public static void start(Activity activity, String cpmc, String cpdm, String cplx, String lcjg, String lcsh) {
        activity.startActivity(new Intent(activity, BYBProductDetailActivity.class).putExtra("CPMC", cpmc)
                .putExtra("CPDM", cpdm).putExtra("CPLX", cplx).putExtra("LCJG", lcjg).putExtra("LCSH", lcsh));
    }
}
