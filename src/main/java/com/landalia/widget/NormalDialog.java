package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrezo.ipc.R;

/**
 * A waiting dialog: showLoadingDialog shows it, and when it is still showing after the time set
 * with setTimeOut it closes and tells its time-out listener.
 */
public class NormalDialog extends Dialog {

    /** Told that the dialog timed out. */
    public interface OnNormalDialogTimeOutListner {

        void onTimeOut();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnNormalDialogTimeOutListner timeOutListner;

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
                if (timeOutListner != null) {
                    timeOutListner.onTimeOut();
                }
            }
        }
    };

    public NormalDialog(Context context) {
        super(context, R.style.CustomnewInputDialog);
        setCancelable(false);
    }

    public void showLoadingDialog() {
        setContentView(R.layout.landalia_dialog_loading);
        show();
    }

    /** Closes the dialog after ms milliseconds unless it was closed before. */
    public void setTimeOut(int ms) {
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, ms);
    }

    public void setOnNormalDialogTimeOutListner(OnNormalDialogTimeOutListner listner) {
        this.timeOutListner = listner;
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeOut);
        super.dismiss();
    }
}
