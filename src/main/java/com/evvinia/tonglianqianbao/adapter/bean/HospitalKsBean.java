/*
 * Parses one department and its nested sub-departments from a reply entry, keeping only each one's
 * KSMC name.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院科室 with its sub-departments (array ZKS of the reply).
 */
public class HospitalKsBean {

    private String name;
    /**
     * Starts false and is changed only from outside, never from the reply.
     */
    private boolean selected;
    /**
     * Created empty when declared, so a missing ZKS array leaves an empty list and getSubKsList
     * never returns null.
     */
    private List<HospitalSubKsBean> subKsList = new ArrayList<HospitalSubKsBean>();

    public HospitalKsBean(JsonParams js) {
        name = js.getString("KSMC");
        JsonArray subs = js.optJsonArray("ZKS");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            subKsList.add(new HospitalSubKsBean(subs.getJsonParams(i).getString("KSMC")));
        }
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<HospitalSubKsBean> getSubKsList() {
        return subKsList;
    }
}
