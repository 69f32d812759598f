/*
 * Robolectric tests for MDDialog. The first builds a dialog around a content layout, fills a field
 * through a content operator, shows the dialog, then taps the positive button and checks that the
 * listener got the content view and the dialog closed. Another checks that the button row can be
 * hidden. The static dialogWidth is checked against worked numbers.
 */
package com.calrezo.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calrezo.widget.R;
import com.calrezo.widget.edittext.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDDialogTest {

    @Test
    public void positiveButtonHandsOverTheContentThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous listener can hand the text back to the test.
        final String[] typed = new String[1];
        // The operator fills edit0 before the dialog is shown; the positive multi-listener later
        // gets both the clicked view and that same content view.
        MDDialog dialog = new MDDialog.Builder(activity)
                .setContentView(R.layout.item_md_dialog)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(View contentView) {
                        ((ClearEditText) contentView.findViewById(R.id.edit0)).setText("Kitchen");
                    }
                })
                .setTitle("Rename")
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(View clickedView, View contentView) {
                        typed[0] = ((ClearEditText) contentView.findViewById(R.id.edit0)).getText().toString();
                    }
                })
                .setShowButtons(true)
                .create();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Rename", ((TextView) dialog.findViewById(R.id.widget_md_dialog_title)).getText().toString());

        // The click first runs the listener, which reads "Kitchen" from the content, and then
        // dismisses the dialog.
        dialog.findViewById(R.id.widget_md_dialog_positive).performClick();
        assertEquals("Kitchen", typed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonsCanBeHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No content view is set, and the button row is GONE rather than just invisible.
        MDDialog dialog = new MDDialog.Builder(activity).setShowButtons(false).create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.widget_md_dialog_buttons).getVisibility());
    }

    /**
     * The numbers show a side margin of 24 dp on each side (72 px at density 3, 96 px at density
     * 2), a maximum given in dp and scaled by density, and 0 meaning no maximum.
     */
    @Test
    public void widthKeepsSideMarginsAndTheMaximum() {
        // 1080 px at density 3: 1080 - 2 * 72 = 936, below a 600 dp (1800 px) maximum.
        assertEquals(936, MDDialog.dialogWidth(1080, 3f, 600));
        // 2560 px at density 2: 2560 - 96 = 2464, held at 600 dp = 1200 px.
        assertEquals(1200, MDDialog.dialogWidth(2560, 2f, 600));
        // No maximum set.
        assertEquals(2464, MDDialog.dialogWidth(2560, 2f, 0));
    }
}
