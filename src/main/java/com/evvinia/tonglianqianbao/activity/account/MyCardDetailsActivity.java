/*
 * Shows the bank cards that the caller passes to launch and lets the user open a card's bills or
 * unbind it. The list is handed over through the static pendingCards, because its items cannot go
 * into an intent, and initView takes it from there. A row tap marks one card as selected, so the
 * adapter can show its buttons. The delete button asks for confirmation, then sends the unbind
 * request. The request callbacks come back through RequestCallback, and deleting carries the
 * chosen card across to the success handler.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.AccountCardAdapter;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: the bank-card group that CloudFragment hands over; tapping a card shows its buttons:
 * 交易明细 opens the card's bills, 删除 unbinds it after a confirmation.
 */
public class MyCardDetailsActivity extends BaseActivity implements RequestCallback {

    /** The list is handed over in memory: its items are not Parcelable. */
    private static List<AccountsInfoVo> pendingCards = new ArrayList<AccountsInfoVo>();

    /**
     * The same list object as pendingCards; removals here change both.
     */
    private List<AccountsInfoVo> cards;
    private AccountCardAdapter adapter;
    /**
     * The card whose unbind request is in flight; onRequestSuccess removes it.
     */
    private AccountsInfoVo deleting;

    public static void launch(Activity activity, List cards) {
        // Copies the caller's list, so removals here leave the caller's list untouched; the raw
        // List is accepted unchecked.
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
        // Must run after launch has set pendingCards, or the screen shows the previous set.
        cards = pendingCards;
        adapter = new AccountCardAdapter(this, cards);
        adapter.setListener(new AccountCardAdapter.OnCardActionListener() {
            @Override
            public void onClick(View view, int position) {
                // Declared final so the dialog callback below can reach the card.
                final AccountsInfoVo card = cards.get(position);
                // Any button other than the bills button is taken as delete.
                if (view.getId() == R.id.btn_trans_detail) {
                    // 交易明细
                    Intent intent = new Intent(MyCardDetailsActivity.this, BillCountActivity.class);
                    intent.putExtra("accountNo", card.getAccountNo());
                    // Tells BillCountActivity which screen opened it.
                    intent.putExtra("fromActivity", MyCardDetailsActivity.class.getSimpleName());
                    startActivity(intent);
                    return;
                }
                // Nothing is sent until the right-hand 删除 button is pressed; 取消 does nothing.
                new AlertDialogHelper(MyCardDetailsActivity.this).showDoubleButtonDialog("确定删除该银行卡吗？", "取消", "删除",
                        new AlertDialogHelper.DoubleButtonListener() {
                            @Override
                            public void onRightBtnListener() {
                                deleteCard(card);
                            }

                            @Override
                            public void onLeftBtnListener() {
                            }
                        });
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_cards);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selects the tapped card and clears all the others, so at most one card is open.
                // For example, tapping row 1 twice selects it and then clears it.
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).setSelected(i == position && !cards.get(i).isSelected());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** 解绑银行卡 */
    private void deleteCard(AccountsInfoVo card) {
        // Stored before the request so the success handler knows which card to remove.
        deleting = card;
        showLoadingDialog();
        JsonParams params = new JsonParams();
        // The user number goes as YHBH and the card number as YHKH.
        params.put("YHBH", ((AipApplication) getApplication()).appConfig.userId);
        params.put("YHKH", card.getAccountNo());
        // The handler routes the outcome back to this activity's callbacks under the tag
        // "unbindBankCard".
        ApiClient.unbindBankCard(this, params, new ApiResponseHandler(this, "unbindBankCard"));
    }

    @Override
    public void onRequestSuccess(JsonParams response, String tag) {
        dismissLoadingDialog();
        // Removes the stored card by object equality; the adapter then redraws without it.
        cards.remove(deleting);
        adapter.notifyDataSetChanged();
        ((AipApplication) getApplication()).appConfig.needRefresh = true; // 账户页返回时重新查询
    }

    @Override
    public void onRequestError(JsonParams response, String tag) {
        dismissLoadingDialog();
        // The server's "message" text is shown, and the list stays unchanged.
        AlertDialogHelper.showMessage(this, response.getString("message"));
    }
}
