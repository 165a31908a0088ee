// Stand-in for the outside ofa framework's com.bocsoft.ofa.httpclient.config.HttpConfig (written from its callers).
package com.bocsoft.ofa.httpclient.config;

import android.content.Context;

import com.bocsoft.ofa.utils.SharedPrefUtil;

import java.util.HashMap;
import java.util.Map;

/** Request headers of the wallet protocol. */
public class HttpConfig {

    /** When true a reply whose X-APKeyExchange does not verify ends the session (see ApiResponseHandler). */
    public static boolean encryptEnabled = true;

    /**
     * A new, mutable map with X-APSessionID (the session id, "" when there is none), X-APTerminalID
     * (the terminal id a reply gave, when one is stored) and then the caller's own headers.
     */
    public static Map<String, String> createHeaders(Context context, String sessionId, Map<String, String> fieldHeaders) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-APSessionID", sessionId == null ? "" : sessionId);
        String terminalId = SharedPrefUtil.getString("terminalId");
        if (terminalId != null) {
            headers.put("X-APTerminalID", terminalId);
        }
        if (fieldHeaders != null) {
            headers.putAll(fieldHeaders);
        }
        return headers;
    }
}
