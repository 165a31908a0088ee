// Stand-in for the FMSH NFC SDK's business order types (the SDK can't be had).
package cn.com.fmsh.tsm.business.enums;

public enum EnumBusinessOrderType {
    RECHARGE(1);

    private final int id;

    EnumBusinessOrderType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** the type with this id, or null */
    public static EnumBusinessOrderType instance(int id) {
        for (EnumBusinessOrderType t : values()) {
            if (t.id == id) return t;
        }
        return null;
    }
}
