/*
 * A code field that checks its own length on every text change: it compares the length with the
 * limit of its LengthFilter and calls the InputListener when the last character is typed.
 * showKeyboard focuses it and opens the keyboard through the activity set on it, or else through
 * its own context.
 */
package com.evvinia.tonglianqianbao.common.password;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A field for a code of fixed length (its android:maxLength, else 6): typing the last character
 * calls onInputComplete.
 */
public class IMEEditText extends EditText {

    public interface InputListener {
        void onInputComplete();
    }

    private InputListener listener;
    private Activity activity;

    public IMEEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    /** The activity whose input method shows the keyboard. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getValue() {
        return getText().toString();
    }

    public void showKeyboard() {
        requestFocus();
        Context owner = activity != null ? activity : getContext();
        ((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    private int maxLength() {
        // Read on each change, so a filter set after construction is picked up; the first
        // LengthFilter found wins.
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return 6;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // lengthAfter > 0 limits this to changes that insert text, so clearing never fires it;
        // with a limit of 6, typing the sixth digit makes the length 6 and fires once. The null
        // check also covers changes made before setListener.
        if (listener != null && lengthAfter > 0 && text.length() == maxLength()) {
            listener.onInputComplete();
        }
    }
}
