/*
 * Robolectric test of the pattern view on its own. Touch events drag through grid points on a
 * 300x300 layout, and a listener records each reported pattern or error. It checks that a point
 * crossed between two drawn points is added, that a two-point pattern is an error, that nothing is
 * reported while touch is disabled, and that after clearPassword a new pattern is reported again.
 */
package com.evvinia.tonglianqianbao.activity.gesturelock;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocusPassWordViewTest {

    /**
     * Collects, in order, each completed pattern and the word "error" for each error.
     */
    private final List<String> reported = new ArrayList<>();

    /** Drags through the given points of a 300x300 view, whose point centres are 50, 150 and 250. */
    private static void draw(LocusPassWordView view, int... points) {
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, 50 + 100 * (points[i] % 3), 50 + 100 * (points[i] / 3), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, points.length, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void reportsDrawnPatternsShortOnesAsErrorsAndNothingWhileDisabled() {
        LocusPassWordView view = new LocusPassWordView(RuntimeEnvironment.getApplication(), null);
        // The point centres at 50, 150 and 250 depend on this 300x300 layout.
        view.layout(0, 0, 300, 300);
        view.setOnCompleteListener(new LocusPassWordView.GestureListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onComplete(String password) {
                reported.add(password);
            }

            @Override
            public void onError() {
                reported.add("error");
            }
        });
        draw(view, 0, 2, 5, 8);       // 1 lies between 0 and 2
        // Only two points, so the listener gets onError instead of a pattern.
        draw(view, 4, 8);
        view.disableTouch();
        // Touch is disabled, so this pattern must add nothing to the list.
        draw(view, 3, 4, 5, 8);
        view.clearPassword();
        // The test expects clearPassword to accept touches again. 4 lies between 6 and 2, but it
        // is drawn directly here, so the pattern is just "6421".
        draw(view, 6, 4, 2, 1);
        assertEquals(Arrays.asList("01258", "error", "6421"), reported);
    }
}
