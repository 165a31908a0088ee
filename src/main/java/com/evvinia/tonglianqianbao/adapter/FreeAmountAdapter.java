/*
 * Shows a single-choice style list of FreeAmountItem rows, each with its text and a check icon
 * shown only when the item is selected. The adapter keeps the caller's list, so selection lives in
 * the items: changing a flag and redrawing the list updates the icons. The first and last rows get
 * their own backgrounds.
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
import com.evvinia.tonglianqianbao.util.FontUtil;

import java.util.List;

public class FreeAmountAdapter extends BaseAdapter 
{
	/**
	 * The caller's list, used as given; getCount and getView read it on every call.
	 */
	private List<FreeAmountItem> items = null;
	private Context context = null;
	
	public FreeAmountAdapter( Context context, List<FreeAmountItem> items) 
	{
		super();	
		this.context = context;		
		this.items = items;
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{	
		FreeAmountViewHolder holder = null;
		
		if (convertView == null) 
		{
			holder = new FreeAmountViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_free_amount_list_line, null);
			// The font is applied only at inflation, and recycled rows keep it.
			FontUtil.applyFont(context, convertView, "font/scyahei.ttf");
			holder.lineText = (TextView)convertView.findViewById(R.id.item_line_tv); 
			holder.lineIcon = (ImageView)convertView.findViewById(R.id.item_line_iv);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (FreeAmountViewHolder)convertView.getTag();
		}
		
		FreeAmountItem item = items.get(position);
			
		// Example: with a single item, position 0 takes the first-row background and never reaches
		// the last-row case.
		if (position == 0) //第一条
		{
			convertView.setBackgroundResource(R.drawable.ime_bg_02);
		}
		else if (position == getCount()-1) //最后一条
		{
			convertView.setBackgroundResource(R.drawable.ime_bg_03);
		}
		else // middle rows have no background, as inflated; a recycled first or last row drops its own
		{
			convertView.setBackgroundResource(0);
		}
		
		holder.lineText.setText(item.getText());
		
		// Both branches set the icon visibility, so a recycled row never keeps another item's
		// check.
		if (item.isSelected())
		{
			holder.lineIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.lineIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class FreeAmountViewHolder 
	{
		TextView lineText = null;
		ImageView lineIcon = null;
	}
}
