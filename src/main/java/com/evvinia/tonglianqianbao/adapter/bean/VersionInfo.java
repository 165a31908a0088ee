/*
 * Reads the app-version reply into read-only fields at construction. Nothing here compares
 * versions; whether an update exists is taken from the reply itself.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/** Reply of getAppVersion: BBH version, GXSM notes, XZDZ download address, SFQZ "1" forced, SFGX "1" newer. */
public class VersionInfo {
    private String version;
    private String description;
    private String downloadUrl;
    private boolean forceUpdate;
    private boolean hasUpdate;

    public VersionInfo(JsonParams p) {
        version = p.getString("BBH");
        description = p.getString("GXSM");
        downloadUrl = p.getString("XZDZ");
        // Both flags are true only for the exact string "1". A missing key gives false, so with no
        // SFGX the app sees no update even when a version is present.
        forceUpdate = "1".equals(p.getString("SFQZ"));
        hasUpdate = "1".equals(p.getString("SFGX"));
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }
}
