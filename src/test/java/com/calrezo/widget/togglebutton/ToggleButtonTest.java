/*
 * Checks how ToggleButton reports its state through OnToggleChanged. setUp puts a new toggle in an
 * activity and records each reported state in reported, so each test compares that list after
 * clicks, touches, callOnClick or the setters.
 */
package com.calrezo.widget.togglebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToggleButtonTest {

    private ToggleButton toggle;
    private final List<Boolean> reported = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        toggle = new ToggleButton(activity);
        activity.setContentView(toggle);
        toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View view, boolean on) {
                // The listener must be given the toggle itself as its view.
                assertSame(toggle, view);
                reported.add(on);
            }
        });
    }

    @Test
    public void eachTapFlipsTheStateAndReportsIt() {
        toggle.performClick();
        toggle.performClick();
        assertEquals(java.util.Arrays.asList(true, false), reported);
    }

    @Test
    public void aTouchReportsTheNewState() {
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The main looper is idled so that anything the touch posted runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(true), reported);
    }

    @Test
    public void callOnClickActsAsATap() {
        toggle.callOnClick();
        assertEquals(java.util.Collections.singletonList(true), reported);
    }

    @Test
    public void settersChangeTheStateSilently() {
        toggle.setToggleOn();
        toggle.setToggleStatus(true);
        assertEquals(0, reported.size());
        // Already on, so the next tap turns it off.
        toggle.performClick();
        toggle.setToggleOff();
        toggle.performClick();
        // Trace: the setters turn it on with no report, the click reports false, setToggleOff
        // reports nothing, and the last click reports true, giving [false, true].
        assertEquals(java.util.Arrays.asList(false, true), reported);
    }
}
