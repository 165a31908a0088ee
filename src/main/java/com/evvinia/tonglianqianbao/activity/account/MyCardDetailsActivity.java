package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.AccountCardAdapter;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;
import com.bocsoft.ofa.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: the bank-card group that CloudFragment hands over; tapping a card shows its buttons.
 */
public class MyCardDetailsActivity extends BaseActivity {

    /** The list is handed over in memory: its items are not Parcelable. */
    private static List<AccountsInfoVo> pendingCards = new ArrayList<AccountsInfoVo>();

    private List<AccountsInfoVo> cards;

    public static void launch(Activity activity, List cards) {
        pendingCards = new ArrayList<AccountsInfoVo>(cards);
        activity.startActivity(new Intent(activity, MyCardDetailsActivity.class));
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_my_card_details, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.my_card_details_title);
        cards = pendingCards;
        final AccountCardAdapter adapter = new AccountCardAdapter(this, cards);
        ListView list = (ListView) findViewById(R.id.lv_cards);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).setSelected(i == position && !cards.get(i).isSelected());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
