/*
 * Gives the merchant-payment screen its title and a launcher that carries three strings.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.content.Context;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 商户付款: a plain screen with its title. */
public class QRmerchantActivity extends PlainActivity {
    public QRmerchantActivity() {
        super("商户付款");
    }

    /**
     * memberId, businessId and extra are stored under their own names as string extras.
     */
    public static void start(Context context, String memberId, String businessId, String extra) {
        context.startActivity(new Intent(context, QRmerchantActivity.class).putExtra("memberId", memberId)
                .putExtra("businessId", businessId).putExtra("extra", extra));
    }
}
