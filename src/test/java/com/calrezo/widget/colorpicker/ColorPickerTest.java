/*
 * Drives ColorPicker with touch gestures through TouchHelper and records each colour it reports.
 * The angle from the disc centre selects the hue and the distance from the centre selects the
 * saturation, capped at the rim, with brightness at full. A repeated colour is not reported again,
 * and a gesture that starts outside the disc is ignored.
 */
package com.calrezo.widget.colorpicker;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.drag;
import static com.calrezo.widget.TouchHelper.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    /**
     * Each reported colour in order; it is cleared by hand when a test needs a fresh list.
     */
    private final List<Integer> reported = new ArrayList<Integer>();
    private ColorPicker picker;

    @Before
    public void setUp() {
        Activity activity = activity();
        // A 200 x 200 disc: centre (100, 100), radius 100.
        picker = place(activity, new ColorPicker(activity), 200, 200);
        picker.setOnColorSelectListener(new ColorPicker.OnColorSelectListener() {
            @Override
            public void onColorSelect(int color) {
                reported.add(color);
            }
        });
    }

    @Test
    public void angleGivesHueAndDistanceGivesSaturation() {
        // Down on the right rim (hue 0, red) and up on the left rim (hue 180, cyan); both are at
        // full radius, so saturation is 1. The up at the move's point adds no third report.
        drag(picker, 200, 100, 0, 100);
        assertEquals(2, reported.size());
        assertEquals(0xffff0000, (int) reported.get(0));
        assertEquals(0xff00ffff, (int) reported.get(1));

        reported.clear();
        // 50 px straight above the centre is half the radius, giving saturation 0.5; up on screen
        // is hue 90, so hue runs counter-clockwise as seen with y pointing down.
        drag(picker, 100, 50);
        float[] hsv = new float[3];
        Color.colorToHSV(reported.get(0), hsv);
        assertEquals(90f, hsv[0], 0.5f);
        assertEquals(0.5f, hsv[1], 0.01f);
        assertEquals(1f, hsv[2], 0.01f);
    }

    @Test
    public void dragPastTheRimStaysOnTheRimAndRepeatsNothing() {
        // Moves to x = 300 and x = 400 lie beyond the rim; they are held at the rim on the same
        // angle, so they give the same red and nothing new is reported.
        drag(picker, 200, 100, 300, 100, 400, 100);
        assertEquals(1, reported.size());
        assertEquals(0xffff0000, (int) reported.get(0));
    }

    @Test
    public void pressOutsideTheDiscPicksNothing() {
        // The press at (195, 195) is about 134 px from the centre, outside the 100 px radius, so
        // the later points inside the disc are ignored as well.
        drag(picker, 195, 195, 100, 100, 200, 100);
        assertTrue(reported.isEmpty());
    }
}
