/*
 * Robolectric tests for ManipulatorControl, a 200 × 200 view turned by dragging around its centre.
 * setUp records each angle the listener reports and counts clicks. dragTo starts on the right at
 * (160, 100) and ends 60 px from the centre at the given angle.
 */
package com.calrezo.widget.manipulator;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.drag;
import static com.calrezo.widget.TouchHelper.place;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManipulatorControlTest {

    private final List<Integer> reported = new ArrayList<Integer>();
    private int clicks;
    private ManipulatorControl control;

    @Before
    public void setUp() {
        Activity activity = activity();
        // Centre (100, 100).
        control = place(activity, new ManipulatorControl(activity), 200, 200);
        control.setOnDegressChangedListener(new ManipulatorControl.OnDegressChangedListener() {
            @Override
            public void onDegressChanged(int degress) {
                reported.add(degress);
            }
        });
        control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks++;
            }
        });
    }

    /**
     * Angles run counterclockwise from 3 o'clock. The sine is subtracted because screen y grows
     * downward.
     */
    private void dragTo(double degrees) {
        double rad = Math.toRadians(degrees);
        drag(control, 160, 100, (float) (100 + 60 * Math.cos(rad)), (float) (100 - 60 * Math.sin(rad)));
    }

    @Test
    public void dragTurnsTheHandleToTheAngleUnderTheFinger() {
        dragTo(45);
        dragTo(90);
        // The handle is a bar: pointing down-left is the same as up-right.
        dragTo(-135);
        // Three drags give three reports, and -135 folds onto 45.
        assertEquals(3, reported.size());
        assertEquals(45, (int) reported.get(0));
        assertEquals(90, (int) reported.get(1));
        assertEquals(45, (int) reported.get(2));
        // Drags are not counted as clicks.
        assertEquals(0, clicks);
    }

    @Test
    public void anglesPastTheRangeHoldAtTheNearerEnd() {
        // With the bar's 180-degree symmetry, 120 is 30 from 90 and 60 from 0, so it holds at 90.
        // 170 is 10 from 180, which is 0.
        dragTo(120);
        dragTo(170);
        assertEquals(90, (int) reported.get(0));
        assertEquals(0, (int) reported.get(1));
    }

    @Test
    public void tapIsAClickAndSettingTheAngleIsSilent() {
        // 200 is set in code without a report. The tap at the centre that follows counts as one
        // click.
        control.setCurrentDegress(200);
        drag(control, 100, 100);
        assertEquals(1, clicks);
        assertEquals(0, reported.size());
    }
}
