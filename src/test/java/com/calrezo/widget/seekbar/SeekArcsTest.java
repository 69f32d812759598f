/*
 * Robolectric tests for SeekArcs, an arc-shaped seek control. seekArcs builds one from an
 * attribute set with a max progress and 5 px sections, turns touch on, records progress reports in
 * changes and lays the view out at 300 × 400. ring turns a screen angle into a point on the ring,
 * so drags can be aimed at a progress value. Recorder tallies calls to the drawRect overloads so
 * tests can tell what was drawn and in what order.
 */
package com.calrezo.widget.seekbar;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.drag;
import static com.calrezo.widget.TouchHelper.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.calrezo.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekArcsTest {

    // A 300 x 400 view with 5 px sections: ring radius 198 around (397, 200).
    private static final float CX = 397;
    private static final float CY = 200;
    private static final float R_RING = 198;

    /**
     * Progress values reported through the listener, in order.
     */
    private final List<Integer> changes = new ArrayList<Integer>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = activity();
    }

    private SeekArcs seekArcs(String maxProgress) {
        SeekArcs view = new SeekArcs(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max_progress, maxProgress)
                .addAttribute(R.attr.progress_width, "5px")
                .build());
        // Touch has to be on for drags to change progress, as the last test shows.
        view.setTouch(true);
        view.setmSeekArcsListener(new SeekArcs.SeekArcsListener() {
            @Override
            public void onProgressChange(View v, int newProgress) {
                changes.add(newProgress);
            }

            @Override
            public void onAddProgressClick(View v) {
            }

            @Override
            public void onSubProgressClick(View v) {
            }
        });
        return place(activity, view, 300, 400);
    }

    /**
     * A point on the ring; screen angle 180 is its leftmost point, 240 the top end of the arc.
     */
    private static float[] ring(double degrees) {
        double rad = Math.toRadians(degrees);
        // Adds R_RING·cos and R_RING·sin to the centre. Screen y grows downward, so larger angles
        // move clockwise, from the leftmost point at 180 up to the top at 270.
        return new float[]{(float) (CX + R_RING * Math.cos(rad)), (float) (CY + R_RING * Math.sin(rad))};
    }

    @Test
    public void dragAlongTheRingReportsTheFinalProgressOnce() {
        SeekArcs view = seekArcs("60");
        // The arc spans 120 to 240 degrees. The drag starts at 150.5, passes 180.5 and ends at
        // 209, which is 89 degrees into the arc.
        float[] a = ring(150.5);
        float[] b = ring(180.5);
        float[] c = ring(209);
        drag(view, a[0], a[1], b[0], b[1], c[0], c[1]);
        // 60 + 29 degrees of the 120 degree arc: 89 / 120 * 60 = 44.
        assertEquals(1, changes.size());
        // 89 / 120 × 60 is 44.5, reported as 44. The points along the way are not reported.
        assertEquals(44, (int) changes.get(0));
        assertEquals(44, view.getProgress());
    }

    @Test
    public void progressScalesWithTheMaxAttributeAndClampsPastEitherEnd() {
        SeekArcs view = seekArcs("30");
        float[] p = ring(209);
        drag(view, p[0], p[1]);
        // 89 / 120 × 30 = 22.25, so 22.
        assertEquals(22, view.getProgress());
        float[] past = ring(260);
        // 260 is past the 240 end and holds at the max, 30.
        drag(view, past[0], past[1]);
        assertEquals(30, view.getProgress());
        float[] below = ring(100);
        // 100 is below the 120 start and holds at 0.
        drag(view, below[0], below[1]);
        assertEquals(0, view.getProgress());
        // Each of the three taps reports once.
        assertEquals(3, changes.size());
    }

    /** Made in code, the arc takes the attributes' defaults: 60 sections. */
    @Test
    public void madeInCodeItDrawsAndTakesTouches() {
        SeekArcs view = place(activity, new SeekArcs(activity), 300, 400);
        view.setTouch(true);
        // Drawing with the default attributes has to complete without failing.
        view.draw(new Recorder());
        float[] p = ring(209);
        drag(view, p[0], p[1]);
        // The same 209-degree point gives 44, the same result as a max of 60.
        assertEquals(44, view.getProgress());
    }

    @Test
    public void theBackgroundLiesUnderTheArc() {
        SeekArcs view = seekArcs("60");
        // The Rect overload is expected as the first call, so the background is painted before any
        // section.
        view.setBackgroundColor(Color.WHITE);
        Recorder canvas = new Recorder();
        view.draw(canvas);
        assertEquals("background", canvas.calls.get(0));
    }

    @Test
    public void controlsTurnedOnAfterLayoutAreDrawn() {
        SeekArcs view = seekArcs("60");
        // Turning the controls on after layout, running the posted work and then drawing must
        // finish without an exception. There is no assertion beyond that.
        view.setProgressControlVisible(true);
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(new Recorder());
    }

    /**
     * With a timer and no mode picture the speed's steps are drawn; an out-of-range speed after a
     * valid one hides them, leaving the mode picture.
     */
    @Test
    public void theWindStepsShowForAValidSpeedOnly() {
        SeekArcs view = seekArcs("60");
        // A timer and a speed, with no mode bitmap: a speed of 2 is expected to draw three steps.
        view.setTimerString("08:00");
        view.setBitmapWindSpeed(null, 2);
        assertEquals(3, steps(view));
        view.setWindSpeed(2);
        view.setBitmapWindMode(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Once a mode bitmap is set, -1 is out of range and no steps are drawn.
        view.setWindSpeed(-1);
        assertEquals(0, steps(view));
    }

    /**
     * Counts the float-coordinate drawRect calls made during one draw.
     */
    private static int steps(SeekArcs view) {
        Recorder canvas = new Recorder();
        view.draw(canvas);
        return Collections.frequency(canvas.calls, "step");
    }

    /** A canvas that notes each rectangle drawn: a wind step, an arc section or a background. */
    private static final class Recorder extends Canvas {
        /**
         * Labels for the drawRect overloads called, in call order.
         */
        final List<String> calls = new ArrayList<String>();

        Recorder() {
            super(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            calls.add("step");
            super.drawRect(left, top, right, bottom, paint);
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            calls.add("section");
            super.drawRect(rect, paint);
        }

        @Override
        public void drawRect(Rect rect, Paint paint) {
            calls.add("background");
            super.drawRect(rect, paint);
        }
    }

    @Test
    public void touchesOffTheRingOrWithTouchDisabledChangeNothing() {
        SeekArcs view = seekArcs("60");
        view.setProgress(10);
        // (150, 200) and (100, 200) are 247 and 297 px from the centre, off the 198 px ring, so
        // the progress stays at 10.
        drag(view, 150, 200, 100, 200);
        assertEquals(10, view.getProgress());
        // With touch off, even a point on the ring changes nothing.
        view.setTouch(false);
        float[] p = ring(209);
        drag(view, p[0], p[1]);
        assertEquals(10, view.getProgress());
        // The setProgress call in code did not notify the listener either.
        assertTrue(changes.isEmpty());
    }
}
