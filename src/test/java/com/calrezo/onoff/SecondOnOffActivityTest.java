/*
 * Checks the multi-way switch screen: the page and tab count per type, a command per way, and the
 * redraw after each reply. Switching the shown way by tab or by swipe changes which OF field a tap
 * writes. The gateway's reply updates only the way it names. Pages are reached through the
 * fragments the pager has created, and the switch's power text is read from each page.
 */
package com.calrezo.onoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrezo.baselibrary.mode.SubDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 1/2/3-way switch (types 2, 3, 4; a tile's long press opens SecondOnOffActivity): each way
 * is switched by its own command, and the gateway's report of a way redraws that way's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondOnOffActivityTest extends OnOffTestBase {

    @Test
    public void eachWayIsSwitchedByItsOwnCommandAndTheReplyRedrawsIt() throws Exception {
        // Type 4 is the three-way switch. The name holds the three way names joined by &^$, and
        // the title shows them joined by |.
        SubDevice hall = subDevice("00124B0000A1", 4, 4, "Hall&^$Porch&^$Stairs");
        SecondOnOffActivity screen = open(SecondOnOffActivity.class, hall);
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("Hall|Porch|Stairs", ((TextView) screen.findViewById(R.id.title_bar_title)).getText().toString());
        // The screen first reads the switch's state.
        assertEquals(controlKey(hall), lastCommand().getJSONObject("PL").getJSONArray("OID").getString(0));

        // The second way: its tab, then its page's switch.
        screen.findViewById(R.id.rdo_second_way_switch_control).performClick();
        // idle lets the pager move to the tapped tab's page before its position is read.
        idle();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        // Way 2 starts off, so the first tap writes OF2 as 1.
        click(page(screen, 1).findViewById(R.id.img_switch_on_off_control));
        assertEquals("{\"OF2\":1}", lastWrite(controlKey(hall)).toString());

        // The reply carries only OF2, so only page 1 changes: page 0 keeps its off text, and the
        // device records onoff2 as 1.
        gatewayReplies(controlKey(hall), 1, new JSONObject().put("OF2", 1));
        await(() -> screen.getString(R.string.switch_power_on).equals(powerText(screen, 1)));
        assertEquals(1, hall.getOnoff2());
        assertEquals(screen.getString(R.string.switch_power_off), powerText(screen, 0));

        // The third way, switched from its page after a swipe.
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2);
        // After the swipe, idle lets the tab follow the page, so the third tab ends up checked.
        idle();
        assertTrue(((RadioButton) screen.findViewById(R.id.rdo_third_way_switch_control)).isChecked());
        click(page(screen, 2).findViewById(R.id.img_switch_on_off_control));
        assertEquals("{\"OF3\":1}", lastWrite(controlKey(hall)).toString());
        gatewayReplies(controlKey(hall), 1, new JSONObject().put("OF3", 1));
        await(() -> screen.getString(R.string.switch_power_on).equals(powerText(screen, 2)));

        // The second way again, now on: the command turns it off.
        screen.findViewById(R.id.rdo_second_way_switch_control).performClick();
        idle();
        // The device now holds OF2 at 1, so the same tap writes 0.
        click(page(screen, 1).findViewById(R.id.img_switch_on_off_control));
        assertEquals("{\"OF2\":0}", lastWrite(controlKey(hall)).toString());
        gatewayReplies(controlKey(hall), 1, new JSONObject().put("OF2", 0));
        await(() -> screen.getString(R.string.switch_power_off).equals(powerText(screen, 1)));
    }

    @Test
    public void theNumberOfPagesAndTabsFollowsTheType() {
        // Type 2 gives one page and leaves the third-way control group invisible.
        SecondOnOffActivity one = open(SecondOnOffActivity.class, subDevice("00124B0000B1", 1, 2, "Lamp"));
        assertEquals(1, ((ViewPager) one.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, one.findViewById(R.id.three_way_switch_control).getVisibility());

        SecondOnOffActivity two = open(SecondOnOffActivity.class, subDevice("00124B0000B2", 2, 3, "Desk"));
        assertEquals(2, ((ViewPager) two.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Type 3 gives two pages and removes the third tab from the layout, GONE rather than
        // INVISIBLE.
        assertEquals(View.GONE, two.findViewById(R.id.rdo_third_way_switch_control).getVisibility());
        // A name without way names gives the fixed tab labels.
        assertEquals("1st", ((TextView) two.findViewById(R.id.rdo_first_way_switch_control)).getText().toString());
    }

    @Test
    public void anOfflineSwitchSendsNothing() throws Exception {
        // The switch goes offline before the screen opens.
        SubDevice lamp = subDevice("00124B0000C1", 3, 2, "Lamp");
        lamp.setOnlineStatus(false);
        SecondOnOffActivity screen = open(SecondOnOffActivity.class, lamp);
        // The tap below must add nothing to the count taken here.
        int sent = commands.size();
        click(page(screen, 0).findViewById(R.id.img_switch_on_off_control));
        assertEquals(sent, commands.size());
    }

    /** The view of the pager's page at position. */
    private static View page(SecondOnOffActivity screen, int position) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so a
        // page's fragment is found by that tag.
        Fragment fragment = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return fragment.getView();
    }

    /**
     * Reads the power state label shown on the page at that position.
     */
    private static String powerText(SecondOnOffActivity screen, int position) {
        return ((TextView) page(screen, position).findViewById(R.id.txt_switch_power_state)).getText().toString();
    }
}
