package com.calrezo.gas.widget;

/**
 * Told by BlurBehind.execute when the blurred snapshot of the screen is ready, so the next screen
 * can be opened over it.
 */
public interface OnBlurCompleteListener {

    void onBlurComplete();
}
