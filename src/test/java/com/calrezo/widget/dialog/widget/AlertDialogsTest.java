/*
 * Robolectric tests for NormalDialog and MaterialDialog through their shared BaseAlertDialog API.
 * Each dialog is set up through chained setters and shown, then listen attaches left and right
 * button actions that log into clicks. Each test checks what is shown and that a button tap runs
 * only its own action and closes the dialog.
 */
package com.calrezo.widget.dialog.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calrezo.widget.R;
import com.calrezo.widget.dialog.listener.OnBtnClickL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogsTest {

    private Activity activity;
    /**
     * Logs "left" or "right" once for each button action run.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The first listener goes to the left button and the second to the right one.
     */
    private void listen(BaseAlertDialog<?> dialog) {
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                clicks.add("left");
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                clicks.add("right");
            }
        });
    }

    @Test
    public void normalDialogShowsItsTextsAndEachButtonRunsItsAction() {
        NormalDialog dialog = new NormalDialog(activity);
        // The title is hidden, the content and both button texts are set, and the window is 85 %
        // of the screen width; the right button shows "Yes".
        dialog.isTitleShow(false)
                .content("Close the valve?")
                .btnText("No", "Yes")
                .widthScale(0.85f)
                .show();
        // Set after show, as the app does.
        listen(dialog);

        // The listeners are attached after show and still fire, because they are looked up at
        // click time.
        assertEquals(View.GONE, dialog.findViewById(R.id.widget_alert_title).getVisibility());
        assertEquals("Close the valve?", ((TextView) dialog.findViewById(R.id.widget_alert_content)).getText().toString());
        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.widget_alert_btn_right)).getText().toString());
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // The window width is the screen width in pixels times 0.85, rounded to the nearest pixel.
        assertEquals(Math.round(screen * 0.85f), dialog.getWindow().getAttributes().width);

        // Only the right action runs, and the dialog closes afterwards.
        dialog.findViewById(R.id.widget_alert_btn_right).performClick();
        assertEquals(java.util.Collections.singletonList("right"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void materialDialogLeftButtonRunsItsAction() {
        // Left button on the other dialog type: "left" is logged and the dialog is dismissed.
        MaterialDialog dialog = new MaterialDialog(activity);
        dialog.title("Failed").content("Try again?").show();
        listen(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.widget_alert_btn_left).performClick();
        assertEquals(java.util.Collections.singletonList("left"), clicks);
        assertFalse(dialog.isShowing());
    }
}
