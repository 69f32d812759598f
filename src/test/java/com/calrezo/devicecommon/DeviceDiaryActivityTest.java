/*
 * Drives the diary of a sub-device end to end. A GatewayPlayer signed in with the service reports
 * alarm and state records at set times. The test then opens MoreMenuActivity for the sub-device,
 * taps the diary row and opens the DeviceDiaryActivity intent that tap started. Finally it reads
 * both tab lists, polling each with Await because its rows arrive later. The helpers turn each
 * record into a gateway report and find the tab fragments' lists.
 */
package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.devicecommon.fragment.AlarmDiaryFragment;
import com.calrezo.devicecommon.fragment.OrdinaryDiaryFragment;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * The diary of a sub-device, opened from its settings: the alarm tab shows the sub-device's alarm
 * records and the operation tab its state records, each newest first, as the gateway reported
 * them to the cloud and the service stored them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDiaryActivityTest {

    /**
     * Created per test and stopped in tearDown, so no player outlives its test.
     */
    private GatewayPlayer gateway;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayPlayer.device(770).signedInWithService();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void theAlarmAndOperationDiariesShowTheSubDevicesRecordsNewestFirst() throws Exception {
        SubDevice sensor = gateway.subDevice("Z-TH", 3, 21);
        alarm("Z-TH", "tempup_21", "2024-03-01 08:00:00");
        alarm("Z-TH", "HUM_ALARM_21", "2024-03-01 09:00:00");
        alarm("Z-TH", "TEMP_ALARM_21", "2024-03-02 07:00:00");
        alarm("Z-TH", "SubDevOffline_21", "2024-03-02 08:00:00");
        // An alarm of another sub-device, newer than all the rest; it must not appear, so the list
        // is expected to hold only Z-TH's records.
        alarm("Z-OTHER", "TEMP_ALARM_21", "2024-03-03 07:00:00");
        // State records: offline first and online later, so newest first gives online, then
        // offline.
        state("Z-TH", 0, "2024-03-01 10:00:00");
        state("Z-TH", 1, "2024-03-02 11:00:00");
        gateway.awaitStored();

        MoreMenuActivity more = open(MoreMenuActivity.class, gateway.screenIntent(sensor));
        tapRow((RecyclerView) more.findViewById(R.id.recycler_device), R.id.tv_Left, more.getString(R.string.devicecommon_device_diary));
        Intent opened = AddDeviceSteps.started(more, DeviceDiaryActivity.class);
        assertEquals(DeviceDiaryActivity.class.getName(), opened.getComponent().getClassName());
        DeviceDiaryActivity diary = open(DeviceDiaryActivity.class, opened);
        // The screen exposes its target through static getters: the sub-device flag, the zigbee
        // MAC, and the gateway's cloud id as the diary's device id.
        assertTrue(DeviceDiaryActivity.isSub());
        assertEquals("Z-TH", DeviceDiaryActivity.getZigbeeMac());
        assertEquals(GatewayPlayer.CLOUD_ID, DeviceDiaryActivity.getDiaryDeviceId());

        final RecyclerView alarms = list(diary, AlarmDiaryFragment.class);
        // The four Z-TH alarms newest first: the offline key is the latest, then TEMP_ALARM,
        // HUM_ALARM and tempup, each shown by its label.
        Await.until(() -> rowTexts(alarms, R.id.tv_date_ss).size() == 4);
        assertEquals(Arrays.asList("Offline", "Temperature alarm", "Humidity alarm", "Temperature too high"),
                rowTexts(alarms, R.id.tv_date_ss));
        // The date column shows the day part of each record's time, in the same order.
        assertEquals(Arrays.asList("2024-03-02", "2024-03-02", "2024-03-01", "2024-03-01"), rowTexts(alarms, R.id.tv_date_ym));

        // The radio button switches tabs; idling the looper commits the fragment change before
        // visibility is checked.
        diary.findViewById(R.id.rdo_ordinary_diary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(diary, OrdinaryDiaryFragment.class).isVisible());
        final RecyclerView states = list(diary, OrdinaryDiaryFragment.class);
        Await.until(() -> rowTexts(states, R.id.tv_date_ss).size() == 2);
        assertEquals(Arrays.asList(diary.getString(R.string.online), diary.getString(R.string.offline)),
                rowTexts(states, R.id.tv_date_ss));
    }

    /**
     * Returns the first attached fragment of the type, or fails the test with the type's simple
     * name when none is attached.
     */
    private static <F extends Fragment> F fragment(DeviceDiaryActivity diary, Class<F> type) {
        for (Fragment fragment : diary.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(DeviceDiaryActivity diary, Class<? extends Fragment> type) {
        // The fragment's refresh wrapper holds the RecyclerView whose rows are read.
        FamiliarRefreshRecyclerView refresh = (FamiliarRefreshRecyclerView) fragment(diary, type).getView().findViewById(R.id.recycler_diary);
        return refresh.getFamiliarRecyclerView();
    }

    /** An alarm ("gcm notification") that the gateway reports for its sub-device. */
    private void alarm(String subMac, String bodyLocKey, String time) throws Exception {
        // Only the sub-device MAC and body_loc_key vary between the reported alarms.
        gateway.reports("gcm notification", new JSONObject().put("subMac", subMac).put("notification",
                new JSONObject().put("title", "Bedroom climate").put("body_loc_key", bodyLocKey)), millis(time));
    }

    /** A state record ("message_notice") of the sub-device going online (1) or offline (0). */
    private void state(String subMac, int online, String time) throws Exception {
        gateway.reports("message_notice", new JSONObject().put("MT", 0).put("subMac", subMac)
                .put("SS", new JSONObject().put("OL", online)), millis(time));
    }

    private static long millis(String time) throws Exception {
        // Parsed in the JVM's default time zone; a string not in this pattern throws
        // ParseException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
    }
}
