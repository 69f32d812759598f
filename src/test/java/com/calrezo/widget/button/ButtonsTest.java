/*
 * Robolectric tests of two button widgets. SmoothCheckBox should report each real change of its
 * checked state once through its listener. FButton should shift its padding by a shadow amount
 * while pressed, in a way that also respects padding set from code.
 */
package com.calrezo.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ButtonsTest {

    /**
     * A fresh activity for each test, created in setUp.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void checkBoxReportsEachChangeOnce() {
        SmoothCheckBox box = new SmoothCheckBox(activity);
        final List<Boolean> changes = new ArrayList<>();
        // Records every state the listener receives, in order.
        box.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        // A click toggles the box from unchecked to checked, which is the first reported change.
        box.performClick();
        assertTrue(box.isChecked());
        // Setting the state it already has is not a change.
        box.setChecked(true);
        // After the no-op setChecked(true), this is a real change and so the second report.
        box.setChecked(false);
        assertFalse(box.isChecked());
        // Exactly two entries: the click and the uncheck, with nothing recorded for
        // setChecked(true).
        assertEquals(java.util.Arrays.asList(true, false), changes);
    }

    @Test
    public void pressedButtonMovesItsTextDownOntoTheShadow() {
        FButton button = new FButton(activity);
        int releasedTop = button.getPaddingTop();
        int releasedBottom = button.getPaddingBottom();
        button.setPressed(true);
        // The amount the top padding grows when pressed; the bottom shrinks by the same amount, so
        // the total height stays the same.
        int shift = button.getPaddingTop() - releasedTop;
        assertTrue(shift > 0);
        assertEquals(releasedBottom - shift, button.getPaddingBottom());
        button.setPressed(false);
        assertEquals(releasedTop, button.getPaddingTop());

        // Padding given from code stays, the shadow on top of it.
        button.setPadding(0, 30, 0, 30);
        // With padding 30 / 30 set from code, pressing adds the shift to the top, and releasing
        // moves it back to the bottom as 30 + shift.
        button.setPressed(true);
        assertEquals(30 + shift, button.getPaddingTop());
        assertEquals(30, button.getPaddingBottom());
        button.setPressed(false);
        assertEquals(30, button.getPaddingTop());
        assertEquals(30 + shift, button.getPaddingBottom());
    }
}
