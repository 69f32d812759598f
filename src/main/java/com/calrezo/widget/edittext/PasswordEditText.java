/*
 * Switches a password field between hidden and visible text by changing its input type, with the
 * right compound drawable showing which mode is on. The constructor sets the bounds of both icons
 * and starts the field hidden. onTouchEvent flips the mode when a release lands in the icon's
 * strip at the right edge.
 */
package com.calrezo.widget.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calrezo.widget.R;

/**
 * A password field with an eye button at its right end. The text starts hidden; tapping the eye
 * shows it and tapping again hides it, keeping the cursor at the end.
 */
public class PasswordEditText extends AppCompatEditText {

    private Drawable hiddenIcon;
    private Drawable shownIcon;
    /**
     * Holds the current mode so that each tap on the eye flips it.
     */
    private boolean passwordShown;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hiddenIcon = getResources().getDrawable(R.drawable.widget_ic_password_hidden);
        shownIcon = getResources().getDrawable(R.drawable.widget_ic_password_shown);
        hiddenIcon.setBounds(0, 0, hiddenIcon.getIntrinsicWidth(), hiddenIcon.getIntrinsicHeight());
        shownIcon.setBounds(0, 0, shownIcon.getIntrinsicWidth(), shownIcon.getIntrinsicHeight());
        showPassword(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable eye = getCompoundDrawables()[2];
            int right = getWidth() - getPaddingRight();
            // This uses the same hit strip as the icon: its width to the left of the right
            // padding, tested on x only, at any y.
            int left = right - eye.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                showPassword(!passwordShown);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void showPassword(boolean show) {
        passwordShown = show;
        // Changing the input type can move the cursor, so the end of the selection is saved here
        // and restored below. getSelectionEnd gives -1 when there is no selection, and Math.max
        // turns that into 0.
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (show
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? shownIcon : hiddenIcon, drawables[3]);
        setSelection(Math.max(selection, 0));
    }
}
