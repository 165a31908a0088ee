// Stand-in for the outside ofa framework's com.bocsoft.ofa.httpclient.StringResponseHandler (written from its callers).
package com.bocsoft.ofa.httpclient;

import org.apache.http.Header;

/**
 * Receives one request's outcome from BaseHttpClient, on the main thread: onStart, then onSuccess
 * (2xx) or onFailure (any other status, or no reply: status 0, null headers and body), then onFinish.
 */
public abstract class StringResponseHandler {

    public void onStart() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    public void onFinish() {
    }
}
