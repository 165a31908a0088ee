// Stand-in for the FMSH NFC SDK's pre-deposit (paid, not yet loaded) summary (the SDK can't be had).
package cn.com.fmsh.tsm.business.bean;

public class PreDepositInfo {
    private final int total;
    private final int blance;
    private final int status;
    private final int type;

    public PreDepositInfo(int total, int blance, int status, int type) {
        this.total = total;
        this.blance = blance;
        this.status = status;
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public int getBlance() {
        return blance;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
