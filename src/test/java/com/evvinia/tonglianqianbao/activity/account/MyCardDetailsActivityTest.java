/*
 * Walks from the home screen's account page to the card list and checks one card end to end. Two
 * cards are added on the server first, HomeActivity opens on page 3, its grid's first item opens
 * MyCardDetailsActivity, and that screen lists the cards from the server. A row built for the
 * second card is then used to check selection, the bills button and deletion.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.adapter.bean.VersionInfo;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCardDetailsActivityTest {

    /**
     * The account page's bank cards are listed with balance and valid date; a tap shows that card's buttons, a
     * second tap hides them; 交易明细 opens the card's bills; 删除, confirmed, unbinds the card and drops its row.
     */
    @Test
    public void listsTheCardsOpensTheirBillsAndDeletesOne() throws Exception {
        ServerSession s = new ServerSession("13800000031", "123456");
        s.server.bank.addCard(s.user, "6217000010001111");
        s.server.bank.addCard(s.user, "6216610010002222"); // BOC: 10000.00
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        // An empty VersionInfo is set on the application before HomeActivity is built, so it is in
        // place when the home screen reads it.
        app.versionInfo = new VersionInfo(new JsonParams());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("toPage", 3)).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gv_account_info);
        // The grid is filled asynchronously from the server, so the tap waits for its first item.
        ServerSession.await(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0); // 银行卡
        MyCardDetailsActivity screen = Robolectric.buildActivity(MyCardDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.lv_cards);
        assertEquals(2, list.getAdapter().getCount());
        // A row built with no view to reuse, for position 1; its buttons are used below and act on
        // that card.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("10000.00 元", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        // The expected date is computed from today, ten years ahead, so the check does not go
        // stale.
        assertEquals("有效日期至 " + LocalDate.now().plusYears(10), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        list.performItemClick(null, 1, 1);
        AccountsInfoVo boc = (AccountsInfoVo) list.getAdapter().getItem(1);
        assertTrue(boc.isSelected());
        // Selecting one card leaves the other unselected.
        assertFalse(((AccountsInfoVo) list.getAdapter().getItem(0)).isSelected());
        list.performItemClick(null, 1, 1);
        // A second tap on the same card clears the selection.
        assertFalse(boc.isSelected());

        row.findViewById(R.id.btn_trans_detail).performClick();
        Intent bills = shadowOf(screen).getNextStartedActivity();
        assertEquals(BillCountActivity.class.getName(), bills.getComponent().getClassName());
        // The bills screen gets the tapped card's number as accountNo.
        assertEquals("6216610010002222", bills.getStringExtra("accountNo"));

        row.findViewById(R.id.btn_delete_card).performClick();
        WalletSession.pressDialogRight(); // 删除
        // The row disappears only after the server confirms the unbinding, hence the wait; the
        // server user then holds one card.
        ServerSession.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("6217000010001111", ((AccountsInfoVo) list.getAdapter().getItem(0)).getAccountNo());
        assertEquals(1, s.user.cards.size());
    }
}
