/*
 * Models the product sections the server sends, parsed from JsonParams, alongside sections the
 * client builds itself through the int constructors. Which fields mean anything depends on
 * sectionType. Type 3 fills type, name, native flag, url, end time and options; type 1 carries
 * only a service list; type 2 carries a company name set afterwards. InsuranceOption holds how one
 * product is shown and where a tap on it leads.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One section (BKLB entry) of the product pages: Shopping, Insurance and the 品值购 part of the
 * convenience page. sectionType 3 is a product section from the server; the convenience page adds
 * its own type 1 (local service grid) and type 2 (company line) sections.
 */
public class InsuranceItem {
    /**
     * 3 for parsed sections; other values come only from the int constructors.
     */
    private int sectionType;
    private String type;
    private String name;
    private boolean isNative;
    private String url;
    private String endTime;
    private String companyName;
    /**
     * Created empty when declared, so every section, client-built ones included, has a non-null
     * options list.
     */
    private List<InsuranceOption> options = new ArrayList<InsuranceOption>();
    /**
     * Null unless the service-list constructor set it; that list is stored as given, not copied.
     */
    private List<HuiLIfeInfoVo> serviceList;

    /**
     * Leaves every field except sectionType and options unset, so a type 2 section still needs
     * setCompanyName for its title.
     */
    public InsuranceItem(int sectionType) {
        this.sectionType = sectionType;
    }

    public InsuranceItem(int sectionType, ArrayList<HuiLIfeInfoVo> serviceList) {
        this.sectionType = sectionType;
        this.serviceList = serviceList;
    }

    /** BKLX type ("ns" for seckill), BKMC name, SFYS "1" native, BKDZ page of a non-native section, JSSJ countdown end, CPLB options. */
    public InsuranceItem(JsonParams p) {
        sectionType = 3;
        type = p.getString("BKLX");
        name = p.getString("BKMC");
        // Only the exact string "1" marks a section as native.
        isNative = "1".equals(p.getString("SFYS"));
        url = p.getString("BKDZ");
        endTime = p.getString("JSSJ");
        // A missing CPLB leaves options empty. Entries keep reply order, which becomes the button
        // order in InsuranceAdapter.
        JsonArray array = p.getJsonArray("CPLB");
        for (int i = 0; array != null && i < array.length(); i++) {
            options.add(new InsuranceOption(array.getJsonParams(i)));
        }
    }

    public int getSectionType() {
        return sectionType;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isNative() {
        return isNative;
    }

    public String getUrl() {
        return url;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<InsuranceOption> getOptions() {
        return options;
    }

    public List<HuiLIfeInfoVo> getServiceList() {
        return serviceList;
    }

    /**
     * One product of a section. jumpType "1" opens function code target, "2" the H5 service target
     * of merchant merchantId, "3" the page target; category "3" opens the second-level list target.
     */
    public static class InsuranceOption {
        private String name;
        private String title;
        private String imageUrl;
        private boolean jumpable;
        private String notice;
        private String category;
        private String jumpType;
        private String target;
        private String merchantId;
        private String jumpInfo;
        private boolean hasJumpInfo;
        private String params;
        /**
         * Never null: empty when BQID is empty, otherwise the comma-separated parts.
         */
        private List<String> tagIds;

        /** CPMC, CPBT, TPDZ image, SFTZ "1" jumpable, BKTZXX notice, CPLX, TZLX, TZMB, JGDM, TZXX, SFXYTZXX, KZCS, BQID (comma-separated user tags). */
        public InsuranceOption(JsonParams p) {
            name = p.getString("CPMC");
            title = p.getString("CPBT");
            imageUrl = p.getString("TPDZ");
            // As with SFXYTZXX, only the exact string "1" gives true; any other value, or none at
            // all, gives false.
            jumpable = "1".equals(p.getString("SFTZ"));
            notice = p.getString("BKTZXX");
            category = p.getString("CPLX");
            jumpType = p.getString("TZLX");
            target = p.getString("TZMB");
            merchantId = p.getString("JGDM");
            jumpInfo = p.getString("TZXX");
            hasJumpInfo = "1".equals(p.getString("SFXYTZXX"));
            params = p.getString("KZCS");
            String tags = p.getString("BQID");
            // "a,b" gives ["a","b"], while "a," gives ["a"] because split drops trailing empty
            // strings. The Arrays.asList result is fixed-size, so tags cannot be added to it or
            // removed from it.
            tagIds = StringUtil.isEmpty((Object) tags) ? new ArrayList<String>() : Arrays.asList(tags.split(","));
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public boolean isJumpable() {
            return jumpable;
        }

        public String getNotice() {
            return notice;
        }

        public String getCategory() {
            return category;
        }

        public String getJumpType() {
            return jumpType;
        }

        /**
         * jumpType, target and merchantId are the only option fields that can change after
         * parsing, which lets callers redirect where a tap leads.
         */
        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public boolean hasJumpInfo() {
            return hasJumpInfo;
        }

        public String getJumpInfo() {
            return jumpInfo;
        }

        public String getParams() {
            return params;
        }

        public List<String> getTagIds() {
            return tagIds;
        }
    }
}
