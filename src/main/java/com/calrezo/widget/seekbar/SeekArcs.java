/*
 * Custom Android view that draws a 120-degree arc of maxProgress tick sections around a center
 * placed past the view's right edge, so only the left side of the ring shows, and progress fills
 * it from the lower end upward. Inside the arc it draws either a progress number with its unit or
 * a tintable image, plus optional max/min labels, optional plus and minus controls, and a block
 * stacking wind-speed step bars or a bitmap, a mode bitmap and a timer string. onMeasure fixes the
 * center, radius and control positions that draw and onTouchEvent depend on, and draw skips
 * everything past the view's own drawing until then. When touch is enabled, dragging on the ring
 * sets progress from the touch angle. The listener hears of the final value on release or cancel,
 * and of plus/minus taps, while the setters store state and invalidate.
 */
package com.calrezo.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calrezo.widget.R;

/**
 * Color Arcs
 */

public class SeekArcs extends View {

    /**
     * Copies of centerPoint set by updateDimensions, used as the translate origin for the arc and
     * for the ring hit test in onTouchEvent.
     */
    protected float mCenterX;
    protected float mCenterY;
    /**
     * Distance from the center to the middle of the arc band: half the measured height minus half
     * progressWidth, so the band's outer edge reaches the top and bottom of the view.
     */
    private int radius;
    /**
     * One tick section centered on the origin, squareSize long along the arc and progressWidth
     * thick across it; draw rotates and translates the canvas so the origin lands on the arc.
     */
    private RectF mSectionRect = new RectF();
    /**
     * Like mSectionRect but a quarter of progressWidth thicker on each side, used only for the
     * section at index progress - 1 so the end of the fill stands out.
     */
    private RectF currentProgresRect = new RectF();
    /**
     * Half-width of the band around radius in which a touch counts as on the ring; equal to
     * progressWidth.
     */
    protected float mSectionHeight;
    //画笔
    private Paint mPaint;

    //自定义属性
    private int maxProgress;
    /**
     * Number of filled sections counted from the arc's lower end; touch keeps it within
     * 0..maxProgress, but the setters store any value as given.
     */
    private int progress;
    private int progressBackgroundColor;
    private int progressColor;
    /**
     * Text drawn as the progress value; set only through setProgress(int, String), and nothing is
     * drawn while it is null or empty.
     */
    private String progressStr;
    private int progressFontSize;
    private String progressUnit;
    private int progressUnitFontSize;
    private boolean progressVisible;
    private boolean progressControlVisible;
    private int progressControlFontSize;
    /**
     * Centers of the plus and minus controls, computed in onMeasure only while
     * progressControlVisible is true; draw and onTouchEvent read them under the same flag.
     */
    private Point progressAddPoint;
    private Point progressSubPoint;
    /**
     * Hit box of each control, measured with "+" at 1.5 times progressControlFontSize;
     * onTouchEvent accepts a point within half of each on either side of the control's center.
     */
    private float progressControlWidth;
    private float progressControlHeight;
    private int progressWidth;
    private Drawable progressImage;
    private int bgColor;
    /**
     * Integer.MAX_VALUE lies outside 0..windSpeedStepMax, so no step bars or wind-speed bitmap are
     * drawn until a speed is set.
     */
    private int windSpeed = Integer.MAX_VALUE;

    private int windSpeedStepWidth;
    private int windSpeedStepHeight;
    private int windSpeedStepColor;
    private int windSpeedStepBackgroundColor;
    /**
     * Number of step bars; bar i, counted from 1, is i step heights tall and is filled when
     * windSpeed >= i.
     */
    private int windSpeedStepMax;

    private Bitmap bitmapWindSpeed;
    private Bitmap bitmapWindMode;
    private Point centerPoint;
    private int maxMinProgressFontSize;
    private String maxProgressString;
    private String minProgressString;
    private String timerString;
    /**
     * Set when a touch moves progress; onTouchEvent clears it and reports to the listener on
     * ACTION_UP or ACTION_CANCEL, so the listener gets one call per changing gesture rather than
     * one per move.
     */
    private boolean progressChanged = false;
    private int timerFontSize;
    /**
     * Three-state layout switch for the wind block: null hides it unless timerString is set, true
     * stacks the step bars above the mode bitmap, false puts the mode bitmap above the bars.
     */
    private Boolean setWindSpeedFirst;

    private SeekArcsListener mSeekArcsListener;
    /**
     * While false, onTouchEvent hands every event straight to View's handling and never changes
     * progress or presses a control.
     */
    private boolean isTouch = false;

    /**
     * Set on ACTION_DOWN inside a control's hit box, which makes draw show that control
     * half-transparent and larger; ACTION_UP clears both flags.
     */
    private boolean progressAddPressed;
    private boolean progressSubPressed;

