// Stand-in for the outside ofa framework's com.bocsoft.ofa.utils.StringUtil (written from its callers).
package com.bocsoft.ofa.utils;

import android.util.Patterns;

import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.lang.reflect.Array;
import java.util.Collection;

public class StringUtil {

    /** True for null, and for an empty text, collection, array, JsonArray or JsonParams; any other value is not empty. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        } else if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        } else if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        } else if (value instanceof JsonArray) {
            return ((JsonArray) value).length() == 0;
        } else if (value instanceof JsonParams) {
            return !((JsonParams) value).keys().hasNext();
        }
        return false;
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A password is 6 to 20 letters and digits with at least one of each. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,20}");
    }
}
