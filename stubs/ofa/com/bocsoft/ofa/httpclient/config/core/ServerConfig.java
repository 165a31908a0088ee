// Stand-in for the outside ofa framework's com.bocsoft.ofa.httpclient.config.core.ServerConfig (written from its callers).
package com.bocsoft.ofa.httpclient.config.core;

/** The wallet server's address: a setting, pointing at this machine unless the server stand-in or a test sets it. */
public class ServerConfig {

    private static String url = "http://127.0.0.1:8090/";

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String serverUrl) {
        url = serverUrl;
    }
}
