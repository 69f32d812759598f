/*
 * Robolectric test of the scroll view's sideways-drag check, fed distances in multiples of the
 * platform's touch slop.
 */
package com.calrezo.widget.scrollview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyScrollViewTest {

    @Test
    public void onlyMainlySidewaysDragsPastTheSlopAreLetThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyScrollView scrollView = new MyScrollView(activity);
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Three slops sideways against one downward passes. The reverse fails, and half a slop
        // sideways fails even with no vertical movement.
        assertTrue(scrollView.isSidewaysDrag(slop * 3, slop));
        assertFalse(scrollView.isSidewaysDrag(slop, slop * 3));
        assertFalse(scrollView.isSidewaysDrag(slop / 2f, 0));
    }
}
