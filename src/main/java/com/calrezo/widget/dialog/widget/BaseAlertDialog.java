/*
 * Builds a styled two-button alert for the subclasses, which only supply the layout. The chained
 * setters store plain fields and return the subclass type through self(). onCreate runs on the
 * first show and reads those fields once to colour the panel, title, content, dividers and buttons
 * and to size the window, so style changes made after that first show do not take effect. The
 * button listeners are read only when a button is tapped, so setOnBtnClickL works before or after
 * show. Each tap goes through onButton, which runs the listener and then dismisses.
 */
package com.calrezo.widget.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.widget.R;
import com.calrezo.widget.dialog.listener.OnBtnClickL;

/**
 * Common part of {@link NormalDialog} and {@link MaterialDialog}: a title, a content text and a
 * left and a right button, all styled through chained setters before {@link #show()}. A button
 * runs its {@link OnBtnClickL} (set with {@link #setOnBtnClickL}, also after show) and then
 * closes the dialog.
 *
 * @param <T> the concrete dialog, returned by the chained setters
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {

    private boolean titleShow = true;
    private int bgColor = Color.WHITE;
    /**
     * In dp. onCreate converts it to pixels with the screen density: 3 dp at density 2 gives a 6
     * px radius.
     */
    private float cornerRadiusDp = 3;
    private String title = "";
    private int titleLineColor = Color.parseColor("#61AEDC");
    private int titleLineVisibility = View.VISIBLE;
    private int titleTextColor = Color.parseColor("#222222");
    /**
     * Text sizes are in sp and applied with COMPLEX_UNIT_SP, so they follow the user's font scale.
     */
    private float titleTextSizeSp = 18;
    private String content = "";
    private int contentGravity = Gravity.CENTER_VERTICAL;
    private int contentTextColor = Color.parseColor("#383838");
    private float contentTextSizeSp = 15;
    private int dividerColor = Color.parseColor("#DCDCDC");
    private float leftBtnTextSizeSp = 15;
    private float rightBtnTextSizeSp = 15;
    /**
     * These default to the cancel and ok strings, which the constructor loads because it needs the
     * context.
     */
    private String leftBtnText;
    private String rightBtnText;
    private int leftBtnTextColor = Color.parseColor("#8A000000");
    private int rightBtnTextColor = Color.parseColor("#8A000000");
    private int btnPressColor = Color.parseColor("#E3E3E3");
    private float widthScale = 0.88f;

    private OnBtnClickL leftListener;
    private OnBtnClickL rightListener;

    protected BaseAlertDialog(Context context) {
        super(context, R.style.WidgetDialog);
        leftBtnText = context.getString(R.string.widget_dialog_cancel);
        rightBtnText = context.getString(R.string.widget_dialog_ok);
    }

    /** The dialog's layout; it holds the widget_alert_* views. */
    protected abstract int getLayoutId();

    /**
     * The unchecked cast holds when a subclass names itself as T, as NormalDialog and
     * MaterialDialog do. It lets each setter return the concrete type for chaining.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return self();
    }

    public T bgColor(int bgColor) {
        this.bgColor = bgColor;
        return self();
    }

    /** Corner radius of the dialog's panel, in dp. */
    public T cornerRadius(float cornerRadiusDp) {
        this.cornerRadiusDp = cornerRadiusDp;
        return self();
    }

    public T title(String title) {
        this.title = title;
        return self();
    }

    public T titleLineColor(int titleLineColor) {
        this.titleLineColor = titleLineColor;
        return self();
    }

    /** View.VISIBLE, View.INVISIBLE or View.GONE for the line under the title. */
    public T titleLineVisible(int visibility) {
        this.titleLineVisibility = visibility;
        return self();
    }

    public T titleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return self();
    }

    public T titleTextSize(float titleTextSizeSp) {
        this.titleTextSizeSp = titleTextSizeSp;
        return self();
    }

    public T content(String content) {
        this.content = content;
        return self();
    }

    public T contentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return self();
    }

    public T contentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        return self();
    }

    public T contentTextSize(float contentTextSizeSp) {
        this.contentTextSizeSp = contentTextSizeSp;
        return self();
    }

    public T dividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return self();
    }

    public T btnTextSize(float leftSp, float rightSp) {
        this.leftBtnTextSizeSp = leftSp;
        this.rightBtnTextSizeSp = rightSp;
        return self();
    }

    public T btnText(String left, String right) {
        this.leftBtnText = left;
        this.rightBtnText = right;
        return self();
    }

    public T btnTextColor(int left, int right) {
        this.leftBtnTextColor = left;
        this.rightBtnTextColor = right;
        return self();
    }

    public T btnPressColor(int btnPressColor) {
        this.btnPressColor = btnPressColor;
        return self();
    }

    /** Width of the dialog as a share of the screen width, for example 0.85. */
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return self();
    }

    /** Actions of the left and the right button; either may be null (the button then only closes). */
    public void setOnBtnClickL(OnBtnClickL left, OnBtnClickL right) {
        // These are only stored here. The click handlers read the fields at tap time, so new
        // listeners take effect on the next tap.
        this.leftListener = left;
        this.rightListener = right;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must hold every widget_alert_* id looked up below, since each result
        // is used without a null check.
        setContentView(getLayoutId());
        float density = getContext().getResources().getDisplayMetrics().density;
        // The radius is now in pixels and is shared by the panel and the button press shapes, so
        // their corners line up.
        float radius = cornerRadiusDp * density;

        View panel = findViewById(R.id.widget_alert_panel);
        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setColor(bgColor);
        panelBg.setCornerRadius(radius);
        panel.setBackground(panelBg);

        TextView txtTitle = (TextView) findViewById(R.id.widget_alert_title);
        txtTitle.setText(title);
        txtTitle.setTextColor(titleTextColor);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp);
        txtTitle.setVisibility(titleShow ? View.VISIBLE : View.GONE);

        View titleLine = findViewById(R.id.widget_alert_title_line);
        titleLine.setBackgroundColor(titleLineColor);
        // The line keeps the caller's visibility only while the title shows; a hidden title always
        // takes its line with it.
        titleLine.setVisibility(titleShow ? titleLineVisibility : View.GONE);

        TextView txtContent = (TextView) findViewById(R.id.widget_alert_content);
        txtContent.setText(content);
        txtContent.setGravity(contentGravity);
        txtContent.setTextColor(contentTextColor);
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSizeSp);

        findViewById(R.id.widget_alert_divider).setBackgroundColor(dividerColor);
        // The horizontal divider and the line between the buttons share one colour.
        findViewById(R.id.widget_alert_btn_divider).setBackgroundColor(dividerColor);

        TextView btnLeft = (TextView) findViewById(R.id.widget_alert_btn_left);
        TextView btnRight = (TextView) findViewById(R.id.widget_alert_btn_right);
        btnLeft.setText(leftBtnText);
        btnRight.setText(rightBtnText);
        btnLeft.setTextColor(leftBtnTextColor);
        btnRight.setTextColor(rightBtnTextColor);
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftBtnTextSizeSp);
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightBtnTextSizeSp);
        // Pressed buttons take the press colour, rounded like the panel's bottom corners.
        btnLeft.setBackground(pressBackground(new float[]{0, 0, 0, 0, 0, 0, radius, radius}));
        // The radii run in x,y pairs for top-left, top-right, bottom-right and bottom-left. So the
        // left button rounds only its bottom-left corner (indices 6 and 7), and the right button
        // only its bottom-right corner (indices 4 and 5).
        btnRight.setBackground(pressBackground(new float[]{0, 0, 0, 0, radius, radius, 0, 0}));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(leftListener);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(rightListener);
            }
        });

        // The width is the screen width times widthScale, rounded to whole pixels: 1080 px × 0.88
        // = 950.4, which becomes 950 px.
        int width = Math.round(getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void onButton(OnBtnClickL listener) {
        if (listener != null) {
            listener.onBtnClick();
        }
        // dismiss() runs after the listener returns, and also when the listener is null, so a tap
        // on either button closes the dialog.
        dismiss();
    }

    /**
     * radii only shape the pressed colour. The unpressed state stays transparent so the panel
     * colour shows through.
     */
    private StateListDrawable pressBackground(float[] radii) {
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(btnPressColor);
        pressed.setCornerRadii(radii);
        StateListDrawable background = new StateListDrawable();
        // A state list picks the first entry that matches, and the empty state set matches
        // everything. So the pressed entry must be added first, or it would never show.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return background;
    }
}
