/*
 * Robolectric tests of DragIndicatorView's drag to dismiss. A badge is placed in an activity with
 * a listener that stores the view it is given. A single straight drag is then sent as down, move
 * and up, either beyond or short of a 60 dp distance, and the test checks the badge's visibility
 * and whether the listener was told.
 */
package com.calrezo.widget.dragindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragIndicatorViewTest {

    private DragIndicatorView badge;
    /**
     * Stays null unless the dismiss listener runs.
     */
    private DragIndicatorView dismissed;
    /**
     * 60 dp in pixels for this display, used to scale the drag lengths.
     */
    private float dismissDistance;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        badge = new DragIndicatorView(activity);
        badge.setText(" 7 ");
        root.addView(badge);
        badge.setOnDismissAction(new DragIndicatorView.OnIndicatorDismiss() {
            @Override
            public void OnDismiss(DragIndicatorView indicator) {
                dismissed = indicator;
            }
        });
        dismissDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Sends down at (10, 10), one move by (dx, dy) and up at the same end point, 10 ms apart,
     * straight to the badge.
     */
    private void drag(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    @Test
    public void draggedFarEnoughItDisappearsAndTellsTheListener() {
        drag(dismissDistance * 0.8f, dismissDistance * 0.8f);  // diagonal, 1.13 x the distance
        // Beyond the distance the badge becomes GONE and the listener receives that same badge.
        assertEquals(View.GONE, badge.getVisibility());
        assertSame(badge, dismissed);
    }

    @Test
    public void aShortDragLeavesItInPlace() {
        // 0.6 * √2 ≈ 0.85 of the distance: the badge stays visible and the listener is never
        // called.
        drag(dismissDistance * 0.6f, dismissDistance * 0.6f);  // 0.85 x the distance
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertNull(dismissed);
    }
}
