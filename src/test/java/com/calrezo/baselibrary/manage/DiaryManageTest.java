package com.calrezo.baselibrary.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * DiaryManage over the DataDevice rows that the service stores from the devices' reports to the
 * cloud: a device's diary, the unread count and marking read, the pages before and after a
 * record's time, and how long records are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryManageTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String USER = "" + GatewayPlayer.USER_ID;

    private final DiaryManage diary = DiaryManage.getInstance();
    private GatewayPlayer gateway;

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void aDevicesDiaryComesNewestFirstAndReadingClearsTheUnreadCount() throws Exception {
        gateway = GatewayPlayer.device(770).signedInWithService();
        String m1 = gateway.reports("gcm notification", new JSONObject(), at("2024-03-01 10:00:00"));
        String m2 = gateway.reports("deviceoffline", new JSONObject(), at("2024-03-02 10:00:00"));
        String m3 = report(device(12, 770), "gcm notification", at("2024-03-03 10:00:00"));
        gateway.awaitStored();
        Await.until(() -> DataSupport.where("messageID = ?", m3).count(DataDevice.class) == 1);

        Found found = new Found();
        diary.getDeviceDiary(USER, "" + GatewayPlayer.CLOUD_ID, 10, 0, found);
        List<DataDevice> rows = found.await();
        assertEquals(Arrays.asList(m2, m1), messageIds(rows));

        List<XlinkDevice> devices = Collections.singletonList(gateway.device);
        assertEquals(2, diary.getMessageNotReadCount(USER, devices));
        diary.setDataDeviceRead(rows);
        drainQueue();
        assertEquals(0, diary.getMessageNotReadCount(USER, devices));
        assertEquals(1, DataSupport.where("isRead = 0 and messageID = ?", m3).count(DataDevice.class));
    }

    @Test
    public void pagesGoBeforeOrAfterTheGivenCreateDate() throws Exception {
        gateway = GatewayPlayer.device(770).signedInWithService();
        List<String> ids = new ArrayList<>();
        for (int day = 1; day <= 4; day++) {
            ids.add(gateway.reports("gcm notification", new JSONObject(), at("2024-03-0" + day + " 10:00:00")));
        }
        gateway.awaitStored();
        Found older = new Found();
        diary.getDeviceAlarmDiary(USER, "" + GatewayPlayer.CLOUD_ID, 10, 0, createDate(ids.get(2)), older);
        assertEquals(Arrays.asList(ids.get(1), ids.get(0)), messageIds(older.await()));

        Found newer = new Found();
        diary.getDeviceAlarmDiary(USER, "" + GatewayPlayer.CLOUD_ID, createDate(ids.get(1)), 10, 0, newer);
        assertEquals(Arrays.asList(ids.get(3), ids.get(2)), messageIds(newer.await()));
    }

    @Test
    public void oldRecordsAreDeletedAfterTheirKeepingTime() throws Exception {
        gateway = GatewayPlayer.device(1043).signedInWithService();
        XlinkDevice other = device(12, 1000);
        XlinkDevice plug = device(13, 1042);
        long now = System.currentTimeMillis();
        List<String> kept = new ArrayList<>();
        List<String> gone = new ArrayList<>();
        // Notices of the air box (1043) are kept 8 days, others longer.
        kept.add(notice(gateway.device, 0, now - 7 * DAY));
        gone.add(notice(gateway.device, 0, now - 9 * DAY));
        kept.add(notice(other, 0, now - 9 * DAY));
        // Alarms are kept 180 days, the metering plug's records 366 days, MT 9 records always.
        kept.add(report(other, "gcm notification", now - 170 * DAY));
        gone.add(report(other, "gcm notification", now - 190 * DAY));
        kept.add(notice(plug, 0, now - 190 * DAY));
        gone.add(notice(plug, 0, now - 370 * DAY));
        kept.add(notice(other, 9, now - 400 * DAY));
        Await.until(() -> DataSupport.where("userid = ?", USER).count(DataDevice.class) == 8);
        // The service stops, and the worker ends what its last answer queued, so that no poll
        // fetches the deleted messages again.
        gateway.stop();
        drainQueue();
        assertEquals(1, diary.deleteDataUseless());
        assertEquals(2, diary.deleteDataUselessRecodes());

        for (String id : gone) {
            assertEquals(0, DataSupport.where("messageID = ?", id).count(DataDevice.class));
        }
        for (String id : kept) {
            assertEquals(1, DataSupport.where("messageID = ?", id).count(DataDevice.class));
        }
    }

    /** A device of the user with this cloud id and type, beside the gateway. */
    private static XlinkDevice device(int deviceId, int type) {
        XlinkDevice device = new XlinkDevice();
        device.setDeviceMac("ACCF230000" + deviceId);
        device.setDeviceId(deviceId);
        device.setDeviceType(type);
        DeviceManage.getInstance().addDevice(device);
        return device;
    }

    /** A message of the device that the cloud keeps as the device reports at time; its id. */
    private static String report(XlinkDevice device, String alertName, long time) throws Exception {
        return XlinkCloudRoutes.report(CloudServer.start(), device.getDeviceId(), alertName, new JSONObject(), time).getString("id");
    }

    /** A notice (message_notice) of type MT that the device reports at time; its id. */
    private static String notice(XlinkDevice device, int mt, long time) throws Exception {
        return XlinkCloudRoutes.report(CloudServer.start(), device.getDeviceId(), "message_notice",
                new JSONObject().put("MT", mt), time).getString("id");
    }

    private static long at(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
    }

    /** The createDate of the stored message, which the diaries page by. */
    private static String createDate(String messageId) {
        return DataSupport.where("messageID = ?", messageId).find(DataDevice.class).get(0).getCreateDate();
    }

    private static List<String> messageIds(List<DataDevice> rows) {
        List<String> ids = new ArrayList<>();
        for (DataDevice row : rows) {
            ids.add(row.getMessageID());
        }
        return ids;
    }

    /** Waits until the tasks queued on the shared worker so far have run. */
    private static void drainQueue() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Keeps the rows a query delivered on the worker thread. */
    private static class Found implements FindMultiCallback {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile List<DataDevice> rows;

        @Override
        @SuppressWarnings("unchecked")
        public <T> void onFinish(List<T> t) {
            rows = (List<DataDevice>) t;
            done.countDown();
        }

        List<DataDevice> await() throws InterruptedException {
            assertTrue("no rows within 10 s", done.await(10, TimeUnit.SECONDS));
            return rows;
        }
    }
}
