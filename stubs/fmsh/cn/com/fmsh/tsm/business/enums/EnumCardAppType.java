// Stand-in for the FMSH NFC SDK's card application types (the SDK can't be had).
package cn.com.fmsh.tsm.business.enums;

public enum EnumCardAppType {
    TRANSIT(1), CAMPUS(2), GENERAL(3);

    private final int id;

    EnumCardAppType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** the type with this id, or null */
    public static EnumCardAppType instance(int id) {
        for (EnumCardAppType t : values()) {
            if (t.id == id) return t;
        }
        return null;
    }
}
