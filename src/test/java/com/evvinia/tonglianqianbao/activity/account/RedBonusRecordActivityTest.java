/*
 * Checks the red-bonus record screen for both kinds: a ServerSession is created, one cash code and
 * one points code are exchanged through ApiClient, and the screen is then opened once per kind.
 * exchange blocks until the server reports success. firstRow opens the screen, waits for rows,
 * asserts there is exactly one, and returns its type, amount and unit texts.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.bocsoft.ofa.utils.json.JsonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedBonusRecordActivityTest {

    /**
     * The "isCash" extra picks which kind of record the screen lists.
     */
    private ListView open(boolean isCash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedBonusRecordActivity.class);
        intent.putExtra("isCash", isCash);
        RedBonusRecordActivity activity = Robolectric.buildActivity(RedBonusRecordActivity.class, intent).setup().get();
        return (ListView) activity.findViewById(R.id.lv_red_bonus_record);
    }

    private void exchange(String code) {
        // A one-element array lets the anonymous callback set a flag that the await lambda reads.
        final boolean[] done = new boolean[1];
        JsonParams params = new JsonParams();
        params.put("DHM", code);
        ApiClient.exchangeCode(RuntimeEnvironment.getApplication(), params, new ApiResponseHandler(new RequestCallback() {
            @Override
            public void onRequestSuccess(JsonParams body, String tag) {
                done[0] = true;
            }

            @Override
            public void onRequestError(JsonParams error, String tag) {
                throw new AssertionError(error.toString());
            }
        }, "exchangeCode"));
        // Blocks until the success callback has run, so the record exists before any list is
        // opened.
        ServerSession.await(() -> done[0]);
    }

    private String[] firstRow(boolean isCash) {
        final ListView list = open(isCash);
        // Waits for the first row, then asserts exactly one, so each list shows only the code of
        // its own kind.
        ServerSession.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, which is read directly without
        // attaching it to the list.
        View row = list.getAdapter().getView(0, null, list);
        return new String[] {((TextView) row.findViewById(R.id.tv_bonus_type)).getText().toString(),
                ((TextView) row.findViewById(R.id.tv_bonus_amount)).getText().toString(),
                ((TextView) row.findViewById(R.id.tv_bonus_amount_unit)).getText().toString()};
    }

    /** Each record list shows the exchanged codes of its own kind: cash in yuan, points in points. */
    @Test
    public void listsTheExchangedCodesOfItsKind() throws Exception {
        // The session must exist before the exchanges below. The object itself is not kept.
        new ServerSession("13800000002", "123456");
        exchange("HB100001");
        exchange("JF100001");
        // The cash list shows an amount with two decimals, and the points list (next line) an
        // integer amount, each with its own unit text.
        assertArrayEquals(new String[] {"现金红包", "5.00", "元"}, firstRow(true));
        assertArrayEquals(new String[] {"通联积分", "200", "点"}, firstRow(false));
    }
}
