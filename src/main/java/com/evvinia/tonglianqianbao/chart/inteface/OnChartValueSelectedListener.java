/*
 * Callbacks by which a chart reports a touch: either the selected entry with its data set index,
 * or that nothing was selected.
 */
package com.evvinia.tonglianqianbao.chart.inteface;

import com.evvinia.tonglianqianbao.chart.data.Entry;

public interface OnChartValueSelectedListener {

    /** e carries its position in the chart (getPointX, getPointY). */
    void onValueSelected(Entry e, int dataSetIndex);

    /** A touch on a chart with no data. */
    void onNothingSelected();
}
