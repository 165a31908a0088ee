/*
 * Binds a list of AccountsInfoVo entries to card rows that show a formatted account number, a
 * balance and a valid-until date. Taps on each row's two buttons go to a single
 * OnCardActionListener. getView inflates a row only when no recycled view is passed in, caches its
 * child views in a CardViewHolder stored as the view's tag, and then rewrites every field from the
 * entry at that position. The button bar shows only for entries whose isSelected() is true, so the
 * caller changes selection on the list items and the rows follow when the list is redrawn.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;
import com.evvinia.tonglianqianbao.util.AccountNoUtil;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import java.util.List;

/**
 * 账户列表adapter
 */
public class AccountCardAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every row that has to be
     * inflated.
     */
    private LayoutInflater inflater;

    /**
     * Held by reference, as passed to the constructor, so getCount and getView always read the
     * caller's current list.
     */
    private List<AccountsInfoVo> accounts;

    /**
     * Stays null until setListener is called; both click handlers check for null, so taps before
     * then do nothing.
     */
    private OnCardActionListener listener = null;

    /**
     * One callback serves both the transaction-detail and the delete button; the implementation
     * tells them apart by the View it receives.
     */
    public interface OnCardActionListener {
        void onClick(View view, int position);
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    class CardViewHolder {
        public TextView cardNo;
        public TextView money;
        public TextView date;
        public LinearLayout buttonLayout;
        public Button transDetailButton;
        public Button deleteButton;
    }

    public AccountCardAdapter(Context context, List<AccountsInfoVo> accounts) {
        this.accounts = accounts;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CardViewHolder viewHolder = null;

        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored as the tag that the else branch reads back later.
        if (null == convertView) {

            convertView = inflater.inflate(R.layout.item_evvinia_card_list, null);
            viewHolder = new CardViewHolder();
            viewHolder.cardNo = (TextView) convertView.findViewById(R.id.tv_card_no);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_show_btns);
            viewHolder.transDetailButton = (Button) convertView.findViewById(R.id.btn_trans_detail);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete_card);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }

        // Every view below is set on both sides of each branch, so a recycled row never keeps the
        // previous entry's visibility or text.
        AccountsInfoVo accountItem = accounts.get(position);

        if (accountItem.isSelected()) {
            viewHolder.buttonLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.buttonLayout.setVisibility(View.GONE);
        }

        viewHolder.cardNo.setText(AccountNoUtil.formatAccountNo(accountItem.getAccountNo()));

        // 余额为 -1 或 -2 时显示 -.-- 元
        if (-2L != accountItem.getAmount() && -1L != accountItem.getAmount()) {
            viewHolder.money.setText(MoneyUtil.formatMoney(String.valueOf(accountItem.getAmount())) + " 元");
        } else {
            viewHolder.money.setText("-.-- 元");
        }

        // The valid date is formatted with PATTERN_SHORT.
        viewHolder.date.setText("有效日期至 " + DateUtil.format(DateUtil.PATTERN_SHORT, accountItem.getValidDate()));

        // The listeners are attached again on every bind, so the captured position is the entry
        // now shown and not the one the recycled row held before.
        viewHolder.transDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(v, position);
                }
            }
        });

        // Reports to the same callback as the detail button, with the delete button itself passed
        // as the view.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(v, position);
                }
            }
        });

        return convertView;
    }

}
