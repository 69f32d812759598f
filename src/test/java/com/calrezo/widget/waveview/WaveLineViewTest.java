/*
 * Checks that WaveLineView.targetLevel follows setVolume only between startAnim and stopAnim. In
 * that span the level is the volume divided by 100, held between 0 and 1: 40 gives 0.4, 150 gives
 * 1 and -5 gives 0. Outside it the level stays 0.
 */
package com.calrezo.widget.waveview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaveLineViewTest {

    @Test
    public void wavesFollowTheVolumeOnlyWhileAnimating() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaveLineView wave = new WaveLineView(activity);
        wave.setVolume(40);
        assertEquals(0f, wave.targetLevel(), 0.001f);
        wave.startAnim();
        assertEquals(0.4f, wave.targetLevel(), 0.001f);
        wave.setVolume(150);
        assertEquals(1f, wave.targetLevel(), 0.001f);
        wave.setVolume(-5);
        assertEquals(0f, wave.targetLevel(), 0.001f);
        wave.setVolume(70);
        wave.stopAnim();
        assertEquals(0f, wave.targetLevel(), 0.001f);
        wave.release();
    }
}
