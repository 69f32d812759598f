package com.calrezo.widget.seekbar;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.drag;
import static com.calrezo.widget.TouchHelper.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calrezo.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekArcsTest {

    // A 300 x 400 view with 5 px sections: ring radius 198 around (397, 200).
    private static final float CX = 397;
    private static final float CY = 200;
    private static final float R_RING = 198;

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
        return new float[]{(float) (CX + R_RING * Math.cos(rad)), (float) (CY + R_RING * Math.sin(rad))};
    }

    @Test
    public void dragAlongTheRingReportsTheFinalProgressOnce() {
        SeekArcs view = seekArcs("60");
        float[] a = ring(150.5);
        float[] b = ring(180.5);
        float[] c = ring(209);
        drag(view, a[0], a[1], b[0], b[1], c[0], c[1]);
        // 60 + 29 degrees of the 120 degree arc: 89 / 120 * 60 = 44.
        assertEquals(1, changes.size());
        assertEquals(44, (int) changes.get(0));
        assertEquals(44, view.getProgress());
    }

    @Test
    public void progressScalesWithTheMaxAttributeAndClampsPastTheTopEnd() {
        SeekArcs view = seekArcs("30");
        float[] p = ring(209);
        drag(view, p[0], p[1]);
        assertEquals(22, view.getProgress());
        float[] past = ring(260);
        drag(view, past[0], past[1]);
        assertEquals(30, view.getProgress());
        assertEquals(2, changes.size());
    }

    @Test
    public void touchesOffTheRingOrWithTouchDisabledChangeNothing() {
        SeekArcs view = seekArcs("60");
        view.setProgress(10);
        drag(view, 150, 200, 100, 200);
        assertEquals(10, view.getProgress());
        view.setTouch(false);
        float[] p = ring(209);
        drag(view, p[0], p[1]);
        assertEquals(10, view.getProgress());
        assertTrue(changes.isEmpty());
    }
}
