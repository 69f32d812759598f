package com.calrezo.widget.dialog.widget;

import android.content.Context;

import com.calrezo.widget.R;

/**
 * A material-style alert: title, content and two text buttons aligned to the right edge.
 */
public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {

    public MaterialDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_material_dialog;
    }
}
