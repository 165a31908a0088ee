/*
 * Draws one line. The plot rectangle and every entry's pixel position are recomputed in
 * placePoints on each draw and on each selecting touch, so no layout is kept between frames. Those
 * positions are written into the Entry objects themselves, and onDraw and select then read them
 * back, so the chart shares mutable state with whoever owns the data. setData and setYRange can
 * redraw; the other setters only store a flag that is read on the next draw. Touch events are
 * always consumed.
 */
package com.evvinia.tonglianqianbao.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvinia.tonglianqianbao.chart.data.Entry;
import com.evvinia.tonglianqianbao.chart.data.LineData;
import com.evvinia.tonglianqianbao.chart.data.LineDataSet;
import com.evvinia.tonglianqianbao.chart.inteface.OnChartValueSelectedListener;
import com.evvinia.tonglianqianbao.chart.utils.XLabels;
import com.evvinia.tonglianqianbao.chart.utils.YLabels;

import java.util.List;
import java.util.Locale;

/**
 * A line chart of one LineDataSet over the x label slots, which spread evenly over the plot's
 * width. The y axis runs over the range given to setYRange, else over the data's own range. A
 * tap (with drag enabled, also a drag) selects the entry nearest in x and reports it, placed at
 * its pixel position in this view. The chart always shows every entry, so it has no zoom.
 */
public class LineChart extends View {

    private final XLabels xLabels = new XLabels();
    private final YLabels yLabels = new YLabels();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plot = new RectF();
    /**
     * Screen density, read once, scales the padding, text size and circle radius from dp to
     * pixels.
     */
    private final float density;
    private LineData data;
    private OnChartValueSelectedListener listener;
    private String description = "", noDataText = "";
    private int borderColor = Color.GRAY;
    private boolean dragEnabled = true, drawYValues = true, drawLegend = true, drawYLabels = true,
            drawGridBackground = true, highlightEnabled = true, drawVerticalGrid = true, drawHorizontalGrid = true;
    /**
     * Once setYRange is called, fixedRange stays true; no method clears it, so later data no
     * longer sets the y axis.
     */
    private boolean fixedRange;
    /**
     * yMin and yMax are the range actually used by the last placePoints call; onDraw reads them
     * for the y labels.
     */
    private float rangeMin, rangeMax, yMin, yMax;
    /**
     * The last entry chosen by touch. setData resets it, but it survives redraws.
     */
    private Entry selected;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public YLabels getYLabels() {
        return yLabels;
    }

    public void setData(LineData data) {
        this.data = data;
        // Dropping the selection stops the highlight from pointing at an entry of the previous
        // data.
        selected = null;
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    /**
     * Fixes the y axis to min..max for every later layout. With invalidate false, the old scale
     * stays on screen until something else redraws the view.
     */
    public void setYRange(float min, float max, boolean invalidate) {
        fixedRange = true;
        rangeMin = min;
        rangeMax = max;
        if (invalidate) {
            invalidate();
        }
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Drawn at the bottom right when not empty. */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    /** The colour of the axes and grid lines. */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /** With drag enabled a moving finger moves the selection; without it only a tap selects. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Has no effect: this chart has no zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Draws each value above its point. */
    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
    }

    /** Draws the data set's label, when it has one, at the bottom left. */
    public void setDrawLegend(boolean enabled) {
        drawLegend = enabled;
    }

    public void setDrawYLabels(boolean enabled) {
        drawYLabels = enabled;
    }

    /** Fills the plot area with light grey. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Draws a vertical line through the selected entry. */
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        drawVerticalGrid = enabled;
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        drawHorizontalGrid = enabled;
    }

