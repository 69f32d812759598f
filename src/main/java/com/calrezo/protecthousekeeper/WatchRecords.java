package com.calrezo.protecthousekeeper;

import android.content.Context;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.watch.WatchesBloodpressure;
import com.calrezo.baselibrary.mode.watch.WatchesHeartrate;
import com.calrezo.baselibrary.mode.watch.WatchesLocation;
import com.calrezo.baselibrary.mode.watch.WatchesStep;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Brings one kind of a watch's records (WatchesHeartrate, WatchesBloodpressure, WatchesStep or
 * WatchesLocation) from the Hm cloud into LitePal, as the background service does: the records
 * whose id is above the largest recordId stored for this watch and user, page by page (a full page
 * of 100 means there may be more), each stamped with the watch's id, the user's id and the parts
 * of its time (createtime, in seconds), then all saved at once. The history screens then read
 * LitePal.
 */
final class WatchRecords {

    private static final int PAGE_SIZE = 100;

    private WatchRecords() {
    }

    /** done runs on the main thread once the new records are saved, also when the cloud fails. */
    static void sync(Context context, HmDeviceBase watch, final Class<? extends DataSupport> recordClass,
                     final Runnable done) {
        final String deviceId = "" + watch.getId();
        final String userId = "" + BaseApplication.getMyApplication().getUserInfo().getId();
        final String lastId = DataSupport.where("deviceid=? and userid=?", deviceId, userId)
                .max(recordClass, "recordId", String.class);
        final List<DataSupport> records = new ArrayList<>();
        request(recordClass, deviceId, lastId, 1, new Dialogback<String>(context) {
            private int page = 1;

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    JSONArray list = null;
                    if (object.getInt("code") == 200 && object.has("data")) {
                        list = object.getJSONObject("data").optJSONArray("data");
                    }
                    int length = list == null ? 0 : list.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject record = list.getJSONObject(i);
                        // Keys that the record class lacks (the time parts of a location) are
                        // left out by the parser.
                        Date date = new Date(UsefullUtill.stringToLong(record.optString("createtime") + "000"));
                        record.put("deviceid", deviceId)
                                .put("userid", userId)
                                .put("year", Time.dateToString(date, "yyyy"))
                                .put("month", Time.dateToString(date, "MM"))
                                .put("day", Time.dateToString(date, "dd"))
                                .put("HH", Time.dateToString(date, "HH"))
                                .put("Mm", Time.dateToString(date, "mm"))
                                .put("Ss", Time.dateToString(date, "ss"));
                        records.add(Convert.fromJson(record.toString(), recordClass));
                    }
                    if (length >= PAGE_SIZE) {
                        page++;
                        request(recordClass, deviceId, lastId, page, this);
                        return;
                    }
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                finish();
            }

            private void finish() {
                DataSupport.saveAll(records);
                done.run();
            }
        });
    }

    private static void request(Class<? extends DataSupport> recordClass, String deviceId, String lastId, int page,
                                Dialogback<String> callback) {
        if (recordClass == WatchesHeartrate.class) {
            HmHttpManage.getInstance().getWatchReportHeartrate(deviceId, lastId, "" + page, callback);
        } else if (recordClass == WatchesBloodpressure.class) {
            HmHttpManage.getInstance().getWatchReportBlood(deviceId, lastId, "" + page, callback);
        } else if (recordClass == WatchesStep.class) {
            HmHttpManage.getInstance().getWatchReportStep(deviceId, lastId, "" + page, callback);
        } else if (recordClass == WatchesLocation.class) {
            HmHttpManage.getInstance().getWatchLocation(deviceId, lastId, "" + page, callback);
        }
    }
}
