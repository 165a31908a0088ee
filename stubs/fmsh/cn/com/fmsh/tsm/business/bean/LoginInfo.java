// Stand-in for the FMSH NFC SDK's login result (the SDK can't be had).
package cn.com.fmsh.tsm.business.bean;

public class LoginInfo {
    private final int result;
    private final int failureNum;
    private final int userLockTime;

    /** result 0 ok, 1 wrong password, 2 locked; lock time in minutes */
    public LoginInfo(int result, int failureNum, int userLockTime) {
        this.result = result;
        this.failureNum = failureNum;
        this.userLockTime = userLockTime;
    }

    public int getResult() {
        return result;
    }

    public int getFailureNum() {
        return failureNum;
    }

    public int getUserLockTime() {
        return userLockTime;
    }
}
