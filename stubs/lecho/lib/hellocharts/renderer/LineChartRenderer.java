// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; draws the lines, points and value labels of a line chart; the app subclasses it.
package lecho.lib.hellocharts.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.Chart;

/**
 * draw() strokes (and fills) each line inside the content area; drawUnclipped() draws the points,
 * the value labels and the selected point. Subclasses may replace drawLabel,
 * drawLabelTextAndBackground, drawPoint, highlightPoints and isInArea (the hit test of a tap).
 */
public class LineChartRenderer {

    protected static final int MODE_DRAW = 0;
    protected static final int MODE_HIGHLIGHT = 1;

    private static final int FILL_ALPHA = 64;

    protected final Chart chart;
    protected final LineChartDataProvider dataProvider;
    protected final ChartComputator computator;
    protected final float density;
    protected final float scaledDensity;

    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    protected final RectF labelBackgroundRect = new RectF();
    protected final char[] labelBuffer = new char[64];
    protected final int labelMargin;
    protected final int labelOffset;
    protected final int touchToleranceMargin;
    protected float baseValue;
    protected boolean isValueLabelBackgroundEnabled;
    protected boolean isValueLabelBackgroundAuto;
    protected final SelectedValue selectedValue = new SelectedValue();

    private final Path path = new Path();

