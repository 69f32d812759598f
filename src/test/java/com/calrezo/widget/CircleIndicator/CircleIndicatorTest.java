/*
 * Checks CircleIndicator's dot geometry against a three-page ViewPager laid out at 1000 by 500 px.
 * setUp attaches and lays out the pager first so that its pages exist, then sizes the indicator
 * with unspecified specs so that it works out its own width from radius 20 and margin 20. The drag
 * tests move the pager with fake drags and read where the selected dot is drawn in each mode.
 */
package com.calrezo.widget.CircleIndicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
public class CircleIndicatorTest {

    private ViewPager pager;
    private CircleIndicator indicator;

    @Before
    public void setUp() {
        // A bare activity is enough to host the views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new ViewPager(activity);
        // Three plain pages give the indicator three dots.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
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
        });
        // Attached, so the pager creates its pages.
        activity.setContentView(pager);
        // At 1000 px wide, one page of drag is 1000 px.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 500);

        indicator = new CircleIndicator(activity);
        // Radius 20 gives dots 40 px across, and margin 20 goes between them.
        indicator.setIndicatorRadius(20);
        indicator.setIndicatorMargin(20);
        indicator.setViewPager(pager);
        // Unspecified specs let the indicator report its natural width.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        indicator.layout(0, 0, indicator.getMeasuredWidth(), indicator.getMeasuredHeight());
    }

    @Test
    public void rowFitsThreeDotsWithMarginsBetween() {
        // 3 dots of 40 px and 2 margins of 20 px.
        assertEquals(160, indicator.getMeasuredWidth());
        // The first centre is at the radius, 20; each next dot is 40 + 20 = 60 px further, so dot
        // 2 is at 140.
        assertEquals(20f, indicator.dotCenterX(0), 0.01f);
        assertEquals(140f, indicator.dotCenterX(2), 0.01f);
    }

    @Test
    public void outsideModeSlidesTheSelectedDotWithTheDrag() {
        indicator.setIndicatorMode(CircleIndicator.Mode.OUTSIDE);
        pager.beginFakeDrag();
        pager.fakeDragBy(-300);  // 30 % towards page 1
        // 300 of 1000 px is 0.3 of a page, so the dot sits 0.3 × 60 = 18 px past 20.
        assertEquals(20f + 0.3f * 60f, indicator.selectedCenterX(), 1f);
        pager.endFakeDrag();
    }

    @Test
    public void insideModeJumpsOnlyPastHalfway() {
        indicator.setIndicatorMode(CircleIndicator.Mode.INSIDE);
        pager.beginFakeDrag();
        pager.fakeDragBy(-300);
        // At 30 % the selected dot stays on page 0.
        assertEquals(20f, indicator.selectedCenterX(), 0.01f);
        pager.fakeDragBy(-300);  // now 60 %
        // Past halfway the dot jumps whole to page 1's centre, 20 + 60 = 80.
        assertEquals(80f, indicator.selectedCenterX(), 0.01f);
        // Ending the fake drag leaves the pager idle.
        pager.endFakeDrag();
    }
}
