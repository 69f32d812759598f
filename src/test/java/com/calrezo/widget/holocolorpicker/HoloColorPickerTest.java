/*
 * Robolectric tests for the colour picker widgets: the hue ring, the opacity, saturation, value
 * and SV bars, and the swatch palette. Each test builds a view in a fresh activity, sizes it with
 * place, drives it with synthetic touches from TouchHelper and checks the colours or levels the
 * listeners collect in the shared reported list. JUnit makes a new instance for each test, so
 * reported starts empty every time.
 */
package com.calrezo.widget.holocolorpicker;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.drag;
import static com.calrezo.widget.TouchHelper.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.calrezo.widget.TouchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HoloColorPickerTest {

    /**
     * Collects each value a listener reports: colours for the picker and the palette, opacity
     * levels for the opacity bar.
     */
    private final List<Integer> reported = new ArrayList<Integer>();

    /**
     * Splits a colour into hue, saturation and value, so a test can check one component with a
     * tolerance rather than comparing exact ints.
     */
    private static float[] hsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    @Test
    public void dragOnTheRingReportsTheHueWhereItEndsAndTintsTheLinkedBar() {
        Activity activity = activity();
        ColorPickerView picker = place(activity, new ColorPickerView(activity), 300, 300);
        OpacityBar bar = new OpacityBar(activity);
        // The bar is linked before the drag so the test can check that a selection on the ring is
        // passed on to the bar as well.
        picker.setmOpacityBar(bar);
        picker.setColorListener(new ColorPickerView.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                reported.add(color);
            }
        });
        // Ring radius is 300 / 2 - 14 = 136: from 3 o'clock (red) round to 9 o'clock (cyan).
        drag(picker, 286, 150, 150, 14, 14, 150);
        // One report for the whole gesture, not one for each move.
        assertEquals(1, reported.size());
        assertEquals(0xff00ffff, (int) reported.get(0));
        assertEquals(0xff00ffff, picker.getColor());
        // The linked bar ends up holding the same colour as the picker.
        assertEquals(0xff00ffff, bar.getColor());
    }

    @Test
    public void touchOffTheRingPicksNothingAndSetSelectedColorIsSilent() {
        Activity activity = activity();
        ColorPickerView picker = place(activity, new ColorPickerView(activity), 300, 300);
        picker.setColorListener(new ColorPickerView.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                reported.add(color);
            }
        });
        // Setting the colour in code must not call the listener. The drag that follows stays
        // within 10 px of the centre, inside the ring, so it selects nothing either.
        picker.setSelectedColor(-4496);
        drag(picker, 150, 150, 160, 150);
        assertTrue(reported.isEmpty());
        // The colour set in code survives the touch inside the ring.
        assertEquals(-4496, picker.getColor());
    }

    @Test
    public void opacityBarReportsOnceOnReleaseAndClampsToItsEnds() {
        Activity activity = activity();
        OpacityBar bar = place(activity, new OpacityBar(activity), 300, 24);
        bar.setOnOpacitySelectedListener(new OpacityBar.OnOpacitySelectedListener() {
            @Override
            public void onOpacitySelected(int opacity) {
                reported.add(opacity);
            }
        });
        // The bar runs from x = 12 to x = 288, so x = 150 is its middle.
        drag(bar, 20, 12, 100, 12, 150, 12);
        // Dragging beyond either end clamps: x = 400 gives 255 and x = -50 gives 0.
        drag(bar, 150, 12, 400, 12);
        drag(bar, 150, 12, -50, 12);
        assertEquals(3, reported.size());
        assertEquals(128, (int) reported.get(0));
        assertEquals(255, (int) reported.get(1));
        assertEquals(0, (int) reported.get(2));

        // setOpacity clamps too: 300 keeps full alpha and -5 clears it, and the red channels stay
        // as they were. Neither call reaches the listener, so the count stays at 3.
        bar.setColor(0xffff0000);
        bar.setOpacity(300);
        assertEquals(0xffff0000, bar.getColor());
        bar.setOpacity(-5);
        assertEquals(0x00ff0000, bar.getColor());
        assertEquals(3, reported.size());
    }

    @Test
    public void saturationAndValueBarsReplaceTheirComponent() {
        Activity activity = activity();
        SaturationBar saturation = place(activity, new SaturationBar(activity), 300, 24);
        // Pure red has saturation and value both at 1. A tap in the middle halves the saturation
        // and leaves the value alone.
        saturation.setColor(0xffff0000);
        drag(saturation, 150, 12);
        assertEquals(0.5f, hsv(saturation.getColor())[1], 0.01f);
        assertEquals(1f, hsv(saturation.getColor())[2], 0.01f);
        // At the left end the saturation is 0, which with a value of 1 is white.
        drag(saturation, 0, 12);
        assertEquals(Color.WHITE, saturation.getColor());

        ValueBar value = place(activity, new ValueBar(activity), 300, 24);
        // The value bar works the same way on the value component, and at its left end a value of
        // 0 gives black.
        value.setColor(0xffff0000);
        drag(value, 150, 12);
        assertEquals(0.5f, hsv(value.getColor())[2], 0.01f);
        assertEquals(1f, hsv(value.getColor())[1], 0.01f);
        drag(value, 0, 12);
        assertEquals(Color.BLACK, value.getColor());
    }

    @Test
    public void svBarGoesFromWhiteThroughTheHueToBlack() {
        Activity activity = activity();
        SVBar bar = place(activity, new SVBar(activity), 300, 24);
        bar.setColor(0xff00ff00);
        assertEquals(0xff00ff00, bar.getColor());
        // The SV bar runs from white at the left, through the pure colour, to black at the right.
        drag(bar, 0, 12);
        assertEquals(Color.WHITE, bar.getColor());
        drag(bar, 300, 12);
        assertEquals(Color.BLACK, bar.getColor());
        // Three quarters along: full saturation, half value.
        drag(bar, 219, 12);
        assertEquals(1f, hsv(bar.getColor())[1], 0.01f);
        assertEquals(0.5f, hsv(bar.getColor())[2], 0.01f);
    }

    @Test
    public void paletteReportsTheTappedSwatchAndShowsRowsTimesColumns() {
        Activity activity = activity();
        int[] colors = new int[12];
        for (int i = 0; i < colors.length; i++) {
            // Twelve distinct opaque colours that differ only in the blue channel, in steps of 20.
            colors[i] = 0xff000000 | (i * 20);
        }
        ColorPickerPalette palette = new ColorPickerPalette(activity);
        // init takes rows and columns. Twelve colours are given, yet the test expects 2 rows of 5
        // cells.
        palette.init(2, 5, new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                reported.add(color);
            }
        });
        // drawPalette builds the rows of swatches, with colors[6] passed in as the selected one.
        palette.drawPalette(colors, colors[6]);
        place(activity, palette, 500, 200);
        assertEquals(2, palette.getChildCount());
        assertEquals(5, ((ViewGroup) palette.getChildAt(1)).getChildCount());
        // Cells are 100 x 100: (250, 150) is row 1, column 2.
        TouchHelper.touch(palette, MotionEvent.ACTION_DOWN, 250, 150);
        TouchHelper.touch(palette, MotionEvent.ACTION_UP, 250, 150);
        // A view posts its click to the main looper on ACTION_UP, so the looper is idled before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reported.size());
        // Row 1, column 2 is index 1 × 5 + 2 = 7.
        assertEquals(colors[7], (int) reported.get(0));
    }
}
