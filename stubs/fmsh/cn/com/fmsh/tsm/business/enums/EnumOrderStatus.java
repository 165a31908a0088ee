// Stand-in for the FMSH NFC SDK's order states (the SDK can't be had).
package cn.com.fmsh.tsm.business.enums;

public enum EnumOrderStatus {
    UNPAID(1), PAID(2), DONE(3);

    private final int id;

    EnumOrderStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** the state with this id, or null */
    public static EnumOrderStatus getOrderStatus4ID(int id) {
        for (EnumOrderStatus s : values()) {
            if (s.id == id) return s;
        }
        return null;
    }
}
