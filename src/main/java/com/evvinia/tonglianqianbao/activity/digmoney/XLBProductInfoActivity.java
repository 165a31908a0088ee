/*
 * Shows one product's total amount and latest income, plus a line chart. The chart can switch
 * between the 7-day annualized rate series (QTSYL) and the per-ten-thousand income series (WFSY).
 * Callers pass everything as Intent extras through start. initView reads the extras, and bindData
 * turns the chart JSON into label arrays, Entry lists and padded min/max values. The rate series
 * is drawn by default. The two buttons swap which series is shown and which tab is highlighted.
 * Tapping a chart point shows a small popup with that point's date and value. initPopup runs after
 * bindData, and the point listener set in showChart uses the popup views it creates.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.chart.LineChart;
import com.evvinia.tonglianqianbao.chart.data.Entry;
import com.evvinia.tonglianqianbao.chart.data.LineData;
import com.evvinia.tonglianqianbao.chart.data.LineDataSet;
import com.evvinia.tonglianqianbao.chart.inteface.OnChartValueSelectedListener;
import com.evvinia.tonglianqianbao.chart.utils.XLabels;
import com.evvinia.tonglianqianbao.chart.utils.YLabels;
import com.evvinia.tonglianqianbao.util.NumberUtil;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 理财产品信息
 */

