/*
 * Robolectric tests for PageIndicatorView bound to a ViewPager. setUp builds a pager whose adapter
 * reads its page count from pages[0], attaches it, measures and lays it out at 1000 × 500, then
 * binds the indicator to it. One test fakes a half-page drag and compares dot colours. The other
 * changes the page count and compares measured widths.
 */
package com.calrezo.widget.rd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorViewTest {

    /**
     * A one-element array, so the anonymous adapter can read a count that a test changes later.
     */
    private final int[] pages = {3};
    private ViewPager pager;
    private PagerAdapter adapter;
    private PageIndicatorView indicator;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new ViewPager(activity);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages[0];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(adapter);
        // Attached, so the pager creates its pages.
        activity.setContentView(pager);
        // A pager 1000 px wide, so a 500 px drag is half a page.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 500);
        indicator = new PageIndicatorView(activity);
        indicator.setViewPager(pager);
    }

    @Test
    public void selectedColourFadesIntoTheNextDotWhileDragging() {
        // The selected dot starts out white.
        assertEquals(Color.WHITE, indicator.dotColor(0));
        pager.beginFakeDrag();
        pager.fakeDragBy(-500);  // half way to page 1
        // Half way there, the colour has blended evenly, so the two dots match.
        assertEquals(indicator.dotColor(0), indicator.dotColor(1));
        // The third dot keeps the colour of an unselected dot.
        assertEquals(Color.parseColor("#66FFFFFF"), indicator.dotColor(2));
        pager.endFakeDrag();
    }

    @Test
    public void dotsFollowTheAdapterCount() {
        // Unspecified specs let the indicator report its natural width.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        indicator.measure(unspecified, unspecified);
        int threeDots = indicator.getMeasuredWidth();
        // The count is raised to 5 and the adapter notified before measuring again.
        pages[0] = 5;
        adapter.notifyDataSetChanged();
        indicator.measure(unspecified, unspecified);
        // Dots of 4 dp radius, 8 dp apart: 3 dots take 40 dp, 5 dots 72 dp.
        assertEquals(threeDots * 72 / 40, indicator.getMeasuredWidth());
    }
}
