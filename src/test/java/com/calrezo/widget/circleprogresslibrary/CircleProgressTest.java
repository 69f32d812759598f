/*
 * Checks that CircleProgress turns a progress of 0..100 into a share of a 270° arc and clamps
 * values outside that range.
 */
package com.calrezo.widget.circleprogresslibrary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressTest {

    @Test
    public void progressCoversItsShareOfTheRingAndIsHeldToZeroToHundred() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgress progress = new CircleProgress(activity);
        progress.setProgress(50);
        // 50 is half of 100, giving 135° of 270°; 150 is held at 100, giving 270; -3 is held at 0,
        // giving 0°.
        assertEquals(135f, progress.progressSweep(), 0.01f);
        progress.setProgress(150);
        assertEquals(270f, progress.progressSweep(), 0.01f);
        progress.setProgress(-3);
        assertEquals(0f, progress.progressSweep(), 0.01f);
    }
}
