// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; the line chart view.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.util.ChartUtils;

/**
 * Draws its LineChartData: the axes (marks, labels, grid lines) around a content area, and the
 * lines through its renderer. The maximum viewport is worked out from the points (unless
 * setViewportCalculationEnabled(false)) or set; the current viewport is what is shown. When
 * interactive, a drag scrolls across, a pinch zooms across (up to maxZoom) and a tap selects
 * a point (with value selection on) and tells the listener.
 */
public class LineChartView extends View implements Chart, LineChartDataProvider {

    private final ChartComputator computator = new ChartComputator();
    private final Paint axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisLinePaint = new Paint();
    private final DecimalFormat autoLabelFormat = new DecimalFormat("#.#");
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private final int axisMargin;

    private LineChartRenderer renderer;
    private LineChartData data = new LineChartData();
    private LineChartOnValueSelectListener onValueTouchListener;
    private boolean interactive = true;
    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    private boolean valueSelectionEnabled;
    private boolean viewportCalculationEnabled = true;
    private boolean noMargin;
    private float maxZoom = 20;

    private float downX;
    private float lastX;
    private boolean dragging;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        axisMargin = ChartUtils.dp2px(density, 4);
        axisLinePaint.setStrokeWidth(1);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAcross(detector.getFocusX(), detector.getScaleFactor());
                return true;
            }
        });
        renderer = new LineChartRenderer(context, this, this);
        renderer.onChartDataChanged();
    }

    @Override
    public ChartComputator getChartComputator() {
        return computator;
    }

    /** Replaces the renderer, e.g. with one that draws labels differently. */
    public void setChartRenderer(LineChartRenderer renderer) {
        this.renderer = renderer;
        renderer.onChartDataChanged();
        invalidate();
    }

    @Override
    public LineChartData getLineChartData() {
        return data;
    }

    @Override
    public void setLineChartData(LineChartData data) {
        // Null gives an empty LineChartData in this stub, while hellocharts puts its generated
        // dummy data in its place.
        this.data = data == null ? new LineChartData() : data;
        renderer.onChartDataChanged();
        if (viewportCalculationEnabled) {
            calculateMaxViewport();
        }
        invalidate();
    }

    private void calculateMaxViewport() {
        Viewport bounds = null;
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                if (bounds == null) {
                    bounds = new Viewport(value.getX(), value.getY(), value.getX(), value.getY());
                } else {
                    bounds.set(Math.min(bounds.left, value.getX()), Math.max(bounds.top, value.getY()),
                            Math.max(bounds.right, value.getX()), Math.min(bounds.bottom, value.getY()));
                }
            }
        }
        if (bounds != null) {
            computator.setMaxViewport(bounds);
            computator.setCurrentViewport(bounds);
        }
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** Zoom is across only; this is the one type there is. */
    public void setZoomType(ZoomType zoomType) {
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = Math.max(1, maxZoom);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setValueSelectionEnabled(boolean valueSelectionEnabled) {
        this.valueSelectionEnabled = valueSelectionEnabled;
        if (!valueSelectionEnabled) {
            renderer.getSelectedValue().clear();
            invalidate();
        }
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        this.viewportCalculationEnabled = enabled;
    }

    /** With true the content area takes the whole view and the axis labels are not drawn. */
    public void setNoMargin(boolean noMargin) {
        this.noMargin = noMargin;
        invalidate();
    }

    public Viewport getMaximumViewport() {
        return computator.getMaximumViewport();
    }

    public void setMaximumViewport(Viewport viewport) {
        computator.setMaxViewport(viewport);
        invalidate();
    }

    public void setCurrentViewport(Viewport viewport) {
        computator.setCurrentViewport(viewport);
        invalidate();
    }

    /** Shows the maximum viewport's width divided by zoomLevel, centred on x. */
    public void setZoomLevelWithAnimation(float x, float y, float zoomLevel) {
        // Hellocharts animates to the new viewport and also uses y; this stub sets the viewport at
        // once, moves only its left and right edges and ignores y.
        Viewport max = computator.getMaximumViewport();
        float width = max.width() / Math.max(1, Math.min(zoomLevel, maxZoom));
        Viewport current = new Viewport(computator.getCurrentViewport());
        current.left = x - width / 2;
        current.right = x + width / 2;
        computator.setCurrentViewport(current);
        invalidate();
    }

    public void setOnValueTouchListener(LineChartOnValueSelectListener listener) {
        this.onValueTouchListener = listener;
    }

    private void zoomAcross(float focusX, float scale) {
        Viewport max = computator.getMaximumViewport();
        Viewport current = new Viewport(computator.getCurrentViewport());
        float width = Math.max(max.width() / maxZoom, Math.min(max.width(), current.width() / scale));
        float focusValue = current.left + (focusX - computator.getContentRectMinusAllMargins().left)
                * computator.valuePerPixelX();
        float ratio = current.width() == 0 ? 0.5f : (focusValue - current.left) / current.width();
        current.left = focusValue - width * ratio;
        current.right = current.left + width;
        computator.setCurrentViewport(current);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) {
            return super.onTouchEvent(event);
        }
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // Hellocharts also scrolls up and down, flings and zooms on a double tap; this stub only
        // drags across, pinches across and selects on a tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging && scrollEnabled && event.getPointerCount() == 1) {
                    Viewport current = new Viewport(computator.getCurrentViewport());
                    float shift = (lastX - event.getX()) * computator.valuePerPixelX();
                    current.left += shift;
                    current.right += shift;
                    computator.setCurrentViewport(current);
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && valueSelectionEnabled) {
                    selectValueAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void selectValueAt(float x, float y) {
        if (renderer.checkTouch(x, y)) {
            SelectedValue selected = renderer.getSelectedValue();
            if (onValueTouchListener != null) {
                PointValue value = data.getLines().get(selected.getFirstIndex()).getValues().get(selected.getSecondIndex());
                onValueTouchListener.onValueSelected(selected.getFirstIndex(), selected.getSecondIndex(), value);
            }
        } else if (onValueTouchListener != null) {
            onValueTouchListener.onValueDeselected();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (!noMargin) {
            if (data.getAxisXBottom() != null) {
                bottom -= textHeight(data.getAxisXBottom()) + 2 * axisMargin;
            }
            if (data.getAxisYLeft() != null) {
                left += labelsWidth(data.getAxisYLeft()) + 2 * axisMargin;
            }
            if (data.getAxisYRight() != null) {
                right -= labelsWidth(data.getAxisYRight()) + 2 * axisMargin;
            }
        }
        computator.setContentRect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
        Rect content = computator.getContentRectMinusAllMargins();

        // Unlike hellocharts, no axis name is drawn beside the labels here.
        drawAxis(canvas, data.getAxisYLeft(), true, content.left);
        drawAxis(canvas, data.getAxisYRight(), true, content.right);
        drawAxis(canvas, data.getAxisXBottom(), false, content.bottom);

        canvas.save();
        canvas.clipRect(content);
        renderer.draw(canvas);
        canvas.restore();
        renderer.drawUnclipped(canvas);
    }

    private int textHeight(Axis axis) {
        prepareTextPaint(axis);
        Paint.FontMetricsInt metrics = axisTextPaint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    private float labelsWidth(Axis axis) {
        prepareTextPaint(axis);
        float width = axisTextPaint.measureText("0") * axis.getMaxLabelChars();
        for (AxisValue value : valuesOf(axis, true)) {
            width = Math.max(width, axisTextPaint.measureText(labelOf(value)));
        }
        return width;
    }

    private void prepareTextPaint(Axis axis) {
        axisTextPaint.setColor(axis.getTextColor());
        axisTextPaint.setTextSize(axis.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The axis' own marks, or five evenly spaced marks over the current viewport. */
    private List<AxisValue> valuesOf(Axis axis, boolean vertical) {
        if (!axis.getValues().isEmpty()) {
            return axis.getValues();
        }
        // Hellocharts fits rounded marks to the space it has; this stub always makes five even
        // marks from edge to edge, so a viewport with bottom 0 and height 100 gives 0, 25, 50, 75
        // and 100.
        Viewport current = computator.getCurrentViewport();
        float start = vertical ? current.bottom : current.left;
        float step = (vertical ? current.height() : current.width()) / 4;
        List<AxisValue> values = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            values.add(new AxisValue(start + i * step));
        }
        return values;
    }

    private String labelOf(AxisValue value) {
        return value.getLabel() != null ? value.getLabel() : autoLabelFormat.format(value.getValue());
    }

    /** Draws one axis at the given edge of the content area: grid lines, separation line, labels. */
    private void drawAxis(Canvas canvas, Axis axis, boolean vertical, int edge) {
        if (axis == null) {
            return;
        }
        Rect content = computator.getContentRectMinusAllMargins();
        Viewport current = computator.getCurrentViewport();
        prepareTextPaint(axis);
        axisLinePaint.setColor(axis.getLineColor());
        if (axis.hasSeparationLine()) {
            if (vertical) {
                canvas.drawLine(edge, content.top, edge, content.bottom, axisLinePaint);
            } else {
                canvas.drawLine(content.left, edge, content.right, edge, axisLinePaint);
            }
        }
        Paint.FontMetricsInt metrics = axisTextPaint.getFontMetricsInt();
        for (AxisValue value : valuesOf(axis, vertical)) {
            float v = value.getValue();
            if (vertical ? (v < current.bottom || v > current.top) : (v < current.left || v > current.right)) {
                continue;
            }
            String label = labelOf(value);
            float labelWidth = axisTextPaint.measureText(label);
            if (vertical) {
                float y = computator.computeRawY(v);
                if (axis.hasLines()) {
                    canvas.drawLine(content.left, y, content.right, y, axisLinePaint);
                }
                float x = edge == content.left ? edge - axisMargin - labelWidth : edge + axisMargin;
                if (!noMargin) {
                    canvas.drawText(label, x, y - (metrics.ascent + metrics.descent) / 2f, axisTextPaint);
                }
            } else {
                float x = computator.computeRawX(v);
                if (axis.hasLines()) {
                    canvas.drawLine(x, content.top, x, content.bottom, axisLinePaint);
                }
                if (!noMargin) {
                    canvas.drawText(label, x - labelWidth / 2, edge + axisMargin - metrics.ascent, axisTextPaint);
                }
            }
        }
    }
}
