/*
 * Renders a mixed list in which each AccountsInfoVo is either a group heading or a coupon, chosen
 * by getvType(): 1 gives a heading row, and any other value gives a coupon row. Both kinds share
 * one inflated layout, and getView switches the heading block and the coupon block so only one of
 * them is visible. Headings take one of two colors from isAvailableState(). Coupons show their
 * name, description and end-time lines only when the matching field is non-empty, build value and
 * condition text from YHLX, ZDED, ZDXF and ZDYH, and switch background, status icon and text
 * colors by isSelected().
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.utils.StringUtil;

import java.util.List;

public class PayCombinationAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to resolve color resources on every bind.
     */
    private Context context;

    private List<AccountsInfoVo> accounts;

    /**
     * Holds the heading views and the coupon views together, because a single row layout serves
     * both kinds of entry.
     */
    class ComboViewHolder {
        LinearLayout groupLayout;
        View leftLine;
        View rightLine;
        TextView groupName;

        LinearLayout couponInfo;
        TextView value;
        TextView condition;

        TextView name;
        TextView info;
        TextView time;
        ImageView verticalLine;
        ImageView status;
    }

    public PayCombinationAdapter(Context context, List<AccountsInfoVo> accounts) {
        this.context = context;
        this.accounts = accounts;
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

        ComboViewHolder viewHolder = null;

        // A recycled row can come from either kind of entry, which is why each branch below sets
        // the visibility of both blocks.
        if (null == convertView) {
            viewHolder = new ComboViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popu_item_pay_combination, null);

            viewHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_group);
            viewHolder.leftLine = convertView.findViewById(R.id.v_left_line);
            viewHolder.rightLine = convertView.findViewById(R.id.v_right_line);
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            viewHolder.couponInfo = (LinearLayout) convertView.findViewById(R.id.ll_coupon_info);
            viewHolder.value = (TextView) convertView.findViewById(R.id.tv_value);
            viewHolder.condition = (TextView) convertView.findViewById(R.id.tv_condition);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.info = (TextView) convertView.findViewById(R.id.tv_info);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.verticalLine = (ImageView) convertView.findViewById(R.id.iv_line_vertical);
            viewHolder.status = (ImageView) convertView.findViewById(R.id.iv_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ComboViewHolder) convertView.getTag();
        }

        AccountsInfoVo accountInfo = accounts.get(position);
        if (1 == accountInfo.getvType()) {
            // 分组标题
            viewHolder.groupLayout.setVisibility(View.VISIBLE);
            viewHolder.couponInfo.setVisibility(View.GONE);
            viewHolder.groupName.setText(accountInfo.getLable());
            if (accountInfo.isAvailableState()) {
                // 可使用时用“ime_text_color0”，不可使用时用“ime_text_color”
                viewHolder.leftLine.setBackgroundResource(R.color.ime_text_color0);
                viewHolder.rightLine.setBackgroundResource(R.color.ime_text_color0);
                viewHolder.groupName.setTextColor(context.getResources().getColor(R.color.ime_text_color0));
            } else {
                viewHolder.leftLine.setBackgroundResource(R.color.ime_text_color);
                viewHolder.rightLine.setBackgroundResource(R.color.ime_text_color);
                viewHolder.groupName.setTextColor(context.getResources().getColor(R.color.ime_text_color));
            }
        } else {
            // 优惠券
            viewHolder.groupLayout.setVisibility(View.GONE);
            viewHolder.couponInfo.setVisibility(View.VISIBLE);

            // Each optional coupon line is hidden when its field is empty and otherwise shown with
            // that text, so a recycled row never keeps an earlier coupon's line.
            if (StringUtil.isEmpty((Object) accountInfo.getYHBT())) {
                viewHolder.name.setVisibility(View.GONE);
            } else {
                viewHolder.name.setVisibility(View.VISIBLE);
                viewHolder.name.setText(accountInfo.getYHBT());
            }

            if (StringUtil.isEmpty((Object) accountInfo.getYHFB())) {
                viewHolder.info.setVisibility(View.GONE);
            } else {
                viewHolder.info.setVisibility(View.VISIBLE);
                viewHolder.info.setText(accountInfo.getYHFB());
            }

            if (StringUtil.isEmpty((Object) accountInfo.getGJSJ())) {
                viewHolder.time.setVisibility(View.GONE);
            } else {
                viewHolder.time.setVisibility(View.VISIBLE);
                // GJSJ is read in DATE_TIME_PATTERN and shown in PATTERN_SHORT.
                viewHolder.time.setText("有效期至：" + DateUtil.convert(DateUtil.DATE_TIME_PATTERN, DateUtil.PATTERN_SHORT, accountInfo.getGJSJ()));
            }

            // Only the "02" branch changes this value, and it is used only for that branch's
            // condition text.
            Long discountRate = 0L;

            // Only YHLX "01" and "02" set the value and condition text; other types show neither.
            if ("01".equals(accountInfo.getYHLX())) {
                // 减金额
                viewHolder.value.setText(MoneyUtil.fenToYuan(String.valueOf(accountInfo.getZDED()), false) + "元");
                // A ZDXF of 0 hides the condition line; any other value shows the threshold passed
                // through formatMoney.
                if (0 == accountInfo.getZDXF()) {
                    viewHolder.condition.setVisibility(View.GONE);
                } else {
                    viewHolder.condition.setVisibility(View.VISIBLE);
                    viewHolder.condition.setText("满" + MoneyUtil.formatMoney(accountInfo.getZDXF() + "") + "元可用");
                }

            } else if ("02".equals(accountInfo.getYHLX())) {
                // 扣点优惠
                viewHolder.value.setText(MoneyUtil.fenToYuan(String.valueOf(accountInfo.getZDED() * 100), true) + "折");

                // The value line above formats ZDED times 100 on its own, while discountRate keeps ZDED for
                // the condition text.
                discountRate = accountInfo.getZDED();

                // Example: a ZDED of 80 passes 80 % 10 == 0 and becomes 8, so the text reads 打8折;
                // a ZDED of 85 fails the test and stays 85.
                if (0 == discountRate % 10) { // 折扣券取正
                    discountRate = discountRate / 10;
                }
                viewHolder.condition.setVisibility(View.VISIBLE);
                // With a ZDYH of 0 the condition gives the threshold and the discount. Otherwise
                // it gives the threshold on one line and ZDYH, passed through formatMoney, as a
                // cap on the next.
                if (0 == accountInfo.getZDYH()) {
                    viewHolder.condition.setText("满" + MoneyUtil.formatMoney(accountInfo.getZDXF() + "") + "元打" + discountRate + "折");
                } else {
                    viewHolder.condition.setText("满" + MoneyUtil.formatMoney(accountInfo.getZDXF() + "") + "元可用\n" + MoneyUtil.formatMoney(accountInfo.getZDYH() + "")
                                                                                                                + "元封顶");
                }
            } else {
                // The value text is cleared and the condition is hidden, so a recycled row shows
                // nothing left over from a "01" or "02" coupon.
                viewHolder.value.setText("");
                viewHolder.condition.setVisibility(View.GONE);
            }

            // The status icon is visible only for available coupons, but the selection branch
            // below still switches its image even while it is hidden.
            if (accountInfo.isAvailableState()) {
                // 可使用
                viewHolder.status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status.setVisibility(View.GONE);
            }

            // Selection changes the block background, the status icon, and the color of all five
            // coupon text views together, so none of them keeps a color from a recycled row.
            if (accountInfo.isSelected()) {
                // 选中的优惠券
                viewHolder.couponInfo.setBackgroundResource(R.drawable.blue_block);
                viewHolder.status.setImageResource(R.drawable.compay_icon_click);
                viewHolder.value.setTextColor(context.getResources().getColor(R.color.ime_text_color0));
                viewHolder.condition.setTextColor(context.getResources().getColor(R.color.ime_text_color0));
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.ime_text_color0));
                viewHolder.info.setTextColor(context.getResources().getColor(R.color.ime_text_color0));
                viewHolder.time.setTextColor(context.getResources().getColor(R.color.ime_text_color0));

            } else {
                // 未选中的优惠券
                viewHolder.couponInfo.setBackgroundResource(R.drawable.gray_block);
                viewHolder.status.setImageResource(R.drawable.compay_icon_nor);
                viewHolder.value.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                viewHolder.condition.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                viewHolder.info.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                viewHolder.time.setTextColor(context.getResources().getColor(R.color.ime_text_color));
            }
        }

        return convertView;
    }
}
