/*
 * Robolectric tests for PileLayout, a stack of cards fed by an adapter of five text items. setUp
 * builds the adapter, which records displaying and onItemClick calls in displayed and clicked, and
 * lays the pile out at 400 × 300. The tests find cards by their bound text, check each card's
 * position, scale and visibility, and drive horizontal swipes and taps with synthetic touch
 * events.
 */
package com.calrezo.widget.layout;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.place;
import static com.calrezo.widget.TouchHelper.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PileLayoutTest {

    /**
     * Positions the pile has announced as shown at the front, in order.
     */
    private final List<Integer> displayed = new ArrayList<Integer>();
    private final List<Integer> clicked = new ArrayList<Integer>();
    private PileLayout pile;

    @Before
    public void setUp() {
        Activity activity = activity();
        pile = new PileLayout(activity);
        pile.setAdapter(new PileLayout.Adapter() {
            @Override
            public int getLayoutId() {
                // The platform's one-line list item is a TextView, which bindView and card() cast
                // it to.
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public int getItemCount() {
                return 5;
            }

            @Override
            public void bindView(View view, int position) {
                ((TextView) view).setText(String.valueOf(position));
            }

            @Override
            public void displaying(int position) {
                displayed.add(position);
            }

            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }
        });
        // Cards are 400 * 0.6 = 240 wide and stack (400 - 240) / 3 = 53 px apart.
        place(activity, pile, 400, 300);
    }

    /**
     * Finds a card by the position number bindView wrote into it. Child index does not match
     * position: the front card is the last child.
     */
    private View card(int position) {
        for (int i = 0; i < pile.getChildCount(); i++) {
            View child = pile.getChildAt(i);
            if (((TextView) child).getText().toString().equals(String.valueOf(position))) {
                return child;
            }
        }
        throw new AssertionError("no card " + position);
    }

    /**
     * Sends a horizontal swipe at mid-height (y = 150): down at fromX, two moves to toX, then up.
     */
    private void swipe(float fromX, float toX) {
        touch(pile, MotionEvent.ACTION_DOWN, fromX, 150);
        touch(pile, MotionEvent.ACTION_MOVE, toX, 150);
        touch(pile, MotionEvent.ACTION_MOVE, toX, 150);
        touch(pile, MotionEvent.ACTION_UP, toX, 150);
    }

    @Test
    public void cardsStackBehindTheFrontOneAndTheFarOnesHide() {
        assertEquals(5, pile.getChildCount());
        // The front card sits at x = 0 and takes the full height.
        assertEquals(0, card(0).getLeft());
        assertEquals(240, card(0).getWidth());
        assertEquals(300, card(0).getHeight());
        // 53 and 106 are one and two steps of (400 - 240) / 3 = 53.33, truncated.
        assertEquals(53, card(1).getLeft());
        assertEquals(106, card(2).getLeft());
        // The fourth card still shows, but the fifth is hidden.
        assertEquals(View.VISIBLE, card(3).getVisibility());
        assertEquals(View.INVISIBLE, card(4).getVisibility());
        // Each card further back is drawn smaller, and the first one behind the front is at 0.9.
        assertEquals(0.9f, card(1).getScaleX(), 0.001f);
        // The front card is drawn last, over the others.
        assertEquals(card(0), pile.getChildAt(4));
        // Laying out the pile announces the front card once.
        assertEquals(1, displayed.size());
        assertEquals(0, (int) displayed.get(0));
    }

    @Test
    public void swipeSettlesOnTheNearestCardWithinTheEnds() {
        // 150 px is 0.625 of a card: the next card comes to the front.
        swipe(200, 50);
        // Entry 0 is the 0 from layout, so entry 1 holds the result of this swipe.
        assertEquals(1, (int) displayed.get(1));
        assertEquals(0, card(1).getLeft());
        // The card swiped away moves a full card width off the left edge.
        assertEquals(-240, card(0).getLeft());
        // A short swipe springs back: nothing new is displayed.
        swipe(200, 150);
        // 50 px is under half a card, so displayed keeps its two entries.
        assertEquals(2, displayed.size());
        // A swipe far past the end lands on the last card, 4, and goes no further. The reverse
        // swipe lands on the first card, 0.
        swipe(390, -2000);
        swipe(10, 3000);
        assertEquals(4, (int) displayed.get(2));
        assertEquals(0, (int) displayed.get(3));
    }

    @Test
    public void tapReportsTheFrontCard() {
        // A tap inside the front card, which covers x = 0 to 240.
        touch(pile, MotionEvent.ACTION_DOWN, 100, 150);
        touch(pile, MotionEvent.ACTION_UP, 100, 150);
        // The click is posted on ACTION_UP, so the main looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicked.size());
        assertEquals(0, (int) clicked.get(0));
    }
}
