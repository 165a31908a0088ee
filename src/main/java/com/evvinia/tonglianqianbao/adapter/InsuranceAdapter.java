/*
 * Builds each section row again on every getView. The title text depends on sectionType, a
 * countdown runs only for a future end time, and the option buttons are rebuilt from the section's
 * service list or from its options. All button taps go through the one listener the caller sets,
 * which reads the two view tags to find the section and the option. Countdown events go to the
 * listener given by setCountDownListener.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.HuiLIfeInfoVo;
import com.evvinia.tonglianqianbao.adapter.bean.InsuranceItem;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.view.CountDownView;

import java.util.Date;
import java.util.List;

/**
 * Rows of the product pages, one per InsuranceItem section: its name, the countdown to its end
 * time (JSSJ) if any, and one button per option (type 1 sections: per local service; type 2: the
 * company name). Each button carries the section index as tag native_product_one and the option
 * index as tag native_product_two.
 */
public class InsuranceAdapter extends BaseAdapter {

    public interface OnItemButtonClickListener {
        void onClick(View v);
    }

    private Context context;
    private List<InsuranceItem> items;
    /**
     * Read at click time, so it may be set after the rows are built; while it is null, taps do
     * nothing.
     */
    private OnItemButtonClickListener listener;
    private CountDownView.CountDownListener countDownListener;

    public InsuranceAdapter(Context context, List<InsuranceItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
        this.listener = listener;
    }

    public void setCountDownListener(CountDownView.CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_section, parent, false);
        }
        InsuranceItem section = items.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_section_name);
        CountDownView timeView = (CountDownView) convertView.findViewById(R.id.cdv_section_time);
        LinearLayout optionLayout = (LinearLayout) convertView.findViewById(R.id.ll_section_options);
        // Type 1 rows get an empty title, type 2 rows the company name, and every other type the
        // section name.
        nameView.setText(1 == section.getSectionType() ? "" : 2 == section.getSectionType()
                ? section.getCompanyName() : section.getName());
        Date end = DateUtil.parse(DateUtil.PATTERN_FULL, section.getEndTime());
        // A null parse result or a past end time hides the countdown. Otherwise it counts down the
        // remaining milliseconds: an end 90 seconds ahead starts at 90000.
        if (end != null && end.getTime() > System.currentTimeMillis()) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setCountDownListener(countDownListener);
            timeView.start(end.getTime() - System.currentTimeMillis());
        } else {
            timeView.setVisibility(View.GONE);
        }
        // A recycled row still holds the previous section's buttons, so they are cleared before
        // new ones are added.
        optionLayout.removeAllViews();
        if (1 == section.getSectionType()) {
            List<HuiLIfeInfoVo> services = section.getServiceList();
            // A type 1 section may have no service list; a null list simply adds no buttons.
            for (int i = 0; services != null && i < services.size(); i++) {
                addButton(optionLayout, position, i, services.get(i).getName());
            }
        } else {
            // Every other type uses options, which InsuranceItem always creates as a list,
            // possibly an empty one.
            List<InsuranceItem.InsuranceOption> options = section.getOptions();
            for (int i = 0; i < options.size(); i++) {
                addButton(optionLayout, position, i, options.get(i).getName());
            }
        }
        return convertView;
    }

    private void addButton(LinearLayout layout, int section, int option, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        // The tags hold the row position and the index within that row's service list or options,
        // which the click listener needs to find the tapped item.
        button.setTag(R.id.native_product_one, section);
        button.setTag(R.id.native_product_two, option);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        layout.addView(button);
    }
}
