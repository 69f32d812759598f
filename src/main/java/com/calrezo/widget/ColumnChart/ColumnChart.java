package com.calrezo.widget.ColumnChart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calrezo.widget.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A bar chart with one column per label, each labelled below and with its value above. The chart
 * is as wide as its columns need, so it is meant to sit in a HorizontalScrollView. Column heights
 * run from the minimum value (no height) to the largest value (full height).
 */
public class ColumnChart extends View {

    private final List<String> labels = new ArrayList<>();
    private final Map<String, Integer> values = new HashMap<>();
    private int minValue;

    private int columnColor;
    private int textColor;
    private int axisColor;
    private final int columnWidth;
    private final int columnSpace;
    private final int labelHeight;
    private final int valueHeight;

    private final Paint columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ColumnChart(Context context) {
        this(context, null);
    }

    public ColumnChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColumnChart);
        columnColor = a.getColor(R.styleable.ColumnChart_ccColumnColor, Color.parseColor("#1BA7D8"));
        textColor = a.getColor(R.styleable.ColumnChart_ccTextColor, Color.parseColor("#666666"));
        axisColor = a.getColor(R.styleable.ColumnChart_ccAxisColor, Color.parseColor("#DCDCDC"));
        columnWidth = a.getDimensionPixelSize(R.styleable.ColumnChart_ccColumnWidth, dp(20));
        columnSpace = a.getDimensionPixelSize(R.styleable.ColumnChart_ccColumnSpace, dp(28));
        textPaint.setTextSize(a.getDimensionPixelSize(R.styleable.ColumnChart_ccTextSize, sp(11)));
        a.recycle();
        labelHeight = dp(24);
        valueHeight = dp(20);
        textPaint.setTextAlign(Paint.Align.CENTER);
        columnPaint.setStyle(Paint.Style.FILL);
    }

    /** The value drawn as an empty column; smaller values are drawn empty too. */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        invalidate();
    }

    /**
     * Shows one column per label, in the list's order, with the value the map holds for that
     * label (0 when it holds none).
     */
    public void setData(Map<String, Integer> data, List<String> xLabels) {
        values.clear();
        values.putAll(data);
        labels.clear();
        labels.addAll(xLabels);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + labels.size() * (columnWidth + columnSpace);
        width = Math.max(width, getSuggestedMinimumWidth());
        int height = resolveSize(dp(200), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int valueOf(String label) {
        Integer value = values.get(label);
        return value == null ? 0 : value;
    }

    /** Largest value shown, at least one above the minimum so heights stay defined. */
    private int maxValue() {
        int max = minValue + 1;
        for (String label : labels) {
            max = Math.max(max, valueOf(label));
        }
        return max;
    }

    /** Height of a column for value within a chart area of chartHeight pixels. */
    float columnHeight(int value, float chartHeight) {
        float share = (float) (value - minValue) / (maxValue() - minValue);
        return Math.max(0f, Math.min(1f, share)) * chartHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getHeight() - getPaddingBottom() - labelHeight;
        float chartHeight = baseline - getPaddingTop() - valueHeight;
        textPaint.setColor(axisColor);
        canvas.drawLine(getPaddingLeft(), baseline, getWidth() - getPaddingRight(), baseline, textPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            int value = valueOf(label);
            float centerX = getPaddingLeft() + i * (columnWidth + columnSpace) + (columnWidth + columnSpace) / 2f;
            float top = baseline - columnHeight(value, chartHeight);

            columnPaint.setColor(columnColor);
            rect.set(centerX - columnWidth / 2f, top, centerX + columnWidth / 2f, baseline);
            canvas.drawRect(rect, columnPaint);

            textPaint.setColor(textColor);
            canvas.drawText(String.valueOf(value), centerX, top - fm.descent - dp(2), textPaint);
            canvas.drawText(label, centerX, baseline + labelHeight / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private int sp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }
}
