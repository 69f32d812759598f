/*
 * Extends the hellocharts line chart with a selection guide. The constructor puts an internal
 * select listener on the parent chart, which records the tapped PointValue in selectedValue and
 * then forwards the event to the caller's listener, given through the overridden setter. onDraw
 * lets the chart draw itself first, then draws the guide on top when a value is selected.
 */
package com.calrezo.widget.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PointValue;

/**
 * Line chart that also marks the tapped point with a vertical guide line across the chart area,
 * drawn in the line colour. A tap that selects no point removes the guide.
 */
public class LineChartView extends lecho.lib.hellocharts.view.LineChartView {

    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointValue selectedValue;
    private LineChartOnValueSelectListener onValueTouchListener;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stroke width is one density-independent pixel, e.g. 2 px on a screen of density 2; the
        // colour stays the Paint default until setLineColor is called.
        guidePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        // The chart always reports to this view, which keeps the selection and passes it on.
        super.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                selectedValue = value;
                if (onValueTouchListener != null) {
                    onValueTouchListener.onValueSelected(lineIndex, pointIndex, value);
                }
            }

            @Override
            public void onValueDeselected() {
                selectedValue = null;
                if (onValueTouchListener != null) {
                    onValueTouchListener.onValueDeselected();
                }
            }
        });
    }

    @Override
    public void setOnValueTouchListener(LineChartOnValueSelectListener listener) {
        this.onValueTouchListener = listener;
    }

    public void setLineColor(int lineColor) {
        guidePaint.setColor(lineColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedValue == null) {
            return;
        }
        // The guide spans the plotting area without margins, at the screen x the chart computes
        // for the selected value's x.
        Rect content = getChartComputator().getContentRectMinusAllMargins();
        float x = getChartComputator().computeRawX(selectedValue.getX());
        canvas.drawLine(x, content.top, x, content.bottom, guidePaint);
    }
}
