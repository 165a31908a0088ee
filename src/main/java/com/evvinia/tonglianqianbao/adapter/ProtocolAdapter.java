/*
 * Lists protocol entries as one clickable text per row, showing each ProtocolVo's XMMC value. A
 * tap reports the row's position through OnProtocolClickListener.onItemClick. Rows are recycled
 * through a ProtocolViewHolder kept in the view's tag.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.ProtocolVo;

import java.util.List;

/**
 * 多协议列表
 */
public class ProtocolAdapter extends BaseAdapter {

    private Context context;
    /**
     * The click handler calls this directly with no null check, so setListener has to be called
     * before any row can be tapped.
     */
    private OnProtocolClickListener listener;
    private List<ProtocolVo> protocols;

    public interface OnProtocolClickListener {
        void onItemClick(int position);
    }

    public ProtocolAdapter(Context context, List<ProtocolVo> protocols) {
        this.context = context;
        this.protocols = protocols;
    }

    public void setListener(OnProtocolClickListener listener) {
        this.listener = listener;
    }

    class ProtocolViewHolder {
        TextView protocolView;
    }

    @Override
    public int getCount() {
        return protocols.size();
    }

    @Override
    public Object getItem(int position) {
        return protocols.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProtocolViewHolder viewHolder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_djs_multiple_protocol, null);
            viewHolder = new ProtocolViewHolder();
            viewHolder.protocolView = (TextView) convertView.findViewById(R.id.btn_protocol);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProtocolViewHolder) convertView.getTag();
        }

        ProtocolVo protocolVo = protocols.get(position);// 多协议
        viewHolder.protocolView.setText(protocolVo.getXMMC());
        // Attached again on every bind, so the captured position matches the entry the recycled
        // row now shows.
        viewHolder.protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }
}
