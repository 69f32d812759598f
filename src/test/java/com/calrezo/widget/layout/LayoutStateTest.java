/*
 * Robolectric tests for two views in the layout package: the fingerprint view's state listener,
 * and the horizontal transition layout that slides text in. The first test checks which setState
 * calls reach the listener, including one made from inside the listener itself. The second reads
 * which child is visible, and its translation, before and after onAnimationEnd.
 */
package com.calrezo.widget.layout;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.place;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutStateTest {

    @Test
    public void fingerPrinterReportsOnlyRealStateChanges() {
        Activity activity = activity();
        final FingerPrinterView view = new FingerPrinterView(activity);
        final List<Integer> states = new ArrayList<Integer>();
        view.setOnStateChangedListener(new FingerPrinterView.OnStateChangedListener() {
            @Override
            public void onChange(int state) {
                states.add(state);
                // As the fingerprint screen does: a failure goes straight back to idle.
                if (state == FingerPrinterView.STATE_WRONG_PWD) {
                    view.setState(FingerPrinterView.STATE_NO_SCANING);
                }
            }
        });
        // There are four calls here plus the listener's own reset, yet only three reports are
        // expected. Setting the state the view is already in, as the second CORRECT_PWD does, must
        // not notify.
        view.setState(FingerPrinterView.STATE_NO_SCANING);
        view.setState(FingerPrinterView.STATE_WRONG_PWD);
        view.setState(FingerPrinterView.STATE_CORRECT_PWD);
        view.setState(FingerPrinterView.STATE_CORRECT_PWD);
        assertEquals(3, states.size());
        assertEquals(1, (int) states.get(0));
        assertEquals(0, (int) states.get(1));
        assertEquals(2, (int) states.get(2));
        // The state set last is kept, even though setting it again was not reported.
        assertEquals(FingerPrinterView.STATE_CORRECT_PWD, view.getState());
    }

    /**
     * Returns the first visible child as the text the layout is showing, and fails the test if no
     * child is visible.
     */
    private static TextView shown(HorizontalTransitionLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (TextView) layout.getChildAt(i);
            }
        }
        throw new AssertionError("nothing shown");
    }

    @Test
    public void transitionBringsTheNextValueInFromItsSideAndKeepsIt() {
        Activity activity = activity();
        HorizontalTransitionLayout layout = place(activity, new HorizontalTransitionLayout(activity), 200, 50);
        // firstInit shows the starting text with no transition.
        layout.firstInit("Kitchen");
        assertEquals("Kitchen", shown(layout).getText().toString());

        // Going from position 0 to 1 is a forward move. The incoming child goes in at index 0, one
        // full width (200 px) to the right.
        layout.saveNextPosition(1, "Bedroom");
        TextView incoming = (TextView) layout.getChildAt(0);
        assertEquals("Bedroom", incoming.getText().toString());
        assertEquals(200f, incoming.getTranslationX(), 0.01f);
        // onAnimationEnd is called directly rather than running an animator. Afterwards the
        // incoming text is the visible one and sits at translation 0.
        layout.onAnimationEnd();
        assertEquals("Bedroom", shown(layout).getText().toString());
        assertEquals(0f, shown(layout).getTranslationX(), 0.01f);

        // Going back comes in from the left.
        layout.saveNextPosition(0, "Kitchen");
        // Going back to a lower position starts the incoming child one width to the left, at -200.
        assertEquals(-200f, ((TextView) layout.getChildAt(0)).getTranslationX(), 0.01f);
    }
}
