/*
 * Taps a LineChart sized 600 by 300 and records what its value-selected listener reports. A tap
 * before any data yields onNothingSelected. With three entries, a tap reports the entry whose slot
 * lies nearest the tap. The test also checks the screen points the chart stored back on each
 * Entry.
 */
package com.evvinia.tonglianqianbao.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.evvinia.tonglianqianbao.chart.data.Entry;
import com.evvinia.tonglianqianbao.chart.data.LineData;
import com.evvinia.tonglianqianbao.chart.data.LineDataSet;
import com.evvinia.tonglianqianbao.chart.inteface.OnChartValueSelectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineChartTest {

    /**
     * Collects reports in order: Entry objects for selections and the string "nothing" otherwise,
     * so one list assertion checks the whole sequence.
     */
    private final List<Object> reported = new ArrayList<>();

    /**
     * A down then an up at the same spot, one millisecond apart, makes a tap; y is fixed at 100
     * and only x varies between taps.
     */
    private static void tap(LineChart chart, float x) {
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, x, 100, 0));
    }

    @Test
    public void tapReportsNearestEntryAtItsPlaceAndNothingWithoutData() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication(), null);
        // The chart is never attached to a window, so it is laid out by hand to give it the
        // 600-pixel width its slots spread over.
        chart.layout(0, 0, 600, 300);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex) {
                reported.add(e);
            }

            @Override
            public void onNothingSelected() {
                reported.add("nothing");
            }
        });
        // This tap comes before setData, so the listener's first report must be onNothingSelected.
        tap(chart, 300);
        List<Entry> entries = Arrays.asList(new Entry(1f, 0), new Entry(3f, 1), new Entry(2f, 2));
        chart.setData(new LineData(new String[]{"01-01", "01-02", "01-03"}, new LineDataSet(entries, "")));
        // At x 590 of 600 the nearest slot is the last, index 2; at x 300 it is the middle one,
        // index 1.
        tap(chart, 590);
        tap(chart, 300);
        assertEquals(Arrays.asList("nothing", entries.get(2), entries.get(1)), reported);

        // Higher values sit higher; the slots spread left to right.
        Entry low = entries.get(0), high = entries.get(1), mid = entries.get(2);
        // Screen y grows downward, so the highest value, 3, has the smallest pointY and the lowest
        // value, 1, the largest.
        assertTrue(high.getPointY() < mid.getPointY() && mid.getPointY() < low.getPointY());
        assertTrue(low.getPointX() < high.getPointX() && high.getPointX() < mid.getPointX() && mid.getPointX() <= 600);
    }
}
