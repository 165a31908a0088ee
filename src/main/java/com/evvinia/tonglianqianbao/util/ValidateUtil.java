/*
 * Validates form input: the field's text is trimmed, then String.matches must match it whole, so
 * outer spaces pass but inner ones fail.
 */
package com.evvinia.tonglianqianbao.util;

import android.widget.EditText;

public class ValidateUtil {

    /** True when the field holds a mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobilePhone(EditText input) {
        return input.getText().toString().trim().matches("1[3-9]\\d{9}");
    }
}
