/*
 * Scatters one rounded, colored text bubble per collected sub-device at random positions inside
 * this frame and pops each one in with a staggered scale animation. addKeyWord only appends to the
 * shared list, and nothing is drawn until show() discards every child and rebuilds all bubbles
 * from the whole list. Each bubble's position is found by random tries checked against the
 * rectangles already placed in the same pass.
 */
package com.calrezo.baselibrary.scan;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.mode.SubDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Scan screen area that scatters the names of newly found sub-devices at random spots, each on a
 * round bubble that pops in. addKeyWord collects devices, show() lays them out again, and
 * clceBgIconList clears the collected devices and their bubbles.
 */
public class RandomTextView extends FrameLayout {

    /**
     * Colors are picked by index and cycle, so the sixth device (i = 5) gets the first color
     * again.
     */
    private static final int[] BUBBLE_COLORS = {0xFF4FC3F7, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFFE57373};
    /**
     * Number of random spots tried for one bubble before the last try is accepted even if it
     * overlaps.
     */
    private static final int TRIES = 10;

    /**
     * Kept across show() calls, so each call lays out every device collected so far, not just the
     * new ones.
     */
    private final List<SubDevice> keyWords = new ArrayList<>();
    private final Random random = new Random();

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addKeyWord(SubDevice subDevice) {
        keyWords.add(subDevice);
    }

    /** Clears the collected devices and their bubbles. */
    public void clceBgIconList() {
        keyWords.clear();
        removeAllViews();
    }

    /** Lays out one bubble per collected device at random, non-overlapping where room allows. */
    public void show() {
        // Before the first layout the size is 0, so one retry is posted; it calls show() again
        // only if the view has a size by then, otherwise nothing is drawn.
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0 && getHeight() > 0) {
                        show();
                    }
                }
            });
            return;
        }
        removeAllViews();
        List<Rect> taken = new ArrayList<>();
        for (int i = 0; i < keyWords.size(); i++) {
            TextView bubble = createBubble(keyWords.get(i).getDeviceName(), BUBBLE_COLORS[i % BUBBLE_COLORS.length]);
            // AT_MOST with the frame size lets a long name wrap instead of measuring wider than
            // the frame.
            bubble.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            int w = bubble.getMeasuredWidth();
            int h = bubble.getMeasuredHeight();
            Rect spot = new Rect();
            for (int t = 0; t < TRIES; t++) {
                // Math.max keeps the nextInt bound positive when the bubble is as large as the
                // frame or larger: with a 300 px frame and a 320 px bubble the bound is 1, so x is
                // 0.
                int x = random.nextInt(Math.max(1, getWidth() - w));
                int y = random.nextInt(Math.max(1, getHeight() - h));
                spot.set(x, y, x + w, y + h);
                if (!overlaps(spot, taken)) {
                    break;
                }
            }
            // If every try overlapped, the last spot tried is used anyway.
            taken.add(new Rect(spot));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = spot.left;
            lp.topMargin = spot.top;
            addView(bubble, lp);
            // Starting at scale 0 makes the bubble grow in; with a 100 ms step the third bubble (i
            // = 2) starts at 200 ms and is full size at 500 ms.
            bubble.setScaleX(0f);
            bubble.setScaleY(0f);
            bubble.animate().scaleX(1f).scaleY(1f).setDuration(300).setStartDelay(i * 100L);
        }
    }

    private static boolean overlaps(Rect spot, List<Rect> taken) {
        for (Rect rect : taken) {
            // Rect.intersects needs a real overlap, so bubbles that only share an edge count as
            // free.
            if (Rect.intersects(spot, rect)) {
                return true;
            }
        }
        return false;
    }

    private TextView createBubble(String text, int color) {
        // Padding is 10 dp and the corner radius three times that: at density 2 that is 20 px
        // padding and a 60 px radius.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        TextView bubble = new TextView(getContext());
        bubble.setText(text);
        bubble.setTextColor(0xFFFFFFFF);
        bubble.setGravity(Gravity.CENTER);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(padding * 3);
        background.setColor(color);
        bubble.setBackground(background);
        return bubble;
    }
}
