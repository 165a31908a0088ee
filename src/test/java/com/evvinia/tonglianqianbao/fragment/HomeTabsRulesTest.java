/*
 * Feeds hand-written JSON replies straight into the home tab fragments' onRequestSuccess and
 * onRequestError to pin down their rules. It covers how CloudFragment sums accounts into its total
 * and pads its grid, and how replies arriving after a failed load are ignored. It also covers
 * which activity a finance product opens by its LCBK, and that the C term rows show their names.
 * Each fragment sits in a bare BaseActivity through commitNow, so its view exists before the first
 * reply. Only the last test starts WalletServer, so that the finance tab's own load is answered.
 */
package com.evvinia.tonglianqianbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.RunApp;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.account.SxjProductIntroduceActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.BYBProductDetailActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.DJSProductDetailActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.LCBFinanceInfoActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.XLBHomeActivity;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zhongan.finance.business.FinanceWebMainActivity;

import walletserver.WalletServer;

/** The asset page's rules: the filler for an odd count, the total's sum rules, late replies. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsRulesTest {

    /**
     * Wraps JSON text in JsonParams, the type the fragments' callbacks take.
     */
    private static JsonParams json(String text) throws Exception {
        return new JsonParams(text);
    }

    @Test
    public void cloudTotalFillerAndLateReplies() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CloudFragment cloud = new CloudFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cloud).commitNow();
        GridView grid = (GridView) cloud.getView().findViewById(R.id.gv_account_info);
        TextView total = (TextView) cloud.getView().findViewById(R.id.cloud_tv_amount);

        // bank group, coupon, wallet (1000 - 200 frozen), points 50, health group pending: 5 entries + filler
        cloud.onRequestSuccess(json("{\"ZHXX\":{\"BANKCARD\":[{\"ZH\":\"6222\"}],\"CASH\":{\"ZHYE\":1000,\"DJJE\":200,\"SFKT\":\"1\"},"
                + "\"BONUS\":{\"JFYE\":50},\"HEALTHYCARD\":[{\"JKKH\":\"H1\"}]}}"), "getAccountInfo");
        // The five entries are padded to six by one filler cell.
        assertEquals(6, grid.getAdapter().getCount());
        // The total so far is 1000 minus 200 frozen plus 50 points, which gives 850, while the
        // health card's balance is still pending.
        assertEquals(MoneyUtil.formatMoney("850"), total.getText().toString());
        cloud.onRequestSuccess(json("{\"KYYE\":300}"), "queryHealthCard");
        // The health card's 300 arrives through its own call and is added: 850 + 300 = 1150.
        assertEquals(MoneyUtil.formatMoney("1150"), total.getText().toString());

        // T-points count by their rate, truncated: 150 x 0.01 = 1
        cloud.onRequestSuccess(json("{\"ZHXX\":{\"CASH\":{\"ZHYE\":0,\"SFKT\":\"1\"},\"PINGANGAMES\":{\"DHBL\":0.01}}}"), "getAccountInfo");
        assertEquals(4, grid.getAdapter().getCount());
        // The second account reply replaced the first one, so the earlier 1150 is gone; with a
        // wallet of 0, the T-points' 1 is the whole total.
        cloud.onRequestSuccess(json("{\"KYTD\":150}"), "getUserTpointBalance");
        assertEquals(MoneyUtil.formatMoney("1"), total.getText().toString());

        // after a failed load the indices are -1: a late balance reply changes nothing
        cloud.onRequestError(json("{\"errorCode\":\"c1005\",\"message\":\"x\"}"), "getAccountInfo");
        cloud.onRequestSuccess(json("{\"KYTD\":9}"), "getUserTpointBalance");
        cloud.onRequestSuccess(json("{\"JLZTS\":3}"), "doQueryMyCouponsQuantity");
        cloud.onRequestError(json("{\"errorCode\":\"c1005\",\"message\":\"x\"}"), "queryHealthCard");
        // -.-- is the total after the failed load; none of the three later replies overwrote it.
        assertEquals("-.--", total.getText().toString());
    }

    /** The pager may mark the insurance tab visible before its view exists; onInit loads it then. */
    @Test
    public void insuranceVisibleBeforeItsView() {
        // Passes if no exception is thrown, even though the fragment has neither a view nor a host
        // here.
        new InsuranceListFragment().setUserVisibleHint(true);
    }

    /**
     * Builds one product with the given LCBK, CPDM and SFJR flag; QSJE is 0 and BJRDZ is a fixed
     * outside link.
     */
    private static String product(String lcbk, String code, String inApp) {
        return "{\"LCBK\":\"" + lcbk + "\",\"CPDM\":\"" + code + "\",\"SFJR\":\"" + inApp + "\",\"QSJE\":0,\"BJRDZ\":\"http://127.0.0.1/out\"}";
    }

    /** A finance product opens by its LCBK: F with the LCB code, F/G, the C terms (in the app or outside), E, H, B, outside. */
    @Test
    public void financeProductsOpenByTheirLcbk() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FinanceProductFragment finance = new FinanceProductFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, finance).commitNow();
        // Eight products arrive; the two C terms share one group, so the groups run F, F, G, C, E,
        // H, A, seven in all, and group 3 holds both C children.
        finance.onRequestSuccess(json("{\"LCCP\":[" + product("F", "LCB0001", "1") + "," + product("F", "F2", "1") + ","
                + product("G", "G1", "1") + "," + product("C", "C1", "1") + "," + product("C", "C2", "0") + ","
                + product("E", "E1", "1") + "," + product("H", "H1", "1") + "," + product("A", "A1", "0") + "]}"), "doFinanceProduct");
        // Group and child positions follow that grouped order; {3, 1} is C2, whose SFJR of "0"
        // sends it to the outside page.
        int[][] clicks = {{0, 0}, {1, 0}, {2, 0}, {3, 0}, {3, 1}, {4, 0}, {5, 0}, {6, 0}};
        Class<?>[] opens = {LCBFinanceInfoActivity.class, BYBProductDetailActivity.class, BYBProductDetailActivity.class,
                DJSProductDetailActivity.class, MerchantWebActivity.class, SxjProductIntroduceActivity.class,
                FinanceWebMainActivity.class, MerchantWebActivity.class};
        for (int i = 0; i < clicks.length; i++) {
            // Each start is consumed before the next click, so the intents stay aligned with the
            // opens array; single-product groups are clicked as child 0.
            finance.onChildClick(null, null, clicks[i][0], clicks[i][1], 0);
            assertEquals(opens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        // B opens its page only when the asset reply holds a B product
        finance.onRequestSuccess(json("{\"CPDM\":[{\"LCBK\":\"F\"},{\"LCBK\":\"B\"}]}"), "xzbAssetsInfo");
        // The leading F entry does not stop the B entry from being found.
        assertEquals(XLBHomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The C terms show their names whatever their state, and the last of three its "更多" link. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void financeTermRowsShowTheirNamesAndTheMoreLink() throws Exception {
        // The server is started so the fragment's own first load is answered, and the h1000dp
        // qualifier gives a tall screen so that more rows are laid out.
        WalletServer.start();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FinanceProductFragment finance = new FinanceProductFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, finance).commitNow();
        ServerSession.await(() -> RunApp.text(finance.getView()).contains("定期理财90天")); // the catalogue's list first
        // Three C terms with states 1, 2 and 3 form one group of three children; only the first
        // carries ZED and SYED.
        finance.onRequestSuccess(json("{\"LCCP\":[{\"LCBK\":\"C\",\"CPDM\":\"C1\",\"CPMC\":\"三月期\",\"CPZT\":\"1\",\"QSJE\":0,\"ZED\":1000,\"SYED\":250},"
                + "{\"LCBK\":\"C\",\"CPDM\":\"C2\",\"CPMC\":\"六月期\",\"CPZT\":\"2\",\"QSJE\":0},"
                + "{\"LCBK\":\"C\",\"CPDM\":\"C3\",\"CPMC\":\"一年期\",\"CPZT\":\"3\",\"QSJE\":0}]}"), "doFinanceProduct");
        // Idling lets the list lay out its rows before their text is gathered.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = RunApp.text(finance.getView());
        // The shown text is the assertion message, so a failure prints everything the fragment
        // displayed.
        assertTrue(shown, shown.contains("三月期") && shown.contains("六月期") && shown.contains("一年期") && shown.contains("  更多\n"));
    }
}
