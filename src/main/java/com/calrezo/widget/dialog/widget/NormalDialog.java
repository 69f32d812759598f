package com.calrezo.widget.dialog.widget;

import android.content.Context;

import com.calrezo.widget.R;

/**
 * A centred alert: title, content and two equal buttons side by side under a divider line.
 */
public class NormalDialog extends BaseAlertDialog<NormalDialog> {

    public NormalDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_normal_dialog;
    }
}
