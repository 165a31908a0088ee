// Stand-in for the Baidu location SDK's options; the stand-in reads only the GPS switch.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * Ignored here; the Baidu SDK gives coordinates in the type set, such as bd09ll.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }
}
