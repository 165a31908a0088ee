/*
 * Holds one invoice-title company, built either from a JSON reply or directly from a name and
 * status code, and exposes both values read-only.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 开票抬头公司: name and certification status (1 = certified).
 */
public class KpCompanyVo {

    private String compName;
    private int compStatus;

    public KpCompanyVo(String compName, int compStatus) {
        this.compName = compName;
        this.compStatus = compStatus;
    }

    public KpCompanyVo(JsonParams js) {
        // Reads the DWMC and RZZT keys. RZZT defaults to 0 when missing, and the long is cast down
        // to int.
        this(js.getString("DWMC"), (int) js.getLong("RZZT", 0));
    }

    public String getCompName() {
        return compName;
    }

    public int getCompStatus() {
        return compStatus;
    }
}
