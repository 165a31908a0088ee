/*
 * Holds one sub-department name, set once in the constructor.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

/**
 * 医院子科室
 */
public class HospitalSubKsBean {

    private String name;

    public HospitalSubKsBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
