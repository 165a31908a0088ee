// Stand-in for the outside ofa framework's com.bocsoft.ofa.utils.json.JSONException (written from its callers).
package com.bocsoft.ofa.utils.json;

/** Thrown when text handed to JsonParams or JsonArray is not valid JSON of that kind. */
public class JSONException extends Exception {

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