public class XLBProductInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTotalAmount, tvYesterdayIncome, tvYesterdayIncomeText;
    private Button btnQr, btnWf;
    private LineChart lineChart;
    private View leftLine, rightLine;

    /**
     * Point i of a series fills slot i, so these arrays have room for seven points per series.
     */
    private String[] rateDates = new String[7];
    private ArrayList<Entry> rateEntries = new ArrayList<>();
    private String[] incomeDates = new String[7];
    private ArrayList<Entry> incomeEntries = new ArrayList<>();

    /**
     * Start at 0f, so each minimum never rises above 0 and each maximum never falls below 0,
     * whatever the data.
     */
    private float minRate, maxRate;
    private float minIncome, maxIncome;

    private String fromTag = "";
    private String yesterdayIncome;

    TextView tvTime;
    TextView tvRate;
    private PopupWindow popupWindow = null;
    private Rect popupRect = new Rect();

    @Override
    public void initView() {
        tvTotalAmount = (TextView) findViewById(R.id.tv_zje);
        tvYesterdayIncome = (TextView) findViewById(R.id.tv_zrsy);
        tvYesterdayIncomeText = (TextView) findViewById(R.id.tv_zrsy_text);
        btnQr = (Button) findViewById(R.id.btn_qr);
        btnWf = (Button) findViewById(R.id.btn_wf);
        leftLine = findViewById(R.id.v_left_line);
        rightLine = findViewById(R.id.v_right_line);
        lineChart = (LineChart) findViewById(R.id.lc_data_chart);
        btnQr.setOnClickListener(this);
        btnWf.setOnClickListener(this);
        // With no extras the screen closes at once, before any data is bound and before the popup
        // is built.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        getTitleBar().setTitle(getIntent().getStringExtra("title"));
        fromTag = getIntent().getStringExtra("from");
        // 详情界面,最新收益不能点击
        if (!LCBFinanceInfoActivity.class.getSimpleName().equals(fromTag) && !BYBProductDetailActivity.class.getSimpleName().equals(fromTag)) {
            tvYesterdayIncome.setOnClickListener(this);
            tvYesterdayIncomeText.setOnClickListener(this);
        } else {
            tvYesterdayIncomeText.setText("最新收益（元）");
        }

        yesterdayIncome = getIntent().getStringExtra("ZRSY");
        // "ZSY" is the total amount, "ZRSY" the latest income and "product" the chart JSON,
        // matching the keys written in start.
        bindData(getIntent().getStringExtra("ZSY"), yesterdayIncome, getIntent().getStringExtra("product"));
        initPopup();
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_xzb_product_info, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qr:
                // Switching series hides any point popup from the old series. The tab colors and
                // underline then mark the chosen button.
                popupWindow.dismiss();
                btnQr.setTextColor(getResources().getColor(R.color.ime_text_color0));
                btnWf.setTextColor(getResources().getColor(R.color.alert_line_color));
                leftLine.setBackgroundResource(R.color.global_title_bg);
                rightLine.setBackgroundResource(R.color.bill_icon_nodata_bg);
                showChart(rateDates, rateEntries, minRate, maxRate);
                break;
            case R.id.btn_wf:

                popupWindow.dismiss();
                btnQr.setTextColor(getResources().getColor(R.color.alert_line_color));
                btnWf.setTextColor(getResources().getColor(R.color.ime_text_color0));
                leftLine.setBackgroundResource(R.color.bill_icon_nodata_bg);
                rightLine.setBackgroundResource(R.color.global_title_bg);
                showChart(incomeDates, incomeEntries, minIncome, maxIncome);
                break;
            case R.id.tv_zrsy:
            case R.id.tv_zrsy_text:
                XLBYesterdayIncomeActivity.start(ac);
                break;
            default:
                break;
        }

    }

    /**
     * @param sum            总金额
     * @param lastProfit     最新收益
     * @param chartJson 图表数据JSON
     */
    private void bindData(String sum, String lastProfit, String chartJson) {
        tvTotalAmount.setText(MoneyUtil.formatMoney(sum));
        tvYesterdayIncome.setText(MoneyUtil.formatMoney(lastProfit));
        // Totals are always shown. Missing or unparsable chart JSON leaves the chart empty, the
        // buttons with their layout labels and both series empty.
        if (StringUtil.isEmpty((Object) chartJson)) {
            return;
        }

        JsonParams json;
        try {
            json = new JsonParams(chartJson);
        } catch (Exception e) {
            return;
        }

        // 初始化成交日期年化收益率
        JsonArray incomeSeries = json.getJsonArray("WFSY");
        JsonArray rateSeries = json.getJsonArray("QTSYL");
        if (!StringUtil.isEmpty(incomeSeries) && incomeSeries.length() > 0) {
            // 万分收益默认显示最后一个
            JsonParams latest = incomeSeries.getJsonParams(incomeSeries.length() - 1);
            if (!StringUtil.isEmpty(latest)) {
                btnWf.setText("万份收益（元）\n" + NumberUtil.format(latest.getDouble("JZFE", 0.00) / 100, "0.0000", 4, RoundingMode.HALF_UP));
            }
            for (int i = 0; i < incomeSeries.length(); i++) {
                json = incomeSeries.getJsonParams(i);
                String date = json.getString("SYRQ");
                // An eight-character SYRQ keeps its last four characters as "MM-dd", so "ABCDEFGH"
                // becomes "EF-GH". Any other length is used as the label unchanged.
                if (!StringUtil.isEmpty((Object) date) && date.length() == 8) {
                    date = date.substring(4, 6) + "-" + date.substring(6, 8);
                }
                incomeDates[i] = date;
                // Chart values take JZFE through MoneyUtil.formatMoney before parsing, unlike the
                // button, which divides by 100 itself.
                incomeEntries.add(new Entry(parseAmount(MoneyUtil.formatMoney(json.getString("JZFE") + "")), i));
                minIncome = Math.min(minIncome, parseAmount(MoneyUtil.formatMoney(json.getString("JZFE") + "")));
                maxIncome = Math.max(maxIncome, parseAmount(MoneyUtil.formatMoney(json.getString("JZFE") + "")));
            }
            // Pads the range by a fifth of its span. The second line uses the already-lowered
            // minimum. With a range of 0..2.5, minIncome becomes 0 - 2.5/5 = -0.5, then maxIncome
            // becomes 2.5 + (2.5 - (-0.5))/5 = 3.1.
            minIncome = minIncome - ((maxIncome - minIncome) / 5);
            maxIncome = maxIncome + ((maxIncome - minIncome) / 5);
        }
        if (!StringUtil.isEmpty(rateSeries) && rateSeries.length() > 0) {
            // 年化收益默认显示最后一个
            JsonParams latest = rateSeries.getJsonParams(rateSeries.length() - 1);
            if (!StringUtil.isEmpty(latest)) {
                // SYL is a fraction, so it is scaled by 100 and rounded half-up to three decimals.
                // An SYL of 0.02345 shows as 2.345%, and the chart plots it as 2.345.
                btnQr.setText("近7日年化收益\n" + NumberUtil.format(latest.getDouble("SYL", 0.00) * 100, "0.000", 3, RoundingMode.HALF_UP) + "%");
            }
            for (int i = 0; i < rateSeries.length(); i++) {
                json = rateSeries.getJsonParams(i);
                String date = json.getString("SYRQ");
                if (!StringUtil.isEmpty((Object) date) && date.length() == 8) {
                    date = date.substring(4, 6) + "-" + date.substring(6, 8);
                }
                rateDates[i] = date;
                float amount = parseAmount(json.getString("SYL")) * 100;
                rateEntries.add(new Entry(amount, i));
                minRate = Math.min(minRate, amount);
                maxRate = Math.max(maxRate, amount);
            }
            minRate = minRate - ((maxRate - minRate) / 5);
            maxRate = maxRate + ((maxRate - minRate) / 5);
            // Only the rate series is drawn here, which makes it the default view. The income
            // series waits for a tap on its button.
            showChart(rateDates, rateEntries, minRate, maxRate);
        }
    }

    // 解析转换数字
    private float parseAmount(String data) {
        // An empty string gives 0. Text that isn't a number makes Float.parseFloat throw
        // NumberFormatException, which bindData does not catch.
        return !StringUtil.isEmpty((Object) data) ? Float.parseFloat(data) : 0;
    }

    private void showChart(final String[] labels, final ArrayList<Entry> entries, float minValue, float maxValue) {
        // Cleared first, so a switch to an empty series leaves a blank chart rather than the
        // previous series.
        lineChart.clear();      // 清空图表

        if (StringUtil.isEmpty(labels) || !(labels.length > 0) || StringUtil.isEmpty(entries) || !(entries.size() > 0)) {
            return;
        }
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setLineWidth(CommonUtil.dip2px(ac, 1.0f));
        dataSet.setColor(getResources().getColor(R.color.global_title_bg));
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(getResources().getColor(R.color.xzb_line_char_fill_blue));
        dataSet.setFillAlpha(128);
        dataSet.setCircleColor(getResources().getColor(R.color.global_title_bg));
        dataSet.setCircleSize(3.6f);
        dataSet.setFullCircles(true);

        // 创建一个数据集,并给它一个类型
        LineData lineData = new LineData(labels, dataSet);
        // 设置描述文字

        lineChart.setDescription("");
        lineChart.setBorderColor(getResources().getColor(R.color.text_color_hint));
        // 设置拖动
        lineChart.setDragEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDrawYValues(false);
        // 图例说明
        lineChart.setDrawLegend(false);

        // 显示X轴
        lineChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
        lineChart.getXLabels().setTextColor(getResources().getColor(R.color.text_color_hint));
        // 显示Y轴
        lineChart.setDrawYLabels(true);
        lineChart.getYLabels().setTextColor(getResources().getColor(R.color.text_color_hint));
        lineChart.getYLabels().setPosition(YLabels.YLabelPosition.LEFT);
        lineChart.getYLabels().setLableSpaceLine(CommonUtil.dip2px(ac, 1.5f));
        lineChart.getYLabels().setLabelCount(4);
        lineChart.setDrawGridBackground(false);
        // The vertical axis runs from 0 to the padded maximum.
        lineChart.setYRange(0, maxValue, true);       // 纵轴坐标范围
        lineChart.setHighlightEnabled(false);
        lineChart.setDrawVerticalGrid(false);
        lineChart.setDrawHorizontalGrid(true);          // 显示横向网格
        lineChart.setNoDataText("暂无数据");
        lineChart.setData(lineData);

        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex) {
                if (e == null) return;
                // The entry's x index is its position in the series, so it picks the matching date
                // label.
                tvTime.setText(labels[e.getXIndex()]);
                // When rateEntries is shown, the passed list is that same object, so the check
                // selects the rate format with three decimals and "%". The income series gets four
                // decimals and no sign.
                if (entries.equals(rateEntries)) {
                    tvRate.setText(NumberUtil.format(e.getVal(), "0.000", 3, RoundingMode.HALF_UP) + "%");
                } else {
                    tvRate.setText(NumberUtil.format(e.getVal(), "0.0000", 4, RoundingMode.HALF_UP));
                }
                // showAtLocation does nothing while the popup is already showing. Dismissing first
                // lets it reappear at the newly tapped point.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The chart's on-screen bounds are fetched once and cached. The popup is then
                // placed 15.5dp left of the point, and 30dp above the point's height plus the
                // chart's top edge.
                if (popupRect.top <= 0) {
                    lineChart.getGlobalVisibleRect(popupRect);
                }
                popupWindow.showAtLocation(lineChart, Gravity.TOP | Gravity.LEFT,
                        (int) e.getPointX() - CommonUtil.dip2px(ac, 15.5f),
                        popupRect.top + (int) e.getPointY() - CommonUtil.dip2px(ac, 30.0f));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes a popup that is still showing, so it isn't left attached to a window that is
        // being destroyed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    private void initPopup() {
        // Builds the popup only once. It also sets tvTime and tvRate, which the point listener
        // writes to.
        if (popupWindow == null) {
            // 窗口布局
            View view = LayoutInflater.from(ac).inflate(R.layout.popu_line_chart_point_hint, null);

            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvRate = (TextView) view.findViewById(R.id.tv_syl);
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Neither focusable nor outside-touchable, so touches outside the popup reach the
            // chart beneath it.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.update();
        }
    }

    /**
     * @param from         来源页面
     * @param title        标题
     * @param totalIncome  累计资金
     * @param yesterdayIncome  最新收益
     * @param chartJson 初始化图表所需JSON
     */
    public static void start(Activity activity, String from, String title, String totalIncome, String yesterdayIncome, String chartJson) {
        // Extra keys must match those read in initView.
        Intent intent = new Intent(activity, XLBProductInfoActivity.class);
        // These keys must match the ones read in initView and bindData. "from" also decides
        // whether the income label can be clicked.
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("ZSY", totalIncome);
        intent.putExtra("ZRSY", yesterdayIncome);
        intent.putExtra("product", chartJson);
        activity.startActivity(intent);
    }
}
