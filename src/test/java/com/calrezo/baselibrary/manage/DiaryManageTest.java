package com.calrezo.baselibrary.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.smarthome.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * DiaryManage over the DataDevice rows: a device's diary, the unread count and marking read, the
 * pages before and after a record's time, and how long records are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryManageTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final DiaryManage diary = DiaryManage.getInstance();

    @Before
    public void setUp() {
        UserInfo user = new UserInfo();
        user.setId(1001);
        MyApplication.getMyApplication().setUserInfo(user);
    }

    @Test
    public void aDevicesDiaryComesNewestFirstAndReadingClearsTheUnreadCount() throws Exception {
        row("m1", "1001", "11", "gcm notification", "2024-03-01 10:00:00").save();
        row("m2", "1001", "11", "deviceoffline", "2024-03-02 10:00:00").save();
        row("m2", "1001", "11", "deviceoffline", "2024-03-02 10:00:00").save();
        row("m3", "1001", "12", "gcm notification", "2024-03-03 10:00:00").save();
        row("m4", "2002", "11", "gcm notification", "2024-03-04 10:00:00").save();

        Found found = new Found();
        diary.getDeviceDiary("1001", "11", 10, 0, found);
        List<DataDevice> rows = found.await();
        assertEquals(Arrays.asList("m2", "m1"), messageIds(rows));

        List<XlinkDevice> devices = Collections.singletonList(gateway(11));
        assertEquals(3, diary.getMessageNotReadCount("1001", devices));
        diary.setDataDeviceRead(rows);
        drainQueue();
        assertEquals(0, diary.getMessageNotReadCount("1001", devices));
        assertEquals(2, DataSupport.where("isRead = 0 and messageID in (?, ?)", "m3", "m4").count(DataDevice.class));
    }

    @Test
    public void pagesGoBeforeOrAfterTheGivenCreateDate() throws Exception {
        for (int day = 1; day <= 4; day++) {
            row("m" + day, "1001", "11", "gcm notification", "2024-03-0" + day + " 10:00:00").save();
        }
        Found older = new Found();
        diary.getDeviceAlarmDiary("1001", "11", 10, 0, "2024-03-03 10:00:00", older);
        assertEquals(Arrays.asList("m2", "m1"), messageIds(older.await()));

        Found newer = new Found();
        diary.getDeviceAlarmDiary("1001", "11", "2024-03-02 10:00:00", 10, 0, newer);
        assertEquals(Arrays.asList("m4", "m3"), messageIds(newer.await()));
    }

    @Test
    public void oldRecordsAreDeletedAfterTheirKeepingTime() {
        long now = System.currentTimeMillis();
        kept("notice 7 days", 0, 1043, now - 7 * DAY, "message_notice");
        gone("notice 9 days", 0, 1043, now - 9 * DAY, "message_notice");
        kept("notice of another device 9 days", 0, 1000, now - 9 * DAY, "message_notice");
        assertEquals(1, diary.deleteDataUseless());

        kept("alarm 170 days", 1, 1000, now - 170 * DAY, "gcm notification");
        gone("alarm 190 days", 1, 1000, now - 190 * DAY, "gcm notification");
        kept("power record 190 days", 0, 1042, now - 190 * DAY, "message_notice");
        gone("power record 370 days", 0, 1042, now - 370 * DAY, "message_notice");
        kept("MT 9 record 400 days", 9, 1000, now - 400 * DAY, "message_notice");
        assertEquals(2, diary.deleteDataUselessRecodes());

        assertEquals(0, DataSupport.where("messageID like ?", "gone%").count(DataDevice.class));
        assertEquals(5, DataSupport.where("messageID like ?", "kept%").count(DataDevice.class));
    }

    private static void kept(String what, int mt, int deviceType, long date, String alertName) {
        stored("kept " + what, mt, deviceType, date, alertName);
    }

    private static void gone(String what, int mt, int deviceType, long date, String alertName) {
        stored("gone " + what, mt, deviceType, date, alertName);
    }

    private static void stored(String messageId, int mt, int deviceType, long date, String alertName) {
        DataDevice row = row(messageId, "1001", "11", alertName, "");
        row.setMT(mt);
        row.setDeviceType(deviceType);
        row.setDate(new Date(date));
        assertTrue(row.save());
    }

    private static DataDevice row(String messageId, String userId, String deviceId, String alertName, String createDate) {
        DataDevice row = new DataDevice();
        row.setMessageID(messageId);
        row.setUserId(userId);
        row.setDeviceId(deviceId);
        row.setAlertName(alertName);
        row.setCreateDate(createDate);
        return row;
    }

    private static XlinkDevice gateway(int deviceId) {
        XlinkDevice device = new XlinkDevice();
        device.setDeviceId(deviceId);
        return device;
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