    public LineChartRenderer(Context context, Chart chart, LineChartDataProvider dataProvider) {
        this.chart = chart;
        this.dataProvider = dataProvider;
        this.computator = chart.getChartComputator();
        this.density = context.getResources().getDisplayMetrics().density;
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        labelMargin = ChartUtils.dp2px(density, 4);
        labelOffset = labelMargin;
        touchToleranceMargin = ChartUtils.dp2px(density, 4);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    /** Takes the label settings of the current data. */
    public void onChartDataChanged() {
        LineChartData data = dataProvider.getLineChartData();
        labelPaint.setColor(data.getValueLabelTextColor());
        labelPaint.setTextSize(data.getValueLabelTextSize() * scaledDensity);
        labelPaint.getFontMetricsInt(fontMetrics);
        isValueLabelBackgroundEnabled = data.isValueLabelBackgroundEnabled();
        isValueLabelBackgroundAuto = data.isValueLabelBackgroundAuto();
        labelBackgroundPaint.setColor(data.getValueLabelBackgroundColor());
        // This stub always sets the base value to 0, where hellocharts reads it from the chart
        // data's base value. Labels of values below 0 go under their point, and filled areas reach
        // down to the y of 0, clamped to the content area.
        baseValue = 0;
        selectedValue.clear();
    }

    /** Draws the lines and their filled areas; the caller clips to the content area. */
    public void draw(Canvas canvas) {
        for (Line line : dataProvider.getLineChartData().getLines()) {
            if (line.hasLines() && line.getValues().size() > 1) {
                drawPath(canvas, line);
            }
        }
    }

    private void drawPath(Canvas canvas, Line line) {
        List<PointValue> values = line.getValues();
        path.reset();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < values.size(); i++) {
            float x = computator.computeRawX(values.get(i).getX());
            float y = computator.computeRawY(values.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (line.isCubic()) {
                // This stub draws the cubic curve with both control points at the x midway between
                // neighbouring points, at the heights of the two ends. Hellocharts instead works
                // its control points out from the neighbouring points and a smoothness factor, so
                // curves drawn here can bend differently.
                float midX = (prevX + x) / 2;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        linePaint.setColor(line.getColor());
        linePaint.setStrokeWidth(ChartUtils.dp2px(density, line.getStrokeWidth()));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setShader(null);
        canvas.drawPath(path, linePaint);

        if (line.isFilled()) {
            Rect content = computator.getContentRectMinusAllMargins();
            float baseY = Math.min(content.bottom, Math.max(content.top, computator.computeRawY(baseValue)));
            path.lineTo(computator.computeRawX(values.get(values.size() - 1).getX()), baseY);
            path.lineTo(computator.computeRawX(values.get(0).getX()), baseY);
            path.close();
            linePaint.setStyle(Paint.Style.FILL);
            // This stub always fills the area with alpha 64. Hellocharts takes the line's own area
            // transparency, which only starts at 64.
            int fill = Color.argb(FILL_ALPHA, Color.red(line.getColor()), Color.green(line.getColor()),
                    Color.blue(line.getColor()));
            if (line.hasGradientToTransparent()) {
                linePaint.setShader(new LinearGradient(0, content.top, 0, content.bottom, fill,
                        Color.TRANSPARENT, Shader.TileMode.CLAMP));
            } else {
                linePaint.setColor(fill);
            }
            canvas.drawPath(path, linePaint);
            linePaint.setShader(null);
            linePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /** Draws the points and labels, then the selected point over them. */
    public void drawUnclipped(Canvas canvas) {
        List<Line> lines = dataProvider.getLineChartData().getLines();
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            Line line = lines.get(lineIndex);
            if (line.hasPoints() || (line.hasLabels() && !line.hasLabelsOnlyForSelected())) {
                drawPoints(canvas, line, lineIndex, MODE_DRAW);
            }
        }
        if (selectedValue.isSet() && selectedValue.getFirstIndex() < lines.size()) {
            highlightPoints(canvas);
        }
    }

    /**
     * MODE_DRAW draws every point inside the content area (and its label when labels are shown
     * for all points); MODE_HIGHLIGHT draws only the selected point of the line at lineIndex,
     * larger, with its label.
     */
    protected void drawPoints(Canvas canvas, Line line, int lineIndex, int mode) {
        Rect content = computator.getContentRectMinusAllMargins();
        int pointRadius = ChartUtils.dp2px(density, line.getPointRadius());
        List<PointValue> values = line.getValues();
        prepareLabelPaint(line);
        for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
            PointValue pointValue = values.get(valueIndex);
            float rawX = computator.computeRawX(pointValue.getX());
            float rawY = computator.computeRawY(pointValue.getY());
            if (rawX < content.left - pointRadius || rawX > content.right + pointRadius) {
                continue;
            }
            if (mode == MODE_DRAW) {
                if (line.hasPoints()) {
                    pointPaint.setColor(line.getPointColor());
                    drawPoint(canvas, line, pointValue, rawX, rawY, pointRadius);
                }
                if (line.hasLabels() && !line.hasLabelsOnlyForSelected()) {
                    drawLabel(canvas, line, pointValue, rawX, rawY, pointRadius + labelOffset);
                }
            } else if (selectedValue.getFirstIndex() == lineIndex && selectedValue.getSecondIndex() == valueIndex) {
                pointPaint.setColor(line.getHighLightPointColor() != 0 ? line.getHighLightPointColor() : line.getDarkenColor());
                drawPoint(canvas, line, pointValue, rawX, rawY, pointRadius + touchToleranceMargin);
                if (line.hasLabels() || line.hasLabelsOnlyForSelected()) {
                    drawLabel(canvas, line, pointValue, rawX, rawY, pointRadius + labelOffset);
                }
            }
        }
    }

    private void prepareLabelPaint(Line line) {
        LineChartData data = dataProvider.getLineChartData();
        labelPaint.setColor(line.getLableTextColor() != 0 ? line.getLableTextColor() : data.getValueLabelTextColor());
        labelPaint.setTextSize(line.getLableTextSize() > 0 ? line.getLableTextSize() : data.getValueLabelTextSize() * scaledDensity);
        labelPaint.getFontMetricsInt(fontMetrics);
    }

    protected void drawPoint(Canvas canvas, Line line, PointValue pointValue, float centerX, float centerY, float radius) {
        if (ValueShape.SQUARE.equals(line.getShape())) {
            canvas.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, pointPaint);
        } else if (ValueShape.DIAMOND.equals(line.getShape())) {
            canvas.save();
            canvas.rotate(45f, centerX, centerY);
            canvas.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, pointPaint);
            canvas.restore();
        } else {
            canvas.drawCircle(centerX, centerY, radius, pointPaint);
        }
    }

    protected void highlightPoints(Canvas canvas) {
        int lineIndex = selectedValue.getFirstIndex();
        Line line = dataProvider.getLineChartData().getLines().get(lineIndex);
        drawPoints(canvas, line, lineIndex, MODE_HIGHLIGHT);
    }

    /**
     * Puts the label above the point (below it for values under baseValue), flipped or shifted to
     * stay inside the content area.
     */
    protected void drawLabel(Canvas canvas, Line line, PointValue pointValue, float rawX, float rawY, float offset) {
        Rect content = computator.getContentRectMinusAllMargins();
        int numChars = line.getFormatter().formatChartValue(labelBuffer, pointValue);
        if (numChars == 0) {
            return;
        }
        float labelWidth = labelPaint.measureText(labelBuffer, labelBuffer.length - numChars, numChars);
        int labelHeight = Math.abs(fontMetrics.ascent);
        float left = rawX - labelWidth / 2 - labelMargin;
        float right = rawX + labelWidth / 2 + labelMargin;
        float top;
        float bottom;
        if (pointValue.getY() >= baseValue) {
            bottom = rawY - offset;
            top = bottom - labelHeight - 2 * labelMargin;
        } else {
            top = rawY + offset;
            bottom = top + labelHeight + 2 * labelMargin;
        }
        if (top < content.top) {
            top = rawY + offset;
            bottom = top + labelHeight + 2 * labelMargin;
        }
        if (bottom > content.bottom) {
            bottom = rawY - offset;
            top = bottom - labelHeight - 2 * labelMargin;
        }
        if (left < content.left) {
            left = rawX;
            right = rawX + labelWidth + 2 * labelMargin;
        }
        if (right > content.right) {
            left = rawX - labelWidth - 2 * labelMargin;
            right = rawX;
        }
        labelBackgroundRect.set(left, top, right, bottom);
        drawLabelTextAndBackground(canvas, labelBuffer, labelBuffer.length - numChars, numChars, line.getDarkenColor());
    }

    /** Draws the label background (if enabled) in labelBackgroundRect, then the text inside it. */
    protected void drawLabelTextAndBackground(Canvas canvas, char[] labelBuffer, int startIndex, int numChars, int bgColor) {
        float textX;
        float textY;
        if (isValueLabelBackgroundEnabled) {
            if (isValueLabelBackgroundAuto) {
                labelBackgroundPaint.setColor(bgColor);
            }
            canvas.drawRect(labelBackgroundRect, labelBackgroundPaint);
            textX = labelBackgroundRect.left + labelMargin;
            textY = labelBackgroundRect.bottom - labelMargin;
        } else {
            textX = labelBackgroundRect.left;
            textY = labelBackgroundRect.bottom;
        }
        canvas.drawText(labelBuffer, startIndex, numChars, textX, textY, labelPaint);
    }

    /** Selects the point a tap at (touchX, touchY) hits, if any; returns whether one is selected. */
    public boolean checkTouch(float touchX, float touchY) {
        selectedValue.clear();
        List<Line> lines = dataProvider.getLineChartData().getLines();
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            Line line = lines.get(lineIndex);
            int radius = ChartUtils.dp2px(density, line.getPointRadius()) + touchToleranceMargin;
            List<PointValue> values = line.getValues();
            for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
                PointValue value = values.get(valueIndex);
                float rawX = computator.computeRawX(value.getX());
                float rawY = computator.computeRawY(value.getY());
                if (isInArea(rawX, rawY, touchX, touchY, radius)) {
                    selectedValue.set(lineIndex, valueIndex);
                }
            }
        }
        return selectedValue.isSet();
    }

    /** Whether a touch lies within radius of the point at (x, y). */
    protected boolean isInArea(float x, float y, float touchX, float touchY, float radius) {
        float dx = touchX - x;
        float dy = touchY - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    public SelectedValue getSelectedValue() {
        return selectedValue;
    }
}
