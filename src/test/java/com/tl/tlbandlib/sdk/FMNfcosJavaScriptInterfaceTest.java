/*
 * Drives each method of the FMNfcosJavaScriptInterface bridge under Robolectric against one
 * in-memory NfcosClientManager, and checks the JSON that each method passes to its JavaScript
 * callback. answer gives every call a new callback name, runs the main looper until the WebView
 * has evaluated a call to that name, and parses its argument. All calls share one manager, so
 * their order matters: login comes before the order queries, and each recharge or clear changes
 * what the later calls see.
 */
package com.tl.tlbandlib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.tl.tlbandlib.AppConfig;
import com.tl.tlbandlib.module.core.ModuleContext;

import cn.com.fmsh.nfcos.client.libs.general.NfcosClientManager;
import cn.com.fmsh.tsm.business.bean.BusinessOrder;
import cn.com.fmsh.tsm.business.enums.EnumBusinessOrderType;
import cn.com.fmsh.tsm.business.enums.EnumCardAppType;
import cn.com.fmsh.tsm.business.enums.EnumOrderStatus;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FMNfcosJavaScriptInterfaceTest {
    private WebView webView;
    /**
     * Numbers the callbacks cb1, cb2 and so on, so a script left from an earlier call is never
     * taken for the current answer.
     */
    private int calls;

    private interface Call {
        void run(String callback) throws Exception;
    }

    /** runs a bridge method and returns the JSON that its JavaScript callback got */
    private JSONObject answer(Call call) throws Exception {
        String callback = "cb" + (++calls);
        call.run(callback);
        // Polls for about five seconds (500 rounds of 10 ms) and runs the posted main-looper tasks
        // each round, so an answer that comes later or from another thread is still seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.startsWith(callback + "(")) {
                // Drops the callback name, its parenthesis and the last character. What is left
                // must be a quoted string, which the tokener unquotes and which is then parsed as
                // the JSON object, so the bridge has to pass its answer as a string literal.
                String arg = script.substring(callback.length() + 1, script.length() - 1);
                return new JSONObject((String) new JSONTokener(arg).nextValue());
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + callback);
    }

    private static BusinessOrder order(String no, EnumOrderStatus state, int amount) {
        return new BusinessOrder(no.getBytes(StandardCharsets.UTF_8), EnumCardAppType.TRANSIT, EnumBusinessOrderType.RECHARGE, amount, state);
    }

    @Test
    public void eachBridgeMethodAnswersItsCallback() throws Exception {
        webView = new WebView(RuntimeEnvironment.getApplication());
        final FMNfcosJavaScriptInterface bridge = FMNfcosJavaScriptInterface.createInstance(
                RuntimeEnvironment.getApplication(), new ModuleContext(), new TLBandSdkManager());
        // SEID 0a1b2c, two paid orders of 500 and 300, and an unpaid one of 50; every later
        // balance and count follows from these.
        bridge.setNfcosManager(new NfcosClientManager(new byte[]{0x0a, 0x1b, 0x2c},
                order("ORD1", EnumOrderStatus.PAID, 500), order("ORD2", EnumOrderStatus.PAID, 300), order("ORD3", EnumOrderStatus.UNPAID, 50)));
        bridge.registerJavascriptInterface(webView);
        assertSame(bridge, shadowOf(webView).getJavascriptInterface("FMNfcos"));
        final String user = "{\"username\":\"amy\",\"password\":\"pw\"}";
        final String card = "{\"cardAppType\":1}";

        assertEquals(0, answer(cb -> bridge.register(user, cb)).getInt("result"));
        assertEquals(1, answer(cb -> bridge.register(user, cb)).getInt("result")); // USER_EXISTS.ordinal()+1
        // A wrong password gives result 1 with failure count 1. The correct login after it clears
        // the count and sets the user that the order queries need.
        JSONObject wrong = answer(cb -> bridge.login("{\"username\":\"amy\",\"password\":\"x\"}", cb));
        assertEquals(1, wrong.getInt("result"));
        assertEquals(1, wrong.getInt("failureNum"));
        assertEquals(0, answer(cb -> bridge.login(user, cb)).getInt("result"));

        assertEquals("0a1b2c", answer(cb -> bridge.getSeidForFmshChip(cb)).getString("seid"));
        // The face ID is the app number read as unsigned decimal: bytes 0a 1b 2c plus card type id
        // 01 give 169552897.
        assertEquals(String.valueOf(0x0a1b2c01), answer(cb -> bridge.getFaceID(card, cb)).getString("faceID"));
        final String appNo = answer(cb -> bridge.getAppNo(card, cb)).getString("appNo");
        assertEquals("0A1B2C01", appNo);

        JSONObject orders = answer(cb -> bridge.queryBusinessOrders(
                "{\"cardAppType\":1,\"orderType\":1,\"orderStatusList\":[2]}", cb));
        // Status list [2] keeps only the two paid orders, in the order the manager was given them;
        // unpaid ORD3 drops out.
        assertEquals(2, orders.getJSONArray("businessOrders").length());
        assertEquals("ORD1", orders.getJSONArray("businessOrders").getJSONObject(0).getString("orderNo"));
        JSONObject deposit = answer(cb -> bridge.queryBalanceForPreDeposit(card, cb)).getJSONArray("PreDepositInfoList").getJSONObject(0);
        // 500 + 300 from the paid orders; the unpaid 50 is not counted.
        assertEquals(800, deposit.getInt("balance"));

        final String ord1 = "{\"orderNumber\":\"ORD1\",\"appNo\":\"" + appNo + "\"}";
        assertEquals(0, answer(cb -> bridge.rechargeForOrder(ord1, cb)).getInt("result"));
        // ORD1 is DONE now, so the manager loads nothing and the bridge answers -1.
        assertEquals(-1, answer(cb -> bridge.rechargeForOrder(ord1, cb)).getInt("result"));
        assertEquals(0, answer(cb -> bridge.doUnsolvedOrder("{\"orderNumber\":\"ORD2\",\"appNo\":\"" + appNo + "\"}", cb)).getInt("result"));
        JSONObject byNumber = answer(cb -> bridge.queryBusinessOrderByNumber(ord1, cb)).getJSONObject("businessOrder");
        assertEquals(EnumOrderStatus.DONE.getId(), byNumber.getInt("orderStatus"));
        assertEquals(appNo, byNumber.getString("cardNo"));
        assertEquals(800, answer(cb -> bridge.getBalance(card, cb)).getInt("balance"));
        JSONObject records = answer(cb -> bridge.getCardAppRecords(card, cb));
        assertEquals(2, records.getJSONArray("tradeRecords").length());
        assertEquals(800, records.getJSONArray("tradeRecords").getJSONObject(1).getInt("balance"));

        // The manager would clear the wallet, so this -1 comes from the bridge while
        // AppConfig.enabled is false.
        assertEquals(-1, answer(cb -> bridge.clearWallet(card, cb)).getInt("result"));
        AppConfig.enabled = true;
        assertEquals(0, answer(cb -> bridge.clearWallet(card, cb)).getInt("result"));
        // AppConfig.enabled is static, so it is reset for the tests that follow.
        AppConfig.enabled = false;
        assertEquals(0, answer(cb -> bridge.getBalance(card, cb)).getInt("balance"));
        assertEquals(4, answer(cb -> bridge.getBalance("{\"cardAppType\":9}", cb)).getInt("result")); // NO_CARD_APP.ordinal()+1

        bridge.destroy();
        assertNull(shadowOf(webView).getJavascriptInterface("FMNfcos"));
    }
}
