/*
 * Runs each of HomeActivity's five tabs end to end against a ServerSession, whose Bank holds the
 * user's accounts and a product catalogue. Each test seeds the Bank through the session's user and
 * helpers, then opens Home on one tab. It then drives the UI through taps, list scrolls, pulls and
 * dialog buttons, waiting with await for every reply. Totals, list sizes, dialog messages and
 * started intents are checked along the way. Some helpers reach into Bank's private catalogue and
 * open fields by reflection, either to lengthen lists or to make the product-page call fail on
 * demand.
 */
package com.evvinia.tonglianqianbao.fragment;

import static com.evvinia.tonglianqianbao.ServerSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.account.BalanceAccountActivity;
import com.evvinia.tonglianqianbao.activity.account.HJPSeckillActivity;
import com.evvinia.tonglianqianbao.activity.account.LocalCitySelectActivity;
import com.evvinia.tonglianqianbao.activity.account.GetRedBonusActivity;
import com.evvinia.tonglianqianbao.activity.account.TPointBalanceActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.LCBFinanceInfoActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.XLBMyFinanceActivity;
import com.evvinia.tonglianqianbao.adapter.bean.VersionInfo;
import com.evvinia.tonglianqianbao.customview.PullExpandableListView;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshListView;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import walletserver.Bank;

