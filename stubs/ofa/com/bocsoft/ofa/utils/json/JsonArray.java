// Stand-in for the outside ofa framework's com.bocsoft.ofa.utils.json.JsonArray (written from its callers).
package com.bocsoft.ofa.utils.json;

import org.json.JSONArray;
import org.json.JSONObject;

/** A JSON array over Android's org.json; element getters return null when the index holds no such value. */
public class JsonArray {

    final JSONArray json;

    public JsonArray() {
        this(new JSONArray());
    }

    public JsonArray(String text) throws JSONException {
        try {
            json = new JSONArray(text);
        } catch (org.json.JSONException | NullPointerException e) {
            throw new JSONException(e);
        }
    }

    JsonArray(JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public JsonParams getJsonParams(int index) {
        JSONObject o = json.optJSONObject(index);
        return o == null ? null : new JsonParams(o);
    }

    public JsonParams optJsonParams(int index) {
        return getJsonParams(index);
    }

    public JsonParams getObject(int index) {
        return getJsonParams(index);
    }

    public String getString(int index) {
        return json.isNull(index) ? null : json.optString(index);
    }

    /** Appends any value; a JsonParams or JsonArray goes in as the object or array it holds. */
    public void put(Object value) {
        json.put(unwrap(value));
    }

    @Override
    public String toString() {
        return json.toString();
    }

    static Object unwrap(Object value) {
        if (value instanceof JsonParams) {
            return ((JsonParams) value).json;
        }
        return value instanceof JsonArray ? ((JsonArray) value).json : value;
    }
}
