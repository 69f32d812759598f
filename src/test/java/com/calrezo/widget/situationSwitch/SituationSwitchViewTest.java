/*
 * Checks how SituationSwitchView turns a touch into a hit on its centre disc or on one of four
 * sectors. setUp places a 200 by 200 view, records each centre or sector callback by name in
 * clicks, and draws once so the view has its geometry. Each test then sends touches and compares
 * the recorded names.
 */
package com.calrezo.widget.situationSwitch;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.drag;
import static com.calrezo.widget.TouchHelper.place;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SituationSwitchViewTest {

    /**
     * Filled by the listener in setUp, in callback order. JUnit makes a new instance for each
     * test, so every test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<String>();
    private SituationSwitchView view;

    @Before
    public void setUp() {
        Activity activity = activity();
        view = place(activity, new SituationSwitchView(activity), 200, 200);
        view.setOnClickListener(new SituationSwitchView.OnClickListener() {
            @Override
            public void onClickCenter(View v) {
                clicks.add("center");
            }

            @Override
            public void onClickLeft(View v) {
                clicks.add("left");
            }

            @Override
            public void onClickTop(View v) {
                clicks.add("top");
            }

            @Override
            public void onClickRight(View v) {
                clicks.add("right");
            }

            @Override
            public void onClickBottom(View v) {
                clicks.add("bottom");
            }

            // The plain click is not recorded, so only centre and sector callbacks count.
            @Override
            public void onClick(View v) {
            }
        });
        // The view takes its centre and radius (100, 100, 100) when it draws.
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tapsHitTheCentreAndTheSectorUnderTheFinger() {
        // The first tap is at the centre, distance 0. Each later tap lies 80 away straight up,
        // left, right or down, well past the ring at 55, so each lands in one sector.
        drag(view, 100, 100);
        drag(view, 100, 20);
        drag(view, 20, 100);
        drag(view, 180, 100);
        drag(view, 100, 180);
        assertEquals(5, clicks.size());
        assertEquals("[center, top, left, right, bottom]", clicks.toString());
    }

    @Test
    public void gapsRingsAndMovesIntoAnotherAreaClickNothing() {
        // 45 degrees lies in the gap between the right and bottom sectors.
        drag(view, 149.5f, 149.5f);
        // Between the centre disc (44) and the ring (55).
        drag(view, 150, 100);
        // Runs from (100, 20) in the top sector to the centre, so it starts and ends in different
        // areas.
        drag(view, 100, 20, 100, 100);
        assertEquals(0, clicks.size());
    }
}
