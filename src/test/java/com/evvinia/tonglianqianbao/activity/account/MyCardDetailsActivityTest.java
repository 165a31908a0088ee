package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCardDetailsActivityTest {

    /** The cards handed over are listed; a tap shows that card's buttons, a second tap hides them. */
    @Test
    public void listsTheGivenCardsAndTogglesTheTappedOne() throws Exception {
        List<AccountsInfoVo> cards = new ArrayList<AccountsInfoVo>();
        for (String no : new String[] {"6217000010001111", "6217000010002222"}) {
            AccountsInfoVo card = new AccountsInfoVo(4, "银行卡");
            card.setBankcard(new JsonParams("{\"ZH\":\"" + no + "\",\"YHMC\":\"中国银行\",\"YHKZ\":\"01\"}"));
            cards.add(card);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyCardDetailsActivity.launch(host, cards);
        MyCardDetailsActivity screen = Robolectric.buildActivity(MyCardDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.lv_cards);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(cards.get(1).isSelected());
        assertFalse(cards.get(0).isSelected());
        list.performItemClick(null, 1, 1);
        assertFalse(cards.get(1).isSelected());
    }
}