/** Each home tab in HomeActivity against the server stand-in, as a logged-in user uses it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Set by open, so a test can later hand activity results back to Home.
     */
    private HomeActivity home;

    /** Opens Home on a tab (the version counts as checked, so no update dialog) and returns the tab's fragment. */
    private Fragment open(int page) {
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        app.versionInfo = new VersionInfo(new JsonParams());
        // The helper's flag is static, so it is reset to keep a dialog from an earlier test from
        // counting as showing.
        AlertDialogHelper.isShowing = false;
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("toPage", page)).setup().get();
        // Relies on the chosen tab's fragment being the first one in the manager's list.
        return home.getSupportFragmentManager().getFragments().get(0);
    }

    /** The next activity the app starts. */
    private static Intent started() {
        // A one-element array lets the lambda keep the intent it popped, since a lambda cannot
        // assign a local variable.
        Intent[] next = {null};
        // getNextStartedActivity removes the intent it returns, so each call to started consumes
        // exactly one start.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String opened() {
        return started().getComponent().getClassName();
    }

    /** The message of the AlertDialogHelper dialog on screen, or "". */
    private static String hint() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none, so a notice that has been closed reads as the
        // empty string.
        TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.toast_tv_hint);
        return t == null ? "" : t.getText().toString();
    }

    private static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idling runs the click's posted work before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button of option {@code option} in row {@code row} of an InsuranceAdapter list. */
    private static View option(PullToRefreshListView list, int row, int option) {
        ListView lv = list.getRefreshableView();
        // Builds a fresh row view from the adapter rather than using one on screen, so any row can
        // be reached whether it is laid out or not.
        View view = lv.getAdapter().getView(row, null, lv);
        return ((ViewGroup) view.findViewById(R.id.ll_section_options)).getChildAt(option);
    }

    private static com.google.gson.JsonArray blocks(ServerSession s, String section) throws Exception {
        // Reflection reaches the Bank's private catalogue; the returned BKLB array is live, so
        // later edits show in the next replies.
        Field f = Bank.class.getDeclaredField("catalogue");
        f.setAccessible(true);
        return ((com.google.gson.JsonObject) f.get(s.server.bank)).getAsJsonObject(section).getAsJsonArray("BKLB");
    }

    /** Adds copies of a catalogue section's first block, so its list spans more than one page of 25. */
    private static void addBlocks(ServerSession s, String section, int count) throws Exception {
        com.google.gson.JsonArray blocks = blocks(s, section);
        for (int i = 0; i < count; i++) {
            // deepCopy makes each added block a separate object rather than the same element
            // repeated.
            blocks.add(blocks.get(0).deepCopy());
        }
    }

    /** Runs {@code hook} first in each product-page call of the stand-in. */
    @SuppressWarnings("unchecked")
    private static void hookPages(ServerSession s, Runnable hook) throws Exception {
        Field f = Bank.class.getDeclaredField("open");
        f.setAccessible(true);
        Map<String, Object> open = (Map<String, Object>) f.get(s.server.bank);
        // Keeps the original product-page operation; the proxy below runs the hook first and then
        // delegates to it.
        Object op = open.get("doPinZhiGouSecondModule");
        Class<?> type = Class.forName("walletserver.Bank$Op");
        // Bank$Op is taken to have a single declared method, the one every call goes through.
        Method run = type.getDeclaredMethods()[0];
        run.setAccessible(true);
        // A dynamic proxy implementing Op replaces the map entry; an exception thrown by the hook
        // escapes before the original runs.
        open.put("doPinZhiGouSecondModule", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            hook.run();
            return run.invoke(op, a);
        }));
    }

    private static void scrollToEnd(ListView lv, int count) {
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        // Reports the last five of count rows as visible, then an idle state, which the list takes
        // as reaching its end and so loads the next page.
        scroll.onScroll(lv, count - 5, 5, count);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String base(ServerSession s) {
        // Page addresses are built on the server root, which is the API address with its /api part
        // removed.
        return s.server.url().replace("/api", "");
    }

    @Test
    public void cloudSumsTheAccountsRefreshesOpensTilesAndOpensTheWallet() throws Exception {
        ServerSession s = new ServerSession("13800000091", "123456");
        Bank.User u = s.user;
        u.balance = 100000;
        u.frozen = 20000;
        u.points = 5000;
        u.tpoints = 10000;
        u.healthRegistered = true;
        s.server.bank.addCard(u, "6216610000000001"); // a BOC card: the health card shows its 1000000
        // These two cards carry 3000 and 2000, which show in the total as 30 and 20.
        s.server.bank.addCard(u, "8800000000000001", "ALLINPAYCARD").balance = 3000;
        s.server.bank.addCard(u, "8900000000000001", "STCARD").balance = 2000;
        CloudFragment cloud = (CloudFragment) open(3);
        GridView grid = (GridView) cloud.getView().findViewById(R.id.gv_account_info);
        TextView total = (TextView) cloud.getView().findViewById(R.id.cloud_tv_amount);

        // bank, coupon, wallet 1000 - 200 frozen, points 50, 通联卡 30, 事通卡 20, health card 10000, T-points 10000 x 0.01
        await(() -> MoneyUtil.formatMoney("1090100").equals(total.getText().toString()));
        // Eight tiles, one per account listed above, so no filler cell is needed.
        assertEquals(8, grid.getAdapter().getCount());
        // The coupon count comes from a separate request and is awaited on its own.
        await(() -> "2".equals(((AccountsInfoVo) grid.getAdapter().getItem(1)).getCouponNum()));

        // Raising the balance by 10000 moves the total to 1100100 once the refresh reply arrives.
        u.balance += 10000;
        cloud.getView().findViewById(R.id.iv_refresh).performClick();
        await(() -> MoneyUtil.formatMoney("1100100").equals(total.getText().toString()));

        // Position 3 is the points tile, after bank, coupon and wallet.
        grid.performItemClick(null, 3, 3);
        assertEquals(TPointBalanceActivity.class.getName(), opened());
        cloud.getView().findViewById(R.id.iv_medal).performClick();
        assertEquals(GetRedBonusActivity.class.getName(), opened());

        // the wallet account is not open: one bank card and a low level ask for a higher level
        grid.performItemClick(null, 2, 2);
        await(() -> hint().startsWith("开通钱包余额需要您提升安全认证"));
        // Cancel leaves the wallet closed; two more cards then raise the level, so the next tap
        // offers to open the account.
        press(R.id.alert_cancel_btn);
        s.server.bank.addCard(u, "6222020000000001");
        s.server.bank.addCard(u, "6217000000000001");
        grid.performItemClick(null, 2, 2);
        await(() -> hint().startsWith("开通钱包余额账户"));
        // OK opens the account on the server; the tile's isExists turns true once that reply is
        // shown, and the next tap opens the balance screen.
        press(R.id.alert_ok_btn);
        await(() -> ((AccountsInfoVo) grid.getAdapter().getItem(2)).isExists());
        assertEquals(true, u.walletOpened);
        grid.performItemClick(null, 2, 2);
        assertEquals(BalanceAccountActivity.class.getName(), opened());
    }

    @Test
    public void shoppingPagesTheBlocksAndOpensAProduct() throws Exception {
        ServerSession s = new ServerSession("13800000092", "123456");
        // The shopping section starts with 4 blocks, so adding 26 makes 30: a first page of 25 and
        // a second of 5.
        addBlocks(s, "shopping", 26);
        ShoppingFragment shopping = (ShoppingFragment) open(0);
        PullToRefreshListView list = (PullToRefreshListView) shopping.getView().findViewById(R.id.prlv_native_product);
        ListView lv = list.getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        await(() -> adapter.getCount() == 25);

        // scrolled to the end: the next page is appended; a pull-down starts again from page 1
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        // Rows 20 to 24 of 25 are visible, which is the end of the list; with the idle state this
        // requests page 2, bringing the count to 25 + 5 = 30.
        scroll.onScroll(lv, 20, 5, 25);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> adapter.getCount() == 30);
        // setRefreshing(false) acts as a pull-down here, reloading page 1 alone.
        list.setRefreshing(false);
        await(() -> adapter.getCount() == 25);

        option(list, 0, 0).performClick(); // 五常大米: an outside page
        Intent page = started();
        assertEquals(MerchantWebActivity.class.getName(), page.getComponent().getClassName());
        // serverUrl carries the outside page's address, built on the server root.
        assertEquals(base(s) + "/h5/shop/rice", page.getStringExtra("serverUrl"));
        option(list, 1, 0).performClick(); // a seckill block
        assertEquals(HJPSeckillActivity.class.getName(), opened());
    }

    @Test
    public void insurancePagesWithPullsAndOpensAnOption() throws Exception {
        ServerSession s = new ServerSession("13800000093", "123456");
        // The insurance section starts with 3 blocks, so adding 27 gives 30 blocks, split into
        // pages of 25 and 5.
        addBlocks(s, "insurance", 27);
        InsuranceListFragment insurance = (InsuranceListFragment) open(1);
        PullToRefreshListView list = (PullToRefreshListView) insurance.getView().findViewById(R.id.prlv_info);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        await(() -> adapter.getCount() == 25);
        list.setRefreshing(true); // pull-up: page 2 is appended
        await(() -> adapter.getCount() == 30);
        list.setRefreshing(false); // pull-down: page 1 replaces the list
        await(() -> adapter.getCount() == 25);

        option(list, 0, 0).performClick(); // 意外险: an outside page
        Intent page = started();
        assertEquals(MerchantWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base(s) + "/h5/insurance/accident", page.getStringExtra("serverUrl"));
        option(list, 1, 1).performClick(); // 理财专区 cannot be opened: its notice shows
        // No activity is started for this option; only the notice's text is checked.
        await(() -> "该专区暂未开放".equals(hint()));
    }

    @Test
    public void financeGroupsTheProductsAndOpensOneByItsLcbk() throws Exception {
        new ServerSession("13800000094", "123456");
        FinanceProductFragment finance = (FinanceProductFragment) open(2);
        ExpandableListView elv = ((PullExpandableListView) finance.getView().findViewById(R.id.plv_finance_list)).getRefreshableView();
        // seven products; the two "C" terms share one group and are its children
        await(() -> elv.getExpandableListAdapter().getGroupCount() == 6);
        // Group 3 is the C group, holding both terms as its children.
        assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(3));

        // performItemClick works on flat list positions, so the packed position of group 0, child
        // 0 is converted first.
        int lcb = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        elv.performItemClick(null, lcb, lcb); // 理财宝: LCBK F with the LCB code
        assertEquals(LCBFinanceInfoActivity.class.getName(), opened());
        // The my-finance button opens its page directly, with no product chosen.
        finance.getView().findViewById(R.id.btn_my_finance).performClick();
        assertEquals(XLBMyFinanceActivity.class.getName(), opened());
    }

    @Test
    public void convenienceLoadsServicesAndProductsTakesACityAndChecksTags() throws Exception {
        ServerSession s = new ServerSession("13800000095", "123456");
        ConvenienceFragment convenience = (ConvenienceFragment) open(4);
        PullToRefreshListView list = (PullToRefreshListView) convenience.getView().findViewById(R.id.lv_hui_life);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // the local service grid, the company line, then the four product blocks
        await(() -> adapter.getCount() == 6);
        // six services shown (one is taken down), "more", one empty filler
        assertEquals("更多服务", ((TextView) option(list, 0, 6)).getText().toString());
        // Position 7 is the filler cell, so its text is empty.
        assertEquals("", ((TextView) option(list, 0, 7)).getText().toString());

        TextView address = (TextView) convenience.getView().findViewById(R.id.tv_address);
        // 上海市 is shown before any city has been picked.
        assertEquals("上海市", address.getText().toString());
        address.performClick();
        Intent pick = started();
        // The picker is built from the intent Home started, so its result can be fed back together
        // with that same intent.
        LocalCitySelectActivity select = Robolectric.buildActivity(LocalCitySelectActivity.class, pick).setup().get();
        ((ListView) select.findViewById(R.id.lv_cities)).performItemClick(null, 3, 3); // 唐山市
        // receiveResult hands the picker's result to Home, and the tab's address text follows it.
        shadowOf(home).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("唐山市", address.getText().toString());
        // The choice is also stored as province and city joined by a bar under localAppAdressInfo.
        assertEquals("河北省|唐山市", SharedPrefUtil.getString("localAppAdressInfo"));

        // 理财专享 is for users tagged LCB0001: untagged, the notice shows and its button only closes it
        option(list, 5, 1).performClick();
        await(() -> hint().startsWith("该专区限"));
        press(R.id.alert_ok_btn);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        s.user.tags.add("LCB0001");
        // Resetting the dialog shadow makes hint() read empty unless a new dialog appears.
        ShadowDialog.reset();
        option(list, 5, 1).performClick();
        assertEquals(base(s) + "/h5/pzg/vip", started().getStringExtra("serverUrl"));
        // The tagged user goes straight to the page, and no notice is shown.
        assertEquals("", hint());
    }

    /** A failed pull-down keeps paging after the list shown. */
    @Test
    public void shoppingPagingSurvivesAFailedPull() throws Exception {
        ServerSession s = new ServerSession("13800000096", "123456");
        addBlocks(s, "shopping", 56); // 60 blocks: pages of 25, 25, 10
        boolean[] down = {false};
        // The hook throws only while down[0] is set, so product-page calls fail on demand.
        hookPages(s, () -> {
            if (down[0]) throw new IllegalStateException("down");
        });
        ShoppingFragment shopping = (ShoppingFragment) open(0);
        PullToRefreshListView list = (PullToRefreshListView) shopping.getView().findViewById(R.id.prlv_native_product);
        ListView lv = list.getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        await(() -> adapter.getCount() == 25);
        scrollToEnd(lv, 25);
        await(() -> adapter.getCount() == 50);

        down[0] = true;
        // The toast count taken before the pull lets the test wait for the toast the failure
        // shows.
        int toasts = ShadowToast.shownToastCount();
        list.setRefreshing(false);
        await(() -> ShadowToast.shownToastCount() > toasts);
        // After the failed pull the end-of-list load must still ask for page 3, the next one after
        // the 50 shown, which brings the count to 60.
        down[0] = false;
        scrollToEnd(lv, 50);
        await(() -> adapter.getCount() == 60);
    }

    /** Convenience products: a located city starts at page 1, an empty page 1 is shown. */
    @Test
    public void convenienceProductPagesAfterACityAndAnEmptyPage() throws Exception {
        ServerSession s = new ServerSession("13800000097", "123456");
        // The shopping blocks also fill this tab's product list: 60 blocks, in pages of 25, 25 and
        // 10.
        addBlocks(s, "shopping", 56);
        ConvenienceFragment convenience = (ConvenienceFragment) open(4);
        PullToRefreshListView list = (PullToRefreshListView) convenience.getView().findViewById(R.id.lv_hui_life);
        ListView lv = list.getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        await(() -> adapter.getCount() == 27); // services, company line, 25 blocks

        scrollToEnd(lv, 27);
        // Page 2 adds 25 rows: 27 + 25 = 52.
        await(() -> adapter.getCount() == 52);

        // A location in another city raises a notice; OK accepts it, so the products restart from
        // page 1 and the count falls back to 2 + 25 = 27.
        convenience.onTabChanged(new BDLocation(0, 0, "北京市", "北京市", null));
        press(R.id.alert_ok_btn);
        await(() -> adapter.getCount() == 27);

        // an empty page 1 leaves the services and company line, and the list view is told
        blocks(s, "shopping").asList().clear();
        // A one-element array lets the observer record the change from inside its method.
        boolean[] told = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // The pull-down loads an empty page 1, which leaves just 2 rows; told shows the adapter
        // notified its observers.
        list.setRefreshing(false);
        await(() -> adapter.getCount() == 2);
        assertTrue(told[0]);
    }
}
