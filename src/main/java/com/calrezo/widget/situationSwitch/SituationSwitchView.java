/*
 * Draws a round control made of four 80-degree fan buttons (bottom, left, top, right) around a
 * central disc, each showing its own bitmap or a shared placeholder icon. onDraw works out the
 * center and radius from the measured size on every pass and stores them in fields that
 * onTouchEvent then uses to hit-test touches by distance and atan2 angle. A touch-down records its
 * area in touchDownArea and posts a CheckForLongClick one second later. Moving into another area
 * clears that record, and ACTION_UP reports a click only if the finger is released over the area
 * it went down on. Region callbacks reach the nested listener interfaces only when the listeners
 * passed to the setters implement them.
 */
package com.calrezo.widget.situationSwitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calrezo.widget.R;

public class SituationSwitchView extends View {

    /**
     * Area the current gesture went down on. It is set to null by up and cancel, by moving into a
     * different area, and just before a long click fires, so a non-null value means the gesture
     * may still end in a click.
     */
    private TouchDownArea touchDownArea;
    //中心点的X、Y坐标，以及半径
    private int centerX,centerY,radius;
    //已设置时的颜色
    private int colorSetted = 0xFF1BD8A7;
    //已设置按下时的颜色
    private int colorSettedPressed = 0x7F1BD8A7;
    //描绘设置好的四个模式图标的画笔
    private Paint paintSetted;
    //未设置时的颜色
    private int colorUnSetted = 0xFFD9D9D9;
    //未设置按下时的颜色
    private int colorUnSettedPressed = 0x7FD9D9D9;
    //描绘未设置的模式图标的画笔
    private Paint paintUnSetted;
    //下面
    private boolean bottomSetted,bottomPressed;
    /**
     * Each area bitmap is paired with its Setted flag: the setters derive the flag from whether
     * the bitmap is null, so a null bitmap makes the area fall back to the unset colour and
     * placeholder icon.
     */
    private Bitmap bitmapBottom;

    //左边
    private boolean leftSetted,leftPressed;
    private Bitmap bitmapLeft;
    //上面
    private boolean topSetted,topPressed;
    private Bitmap bitmapTop;
    //右边
    private boolean rightSetted,rightPressed;
    private Bitmap bitmapRight;
    //中心
    private boolean centerSetted,centerPressed;
    private Bitmap bitmapCenter;
    //背景的画笔
    private Paint mPaint;
    //未设置的时候的图标
    private Bitmap bitmapUnSetted;

    /**
     * Converts radians to degrees, for example atan2 giving PI/2 (1.5708) times 57.2958 is 90, a
     * point straight below the center because the canvas y axis grows downward.
     */
    private static final float PI_ANGLE = 180.0f / (float) Math.PI;
    private static final float PI = (float) Math.PI;

    /**
     * Created with no arguments, so the handler posts to the thread that built the view; ACTION_UP
     * and ACTION_CANCEL remove every pending long-click check through it.
     */
    private Handler mHandler;

    /**
     * Filled only by setOnClickListener when the listener implements this class's own interface;
     * while it is null, no region callbacks are made.
     */
    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;

    public SituationSwitchView(Context context) {
        this(context,null);
    }

