/*
 * Robolectric tests for two load-more footers. CustomLoadMoreView shows or hides a spinner and
 * changes its text. HorizontalLoadMoreView swaps its text for the spinner. Both have showLoading
 * and showNormal, and the tests find their children by the library's resource ids.
 */
package com.calrezo.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calrezo.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreViewsTest {

    @Test
    public void footerShowsTheSpinnerOnlyWhileLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomLoadMoreView footer = new CustomLoadMoreView(activity);
        View spinner = footer.findViewById(R.id.widget_load_more_progress);
        TextView text = (TextView) footer.findViewById(R.id.widget_load_more_text);
        // A new footer is not loading, and its spinner is gone.
        assertFalse(footer.isLoading());
        assertEquals(View.GONE, spinner.getVisibility());

        footer.showLoading();
        assertTrue(footer.isLoading());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The text is compared against the string resource read through the activity, not against
        // a literal.
        assertEquals(activity.getString(R.string.widget_load_more_loading), text.getText().toString());

        footer.showNormal();
        // showNormal puts back the normal text.
        assertEquals(activity.getString(R.string.widget_load_more_normal), text.getText().toString());
    }

    @Test
    public void sidewaysCellSwapsHintForSpinnerWhileLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalLoadMoreView cell = new HorizontalLoadMoreView(activity);
        // Loading shows the spinner and hides the hint text, and showNormal reverses both.
        cell.showLoading();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.widget_load_more_progress).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.widget_load_more_text).getVisibility());
        cell.showNormal();
        assertEquals(View.GONE, cell.findViewById(R.id.widget_load_more_progress).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.widget_load_more_text).getVisibility());
    }
}
