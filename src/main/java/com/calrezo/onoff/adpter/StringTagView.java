/*
 * Tag view for plain string items: each constructor chains to BaseTagView, and setItem stores the
 * item through the superclass before copying it into the inherited textView.
 */
package com.calrezo.onoff.adpter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.calrezo.widget.flexbox.widget.BaseTagView;

public class StringTagView extends BaseTagView<String> {
    public StringTagView(Context context) {
        this(context, null);
    }

    public StringTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public StringTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(String item) {
        super.setItem(item);
        textView.setText(item);
    }
}
