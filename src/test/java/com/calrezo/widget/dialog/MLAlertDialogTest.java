/*
 * Tests MLAlertDialog as its builder sets it up: an empty title, a message, and positive and
 * negative buttons that log into actions. setUp shows the dialog; each test then checks the text
 * shown or taps one button and expects exactly one logged action and the dialog closed.
 */
package com.calrezo.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.calrezo.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MLAlertDialogTest {

    private Activity activity;
    /**
     * One entry per listener call, made of the button's name and the which code it received.
     */
    private final List<String> actions = new ArrayList<>();
    /**
     * Set from builder.show() in setUp, before any click, so the positive listener can compare
     * against it.
     */
    private MLAlertDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(activity);
        // An empty title should hide the title view altogether.
        builder.setTitle("");
        builder.setMessage("Delete this device?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The listener must get the shown dialog itself as its DialogInterface.
                assertSame(dialog, d);
                actions.add("positive " + which);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                actions.add("negative " + which);
            }
        });
        builder.create();
        dialog = builder.show();
    }

    @Test
    public void showsMessageAndButtonsButNoEmptyTitle() {
        assertTrue(dialog.isShowing());
        // GONE confirms the empty title takes no space.
        assertEquals(View.GONE, dialog.findViewById(R.id.widget_ml_dialog_title).getVisibility());
        assertEquals("Delete this device?", ((TextView) dialog.findViewById(R.id.widget_ml_dialog_message)).getText().toString());
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.widget_ml_dialog_positive)).getText().toString());
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.widget_ml_dialog_negative)).getText().toString());
    }

    @Test
    public void positiveButtonRunsItsActionAndDismisses() {
        dialog.findViewById(R.id.widget_ml_dialog_positive).performClick();
        // The positive listener ran once with BUTTON_POSITIVE, and the click also closed the
        // dialog.
        assertEquals(java.util.Collections.singletonList("positive " + DialogInterface.BUTTON_POSITIVE), actions);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void negativeButtonRunsItsActionAndDismisses() {
        // Same check for the negative side: one call with BUTTON_NEGATIVE, then dismissed.
        dialog.findViewById(R.id.widget_ml_dialog_negative).performClick();
        assertEquals(java.util.Collections.singletonList("negative " + DialogInterface.BUTTON_NEGATIVE), actions);
        assertFalse(dialog.isShowing());
    }
}
