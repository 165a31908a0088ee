/*
 * Settings of the chart's x labels; the chart reads the colour through getTextColor, which stays
 * black until setTextColor replaces it.
 */
package com.evvinia.tonglianqianbao.chart.utils;

import android.graphics.Color;

/** The x labels, drawn under the plot. */
public class XLabels {

    public enum XLabelPosition { BOTTOM }

    private int textColor = Color.BLACK;

    /** BOTTOM is the one position the chart has for x labels. */
    public void setPosition(XLabelPosition position) {
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