    /**
     * 常量
     */
    //PI值
    private static final float PI = 3.1415927f;
    //1弧度对应的角度(≈57.3°)
    private static final float PI_ANGLE = 57.295776f;

    /**
     * Each constructor reads the custom attributes through initAttributes; without an AttributeSet
     * the defaults given there apply.
     */
    public SeekArcs(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public SeekArcs(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);

    }

    public SeekArcs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    /**
     * Converts dp to pixels with the display density, rounding to nearest by adding 0.5 before
     * truncation: 5 dp at density 2.625 gives 13.125 + 0.5, truncated to 13.
     */
    private int dp2px(Context c, float value) {
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Reads every custom attribute with its default. The TypedArray is recycled in finally
        // even when a read throws, and an exception is only logged, leaving the fields not yet
        // read at their Java defaults.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SeekArcs, 0, 0);

        try {
            // maxProgress must be positive, because updateDimensions divides the measured height
            // by it as an integer.
            maxProgress = attributes.getInteger(R.styleable.SeekArcs_max_progress, 60);
            progressBackgroundColor = attributes.getColor(R.styleable.SeekArcs_progress_background_color, 0xff95a5a6);
            progressColor = attributes.getColor(R.styleable.SeekArcs_progress_color, 0xff3498db);
            progressWidth = attributes.getDimensionPixelSize(R.styleable.SeekArcs_progress_width, dp2px(context, 5));
            // progressUnit has no default and stays null when the attribute is absent, which draw
            // treats as no unit.
            progressUnit = attributes.getString(R.styleable.SeekArcs_progress_company);
            progressFontSize = attributes.getDimensionPixelSize(R.styleable.SeekArcs_progress_font_size, dp2px(context, 40));
            progressUnitFontSize = attributes.getDimensionPixelSize(R.styleable.SeekArcs_progress_company_font_size, dp2px(context, 11));
            progressVisible = attributes.getBoolean(R.styleable.SeekArcs_progress_visible, false);

            progressControlVisible = attributes.getBoolean(R.styleable.SeekArcs_progress_control_visible, false);
            progressControlFontSize = attributes.getDimensionPixelSize(R.styleable.SeekArcs_progress_control_font_size, dp2px(context, 40));

            progressImage = attributes.getDrawable(R.styleable.SeekArcs_progress_image);

            windSpeedStepHeight = attributes.getDimensionPixelSize(R.styleable.SeekArcs_wind_speed_step_height, dp2px(context, 8));
            windSpeedStepWidth = attributes.getDimensionPixelSize(R.styleable.SeekArcs_wind_speed_step_width, dp2px(context, 8));
            windSpeedStepBackgroundColor = attributes.getColor(R.styleable.SeekArcs_wind_speed_step_background_color, 0xff95a5a6);
            windSpeedStepColor = attributes.getColor(R.styleable.SeekArcs_wind_speed_step_color, 0xff3498db);
            windSpeedStepMax = attributes.getInteger(R.styleable.SeekArcs_wind_speed_step_max, 3);
            timerFontSize = attributes.getDimensionPixelSize(R.styleable.SeekArcs_timer_font_size, dp2px(context, 21));
            maxMinProgressFontSize = attributes.getDimensionPixelSize(R.styleable.SeekArcs_max_min_progress_font_size, dp2px(context, 12));
        } catch (Exception e) {
            Log.d(getClass().getName(), e.getMessage());
        } finally {
            attributes.recycle();
        }

        // One Paint is shared by all text, controls, bitmaps and wind bars; the text and bar steps
        // in draw set the color and size they need before using it.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setAntiAlias(true);
        mPaint.setColor(progressBackgroundColor);

    }

    /**
     * 更新dimension
     */
    private void updateDimensions() {

        // Before the first onMeasure there is no center, so the section rectangles stay empty.
        if (centerPoint == null) {
            return;
        }

        mCenterX = centerPoint.x;
        mCenterY = centerPoint.y;

        float arcThickness = progressWidth;
        // Section length is 60% of the height per section, and the division is done on integers
        // first, so heights of 600 and 610 px with 60 sections both give 10 * 0.6 = 6 px.
        float squareSize = (getMeasuredHeight() / maxProgress) * 0.6f;

        mSectionRect.set(-squareSize / 2, -arcThickness / 2, squareSize / 2, arcThickness / 2);
        // With progressWidth 13 the integer quarter is 3, so the current section is 19 px thick
        // against 13 for the others.
        currentProgresRect.set(-squareSize / 2, -arcThickness / 2 - progressWidth / 4, squareSize / 2, arcThickness / 2 + progressWidth / 4);
        mSectionHeight = arcThickness;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Log.d(getClass().getName(), "width:" + width + "\theight:" + height);

        // Half the height, used as the center's y so the ring is centered vertically.
        int radius = height / 2;

        this.radius = radius - progressWidth / 2;

        // The center lies radius/2 - progressWidth/2 past the right edge. Example: width 400,
        // height 600 and progressWidth 10 give radius 295 and center (542, 300), with the arc's
        // leftmost point at x 247.
        centerPoint = new Point(width + this.radius / 2 - progressWidth / 2, radius);

        if (progressControlVisible) {
            // This larger size sets both the positions and the hit boxes; draw renders the glyphs
            // at the normal size, or 1.25 times when pressed.
            mPaint.setTextSize(progressControlFontSize + progressControlFontSize / 2);

            // Both controls share an x three quarters of the radius left of the center, 322 in the
            // example above; plus is centered half a line from the top, minus half a line from the
            // bottom.
            progressAddPoint = new Point(centerPoint.x - this.radius / 2 - this.radius / 4, getFontHeight(mPaint) / 2);
            progressSubPoint = new Point(centerPoint.x - this.radius / 2 - this.radius / 4, height - getFontHeight(mPaint) / 2);

            progressControlWidth = mPaint.measureText("+");
            progressControlHeight = getFontHeight(mPaint);

        }

        // updateDimensions reads centerPoint and radius, so it runs after they are set.
        updateDimensions();
    }

