package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static com.calrezo.devicecommon.DeviceScreens.extras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.devicecommon.fragment.AlarmDiaryFragment;
import com.calrezo.devicecommon.fragment.OrdinaryDiaryFragment;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * The diary of a sub-device, opened from its settings: the alarm tab shows the sub-device's alarm
 * records and the operation tab its state records, each newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDiaryActivityTest {

    @Before
    public void setUp() {
        DeviceScreens.reset();
        DataSupport.deleteAll(DataDevice.class);
    }

    @Test
    public void theAlarmAndOperationDiariesShowTheSubDevicesRecordsNewestFirst() throws Exception {
        String mac = DeviceScreens.newMac();
        DeviceScreens.device(mac, 770, 11);
        DeviceScreens.subDevice(mac, "Z-TH", 21, 3, "Bedroom climate");
        alarm("a1", "Z-TH", "tempup_21", "2024-03-01 08:00:00");
        alarm("a2", "Z-TH", "HUM_ALARM_21", "2024-03-01 09:00:00");
        alarm("a3", "Z-TH", "TEMP_ALARM_21", "2024-03-02 07:00:00");
        alarm("a4", "Z-OTHER", "TEMP_ALARM_21", "2024-03-03 07:00:00");
        state("o1", "Z-TH", 0, "2024-03-01 10:00:00");
        state("o2", "Z-TH", 1, "2024-03-02 11:00:00");

        MoreMenuActivity more = open(MoreMenuActivity.class, extras(mac, "Z-TH"));
        tapRow((RecyclerView) more.findViewById(R.id.recycler_device), R.id.tv_Left, more.getString(R.string.devicecommon_device_diary));
        Intent opened = AddDeviceSteps.started(more, DeviceDiaryActivity.class);
        assertEquals(DeviceDiaryActivity.class.getName(), opened.getComponent().getClassName());
        DeviceDiaryActivity diary = open(DeviceDiaryActivity.class, opened);
        assertTrue(DeviceDiaryActivity.isSub());
        assertEquals("Z-TH", DeviceDiaryActivity.getZigbeeMac());
        assertEquals(11, DeviceDiaryActivity.getDiaryDeviceId());

        final RecyclerView alarms = list(diary, AlarmDiaryFragment.class);
        Await.until(() -> rowTexts(alarms, R.id.tv_date_ss).size() == 3);
        assertEquals(Arrays.asList("Temperature alarm", "Humidity alarm", "Temperature too high"),
                rowTexts(alarms, R.id.tv_date_ss));
        assertEquals(Arrays.asList("2024-3-2", "2024-3-1", "2024-3-1"), rowTexts(alarms, R.id.tv_date_ym));

        diary.findViewById(R.id.rdo_ordinary_diary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(diary, OrdinaryDiaryFragment.class).isVisible());
        final RecyclerView states = list(diary, OrdinaryDiaryFragment.class);
        Await.until(() -> rowTexts(states, R.id.tv_date_ss).size() == 2);
        assertEquals(Arrays.asList(diary.getString(R.string.online), diary.getString(R.string.offline)),
                rowTexts(states, R.id.tv_date_ss));
    }

    private static <F extends Fragment> F fragment(DeviceDiaryActivity diary, Class<F> type) {
        for (Fragment fragment : diary.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(DeviceDiaryActivity diary, Class<? extends Fragment> type) {
        FamiliarRefreshRecyclerView refresh = (FamiliarRefreshRecyclerView) fragment(diary, type).getView().findViewById(R.id.recycler_diary);
        return refresh.getFamiliarRecyclerView();
    }

    /** An alarm record ("gcm notification") of the gateway 11's sub-device. */
    private static void alarm(String id, String subMac, String bodyLocKey, String time) throws Exception {
        DataDevice row = row(id, subMac, time);
        row.setAlertName("gcm notification");
        row.setBodyLocKey(bodyLocKey);
        assertTrue(row.save());
    }

    /** A state record ("message_notice") of the sub-device going online (1) or offline (0). */
    private static void state(String id, String subMac, int online, String time) throws Exception {
        DataDevice row = row(id, subMac, time);
        row.setAlertName("message_notice");
        row.setMT(0);
        row.setOL(online);
        assertTrue(row.save());
    }

    private static DataDevice row(String id, String subMac, String time) throws Exception {
        DataDevice row = new DataDevice();
        row.setMessageID(id);
        row.setUserId(String.valueOf(DeviceScreens.USER_ID));
        row.setDeviceId("11");
        row.setSubMac(subMac);
        row.setCreateDate(time);
        row.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
        String[] parts = time.split("[- :]");
        row.setYear(parts[0]);
        row.setMonth(String.valueOf(Integer.parseInt(parts[1])));
        row.setDay(String.valueOf(Integer.parseInt(parts[2])));
        row.setHH(parts[3]);
        row.setMm(parts[4]);
        row.setSs(parts[5]);
        return row;
    }
}
