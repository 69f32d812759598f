/*
 * Shows a confirmation dialog whose texts and listeners are gathered by the nested Builder and
 * copied into the dialog's fields by create(). onCreate runs on the first show and reads those
 * fields once. It fills each text and hides it when empty through showText, wires each button
 * through bindButton, then sets the divider from the two buttons' visibility and sizes the window.
 * Builder.show() reuses the dialog from the last create(), so repeated calls on one builder show
 * the same instance.
 */
package com.calrezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.widget.R;

/**
 * The app's confirmation dialog: an optional title, a message and up to two buttons. Each button
 * runs its listener with {@link DialogInterface#BUTTON_POSITIVE} or
 * {@link DialogInterface#BUTTON_NEGATIVE} and then closes the dialog. An empty title or message is
 * hidden, and a button without text is not shown.
 */
public class MLAlertDialog extends Dialog {

    /**
     * Set by Builder.create() and read only in onCreate, so changing the builder after create()
     * does not reach a dialog that already exists.
     */
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    private MLAlertDialog(Context context) {
        super(context, R.style.WidgetDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_ml_alert_dialog);
        TextView txtTitle = (TextView) findViewById(R.id.widget_ml_dialog_title);
        TextView txtMessage = (TextView) findViewById(R.id.widget_ml_dialog_message);
        TextView btnPositive = (TextView) findViewById(R.id.widget_ml_dialog_positive);
        TextView btnNegative = (TextView) findViewById(R.id.widget_ml_dialog_negative);
        View buttonDivider = findViewById(R.id.widget_ml_dialog_button_divider);

        showText(txtTitle, title);
        showText(txtMessage, message);
        // Both buttons must be bound before the divider check below, because that check reads the
        // visibility showText has just set.
        bindButton(btnPositive, positiveText, positiveListener, BUTTON_POSITIVE);
        bindButton(btnNegative, negativeText, negativeListener, BUTTON_NEGATIVE);
        // The line between the buttons only makes sense when both are there.
        buttonDivider.setVisibility(btnPositive.getVisibility() == View.VISIBLE
                && btnNegative.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        // The width is four fifths of the screen in whole pixels, with the multiplication done
        // before the division: 1080 px gives 4320 / 5 = 864, and 1081 px gives 4324 / 5 = 864
        // after truncation.
        getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        // A null or zero-length text counts as empty and collapses the view, so it takes no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * which is BUTTON_POSITIVE or BUTTON_NEGATIVE and is handed back to the listener, so one
     * listener can serve both buttons.
     */
    private void bindButton(TextView button, CharSequence text, final OnClickListener listener, final int which) {
        showText(button, text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets this dialog as its DialogInterface and runs before
                    // dismiss(). A null listener leaves the button as a plain close.
                    listener.onClick(MLAlertDialog.this, which);
                }
                dismiss();
            }
        });
    }

    /**
     * Collects the texts and actions, then builds and shows the dialog.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Holds the last dialog from create() so that show() can reuse it instead of building a
         * new one each time.
         */
        private MLAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a fresh dialog and replaces the remembered one; setter calls made after
         * this do not change it.
         */
        public MLAlertDialog create() {
            dialog = new MLAlertDialog(context);
            dialog.title = title;
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;
            return dialog;
        }

        /** Shows the dialog made by {@link #create()}, creating it first if needed. */
        public MLAlertDialog show() {
            if (dialog == null) {
                create();
            }
            dialog.show();
            return dialog;
        }
    }
}
