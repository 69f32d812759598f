// Stand-in for Android-PickerView 3.x (not served by any registry): the callback that sets up a
// picker's custom top layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the inflated custom layout of a picker so the caller can wire its buttons. */
public interface CustomListener {

    void customLayout(View v);
}
