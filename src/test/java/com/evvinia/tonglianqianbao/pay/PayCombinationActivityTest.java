package com.evvinia.tonglianqianbao.pay;

import static com.evvinia.tonglianqianbao.pay.WalletLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import walletserver.Bank;

@RunWith(RobolectricTestRunner.class)
public class PayCombinationActivityTest {

    @Test
    public void educationPaymentPaysWithTheChosenAccountAndShowsTheBonusResult() throws Exception {
        Bank.User user = WalletLogin.login("13800000021", "123456");
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        app.appConfig.passwordFree = user.freePwd = true; // quick pay: no password popup
        app.appConfig.freeAmount = user.freeAmount = 50000;
        user.balance = 50000;
        PayCombinationActivity.fromEducationPay = true;
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PayCombinationActivity.start(page, "2", WalletLogin.createOrder(20000), "09", "0901", 20000L, "S1", "O1", 1002);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        PayCombinationActivity pay = Robolectric.buildActivity(PayCombinationActivity.class, started).setup().get();
        ListView accounts = (ListView) pay.findViewById(R.id.lv_pay_accounts);
        await(() -> accounts.getAdapter().getCount() > 0);
        assertEquals("200.00元", ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());

        pay.findViewById(R.id.btn_pay).performClick();
        await(pay::isFinishing);
        Intent result = shadowOf(pay).getResultIntent();
        assertEquals("0000", result.getStringExtra("code"));
        assertEquals(20000L, result.getLongExtra("fee", 0));
        assertTrue(result.getStringExtra("msg").contains("\"SYSID\":\"S1\""));

        // the education payment's result screen: 200 points earned, scratch card, share
        Intent shown = shadowOf(pay).getNextStartedActivity();
        QrStateActivity state = Robolectric.buildActivity(QrStateActivity.class, shown).setup().get();
        assertEquals("支付结果", state.getTitleBar().getTitleView().getText().toString());
        assertEquals("支付成功", ((TextView) state.findViewById(R.id.tv_exce_result)).getText().toString());
        assertEquals("200.00元", ((TextView) state.findViewById(R.id.tv_pay_money)).getText().toString());
        assertEquals(View.VISIBLE, state.findViewById(R.id.ll_get_bonus_aft).getVisibility());
        state.findViewById(R.id.btn_start_gua).performClick();
        assertEquals(View.GONE, state.findViewById(R.id.btn_start_gua).getVisibility());
        state.findViewById(R.id.btn_share_friends).performClick();
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        state.findViewById(R.id.ibn_close).performClick();
        assertEquals(View.GONE, state.findViewById(R.id.ll_get_bonus_aft).getVisibility());
        PayCombinationActivity.fromEducationPay = false;
    }

    @Test
    public void scanPayResultShowsBonusAndRandomPoints() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QrStateActivity.launchWithBonuses(host, "10007", "3", "商户", 100L, 900L, true, "立减1元",
                "20250101093000", "钱包余额", 5L, true, 2L, 88L, false, 0L, 0L, false, 0L, 0L);
        QrStateActivity state = Robolectric.buildActivity(QrStateActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("银行处理中...", ((TextView) state.findViewById(R.id.tv_exce_result)).getText().toString());
        assertEquals("10.00元", ((TextView) state.findViewById(R.id.tv_order_money)).getText().toString());
        assertEquals("(手续费0.05元)", ((TextView) state.findViewById(R.id.tv_pay_user_fee)).getText().toString());
        assertEquals("2025-01-01 09:30:00", ((TextView) state.findViewById(R.id.tv_pay_time)).getText().toString());
        assertEquals("88", ((TextView) state.findViewById(R.id.tv_money)).getText().toString());
        assertTrue(SharedPrefUtil.getBoolean("educationBonusKey", false));
        ((Button) state.getTitleBar().getRightBtn()).performClick();
        assertTrue(state.isFinishing());
    }
}
