/*
 * Robolectric tests for the drag handling of the pull-to-refresh layout. setUp wraps a plain
 * content view in the layout at 400 × 800 and counts onRefresh calls. The tests pull downward and
 * read how far the content has moved and how many refreshes fired.
 */
package com.calrezo.widget.listview;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.drag;
import static com.calrezo.widget.TouchHelper.place;
import static com.calrezo.widget.TouchHelper.touch;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaveSwipeRefreshLayoutTest {

    /**
     * Number of onRefresh calls so far. Each test gets a fresh instance, so this starts at 0.
     */
    private int refreshes;
    private WaveSwipeRefreshLayout layout;
    private View content;

    @Before
    public void setUp() {
        Activity activity = activity();
        layout = new WaveSwipeRefreshLayout(activity);
        content = new View(activity);
        layout.addView(content);
        layout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        place(activity, layout, 400, 800);
    }

    @Test
    public void pullPastTheThresholdRefreshesOnceUntilRefreshingIsCleared() {
        // The content moves half the finger's way, 64 px is the threshold and 140 px the most.
        drag(layout, 200, 10, 200, 200, 200, 400);
        assertEquals(1, refreshes);
        assertEquals(64f, content.getTranslationY(), 0.01f);

        // While refreshing is still on, another full pull does not refresh again.
        drag(layout, 200, 10, 200, 400);
        assertEquals(1, refreshes);

        // Clearing refreshing brings the content back to 0 and lets a new pull refresh.
        layout.setRefreshing(false);
        assertEquals(0f, content.getTranslationY(), 0.01f);
        drag(layout, 200, 10, 200, 400);
        assertEquals(2, refreshes);
    }

    @Test
    public void shortPullSpringsBackWithoutRefresh() {
        // 110 px of finger gives 55 px of content, under the 64 px threshold.
        drag(layout, 200, 10, 200, 100, 200, 120);
        assertEquals(0, refreshes);
        assertEquals(0f, content.getTranslationY(), 0.01f);
    }

    @Test
    public void pullIsCappedAtItsMaximum() {
        // With no up sent, the content is still held: 590 px would give 295, capped at 140.
        touch(layout, MotionEvent.ACTION_DOWN, 200, 10);
        touch(layout, MotionEvent.ACTION_MOVE, 200, 600);
        assertEquals(140f, content.getTranslationY(), 0.01f);
    }
}
