/*
 * Reads the reply once in the constructor into four fixed values exposed through getters.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * Reply of the authentication query: RZZT face status (0 passed, 1 in review, 2 failed, 4 not
 * done), RLSH face review state (1 in review), YHKSL bound bank cards, SFSJ "1" when the security
 * level must be raised first.
 */
public class AuthQueryBean {
    private int authStatus;
    private int faceCheckState;
    private int bankCardCount;
    private boolean needUpgradeAuth;

    public AuthQueryBean(JsonParams p) {
        // A missing RZZT gives -1, which lies outside every listed status; a missing card count or
        // face state gives 0.
        authStatus = (int) p.getLong("RZZT", -1);
        faceCheckState = (int) p.getLong("RLSH", 0);
        bankCardCount = (int) p.getLong("YHKSL", 0);
        // Only the exact string "1" counts as true; null or any other value means no upgrade is
        // needed.
        needUpgradeAuth = "1".equals(p.getString("SFSJ"));
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public int getFaceCheckState() {
        return faceCheckState;
    }

    public int getBankCardCount() {
        return bankCardCount;
    }

    public boolean needUpgradeAuth() {
        return needUpgradeAuth;
    }

    /** Face verification is open only to users whose security level needs no upgrade. */
    public boolean canFaceVerify() {
        // Depends on SFSJ alone, not on RZZT or the card count.
        return !needUpgradeAuth;
    }
}
