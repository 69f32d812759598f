/*
 * Robolectric tests of TagFlowLayout fed by a small adapter with three tags, each at least 120 px
 * wide. One test measures at 300 px and checks how the tags fill a line and wrap to the next, with
 * 8 px gaps. The others switch between single, multi and display selection modes and check the
 * selections reported through the adapter's listener after each tap.
 */
package com.calrezo.widget.flexbox.widget;

import static com.calrezo.widget.TouchHelper.activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calrezo.widget.flexbox.adapter.TagAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    /**
     * Tags at least 120 px wide, so three of them cannot share a 300 px line.
     */
    private static class WideTagAdapter extends TagAdapter<BaseTagView<String>, String> {
        /**
         * Passes the context and items to TagAdapter; addTag then uses the inherited context.
         */
        WideTagAdapter(Context context, List<String> source) {
            super(context, source);
        }

        @Override
        public BaseTagView<String> addTag(String item) {
            // Built from code, with no attributes and no default style.
            BaseTagView<String> tag = new BaseTagView<String>(context, null, 0);
            tag.setItem(item);
            // Two tags plus an 8 px gap take 248 px and fit in 300; a third would need 376, so it
            // wraps.
            tag.setMinimumWidth(120);
            return tag;
        }
    }

    /**
     * Each report is copied, so later changes to the list passed in cannot alter what was
     * recorded.
     */
    private final List<List<String>> reported = new ArrayList<List<String>>();
    private TagFlowLayout layout;

    @Before
    public void setUp() {
        Activity activity = activity();
        layout = new TagFlowLayout(activity);
        WideTagAdapter adapter = new WideTagAdapter(activity, Arrays.asList("a", "b", "c"));
        adapter.setOnSubscribeListener(new TagAdapter.OnSubscribeListener<String>() {
            @Override
            public void onSubscribe(List<String> selectDatas) {
                reported.add(new ArrayList<String>(selectDatas));
            }
        });
        // Setting the adapter gives the layout one child per item, three here.
        layout.setAdapter(adapter);
    }

    @Test
    public void tagsFillALineAndWrapToTheNext() {
        // Width is fixed at 300 and height is left free, so the layout sets its height from the
        // number of lines.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 300, layout.getMeasuredHeight());
        assertEquals(3, layout.getChildCount());
        View a = layout.getChildAt(0);
        View b = layout.getChildAt(1);
        View c = layout.getChildAt(2);
        assertEquals(120, a.getWidth());
        assertEquals(0, a.getLeft());
        // 128 = 120 for a + 8 px gap.
        assertEquals(128, b.getLeft());
        assertEquals(a.getTop(), b.getTop());
        assertEquals(0, c.getLeft());
        // The second line starts 8 px below the first one.
        assertEquals(a.getBottom() + 8, c.getTop());
        // The measured height ends at the bottom of the last line, with nothing added below it.
        assertEquals(c.getBottom(), layout.getMeasuredHeight());
    }

    @Test
    public void singleSelectKeepsOnlyTheLastTappedTag() {
        // In single select a new tap replaces the old choice, so the reports are [a] and then [c].
        layout.setMode(TagFlowLayout.MODE_SINGLE_SELECT);
        layout.getChildAt(0).performClick();
        layout.getChildAt(2).performClick();
        assertEquals(Arrays.asList(Arrays.asList("a"), Arrays.asList("c")), reported);
        assertFalse(layout.getChildAt(0).isSelected());
        assertTrue(layout.getChildAt(2).isSelected());
    }

    @Test
    public void multiSelectTogglesAndDisplayModeIgnoresTaps() {
        layout.setMode(TagFlowLayout.MODE_MULTI_SELECT);
        layout.getChildAt(0).performClick();
        layout.getChildAt(2).performClick();
        layout.getChildAt(0).performClick();
        // Multi select toggles: tapping a gives [a], c adds to make [a, c], and tapping a again
        // removes it, leaving [c].
        assertEquals(Arrays.asList(Arrays.asList("a"), Arrays.asList("a", "c"), Arrays.asList("c")), reported);

        // In display mode a tap neither selects the tag nor reports anything.
        layout.setMode(TagFlowLayout.MODE_DISPLAY);
        layout.getChildAt(1).performClick();
        assertEquals(3, reported.size());
        assertFalse(layout.getChildAt(1).isSelected());
    }
}
