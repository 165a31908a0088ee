/*
 * Counts down on screen with an Android CountDownTimer, one tick per second, rewriting the text
 * each time and passing every tick and the finish to an optional listener.
 */
package com.evvinia.tonglianqianbao.util.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** Shows the time left as HH:mm:ss and tells its listener each second and at the end. */
public class CountDownView extends TextView {

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private CountDownListener listener;
    private CountDownTimer timer;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels any running timer first, so a restart never leaves two timers writing the text. The
     * start value is shown at once rather than waiting for the first tick.
     */
    public void start(long millis) {
        if (timer != null) {
            timer.cancel();
        }
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                show(0);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Truncates to whole seconds, and hours are not wrapped at 24. Example: 3725999 ms gives 3725
     * s, shown as 01:02:05.
     */
    private void show(long millis) {
        long s = millis / 1000;
        setText(String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }
}
