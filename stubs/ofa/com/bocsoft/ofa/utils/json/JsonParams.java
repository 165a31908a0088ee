// Stand-in for the outside ofa framework's com.bocsoft.ofa.utils.json.JsonParams (written from its callers).
package com.bocsoft.ofa.utils.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * A JSON object over Android's org.json. The get- forms return null (or the given default) when the
 * key is missing, null or of another kind; the opt- forms return the default of their type instead.
 */
public class JsonParams {

    final JSONObject json;

    public JsonParams() {
        this(new JSONObject());
    }

    public JsonParams(String text) throws JSONException {
        try {
            json = new JSONObject(text);
        } catch (org.json.JSONException | NullPointerException e) {
            throw new JSONException(e);
        }
    }

    JsonParams(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    public Boolean getBoolean(String key) {
        return json.isNull(key) ? null : json.optBoolean(key);
    }

    public Integer getInt(String key) {
        BigDecimal n = number(key);
        return n == null ? null : n.intValue();
    }

    public Long getLong(String key) {
        BigDecimal n = number(key);
        return n == null ? null : n.longValue();
    }

    public long getLong(String key, long fallback) {
        BigDecimal n = number(key);
        return n == null ? fallback : n.longValue();
    }

    public double getDouble(String key, double fallback) {
        BigDecimal n = number(key);
        return n == null ? fallback : n.doubleValue();
    }

    public JsonParams getJsonParams(String key) {
        JSONObject o = json.optJSONObject(key);
        return o == null ? null : new JsonParams(o);
    }

    public JsonArray getJsonArray(String key) {
        JSONArray a = json.optJSONArray(key);
        return a == null ? null : new JsonArray(a);
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String fallback) {
        String s = getString(key);
        return s == null ? fallback : s;
    }

    public String optStringOrDefault(String key, String fallback) {
        return optString(key, fallback);
    }

    public int optInt(String key) {
        Integer n = getInt(key);
        return n == null ? 0 : n;
    }

    public long optLong(String key) {
        return getLong(key, 0L);
    }

    public long optLong(String key, long fallback) {
        return getLong(key, fallback);
    }

    public double optDouble(String key, double fallback) {
        return getDouble(key, fallback);
    }

    public JsonParams optJsonParams(String key) {
        return getJsonParams(key);
    }

    public JsonArray optJsonArray(String key) {
        return getJsonArray(key);
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    /** Puts any value; a JsonParams or JsonArray goes in as the object or array it holds, null removes the key. */
    public void put(String key, Object value) {
        try {
            json.put(key, JsonArray.unwrap(value));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putNumber(String key, Number value) {
        put(key, value);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private BigDecimal number(String key) {
        Object v = json.opt(key);
        if (v instanceof Number || v instanceof String) {
            try {
                return new BigDecimal(v.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
