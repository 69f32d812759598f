/*
 * Robolectric tests of two EditText variants that act on a tap at their right edge. ClearEditText
 * shows a clear drawable only while focused with text, and a tap there empties the field.
 * PasswordEditText switches its input type between hidden and visible password on each tap. Each
 * widget gets a fixed 400 x 100 layout so that the tap's x position can be worked out.
 */
package com.calrezo.widget.edittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTextsTest {

    private Activity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
    }

    /**
     * Sends only an ACTION_UP at the vertical middle, straight to onTouchEvent, which is enough
     * for these widgets to react.
     */
    private static void tapAt(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    /**
     * Fixes the size at 400 x 100 so that tap positions can be computed from the width.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 100);
    }

    @Test
    public void clearButtonShowsOnlyWhileFocusedWithTextAndEmptiesTheField() {
        ClearEditText edit = new ClearEditText(activity);
        root.addView(edit);
        edit.setText("Living room");
        // Index 2 is the right compound drawable; the field has text but is not focused, so there
        // is no clear icon yet.
        assertNull(edit.getCompoundDrawables()[2]);

        edit.requestFocus();
        assertNotNull(edit.getCompoundDrawables()[2]);

        layout(edit);
        // x = 400 - paddingRight - 1 is the rightmost pixel left of the padding, in the strip
        // where the right drawable is drawn.
        tapAt(edit, 400 - edit.getPaddingRight() - 1);
        assertEquals("", edit.getText().toString());
        // Once the text is cleared the icon goes away again, although the field still has focus.
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void eyeButtonShowsAndHidesThePassword() {
        PasswordEditText edit = new PasswordEditText(activity);
        root.addView(edit);
        edit.setText("secret");
        // The mask keeps only the variation bits, so the class bits do not affect the comparison.
        int variation = InputType.TYPE_MASK_VARIATION;
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType() & variation);

        layout(edit);
        tapAt(edit, 400 - edit.getPaddingRight() - 1);
        // The tap shows the password and leaves the text as it was.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit.getInputType() & variation);
        assertEquals("secret", edit.getText().toString());

        tapAt(edit, 400 - edit.getPaddingRight() - 1);
        // A second tap hides the password again.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType() & variation);
    }
}
