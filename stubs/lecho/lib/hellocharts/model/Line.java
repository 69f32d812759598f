// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; one line of a line chart, with the fork's label and highlight settings.
package lecho.lib.hellocharts.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.LineChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;

/**
 * A line through its points: colour, stroke width and point radius (dp), straight or cubic, the
 * area under it filled (optionally fading to transparent), points and value labels shown or not
 * (labels for all points or only for the selected one), the label text size (px) and colour, and
 * the colour of a highlighted point.
 */
public class Line {

    private static final int UNSET = 0;

    private List<PointValue> values = new ArrayList<>();
    private int color = 0xFF33B5E5;
    private int pointColor = UNSET;
    private int darkenColor = darken(color);
    private int strokeWidth = 3;
    private int pointRadius = 6;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean cubic;
    private boolean filled;
    private boolean hasGradientToTransparent;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;
    private LineChartValueFormatter formatter = new SimpleLineChartValueFormatter(0);
    private int lableTextSize = UNSET;
    private int lableTextColor = UNSET;
    private int highLightPointColor = UNSET;

    // Label layout of the fork; the app keeps the defaults: labels beside their point, one line
    // of text under the next with no extra space, drawn on the plain background, points as shapes.
    private final boolean labelTop = false;
    private final int labelTopMargin = 0;
    private final int labelTextSpace = 0;
    private final Bitmap lableBackgroundBitmap = null;
    private final Bitmap pointImage = null;

    public Line(List<PointValue> values) {
        if (values != null) {
            this.values = values;
        }
    }

    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public Line setColor(int color) {
        this.color = color;
        this.darkenColor = darken(color);
        return this;
    }

    public int getPointColor() {
        return pointColor == UNSET ? color : pointColor;
    }

    public Line setPointColor(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    public int getDarkenColor() {
        return darkenColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public ValueShape getShape() {
        return shape;
    }

    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    public boolean isCubic() {
        return cubic;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public boolean isFilled() {
        return filled;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public boolean hasGradientToTransparent() {
        return hasGradientToTransparent;
    }

    public Line setHasGradientToTransparent(boolean hasGradientToTransparent) {
        this.hasGradientToTransparent = hasGradientToTransparent;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    /** Labels only for the selected point; this wins over setHasLabels. */
    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    public LineChartValueFormatter getFormatter() {
        return formatter;
    }

    public Line setFormatter(LineChartValueFormatter formatter) {
        if (formatter != null) {
            this.formatter = formatter;
        }
        return this;
    }

    /** Label text size in px; 0 keeps the chart's. */
    public int getLableTextSize() {
        return lableTextSize;
    }

    public Line setLableTextSize(int lableTextSize) {
        this.lableTextSize = lableTextSize;
        return this;
    }

    /** Label text colour; 0 keeps the chart's. */
    public int getLableTextColor() {
        return lableTextColor;
    }

    public Line setLableTextColor(int lableTextColor) {
        this.lableTextColor = lableTextColor;
        return this;
    }

    /** Colour of the selected point; 0 uses the darker line colour. */
    public int getHighLightPointColor() {
        return highLightPointColor;
    }

    public Line setHighLightPointColor(int highLightPointColor) {
        this.highLightPointColor = highLightPointColor;
        return this;
    }

    public boolean isLabelTop() {
        return labelTop;
    }

    public int getLabelTopMargin() {
        return labelTopMargin;
    }

    public int getLabelTextSpace() {
        return labelTextSpace;
    }

    public Bitmap getLableBackgroundBitmap() {
        return lableBackgroundBitmap;
    }

    public Bitmap getPointImage() {
        return pointImage;
    }
}
