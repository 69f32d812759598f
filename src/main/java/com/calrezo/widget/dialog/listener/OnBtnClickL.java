package com.calrezo.widget.dialog.listener;

/**
 * Action of one button of a {@link com.calrezo.widget.dialog.widget.NormalDialog} or
 * {@link com.calrezo.widget.dialog.widget.MaterialDialog}.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
