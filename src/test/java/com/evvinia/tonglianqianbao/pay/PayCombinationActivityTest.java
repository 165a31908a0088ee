/*
 * Covers PayCombinationActivity from its start method through to the QrStateActivity result
 * screen. open starts the pay screen for a result from a plain activity, using an order from
 * WalletLogin.createOrder, and builds the screen from the captured intent. The account and coupon
 * lists fill after a server round trip, so tests await adapter counts before clicking. Amounts are
 * in cents: 20000 shows as "200.00元". Password-free settings are set on both appConfig and the
 * server's user so that no password popup appears.
 */
package com.evvinia.tonglianqianbao.pay;

import static com.evvinia.tonglianqianbao.pay.WalletLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.evvinia.tonglianqianbao.common.password.IMEEditText;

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
        // The chained assignment keeps the client's config and the server's user record in
        // agreement.
        app.appConfig.passwordFree = user.freePwd = true; // quick pay: no password popup
        app.appConfig.freeAmount = user.freeAmount = 50000;
        user.balance = 50000;
        // This static flag makes this payment show the education result screen.
        PayCombinationActivity.fromEducationPay = true;
        PayCombinationActivity pay = open(20000);
        ListView accounts = (ListView) pay.findViewById(R.id.lv_pay_accounts);
        // The pay button needs the account list to be filled first.
        await(() -> accounts.getAdapter().getCount() > 0);
        assertEquals("200.00元", ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());

        pay.findViewById(R.id.btn_pay).performClick();
        await(pay::isFinishing);
        Intent result = shadowOf(pay).getResultIntent();
        assertEquals("0000", result.getStringExtra("code"));
        // The result's fee is the amount passed to open, 20000.
        assertEquals(20000L, result.getLongExtra("fee", 0));
        // msg carries the signed result JSON, whose SYSID is the "S1" passed by open.
        assertTrue(result.getStringExtra("msg").contains("\"SYSID\":\"S1\""));
        assertFalse(PayCombinationActivity.fromEducationPay); // used once: later payments show no education result

        // the education payment's result screen: 200 points earned, scratch card, share
        Intent shown = shadowOf(pay).getNextStartedActivity();
        QrStateActivity state = Robolectric.buildActivity(QrStateActivity.class, shown).setup().get();
        assertEquals("支付结果", state.getTitleBar().getTitleView().getText().toString());
        assertEquals("支付成功", ((TextView) state.findViewById(R.id.tv_exce_result)).getText().toString());
        assertEquals(app.appConfig.merchantId, ((TextView) state.findViewById(R.id.tv_merchant_name)).getText().toString());
        assertEquals("200.00元", ((TextView) state.findViewById(R.id.tv_pay_money)).getText().toString());
        assertEquals(View.VISIBLE, state.findViewById(R.id.ll_get_bonus_aft).getVisibility());
        state.findViewById(R.id.btn_start_gua).performClick();
        // The scratch button hides itself once pressed.
        assertEquals(View.GONE, state.findViewById(R.id.btn_start_gua).getVisibility());
        state.findViewById(R.id.btn_share_friends).performClick();
        // The share button opens a three-item choice dialog.
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        state.findViewById(R.id.ibn_close).performClick();
        // The close button hides the bonus panel.
        assertEquals(View.GONE, state.findViewById(R.id.ll_get_bonus_aft).getVisibility());
    }

    @Test
    public void paysFromTheChosenCardLessTheChosenCouponWhichIsThenUsedUp() throws Exception {
        Bank.User user = WalletLogin.login("13800000022", "123456");
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        app.appConfig.passwordFree = user.freePwd = true;
        app.appConfig.freeAmount = user.freeAmount = 50000;
        user.balance = 50000; // enough, yet the card is chosen
        Bank.Card card = WalletLogin.server.bank.addCard(user, "6222020000000001");
        PayCombinationActivity pay = open(20000);
        ListView accounts = (ListView) pay.findViewById(R.id.lv_pay_accounts), coupons = (ListView) pay.findViewById(R.id.lv_pay_coupons);
        // Two accounts (balance and card) and three coupon rows. Row 0 is a header, so coupon
        // position 1 is the first real coupon.
        await(() -> accounts.getAdapter().getCount() == 2 && coupons.getAdapter().getCount() == 3);
        View row = coupons.getAdapter().getView(1, null, coupons);
        assertEquals("新用户满10减2元", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2.00元", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());

        // Position 1 in the account list is the card, and position 1 in the coupon list is the
        // 2.00元 coupon.
        accounts.performItemClick(null, 1, 1); // the card
        coupons.performItemClick(null, 1, 1); // 2 yuan off
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying by card asks for an SMS code in a popup window.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null); // the card's SMS code
        IMEEditText code = (IMEEditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.moblie_verifvcode_002);
        // Entering the server's code is enough to submit; no further click is made.
        code.setText(WalletLogin.server.bank.smsCode("13800000022"));
        await(pay::isFinishing);
        // The card pays 20000 minus the 200-cent coupon, 19800, from its 500000 starting balance.
        // The wallet balance is untouched.
        assertEquals(500000 - 19800, card.balance);
        assertEquals(50000, user.balance);

        // A new 1000-cent order lists only the header and the remaining coupon, so the used coupon
        // is gone.
        ListView left = (ListView) open(1000).findViewById(R.id.lv_pay_coupons);
        await(() -> left.getAdapter().getCount() > 0);
        assertEquals(2, left.getAdapter().getCount()); // the header and the other coupon
    }

    private static PayCombinationActivity open(long amount) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the pay screen for a result with request code 1002, using sysid "S1", order "O1"
        // and the same amount for the order and the display.
        PayCombinationActivity.start(page, "2", WalletLogin.createOrder(amount), "09", "0901", amount, "S1", "O1", 1002);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PayCombinationActivity.class, started).setup().get();
    }

    @Test
    public void scanPayResultShowsBonusAndRandomPoints() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The positional arguments carry the status code, texts, amounts in cents, a compact time
        // string and three bonus groups. Here only the second group, with 88, is switched on.
        QrStateActivity.launchWithBonuses(host, "10007", "3", "商户", 100L, 900L, true, "立减1元",
                "20250101093000", "钱包余额", 5L, true, 2L, 88L, false, 0L, 0L, false, 0L, 0L);
        QrStateActivity state = Robolectric.buildActivity(QrStateActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("银行处理中...", ((TextView) state.findViewById(R.id.tv_exce_result)).getText().toString());
        assertEquals("10.00元", ((TextView) state.findViewById(R.id.tv_order_money)).getText().toString());
        // The 5-cent fee is shown as 0.05元, and the 14-digit time string is reformatted with
        // dashes, a space and colons.
        assertEquals("(手续费0.05元)", ((TextView) state.findViewById(R.id.tv_pay_user_fee)).getText().toString());
        assertEquals("2025-01-01 09:30:00", ((TextView) state.findViewById(R.id.tv_pay_time)).getText().toString());
        assertEquals("88", ((TextView) state.findViewById(R.id.tv_money)).getText().toString());
        // Showing this result sets the education bonus preference.
        assertTrue(SharedPrefUtil.getBoolean("educationBonusKey", false));
        ((Button) state.getTitleBar().getRightBtn()).performClick();
        assertTrue(state.isFinishing());
    }

    @Test
    public void scanPayResultShowsAnOrderBonusWithoutARandomOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the last bonus group is on, so the scratch award view shows its 66 and no random
        // bonus is added.
        QrStateActivity.launchWithBonuses(host, "10007", "1", "商户", 0L, 900L, false, "",
                "", "", 0L, false, 0L, 0L, false, 0L, 0L, true, 2L, 66L);
        QrStateActivity state = Robolectric.buildActivity(QrStateActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, state.findViewById(R.id.rl_guaguale_award).getVisibility());
        assertEquals("66", ((TextView) state.findViewById(R.id.tv_money)).getText().toString());
    }
}
