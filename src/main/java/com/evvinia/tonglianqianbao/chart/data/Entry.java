/*
 * Pairs a fixed value with its fixed x slot, and carries a pixel position that the chart
 * overwrites on every layout. Because of that, one Entry shown in two charts would have its
 * position overwritten by each of them.
 */
package com.evvinia.tonglianqianbao.chart.data;

/** One value of a line, at slot xIndex of the x labels. */
public class Entry {

    private final float val;
    private final int xIndex;
    private float pointX, pointY;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    /** Where the chart last placed this entry, in pixels from the chart's left edge. */
    public float getPointX() {
        return pointX;
    }

    /** Where the chart last placed this entry, in pixels from the chart's top edge. */
    public float getPointY() {
        return pointY;
    }

    /**
     * Called by the chart's layout; the stored position is valid only for the chart's size at that
     * moment.
     */
    public void setPoint(float x, float y) {
        pointX = x;
        pointY = y;
    }
}
