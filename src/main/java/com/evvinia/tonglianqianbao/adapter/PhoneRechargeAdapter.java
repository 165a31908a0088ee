/*
 * Lays out phone top-up options from PhonePayItem entries as tiles that show an amount, a unit and
 * a sale price. getView first picks one of three color schemes from the item's enabled and
 * selected flags. It then fills the texts by item type: TYPE_MONEY, TYPE_FLOW, TYPE_PLAIN_MONEY or
 * TYPE_FIXED_MONEY, with any other type showing zeros. Items are only read here, so the caller
 * changes their state in the list and the tiles follow when redrawn.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.PhonePayItem;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import java.util.List;

public class PhoneRechargeAdapter extends BaseAdapter {

    private Context context;

    /**
     * Created once in the constructor and reused for every tile that has to be inflated.
     */
    private LayoutInflater inflater;

    /**
     * Held by reference; getCount and getView read the caller's list directly.
     */
    private List<PhonePayItem> items;

    public PhoneRechargeAdapter(Context context, List<PhonePayItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches a tile's views in its tag so a recycled tile skips the lookups.
     */
    class RechargeViewHolder {
        RelativeLayout upBackground;
        TextView money;
        TextView unit;
        TextView payMoney;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeViewHolder viewHolder = null;

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_phone_recharge, null);
            viewHolder = new RechargeViewHolder();
            viewHolder.upBackground = (RelativeLayout) convertView.findViewById(R.id.rl_up_bg);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHolder.payMoney = (TextView) convertView.findViewById(R.id.tv_pay_money);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RechargeViewHolder) convertView.getTag();
        }

        // The enabled check runs before the selected check, so an item that is both disabled and
        // selected is drawn with the disabled scheme.
        PhonePayItem item = items.get(position);

        // 有效可用，不可用，选中
        if (!item.isEnabled()) {
            // 不可用
            viewHolder.upBackground.setBackgroundResource(R.drawable.recharge_up_no);
            viewHolder.payMoney.setBackgroundResource(R.drawable.recharge_down_no);
            viewHolder.money.setTextColor(context.getResources().getColor(R.color.recharge_item_no));
            viewHolder.unit.setTextColor(context.getResources().getColor(R.color.recharge_item_no));
            viewHolder.payMoney.setTextColor(context.getResources().getColor(R.color.recharge_item_no));
        } else if (item.isSelected()) {
            // 选中
            viewHolder.upBackground.setBackgroundResource(R.drawable.recharge_up_click);
            viewHolder.payMoney.setBackgroundResource(R.drawable.recharge_down_click);
            viewHolder.money.setTextColor(context.getResources().getColor(R.color.recharge_item_clicked));
            viewHolder.unit.setTextColor(context.getResources().getColor(R.color.recharge_item_clicked));
            viewHolder.payMoney.setTextColor(context.getResources().getColor(R.color.recharge_item_clicked));
        } else {
            // 可用
            viewHolder.upBackground.setBackgroundResource(R.drawable.recharge_up_nor);
            viewHolder.payMoney.setBackgroundResource(R.drawable.recharge_down_nor);
            viewHolder.money.setTextColor(context.getResources().getColor(R.color.recharge_item_nor));
            viewHolder.unit.setTextColor(context.getResources().getColor(R.color.recharge_item_nor));
            viewHolder.payMoney.setTextColor(context.getResources().getColor(R.color.recharge_item_nor));
        }

        // TYPE_MONEY passes the face value through fenToYuan without trailing zeros, while TYPE_PLAIN_MONEY and
        // TYPE_FIXED_MONEY print getMoney() as is; the sale price always goes through formatMoney.
        if (item.getType() == PhonePayItem.TYPE_MONEY) {
            // 金额
            viewHolder.money.setText(MoneyUtil.fenToYuan(item.getMoney() + "", true));
            viewHolder.unit.setText("元");
            viewHolder.payMoney.setText("售价:" + MoneyUtil.formatMoney(item.getPrice() + "") + "元");
        } else if (item.getType() == PhonePayItem.TYPE_FLOW) {
            // 流量
            viewHolder.money.setText(item.getFlow());
            viewHolder.unit.setText("兆");
            // Flow tiles take their sale price from getFlowPrice(), while the money types use
            // getPrice().
            viewHolder.payMoney.setText("售价:" + MoneyUtil.formatMoney(item.getFlowPrice() + "") + "元");
        } else if (item.getType() == PhonePayItem.TYPE_PLAIN_MONEY || item.getType() == PhonePayItem.TYPE_FIXED_MONEY) {
            // 面值原样显示
            viewHolder.money.setText(item.getMoney() + "");
            viewHolder.unit.setText("元");
            viewHolder.payMoney.setText("售价:" + MoneyUtil.formatMoney(item.getPrice() + "") + "元");

        } else {
            // An unknown type still sets all three texts, so a recycled tile never keeps the
            // previous item's numbers.
            viewHolder.money.setText("0.00");
            viewHolder.unit.setText("元");
            viewHolder.payMoney.setText("售价:0.00元");

        }

        return convertView;
    }

}
