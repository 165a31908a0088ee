/*
 * Fills one recycled row per message category from the caller's list, in list order, with the
 * position as the item id. The list is not copied, so the caller must call notifyDataSetChanged
 * after changing it. Every view in the row is set on each bind, so no value is carried over from a
 * recycled row.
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
import com.evvinia.tonglianqianbao.adapter.bean.NotificationType;

import java.util.List;

/**
 * The message centre's categories: icon, title, description and a mark for new messages. Shows
 * the caller's list itself.
 */
public class NotificationTypeAdapter extends BaseAdapter {
    private Context context;
    private List<NotificationType> items;

    public NotificationTypeAdapter(Context context, List<NotificationType> items) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification_type, parent, false);
        }
        NotificationType item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(item.getDesc());
        // GONE rather than INVISIBLE, so a category without new messages leaves no gap where the
        // mark would be. Setting it on every bind also clears a mark left behind by a recycled
        // row.
        convertView.findViewById(R.id.iv_new).setVisibility(item.hasNew() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
