/*
 * Checks the static list in CloseActivityClass. Three activities are added, and exitClient with
 * one of them finishes the other two, leaves that one running and empties the list.
 */
package com.calrezo.widget.swipeback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseActivityClassTest {

    @Test
    public void exitClientFinishesTheRememberedActivitiesButNotTheCaller() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CloseActivityClass.add(first);
        CloseActivityClass.add(second);
        CloseActivityClass.add(caller);

        // The caller is in the list as well; being passed to exitClient is what keeps it running.
        CloseActivityClass.exitClient(caller);

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(caller.isFinishing());

        // The list is emptied, so a later exit does not touch them again.
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        CloseActivityClass.exitClient(later);
        assertFalse(later.isFinishing());
    }
}
