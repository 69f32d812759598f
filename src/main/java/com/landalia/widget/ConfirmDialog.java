/*
 * A message dialog in the shared CustomnewInputDialog style. The constructor inflates its layout,
 * binds the title and button views, and makes the button close the dialog; the setters then write
 * straight into those views.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calrezo.ipc.R;

/**
 * A message with one button that closes it. setGravity places the dialog on the screen
 * (Gravity.TOP, CENTER ...).
 */
public class ConfirmDialog extends Dialog {

    private final TextView txTitle;
    private final TextView txButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.landalia_dialog_confirm);
        txTitle = (TextView) findViewById(R.id.tx_dialog_title);
        txButton = (TextView) findViewById(R.id.tx_dialog_button);
        txButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Overrides Dialog's own title so the text lands in the layout's title view rather than in a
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
     * CENTER_HORIZONTAL is always OR-ed in, so Gravity.TOP becomes TOP | CENTER_HORIZONTAL and the
     * dialog stays centred across the width.
     */
    public void setGravity(int gravity) {
        getWindow().setGravity(gravity | Gravity.CENTER_HORIZONTAL);
    }

    public void setTxButton(String text) {
        txButton.setText(text);
    }
}
