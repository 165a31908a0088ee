/*
 * Maps one outpatient-visit record from a JSON reply to named fields at construction and exposes
 * them read-only.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 门诊记录: hospital, department, disease, amount (fen) and date.
 */
public class MenzhenBean {

    private String hospitalName;
    private String departName;
    private String diseaseName;
    private long amount;
    private String date;

    public MenzhenBean(JsonParams js) {
        hospitalName = js.getString("YYMC");
        departName = js.getString("KSMC");
        diseaseName = js.getString("JBMC");
        // JZJE defaults to 0 when missing, so an absent amount shows as 0 fen. The date stays the
        // raw JZRQ string and is not parsed.
        amount = js.getLong("JZJE", 0);
        date = js.getString("JZRQ");
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartName() {
        return departName;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public long getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}
