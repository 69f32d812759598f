package com.calrezo.widget.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the views that change from one shown value to the next as the pile moves. It holds the
 * shown view and the incoming one; saveNextPosition() binds the next value and starts the change,
 * and onAnimationEnd() makes the incoming view the shown one. Subclasses say how a view is placed
 * at an offset from -1 (fully out one way) through 0 (shown) to 1 (fully out the other way).
 */
abstract class TransitionLayout extends FrameLayout {

    private static final long DURATION = 300;

    private View current;
    private View next;
    private int currentPosition;
    private ValueAnimator animator;

    TransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        current = createChild();
        next = createChild();
        addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(current, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        next.setVisibility(INVISIBLE);
    }

    protected abstract View createChild();

    protected abstract void bind(View view, String value);

    protected abstract void place(View view, float offset);

    /**
     * Shows a value at once, without a change.
     */
    public void firstInit(String value) {
        bind(current, value);
    }

    /**
     * Brings in the value of the item at position: from the far side when moving forward, from
     * the near side when moving back.
     */
    public void saveNextPosition(int position, String value) {
        final float direction = position >= currentPosition ? 1f : -1f;
        currentPosition = position;
        bind(next, value);
        next.setVisibility(VISIBLE);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                place(next, direction * (1f - t));
                place(current, -direction * t);
            }
        });
        place(next, direction);
        animator.start();
    }

    /**
     * Ends the change: the incoming view is shown in place and the old one hidden.
     */
    public void onAnimationEnd() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        View shown = next;
        next = current;
        current = shown;
        place(current, 0f);
        next.setVisibility(INVISIBLE);
        place(next, 0f);
        current.bringToFront();
    }
}