    public SituationSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The paints and the placeholder icon must exist before the first onDraw, because
     * drawArcButton and drawBitmap use them without null checks, except for the bitmap.
     */
    public SituationSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        bitmapUnSetted = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_situation_unkown);
        mHandler = new Handler();
    }


    /**
     * 描绘一个弧形按钮
     * @param canvas 传入画布
     * @param rectF 圆
     * @param isSetted 设置好的
     * @param isPressed 选中了
     * @param startAngle 起始角度
     * @param sweepAngle 扫过的角度
     * @param bitmap 绘制的图片
     * @param x 图片绘制的中心X轴
     * @param y 图片绘制的中心Y轴
     */
    private void drawArcButton(Canvas canvas,RectF rectF,boolean isSetted,boolean isPressed,float startAngle,float sweepAngle,Bitmap bitmap,int x,int y){
        Paint paint = null;
        Bitmap tempBitmap = null;
        // Both branches share the same steps and differ only in paint and icon: set areas use
        // paintSetted with their own bitmap, and unset areas use paintUnSetted with the shared
        // placeholder.
        if (isSetted){
            //设置好的按钮
            setPaintAlpha(paintSetted,isPressed);
            // A pressed fan is widened by one degree on each side, so the bottom fan at 50..130
            // becomes 49..131, and its paint is at half alpha.
            if (isPressed){
                startAngle -= 1.0f;
                sweepAngle += 2.0f;
            }
            // useCenter is true, so a full pie slice reaching the center is drawn; onDraw later
            // covers its inner part with the background disc, which leaves only a ring segment
            // visible.
            canvas.drawArc(rectF,startAngle,sweepAngle,true,paintSetted);
            paint = paintSetted;
            tempBitmap = bitmap;
        }else {
            //没有设置的按钮
            setPaintAlpha(paintUnSetted,isPressed);

            if (isPressed){
                startAngle -= 1.0f;
                sweepAngle += 2.0f;
            }
            canvas.drawArc(rectF,startAngle,sweepAngle,true,paintUnSetted);
            paint = paintUnSetted;
            tempBitmap = bitmapUnSetted;
        }
        // The icon is drawn with the same paint as its fan, so a pressed fan's icon is also half
        // transparent.
        drawBitmap(canvas,paint,tempBitmap,isPressed,x,y);
    }

    /**
     * 描绘图标
     * @param canvas 画布
     * @param paint 画笔
     * @param bitmap 图片
     * @param isPressed 是否被选中
     * @param x 中心点X轴
     * @param y 中心点Y轴
     */
    private void drawBitmap(Canvas canvas,Paint paint,Bitmap bitmap,boolean isPressed,int x,int y){
        // A null bitmap, for example after setBitmapUnSetted(null), draws nothing and leaves the
        // coloured shape without an icon.
        if (bitmap == null){
            return;
        }
        Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());

        //背景宽度2/9，高度2/9
        int expectedWidth = radius*2/9;
        if (isPressed){
            expectedWidth += 4;
        }
        int expectedHeight = radius*2/9;
        if (isPressed){
            expectedHeight += 4;
        }

        // A non-square bitmap keeps its aspect ratio by shrinking the shorter side, so a 40x20
        // bitmap in a 20 px box becomes 20x10.
        if (bitmap.getWidth() != bitmap.getHeight()){
            if (bitmap.getWidth() > bitmap.getHeight()){
                expectedHeight = expectedWidth * bitmap.getHeight() / bitmap.getWidth();
            }else {
                expectedWidth = expectedHeight * bitmap.getWidth() / bitmap.getHeight();
            }
        }
        // The box is centered on x,y; integer halving drops a pixel for odd sizes, so a width of
        // 21 gives 10 on each side.
        Rect dest = new Rect(x - expectedWidth/2,y - expectedHeight/2,x + expectedWidth/2,y + expectedHeight/2);
        canvas.drawBitmap(bitmap,src,dest,paint);
    }

    /**
     * 初始化画笔
     */
    private void initPaint(){
        //描绘已设置好模式的画笔
        paintSetted = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSetted.setAntiAlias(true);
        paintSetted.setStyle(Paint.Style.FILL);
        paintSetted.setStrokeWidth(1);
        paintSetted.setColor(colorSetted);

        //描绘未设置好模式的画笔
        paintUnSetted = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintUnSetted.setAntiAlias(true);
        paintUnSetted.setStyle(Paint.Style.FILL);
        paintUnSetted.setStrokeWidth(1);
        paintUnSetted.setColor(colorUnSetted);

        //描绘背景的画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        // Starts white; setBackgroundColor replaces this colour so the separating disc matches the
        // view background.
        mPaint.setColor(0xFFFFFFFF);
    }

    /**
     * 设置画笔的透明度
     * @param paint 画笔
     * @param isPressed 是否选中
     */
    private void setPaintAlpha(Paint paint,boolean isPressed){
        // Alpha is reset to opaque first, because these two paints are shared by all fans and the
        // center, and a half-transparent value left by a pressed area must not carry over to the
        // next one.
        paint.setAlpha(0xFF);
        if (isPressed){
            paint.setAlpha(0x7F);
        }
    }
    private void setPaintColor(Paint paint,boolean isPressed,int coloPressed,int coloNormal){
        // setColor replaces all of ARGB, including alpha; the pressed colours keep the normal RGB
        // with alpha 0x7F, and the next setPaintAlpha restores full opacity without touching the
        // RGB.
        paint.setColor(coloNormal);
        if (isPressed){
            paint.setColor(coloPressed);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the smaller side: a 300x200 view gives centerX 150, centerY 100 and
        // radius 100.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // These fields are written only here and read by onTouchEvent, so touch hit-testing uses
        // the geometry of the last draw, and all values are zero before the first draw.
        centerX = w/2;
        centerY = h/2;
        radius = centerX;
        if (w > h){
            radius = centerY;
        }

        //圆点的区域
        RectF rect = new RectF(centerX - radius,centerY - radius,centerX + radius,centerY + radius);

        //画扇形按钮
        drawArcButton(canvas,rect,bottomSetted,bottomPressed,50.0f,80.f,bitmapBottom,centerX,centerY + radius * 7/9);
        drawArcButton(canvas,rect,leftSetted,leftPressed,140.0f,80.f,bitmapLeft,centerX - radius * 7/9,centerY);
        drawArcButton(canvas,rect,topSetted,topPressed,230.0f,80.f,bitmapTop,centerX,centerY - radius * 7/9);
        drawArcButton(canvas,rect,rightSetted,rightPressed,320.0f,80.f,bitmapRight,centerX + radius * 7/9,centerY);
        // This background disc hides the inner part of every pie slice and leaves an empty band
        // between 4/9 and 5/9 of the radius around the center button.
        canvas.drawCircle(centerX,centerY,radius*5/9,mPaint);
        //画中心的圆点
        Paint paint = null;
        Bitmap tempBitmap = null;
        if (centerSetted){
            //设置好的模式
            setPaintColor(paintSetted,centerPressed, colorSettedPressed, colorSetted);
            // The center disc has radius 4/9 of the radius, 2 px larger when pressed; with radius
            // 100 that is 44 px, or 46 px when pressed.
            canvas.drawCircle(centerX,centerY,radius*4/9 + (centerPressed?2:0) ,paintSetted);
            paint = paintSetted;
            tempBitmap = bitmapCenter;
        }else {
            //未设置好模式
            setPaintColor(paintUnSetted,centerPressed, colorUnSettedPressed, colorUnSetted);
            canvas.drawCircle(centerX,centerY,radius*4/9 + (centerPressed?2:0) ,paintUnSetted);
            paint = paintUnSetted;
            tempBitmap = bitmapUnSetted;
        }
        drawBitmap(canvas,paint,tempBitmap,centerPressed,centerX,centerY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only delegates to View; nothing is cached here, because onDraw recomputes the geometry
        // on every pass.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float distance = 0;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Offsets are taken from the center stored by the last onDraw.
                float x = event.getX() - centerX;
                float y = event.getY() - centerY;
                distance = (float) Math.sqrt(x * x + y * y);
                // Integer thresholds: with radius 100 the center button covers a distance of 44 or
                // less, and the fans cover 55 to 100. Touches in the band between them or outside
                // the radius select no area.
                int radius_4 = radius * 4 / 9;
                int radius_5 = radius * 5 / 9;

                if (radius_4 >= distance){
                    centerPressed = true;
                    touchDownArea = TouchDownArea.Touch_Down_Center;

                    invalidate();
                }else if (distance >= radius_5 && distance <= radius){
                    //计算触摸点位于哪一个点击区域
                    float pi = (float) Math.atan2(event.getY() - centerY,event.getX() - centerX);
                    Log.d(getClass().getName(), "pi:" + pi);
                    float angle = PI_ANGLE * pi;
                    // atan2 returns -180..180 degrees; negative values are moved into 0..360, so a
                    // touch straight above the center gives -90, becomes 270, and falls in the top
                    // range.
                    if (angle < 0){
                        angle += 360;
                    }
                    Log.d(getClass().getName(), "angle:" + angle);

                    if (angle >= 50 && angle <= 130){
                        bottomPressed = true;
                        touchDownArea = TouchDownArea.Touch_Down_Bottom;
                        invalidate();
                    }else if (angle >= 140 && angle <=220){
                        leftPressed = true;
                        touchDownArea = TouchDownArea.Touch_Down_Left;
                        invalidate();
                    }else if (angle >= 230 && angle <= 310){
                        topPressed = true;
                        touchDownArea = TouchDownArea.Touch_Down_Top;
                        invalidate();
                    }else if ((angle >= 320 && angle <= 360) || (angle >= 0 && angle <= 40)){
                        rightPressed = true;
                        touchDownArea = TouchDownArea.Touch_Down_Right;
                        invalidate();
                    }
                }

                // The check is posted even when no area was hit; a null capture can never fire,
                // because run requires the field to be non-null and equal to the capture.
                CheckForLongClick checkForLongClick = new CheckForLongClick(touchDownArea);
                mHandler.postDelayed(checkForLongClick,1000);
                break;
            // While the finger stays over the area it went down on, each branch returns early
            // without redrawing. Entering a different area sets touchDownArea to null and moves
            // the highlight there; coming back later still leaves it null, so the gesture can no
            // longer click or long-click.
            case MotionEvent.ACTION_MOVE:
                float x1 = event.getX() - centerX;
                float y1 = event.getY() - centerY;
                distance = (float) Math.sqrt(x1 * x1 + y1 * y1);
                int radius_4_1 = radius * 4/9;
                int radius_5_1 = radius * 5/9;
                if (radius_4_1 >= distance){
                    if (touchDownArea == TouchDownArea.Touch_Down_Center){
                        return super.onTouchEvent(event);
                    }
                    touchDownArea = null;
                    centerPressed = true;
                    bottomPressed = false;
                    leftPressed = false;
                    topPressed = false;
                    rightPressed = false;
                }else if (distance >= radius_5_1 && distance <= radius){
                    //计算触摸点位于哪一个点击区域
                    float pi1 = (float) Math.atan2(event.getY() - centerY,event.getX() - centerX);
                    Log.d(getClass().getName(), "pi:" + pi1);
                    float angle = PI_ANGLE * pi1;
                    if (angle < 0){
                        angle += 360;
                    }
                    Log.d(getClass().getName(), "angle:" + angle);
                    if (angle >= 50 && angle <= 130){
                        if (touchDownArea == TouchDownArea.Touch_Down_Bottom){
                            return super.onTouchEvent(event);
                        }
                        touchDownArea = null;
                        centerPressed = false;
                        bottomPressed = true;
                        leftPressed = false;
                        topPressed = false;
                        rightPressed = false;
                    }else if (angle >= 140 && angle <=220){
                        if (touchDownArea == TouchDownArea.Touch_Down_Left){
                            return super.onTouchEvent(event);
                        }
                        touchDownArea = null;
                        centerPressed = false;
                        bottomPressed = false;
                        leftPressed = true;
                        topPressed = false;
                        rightPressed = false;

                    }else if (angle >= 230 && angle <= 310){
                        if (touchDownArea == TouchDownArea.Touch_Down_Top){
                            return super.onTouchEvent(event);
                        }
                        touchDownArea = null;
                        centerPressed = false;
                        bottomPressed = false;
                        leftPressed = false;
                        topPressed = true;
                        rightPressed = false;
                    }else if ((angle >= 320 && angle <= 360) || (angle >= 0 && angle <= 40)){
                        if (touchDownArea == TouchDownArea.Touch_Down_Right){
                            return super.onTouchEvent(event);
                        }
                        touchDownArea = null;
                        centerPressed = false;
                        bottomPressed = false;
                        leftPressed = false;
                        topPressed = false;
                        rightPressed = true;
                    }else {
                        //位于按钮之间的空隙，不做处理
                        return super.onTouchEvent(event);
                    }
                }else if (distance > radius){
                    touchDownArea = null;
                    centerPressed = false;
                    bottomPressed = false;
                    leftPressed = false;
                    topPressed = false;
                    rightPressed = false;
                }else {
                    //位于中心圆与外圈之间，不做处理
                    return super.onTouchEvent(event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A non-null value means the finger never left its starting area and no long click
                // has fired. The click is reported only if the release point is still in that same
                // area; otherwise nothing is called.
                if (touchDownArea != null){
                    float x3 = event.getX() - centerX;
                    float y3 = event.getY() - centerY;
                    distance = (float) Math.sqrt(x3 * x3 + y3 * y3);
                    int radius_4_3 = radius * 4/9;
                    int radius_5_3 = radius * 5/9;
                    if (radius_4_3 >= distance){//中心位置
                        if (touchDownArea == TouchDownArea.Touch_Down_Center){
                            if (onClickListener != null){
                                onClickListener.onClickCenter(this);
                            }
                        }
                    }else if (distance >= radius_5_3 && distance <= radius){//按下的区域
                        //计算触摸点位于哪一个点击区域
                        float pi3 = (float) Math.atan2(event.getY() - centerY,event.getX() - centerX);
                        Log.d(getClass().getName(), "pi:" + pi3);
                        float angle = PI_ANGLE * pi3;
                        if (angle < 0){
                            angle += 360;
                        }
                        Log.d(getClass().getName(), "angle:" + angle);
                        if (angle >= 50 && angle <= 130){
                            if (touchDownArea == TouchDownArea.Touch_Down_Bottom){
                                if (onClickListener != null){
                                    onClickListener.onClickBottom(this);
                                }
                            }
                        }else if (angle >= 140 && angle <=220){
                            if (touchDownArea == TouchDownArea.Touch_Down_Left){
                                if (onClickListener != null){
                                    onClickListener.onClickLeft(this);
                                }
                            }
                        }else if (angle >= 230 && angle <= 310){
                            if (touchDownArea == TouchDownArea.Touch_Down_Top){
                                if (onClickListener != null){
                                    onClickListener.onClickTop(this);
                                }
                            }
                        }else if ((angle >= 320 && angle <= 360) || (angle >= 0 && angle <= 40)){
                            if (touchDownArea == TouchDownArea.Touch_Down_Right){
                                if (onClickListener != null){
                                    onClickListener.onClickRight(this);
                                }
                            }
                        }
                    }
                }
                //抬起后与取消一样复位状态
            case MotionEvent.ACTION_CANCEL:
                touchDownArea = null;
                centerPressed = false;
                bottomPressed = false;
                leftPressed = false;
                topPressed = false;
                rightPressed = false;
                // Clearing all callbacks cancels a long-click check that is still pending, so
                // releasing before 1000 ms never produces a long click.
                mHandler.removeCallbacksAndMessages(null);
                invalidate();
                break;
        }
        // Every path hands the event to View as well. The base class decides whether the gesture
        // is consumed, and it drives the listener's inherited onClick and onLongClick, because the
        // listener is also registered there.
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Keeps the separating disc the same colour as the new background.
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        // Only a listener implementing this class's interface replaces the stored one; a later
        // plain or null listener leaves the stored one in place.
        if (l instanceof OnClickListener){
            onClickListener = (OnClickListener) l;
        }
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener l) {
        super.setOnLongClickListener(l);
        if (l instanceof OnLongClickListener){
            onLongClickListener = (OnLongClickListener) l;
        }
    }

    public void setBitmapBottom(Bitmap bitmapBottom) {
        this.bitmapBottom = bitmapBottom;
        // A null bitmap turns the bottom fan back into an unset button showing the placeholder
        // icon.
        bottomSetted = bitmapBottom != null;
        invalidate();
    }

    public void setBitmapLeft(Bitmap bitmapLeft) {
        this.bitmapLeft = bitmapLeft;
        leftSetted = bitmapLeft != null;
        invalidate();
    }

    public void setBitmapTop(Bitmap bitmapTop) {
        this.bitmapTop = bitmapTop;
        topSetted = bitmapTop != null;
        invalidate();
    }

    public void setBitmapRight(Bitmap bitmapRight) {
        this.bitmapRight = bitmapRight;
        rightSetted = bitmapRight != null;
        invalidate();
    }

    public void setBitmapCenter(Bitmap bitmapCenter) {
        this.bitmapCenter = bitmapCenter;
        centerSetted = bitmapCenter != null;
        invalidate();
    }

    /**
     * 显示未知图标
     * @param bitmapUnSetted 未知图标
     */
    public void setBitmapUnSetted(Bitmap bitmapUnSetted) {
        // The placeholder is shared by every unset area, including the center, so one call changes
        // all of them.
        this.bitmapUnSetted = bitmapUnSetted;
        invalidate();
    }

    /**
     * 触摸的区域
     */
    private enum TouchDownArea{
        /**
         * The touch code compares these constants by identity; the numeric values are only
         * returned by getValue.
         */
        Touch_Down_Center(0),//中心位置
        Touch_Down_Left(1),//左边位置
        Touch_Down_Top(2),//上边位置
        Touch_Down_Right(3),//右边位置
        Touch_Down_Bottom(4);//下边位置

        private int value;
        TouchDownArea(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * ACTION_UP calls one of these per area when the press started and ended on the same area; the
     * inherited onClick is left to View.
     */
    public interface OnClickListener extends View.OnClickListener{
        void onClickCenter(View v);
        void onClickLeft(View v);
        void onClickTop(View v);
        void onClickRight(View v);
        void onClickBottom(View v);
    }

    /**
     * CheckForLongClick calls one of these per area after the finger has stayed on its starting
     * area for one second.
     */
    public interface OnLongClickListener extends View.OnLongClickListener{
        void onLongClickCenter(View v);
        void onLongClickLeft(View v);
        void onLongClickTop(View v);
        void onLongClickRight(View v);
        void onLongClickBottom(View v);
    }

    private class CheckForLongClick implements  Runnable{
        private TouchDownArea touchDownArea;

        public CheckForLongClick(TouchDownArea touchDownArea) {
            this.touchDownArea = touchDownArea;
        }

        @Override
        public void run() {
            // Without the custom long-click listener nothing happens, and touchDownArea is left
            // unchanged so a later release can still click.
            if (onLongClickListener == null){
                return;
            }

            if (SituationSwitchView.this.touchDownArea != null){
                // The capture must still equal the live area: moving to another area, or an up or
                // cancel, has already set the field to null.
                if (touchDownArea == SituationSwitchView.this.touchDownArea){
                    // Setting the field to null before the callback makes the following ACTION_UP
                    // skip the click, so a long press never reports both.
                    SituationSwitchView.this.touchDownArea = null;
                    switch (touchDownArea){
                        case Touch_Down_Center:
                            onLongClickListener.onLongClickCenter(SituationSwitchView.this);
                            break;
                        case Touch_Down_Left:
                            onLongClickListener.onLongClickLeft(SituationSwitchView.this);
                            break;
                        case Touch_Down_Top:
                            onLongClickListener.onLongClickTop(SituationSwitchView.this);
                            break;
                        case Touch_Down_Right:
                            onLongClickListener.onLongClickRight(SituationSwitchView.this);
                            break;
                        case Touch_Down_Bottom:
                            onLongClickListener.onLongClickBottom(SituationSwitchView.this);
                            break;
                    }

                }
            }
        }

        public void setTouchDownArea(TouchDownArea touchDownArea) {
            this.touchDownArea = touchDownArea;
        }
    }
}
