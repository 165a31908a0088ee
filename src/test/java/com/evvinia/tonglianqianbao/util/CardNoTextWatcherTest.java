/*
 * Checks that CardNoTextWatcher regroups typed card digits into blocks of four and shows its clear
 * view only while there is text. It also checks that AccountNoUtil masks saved card numbers and
 * returns their last digits.
 */
package com.evvinia.tonglianqianbao.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardNoTextWatcherTest {

    @Test
    public void groupsDigitsInFoursAndTheClearViewFollowsTheText() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        ImageView clear = new ImageView(RuntimeEnvironment.getApplication());
        CardNoTextWatcher watcher = new CardNoTextWatcher(input);
        watcher.setClearView(clear);
        input.addTextChangedListener(watcher);
        // Before any text is typed, the clear view is hidden.
        assertEquals(View.GONE, clear.getVisibility());

        input.setText("6222021234567");
        // 13 digits give groups of 4, 4, 4 and 1, and the clear view appears.
        assertEquals("6222 0212 3456 7", input.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Appending runs the watcher again, and the new digit joins the last group.
        input.append("8");
        assertEquals("6222 0212 3456 78", input.getText().toString());

        // Clicking the clear view empties the field, and the empty text hides the view again.
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void savedCardNumbersShowMasked() {
        // The spaces are removed first. The first and last four digits stay, and the middle eight
        // become asterisks.
        assertEquals("6222 **** **** 5678", AccountNoUtil.formatAccountNo("6222 0212 3456 5678".replace(" ", "")));
        assertEquals("5678", AccountNoUtil.getLastDigits("6222021234565678"));
        // A four-digit number comes back unchanged.
        assertEquals("1234", AccountNoUtil.formatAccountNo("1234"));
    }
}
