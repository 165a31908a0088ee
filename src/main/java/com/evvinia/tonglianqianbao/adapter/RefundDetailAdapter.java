/*
 * Shows refund progress per channel from a list of JsonParams records, one row per record. Each
 * row reads the keys name, tradeMoney, refundStatus and updateDate. The amount goes through
 * formatMoney with a plus sign in front. The status text is looked up in
 * AppConstants.REFUND_STATUS_NAMES using refundStatus read as a long, and the update time is shown
 * as it is stored. Every bind also writes the four values to the info log under the class's simple
 * name.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.List;

public class RefundDetailAdapter extends BaseAdapter {

    private static final String TAG = RefundDetailAdapter.class.getSimpleName();

    private Context context;

    /**
     * Held by reference; each element is one channel's refund record, read by key in getView.
     */
    private List<JsonParams> items;

    class RefundViewHolder {
        TextView channelName;
        TextView channelAmount;
        TextView channelState;
        TextView channelTime;
    }

    public RefundDetailAdapter(Context context, List<JsonParams> items) {
        this.context = context;
        this.items = items;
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
        RefundViewHolder viewHolder = null;

        if (null == convertView) {
            viewHolder = new RefundViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_detail_info, null);

            viewHolder.channelName = (TextView) convertView.findViewById(R.id.tv_refund_channel_name);
            viewHolder.channelAmount = (TextView) convertView.findViewById(R.id.tv_refund_channel_amount);
            viewHolder.channelState = (TextView) convertView.findViewById(R.id.tv_refund_channel_state);
            viewHolder.channelTime = (TextView) convertView.findViewById(R.id.tv_refund_channel_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RefundViewHolder) convertView.getTag();
        }

        JsonParams item = items.get(position);

        viewHolder.channelName.setText(item.getString("name"));
        viewHolder.channelAmount.setText("+" + MoneyUtil.formatMoney(item.getLong("tradeMoney") + ""));
        // The status is read as a long and used directly as the key into REFUND_STATUS_NAMES.
        viewHolder.channelState.setText(AppConstants.REFUND_STATUS_NAMES.get(item.getLong("refundStatus")));
        viewHolder.channelTime.setText(item.getString("updateDate"));

        // These log calls run on every getView, so they repeat each time a row is bound again
        // while the list scrolls.
        Log.i(TAG, "name:" + item.getString("name"));
        Log.i(TAG, "tradeMoney:" + item.getLong("tradeMoney"));
        Log.i(TAG, "refundStatus:" + item.getLong("refundStatus"));
        Log.i(TAG, "updateDate:" + item.getString("updateDate"));

        return convertView;
    }
}
