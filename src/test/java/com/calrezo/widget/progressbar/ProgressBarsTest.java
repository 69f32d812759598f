/*
 * Robolectric tests for two progress views: the round bar's percentage text, and the angle the
 * wheel moves in each step.
 */
package com.calrezo.widget.progressbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressBarsTest {

    @Test
    public void roundProgressShowsThePercentageHeldToZeroToHundred() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundProgressBar bar = new RoundProgressBar(activity);
        // 250 / 5 is 50, shown as "50%". 120 and -1 are held to 100 and 0.
        bar.setProgress(250 / 5);
        assertEquals("50%", bar.percentText());
        bar.setProgress(120);
        assertEquals("100%", bar.percentText());
        bar.setProgress(-1);
        assertEquals("0%", bar.percentText());
    }

    @Test
    public void wheelTurnsWithElapsedTimeAndWrapsAround() {
        // 500 ms at 230 degrees a second adds 115 degrees.
        assertEquals(115f, ProgressWheel.advance(0f, 500L, 230f), 0.01f);
        // 300 + 230 = 530, which is 170 past a full turn.
        assertEquals(170f, ProgressWheel.advance(300f, 1000L, 230f), 0.01f);
    }
}
