/*
 * Bundles the x-label array with one data set. The array's length decides how many slots the chart
 * spreads across its width.
 */
package com.evvinia.tonglianqianbao.chart.data;

/** The x labels (a null label leaves its slot unlabelled) and the line drawn over them. */
public class LineData {

    private final String[] xVals;
    private final LineDataSet dataSet;

    public LineData(String[] xVals, LineDataSet dataSet) {
        // The array is kept as passed, so later changes to it show on the next draw.
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public String[] getXVals() {
        return xVals;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
