/*
 * Drives SecondPlugActivity under Robolectric for a type-67 sub-device. Each step clicks a view on
 * one of the screen's two pager pages and checks the JSON written under the plug's control key. It
 * then feeds a matching gateway reply and waits for that page's power-state text to change. Pages
 * are fetched by the tag FragmentPagerAdapter gives them, so both pages must be attached when the
 * test reads them. The static plug reference returned by SecondPlugActivity.getPlug() is checked
 * while the screen is open and again after it is destroyed.
 */
package com.calrezo.onoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.devicecommon.TimerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The plug with USB (type 67; a tile's long press opens SecondPlugActivity): the relay page and
 * the USB page each switch their own output, and the gateway's report redraws them.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondPlugActivityTest extends OnOffTestBase {

    @Test
    public void theRelayAndTheUsbPortAreSwitchedAndTheReplyRedrawsThem() throws Exception {
        SubDevice plug = subDevice("00124B0000D1", 6, 67, "Kettle");
        SecondPlugActivity screen = open(SecondPlugActivity.class, plug);
        // getPlug is static, and assertSame proves it holds the very SubDevice passed in, so later
        // checks on plug read the state the screen changes.
        assertSame(plug, SecondPlugActivity.getPlug());
        View relay = page(screen, 0);
        View usb = page(screen, 1);
        assertEquals("Kettle", text(relay, R.id.title_bar_title));
        assertEquals(screen.getString(R.string.onoff_plug_relay), text(relay, R.id.txt_plug_name));
        assertEquals(screen.getString(R.string.onoff_plug_usb), text(usb, R.id.txt_plug_name));
        // A fresh plug is drawn as off on the relay page, so the first click asks for on (RO 1).
        assertEquals(screen.getString(R.string.switch_power_off), text(relay, R.id.txt_plug_power_state));

        click(relay.findViewById(R.id.img_plug_on_off_control));
        assertEquals("{\"RO\":1}", lastWrite(controlKey(plug)).toString());
        // The write alone does not redraw; only the reply carrying the same RO value flips the
        // text, hence await rather than an immediate assert.
        gatewayReplies(controlKey(plug), 1, new JSONObject().put("RO", 1));
        await(() -> screen.getString(R.string.switch_power_on).equals(text(relay, R.id.txt_plug_power_state)));
        // Each output keeps its own state: switching the relay leaves the USB page off.
        assertEquals(screen.getString(R.string.switch_power_off), text(usb, R.id.txt_plug_power_state));

        click(usb.findViewById(R.id.img_plug_on_off_control));
        assertEquals("{\"UO\":1}", lastWrite(controlKey(plug)).toString());
        gatewayReplies(controlKey(plug), 1, new JSONObject().put("UO", 1));
        await(() -> screen.getString(R.string.switch_power_on).equals(text(usb, R.id.txt_plug_power_state)));

        // The relay, now on, is turned off.
        click(relay.findViewById(R.id.img_plug_on_off_control));
        // The click toggles from the state the last reply set; the relay is on after the first
        // reply, so this click sends RO 0.
        assertEquals("{\"RO\":0}", lastWrite(controlKey(plug)).toString());
        gatewayReplies(controlKey(plug), 1, new JSONObject().put("RO", 0));
        await(() -> screen.getString(R.string.switch_power_off).equals(text(relay, R.id.txt_plug_power_state)));
        // Turning the relay off leaves the USB state stored on the plug by the earlier UO reply at
        // 1.
        assertEquals(1, plug.getUsbOnoff());
    }

    @Test
    public void eachPageOpensTheTimerOfItsOwnOutput() {
        SubDevice plug = subDevice("00124B0000D2", 7, 67, "Heater");
        SecondPlugActivity screen = open(SecondPlugActivity.class, plug);

        click(page(screen, 1).findViewById(R.id.txt_plug_timing));
        Intent timer = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals("second_way", timer.getStringExtra("zigbee_onoff_switch_way"));

        click(page(screen, 0).findViewById(R.id.txt_plug_timing));
        assertEquals("first_way", shadowOf(screen).getNextStartedActivity().getStringExtra("zigbee_onoff_switch_way"));

        click(page(screen, 0).findViewById(R.id.title_bar_return));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anOfflinePlugSendsNothingAndAClosedScreenLeavesNoPlug() throws Exception {
        SubDevice plug = subDevice("00124B0000D3", 8, 67, "Fan");
        plug.setOnlineStatus(false);
        ActivityController<SecondPlugActivity> controller =
                Robolectric.buildActivity(SecondPlugActivity.class, deviceIntent(plug)).setup();
        // Snapshot of the command count, so any write caused by the click would show as growth.
        int sent = commands.size();
        click(page(controller.get(), 0).findViewById(R.id.img_plug_on_off_control));
        assertEquals(sent, commands.size());

        // Stepping the controller through pause, stop and destroy in that order closes the screen,
        // after which the static plug reference must be null so a later screen cannot see the old
        // device.
        controller.pause().stop().destroy();
        assertNull(SecondPlugActivity.getPlug());
    }

    /**
     * The page must already be attached, because a missing fragment makes the tag lookup return
     * null before getView is called.
     */
    private static View page(SecondPlugActivity screen, int position) {
        return screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
