/*
 * Lists the cities from the local_cities array resource and returns the tapped one to the caller
 * as a MerchantCityVo under "selectCity". Each resource entry holds a province and a city
 * separated by a bar. The list shows only the city part, and the click handler splits the entry
 * again to recover the province.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.MerchantCityVo;
import com.bocsoft.ofa.activity.BaseActivity;

/**
 * 选择城市: returns the chosen city to ConvenienceFragment as the "selectCity" extra.
 */
public class LocalCitySelectActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_local_city_select, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.local_city_select_title);
        // Each entry is "province|city".
        final String[] cities = getResources().getStringArray(R.array.local_cities);
        String[] names = new String[cities.length];
        for (int i = 0; i < cities.length; i++) {
            // Reads index 1, so every entry must contain a bar; for example "P|C" is shown as "C".
            names[i] = cities[i].split("\\|")[1];
        }
        ListView list = (ListView) findViewById(R.id.lv_cities);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full entry is split again so that the province, which the list does not
                // show, goes into MerchantCityVo together with the city.
                String[] city = cities[position].split("\\|");
                Intent data = new Intent();
                data.putExtra("selectCity", new MerchantCityVo(city[0], city[1]));
                // The result is set before finish so the caller receives it in its
                // onActivityResult.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