    /**
     * Locale.US keeps the decimal separator a dot. For example, 3.14159f becomes "3.14".
     */
    private static String format(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private float slotX(int index) {
        // Spreads the slots evenly from plot.left to plot.right. With 5 labels and a 400-pixel
        // plot, slot 2 sits at left + 400*2/4 = left + 200. Math.max stops a single label from
        // dividing by zero and puts it at the left edge.
        return plot.left + plot.width() * index / Math.max(1, data.getXVals().length - 1);
    }

    /** Places the plot and every entry for the current size; false when there is nothing to draw. */
    private boolean placePoints() {
        // A zero width means the view is not laid out yet, so nothing is placed and nothing is
        // drawn.
        if (data == null || data.getDataSet().getEntries().isEmpty() || getWidth() == 0) {
            return false;
        }
        List<Entry> entries = data.getDataSet().getEntries();
        yMin = rangeMin;
        yMax = rangeMax;
        // Without a fixed range, the axis spans exactly the data's minimum and maximum, so the
        // lowest point sits on the bottom edge and the highest on the top edge.
        if (!fixedRange) {
            yMin = yMax = entries.get(0).getVal();
            for (Entry e : entries) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
            }
        }
        // Guards the division below. A flat series of all 5.0, or a fixed range with max at or
        // below min, becomes 5.0 to 6.0, which puts flat points on the bottom edge.
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        // pad is 8 dp. One text height is reserved above the plot and one below it.
        float pad = 8 * density, text = paint.getTextSize();
        // Room for y labels uses the wider of the min and max labels plus the label gap, and is 0
        // when y labels are off.
        float labelWidth = drawYLabels ? Math.max(paint.measureText(format(yMin)), paint.measureText(format(yMax)))
                + yLabels.getLableSpaceLine() : 0;
        plot.set(getPaddingLeft() + pad + labelWidth, getPaddingTop() + pad + text,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad - text);
        for (Entry e : entries) {
            // Maps val linearly so that yMin lands on plot.bottom and yMax on plot.top. With range
            // 0..10 and a 200-pixel plot, val 2.5 lands 50 pixels above the bottom. With a fixed
            // range, values outside it land outside the plot.
            e.setPoint(slotX(e.getXIndex()), plot.bottom - plot.height() * (e.getVal() - yMin) / (yMax - yMin));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        // placePoints runs first on every draw, so size changes and new data are picked up without
        // separate layout code.
        if (!placePoints()) {
            paint.setColor(borderColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float text = paint.getTextSize();
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(plot, paint);
        }
        // At least two lines, top and bottom, so the division by count - 1 never hits zero. With 5
        // labels on range 0..10, the labels read 0.00, 2.50, 5.00, 7.50 and 10.00.
        int count = Math.max(2, yLabels.getLabelCount());
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float y = plot.bottom - plot.height() * i / (count - 1);
            paint.setColor(borderColor);
            if (drawHorizontalGrid) {
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            paint.setColor(yLabels.getTextColor());
            if (drawYLabels) {
                // The baseline sits a third of the text size below the line, so the digits appear
                // roughly centred on it.
                canvas.drawText(format(yMin + (yMax - yMin) * i / (count - 1)),
                        plot.left - yLabels.getLableSpaceLine(), y + text / 3, paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        String[] xVals = data.getXVals();
        // Vertical lines and x labels follow the label slots, not the entries, so a slot with no
        // entry still gets its line.
        for (int i = 0; i < xVals.length; i++) {
            float x = slotX(i);
            paint.setColor(borderColor);
            if (drawVerticalGrid) {
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            paint.setColor(xLabels.getTextColor());
            // A null label keeps the slot's grid line but draws no text.
            if (xVals[i] != null) {
                canvas.drawText(xVals[i], x, plot.bottom + text * 1.3f, paint);
            }
        }
        paint.setColor(borderColor);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);

        // The path joins entries in list order, not xIndex order, so entries must be sorted by
        // xIndex for the line to run left to right.
        Path line = new Path();
        for (Entry e : entries) {
            if (line.isEmpty()) {
                line.moveTo(e.getPointX(), e.getPointY());
            } else {
                line.lineTo(e.getPointX(), e.getPointY());
            }
        }
        if (set.isDrawFilled()) {
            // The fill copies the line and closes it down to plot.bottom under the last and first
            // entries. It is drawn before the stroke so the line stays on top.
            Path fill = new Path(line);
            fill.lineTo(entries.get(entries.size() - 1).getPointX(), plot.bottom);
            fill.lineTo(entries.get(0).getPointX(), plot.bottom);
            fill.close();
            paint.setColor(set.getFillColor());
            // Calling setAlpha after setColor replaces the colour's own alpha with fillAlpha.
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth());
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);
        // The highlight reuses the line colour set just above, at a stroke width of 1.
        if (highlightEnabled && selected != null) {
            paint.setStrokeWidth(1);
            canvas.drawLine(selected.getPointX(), plot.top, selected.getPointX(), plot.bottom, paint);
        }

        // Circles and values are drawn after the line so they appear on top of it.
        paint.setStyle(Paint.Style.FILL);
        float radius = set.getCircleSize() * density;
        for (Entry e : entries) {
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(e.getPointX(), e.getPointY(), radius, paint);
            // A ring is a white disc of half the radius drawn over the filled circle.
            if (!set.isFullCircles()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(e.getPointX(), e.getPointY(), radius / 2, paint);
            }
            if (drawYValues) {
                paint.setColor(set.getColor());
                // Value text relies on the centre alignment still set from the x labels.
                canvas.drawText(format(e.getVal()), e.getPointX(), e.getPointY() - radius - text / 2, paint);
            }
        }
        // The description and the legend share one baseline, a third of the text size above the
        // bottom padding.
        float bottom = getHeight() - getPaddingBottom() - text / 3;
        paint.setColor(borderColor);
        if (description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, plot.right, bottom, paint);
        }
        if (drawLegend && set.getLabel() != null && set.getLabel().length() > 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(set.getColor());
            canvas.drawText(set.getLabel(), getPaddingLeft(), bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A down event alone selects nothing. The selection is made when the finger lifts, and
        // during moves only when drag is enabled.
        if (action == MotionEvent.ACTION_UP || dragEnabled && action == MotionEvent.ACTION_MOVE) {
            select(event.getX());
        }
        // Always returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    private void select(float x) {
        // Positions are recomputed first so the touch is matched against the current layout. With
        // no data, the listener gets onNothingSelected and the old selection stays.
        if (!placePoints()) {
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        Entry nearest = null;
        for (Entry e : data.getDataSet().getEntries()) {
            // Strict less-than keeps the earlier entry on a tie, so a touch exactly midway between
            // two points selects the one earlier in the list.
            if (nearest == null || Math.abs(e.getPointX() - x) < Math.abs(nearest.getPointX() - x)) {
                nearest = e;
            }
        }
        selected = nearest;
        invalidate();
        if (listener != null) {
            // The second argument is always 0, the index of the only data set.
            listener.onValueSelected(nearest, 0);
        }
    }
}