    /**
     * Line height from the font's top to its descent, rounded up, plus two pixels; it depends on
     * the paint's current text size, so callers set the size first.
     */
    public int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    @Override
    public void draw(Canvas canvas) {
        // The view's own drawing, its background first, lies under the arc and text.
        super.draw(canvas);

        // Nothing more is drawn until onMeasure() has set the center point.
        if (centerPoint == null) {
            return;
        }

        // Clears a tint left from the previous pass. A tint set below for the image stays on
        // mPaint for the rest of this pass, covering the wind block but not the arc, which uses
        // its own Paint.
        mPaint.setColorFilter(null);
        // Both labels use the wider label's width for x, so they share a left edge set back one
        // step width plus that width from the right edge.
        if (!TextUtils.isEmpty(maxProgressString) && !TextUtils.isEmpty(minProgressString)) {
            //绘制最大转速、最小转速
            mPaint.setColor(progressColor);
            mPaint.setTextSize(maxMinProgressFontSize);

            int textHeight = getFontHeight(mPaint);
            float maxTextWith = mPaint.measureText(maxProgressString);
            float minTextWith = mPaint.measureText(minProgressString);
            int textWith = (int) Math.max(maxTextWith, minTextWith);
            // The max label sits near the top of the ring, where the fill ends, and the min label
            // near the bottom, each four arc widths in from the band's end; textHeight is added to
            // the top one because drawText places text above its baseline.
            canvas.drawText(maxProgressString, getMeasuredWidth() - textWith - windSpeedStepWidth, centerPoint.y - radius + progressWidth * 4 + textHeight, mPaint);
            canvas.drawText(minProgressString, getMeasuredWidth() - textWith - windSpeedStepWidth, centerPoint.y + radius - progressWidth * 4, mPaint);
        }

        // The controls are drawn as full-width plus and minus glyphs, centered using the measured
        // width of the ASCII "+" and "-".
        if (progressControlVisible) {
            if (progressAddPressed) {
                // Pressed look: progressColor at alpha 128 and a quarter larger text.
                int colorPressed = Color.argb(128, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor));

                mPaint.setColor(colorPressed);
                mPaint.setTextSize(progressControlFontSize + progressControlFontSize / 4);
            } else {
                mPaint.setColor(progressColor);
                mPaint.setTextSize(progressControlFontSize);
            }
            canvas.drawText("＋", progressAddPoint.x - mPaint.measureText("+") / 2, progressAddPoint.y + getFontHeight(mPaint) / 2, mPaint);

            if (progressSubPressed) {
                int colorPressed = Color.argb(128, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor));
                mPaint.setColor(colorPressed);
                mPaint.setTextSize(progressControlFontSize + progressControlFontSize / 4);
            } else {
                mPaint.setColor(progressColor);
                mPaint.setTextSize(progressControlFontSize);
            }
            canvas.drawText("－", progressSubPoint.x - mPaint.measureText("-") / 2, progressSubPoint.y + getFontHeight(mPaint) / 2, mPaint);

        }

        // The progress text and the image are exclusive: the image is drawn only while
        // progressVisible is false.
        if (progressVisible) {
            if (!TextUtils.isEmpty(progressStr)) {

                mPaint.setColor(progressColor);

                mPaint.setTextSize(progressFontSize);
                float textProgressWidth = mPaint.measureText(progressStr);
                float textHeight = getFontHeight(mPaint);
                float textUnitWidth = 0f;

                if (!TextUtils.isEmpty(progressUnit)) {
                    mPaint.setTextSize(progressUnitFontSize);
                    textUnitWidth = mPaint.measureText(progressUnit);
                }
                float textWidth = textProgressWidth + textUnitWidth;

                // The text is centered in a strip radius/2 wide that starts at the arc's leftmost
                // x, centerX - radius; with the example sizes this strip runs from x 247 to 394. A
                // baseline half a line below centerY centers it vertically.
                float textStartX = centerPoint.x - radius + (radius / 2 - textWidth) / 2;
                float textStartY = centerPoint.y + textHeight / 2;

                // Measuring the unit left the paint at the unit's size, so the value's size is set
                // again.
                mPaint.setTextSize(progressFontSize);

                canvas.drawText(progressStr, textStartX, textStartY, mPaint);

                if (!TextUtils.isEmpty(progressUnit)) {
                    mPaint.setTextSize(progressUnitFontSize);

                    // The unit follows the value directly on the same baseline, in its smaller
                    // size.
                    canvas.drawText(progressUnit, textStartX + textProgressWidth, textStartY, mPaint);
                }

            }

        } else {
            /**
             * 显示图片
             */
            if (progressImage != null && progressImage instanceof BitmapDrawable) {
                // Only a BitmapDrawable is drawn; any other Drawable from XML or setProgressImage
                // is skipped.
                Bitmap bitmap = ((BitmapDrawable) progressImage).getBitmap();
                if (bitmap != null) {
                    int bitmapWith = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    Rect src = new Rect(0, 0, bitmapWith, bitmapHeight);
                    // The bitmap keeps its own pixel size and is centered the same way as the
                    // progress text.
                    Rect dst = new Rect(
                            centerPoint.x - radius + (radius / 2 - bitmapWith) / 2,
                            centerPoint.y - bitmapHeight / 2,
                            centerPoint.x - radius + (radius / 2 - bitmapWith) / 2 + bitmapWith,
                            centerPoint.y + bitmapHeight / 2);
                    Log.d(getClass().getName(), "bitmapWith:" + bitmapWith + "\tbitmapHeight:" + bitmapHeight);

                    // A non-zero bgColor tints the image through SRC_IN, keeping the bitmap's
                    // alpha and replacing its color; zero leaves the image untinted.
                    if (bgColor != 0) {
                        mPaint.setColorFilter(new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_IN));
                    }
                    canvas.drawBitmap(bitmap, src, dst, mPaint);
                }
            }

        }

        // The timer is measured first so the wind block's total height and width include it.
        int speedStepLongHeight = 0;
        int speedStepLongWidth = 0;
        int timerHeight = 0;
        int timerWeight = 0;
        if (!TextUtils.isEmpty(timerString)) {
            mPaint.setTextSize(timerFontSize);
            timerHeight = getFontHeight(mPaint);
            timerWeight = (int) mPaint.measureText(timerString);
        }

        // With no layout order set but a timer string present, the else branch below lays out the
        // timer alone.
        if (setWindSpeedFirst != null || !TextUtils.isEmpty(timerString)) {

            // Bars or wind-speed bitmap on top, then the mode bitmap, then the timer, each
            // separated by one windSpeedStepHeight.
            if (setWindSpeedFirst != null && setWindSpeedFirst) {//得先设置风速

                int speedStepHeight = 0;
                int speedStepWidth = 0;
                // Bars show for speeds 1..windSpeedStepMax, and for 0 when no wind-speed bitmap is
                // set, then all in the background color; speed 0 with a bitmap shows the bitmap
                // instead. The bar strip is n bars plus n-1 quarter-bar gaps: 3 bars of 8 px give
                // 24 + 2 * 2 = 28.
                if ((windSpeed > 0 && windSpeed <= windSpeedStepMax) || (windSpeed == 0 && bitmapWindSpeed == null)) {
                    speedStepHeight = windSpeedStepHeight * windSpeedStepMax;
                    speedStepWidth = (int) (windSpeedStepWidth * windSpeedStepMax + windSpeedStepWidth / (float) 4 * (windSpeedStepMax - 1));

                } else if (windSpeed == 0 && bitmapWindSpeed != null) {
                    speedStepHeight = bitmapWindSpeed.getHeight();
                    speedStepWidth = bitmapWindSpeed.getWidth();
                }

                speedStepLongHeight = speedStepHeight;
                speedStepLongWidth = speedStepWidth;

                if (bitmapWindMode != null) {
                    speedStepLongHeight = speedStepHeight + windSpeedStepHeight + bitmapWindMode.getHeight();
                    if (speedStepLongWidth < bitmapWindMode.getWidth()) {
                        speedStepLongWidth = bitmapWindMode.getWidth();
                    }
                }
                if (!TextUtils.isEmpty(timerString)) {
                    speedStepLongHeight = speedStepLongHeight + windSpeedStepHeight + timerHeight;
                    if (speedStepLongWidth < timerWeight) {
                        speedStepLongWidth = timerWeight;
                    }
                }

                // The block's top sits a third of the way into the space left below the center:
                // height 600 and block height 60 give 300 + (300 - 60) / 3 = 380.
                int startY = centerPoint.y + (getHeight() / 2 - speedStepLongHeight) / 3;

                // startX is the block's horizontal center. A block wider than radius/8 is moved so
                // its right edge ends one windSpeedStepWidth left of centerX - radius/2.
                int startX = centerPoint.x - radius / 2 - radius / 8;
                if (speedStepLongWidth > radius / 8) {
                    startX = centerPoint.x - radius / 2 - speedStepLongWidth / 2 - windSpeedStepWidth;
                }

                // All bars share a bottom at bottomHei and are spaced 1.25 bar widths apart.
                int bottomHei = startY + speedStepHeight;
                int startXSpeedStep = startX - speedStepWidth / 2;
                if ((windSpeed > 0 && windSpeed <= windSpeedStepMax) || (windSpeed == 0 && bitmapWindSpeed == null)) {
                    for (int index = 1; index <= windSpeedStepMax; index++) {
                        // Bars up to windSpeed take windSpeedStepColor and the rest the background
                        // color, so speed 2 of 3 fills the two shorter bars.
                        if (windSpeed >= index) {
                            mPaint.setColor(windSpeedStepColor);
                        } else {
                            mPaint.setColor(windSpeedStepBackgroundColor);
                        }

                        canvas.drawRect(startXSpeedStep + (windSpeedStepWidth + windSpeedStepWidth / (float) 4) * (index - 1),
                                bottomHei - windSpeedStepHeight * (index),
                                startXSpeedStep + (windSpeedStepWidth + windSpeedStepWidth / (float) 4) * (index - 1) + windSpeedStepWidth,
                                bottomHei,

                                mPaint);
                    }

                } else if (windSpeed == 0 && bitmapWindSpeed != null) {
                    canvas.drawBitmap(bitmapWindSpeed, startX - bitmapWindSpeed.getWidth() / 2, startY, mPaint);
                }
                if (bitmapWindMode != null) {
                    // The mode bitmap starts one step-height gap below the bars' bottom.
                    canvas.drawBitmap(bitmapWindMode, startX - bitmapWindMode.getWidth() / 2, bottomHei + windSpeedStepHeight, mPaint);
                }

                if (!TextUtils.isEmpty(timerString)) {

                    mPaint.setTextSize(timerFontSize);
                    mPaint.setColor(progressColor);
                    // The timer's baseline is the bottom of the measured block, so its text fills
                    // the block's last timerHeight.
                    canvas.drawText(timerString, startX - timerWeight / 2, startY + speedStepLongHeight, mPaint);
                }

            } else {
                // Reverse order: mode bitmap on top, then bars or wind-speed bitmap, then timer;
                // the gap after the mode bitmap is counted in the height even when no mode bitmap
                // is set.
                int speedStepLongElseHeight = 0;
                int speedStepLongElseWidth = 0;
                if (bitmapWindMode != null) {
                    speedStepLongElseHeight = bitmapWindMode.getHeight();
                    speedStepLongElseWidth = bitmapWindMode.getWidth();
                }
                int speedStepElseHeight = 0;
                int speedStepElseWidth = 0;
                if ((windSpeed > 0 && windSpeed <= windSpeedStepMax) || (windSpeed == 0 && bitmapWindSpeed == null)) {
                    speedStepElseHeight = windSpeedStepHeight * windSpeedStepMax;
                    speedStepElseWidth = (int) (windSpeedStepWidth * windSpeedStepMax + windSpeedStepWidth / (float) 4 * (windSpeedStepMax - 1));

                    speedStepLongElseHeight = speedStepLongElseHeight + speedStepElseHeight + windSpeedStepHeight;
                    if (speedStepElseWidth > speedStepLongElseWidth) {
                        speedStepLongElseWidth = speedStepElseWidth;
                    }
                } else if (windSpeed == 0 && bitmapWindSpeed != null) {
                    speedStepElseHeight = bitmapWindSpeed.getHeight();
                    speedStepElseWidth = bitmapWindSpeed.getWidth();

                    speedStepLongElseHeight = speedStepLongElseHeight + speedStepElseHeight + windSpeedStepHeight;
                    if (speedStepElseWidth > speedStepLongElseWidth) {
                        speedStepLongElseWidth = speedStepElseWidth;
                    }
                }
                if (!TextUtils.isEmpty(timerString)) {
                    speedStepLongElseHeight = speedStepLongElseHeight + windSpeedStepHeight + timerHeight;
                    if (speedStepLongElseWidth < timerWeight) {
                        speedStepLongElseWidth = timerWeight;
                    }
                }

                int startY = centerPoint.y + (getHeight() / 2 - speedStepLongElseHeight) / 3;

                int startX = centerPoint.x - radius / 2 - radius / 8;
                if (speedStepLongElseWidth > radius / 8) {
                    startX = centerPoint.x - radius / 2 - speedStepLongElseWidth / 2 - windSpeedStepWidth;
                }

                if (bitmapWindMode != null) {
                    canvas.drawBitmap(bitmapWindMode, startX - bitmapWindMode.getWidth() / 2, startY, mPaint);
                }

                if ((windSpeed > 0 && windSpeed <= windSpeedStepMax) || (windSpeed == 0 && bitmapWindSpeed == null)) {

                    // The bars' common bottom lies below the mode bitmap, one gap and the full bar
                    // height.
                    int bottomHei = startY + (bitmapWindMode == null ? 0 : bitmapWindMode.getHeight()) + speedStepElseHeight + windSpeedStepHeight;
                    int startXSpeedStep = startX - speedStepElseWidth / 2;
                    for (int index = 1; index <= windSpeedStepMax; index++) {
                        if (windSpeed >= index) {
                            mPaint.setColor(windSpeedStepColor);
                        } else {
                            mPaint.setColor(windSpeedStepBackgroundColor);
                        }

                        canvas.drawRect(startXSpeedStep + (windSpeedStepWidth + windSpeedStepWidth / (float) 4) * (index - 1),
                                bottomHei - windSpeedStepHeight * (index),
                                startXSpeedStep + (windSpeedStepWidth + windSpeedStepWidth / (float) 4) * (index - 1) + windSpeedStepWidth,
                                bottomHei,

                                mPaint);
                    }
                } else if (windSpeed == 0 && bitmapWindSpeed != null) {
                    canvas.drawBitmap(bitmapWindSpeed, startX - bitmapWindSpeed.getWidth() / 2, startY + (bitmapWindMode == null ? 0 : bitmapWindMode.getHeight()) + windSpeedStepHeight, mPaint);
                }
                if (!TextUtils.isEmpty(timerString)) {
                    mPaint.setTextSize(timerFontSize);
                    mPaint.setColor(progressColor);
                    canvas.drawText(timerString, startX - timerWeight / 2, startY + speedStepLongElseHeight, mPaint);
                }

            }
        }


        // Each section is drawn on a canvas rotated about the arc's center and moved out by
        // radius, so the rectangles need no trigonometry; each save/restore pair keeps its
        // rotation local.
        canvas.save();

        //translate to the arc's center
        canvas.translate(mCenterX, mCenterY);

        Paint sectionPaint = new Paint();

        // Canvas rotation runs clockwise from straight up, so 210 degrees is 60 below the leftmost
        // point and the arc climbs from there; with 60 sections each step is 2 degrees and the
        // last section sits at 328.
        float sectionAngle = 60 * 2 / (float) maxProgress;
        Log.d(getClass().getName(), "maxProgress:" + maxProgress);

        for (int index = 0; index < maxProgress; index++) {
            canvas.save();
            canvas.rotate(210 + (index * sectionAngle));
            canvas.translate(0, -radius);
            //绘制
            int alpha = 230 * (index + 1) / maxProgress;

            int sectionColor = progressBackgroundColor;
            if (index < progress) {
                int red = Color.red(progressColor);
                int green = Color.green(progressColor);
                int blue = Color.blue(progressColor);

                sectionColor = Color.argb(alpha + 25, red, green, blue);
            }
            sectionPaint.setColor(sectionColor);
            // With progress 0 no section is drawn enlarged.
            canvas.drawRect(index == progress - 1 ? currentProgresRect : mSectionRect, sectionPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isTouch) {
            return super.onTouchEvent(event);
        }

        // isInCircle marks a point on the ring that should set progress; isInVisible asks for a
        // redraw when only a control's pressed look changed.
        boolean isInCircle;
        boolean isInVisible;
        int actionMode = event.getAction();
        switch (actionMode) {
            case MotionEvent.ACTION_DOWN:
                isInVisible = false;
                // deltY holds the x distance and deltX the y distance; a point counts when both
                // are within half the hit box.
                if (progressControlVisible) {
                    float deltY = event.getX() - progressAddPoint.x;
                    float deltX = event.getY() - progressAddPoint.y;

                    if (deltX < 0) {
                        deltX = -deltX;
                    }
                    if (deltY < 0) {
                        deltY = -deltY;
                    }

                    // A press only marks the control; the click is decided on ACTION_UP.
                    if (deltY < progressControlWidth / 2 && deltX < progressControlHeight / 2) {

                        progressAddPressed = true;
                        isInVisible = true;

                    }

                    deltY = event.getX() - progressSubPoint.x;
                    deltX = event.getY() - progressSubPoint.y;

                    if (deltX < 0) {
                        deltX = -deltX;
                    }
                    if (deltY < 0) {
                        deltY = -deltY;
                    }

                    if (deltY < progressControlWidth / 2 && deltX < progressControlHeight / 2) {

                        progressSubPressed = true;
                        isInVisible = true;

                    }
                }

                isInCircle = false;
                // touchY is flipped to point up, which leaves the distance unchanged.
                float touchX = event.getX() - mCenterX;
                float touchY = mCenterY - event.getY();
                //点击位置x坐标与圆心的x坐标的距离
                //点击位置y坐标与圆心的y坐标的距离
                //开根号(x*x + y*y)等到触摸位置于圆心的距离
                float touchR = (float) Math.sqrt(((touchX * touchX) + (touchY * touchY)));
                //触摸位置与圆环的距离不超过刻度高度即视为有效点击
                if (Math.abs(touchR - radius) <= mSectionHeight) {
                    isInCircle = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                isInCircle = false;
                isInVisible = false;

                if (progressControlVisible) {
                    if (progressSubPressed || progressAddPressed) {

                        // Plus fires only while progress is below maxProgress and the release
                        // point is still inside its box. The view does not change progress itself,
                        // so the listener has to call setProgress.
                        if (progressAddPressed && progress < maxProgress) {

                            float deltY = event.getX() - progressAddPoint.x;
                            float deltX = event.getY() - progressAddPoint.y;

                            if (deltX < 0) {
                                deltX = -deltX;
                            }
                            if (deltY < 0) {
                                deltY = -deltY;
                            }

                            if (deltY < progressControlWidth / 2 && deltX < progressControlHeight / 2) {
                                if (mSeekArcsListener != null) {
                                    mSeekArcsListener.onAddProgressClick(this);

                                }
                            }
                        }
                        if (progressSubPressed && progress > 0) {

                            float deltY = event.getX() - progressSubPoint.x;
                            float deltX = event.getY() - progressSubPoint.y;

                            if (deltX < 0) {
                                deltX = -deltX;
                            }
                            if (deltY < 0) {
                                deltY = -deltY;
                            }

                            if (deltY < progressControlWidth / 2 && deltX < progressControlHeight / 2) {
                                if (mSeekArcsListener != null) {
                                    mSeekArcsListener.onSubProgressClick(this);
                                }
                            }
                        }

                        // Both flags clear on any release after a press, and isInVisible forces
                        // the redraw back to the normal look.
                        progressAddPressed = false;
                        progressSubPressed = false;

                        isInVisible = true;
                    }
                }

                // Reports once per gesture, with the last section reached.
                if (progressChanged) {
                    progressChanged = false;
                    if (mSeekArcsListener != null) {
                        mSeekArcsListener.onProgressChange(this, progress);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                isInCircle = false;
                isInVisible = false;
                float moveX = event.getX() - mCenterX;
                float moveY = mCenterY - event.getY();
                //点击位置x坐标与圆心的x坐标的距离
                //点击位置y坐标与圆心的y坐标的距离
                //开根号(x*x + y*y)等到触摸位置于圆心的距离
                float moveR = (float) Math.sqrt(((moveX * moveX) + (moveY * moveY)));
                //触摸位置与圆环的距离不超过刻度高度即视为有效点击
                if (Math.abs(moveR - radius) <= mSectionHeight) {
                    isInCircle = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                isInCircle = false;
                isInVisible = false;
                if (progressChanged) {
                    progressChanged = false;
                    if (mSeekArcsListener != null) {
                        mSeekArcsListener.onProgressChange(this, progress);
                    }
                }
                break;

            default:
                isInCircle = false;
                isInVisible = false;
                break;
        }

        if (isInCircle) {
            //获取触摸点坐标
            float tx = event.getX() - centerPoint.x;
            float ty = event.getY() - centerPoint.y;
            //计算所在角度
            float degrees = (float) Math.atan2(ty, tx);
            Log.d(getClass().getName(), "angle:" + degrees);

            float angle;
            //判断正负值
            if (degrees < 0) {
                //上半圆
                degrees = PI + degrees;
                angle = 60f + (PI_ANGLE * degrees);
            } else {
                //下半圆
                angle = -120f + (PI_ANGLE * degrees);
            }
            //通过总刻度和计算出来的值得出在第几个刻度上
            int courrentProgress = Math.max(0, (int) (angle / 120 * maxProgress));
            // The angle scales to sections: 90 / 120 * 60 = 45 for a touch 30° above the leftmost
            // point when maxProgress is 60. The cast truncates toward zero, and a touch past the
            // arc's lower end gives 0.
            Log.d(getClass().getName(), "courrentProgress:" + courrentProgress);
            //判断刻度在最大值范围内
            if (courrentProgress <= maxProgress) {
                //如果刻度在新的刻度上
                if (progress != courrentProgress) {

                    // Only a new section value sets progressChanged and redraws; the listener
                    // hears of it on release or cancel.
                    progress = courrentProgress;
                    //重画位图

                    progressChanged = true;

                    invalidate();

                } else {
                    // Same section: redraw only if a control's pressed state changed.
                    if (isInVisible) {
                        invalidate();
                    }
                }
            } else {
                // A point past the upper end gives more than maxProgress, e.g. 130 degrees with 60
                // sections gives 65, and progress is held at maxProgress.
                if (progress != maxProgress) {
                    progress = maxProgress;
                    progressChanged = true;
                    //重画位图

                    invalidate();

                } else {
                    if (isInVisible) {
                        invalidate();
                    }
                }
            }
        } else {
            if (isInVisible) {
                invalidate();
            }
        }


        // The result is View's own handling of the event, not whether this method used it.
        return super.onTouchEvent(event);
    }

    //Setter

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    /**
     * Not clamped: a value above maxProgress fills every section and a negative one fills none;
     * the listener is not called.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Also sets the text drawn while progressVisible is true.
     */
    public void setProgress(int progress, String progressStr) {
        this.progress = progress;
        this.progressStr = progressStr;
        invalidate();
    }

    public void setTimerString(String timerString) {
        this.timerString = timerString;
        invalidate();
    }

    /**
     * Turns off the progress text so the image shows in its place.
     */
    public void setProgressImage(Drawable progressImage) {
        this.progressImage = progressImage;
        this.progressVisible = false;
        invalidate();
    }

    /**
     * A null listener makes every notification a no-op.
     */
    public void setmSeekArcsListener(SeekArcsListener seekArcsListener) {
        this.mSeekArcsListener = seekArcsListener;
    }

    /**
     * Zero turns the image tint off.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setProgressControlVisible(boolean progressControlVisible) {
        this.progressControlVisible = progressControlVisible;
        // onMeasure places the controls.
        requestLayout();
        invalidate();
    }

    public void setTouch(boolean touch) {
        isTouch = touch;
        invalidate();
    }

    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        invalidate();
    }

    public void setWindSpeedStepColor(int windSpeedStepColor) {
        this.windSpeedStepColor = windSpeedStepColor;
        invalidate();
    }

    /**
     * Sets the speed directly, bypassing the layout-order bookkeeping in setWindSpeed; speed 0
     * with a non-null bitmap shows the bitmap in place of the bars.
     */
    public void setBitmapWindSpeed(Bitmap bitmapWindSpeed, int windSpeed) {
        this.bitmapWindSpeed = bitmapWindSpeed;
        this.windSpeed = windSpeed;
        invalidate();
    }

    public void setWindSpeed(int windSpeed) {
        // The first call with no order set puts the bars first; a later in-range call keeps
        // whatever order is set.
        if (setWindSpeedFirst == null) {
            setWindSpeedFirst = true;
        }
        // An out-of-range speed hides the step area, keeping the mode bitmap alone if one is set.
        this.windSpeed = windSpeed;
        if (windSpeed > windSpeedStepMax || windSpeed < 0) {
            if (bitmapWindMode != null) {
                setWindSpeedFirst = false;
            } else {
                setWindSpeedFirst = null;
            }
        }
        invalidate();
    }

    /**
     * With no order set, the mode bitmap goes first. Clearing it with an in-range speed puts the
     * bars first, and clearing it with an out-of-range speed hides the block. setWindSpeed(2) then
     * setBitmapWindMode(bmp) keeps the bars on top, while the reverse order leaves the mode bitmap
     * on top.
     */
    public void setBitmapWindMode(Bitmap bitmapWindMode) {
        if (setWindSpeedFirst == null) {
            setWindSpeedFirst = false;
        }
        if (bitmapWindMode == null && (windSpeed <= windSpeedStepMax && windSpeed >= 0)) {
            setWindSpeedFirst = true;
        } else {
            if (bitmapWindMode == null && (windSpeed > windSpeedStepMax || windSpeed < 0)) {
                setWindSpeedFirst = null;
            }
        }
        this.bitmapWindMode = bitmapWindMode;
        invalidate();

    }

    /**
     * The labels show only when both strings are non-empty.
     */
    public void setMaxMinProgressString(String maxProgressString, String minProgressString) {
        this.maxProgressString = maxProgressString;
        this.minProgressString = minProgressString;
        invalidate();
    }

    //Getter
    public Bitmap getBitmapWindMode() {
        return bitmapWindMode;
    }

    public int getWindSpeedStepColor() {
        return windSpeedStepColor;
    }

    public int getProgress() {
        return progress;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public String getProgressStr() {
        return progressStr;
    }

    public boolean isTouch() {
        return isTouch;
    }

    public boolean isProgressControlVisible() {
        return progressControlVisible;
    }

    /**
     * Callbacks from touch handling: onProgressChange after a gesture that moved progress, and the
     * click methods on release over a pressed control whose direction still has room.
     */
    public interface SeekArcsListener {
        void onProgressChange(View view, int newProgress);

        void onAddProgressClick(View view);

        void onSubProgressClick(View view);

    }
}
