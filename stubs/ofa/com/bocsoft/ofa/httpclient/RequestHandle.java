// Stand-in for the outside ofa framework's com.bocsoft.ofa.httpclient.RequestHandle (written from its callers).
package com.bocsoft.ofa.httpclient;

/** What BaseHttpClient.post returns for a request it has queued; the callers only keep it. */
public class RequestHandle {

    RequestHandle() {
    }
}
