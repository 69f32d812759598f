/*
 * Robolectric test that CommonPopupWindow's background level dims the host activity's window while
 * the popup shows, and restores it on dismiss. The builder sets a text view as content, full width
 * and wrapped height, with a level of 0.5.
 */
package com.calrezo.widget.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonPopupWindowTest {

    @Test
    public void showingDimsTheActivityAndClosingUndoesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        // The popup is anchored to this content view, so the anchor is attached to the activity's
        // window.
        activity.setContentView(content);
        CommonPopupWindow popup = new CommonPopupWindow.Builder(activity)
                .setView(new TextView(activity))
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .create();

        popup.showAtLocation(content, Gravity.BOTTOM, 0, 0);
        assertTrue(popup.isShowing());
        // The level becomes the window's alpha, 0.5, while the popup shows.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0.001f);

        popup.dismiss();
        assertFalse(popup.isShowing());
        // Dismissing puts the alpha back to 1.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
    }
}
