/*
 * Draws one QuestionItemNode as a line chart in a list row. It sets up the axes and the date
 * labels first, then plots each value string at its index on a fixed 0 to 100 scale. When fewer
 * than two values exist, it clears the chart instead. Touch, the legend and the description are
 * turned off, so the chart only displays data.
 */
package com.sydedor.student.model;

import android.graphics.Color;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.sydedor.student.R;

import java.util.ArrayList;

public class QuestionItemProvider extends BaseNodeProvider {
    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        QuestionItemNode data = (QuestionItemNode) baseNode;
        // The chart view is reused as rows scroll, so every setting below is applied again for
        // each bind.
        LineChart chart = baseViewHolder.getView(R.id.chat_item_view);
        // This text shows when the chart is cleared below, that is, when the node has fewer than
        // two values.
        chart.setNoDataText("暂无可用数据");
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(false);
        //设置数据前面的文字
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        //设置描述文本
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setLabelRotationAngle(45);

        // Forces exactly 7 labels, spaced evenly across the x range, whatever the number of
        // points.
        xAxis.setLabelCount(7, true);
        xAxis.setAxisLineColor(Color.parseColor("#A1A5AB"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);


        // value is an x position and equals a list index. Casting with (int) drops the fraction,
        // so 2.6 shows dates[2], and any position at or past the list size shows "0-0".
        ValueFormatter formatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if (value >= data.getDates().size()) {
                    return "0-0";
                }
                return data.getDates().get((int) value);
            }
        };
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(formatter);

        YAxis leftAxis = chart.getAxisLeft();
        // With 6 forced labels on the 0 to 100 range, the left axis reads 0, 20, 40, 60, 80 and
        // 100.
        leftAxis.setLabelCount(6, true);

        leftAxis.setAxisLineColor(Color.parseColor("#A1A5AB"));
        leftAxis.setAxisMaximum(100);
        leftAxis.setTextColor(Color.parseColor("#A1A5AB"));
        leftAxis.setAxisMinimum(0);
        YAxis rightAxis = chart.getAxisRight();
        // The right axis is hidden. The settings that follow it only matter if it is enabled
        // again.
        rightAxis.setEnabled(false);
        rightAxis.setLabelCount(6, true);
        rightAxis.setAxisMaximum(100);
        rightAxis.setAxisLineColor(Color.parseColor("#A1A5AB"));
        rightAxis.setTextColor(Color.parseColor("#A1A5AB"));
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0);


        ArrayList<Entry> values = new ArrayList<>();
        // Each value string is parsed as an int, so text such as "85.5" throws
        // NumberFormatException. The loop index becomes the x value, which keeps point i aligned
        // with dates[i] in the formatter.
        for (int i = 0; i < data.getValues().size(); i++) {
            values.add(new Entry(i, Integer.valueOf(data.getValues().get(i)).intValue()));
        }

        // The label is empty because the legend that would show it is turned off.
        LineDataSet lineDataSet = new LineDataSet(values, "");
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(1f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(Color.parseColor("#0DDA5B"));
        lineDataSet.setColor(Color.parseColor("#0DDA5B"));
        // Hides the number printed at each point, leaving only the line and its small dots.
        lineDataSet.setDrawValues(false);
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData(lineDataSets);
        // Data is set only when there are two or more points. With 0 or 1 points the chart is
        // cleared, so a recycled chart draws no line of an earlier row.
        if (data.getValues().size() > 1) {
            chart.setData(lineData);
        } else {
            chart.clear();
        }
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_item_layout;
    }
}
