/*
 * Robolectric tests for the wealth-management screens, run against an in-process walletserver Bank
 * that the tests log into through WalletLogin. Each test sets the server-side user's holdings,
 * balance or risk data, drives the screens through their views, and then checks both the text on
 * screen and the holdings the server recorded. Server answers arrive on other threads, so every
 * wait goes through idleUntil, which keeps running the main looper until a condition holds or 10 s
 * pass. The hint and pressOk helpers read and confirm the newest AlertDialogHelper dialog, popup
 * and type fill in the pay-password popup, and nextStarted waits for and consumes the next started
 * activity. setUp resets static flags so that one test cannot leak state into the next.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bocsoft.ofa.activity.BaseActivity;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.AddCardActivity;
import com.evvinia.tonglianqianbao.activity.account.BillCountActivity;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.chart.LineChart;
import com.evvinia.tonglianqianbao.common.password.IMEEditText;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshListView;
import com.evvinia.tonglianqianbao.pay.WalletLogin;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import walletserver.Bank;

@RunWith(RobolectricTestRunner.class)
public class FinanceScreensTest {
    /**
     * A plain activity used only as the caller for the screens' start and launch helpers; the
     * intent it records is then built into the real screen.
     */
    private BaseActivity host;
    /**
     * The server's own record of the logged-in user; tests change it directly and read it back to
     * see what a transfer did.
     */
    private Bank.User user;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        user = WalletLogin.login("13800000111", "123456");
        // Amounts are in fen: 1000000 is 10000.00 yuan. The later checks expect this wallet
        // balance to stay the same, because the products are paid from and redeemed to 理财宝.
        user.balance = 1000000;
        // Cleared here so that a later needRefresh == true proves the flow under test set it.
        XLBMyFinanceActivity.needRefresh = false;
        AlertDialogHelper.isShowing = false; // static: a dialog left open by an earlier test would block every alert

    }

    @Test
    public void transferInOpensTheAccountPaysWithThePasswordPollsAndShowsTheResult() {
        // 50000 fen in 理财宝 shows as "可用余额500.00元".
        user.holdings.put("LCB0001", 50000L);
        BYBTransferInOutActivity byb = byb(true).get();
        idleUntil(() -> "可用余额500.00元".equals(text(byb, R.id.tv_payment_remain_amount)));
        assertEquals("转入", byb.getTitleBar().getTitleView().getText().toString());
        assertEquals("确认转入", text(byb, R.id.btn_transfer_inout));
        assertEquals(View.VISIBLE, byb.findViewById(R.id.ll_checkbox).getVisibility()); // 半月宝 not opened yet
        ((EditText) byb.findViewById(R.id.etv_transfer_money_amount)).setText("200");
        // The confirm button stays disabled until the agreement checkbox is ticked, even with an
        // amount entered.
        assertFalse(byb.findViewById(R.id.btn_transfer_inout).isEnabled());
        byb.findViewById(R.id.cb_byb_agreement).performClick();
        assertTrue(byb.findViewById(R.id.btn_transfer_inout).isEnabled());

        byb.findViewById(R.id.btn_transfer_inout).performClick();
        // Confirming opens the pay-password popup once the server checks finish.
        idleUntil(() -> popup() != null);
        type(popup(), "123456");
        Intent result = nextStarted(byb); // after the order-status query
        assertEquals(XLBTransferInOutResultActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra("isTransferOut", true));
        // The entered 200 yuan is sent as 20000 fen.
        assertEquals("20000", result.getStringExtra("DDJE"));
        // 20000 fen moves from 理财宝 (50000 to 30000) into 半月宝.
        assertEquals(Long.valueOf(20000), user.holdings.get("BYB0001"));
        assertEquals(Long.valueOf(30000), user.holdings.get("LCB0001")); // paid by 理财宝, not the wallet
        assertEquals(1000000, user.balance);
        assertTrue(XLBMyFinanceActivity.needRefresh);
        XLBTransferInOutResultActivity page = Robolectric.buildActivity(XLBTransferInOutResultActivity.class, result).setup().get();
        assertEquals(LocalDate.now().toString(), text(page, R.id.tv_stage_01_time)); // the order's time (SLSJ) is read
    }

    @Test
    public void amountChecksOpenOrRechargeTheLcbThenTransferWithTheStoredPassword() {
        // 半月宝 is held but 理财宝 has no entry, so the balance label reads "暂未开通".
        user.holdings.put("BYB0001", 0L);
        ActivityController<BYBTransferInOutActivity> controller = byb(true);
        BYBTransferInOutActivity byb = controller.get();
        idleUntil(() -> "暂未开通".equals(text(byb, R.id.tv_payment_remain_amount)));
        // Each pair is an entered amount and the alert it must raise. The minimum is 100.00 yuan
        // in steps of 1.00, so 50 fails the minimum and 100.5 fails the step. 100 passes both
        // checks but is stopped because 理财宝 is not open.
        String[][] checks = {{"", "请输入金额"}, {"0", "请输入正确的金额"}, {"50", "起购金额100.00元"},
                {"100.5", "起购金额100.00元,1.00元递增"}, {"100", "本产品仅支持理财宝余额支付，请先开通理财宝并充值"}};
        for (String[] check : checks) {
            ((EditText) byb.findViewById(R.id.etv_transfer_money_amount)).setText(check[0]);
            byb.findViewById(R.id.btn_transfer_inout).performClick();
            idleUntil(() -> check[1].equals(hint()));
            pressOk(); // the last one is 去开通: no card bound yet, so the add-card page
        }
        assertEquals(AddCardActivity.class.getName(), nextStarted(byb).getComponent().getClassName());

        user.holdings.put("LCB0001", 0L); // 理财宝 opened meanwhile; the balance is re-read on return
        // Pausing and resuming makes the screen query the 理财宝 balance again.
        controller.pause().resume();
        idleUntil(() -> "可用余额0.00元".equals(text(byb, R.id.tv_payment_remain_amount)));
        byb.findViewById(R.id.btn_transfer_inout).performClick();
        idleUntil(() -> "本产品仅支持理财宝余额支付，请先为理财宝充值足够金额".equals(hint()));
        pressOk(); // 立即充值
        idleUntil(() -> popup() != null);
        PopupWindow pwd = popup();
        type(pwd, "123456");
        // Entering the password runs the recharge, after which 理财宝 reads 100.00 yuan.
        idleUntil(() -> "可用余额100.00元".equals(text(byb, R.id.tv_payment_remain_amount)));

        byb.findViewById(R.id.btn_transfer_inout).performClick(); // no second password dialog
        assertEquals(XLBTransferInOutResultActivity.class.getName(), nextStarted(byb).getComponent().getClassName());
        // The latest popup is still the recharge popup, so the transfer reused the stored password
        // without asking again.
        assertSame(pwd, popup());
        // The 100 yuan transfer is held as 10000 fen.
        assertEquals(Long.valueOf(10000), user.holdings.get("BYB0001"));
    }

    @Test
    public void rechargeWaitsForTheLcbProduct() throws Exception {
        // The catalogue field is private, so reflection is used to edit the product list the
        // server offers.
        Field catalogue = Bank.class.getDeclaredField("catalogue");
        catalogue.setAccessible(true);
        ((JsonObject) catalogue.get(WalletLogin.server.bank)).getAsJsonArray("financeProducts").remove(0); // no 理财宝 offered
        BYBTransferInOutActivity byb = byb(true).get();
        idleUntil(() -> "查询理财宝信息为空".equals(hint()));
        pressOk();
        byb.findViewById(R.id.btn_payment_recharge).performClick();
        // Idle once to run any pending click work; no screen may start, because the recharge has
        // no product to act on.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(byb).getNextStartedActivity());
    }

    @Test
    public void transferOutFillsTheTransferableAmountRedeemsAndOpensAgreements() {
        // 30000 fen becomes the transferable amount "300.00".
        user.holdings.put("BYB0001", 30000L);
        BYBTransferInOutActivity byb = byb(false).get();
        idleUntil(() -> text(byb, R.id.tv_kzc_amount).contains("300.00"));
        assertEquals("转出", byb.getTitleBar().getTitleView().getText().toString());
        assertEquals("确认转出", text(byb, R.id.btn_transfer_inout));
        assertEquals(View.GONE, byb.findViewById(R.id.btn_payment_recharge).getVisibility());
        assertEquals(View.VISIBLE, byb.findViewById(R.id.ll_redeem_hint).getVisibility());

        byb.findViewById(R.id.tv_service_agreement_01).performClick();
        assertEquals(AgreementH5Activity.class.getName(), nextStarted(byb).getComponent().getClassName());
        ((EditText) byb.findViewById(R.id.etv_transfer_money_amount)).setText("300.01");
        byb.findViewById(R.id.btn_transfer_inout).performClick();
        idleUntil(() -> "请输入正确的金额".equals(hint()));
        pressOk();
        // The "transfer all" control copies the full transferable amount into the amount field.
        byb.findViewById(R.id.tv_total_out).performClick();
        assertEquals("300.00", text(byb, R.id.etv_transfer_money_amount));
        byb.findViewById(R.id.btn_transfer_inout).performClick();
        idleUntil(() -> popup() != null);
        type(popup(), "123456");
        Intent result = nextStarted(byb); // straight to the result page
        assertTrue(result.getBooleanExtra("isTransferOut", false));
        assertEquals(Long.valueOf(0), user.holdings.get("BYB0001"));
        // The redeemed 30000 fen lands in 理财宝, which held nothing before.
        assertEquals(Long.valueOf(30000), user.holdings.get("LCB0001")); // redeemed to 理财宝
        assertEquals(1000000, user.balance);
    }

    @Test
    public void myFinanceShowsTotalsRowsAndGradeHidesAmountsAndRoutesRows() {
        user.holdings.put("LCB0001", 5000L);
        user.holdings.put("BYB0001", 20000L);
        user.balance = 1000;
        // Risk type "3" and expiry "20991231" are expected to show as "稳健型\n有效期至2099-12-31" in the
        // first row.
        user.riskType = "3";
        user.riskExpiry = "20991231";
        ActivityController<XLBMyFinanceActivity> controller = Robolectric.buildActivity(XLBMyFinanceActivity.class).setup();
        XLBMyFinanceActivity fin = controller.get();
        ListView list = fin.findViewById(R.id.lv_my_finance);
        // The three rows are the risk grade, then one row per held product.
        idleUntil(() -> list.getAdapter().getCount() == 3 && "稳健型\n有效期至2099-12-31".equals(row(list, 0).getRiskGrade()));
        // 5000 + 20000 + 1000 fen of holdings and balance make 26000 fen, shown as "260.00".
        assertEquals("260.00", text(fin, R.id.tv_total_asset));
        assertEquals("5000", row(list, 1).getAmount());

        fin.findViewById(R.id.iv_eye).performClick();
        assertEquals("****", text(fin, R.id.tv_total_asset));
        assertTrue(row(list, 2).isMoneyHide());
        // The row object is captured so the wait below can tell when the reload has replaced the
        // adapter's items.
        Object before = row(list, 2);
        XLBMyFinanceActivity.needRefresh = true; // a reload while hidden keeps the amounts hidden
        controller.pause().resume();
        idleUntil(() -> list.getAdapter().getCount() == 3 && row(list, 2) != before);
        assertEquals("****", text(fin, R.id.tv_total_asset));
        assertTrue(row(list, 2).isMoneyHide());
        fin.findViewById(R.id.iv_eye).performClick();
        assertEquals("260.00", text(fin, R.id.tv_total_asset));
        assertFalse(row(list, 2).isMoneyHide());

        // Row i must open targets[i]: the risk-grade row opens an agreement page, and the two
        // product rows open their own screens.
        Class<?>[] targets = {AgreementH5Activity.class, LCBFinanceInfoActivity.class, MyFlexibleFinanceActivity.class};
        for (int i = 0; i < targets.length; i++) {
            list.performItemClick(null, i, i);
            assertEquals(targets[i].getName(), nextStarted(fin).getComponent().getClassName());
        }
        fin.getTitleBar().getRightBtn().performClick(); // 交易明细
        assertEquals(BillCountActivity.class.getName(), nextStarted(fin).getComponent().getClassName());
    }

    @Test
    public void productInfoDrawsRateAndIncomeChartsWithThePointHint() {
        // The amounts are in fen: "123456" shows as 1234.56 and "789" as 7.89. Each JSON list has
        // one point per SYRQ date, giving 万份收益 (JZFE) and the seven-day rate (SYL).
        XLBProductInfoActivity.start(host, "", "理财宝", "123456", "789",
                "{\"WFSY\":[{\"SYRQ\":\"20240101\",\"JZFE\":12345},{\"SYRQ\":\"20240102\",\"JZFE\":23456}],"
                        + "\"QTSYL\":[{\"SYRQ\":\"20240101\",\"SYL\":0.03215},{\"SYRQ\":\"20240102\",\"SYL\":0.041}]}");
        XLBProductInfoActivity info = Robolectric.buildActivity(XLBProductInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("1234.56", text(info, R.id.tv_zje));
        assertEquals("7.89", text(info, R.id.tv_zrsy));
        // The button shows the newest rate: SYL 0.041 becomes "4.100%".
        assertEquals("近7日年化收益\n4.100%", text(info, R.id.btn_qr));
        // The newest JZFE of 23456 is divided by 100 and shown with four decimals as "234.5600".
        assertEquals("万份收益（元）\n234.5600", text(info, R.id.btn_wf));

        LineChart chart = info.findViewById(R.id.lc_data_chart);
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        // A tap at the chart's right edge selects the last point, dated 20240102 and shown as
        // "01-02".
        tap(chart, chart.getWidth());
        assertEquals("01-02", info.tvTime.getText().toString());
        assertEquals("4.100%", info.tvRate.getText().toString());
        info.findViewById(R.id.btn_wf).performClick();
        // After switching to the 万份收益 series, a tap at x = 0 selects the first point: 12345
        // becomes "123.4500".
        tap(chart, 0);
        assertEquals("01-01", info.tvTime.getText().toString());
        assertEquals("123.4500", info.tvRate.getText().toString());

        info.findViewById(R.id.tv_zrsy).performClick();
        assertEquals(XLBYesterdayIncomeActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    @Test
    public void resultPageShowsTheStagesBroadcastsAndDoneRefreshesMyFinance() {
        // The arguments give the direction (transfer in), product, order number, amount in fen,
        // order time and two stage texts.
        XLBTransferInOutResultActivity.start(host, false, "半月宝", "D1", "20000", "20240102103000", "下一个工作日开始计算收益", "T+1日起计算收益");
        XLBTransferInOutResultActivity page = Robolectric.buildActivity(XLBTransferInOutResultActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The page broadcasts an action named after XLBHomeActivity's simple name; only the newest
        // broadcast is checked.
        assertEquals(XLBHomeActivity.class.getSimpleName(), sent.get(sent.size() - 1).getAction());
        // Each pair is an expected text and a view id name. The 20000 fen become "200.00元", and
        // 20240102103000 is split into a date and a time.
        String[][] shown = {{"转入提交成功", "tv_transfer_state"}, {"转入成功", "tv_stage_01_text"}, {"2024-01-02", "tv_stage_01_time"},
                {"下一个工作日开始计算收益", "tv_stage_02_time"}, {"200.00元", "tv_transfer_amount"}, {"2024-01-02 10:30:00", "tv_transfer_time"}};
        for (String[] s : shown) {
            // Ids are looked up by name at run time so that one table can drive the checks.
            assertEquals(s[0], text(page, page.getResources().getIdentifier(s[1], "id", page.getPackageName())));
        }
        page.getTitleBar().getRightBtn().performClick(); // 完成
        assertEquals(XLBMyFinanceActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        // Done must both flag My Finance for a reload and close the result page.
        assertTrue(XLBMyFinanceActivity.needRefresh && page.isFinishing());

        XLBTransferInOutResultActivity.start(host, true, "半月宝", "D2", "100", "20240102103000", "20240102103000", "T+1日到账");
        XLBTransferInOutResultActivity out = Robolectric.buildActivity(XLBTransferInOutResultActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("赎回提交成功", text(out, R.id.tv_transfer_state));
        assertEquals("2024-01-02", text(out, R.id.tv_stage_02_time));
        // For a redemption the pay-time row is hidden, and the second stage shows the date taken
        // from the given timestamp.
        assertEquals(View.GONE, out.findViewById(R.id.rl_transfer_paytime).getVisibility());
    }

    @Test
    public void yesterdayIncomePagesWithTheTotalOnPullUpAndDown() {
        // 3650000 × 3.85% / 365 = 385 fen of income a day.
        user.holdings.put("LCB0001", 3650000L); // 385 fen a day at 3.85%
        // The holding started 25 days ago, so there are 25 daily entries: 25 × 3.85 = 96.25 yuan
        // in total.
        user.since.put("LCB0001", LocalDate.now().toEpochDay() - 25);
        XLBYesterdayIncomeActivity page = Robolectric.buildActivity(XLBYesterdayIncomeActivity.class).setup().get();
        PullToRefreshListView list = page.findViewById(R.id.lv_yesterday_income);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // The first page holds 20 entries; the remaining 5 come from page 2.
        idleUntil(() -> adapter.getCount() == 20);
        assertEquals("96.25", text(page, R.id.tv_accumulated_amount));
        View first = adapter.getView(0, null, list), second = adapter.getView(1, null, list);
        assertEquals("昨日收益", ((TextView) first.findViewById(R.id.tv_income_date)).getText().toString());
        assertEquals("+3.85", ((TextView) first.findViewById(R.id.tv_income_amount)).getText().toString());
        // The first row is labelled 昨日收益, so the second row is dated two days back.
        assertEquals(LocalDate.now().minusDays(2).toString(), ((TextView) second.findViewById(R.id.tv_income_date)).getText().toString());

        list.setRefreshing(true); // pull up: page 2 appended
        idleUntil(() -> adapter.getCount() == 25);
        list.setRefreshing(false); // pull down: page 1 again
        idleUntil(() -> adapter.getCount() == 20);
    }

    @Test
    public void financeCodesOpenTheAssetsHomeTheProductOrItsTransactions() {
        FunctionDispatcher dispatcher = new FunctionDispatcher(host);
        // With no 半月宝 holding, FIN0007 raises an alert and starts nothing.
        dispatcher.dispatchFunction("FIN0007", "", "");
        idleUntil(() -> "获取福利通信息为空".equals(hint()));
        pressOk();
        user.holdings.put("BYB0001", 100L);
        dispatcher.dispatchFunction("FIN0007", "", "");
        assertEquals(XLBHomeActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        dispatcher.dispatchFunction("FIN0008", "", "");
        Intent product = nextStarted(host);
        assertEquals(LCBFinanceInfoActivity.class.getName(), product.getComponent().getClassName());
        // FIN0008 opens the product screen for product code LCB0001.
        assertEquals("LCB0001", product.getStringExtra("CPDM"));
        dispatcher.dispatchFunction("FIN0009", "", "");
        assertEquals(LCBTransListActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    /**
     * Launches the 半月宝 transfer screen from host, in the given direction, and returns its
     * controller so tests can pause and resume it.
     */
    private ActivityController<BYBTransferInOutActivity> byb(boolean in) {
        BYBTransferInOutActivity.launch(host, in, "ORG002", "MCH002", "BYB0001", false);
        return Robolectric.buildActivity(BYBTransferInOutActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /**
     * Casts the adapter item at position i to the asset bean the My Finance list holds.
     */
    private static com.evvinia.tonglianqianbao.adapter.bean.PersonalAssetsVo row(ListView list, int i) {
        return (com.evvinia.tonglianqianbao.adapter.bean.PersonalAssetsVo) list.getAdapter().getItem(i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the newest AlertDialogHelper dialog (the loading dialog has none). */
    private static String hint() {
        // Searches from the newest dialog to the oldest and skips dialogs without the hint view.
        // It returns null when no alert is shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView hint = shown.get(i).findViewById(R.id.toast_tv_hint);
            if (hint != null) {
                return hint.getText().toString();
            }
        }
        return null;
    }

    /** Presses the right button of the newest AlertDialogHelper dialog on screen. */
    private static void pressOk() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // isShowing is checked so that an alert already dismissed, which stays in the shown
            // list, is not pressed again.
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.alert_ok_btn) != null) {
                shown.get(i).findViewById(R.id.alert_ok_btn).performClick();
                break;
            }
        }
        // Idles so that the work the button starts has run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        // Returns the most recent popup of the whole application, which may be an older popup if
        // no new one has opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the pay password into the grid of the pay dialog (its field is the grid's second child). */
    private static void type(PopupWindow popup, String text) {
        View grid = popup.getContentView().findViewById(R.id.pay_password_alert_001);
        ((IMEEditText) ((ViewGroup) grid).getChildAt(1)).setText(text);
        // Idles so that the password entry is handled before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View chart, float x) {
        // A down and an up at the same x, at y = 10, count as one tap on the chart.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda store the intent it found. Each call consumes one
        // started intent.
        final Intent[] next = {null};
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds: the server answers on its own threads, and order-status polls wait 4 s. */
    private static void idleUntil(BooleanSupplier condition) {
        // A 10 s deadline, long enough for several 4 s status polls.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the server threads time to answer between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
