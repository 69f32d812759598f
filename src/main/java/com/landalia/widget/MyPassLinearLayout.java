package com.landalia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calrezo.ipc.R;

/**
 * The strength bar of a device password: three segments that light up as the password typed in
 * the watched field gets stronger. A password is weak when it is shorter than MIN_LENGTH or made
 * of one kind of character only (digits, letters or other signs); with two kinds it is medium,
 * with all three strong.
 */
public class MyPassLinearLayout extends LinearLayout {

    public static final int MIN_LENGTH = 6;
    public static final int WEAK = 1;
    public static final int MEDIUM = 2;
    public static final int STRONG = 3;

    private final View[] segments = new View[3];
    private int strength;

    public MyPassLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new View(context);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            addView(segments[i], params);
        }
        showStrength();
    }

    /** Follows the password typed in the field. */
    public void setEditextListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                strength = getStrength(s.toString());
                showStrength();
            }
        });
    }

    /** Whether the password typed last is weak (an empty field is too). */
    public boolean isWeakpassword() {
        return strength <= WEAK;
    }

    /** The strength of a password: 0 when empty, else WEAK, MEDIUM or STRONG. */
    public static int getStrength(String password) {
        if (password.isEmpty()) {
            return 0;
        }
        boolean digit = false;
        boolean letter = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLetter(c)) {
                letter = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
        if (password.length() < MIN_LENGTH || kinds == 1) {
            return WEAK;
        }
        return kinds == 2 ? MEDIUM : STRONG;
    }

    private void showStrength() {
        for (int i = 0; i < segments.length; i++) {
            segments[i].setBackgroundResource(i < strength ? R.color.landalia_blue : R.color.landalia_gray);
        }
    }
}
