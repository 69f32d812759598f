/*
 * A titled explanation dialog whose body the caller fills with addView. The constructor inflates
 * its layout, binds the title and the content container, and makes both the button and a touch
 * outside close it.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.ipc.R;

/**
 * A titled explanation: the caller adds the content view; a button closes it.
 */
public class PromptDialog extends Dialog {

    private final TextView txTitle;
    private final LinearLayout llContent;

    public PromptDialog(Context context) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.landalia_dialog_prompt);
        txTitle = (TextView) findViewById(R.id.tx_dialog_title);
        llContent = (LinearLayout) findViewById(R.id.ll_dialog_content);
        findViewById(R.id.tx_dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Overrides Dialog's own title so the text goes into the layout's title view instead of a
     * window title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        txTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        txTitle.setText(titleId);
    }

    /**
     * Views stack in the container in call order; a view that already has a parent makes
     * ViewGroup.addView throw.
     */
    public void addView(View view) {
        llContent.addView(view);
    }
}
