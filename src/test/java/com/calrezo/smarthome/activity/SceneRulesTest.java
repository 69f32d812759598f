package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.open;
import static com.calrezo.smarthome.activity.SceneSteps.tap;
import static com.calrezo.smarthome.activity.SceneSteps.withoutUnset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.smarthome.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the automation action screen of a multi-way switch (LinkOnOffExecActivity) rests on:
 * the action's delay, in seconds, reads as hours, minutes and seconds, and a relay state that an
 * automation of the gateway (or the one being edited) already uses as its trigger cannot be
 * chosen as an action.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    private GatewayPlayer gateway;
    private SubDevice hallSwitch;

    @Before
    public void setUp() {
        gateway = GatewayPlayer.gatewayWithService();
        hallSwitch = gateway.subDevice("Z-SW3", 5, 4);
        hallSwitch.setDeviceName("Hall&^$Porch&^$Yard");
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void aDelayOf3725SecondsReadsOneHourTwoMinutesFiveSeconds() throws Exception {
        Intent intent = gateway.screenIntent(hallSwitch);
        intent.putExtra("execBean", "{\"TY\":0,\"DI\":5,\"SE\":{\"OF1\":1},\"DL\":3725}");
        LinkOnOffExecActivity screen = open(LinkOnOffExecActivity.class, intent);

        TextView delay = (TextView) screen.findViewById(R.id.txt_link_exec_time_delay);
        String time = "1 " + screen.getString(R.string.hour) + "2 " + screen.getString(R.string.picker_minite)
                + " 5 " + screen.getString(R.string.second);
        assertEquals(String.format(screen.getString(R.string.scene_mana_time_delay_action), time),
                delay.getText().toString().split("\t")[0]);
        assertTrue(((CheckBox) screen.findViewById(R.id.cbx_first_switch_on)).isChecked());

        // The delay stays with the action.
        tap(screen.findViewById(R.id.title_tv_Right));
        assertEquals("{\"TY\":0,\"DI\":5,\"SE\":{\"OF1\":1},\"DL\":3725}",
                withoutUnset(shadowOf(screen).getResultIntent().getStringExtra("execBean")).toString());
    }

    @Test
    public void relayStatesUsedAsTriggersCannotBeActions() throws Exception {
        // A stored automation starts when the second relay turns on.
        gateway.sends(new JSONObject().put("CID", 30022).put("RC", 1).put("PL", new JSONObject().put("2.1.1.3.0",
                new JSONObject("{\"LD\":2,\"EB\":1,\"ConList\":{\"TY\":0,\"DI\":5,\"SS\":{\"OF2\":1}},"
                        + "\"ExecList\":[{\"TY\":1,\"DI\":0,\"SE\":{\"AT\":1},\"DL\":0}]}"))));
        Await.until(() -> LinkManage.getInstance().getLink(2, gateway.mac) != null);
        // The automation being edited starts when the third relay turns off.
        Intent intent = gateway.screenIntent(hallSwitch);
        intent.putExtra("link", "{\"PL\":{\"2.1.1.3.0\":{\"EB\":1,\"ConList\":{\"TY\":0,\"DI\":5,\"SS\":{\"OF3\":0}}}}}");
        LinkOnOffExecActivity screen = open(LinkOnOffExecActivity.class, intent);

        assertTrue(screen.findViewById(R.id.cbx_first_switch_on).isEnabled());
        assertTrue(screen.findViewById(R.id.cbx_first_switch_off).isEnabled());
        assertFalse(screen.findViewById(R.id.cbx_second_switch_on).isEnabled());
        assertTrue(screen.findViewById(R.id.cbx_second_switch_off).isEnabled());
        assertTrue(screen.findViewById(R.id.cbx_third_switch_on).isEnabled());
        assertFalse(screen.findViewById(R.id.cbx_third_switch_off).isEnabled());
    }
}
