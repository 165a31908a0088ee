/*
 * Keeps an EditText's content split into groups of four characters as the user types, and can show
 * or hide a clear button as the field fills or empties. Only afterTextChanged does any work: it
 * rebuilds the text and writes it back into the same Editable.
 */
package com.evvinia.tonglianqianbao.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/** Groups a card number field in fours ("6222 0212 3456") as it is typed. */
public class CardNoTextWatcher implements TextWatcher {

    private final EditText input;
    private View clearView;
    /**
     * True while this watcher writes its own grouping back, so the nested afterTextChanged call
     * caused by that write returns early.
     */
    private boolean formatting;

    public CardNoTextWatcher(EditText input) {
        this.input = input;
    }

    /** The view shows while the field has text; a tap on it empties the field. */
    public void setClearView(View clearView) {
        this.clearView = clearView;
        clearView.setOnClickListener(v -> input.setText(""));
        clearView.setVisibility(input.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs before the guard, so visibility also follows the nested call and a field that has
        // just been emptied.
        if (clearView != null) {
            clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        if (formatting) {
            return;
        }
        // Old spaces are dropped and the digits regrouped. For example, "62220" gives "6222 0",
        // and a deletion that leaves "622 20" also gives "6222 0".
        String digits = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        // Writing back only on a real change ends the loop, and a text that is already grouped is
        // left alone.
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
    }
}
