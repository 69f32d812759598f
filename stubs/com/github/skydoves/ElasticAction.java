// Stand-in for ElasticAction (not served by any registry): a press "squash" animation.
package com.github.skydoves;

import android.view.View;

/** Shrinks a view to the given scale and springs it back, over duration milliseconds in total. */
public class ElasticAction {

    public static void doAction(final View view, final int duration, float scaleX, float scaleY) {
        view.animate().cancel();
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(duration / 2);
            }
        });
    }
}
