/*
 * The setters store values that onCreateView and onStart read when the dialog is shown, so they
 * take effect only if called before show. onCreateView fills the field and hooks both buttons to
 * onClick, and onStart sizes the window. onClick checks the typed number before handing it to the
 * listener.
 */
package com.calrezo.protecthousekeeper.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.protecthousekeeper.R;
import com.calrezo.utils.UsefullUtill;

/**
 * Dialog that sets a watch's daily step target: a number field holding the current target (empty
 * while none is set), cancel and OK. OK with a number above 0 tells the listener and closes;
 * anything else shows a tip and keeps the dialog open. Built fluently:
 * new ResetStepsTargetDialogFragment().setCurrentSteps(..).setOnTargetStepsSetListener(..)
 * .setSize(widthDp, heightDp).show(fragmentManager).
 */
public class ResetStepsTargetDialogFragment extends DialogFragment implements View.OnClickListener {

    /** Gets the target the user confirmed. */
    public interface OnTargetStepsSetListener {
        /**
         * Receives the target the user typed, not the value given to setCurrentSteps.
         */
        void onSet(int currentSteps);
    }

    /**
     * Fragment tag used by show(FragmentManager).
     */
    private static final String TAG = "ResetStepsTargetDialogFragment";

    /**
     * 0 or below leaves the field empty.
     */
    private int currentSteps;
    private OnTargetStepsSetListener onTargetStepsSetListener;
    private int widthDp;
    private int heightDp;
    private EditText editTargetSteps;

    public ResetStepsTargetDialogFragment setCurrentSteps(int currentSteps) {
        this.currentSteps = currentSteps;
        return this;
    }

    public ResetStepsTargetDialogFragment setOnTargetStepsSetListener(OnTargetStepsSetListener listener) {
        this.onTargetStepsSetListener = listener;
        return this;
    }

    /** The dialog's size in dp; 0 wraps the content. */
    public ResetStepsTargetDialogFragment setSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is used as an embedded view; the title feature has
        // to be requested before the window gets its content.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.protecthousekeeper_dialog_reset_steps_target, container, false);
        editTargetSteps = (EditText) view.findViewById(R.id.edit_target_steps);
        if (currentSteps > 0) {
            editTargetSteps.setText(String.valueOf(currentSteps));
            // Puts the cursor after the digits, so editing starts at the end of the number.
            editTargetSteps.setSelection(editTargetSteps.getText().length());
        }
        view.findViewById(R.id.txt_target_steps_cancel).setOnClickListener(this);
        view.findViewById(R.id.txt_target_steps_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Example: setSize(280, 0) gives a width of 280 dp converted to pixels and a wrapped
            // height.
            int width = widthDp > 0 ? UsefullUtill.dp2px(getContext(), widthDp) : ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = heightDp > 0 ? UsefullUtill.dp2px(getContext(), heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_target_steps_ok) {
            int steps = UsefullUtill.stringToInt(editTargetSteps.getText().toString().trim());
            // Any input that parses to 0 or below ends here; returning before dismiss keeps the
            // dialog open for another try.
            if (steps <= 0) {
                XlinkUtils.shortErrTips(getString(R.string.tips_watch_target_steps_invalid));
                return;
            }
            // Without a listener, OK still closes the dialog and the value is discarded.
            if (onTargetStepsSetListener != null) {
                onTargetStepsSetListener.onSet(steps);
            }
        }
        // Reached by cancel and by an OK with a valid number.
        dismiss();
    }
}
