/*
 * Checks the input validators. ValidateUtil.isMobilePhone reads an EditText and accepts eleven
 * digits beginning 13 to 19. IdCardUtil.validate accepts an 18-character ID whose last character
 * is its check digit, and throws for anything else.
 */
package com.evvinia.tonglianqianbao.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    @Test
    public void mobilePhoneIsElevenDigitsStartingWith13To19() {
        // Spaces around the number are ignored.
        assertTrue(ValidateUtil.isMobilePhone(field(" 13812345678 ")));
        assertTrue(ValidateUtil.isMobilePhone(field("19912345678")));
        // A second digit of 2 is rejected. The next two lines reject ten and twelve digits.
        assertFalse(ValidateUtil.isMobilePhone(field("12812345678")));
        assertFalse(ValidateUtil.isMobilePhone(field("1381234567")));
        assertFalse(ValidateUtil.isMobilePhone(field("138123456789")));
        assertFalse(ValidateUtil.isMobilePhone(field("")));
    }

    @Test
    public void idCardNeedsEighteenCharactersWithItsCheckDigit() throws Exception {
        // A check character X is accepted in upper or lower case.
        IdCardUtil.validate("11010519491231002X");
        IdCardUtil.validate("11010519491231002x");
        IdCardUtil.validate("440524188001010014");
        // The same length with a wrong check digit throws.
        assertThrows(Exception.class, () -> IdCardUtil.validate("110105194912310021"));
        assertThrows(Exception.class, () -> IdCardUtil.validate("1101051949123100"));
        // A 14-character text throws, and so does null.
        assertThrows(Exception.class, () -> IdCardUtil.validate("13812345678901"));
        assertThrows(Exception.class, () -> IdCardUtil.validate(null));
    }

    /**
     * isMobilePhone takes a view, so each case is wrapped in a new EditText.
     */
    private static EditText field(String text) {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setText(text);
        return input;
    }
}
