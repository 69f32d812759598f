/*
 * Draws a full ring in the round colour, then an arc over it from the top that sweeps progress/max
 * of 360 degrees, then the whole-number percentage centred in the ring. All styling is read once
 * from XML, and setProgress is the only way to change what is shown; it triggers a redraw.
 */
package com.calrezo.widget.progressbar;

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

/**
 * A ring that fills clockwise from the top with the progress, showing the percentage in its
 * middle (for example a firmware update).
 */
public class RoundProgressBar extends View {

    private int roundColor;
    private int progressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_rpbRoundColor, Color.parseColor("#DCDCDC"));
        progressColor = a.getColor(R.styleable.RoundProgressBar_rpbProgressColor, Color.parseColor("#1BA7D8"));
        textColor = a.getColor(R.styleable.RoundProgressBar_rpbTextColor, Color.parseColor("#1BA7D8"));
        textSize = a.getDimension(R.styleable.RoundProgressBar_rpbTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_rpbRoundWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        max = a.getInt(R.styleable.RoundProgressBar_rpbMax, 100);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Progress from 0 to the maximum (100 unless set in XML); values outside are held at the ends. */
    public void setProgress(int progress) {
        // Clamps into 0..max: with max 100, -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    /** The percentage shown in the middle. */
    String percentText() {
        // Integer division truncates, so progress 1 of max 3 shows 33%.
        return (progress * 100 / max) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taken from the full view bounds and pulled in by half the stroke so the ring's outer
        // edge touches the nearer side: 200 by 120 with a 4 px width gives radius 58.
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // One paint serves the ring, the arc and the text, so each step sets style, width and
        // colour before it draws; the centre alignment set in the constructor carries over.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(progressColor);
        // A start of -90 degrees is the top; progress 25 of 100 sweeps 90 degrees clockwise.
        canvas.drawArc(rect, -90, 360f * progress / max, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting the midpoint of ascent and descent puts the text's
        // visual centre on cy.
        canvas.drawText(percentText(), cx, cy - (fm.ascent + fm.descent) / 2f, paint);
    }
}
