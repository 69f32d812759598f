/*
 * Checks the sensor's alarm threshold screen against a GatewayPlayer. Opening the screen reads one
 * OID, a scripted reply fills the fields, and saving writes all the threshold values back under
 * the same OID. The write's SN is then echoed in a scripted reply, and the test waits for the
 * success toast. A second test only checks that the generic device-settings menu routes its
 * alarm-condition row to the same screen.
 */
package com.calrezo.temphum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.devicecommon.MoreMenuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The sensor's alarm thresholds, reached from its "more" menu: read from the sensor's control
 * values when the screen opens, written back by the save button, and the sensor's answer to the
 * write reported to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class TempHumAlarmSettingActivityTest {

    /**
     * Recreated for each test and stopped in tearDown.
     */
    private GatewayPlayer gateway;

    @Before
    public void setUp() {
        gateway = GatewayPlayer.device(770);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void theThresholdsAreReadChangedAndWritten() throws Exception {
        // The sensor's intent from the gateway carries this sub-device to each screen.
        SubDevice sensor = gateway.subDevice("00158D0000D9", 6, 21);
        TempHumMoreMenuActivity menu = Robolectric.buildActivity(TempHumMoreMenuActivity.class, gateway.screenIntent(sensor)).setup().get();
        menu.findViewById(R.id.txt_temp_hum_alarm_setting).performClick();
        // The screen is built from the exact intent the menu click started, so it gets the menu's
        // extras.
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(TempHumAlarmSettingActivity.class.getName(), open.getComponent().getClassName());

        final Activity screen = Robolectric.buildActivity(TempHumAlarmSettingActivity.class, open).setup().get();
        // Thresholds are both read and written under this OID.
        String oid = "2.1.1.0.1.5.6.32";
        // The screen issues the read on its own while it is being set up.
        assertTrue(gateway.wasRead(oid));
        // The SE values become the fields: t_ckup 35 goes into the temperature upper field and
        // h_cklow 20 into the humidity lower field.
        gateway.sends(GatewayPlayer.reply(20, 30022, oid, new JSONObject().put("SE", new JSONObject()
                .put("t_ckup", 35).put("t_cklow", 5).put("t_ckvalid", 1)
                .put("h_ckup", 80).put("h_cklow", 20).put("h_ckvalid", 0))));
        final EditText tempUp = (EditText) screen.findViewById(R.id.edit_temp_up);
        // The reply is handled asynchronously, so the filled field is awaited.
        Await.until(() -> "35".equals(tempUp.getText().toString()));
        assertEquals("20", ((EditText) screen.findViewById(R.id.edit_hum_low)).getText().toString());

        // The humidity alarm is turned on with a new upper bound, and saved.
        tempUp.setText("38");
        // h_ckvalid was read as 0, so this toggle turns the humidity alarm on, which is written as
        // 1.
        screen.findViewById(R.id.toggle_hum_alarm).performClick();
        screen.findViewById(R.id.title_tv_Right).performClick();
        // lastWrite gives the payload of the latest write to this OID.
        JSONObject written = gateway.lastWrite(oid);
        assertEquals(38, written.getInt("t_ckup"));
        // Fields the user did not change are written back with the values that were read.
        assertEquals(5, written.getInt("t_cklow"));
        assertEquals(1, written.getInt("t_ckvalid"));
        assertEquals(80, written.getInt("h_ckup"));
        assertEquals(1, written.getInt("h_ckvalid"));

        // The reply echoes the SN of the last write, with command 30012 and the written values.
        int sn = gateway.writes().get(gateway.writes().size() - 1).getInt("SN");
        gateway.sends(GatewayPlayer.reply(sn, 30012, oid, written));
        final String succeeded = screen.getString(R.string.base_set_succeeded);
        // The success toast is awaited because the reply is handled asynchronously.
        Await.until(() -> succeeded.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The sensor's device settings have an alarm condition row that opens the same thresholds. */
    @Test
    public void theDeviceSettingsAlarmConditionRowOpensTheThresholds() {
        SubDevice sensor = gateway.subDevice("00158D0000D9", 6, 21);
        TempHumMoreMenuActivity menu = Robolectric.buildActivity(TempHumMoreMenuActivity.class, gateway.screenIntent(sensor)).setup().get();
        menu.findViewById(R.id.txt_temp_hum_device_setting).performClick();
        // The generic more-menu screen is built from the intent that the device-setting tap
        // started.
        MoreMenuActivity more = Robolectric.buildActivity(MoreMenuActivity.class, AddDeviceSteps.started(menu, MoreMenuActivity.class)).setup().get();
        // The row is found by its localized label.
        AddDeviceSteps.tapRow((RecyclerView) more.findViewById(R.id.recycler_device), R.id.tv_Left, more.getString(R.string.alarm_condition_setting));
        // The last step looks for the threshold screen among the activities the more-menu started.
        AddDeviceSteps.started(more, TempHumAlarmSettingActivity.class);
    }
}
