/*
 * Shows a list of payment accounts to pick from, with each row giving an account description, a
 * lock marker and a chosen marker. Entries with aType 1 show their label plus an available
 * balance. All other entries show bank name, card type name and the last digits of the account
 * number, with the balance line hidden. The adapter has no click handling: lock and selection are
 * read from each AccountsInfoVo at bind time, so the caller changes those flags and the rows
 * follow when the list is redrawn.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;
import com.evvinia.tonglianqianbao.util.AccountNoUtil;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import java.util.List;

public class AccountSelectAdapter extends BaseAdapter {

    private Context context;

    /**
     * Package-private and held by reference, so getCount and getView read the caller's list as it
     * stands.
     */
    List<AccountsInfoVo> accounts;

    class AccountViewHolder {
        TextView info;
        TextView amount;
        TextView state;
        ImageView selectedIcon;
    }

    public AccountSelectAdapter(Context context, List<AccountsInfoVo> accounts) {
        this.accounts = accounts;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder viewHolder = null;

        // The holder is created with a new row and kept in the row's tag, so recycled rows reuse
        // the same view lookups.
        if (null == convertView) {
            viewHolder = new AccountViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_pay_account, null);

            viewHolder.info = (TextView) convertView.findViewById(R.id.tv_account_info);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_account_amount);
            viewHolder.state = (TextView) convertView.findViewById(R.id.tv_account_state);
            viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }

        AccountsInfoVo account = accounts.get(position);
        if (1 == account.getaType()) {
            // 如果是营销账户显示可用余额，银行账户只显示账户信息
            viewHolder.amount.setVisibility(View.VISIBLE);
            viewHolder.info.setText(account.getLable());
            // The available balance is the amount minus the frozen amount. For example, an amount
            // of 10000 with 2500 frozen gives 7500, which is passed as text to formatMoney.
            long availableAmount = account.getAmount() - account.getFreezeAmount();
            viewHolder.amount.setText("可用余额" + MoneyUtil.formatMoney(availableAmount + "") + "元");
        } else {
            // The balance line is hidden here because a recycled row may come from an aType 1
            // entry that showed it.
            viewHolder.amount.setVisibility(View.GONE);
            viewHolder.info.setText(account.getBankName() + AppConstants.getCardTypeName(account.getCardType()) + "(尾号"
                    + AccountNoUtil.getLastDigits(account.getAccountNo()) + ")");
        }

        // The lock and selected markers are each set on both branches, so a recycled row never
        // shows the previous entry's state.
        if (account.isLock()) {
            viewHolder.state.setVisibility(View.VISIBLE);
        } else {
            viewHolder.state.setVisibility(View.GONE);
        }

        if (account.isSelected()) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }

        return convertView;
    }
}
