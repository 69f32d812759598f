package com.calrezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrezo.widget.R;

/**
 * A material-style dialog around a caller's content layout (for example a name field). The caller
 * fills the content through a {@link ContentViewOperator} before it is shown, and the positive
 * button hands both the clicked button and the content view to an {@link OnMultiClickListener},
 * so the listener can read what was typed. Either button closes the dialog afterwards.
 */
public class MDDialog extends Dialog {

    /** Fills in the inflated content view before the dialog shows. */
    public interface ContentViewOperator {
        void operate(View contentView);
    }

    /** Called with the clicked button and the dialog's content view. */
    public interface OnMultiClickListener {
        void onClick(View clickedView, View contentView);
    }

    /** Space kept free on each side of the dialog, in dp. */
    private static final int SIDE_MARGIN_DP = 24;

    private final Builder builder;
    private View contentView;

    private MDDialog(Builder builder) {
        super(builder.context, R.style.WidgetDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_md_dialog);
        TextView txtTitle = (TextView) findViewById(R.id.widget_md_dialog_title);
        FrameLayout content = (FrameLayout) findViewById(R.id.widget_md_dialog_content);
        View buttons = findViewById(R.id.widget_md_dialog_buttons);
        View btnPositive = findViewById(R.id.widget_md_dialog_positive);
        View btnNegative = findViewById(R.id.widget_md_dialog_negative);

        txtTitle.setText(builder.title);
        txtTitle.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);

        if (builder.contentLayout != 0) {
            contentView = LayoutInflater.from(getContext()).inflate(builder.contentLayout, content, false);
            content.addView(contentView);
            if (builder.contentViewOperator != null) {
                builder.contentViewOperator.operate(contentView);
            }
        }

        buttons.setVisibility(builder.showButtons ? View.VISIBLE : View.GONE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(v, contentView);
                }
                dismiss();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        getWindow().setLayout(dialogWidth(metrics.widthPixels, metrics.density, builder.widthMaxDp),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The dialog takes the screen width less a margin on each side, but never more than maxDp
     * (when one is set).
     */
    static int dialogWidth(int screenWidthPx, float density, int maxDp) {
        int width = screenWidthPx - 2 * Math.round(SIDE_MARGIN_DP * density);
        if (maxDp > 0) {
            width = Math.min(width, Math.round(maxDp * density));
        }
        return width;
    }

    /**
     * Collects the dialog's parts; {@link #create()} makes the dialog.
     */
    public static class Builder {
        private final Context context;
        private int contentLayout;
        private ContentViewOperator contentViewOperator;
        private CharSequence title;
        private OnMultiClickListener positiveListener;
        private int widthMaxDp;
        private boolean showButtons = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder setContentViewOperator(ContentViewOperator operator) {
            this.contentViewOperator = operator;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButtonMultiListener(OnMultiClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setWidthMaxDp(int widthMaxDp) {
            this.widthMaxDp = widthMaxDp;
            return this;
        }

        public Builder setShowButtons(boolean showButtons) {
            this.showButtons = showButtons;
            return this;
        }

        public MDDialog create() {
            return new MDDialog(this);
        }
    }
}
