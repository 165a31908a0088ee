/*
 * Holds one line's entries, label and drawing style. The entry list is stored as passed, so
 * changes made to it show on the chart's next draw. Every style has a default: blue line, fill and
 * circles, a 2-pixel line and 3 dp circles.
 */
package com.evvinia.tonglianqianbao.chart.data;

import android.graphics.Color;

import java.util.List;

/** The entries of one line and how it is drawn. Sizes: line width in pixels, circle radius in dp. */
public class LineDataSet {

    private final List<Entry> entries;
    private final String label;
    private float lineWidth = 2, circleSize = 3;
    /**
     * fillAlpha runs from 0 to 255 and replaces the fill colour's own alpha when the fill is
     * drawn; 85 gives about a third opacity.
     */
    private int color = Color.BLUE, fillColor = Color.BLUE, circleColor = Color.BLUE, fillAlpha = 85;
    /**
     * Both start false: no area fill, and points drawn as rings.
     */
    private boolean drawFilled, fullCircles;

    /**
     * A null or empty label draws no legend.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Fills the area between the line and the bottom of the plot. */
    public boolean isDrawFilled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    /** Full circles are filled; the others are rings. */
    public boolean isFullCircles() {
        return fullCircles;
    }

    public void setFullCircles(boolean fullCircles) {
        this.fullCircles = fullCircles;
    }
}
