/*
 * Converts three status flags from a JsonParams into public booleans, where any value other than
 * exactly "0" counts as true.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.Serializable;

public class HealthyStatusVo implements Serializable {

    public boolean SFZC = false;
    public boolean SFBDJK = false;
    public boolean SFZH = false;

    public HealthyStatusVo(JsonParams js) {
        // Empty js leaves all three flags false. Inside non-empty js, a value that is not exactly
        // "0", even a missing one, turns the flag true.
        if (!StringUtil.isEmpty(js)) {
            SFZC = !("0".equals(js.getString("SFZC")));
            SFBDJK = !("0".equals(js.getString("SFBDJK")));
            SFZH = !("0".equals(js.getString("SFZH")));
        }

    }

}
