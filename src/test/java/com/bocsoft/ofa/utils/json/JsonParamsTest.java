/*
 * Tests the JsonParams and JsonArray wrappers. Bad text must throw their checked JSONException,
 * and values put into nested objects and arrays must read back after the whole structure is turned
 * into text and parsed again.
 */
package com.bocsoft.ofa.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonParamsTest {

    @Test
    public void badTextThrowsTheCheckedJsonException() {
        // Plain text, an array and null must all be refused by the object parser, just as an
        // object is refused by the array parser below.
        for (String text : new String[]{"not json", "[1,2]", null}) {
            try {
                new JsonParams(text);
                fail("parsed " + text);
            } catch (JSONException expected) {
            }
        }
        try {
            new JsonArray("{\"a\":1}");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void valuesSurviveARoundTripThroughText() throws JSONException {
        JsonParams body = new JsonParams();
        body.putString("name", "x");
        // 1234567890123 does not fit in an int, so reading it back exactly shows that longs are
        // kept whole.
        body.putLong("amount", 1234567890123L);
        body.put("count", "7");
        JsonArray list = new JsonArray();
        list.put(body);
        JsonParams reply = new JsonParams();
        reply.put("BODY", body);
        reply.put("LIST", list);

        // Wrapping the reply's text in brackets and parsing it means every nested value comes back
        // from text, not from the objects that were put in.
        JsonParams read = new JsonArray("[" + reply + "]").getJsonParams(0);
        JsonParams readBody = read.optJsonParams("BODY");
        assertEquals("x", readBody.getString("name"));
        assertEquals(Long.valueOf(1234567890123L), readBody.getLong("amount"));
        // The string 7 also reads as the number 7 through optInt.
        assertEquals(7, readBody.optInt("count"));
        assertEquals("7", readBody.getString("count"));
        assertEquals("x", read.getJsonArray("LIST").getObject(0).optString("name"));

        // Missing keys give null from getString and getLong, and an empty string from optString.
        assertNull(readBody.getString("missing"));
        assertNull(readBody.getLong("missing"));
        assertEquals("", readBody.optString("missing"));
        // The text x is not a number, so the default -1 is returned.
        assertEquals(-1L, readBody.getLong("name", -1));
        // A type mismatch or an index past the end gives null, not an exception.
        assertNull(read.getJsonArray("BODY"));
        assertNull(read.getJsonArray("LIST").optJsonParams(5));
        assertTrue(read.keys().hasNext());
    }
}
