/*
 * Drives FunctionDispatcher from a SafetyActivity host and checks where each function code leads.
 * outcome waits until the host starts an activity, returning its simple class name, or shows a
 * message dialog, returning its text and dismissing it. The cases cover dispatch by resource id,
 * by code and by a FunctionBean's open type, unknown codes, the server's function mapping, the
 * cash-out hours read from the bank's fixed clock, utility bills and real-name checks. Tests that
 * need the server create a ServerSession first.
 */
package com.evvinia.tonglianqianbao.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.more.SafetyActivity;
import com.evvinia.tonglianqianbao.adapter.bean.FunctionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class FunctionDispatcherTest {
    private Activity host;
    private FunctionDispatcher dispatcher;

    @Before
    public void openHost() {
        // A fully set-up host and a new dispatcher for every test, so started intents and dialogs
        // from one test are not seen by the next.
        host = Robolectric.buildActivity(SafetyActivity.class).setup().get();
        dispatcher = new FunctionDispatcher((BaseActivity) host);
    }

    /** Waits for the dispatch to start a screen (its simple name) or show a message dialog (its text). */
    private String outcome() {
        final String[] seen = {null};
        // Each poll checks for a started activity first, then for a dialog. The started activity
        // wins when both appear.
        ServerSession.await(() -> {
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null) {
                // Keeps only the simple class name: "x.y.FeedBackActy" becomes "FeedBackActy".
                seen[0] = next.getComponent().getClassName().replaceAll(".*\\.", "");
            }
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing and has the hint text view counts, so the dialog
            // dismissed by the previous call is skipped.
            TextView hint = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.toast_tv_hint);
            if (seen[0] == null && hint != null) {
                seen[0] = hint.getText().toString();
                d.dismiss();
            }
            return seen[0] != null;
        });
        // the dismissal is delivered on the looper; AlertDialogHelper shows nothing until it is
        shadowOf(Looper.getMainLooper()).idle();
        return seen[0];
    }

    /** A known code whose open type takes over, as a mapping reply or a product option gives it. */
    private static FunctionBean opened(String type, String h5Url) throws Exception {
        // DKFS carries the open type and H5DZ the page URL. setCode gives the bean a known code,
        // so the open type decides the result.
        FunctionBean bean = new FunctionBean(new JsonParams("{\"DKFS\":\"" + type + "\",\"H5DZ\":\"" + h5Url + "\"}"));
        bean.setCode("SETT0002");
        return bean;
    }

    @Test
    public void dispatchesByIdByNameAndByOpenTypeAndIgnoresUnknownCodes() throws Exception {
        dispatcher.dispatchResourceId(R.id.SETT0002);
        assertEquals("FeedBackActy", outcome());
        dispatcher.dispatchFunction("SETT0003", "", "");
        assertEquals("PasswordSettingActivity", outcome());

        dispatcher.dispatchAction(opened("1", "http://127.0.0.1/h5/find"));
        assertEquals("MerchantWebActivity", outcome());
        // Open type "2" ends in the message dialog instead of a screen.
        dispatcher.dispatchAction(opened("2", ""));
        assertEquals("对不起，当前版本不支持该功能", outcome());

        // The dialog count is taken before the unknown code, so it can be shown to start nothing
        // and show no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        dispatcher.dispatchFunction("NOSUCH01", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void serverMappingDispatchesTheMappedFunctionAndAnHttpErrorOpensThePage() throws Exception {
        new ServerSession("13800000071", "123456");
        // The server's mapping for ACCT1031 decides the screen: the coupons list.
        dispatcher.requestFunctionMapping("ACCT1031", null);
        assertEquals("MyCouponsListActivity", outcome());
        // For FIND0002 the server request ends in an error, and the page opens in
        // AgreementH5Activity.
        dispatcher.dispatchFunctionCode("FIND0002");
        assertEquals("AgreementH5Activity", outcome());
    }

    @Test
    public void cashOutOpensOnlyFromSevenToHalfPastEleven() throws Exception {
        ServerSession session = new ServerSession("13800000072", "123456");
        ((AipApplication) host.getApplication()).appConfig.isRealName = true;
        String closed = "试运营阶段提现开放时间\n7:00-23:30";
        // The boundaries are inclusive: 06:59 closed, 07:00 open, 23:30 open, 23:31 closed.
        String[][] cases = {{"06:59", closed}, {"07:00", "CashOutActivity"}, {"23:30", "CashOutActivity"}, {"23:31", closed}};
        for (String[] c : cases) {
            LocalDateTime at = LocalDateTime.parse("2024-03-05T" + c[0]);
            // The bank's clock is fixed at that local time in the default zone, so each case sees
            // exactly its minute.
            session.server.bank.clock = Clock.fixed(at.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
            dispatcher.dispatchResourceId(R.id.ACCT0003);
            // c[0] is the failure message, so a failing case names its time.
            assertEquals(c[0], c[1], outcome());
        }
    }

    @Test
    public void utilitiesOpenTheHistoryOnlyForAPaidBillAccount() throws Exception {
        ServerSession session = new ServerSession("13800000073", "123456");
        dispatcher.dispatchFunction("LIFE0030", "SDM01", "");
        assertEquals("UtilityEntranceActivity", outcome());
        // Once the account has a bill key, the same dispatch opens the history instead of the
        // entrance.
        session.user.billKeys.add("3100012345");
        dispatcher.dispatchFunction("LIFE0030", "SDM01", "");
        assertEquals("UtilityHistoryActivity", outcome());
    }

    @Test
    public void passwordResetWithoutRealNameSendsAnSmsAndPayCodeFirstUseAsksThePassword() throws Exception {
        // The user has no real-name set, so ACCT1019 goes the SMS way, and LIFE0002 on first use
        // asks for the pay password.
        new ServerSession("13800000074", "123456");
        dispatcher.dispatchResourceId(R.id.ACCT1019);
        assertEquals("ResettingBySecuritySmsActivity", outcome());
        dispatcher.dispatchResourceId(R.id.LIFE0002);
        assertEquals("PayPasswordActivity", outcome());
    }
}
