/*
 * Wraps LitePal queries on the DataDevice table, which holds per-user device messages, alarm
 * pushes, online/offline events and measurement reports, and returns the results either through
 * callbacks or as plain values. The list methods build a Runnable that runs one
 * DataSupport.where(...) query and passes the rows to the caller's FindMultiCallback. Each is
 * queued on the shared SingleThreadUtils worker through execute or execFrist, so onFinish fires on
 * that worker and not on the calling thread. The count methods, getAirDiary and the two cleanup
 * deletes run synchronously on the caller's thread. Device and message id lists are turned into a
 * quoted SQL IN list inline, and many overloads differ only in where a date argument sits, which
 * decides whether they return rows newer or older than it.
 */
package com.calrezo.baselibrary.manage;

import android.content.ContentValues;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * 日志管理类
 */
public class DiaryManage {

    /**
     * Created lazily by getInstance. The class keeps no other state, so each method's result
     * depends only on its arguments, the database, the clock and, for the delete and mark-read
     * calls, BaseApplication's current user.
     */
    private static DiaryManage instance;

    /**
     * Builds the instance on the first call and hands back the same object on every later call.
     */
    public static DiaryManage getInstance() {
        if (instance == null) {
            instance = new DiaryManage();
        }
        return instance;
    }

    /**
     * Deletes the rows whose messageID appears in dataDevices, working on the SingleThreadUtils
     * worker. The rows are restricted to the user id held by BaseApplication, not to one passed
     * in, so rows of other users that share a messageID stay. The number of rows removed reaches
     * updateOrDeleteCallback.onFinish, which is called from the worker thread.
     */
    public void delDataDevice(final List<DataDevice> dataDevices, final UpdateOrDeleteCallback updateOrDeleteCallback){
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder messageIds = new StringBuilder();
                messageIds.append("(");
                int successCount = 0;
                // The quoted IN list is built by hand. successCount, not i, decides whether a
                // comma goes first, so skipped null entries never leave a stray comma. Example:
                // [A, null, B] with message ids 7 and 9 yields ('7','9'). An empty or all-null
                // list yields just ().
                for (int i = 0; i < dataDevices.size(); i++) {
                    if(dataDevices.get(i) != null){
                        messageIds.append(successCount == 0?"'":",'");
                        messageIds.append(dataDevices.get(i).getMessageID());
                        messageIds.append("'");
                        successCount++;
                    }
                }
                messageIds.append(")");
                // The id list is concatenated into the where text, and the user id is the only
                // bound ? argument. "" + turns the id into a String so it can be passed as a bind
                // value.
                int deleteCount = DataSupport.deleteAll(DataDevice.class
                        , "userid = ? and messageID in " + messageIds, "" + BaseApplication.getMyApplication().getUserInfo().getId());
                // deleteCount from DataSupport.deleteAll is passed on unchanged; 0 means no row
                // matched the user and id list.
                updateOrDeleteCallback.onFinish(deleteCount);
            }
        });
    }

    /**
     * 信息无用的数据删除
     */
    public int deleteDataUseless(){
        //与当前时间相剪达到时间后条件内的数据删除
        BaseApplication.getLogger().d("current time:" + System.currentTimeMillis());
        // 8天前
        int deleteCount = DataSupport.deleteAll(DataDevice.class
                ,"alertName = ? and MT = 0 and (deviceType = 1043 or subType in( 21, 26)) and date < ?"
                , "message_notice", "" + (System.currentTimeMillis() - 691200000L));
        // The two log calls bracket the delete, so the gap between the printed times shows how
        // long it took. The cutoff bound above is the current time minus 691200000 ms. With a
        // current time of 1,700,000,000,000 the bound is 1,699,308,800,000. Only message_notice
        // rows with MT 0, deviceType 1043 or subType 21 or 26, and an earlier date are removed,
        // for every user.
        BaseApplication.getLogger().d("current time:" + System.currentTimeMillis());
        // Returns the row count from deleteAll. The delete runs on the caller's thread, so calling
        // this from a UI thread blocks it for the whole delete.
        return deleteCount;
    }

    /**
     * 信息无用的数据删除
     */
    public int deleteDataUselessRecodes(){
        //与当前时间相剪达到时间后条件内的数据删除
        BaseApplication.getLogger().d("current time:" + System.currentTimeMillis());
        // 366天前与180天前
        int deleteCount = DataSupport.deleteAll(DataDevice.class
                ,"MT != 9 and (MT != 0 or (MT == 0 and deviceType != 1042  and subType not in(68, 71)) or date < ?) and date < ?"
                , "" + (System.currentTimeMillis() - 31622400000L), "" + (System.currentTimeMillis() - 15552000000L));
        // Two cutoffs are bound. The first ? is now minus 31622400000 ms and the second is now
        // minus 15552000000 ms. A deleted row must be older than the second cutoff and must not
        // have MT 9. Traced: an MT 3 row older than the second cutoff is deleted. An MT 0 row with
        // deviceType 1042 or subType 68 or 71 stays until it is also older than the first cutoff.
        // An MT 9 row is never deleted here. There is no user filter.
        BaseApplication.getLogger().d("current time:" + System.currentTimeMillis());
        // The count comes straight from deleteAll and is computed synchronously, like
        // deleteDataUseless.
        return deleteCount;
    }


    /**
     * 获取最新一条带湿度值的记录
     *
     * @param gatewayMac
     * @param subMac
     * @return
     */
    public DataDevice getAirDiary(String gatewayMac, String subMac) {
        // Runs on the caller's thread. It picks the newest row by createDate for this gateway and
        // subMac whose HY column is not NULL. No userid condition is applied, so rows of every
        // user are candidates. limit(1).offset(0) keeps only the top row.
        List<DataDevice> dataDevices = DataSupport.where("deviceId = ? and subMac = ? and HY NOT NULL", gatewayMac, subMac).limit(1).offset(0).order("createDate desc").find(DataDevice.class);
        // Callers never get null. When nothing matches, a freshly constructed DataDevice with
        // default field values comes back instead.
        if (dataDevices.size() > 0) {
            return dataDevices.get(0);
        } else {
            return new DataDevice();
        }
    }

    /**
     * 获取接收推送信息数据
     * @param user_id 用户id
     */
    public void getAllAlarmDeviceDiary(final String user_id, final String year, final String month, final String day, final FindMultiCallback findMultiCallback) {
        // The whole matching day comes back in one callback because no limit or offset is applied.
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // Only rows with alertName "gcm notification" for the given year, month and day
                // are kept, and those columns are matched as text. year + "" leaves a String
                // unchanged but turns a null argument into the text "null". The group by messageID
                // text sits at the end of the where string, so rows sharing a messageID collapse
                // to one, and any extra condition must go before it.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and alertName = ? and year = ? and month = ? and day = ? group by messageID", user_id, "gcm notification", year + "", month + "", day + "").order("createDate desc").find(DataDevice.class);
                // onFinish is invoked inside run(), so it executes on the SingleThreadUtils
                // worker. Code that touches views must switch threads itself.
                findMultiCallback.onFinish(deviceDiary);
            }
        });
    }

    /**
     * 获取接收推送信息数据
     * @param userId 用户id
     * @param limit 查询数
     * @param offSet 查询偏移
     */
    public void getDeviceAlarmDiary(final String userId,final String year,final String month,final String day, final int limit, final int offSet, final FindMultiCallback findMultiCallback) {
        // Paged form of the day query. Rows are ordered by createDate desc before offset and limit
        // apply, so limit 20 with offset 20 gives the second page of that day's newest-first list.
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // Same filter as getAllAlarmDeviceDiary: the current user, "gcm notification" and
                // an exact year, month and day, grouped by messageID.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and alertName = ? and year = ? and month = ? and day = ? group by messageID", userId, "gcm notification", year + "", month + "", day + "").limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        });
    }


    /**
     * 获取接收推送信息数据
     * @param userId 用户id
     * @param limit 查询数
     * @param offSet 查询偏移
     */
    public void getDeviceAlarmDiary(final String userId,final String deviceId,final String year,final String month,final String day, final int limit, final int offSet, final FindMultiCallback findMultiCallback) {
        // Adds a deviceId condition to the paged day query. This overload is told apart from the
        // one above by its extra leading String, the device id.
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // The bound values follow the order of the ? marks: userId, deviceId, the fixed
                // alertName, then year, month and day as text.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and year = ? and month = ? and day = ? group by messageID", userId, deviceId, "gcm notification", year + "", month + "", day + "").limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        });
    }

    /**
     * 获取某个子设备的告警记录，按日查询
     *
     * @param userId
     * @param deviceId
     * @param subMac
     * @param year
     * @param month
     * @param day
     * @param limit
     * @param offset
     */
    public void getSubDeviceAlarmDiary(final String userId, final String deviceId, final String subMac, final String year, final String month, final String day, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        // Narrows the day query further to one sub device through subMac. It is queued with
        // execute and returns nothing, unlike the Runnable-returning getSubDeviceAlarmDiary
        // overloads further down.
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // Seven ? marks take seven values in order. Adding a condition means inserting
                // both its ? and its value at matching positions, before the group by text.
                List<DataDevice> subDeviceDiary = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and alertName = ? and year = ? and month = ? and day = ? group by messageID",
                        userId, deviceId, subMac, "gcm notification", year + "", month + "", day + "" ).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(subDeviceDiary);
            }
        });
    }

    /**
     * 获取子设备的历史记录
     * @param userId
     * @param deviceId
     * @param subMac
     * @param limit
     * @param offset
     * @param findMultiCallback
     * @return
     */
    public Runnable getSubDeviceAllDiary(final String userId, final String deviceId, final String subMac, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        // Unlike the void methods, this one keeps a reference to its task so it can return it
        // after submission.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Keeps rows for this user, gateway and sub device except MT 9 and 10 and any
                // whose alertValue text contains "SS":{} , "ET": or "LV": anywhere. For example,
                // an alertValue of {"ET":3} is dropped. A NULL alertValue is dropped as well,
                // because NOT LIKE on NULL is not true in SQL. Paging is ordered by the date
                // column, not createDate.
                List<DataDevice> subDeviceDiary = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and MT != 9 and MT != 10 and alertValue not like '%\"SS\":{}%' and alertValue not like '%\"ET\":%' and alertValue not like '%\"LV\":%' group by messageID", userId, deviceId, subMac).limit(limit).offset(offset).order("date desc").find(DataDevice.class);
                findMultiCallback.onFinish(subDeviceDiary);
            }
        };
        // The Runnable goes to SingleThreadUtils through execFrist, and that same instance is the
        // return value.
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取子设备的历史记录
     *
     * @param userId
     * @param deviceId
     * @param subMac
     * @param createDate
     * @param limit
     * @param offset
     * @param findMultiCallback
     * @return
     */
    public Runnable getSubDeviceAllDiary(final String userId, final String deviceId, final String subMac, final String createDate, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // In this overload createDate comes before limit and is compared with date > ?, so
                // it yields rows newer than it. The next overload takes it after offset and uses
                // date < ?. The position of the String date among the arguments is what selects
                // newer or older rows.
                List<DataDevice> subDeviceDiary = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and MT != 9 and MT != 10 and alertValue not like '%\"SS\":{}%' and alertValue not like '%\"ET\":%' and alertValue not like '%\"LV\":%' and date > ? group by messageID", userId, deviceId, subMac, createDate).limit(limit).offset(offset).order("date desc").find(DataDevice.class);
                findMultiCallback.onFinish(subDeviceDiary);
            }
        };
        // Returns the instance handed to execFrist, as the other Runnable-returning queries do.
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取子设备的历史记录
     *
     * @param userId
     * @param deviceId
     * @param subMac
     * @param limit
     * @param offset
     * @param createDate
     * @param findMultiCallback
     * @return
     */
    public Runnable getSubDeviceAllDiary(final String userId, final String deviceId, final String subMac, final int limit, final int offset, final String createDate, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // date < ? with the date argument placed after offset makes this the older-page
                // variant: rows before createDate, newest first.
                List<DataDevice> subDeviceDiary = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and MT != 9 and MT != 10 and alertValue not like '%\"SS\":{}%' and alertValue not like '%\"ET\":%' and alertValue not like '%\"LV\":%' and date < ? group by messageID", userId, deviceId, subMac, createDate).limit(limit).offset(offset).order("date desc").find(DataDevice.class);
                findMultiCallback.onFinish(subDeviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取设备的历史记录（不含测量值的记录）
     * @param userId 用户id
     * @param deviceId 设备id
     * @param createDate 筛选时间
     * @param limit 查询数
     * @param offSet 查询偏移
     */
    public Runnable getXDeviceDiary(final String userId, final String deviceId, final int limit, final int offSet, final String createDate, final FindMultiCallback findMultiCallback) {
        // Results reach the callback on the worker thread; the method itself returns as soon as
        // the task is queued.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A row qualifies only when ET, TV, P2, CC, AQ and P1 all equal Integer.MAX_VALUE
                // (2147483647), WET is exactly the empty string, and HY and TP are NULL or empty.
                // WET = '' is not true for a NULL WET, so a NULL WET excludes the row, unlike HY
                // and TP. With createDate last in the arguments, this overload keeps createDate <
                // ?.
                List<DataDevice> totalDeviceDiary = DataSupport.where("userid = ? and deviceId = ? and ET = 2147483647 and TV = 2147483647 and P2 = 2147483647 and CC = 2147483647 and AQ = 2147483647 and P1 = 2147483647 and WET = '' and (HY is null or HY = '') and (TP is null or TP = '') and createDate < ? group by messageID", userId, deviceId, createDate).limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(totalDeviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取设备的历史记录（不含测量值的记录）
     * @param userId 用户id
     * @param deviceId 设备id
     * @param limit 查询数
     * @param offSet 查询偏移
     */
    public Runnable getXDeviceDiary(final String userId, final String deviceId, final int limit, final int offSet, final FindMultiCallback findMultiCallback) {
        // No date bound: the newest rows of this kind for the device, paged by limit and offset.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Same column screen as the other getXDeviceDiary overloads, grouped by messageID
                // and ordered by createDate desc.
                List<DataDevice> totalDeviceDiary = DataSupport.where("userid = ? and deviceId = ? and ET = 2147483647 and TV = 2147483647 and P2 = 2147483647 and CC = 2147483647 and AQ = 2147483647 and P1 = 2147483647 and WET = '' and (HY is null or HY = '') and (TP is null or TP = '') group by messageID", userId, deviceId).limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(totalDeviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取设备的历史记录（不含测量值的记录）
     * @param userId 用户id
     * @param deviceId 设备id
     * @param createDate 筛选时间
     * @param limit 查询数
     * @param offSet 查询偏移
     */
    public Runnable getXDeviceDiary(final String userId, final String deviceId, final String createDate, final int limit, final int offSet, final FindMultiCallback findMultiCallback) {
        // The bound is logged on the calling thread before the task is queued.
        BaseApplication.getLogger().i("createDate:" + createDate);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // createDate comes before limit here, and the query keeps createDate > ?, that is,
                // rows newer than the argument.
                List<DataDevice> totalDeviceDiary = DataSupport.where("userid = ? and deviceId = ? and ET = 2147483647 and TV = 2147483647 and P2 = 2147483647 and CC = 2147483647 and AQ = 2147483647 and P1 = 2147483647 and WET = '' and (HY is null or HY = '') and (TP is null or TP = '') and createDate > ? group by messageID", userId, deviceId, createDate).limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(totalDeviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取设备的全部记录
     * @param userId 用户id
     * @param deviceId 设备id
     * @param limit 查询数
     * @param offSet 查询偏移
     */
    public void getDeviceDiary(final String userId, final String deviceId, final int limit, final int offSet, final FindMultiCallback findMultiCallback) {
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // No category filter: every row of this user and device, collapsed by messageID
                // and paged newest first.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? group by messageID", userId, deviceId).limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        });
    }

    /**
     * 获取设备的全部记录
     * @param userId 用户id
     * @param deviceId 设备id
     * @param createDate 筛选时间
     * @param limit 查询数
     * @param offSet 查询偏移
     */
    public void getDeviceDiary(final String userId, final String deviceId, final String createDate, final int limit, final int offSet, final FindMultiCallback findMultiCallback) {
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // Adds createDate > ? to the query above, so only rows after the given time are
                // returned.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and createDate > ? group by messageID", userId, deviceId, createDate).limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        });
    }


    /**
     * 设备在线状态查询
     * @param userId 用户id
     * @param createTime 筛选时间
     * @param xlinkDevices 设备列表
     * @param limit  查询数量
     * @param offSet 查询偏移
     */
    public Runnable getDeviceOnlineState(final String userId, final String createTime, final List<XlinkDevice> xlinkDevices, final int limit, final int offSet, final FindMultiCallback findMultiCallback){
        // The id list is built inside run(), so the list is read on the worker thread when the
        // task executes, not when this method is called.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String deviceIdList = "(";
                int successCount = 0;
                for (int i = 0; i < xlinkDevices.size(); i++) {
                    if(xlinkDevices.get(i) != null){
                        // Builds the IN list with string concatenation and the same successCount
                        // comma rule as elsewhere. Devices with ids g1 and g2 give ('g1','g2').
                        deviceIdList = deviceIdList + (successCount == 0?"'":",'") + xlinkDevices.get(i).getDeviceId() + "'";
                        successCount++;
                    }
                }
                deviceIdList = deviceIdList + ")";
                // bodyLocKey >= 'SubDevOffline' and < 'SubDevOfflinf' is a prefix range. The upper
                // bound changes the last letter e to f, so any key that starts with SubDevOffline,
                // such as SubDevOffline_x, sorts inside it, while SubDevOfflinf and later keys do
                // not. Rows also qualify through alertName deviceonline or deviceoffline, which
                // are bound as ? values. This overload keeps createDate > createTime.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and ((bodyLocKey >= 'SubDevOffline' and bodyLocKey < 'SubDevOfflinf') or alertName in (?, ?)) and createDate > ? and deviceId in " + deviceIdList + " group by messageID", userId, "deviceonline", "deviceoffline", createTime).limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }


    /**
     * 在线状态查询
     * @param userId 用户id
     * @param xlinkDevices 设备列表
     * @param limit 查询数量
     * @param offSet 查询偏移
     */
    public Runnable getDeviceOnlineState(final String userId, final List<XlinkDevice> xlinkDevices ,final int limit, final int offSet, final FindMultiCallback findMultiCallback){
        // No time bound. Otherwise it matches the overload above: the same prefix range, the same
        // alertName pair and the same device list.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String deviceIdList = "(";
                int successCount = 0;
                for (int i = 0; i < xlinkDevices.size(); i++) {
                    if(xlinkDevices.get(i) != null){
                        deviceIdList = deviceIdList + (successCount == 0?"'":",'") + xlinkDevices.get(i).getDeviceId() + "'";
                        successCount++;
                    }
                }
                deviceIdList = deviceIdList + ")";
                // The device IN list is spliced in before the group by text, and only userId and
                // the two alertName values are bound.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and ((bodyLocKey >= 'SubDevOffline' and bodyLocKey < 'SubDevOfflinf') or alertName in( ?, ?)) and deviceId in " + deviceIdList + " group by messageID", userId, "deviceonline", "deviceoffline").limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     *在线状态查询
     * @param userId 用户id
     * @param createTime 筛选日期
     * @param xlinkDevices 设备列表
     * @param limit 查询数量
     * @param offSet 查询偏移
     */
    public Runnable getDeviceOnlineState(final String userId, final List<XlinkDevice> xlinkDevices , final int limit, final int offSet,  final String createTime, final FindMultiCallback findMultiCallback){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String deviceIdList = "(";
                int successCount = 0;
                for (int i = 0; i < xlinkDevices.size(); i++) {
                    if(xlinkDevices.get(i) != null){
                        deviceIdList = deviceIdList + (successCount == 0?"'":",'") + xlinkDevices.get(i).getDeviceId() + "'";
                        successCount++;
                    }
                }
                deviceIdList = deviceIdList + ")";
                // With createTime as the last argument before the callback, the query keeps
                // createDate < ?, which pages backward from that time.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and ((bodyLocKey >= 'SubDevOffline' and bodyLocKey < 'SubDevOfflinf') or alertName in( ?, ?)) and createDate < ? and deviceId in " + deviceIdList + " group by messageID", userId, "deviceonline", "deviceoffline", createTime).limit(limit).offset(offSet).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }


    /**
     * 请求设备在线/离线信息未读取数
     * @param userId 用户id
     * @param xlinkDevices 设备列表
     */
    public int getDeviceOnlineStateCount(String userId ,List<XlinkDevice> xlinkDevices){
        // Runs synchronously on the caller's thread and builds the same quoted device list as the
        // Runnable versions.
        String deviceIdList = "(";
        int successCount = 0;
        for (int i = 0; i < xlinkDevices.size(); i++) {
            if(xlinkDevices.get(i) != null){
                deviceIdList = deviceIdList + (successCount == 0?"'":",'") + xlinkDevices.get(i).getDeviceId() + "'";
                successCount++;
            }
        }
        deviceIdList = deviceIdList + ")";
        // Counts unread rows (isRead = 0) with no group by, so several rows sharing one messageID
        // each add to the total. The alertName pair is written as = ... or = ..., which selects
        // the same rows as the in (?, ?) form used by the list queries.
        return DataSupport.where("userid = ? and ((bodyLocKey >= 'SubDevOffline' and bodyLocKey < 'SubDevOfflinf') or alertName = ? or alertName = ?) and isRead=0 and deviceId in " + deviceIdList , userId, "deviceonline", "deviceoffline").count(DataDevice.class);
    }

    /**
     * 获取设备的告警推送信息
     * @param deviceId 网关设备Id
     */
    public Runnable getDeviceAlarmDiary(final String userId, final String deviceId, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        // Every "gcm notification" row for one user and device, with no time bound, paged newest
        // first.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // alertName is a bound value here, not part of the SQL text, so the same string
                // must be passed if this filter is copied elsewhere.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and alertName = ? group by messageID", userId, deviceId, "gcm notification").limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * Older-page variant: returns "gcm notification" rows for this user and device with createDate
     * before createTime, newest first. createTime comes after offset in the arguments.
     */
    public Runnable getDeviceAlarmDiary(final String userId, final String deviceId, final int limit, final int offset, final String createTime, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and createDate < ? group by messageID", userId, deviceId, "gcm notification", createTime).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * Newer variant: createTime comes before limit, and the query keeps createDate > createTime.
     * The bound is logged on the calling thread before the task is queued.
     */
    public Runnable getDeviceAlarmDiary(final String userId, final String deviceId, final String createTime, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        BaseApplication.getLogger().d("createDate:" + createTime);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and createDate > ? group by messageID", userId, deviceId, "gcm notification", createTime).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取接收推送信息数据
     * @param userId 用户id
     * @param createTime 筛选时间
     * @param xlinkDevices 设备列表
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getDeviceAlarmDiaryNoOffLine(final String userId, final String createTime, final List<XlinkDevice> xlinkDevices, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        // Alarm pushes across a list of devices, excluding offline and low-power keys, newer than
        // createTime.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer deviceIdList = new StringBuffer();
                deviceIdList.append("(");
                int successCount = 0;
                for (int i = 0; i < xlinkDevices.size(); i++) {
                    if(xlinkDevices.get(i) != null){
                        // The same successCount comma rule, written with StringBuffer appends. A
                        // device whose getDeviceId returns null contributes the text 'null'.
                        deviceIdList.append(successCount == 0?"'":",'").append(xlinkDevices.get(i).getDeviceId()).append("'");
                        successCount++;
                    }
                }
                deviceIdList.append(")");
                // Drops rows whose bodyLocKey starts with SubDevOffline or LOW_POWER. Because NOT
                // LIKE on NULL is not true, rows with a NULL bodyLocKey are dropped too. SQLite's
                // LIKE ignores ASCII letter case by default, so keys differing only in case are
                // dropped as well. createDate > ? keeps messages newer than createTime.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and alertName = ? and createDate > ? and bodyLocKey not like 'SubDevOffline%' and bodyLocKey not like 'LOW_POWER%' and deviceId in " + deviceIdList.toString() + " group by messageID",
                        userId, "gcm notification", createTime).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取接收推送信息数据
     * @param userId 用户id
     * @param xlinkDevices 设备列表
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getDeviceAlarmDiaryNoOffLine(final String userId, final List<XlinkDevice> xlinkDevices, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        // No time bound: the newest matching pushes for the listed devices.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer deviceIdList = new StringBuffer();
                deviceIdList.append("(");
                int successCount = 0;
                for (int i = 0; i < xlinkDevices.size(); i++) {
                    if(xlinkDevices.get(i) != null){
                        deviceIdList.append(successCount == 0?"'":",'").append(xlinkDevices.get(i).getDeviceId()).append("'");
                        successCount++;
                    }
                }
                deviceIdList.append(")");
                // Same exclusions as the overload above, bound with only userId and the alertName
                // value.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and alertName = ? and bodyLocKey not like 'SubDevOffline%' and bodyLocKey not like 'LOW_POWER%' and deviceId in " + deviceIdList.toString() + " group by messageID", userId, "gcm notification")
                        .limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }


    /**
     * 获取排除离线与低电量信息的推送信息数据
     * @param userId 用户id
     * @param createTime 筛选时间
     * @param xlinkDevices 设备列表
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getDeviceAlarmDiaryNoOffLine(final String userId, final List<XlinkDevice> xlinkDevices, final int limit, final int offset, final String createTime, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer deviceIdList = new StringBuffer();
                deviceIdList.append("(");
                int successCount = 0;
                for (int i = 0; i < xlinkDevices.size(); i++) {
                    if(xlinkDevices.get(i) != null){
                        deviceIdList.append(successCount == 0?"'":",'").append(xlinkDevices.get(i).getDeviceId()).append("'");
                        successCount++;
                    }
                }
                // Here createDate < ? follows the IN list, so this overload pages backward from
                // createTime while keeping the same offline and low-power exclusions.
                deviceIdList.append(")");
                // 排除离线与低电量提醒
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and alertName = ? and bodyLocKey not like 'SubDevOffline%' and bodyLocKey not like 'LOW_POWER%'" +
                        " and deviceId in " + deviceIdList.toString() + " and createDate < ? group by messageID", userId, "gcm notification", createTime).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取网关或子设备：接收推送信息数据
     * @param subMacs 子设备Mac列表
     * @param userId 用户id
     * @param deviceId 设备id
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getDeviceAlarmDiaryNoOffLine(final List<String> subMacs, final String userId, final String deviceId, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // whereCondition stays empty when subMacs is null or empty, so the query then
                // covers the gateway and every sub device under it. For [m1, m2] it becomes " and
                // subMac in ('m1' ,'m2')".
                StringBuffer whereCondition = new StringBuffer("");
                if(subMacs != null && subMacs.size() > 0){
                    whereCondition.append(" and subMac in (");
                    int successCount = 0;
                    for (int i = 0; i < subMacs.size(); i++) {
                        // Each append is wrapped in try/catch. A failure is logged and that entry
                        // is skipped, and successCount only grows after a successful append, so
                        // comma placement stays right. A null entry does not throw here; string
                        // concatenation turns it into 'null'.
                        try{
                            whereCondition.append(successCount == 0?"'" + subMacs.get(i) + "'":" ,'" + subMacs.get(i) + "'");
                            successCount++;
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }
                    }
                    whereCondition.append(")");
                }

                // The optional subMac clause has to precede the trailing group by messageID, which
                // is why it is spliced in at that spot. This variant excludes only the
                // SubDevOffline prefix, so LOW_POWER rows remain, unlike the device-list
                // overloads.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and bodyLocKey not like 'SubDevOffline%' " + whereCondition.toString() + " group by messageID", userId, deviceId, "gcm notification").limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取网关或子设备：接收推送信息数据
     * @param subMacs 子设备Mac列表
     * @param userId 用户id
     * @param deviceId 设备id
     * @param limit 查询数量
     * @param offset 查询偏移
     * @param createTime 筛选时间
     */
    public Runnable getDeviceAlarmDiaryNoOffLine(final List<String> subMacs, final String userId, final String deviceId, final int limit, final int offset, final String createTime, final FindMultiCallback findMultiCallback) {
        // Same optional subMac handling as the overload above, plus a createDate < createTime
        // bound for older pages.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer whereCondition = new StringBuffer("");
                if(subMacs != null && subMacs.size() > 0){
                    whereCondition.append(" and subMac in (");
                    int successCount = 0;
                    for (int i = 0; i < subMacs.size(); i++) {
                        try{
                            whereCondition.append(successCount == 0?"'" + subMacs.get(i) + "'":" ,'" + subMacs.get(i) + "'");
                            successCount++;
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }
                    }
                    whereCondition.append(")");
                }

                // createDate < ? is bound as the fourth value, after the fixed alertName, matching
                // the order of the ? marks.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and createDate < ? and bodyLocKey not like 'SubDevOffline%' " + whereCondition.toString() + " group by messageID", userId, deviceId, "gcm notification", createTime).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取网关或子设备：接收推送信息数据
     * @param subMacs 子设备Mac列表
     * @param userId 用户id
     * @param deviceId 设备id
     * @param createTime 筛选时间
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getDeviceAlarmDiaryNoOffLine(final List<String> subMacs, final String userId, final String deviceId, final String createTime, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        BaseApplication.getLogger().i("createDate:" + createTime);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Builds the same optional subMac clause. Its text begins with " and subMac in("
                // so it can be appended directly.
                StringBuffer whereCondition = new StringBuffer("");
                if(subMacs != null && subMacs.size() > 0){
                    whereCondition.append(" and subMac in(");
                    int successCount = 0;
                    for (int i = 0; i < subMacs.size(); i++) {
                        try{
                            whereCondition.append(successCount == 0?"'" + subMacs.get(i) + "'":" ,'" + subMacs.get(i) + "'");
                            successCount++;
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }
                    }
                    whereCondition.append(")");
                }
                // whereCondition starts with a space, so joining it straight after the closing
                // quote of the LIKE pattern still yields valid SQL. createDate > ? makes this the
                // newer variant.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and createDate > ? and bodyLocKey not like 'SubDevOffline%'" + whereCondition.toString() + " group by messageID", userId, deviceId, "gcm notification", createTime).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取排除离线信息的推送信息数据
     * @param userId 用户id
     * @param createTime 筛选时间
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public void getDeviceAlarmDiaryNoOffLine(final String userId, final String createTime, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        // Logs the bound, then queues the query with execute, so no Runnable is returned.
        BaseApplication.getLogger().i("createDate:" + createTime);
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // There is no device or deviceId filter, so it covers all of the user's pushes.
                // Offline messages are screened by searching alertValue for SubDevOffline anywhere
                // in the text rather than by the bodyLocKey prefix, and LOW_POWER rows are kept.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and alertName = ? and createDate > ? and alertValue not like '%SubDevOffline%' group by messageID",
                        userId, "gcm notification", createTime).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        });
    }

    /**
     * 推送信息（排除离线与低电量）未读条数
     * @param userId 用户id
     * @param xlinkDevices 设备列表
     */
    public int getDeviceAlarmDiaryNoOffLineCount(String userId, List<XlinkDevice> xlinkDevices){
        // Any exception while building or running the count, including one from a null
        // xlinkDevices list, is logged and reported as 0, so 0 stands for both a failure and no
        // unread rows.
        try{
            StringBuffer deviceIdList = new StringBuffer();
            deviceIdList.append("(");
            int successCount = 0;
            for (int i = 0; i < xlinkDevices.size(); i++) {
                XlinkDevice xlinkDevice = xlinkDevices.get(i);
                if(xlinkDevice != null){
                    deviceIdList.append(successCount == 0?"'" + xlinkDevice.getDeviceId() + "'":",'" + xlinkDevice.getDeviceId() + "'");
                    successCount++;
                }
            }
            deviceIdList.append(")");
            // Applies the same offline and low-power exclusions as the list queries, restricted to
            // isRead = 0 and without grouping, so duplicate messageID rows count separately.
            return DataSupport.where("userid = ? and alertName = ? and bodyLocKey not like 'SubDevOffline%' and bodyLocKey not like 'LOW_POWER%' and isRead=0 and deviceId in " + deviceIdList.toString(), userId, "gcm notification").count(DataDevice.class);
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
            // Reached only through the catch. The logged exception is the only trace of the
            // failure.
            return 0;
        }
    }

    /**
     * 获取子设备：接收推送信息数据
     * @param userId 用户id
     * @param deviceId 设备id
     * @param subMac 子设备Mac
     * @param limit 查询数量
     * @param offset 查询偏移
     * @param createTime 筛选时间
     * */
    public Runnable getSubDeviceAlarmDiary(final String userId, final String deviceId, final String subMac, final int limit, final int offset, final String createTime, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Although the argument is named createTime, it is compared with the date column,
                // and ordering is by date desc, not createDate.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and alertName = ? and date < ? group by messageID",
                        userId, deviceId, subMac, "gcm notification", createTime).limit(limit).offset(offset).order("date desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取子设备：接收推送信息数据
     * @param userId 用户id
     * @param deviceId 设备id
     * @param subMac 子设备Mac
     * @param limit 查询数量
     * @param offset 查询偏移
     * */
    public Runnable getSubDeviceAlarmDiary(final String userId, final String deviceId, final String subMac, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The newest "gcm notification" rows for one sub device, with no time bound,
                // ordered by date.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and alertName = ? group by messageID",
                        userId, deviceId, subMac, "gcm notification").limit(limit).offset(offset).order("date desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取子设备：接收推送信息数据
     * @param userId 用户id
     * @param deviceId 设备id
     * @param subMac 子设备Mac
     * @param limit 查询数量
     * @param offset 查询偏移
     * @param createTime 筛选时间
     * */
    public Runnable getSubDeviceAlarmDiary(final String userId, final String deviceId, final String subMac, final String createTime, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // date > ? with createTime placed before limit selects rows newer than it,
                // mirroring the date < ? overload above.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and alertName = ? and date > ? group by messageID",
                        userId, deviceId, subMac, "gcm notification", createTime).limit(limit).offset(offset).order("date desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 过滤有效数据：湿度
     *
     * @param gatewayMac 网关Mac地址
     * @param subMac     子设备Mac地址
     */
    public void getSubDeviceHYDiary(final String gatewayMac, final String subMac, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // Filters only on deviceId, subMac and a non-NULL HY, with no userid condition, so
                // matching rows of every user are returned. Grouped by messageID, newest
                // createDate first.
                List<DataDevice> dataDevices = DataSupport.where("deviceId = ? and subMac = ? and HY NOT NULL group by messageID", gatewayMac, subMac).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        });
    }


    /**
     * 过滤有效数据：ET值
     *
     * @param gatewayMac 网关Mac地址
     * @param subMac     子设备Mac地址
     */
    public void getSubDeviceETDiary(final String gatewayMac, final String subMac, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // Keeps rows whose ET is below Integer.MAX_VALUE. A row with ET equal to
                // 2147483647 is left out, while ET 0 or a negative value is kept.
                List<DataDevice> dataDevices = DataSupport.where("deviceId = ? and subMac = ? and ET < 2147483647 group by messageID", gatewayMac, subMac).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        });
    }

    /**
     * 过滤有效数据：子设备的TP值
     *
     * @param deviceId 网关ID
     * @param subMac     子设备Mac地址
     */
    public void getSubDeviceTPDiary(final String deviceId, final String subMac, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // The same shape as the HY query, testing TP for NOT NULL. No user filter is
                // applied here either.
                List<DataDevice> dataDevices = DataSupport.where("deviceId = ? and subMac = ? and TP NOT NULL group by messageID", deviceId, subMac).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        });
    }

    /**
     * 过滤复合条件的设备信息
     *
     * @param gatewayMac 网关id
     * @param subMac 子设备id
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getSubDeviceOrdinaryDiary(final String userId, final String gatewayMac, final String subMac, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // alertName is bound to message_notice, and MT 9 and 10 are excluded. A row must
                // also have at least one listed column set: a column compared with < 2147483647
                // must hold a smaller value, or a column tested with NOT NULL must hold a value.
                // For instance, a row whose only set column is OF = 1 qualifies. One with every
                // compared column at 2147483647 and every tested column NULL does not. Ordering is
                // by date desc.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and alertName = ? and MT != 9 and MT != 10 and ( RO < 2147483647 or UO < 2147483647 or OL < 2147483647 or" +
                                " BA < 2147483647 or OF < 2147483647 or wf < 2147483647 or h_ckup NOT NULL or h_cklow NOT NULL or h_ckvalid < 2147483647 or" +
                                " t_ckup NOT NULL or t_cklow NOT NULL or t_ckvalid < 2147483647 or LE < 2147483647 or CR < 2147483647 or" +
                                " CB < 2147483647 or CG < 2147483647 or wf_r < 2147483647 or wf_u < 2147483647 or wf1 < 2147483647 or wf2 < 2147483647 or" +
                                " wf3 < 2147483647 or OF1 < 2147483647 or OF2 < 2147483647 or OF3 < 2147483647 or DT < 2147483647 or OFL NOT NULL or" +
                                " LEL NOT NULL or CWL NOT NULL or in_lpcolumn NOT NULL or TS NOT NULL or TSr NOT NULL or TSu NOT NULL or" +
                                " TS1 NOT NULL or TS2 NOT NULL or TS3 NOT NULL or TE NOT NULL or TEr NOT NULL or TEu NOT NULL or" +
                                " TE1 NOT NULL or TE2 NOT NULL or TE3 NOT NULL or MA < 2147483647 or OT < 2147483647 or ID < 2147483647 or RE < 2147483647" +
                                 " ) and MT != 9 and MT != 10 group by messageID",
                        userId, gatewayMac, subMac, "message_notice").limit(limit).offset(offset).order("date desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        // Queued through execFrist, and the Runnable is returned like the other paged sub-device
        // queries.
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 过滤复合条件的设备信息:最新数据
     * @param userId 用户id
     * @param gatewayMac 网关id
     * @param subMac 子设备id
     * @param date 时间筛选
     * @param limit 查询数量
     */
    public Runnable getSubDeviceOrdinaryDiary(final String userId, final String gatewayMac, final String subMac, final int limit, final String date, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only limit is taken. offset is fixed at 0, so this variant always returns the
                // newest rows after date and cannot page further. The column screen matches the
                // overload above.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and alertName = ? and MT != 9 and MT != 10 and ( RO < 2147483647 or UO < 2147483647 or OL < 2147483647 or" +
                                " BA < 2147483647 or OF < 2147483647 or wf < 2147483647 or h_ckup NOT NULL or h_cklow NOT NULL or h_ckvalid < 2147483647 or" +
                                " t_ckup NOT NULL or t_cklow NOT NULL or t_ckvalid < 2147483647 or LE < 2147483647 or CR < 2147483647 or" +
                                " CB < 2147483647 or CG < 2147483647 or wf_r < 2147483647 or wf_u < 2147483647 or wf1 < 2147483647 or wf2 < 2147483647 or" +
                                " wf3 < 2147483647 or OF1 < 2147483647 or OF2 < 2147483647 or OF3 < 2147483647 or DT < 2147483647 or OFL NOT NULL or" +
                                " LEL NOT NULL or CWL NOT NULL or in_lpcolumn NOT NULL or TS NOT NULL or TSr NOT NULL or TSu NOT NULL or" +
                                " TS1 NOT NULL or TS2 NOT NULL or TS3 NOT NULL or TE NOT NULL or TEr NOT NULL or TEu NOT NULL or" +
                                " TE1 NOT NULL or TE2 NOT NULL or TE3 NOT NULL or MA < 2147483647 or OT < 2147483647 or ID < 2147483647 or RE < 2147483647" +
                                " ) and date > ? and MT != 9 and MT != 10 group by messageID",
                        userId, gatewayMac, subMac, "message_notice", date).limit(limit).offset(0).order("date desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }


    /**
     * 过滤复合条件的设备信息
     * @param userId 用户id
     * @param gatewayMac 网关id
     * @param subMac 子设备id
     * @param date 时间筛选
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getSubDeviceOrdinaryDiary(final String userId, final String gatewayMac, final String subMac, final String date, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Same column screen, with date > ? and caller-supplied paging. Its parameter
                // order (date before limit and offset) is what tells it apart from the
                // limit-then-date overload.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and alertName = ? and ( RO < 2147483647 or UO < 2147483647 or OL < 2147483647 or" +
                                " BA < 2147483647 or OF < 2147483647 or wf < 2147483647 or h_ckup NOT NULL or h_cklow NOT NULL or h_ckvalid < 2147483647 or" +
                                " t_ckup NOT NULL or t_cklow NOT NULL or t_ckvalid < 2147483647 or LE < 2147483647 or CR < 2147483647 or" +
                                " CB < 2147483647 or CG < 2147483647 or wf_r < 2147483647 or wf_u < 2147483647 or wf1 < 2147483647 or wf2 < 2147483647 or" +
                                " wf3 < 2147483647 or OF1 < 2147483647 or OF2 < 2147483647 or OF3 < 2147483647 or DT < 2147483647 or OFL NOT NULL or" +
                                " LEL NOT NULL or CWL NOT NULL or in_lpcolumn NOT NULL or TS NOT NULL or TSr NOT NULL or TSu NOT NULL or" +
                                " TS1 NOT NULL or TS2 NOT NULL or TS3 NOT NULL or TE NOT NULL or TEr NOT NULL or TEu NOT NULL or" +
                                " TE1 NOT NULL or TE2 NOT NULL or TE3 NOT NULL or MA < 2147483647 or OT < 2147483647 or ID < 2147483647 or RE < 2147483647" +
                                " ) and date > ? and MT != 9 and MT != 10 group by messageID",
                        userId, gatewayMac, subMac, "message_notice", date).limit(limit).offset(offset).order("date desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 过滤复合条件的设备信息:RGB灯
     * @param userId 用户id
     * @param deviceId 网关id
     * @param subMac 子设备id
     * @param createDate 时间筛选
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public void getSubDeviceOrdinaryDiaryRGB(final String userId,final String deviceId, final String subMac, final String createDate, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                // Checks a narrower column set than getSubDeviceOrdinaryDiary: OF, wf, LE, CR, CB,
                // CG, MA, OT, ID and RE. There is no MT exclusion, and the time bound is on
                // createDate, not date. Results are ordered by createDate desc.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and subMac = ? and alertName = ? and (OF < 2147483647 or wf < 2147483647 or LE < 2147483647 or" +
                                " CR < 2147483647 or CB < 2147483647 or CG < 2147483647 or MA < 2147483647 or OT < 2147483647 or ID < 2147483647 or RE < 2147483647" +
                                " ) and createDate > ? group by messageID",
                        userId, deviceId, subMac, "message_notice", createDate).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        });
    }

    /**
     * 获取设备的现场数据
     * @param deviceId      网关Mac地址
     * @param subMac        子设备Mac地址
     * @param limit         查询条数
     * @param offset        查询偏移
     * @param createDate    查询筛选时间点
     */
    public Runnable getDeviceOrdinaryDiary(final String userId, final String deviceId, final String subMac, final int MT, final int limit, final int offset, final String createDate, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // MT arrives as an int and is bound as text through "" + MT, so 3 becomes "3".
                // createDate < ? makes this the older-page variant for one MT value of one sub
                // device.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and subMac = ? and MT = ? and createDate < ? group by messageID",
                        userId, deviceId, "message_notice", subMac, "" + MT, createDate).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取设备的现场数据
     * @param deviceId      网关Mac地址
     * @param subMac          子设备Mac地址
     * @param limit         查询条数
     * @param offset        查询偏移
     */
    public Runnable getDeviceOrdinaryDiary(final String userId, final String deviceId, final String subMac, final int MT, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // One MT value of one sub device with no time bound, newest createDate first.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and subMac = ? and MT = ? group by messageID",
                        userId, deviceId, "message_notice", subMac, "" + MT).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取网关或子设备的现场数据
     * @param userId    用户id
     * @param deviceId      网关Mac地址
     * @param subMac           子设备Mac地址
     * @param limit         查询条数
     * @param offset        查询偏移
     * @param createDate    查询筛选时间
     */
    public Runnable getDeviceOrdinaryDiary(final String userId, final String deviceId, final String subMac, final int limit, final int offset, final String createDate, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // (subMac = ? or MT in(9, 10)) lets the gateway's MT 9 and 10 rows through
                // whatever their subMac, while the second clause limits MT to 1 through 11.
                // Traced: MT 9 with another subMac is kept; MT 3 with another subMac is dropped;
                // MT 12 or 0 is dropped even for this subMac. This overload keeps createDate < ?.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and (subMac = ? or MT in(9, 10)) and MT in(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11) and createDate < ? group by messageID",
                        userId, deviceId, "message_notice", subMac, createDate).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取网关或子设备的现场数据
     * @param userId    用户id
     * @param deviceId      网关Mac地址
     * @param subMac          子设备Mac地址
     * @param limit         查询条数
     * @param offset        查询偏移
     */
    public Runnable getDeviceOrdinaryDiary(final String userId, final String deviceId, final String subMac, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Same MT and subMac rule as above, with no time bound.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and (subMac = ? or MT in(9, 10)) and MT in(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11) group by messageID",
                        userId, deviceId, "message_notice", subMac).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取设备的现场数据
     * @param deviceId      网关Mac地址
     * @param subMac          子设备Mac地址
     * @param createDate 查询筛选时间
     * @param limit         查询条数
     * @param offset        查询偏移
     */
    public Runnable getDeviceOrdinaryDiary(final String userId, final String deviceId, final String subMac, final String createDate, final int MT, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // createDate comes before MT in this overload, and the query keeps createDate > ?,
                // returning newer rows of that single MT.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and subMac = ? and MT = ? and createDate > ? group by messageID",
                        userId, deviceId, "message_notice", subMac, "" + MT, createDate).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取网关或子设备的现场数据
     * @param userId           用户id
     * @param deviceId         网关Mac地址
     * @param subMac           子设备Mac地址
     * @param limit            查询条数
     * @param offset           查询偏移
     * @param createDate       查询筛选时间点
     */
    public Runnable getDeviceOrdinaryDiary(final String userId, final String deviceId, final String subMac, final String createDate, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Newer-row form of the gateway-or-sub-device query: the same MT rules, with
                // createDate > ?.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and deviceId = ? and alertName = ? and (subMac = ? or MT in(9, 10)) and createDate > ? and MT in(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11) group by messageID",
                        userId, deviceId, "message_notice", subMac, createDate).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 低电量告警信息：未读条数
     * @param userId 用户id
     * @param xlinkDevices 对照设备
     */
    public int getDeviceAlarmLowPowerCount(final String userId, final List<XlinkDevice> xlinkDevices){
        // Runs synchronously and counts rows for the listed devices.
        String deviceIdList = "(";
        int successCount = 0;
        for (int i = 0; i < xlinkDevices.size(); i++) {
            if(xlinkDevices.get(i) != null){
                deviceIdList = deviceIdList + (successCount == 0?"'":",'") + xlinkDevices.get(i).getDeviceId() + "'";
                successCount++;
            }
        }
        deviceIdList = deviceIdList + ")";
        // Matches LOW_POWER keys with LIKE, while the list queries below use a >= / < range. Only
        // unread rows are counted, and there is no group by.
        return DataSupport.where("userid = ? and bodyLocKey like 'LOW_POWER%' and isRead=0 and deviceId in " + deviceIdList , userId).count(DataDevice.class);
    }

    /**
     * 请求低电量告警信息
     * @param userId 用户id
     * @param createDate 筛选时间
     * @param list 对比列表
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getDeviceAlarmLowPower(final String userId, final String createDate, final List<XlinkDevice> list, final int limit, final int offset, final FindMultiCallback findMultiCallback){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer deviceIdList = new StringBuffer();
                deviceIdList.append("(");
                int successCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i) != null){
                        deviceIdList.append(successCount == 0?"'":",'").append(list.get(i).getDeviceId()).append("'");
                        successCount++;
                    }
                }
                deviceIdList.append(")");
                // bodyLocKey >= 'LOW_POWER' and < 'LOW_POWES' is a prefix range built by raising
                // the last letter R to S, so LOW_POWER and LOW_POWER_1 fall inside it. No
                // alertName filter is applied. This overload keeps createDate > ?.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and createDate > ? and bodyLocKey >= 'LOW_POWER' and bodyLocKey < 'LOW_POWES' and deviceId in " + deviceIdList.toString() + " group by messageID", userId, createDate).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 请求低电量告警信息
     * @param userId 用户id
     * @param list  对比列表
     * @param limit 查询数量
     * @param offset 查询偏移
     * @param createDate 时间筛选
     */
    public Runnable getDeviceAlarmLowPower(final String userId, final List<XlinkDevice> list, final int limit, final int offset, final String createDate, final FindMultiCallback findMultiCallback){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer deviceIdList = new StringBuffer();
                deviceIdList.append("(");
                int successCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i) != null){
                        deviceIdList.append(successCount == 0?"'":",'").append(list.get(i).getDeviceId()).append("'");
                        successCount++;
                    }
                }
                deviceIdList.append(")");
                // With createDate last, the bound becomes createDate < ?, and it is appended after
                // the IN list so the ? marks stay in the order of the bound values.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and bodyLocKey >= 'LOW_POWER' and bodyLocKey < 'LOW_POWES' and deviceId in " + deviceIdList.toString() + " and createDate < ? group by messageID", userId ,createDate).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 请求低电量告警信息
     * @param userId 用户id
     * @param list 对比列表
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getDeviceAlarmLowPower(final String userId, final List<XlinkDevice> list, final int limit, final int offset, final FindMultiCallback findMultiCallback){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer deviceIdList = new StringBuffer();
                deviceIdList.append("(");
                int successCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i) != null){
                        deviceIdList.append(successCount == 0?"'":",'").append(list.get(i).getDeviceId()).append("'");
                        successCount++;
                    }
                }
                deviceIdList.append(")");
                // No time bound: the newest low-power rows for the listed devices.
                List<DataDevice> deviceDiary = DataSupport.where("userid = ? and bodyLocKey >= 'LOW_POWER' and bodyLocKey < 'LOW_POWES' and deviceId in " + deviceIdList.toString() + " group by messageID", userId).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(deviceDiary);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 过滤复合条件的设备信息
     * @param userId 用户id
     * @param createDate 筛选时间
     * @param xlinkDevices 设备列表
     * @param MT 通知类别
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getDevicesMessageDiary(final String userId, final String createDate, final List<XlinkDevice> xlinkDevices, final int MT, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer deviceIdList = new StringBuffer();
                deviceIdList.append("(");
                int successCount = 0;
                for (int i = 0; i < xlinkDevices.size(); i++) {
                    if(xlinkDevices.get(i) != null){
                        deviceIdList.append(successCount == 0?"'":",'").append(xlinkDevices.get(i).getDeviceId()).append("'");
                        successCount++;
                    }
                }
                deviceIdList.append(")");
                // Only message_notice rows of the given MT for the listed devices. MT is bound as
                // text and createDate > ? keeps the newer ones.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and alertName = ? and MT = ? and createDate > ? and deviceId in " + deviceIdList.toString() + " group by messageID",
                        userId, "message_notice", "" + MT, createDate).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 请求设备信息
     * @param userId 用户id
     * @param MT 通知类型
     * @param xlinkDevices 设备列表
     * @param limit 查询数量
     * @param offset 查询偏移
     */
    public Runnable getDevicesMessageDiary(final String userId, final List<XlinkDevice> xlinkDevices, final int MT, final int limit, final int offset, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer deviceIdList = new StringBuffer();
                deviceIdList.append("(");
                int successCount = 0;
                for (int i = 0; i < xlinkDevices.size(); i++) {
                    if(xlinkDevices.get(i) != null){
                        deviceIdList.append(successCount == 0?"'":",'").append(xlinkDevices.get(i).getDeviceId()).append("'");
                        successCount++;
                    }
                }
                deviceIdList.append(")");

                // The same filter without a time bound, paged newest first.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and alertName = ? and MT = ? and deviceId in " + deviceIdList.toString() + " group by messageID",
                        userId, "message_notice", "" + MT).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 请求设备信息
     * @param userId 用户id
     * @param MT 通知类型
     * @param xlinkDevices 设备列表
     * @param limit 查询数量
     * @param offset 查询偏移
     * @param createDate 筛选时间
     */
    public Runnable getDevicesMessageDiary(final String userId, final List<XlinkDevice> xlinkDevices, final int MT, final int limit, final int offset, final String createDate, final FindMultiCallback findMultiCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuffer deviceIdList = new StringBuffer();
                deviceIdList.append("(");
                int successCount = 0;
                for (int i = 0; i < xlinkDevices.size(); i++) {
                    if(xlinkDevices.get(i) != null){
                        deviceIdList.append(successCount == 0?"'":",'").append(xlinkDevices.get(i).getDeviceId()).append("'");
                        successCount++;
                    }
                }
                deviceIdList.append(")");
                // createDate < ? follows the IN list here, so this overload pages backward.
                List<DataDevice> dataDevices = DataSupport.where("userid = ? and alertName = ? and MT = ? and deviceId in " + deviceIdList.toString() + " and createDate < ? group by messageID",
                        userId, "message_notice", "" + MT, createDate).limit(limit).offset(offset).order("createDate desc").find(DataDevice.class);
                findMultiCallback.onFinish(dataDevices);
            }
        };
        SingleThreadUtils.getIntance().execFrist(runnable);
        return runnable;
    }

    /**
     * 获取未读数量
     * @param userId 用户id
     * @param xlinkDevices 网关与子设备对照表
     * @param MT 上报类别
     */
    public int getDevicesMessageDiaryCount(final String userId, final List<XlinkDevice> xlinkDevices, final int MT){
        StringBuffer deviceIdList = new StringBuffer();
        deviceIdList.append("(");
        int successCount = 0;
        for (int i = 0; i < xlinkDevices.size(); i++) {
            if(xlinkDevices.get(i) != null){
                deviceIdList.append(successCount == 0?"'":",'").append(xlinkDevices.get(i).getDeviceId()).append("'");
                successCount++;
            }
        }
        deviceIdList.append(")");
        // Counts unread message_notice rows of one MT for the listed devices, synchronously and
        // without grouping.
        return DataSupport.where("userid = ? and alertName = ? and MT = ? and isRead = 0 and deviceId in " + deviceIdList.toString(), userId, "message_notice", "" + MT).count(DataDevice.class);
    }

    /**
     * 设置设备信息被读取
     * @param listDevices 设备列表
     */
    public void setDataDeviceRead(final List<DataDevice> listDevices){
        // No callback is taken, so the caller gets no signal when the update finishes. As in
        // delDataDevice, rows are limited to BaseApplication's current user id, not to a
        // parameter.
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder messageIds = new StringBuilder();
                messageIds.append("(");
                int successCount = 0;
                for (int i = 0; i < listDevices.size(); i++) {
                    if(listDevices.get(i) != null){
                        messageIds.append(successCount == 0?"'":",'");
                        messageIds.append(listDevices.get(i).getMessageID());
                        messageIds.append("'");
                        successCount++;
                    }
                }
                messageIds.append(")");
                ContentValues contentValues = new ContentValues();
                // isRead is set through a Boolean in ContentValues. The unread counts in this
                // class select isRead = 0, so the updated rows stop counting once the task has
                // run.
                contentValues.put("isRead", true);
                DataSupport.updateAll(DataDevice.class, contentValues, "userid = ? and messageID in " + messageIds, "" + BaseApplication.getMyApplication().getUserInfo().getId());
            }
        });
    }

    /**
     * 未读消息数量
     * @param userId 用户id
     * @param listDevices 设备列表
     */
    public int getMessageNotReadCount(final String userId, final List<XlinkDevice> listDevices){
        // Synchronous, like the other count methods, and builds the device list with the same
        // comma rule.
        StringBuffer deviceIdList = new StringBuffer();
        deviceIdList.append("(");
        int successCount = 0;
        for (int i = 0; i < listDevices.size(); i++) {
            if(listDevices.get(i) != null){
                deviceIdList.append(successCount == 0?"'":",'").append(listDevices.get(i).getDeviceId()).append("'");
                successCount++;
            }
        }
        deviceIdList.append(")");

        // Counts unread rows, without grouping, that are "gcm notification", deviceonline or
        // deviceoffline, plus message_notice rows with MT bound as the text "2". Unlike
        // getDeviceAlarmDiaryNoOffLineCount, offline and low-power pushes are not excluded.
        return DataSupport.where("userid = ? and (alertName in(?, ?, ?) or (alertName = ? and MT = ?)) and isRead = 0 and deviceId in " + deviceIdList.toString(),
                userId, "gcm notification", "deviceonline", "deviceoffline", "message_notice", "2").count(DataDevice.class);
    }

}
