/*
 * Settings of the chart's y labels, read through the getters: text colour, how many values are
 * labelled and the gap to the plot.
 */
package com.evvinia.tonglianqianbao.chart.utils;

import android.graphics.Color;

/** The y labels: labelCount values spread evenly over the y range, left of the plot. */
public class YLabels {

    public enum YLabelPosition { LEFT }

    /**
     * Defaults are black text and five labels.
     */
    private int textColor = Color.BLACK, labelCount = 5;
    /**
     * The default gap is 4 pixels; it is read and written through getLableSpaceLine and
     * setLableSpaceLine.
     */
    private float spaceLine = 4;

    /** LEFT is the one position the chart has for y labels. */
    public void setPosition(YLabelPosition position) {
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    /** The gap in pixels between a label and the plot. */
    public float getLableSpaceLine() {
        return spaceLine;
    }

    public void setLableSpaceLine(float spaceLine) {
        this.spaceLine = spaceLine;
    }
}
