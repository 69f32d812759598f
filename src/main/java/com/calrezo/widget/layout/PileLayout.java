package com.calrezo.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A pile of cards, one per adapter item. The front card sits at the left; the cards after it
 * stack behind it, each shifted right and a little smaller, and the cards before it are pushed
 * out to the left. A horizontal drag flips through the pile and settles on the nearest card,
 * which the adapter hears of through displaying(); a tap on a card goes to onItemClick().
 */
public class PileLayout extends ViewGroup {

    /**
     * Cards drawn behind the front one; those further back are hidden.
     */
    private static final int VISIBLE_BEHIND = 3;
    /**
     * Card width as a part of the room inside the padding.
     */
    private static final float CARD_WIDTH_RATIO = 0.6f;
    private static final float SCALE_STEP = 0.1f;

    private final int touchSlop;
    private Adapter adapter;
    private int cardWidth;
    private int cardHeight;
    private int interval;
    /**
     * Position of the front card, fractional while dragging.
     */
    private float scroll;
    private int displayIndex = -1;
    private float downX;
    private float downScroll;
    private boolean dragging;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Builds one card per item from the adapter's layout and shows the first item in front.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Later items are added first, so each card is drawn over the cards behind it.
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            final int index = i;
            View card = inflater.inflate(adapter.getLayoutId(), this, false);
            adapter.bindView(card, index);
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PileLayout.this.adapter.onItemClick(v, index);
                }
            });
            addView(card);
        }
        scroll = 0;
        displayIndex = -1;
        settle();
    }

    private View cardAt(int index) {
        return getChildAt(getChildCount() - 1 - index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int room = width - getPaddingLeft() - getPaddingRight();
        cardWidth = (int) (room * CARD_WIDTH_RATIO);
        cardHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()
                : cardWidth * 4 / 3;
        interval = (room - cardWidth) / VISIBLE_BEHIND;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(cardHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeCards();
    }

    /**
     * Puts every card where the current scroll position says.
     */
    private void placeCards() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View card = cardAt(i);
            float depth = i - scroll;
            int x;
            float scale = 1f;
            if (depth >= 0) {
                x = left + Math.round(depth * interval);
                scale = 1f - SCALE_STEP * depth;
            } else {
                // Cards already flipped move out past the left edge.
                x = left + Math.round(depth * (cardWidth + left));
            }
            card.setVisibility(depth > VISIBLE_BEHIND ? INVISIBLE : VISIBLE);
            card.setPivotX(cardWidth);
            card.setPivotY(cardHeight / 2f);
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.layout(x, top, x + cardWidth, top + cardHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScroll = scroll;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = Math.abs(event.getX() - downX) > touchSlop;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScroll = scroll;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left by one card width brings the next card to the front.
                float moved = (downX - event.getX()) / Math.max(1, cardWidth);
                scroll = Math.max(0, Math.min(getChildCount() - 1, downScroll + moved));
                placeCards();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Snaps to the nearest card and tells the adapter when the front card changed.
     */
    private void settle() {
        scroll = Math.round(scroll);
        placeCards();
        if (adapter != null && adapter.getItemCount() > 0 && displayIndex != (int) scroll) {
            displayIndex = (int) scroll;
            adapter.displaying(displayIndex);
        }
    }

    /**
     * Supplies the cards: their count, the layout each card is inflated from and the binding of
     * an item to its card.
     */
    public abstract static class Adapter {

        public abstract int getLayoutId();

        public abstract int getItemCount();

        public abstract void bindView(View view, int position);

        /**
         * Called when the card at this position comes to the front.
         */
        public void displaying(int position) {
        }

        /**
         * Called when the card at this position is tapped.
         */
        public void onItemClick(View view, int position) {
        }
    }
}
