/*
 * Binds each notification to a recycled row and sends taps on both of its tappable views to one
 * caller-supplied listener, together with the row position. The receiver tells opening from
 * deleting by the view it is given, for example by its id. The adapter shows the caller's own
 * list, so removing an item there must be followed by notifyDataSetChanged.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.NotificationItem;

import java.util.List;

/**
 * The messages of one category: time and text, a body (rl_detail) that opens the message and a
 * delete button (iv_delete). Both taps go to the ItemClickListener with the row's position.
 */
public class NotificationAdapter extends BaseAdapter {
    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    private Context context;
    private List<NotificationItem> items;
    private ItemClickListener itemClickListener;

    public NotificationAdapter(Context context, List<NotificationItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        }
        NotificationItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getTimestamp());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent());
        // A new listener is set on every bind, so a recycled row always reports its current
        // position and not the one it was first built for.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener taps do nothing; the listener is read at click time, so it
                // may be set late.
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, position);
                }
            }
        };
        convertView.findViewById(R.id.rl_detail).setOnClickListener(click);
        convertView.findViewById(R.id.iv_delete).setOnClickListener(click);
        return convertView;
    }
}
