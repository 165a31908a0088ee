/*
 * Fixed push tag table: each entry pairs a province tag and a city tag with the city names they
 * cover. Arrays.asList makes the list fixed-size.
 */
package com.evvinia.tonglianqianbao.constant;

import com.evvinia.tonglianqianbao.adapter.bean.CityTagInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 按定位城市添加的推送标签：省级标签、市级标签和所含城市名
 */
public class CityConstants {

    public static final List<CityTagInfo> cityTags = Arrays.asList(
            new CityTagInfo("hebei", "tangshan", Arrays.asList("唐山市")),
            new CityTagInfo("hebei", "shijiazhuang", Arrays.asList("石家庄市")),
            new CityTagInfo("hebei", "qinhuangdao", Arrays.asList("秦皇岛市")));
}
