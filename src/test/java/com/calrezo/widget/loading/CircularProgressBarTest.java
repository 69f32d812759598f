/*
 * Robolectric test of how the circular progress bar maps progress to sweep, with clamping and an
 * animated change that runs when the main looper is idled.
 */
package com.calrezo.widget.loading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CircularProgressBarTest {

    @Test
    public void progressIsHeldToZeroToHundredAndCanBeAnimatedTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircularProgressBar bar = new CircularProgressBar(activity);
        bar.setProgress(25f);
        // 25 out of 100 maps to a quarter turn, 90 degrees.
        assertEquals(90f, bar.progressSweep(), 0.01f);
        bar.setProgress(101);
        // 101 is held to 100, a full 360 degrees.
        assertEquals(360f, bar.progressSweep(), 0.01f);

        bar.setProgress(0);
        bar.setProgressWithAnimation(100f, 100);
        // Idling for 200 ms runs the 100 ms animation past its end.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(360f, bar.progressSweep(), 0.01f);
    }
}
