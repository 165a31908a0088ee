/*
 * Collects a six-digit payment password. The caller sets a PasswordListener, and the field's own
 * callbacks drive everything else: a text watcher redraws the dots on every change, IMEEditText
 * reports the sixth digit, and the editor action handler reports Done. getPassword then reads the
 * digits, and clearPassword resets the field and the cells.
 */
package com.evvinia.tonglianqianbao.common.password;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of six password cells fed by a field that lies over them with invisible text: a tap
 * focuses it, each digit typed puts a dot in the next cell, the sixth calls onComplete, and the
 * keyboard's Done with fewer digits calls onIncomplete.
 */
public class GridPasswordView extends FrameLayout {

    public interface PasswordListener {
        void onComplete();

        void onIncomplete();
    }

    private static final int LENGTH = 6;

    /**
     * One TextView per digit; the cells only show dots, while the digits live in input.
     */
    private final TextView[] cells = new TextView[LENGTH];
    private final IMEEditText input;
    private PasswordListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setStroke(1, Color.LTGRAY);
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setBackground(border);
            // A width of 0 with weight 1 splits the row evenly into six cells.
            row.addView(cells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        input = new IMEEditText(context, null);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter stops input at six digits, and IMEEditText reads this same filter to decide
        // when input is complete.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        // Added after the row, so it is drawn over the cells and receives the taps on them.
        addView(input, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Fills the first s.length() cells with a dot and blanks the rest, so deleting
                    // clears cells too; with four digits typed, cells 0 to 3 show a dot and cells
                    // 4 and 5 are blank.
                    cells[i].setText(i < s.length() ? "●" : "");
                }
            }
        });
        input.setListener(new IMEEditText.InputListener() {
            @Override
            public void onInputComplete() {
                // Fires as the sixth digit is typed; pressing Done afterwards calls onComplete
                // again through the editor action below.
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null) {
                    // With three digits, for example, Done reports onIncomplete; with six it
                    // reports onComplete.
                    if (input.length() < LENGTH) {
                        listener.onIncomplete();
                    } else {
                        listener.onComplete();
                    }
                }
                // Returning true consumes the action, so the default Done handling, which hides
                // the keyboard, does not run.
                return true;
            }
        });
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /** The activity whose input method shows the keyboard. */
    public void setActivity(Activity activity) {
        input.setActivity(activity);
    }

    /** @throws IllegalStateException with a message for the user while fewer than six digits are typed */
    public String getPassword() {
        String password = input.getValue();
        // Six is also the most the filter lets in, so any other length here is a short entry.
        if (password.length() < LENGTH) {
            throw new IllegalStateException("请输入" + LENGTH + "位支付密码");
        }
        return password;
    }

    public void clearPassword() {
        // Emptying the text also blanks every cell through the watcher.
        input.setText("");
    }

    public void showKeyboard() {
        input.showKeyboard();
    }
}
