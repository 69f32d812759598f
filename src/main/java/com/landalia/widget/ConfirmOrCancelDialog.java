package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calrezo.ipc.R;

/**
 * A question with a yes and a no button. The two-colour constructor gives each button its text
 * colour (SELECTOR_BLUE_TEXT or SELECTOR_GARY_TEXT); by default yes is blue and no is grey. The
 * buttons only call their listeners: closing the dialog is up to them.
 */
public class ConfirmOrCancelDialog extends Dialog {

    public static final int SELECTOR_BLUE_TEXT = R.color.landalia_selector_blue_text;
    public static final int SELECTOR_GARY_TEXT = R.color.landalia_selector_gray_text;

    private final TextView txTitle;
    private final TextView txYes;
    private final TextView txNo;

    public ConfirmOrCancelDialog(Context context) {
        this(context, SELECTOR_BLUE_TEXT, SELECTOR_GARY_TEXT);
    }

    public ConfirmOrCancelDialog(Context context, int yesTextColor, int noTextColor) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.landalia_dialog_confirm_or_cancel);
        txTitle = (TextView) findViewById(R.id.tx_dialog_title);
        txYes = (TextView) findViewById(R.id.tx_dialog_yes);
        txNo = (TextView) findViewById(R.id.tx_dialog_no);
        txYes.setTextColor(context.getResources().getColorStateList(yesTextColor));
        txNo.setTextColor(context.getResources().getColorStateList(noTextColor));
    }

    @Override
    public void setTitle(CharSequence title) {
        txTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        txTitle.setText(titleId);
    }

    public void setTextGravity(int gravity) {
        txTitle.setGravity(gravity);
    }

    public void setTextYes(String text) {
        txYes.setText(text);
    }

    public void setTextNo(String text) {
        txNo.setText(text);
    }

    public void setOnYesClickListener(View.OnClickListener listener) {
        txYes.setOnClickListener(listener);
    }

    public void setOnNoClickListener(View.OnClickListener listener) {
        txNo.setOnClickListener(listener);
    }
}
