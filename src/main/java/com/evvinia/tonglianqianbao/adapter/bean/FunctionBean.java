/*
 * Describes one function to open in one of two ways. The empty constructor plus setters supply a
 * resource id or a code, while the mapping-reply constructor fills the name and the opening
 * fields. copyFrom lets a product option reuse the same opening path.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * A function to open: by resource id, or by code looked up as an id name. The mapping reply
 * (getFunctionMapping) also gives DKFS open type ("1"/"2" open H5DZ), JGDM param (merchant id),
 * PTDZ url, FWMC service (title), FFMC method (query), KZCS ext json (mode), FLBH category.
 */
public class FunctionBean {
    /**
     * -1 means no resource id. Only setResourceId changes it; neither constructor does.
     */
    private int resourceId = -1;
    private String code;
    private String name;
    private String param;
    /**
     * An untyped payload, so callers must agree on its type when they read it back.
     */
    private Object extra;
    private String openType;
    private String h5Url;
    private String url;
    private String title;
    private String query;
    private String mode;
    private String category;

    public FunctionBean() {
    }

    /**
     * Leaves resourceId at -1 and leaves code and extra unset.
     */
    public FunctionBean(JsonParams p) {
        name = p.getString("GNMC");
        openType = p.getString("DKFS");
        h5Url = p.getString("H5DZ");
        param = p.getString("JGDM");
        url = p.getString("PTDZ");
        title = p.getString("FWMC");
        query = p.getString("FFMC");
        mode = p.getString("KZCS");
        category = p.getString("FLBH");
    }

    /** An H5 product option opens through the open-type branch with its page as H5 address. */
    public void copyFrom(InsuranceItem.InsuranceOption option) {
        code = option.getTarget();
        name = option.getName();
        param = option.getMerchantId();
        openType = option.getJumpType();
        h5Url = option.getTarget();
        mode = option.getParams();
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getOpenType() {
        return openType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getQuery() {
        return query;
    }

    public String getMode() {
        return mode;
    }

    public String getCategory() {
        return category;
    }
}
