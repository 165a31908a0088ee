/*
 * Shows exchanged reward records; each row has an exchange time, a type name, an amount and a
 * unit. The type name comes from an AppConstants lookup: keyed by coupon type when the coupon
 * class is 2, and by coupon class otherwise. When the looked-up name is empty, the item's prize
 * class name is used instead. Coupon type 16 shows its amount through formatMoney with 元, type 17
 * shows the raw amount with 点, and every other type shows the raw amount with no unit.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.RedBonusItem;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.utils.StringUtil;

import java.util.List;

public class RedBonusAdapter extends BaseAdapter {

    private Context context;

    private List<RedBonusItem> records;

    class BonusViewHolder {
        TextView time;
        TextView type;
        TextView unit;
        TextView amount;

    }

    /**
     * Delegates to getRecord, which returns the same entry typed as RedBonusItem.
     */
    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public RedBonusAdapter(Context context, List<RedBonusItem> records) {

        this.context = context;
        this.records = records;

    }

    @Override
    public int getCount() {
        return records.size();
    }

    public RedBonusItem getRecord(int position) {
        return this.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BonusViewHolder viewHolder = null;

        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_red_bonus_record, null);
            viewHolder = new BonusViewHolder();

            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_get_bonus_time);
            viewHolder.type = (TextView) convertView.findViewById(R.id.tv_bonus_type);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.tv_bonus_amount_unit);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_bonus_amount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BonusViewHolder) convertView.getTag();
        }

        RedBonusItem item = records.get(position);

        viewHolder.time.setText("兑换时间：" + item.getExchangeTime());

        // The empty start value is always replaced by one of the two lookups below before the
        // emptiness check.
        String name = "";
        if (item.getCouponClass() == 2) {
            // 类别为2时，按券类型取名称
            name = AppConstants.PRIZE_COUPON_TYPE_NAMES.get(item.getCouponType());

        } else {
            // 按类别取名称
            name = AppConstants.PRIZE_CLASS_NAMES.get(item.getCouponClass());
        }

        if (StringUtil.isEmpty((Object) name)) {
            // 为空时取奖品类别名称
            name = item.getPrizeClassName();
        }

        viewHolder.type.setText(name);

        // Every branch sets the unit text, including an empty one, so a recycled row never keeps
        // the previous record's unit.
        if (16 == item.getCouponType()) { // 金额，单位元
            viewHolder.unit.setText("元");
            viewHolder.amount.setText(MoneyUtil.formatMoney(item.getAmount() + ""));
        } else if (17 == item.getCouponType()) { // 单位点
            viewHolder.unit.setText("点");
            viewHolder.amount.setText(item.getAmount() + "");
        } else {
            // 其他类型不显示单位
            viewHolder.unit.setText("");
            viewHolder.amount.setText(item.getAmount() + "");
        }

        return convertView;
    }

}
