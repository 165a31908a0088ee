/*
 * All fields are set only in the constructor. The cities list is stored as given, so later changes
 * the caller makes to that list show through getCities.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import java.util.List;

/** The push tags (province, city) of a located city, and the city names that map to them. */
public class CityTagInfo {
    private String firstTag;
    private String secondTag;
    private List<String> cities;

    public CityTagInfo(String firstTag, String secondTag, List<String> cities) {
        this.firstTag = firstTag;
        this.secondTag = secondTag;
        this.cities = cities;
    }

    public String getFirstTag() {
        return firstTag;
    }

    public String getSecondTag() {
        return secondTag;
    }

    public List<String> getCities() {
        return cities;
    }
}
