/*
 * Adds a clear button to an edit text by setting an icon as the right compound drawable only while
 * the field has focus and is non-empty. Focus changes and text changes both call updateClearIcon
 * to add or remove the icon. onTouchEvent treats a release over the icon's strip as a request to
 * empty the field.
 */
package com.calrezo.widget.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calrezo.widget.R;

/**
 * An edit text with a clear button at its right end. The button shows while the field has focus
 * and holds text; tapping it empties the field.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable, so one set in the layout becomes the clear icon instead
        // of the default.
        Drawable right = getCompoundDrawables()[2];
        clearIcon = right != null ? right : getResources().getDrawable(R.drawable.widget_ic_clear);
        // Bounds are needed because setCompoundDrawables draws with each drawable's own bounds,
        // not its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconShown()) {
            int right = getWidth() - getPaddingRight();
            // The hit strip is the icon's width just left of the right padding, checked on x only.
            // For example, width 600, padding 20 and a 48 px icon give a strip from 532 to 580.
            int left = right - clearIcon.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearIconShown() {
        return getCompoundDrawables()[2] != null;
    }

    private void updateClearIcon() {
        // Called from the super constructor (setText) before the icon exists.
        if (clearIcon == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }
}
