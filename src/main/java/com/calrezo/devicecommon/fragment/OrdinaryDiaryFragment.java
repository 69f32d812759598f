/*
 * Shows the event log of one gateway or of one of its sub-devices as a list that grows at the
 * bottom on load-more and at the top on pull refresh. initData and onPullRefresh ask DiaryManage
 * for records and pass the shared MyFindMultiCallback, which hands each batch to onFinish.
 * onFinish turns every DataDevice record into a Diary row, choosing text, icon and alarm colour
 * from the record's MT value, the device type and whichever fields are present, and stores the
 * rows in diaryList, which the adapter reads directly. Which device and which query apply are read
 * from static getters on DeviceDiaryActivity. View updates happen only in Runnables posted to
 * mHandler, and onDestroy detaches the callback and hands every recorded query Runnable to
 * SingleThreadUtils for cancellation.
 */
package com.calrezo.devicecommon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.DiaryManage;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SceneIcon;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.DeviceDiaryActivity;
import com.calrezo.devicecommon.R;
import com.calrezo.devicecommon.modle.Diary;
import com.calrezo.widget.recyclerview.CustomLoadMoreView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

/**
 * 日志界面
 */
public class OrdinaryDiaryFragment extends BaseFragment implements FamiliarRefreshRecyclerView.OnLoadMoreListener, FamiliarRefreshRecyclerView.OnPullRefreshListener {
    /**
     * Backing list of the adapter, which is built on this same instance, so rows added here appear
     * after notifyDataSetChanged. Its order matters for paging: the first row's createDate is the
     * cursor for newer records in onPullRefresh, and the last row's createDate is the cursor for
     * older ones in initData. It is created in onViewCreated and is null before that.
     */
    private List<Diary> diaryList;
    /**
     * Empty-state layout. The completion Runnable posted by onFinish shows it whenever diaryList
     * is empty and hides it otherwise.
     */
    private RelativeLayout iclNoDate;
    private FamiliarRefreshRecyclerView recyclerDiary;
    /**
     * Anonymous subclass created in onViewCreated. onBindViewHolder reads rows from diaryList by
     * position, not from any copy held by the adapter.
     */
    private FamiliarEasyAdapter<Diary> mAdapter;
    /**
     * Page size for the first load, for each load-more and for a pull refresh on an empty list. A
     * pull refresh on a non-empty list asks for up to 50 records instead.
     */
    private int limit = 10;
    private int offset = 0;
    /**
     * Set by onPullRefresh and cleared near the end of onFinish. While it is true, onFinish puts
     * the new rows above the existing ones and sends pullRefreshComplete rather than
     * loadMoreComplete, and onLoadMore returns without querying.
     */
    private boolean isPullRefresh;
    /**
     * The one callback passed to every DiaryManage query in this class. It holds the fragment only
     * through a WeakReference, and onDestroy detaches it.
     */
    private MyFindMultiCallback findMultiCallback;
    /**
     * Every Runnable returned by a DiaryManage call is added here and none is ever removed, so
     * onDestroy can pass the whole list to cancelExec.
     */
    private List<Runnable> runnableList = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * creates the fragment. onFinish uses it only for post, both for the read marking and for the
     * view updates. handleMessage acts on no message value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    private void GwDiary() {
    }

    /**
     * Inflates with a null parent. No layout params are generated for the root view from the
     * container, and the view is not attached here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.devicecommon_fragment_device_diary, null);
    }

    @Override
    public void onDestroy() {
        // findMultiCallback is assigned only in onViewCreated and can be null here. The catch logs
        // that case so that the cancellation and super.onDestroy still run. Releasing the callback
        // first means a query that finishes later reaches a callback with no fragment, and its
        // batch is dropped.
        try {
            findMultiCallback.release();
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
        // Hands every Runnable ever returned by a query to SingleThreadUtils for cancellation,
        // including those that have already run.
        SingleThreadUtils.getIntance().cancelExec(runnableList);
        super.onDestroy();
    }

    /**
     * Receives each query result through MyFindMultiCallback on whatever thread DiaryManage
     * reports on. For a load-more the new rows are appended. For a pull refresh the current rows
     * are moved into tempList, the new rows are built into the emptied list, and the old rows are
     * added back after them. Example: 10 rows are shown and a refresh returns 3 records; tempList
     * takes the 10, the 3 new rows are added, then the 10 follow, giving 13 rows with the
     * refreshed ones first. The method ends by posting the matching completion call and the
     * adapter update.
     */
    public <T> void onFinish(List<T> data) {
        // Hides the progress that onViewCreated shows before the first query. It is called for
        // every batch, including later refreshes and load-mores.
        DeviceDiaryActivity.dismissProgress();
        BaseApplication.getLogger().i("加载完成 size:" + data.size());
        List<Diary> tempList = new ArrayList<>();
        if (isPullRefresh) {
            tempList.addAll(diaryList);
            diaryList.clear();
        }
        //处理消息已读逻辑
        if (data != null && data.size() > 0) {
            // The read marking is posted to mHandler instead of running inline. Both calls cast
            // the batch to List<DataDevice>, the same element type the loop below casts each
            // element to. An empty or null batch posts nothing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HttpManage.getInstance().messageRead((List<DataDevice>) data);
                    //MTS表已读
                    DiaryManage.getInstance().setDataDeviceRead((List<DataDevice>) data);
                }
            });
        }

        try {
        // Rows are built in the order the records arrive and go straight into diaryList. Unless an
        // exception stops the loop, a record is left out only by the continue in the MT 1 light
        // branch or by the empty-text check at the end of the loop.
        for (Object ob : data) {
            // An element of any other type throws ClassCastException here. The catch after the
            // loop handles it and the rest of the batch is abandoned.
            DataDevice dataDevice = (DataDevice) ob;
            // showNew starts as the inverse of the record's read flag. onBindViewHolder clears it
            // after the first bind, so the badge is shown once per row.
            Diary diary = new Diary();
            diary.setShowNew(!dataDevice.isRead());
            diary.setDateTimer(dataDevice.getHH() + ":" + dataDevice.getMm() + ":" + dataDevice.getSs());
            // dateYm is the key onBindViewHolder compares between neighbouring rows to place date
            // headers. Changing how it is built here changes the grouping of the list.
            diary.setDateYm(dataDevice.getYear() + "-" + dataDevice.getMonth() + "-" + dataDevice.getDay());
            // The weekday label comes from the same year-month-day string. When the result counts
            // as empty to isEmptyString, datePTime is left unset and the header shows nothing in
            // that slot.
            String week = SmartHomeUtils.getWeek(BaseApplication.getMyApplication(), dataDevice.getYear() + "-" + dataDevice.getMonth() + "-" + dataDevice.getDay());
            if (!SmartHomeUtils.isEmptyString(week)) {
                diary.setDatePTime(week);
            }
            // createDate is the paging cursor sent back to DiaryManage. For sub-devices it is the
            // record's Date as epoch milliseconds in decimal. For the gateway it is the record's
            // own createDate string. initData and onPullRefresh pick the query by the same isSub
            // test, so each cursor goes back to the query that produced it.
            String tempTime = "";
            if (DeviceDiaryActivity.isSub()) {
                tempTime += dataDevice.getDate().getTime();
            } else {
                tempTime = dataDevice.getCreateDate();
            }
            diary.setCreateDate(tempTime);
            String diaryWhat = "";
            String content;
            BaseApplication.getLogger().i("MT:" + dataDevice.getMT() + "\tMessID:" + dataDevice.getMessageID() + "\talertValue:" + dataDevice.getAlertValue());
            // The record's MT value selects the kind of entry. MT 0 and MT 1 describe device
            // states. MT 0 is read only for sub-devices, while MT 1 also covers gateway device
            // types 770 and 771. The higher values map to scene, linkage, firmware-check and add
            // or delete entries. An MT with no case here leaves diaryWhat empty.
            switch (dataDevice.getMT()) {
                case 0:
                    // For a gateway diary, MT 0 yields no text, so such records appear only in
                    // debug builds, as blank rows.
                    if (DeviceDiaryActivity.isSub()) {
                        int subDeviceType = DeviceDiaryActivity.getSubDeviceType();
                        // Every sub-device record gets this URL icon first. A nonzero imageIconSs
                        // set further down wins when the row is bound, so the URL is only the
                        // fallback picture.
                        diary.setImgUrlSs(SmartHomeUtils.typeToIcon(subDeviceType, getIconNumber(dataDevice)));
                        // Integer.MAX_VALUE is treated as "field not present" throughout this
                        // method. A present OL decides the row on its own: 1 means online and
                        // anything else offline. The break then leaves the MT switch, so the
                        // per-type checks below are skipped.
                        if (dataDevice.getOL() != Integer.MAX_VALUE) {
                            if (dataDevice.getOL() == 1) {
                                diaryWhat = BaseApplication.getMyApplication().getString(R.string.online);
                                diary.setImageIconSs(R.drawable.diary_device_online);
                            } else {
                                diaryWhat = BaseApplication.getMyApplication().getString(R.string.offline);
                                diary.setImageIconSs(R.drawable.diary_device_offline);
                            }
                            break;
                        }
                        // Each sub-device type reads its own set of fields in a fixed order and
                        // the first present field wins. A type not listed, or a record with none
                        // of the fields its type reads, keeps diaryWhat empty.
                        switch (subDeviceType) {
                            case 1:
                            case 12:
                                // When OF is absent, the record is a brightness, colour or timer
                                // change, tried in that order. When OF is present, the row is a
                                // plain on (1) or off (any other value) event.
                                if (dataDevice.getOF() == Integer.MAX_VALUE) {
                                    if (dataDevice.getLE() != Integer.MAX_VALUE) {
                                        int level = dataDevice.getLE();
                                        // Converts a level in 0..255 to a whole percent by integer
                                        // division. For example, 128 gives 12800 / 255 = 50, and
                                        // 255 gives 100.
                                        int brightnessPercent = level * 100 / 255;
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.rgb_lighting) + brightnessPercent + "%";
                                        diary.setImageIconSs(R.drawable.diary_light_open);
                                    } else if (dataDevice.getCR() != Integer.MAX_VALUE) {
                                        int colorR = dataDevice.getCR();
                                        // Each channel is divided by 256 and truncated. For
                                        // example, 65535 becomes 255 and 2560 becomes 10, and any
                                        // value below 256 becomes 0.
                                        colorR = (int) ((double) colorR / 256);
                                        int colorG = dataDevice.getCG();
                                        colorG = (int) ((double) colorG / 256);
                                        int colorB = dataDevice.getCB();
                                        colorB = (int) ((double) colorB / 256);
                                        BaseApplication.getLogger().e("colorR:" + colorR + "\tcolorG:" + colorG + "\tcolorB:" + colorB);
                                        // Builds #RRGGBB by hand: toHexString gives one digit for
                                        // values below 16, and that digit gets a leading 0. For
                                        // example, 10 becomes 0a and 255 stays ff. The same string
                                        // is stored as the row colour, which onBindViewHolder
                                        // passes to Color.parseColor for the text.
                                        String colorString = "#";
                                        String colorC = Integer.toHexString(colorR);
                                        if (colorC.length() == 2) {
                                            colorString += colorC;
                                        } else {
                                            colorString += "0" + colorC;
                                        }
                                        colorC = Integer.toHexString(colorG);
                                        if (colorC.length() == 2) {
                                            colorString += colorC;
                                        } else {
                                            colorString += "0" + colorC;
                                        }
                                        colorC = Integer.toHexString(colorB);
                                        if (colorC.length() == 2) {
                                            colorString += colorC;
                                        } else {
                                            colorString += "0" + colorC;
                                        }
                                        diary.setColor(colorString);
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.rgb_color) + colorString;
                                        diary.setImageIconSs(R.drawable.diary_light_open);
                                    } else if (dataDevice.getSh() != Integer.MAX_VALUE) {
                                        diary.setImageIconSs(R.drawable.diary_time);
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                    }
                                } else {
                                    if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.rgb_on);
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.rgb_off);
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                }
                                break;
                            case 2:
                                // Single-channel switch. The on and off format strings receive an
                                // empty label here, while types 3 and 4 fill the same argument
                                // with a channel name.
                                if (dataDevice.getOF1() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF1() == 1) {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), "");
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), "");
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getSh1() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            case 3: {
                                // The sub-device name holds one label per switch channel, joined
                                // by the literal "&^$" (escaped here for the regex). split always
                                // yields at least one element, so channelNames[0] exists. channelNames[1] and channelNames[2]
                                // are guarded and fall back to the generic second and third switch
                                // strings.
                                String[] channelNames = DeviceDiaryActivity.getSubDeviceName().split("\\&\\^\\$");
                                if (dataDevice.getOF1() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF1() == 1) {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[0]);
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[0]);
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getOF2() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF2() == 1) {
                                        if (channelNames.length > 1) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[1]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), BaseApplication.getMyApplication().getString(R.string.second_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        if (channelNames.length > 1) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[1]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), BaseApplication.getMyApplication().getString(R.string.second_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getSh1() != Integer.MAX_VALUE || dataDevice.getSh2() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            }
                            case 4: {
                                // Three-channel version of type 3 with the same name split.
                                // channelNames[2] falls back to the generic third-switch string
                                // when the name has fewer than three parts.
                                String[] channelNames = DeviceDiaryActivity.getSubDeviceName().split("\\&\\^\\$");
                                if (dataDevice.getOF1() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF1() == 1) {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[0]);
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[0]);
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getOF2() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF2() == 1) {
                                        if (channelNames.length > 1) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[1]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), BaseApplication.getMyApplication().getString(R.string.second_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        if (channelNames.length > 1) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[1]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), BaseApplication.getMyApplication().getString(R.string.second_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getOF3() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF3() == 1) {
                                        if (channelNames.length > 2) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[2]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), BaseApplication.getMyApplication().getString(R.string.third_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        if (channelNames.length > 2) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[2]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), BaseApplication.getMyApplication().getString(R.string.third_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getSh1() != Integer.MAX_VALUE || dataDevice.getSh2() != Integer.MAX_VALUE || dataDevice.getSh3() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            }
                            case 17:
                                // OF has four outcomes here. 3 and 1 use the open icon, and 2 and
                                // any other value use the closed icon. None of them sets the alarm
                                // flag, so the text keeps the normal colour.
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_arm);
                                        diary.setImageIconSs(R.drawable.diary_door_open);
                                    } else if (dataDevice.getOF() == 2) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_dis_arm);
                                        diary.setImageIconSs(R.drawable.diary_door_closer);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.Open);
                                        diary.setImageIconSs(R.drawable.diary_door_open);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.Close);
                                        diary.setImageIconSs(R.drawable.diary_door_closer);
                                    }
                                } else if (dataDevice.getSh() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            case 18:
                                // States 3 and 1 set the alarm flag, which makes the row text dark
                                // red. State 2 and every other value do not. There is no timer
                                // fallback, so a record without OF yields no text.
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.water_tamper_water);
                                        diary.setImageIconSs(R.drawable.diary_wl_leak);
                                        diary.setAlarm(true);
                                    } else if (dataDevice.getOF() == 2) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.water_tamper_no_water);
                                        diary.setImageIconSs(R.drawable.diary_wl);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.water_on);
                                        diary.setImageIconSs(R.drawable.diary_wl_leak);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.alarm_off);
                                        diary.setImageIconSs(R.drawable.diary_wl);
                                    }
                                }
                                break;
                            case 19:
                                // Only the MT 0 branch logs OF for this type.
                                BaseApplication.getLogger().i("OF:" + dataDevice.getOF());
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    // Same four-state layout as type 18. 3 and 1 are alarm rows
                                    // with the person icon; 2 and any other value use the plain
                                    // icon. A timer row is the fallback when OF is absent.
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.pir_tamper_somebody_passby);
                                        diary.setImageIconSs(R.drawable.diary_hs1ms_man);
                                        diary.setAlarm(true);
                                    } else if (dataDevice.getOF() == 2) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.pir_tamper_no_body_passby);
                                        diary.setImageIconSs(R.drawable.diary_hs1ms);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.pir_open);
                                        diary.setImageIconSs(R.drawable.diary_hs1ms_man);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.pir_close);
                                        diary.setImageIconSs(R.drawable.diary_hs1ms);
                                    }
                                } else if (dataDevice.getSh() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            case 20:
                                // Only 3 and 1 count as an alarm here. There is no separate text
                                // for 2, which falls into the off branch with any other value.
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.smoke_tamper_smoke_alarm);
                                        diary.setImageIconSs(R.drawable.diary_hs1sa_smoke);
                                        diary.setAlarm(true);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.smoke_on);
                                        diary.setImageIconSs(R.drawable.diary_hs1sa_smoke);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.alarm_off);
                                        diary.setImageIconSs(R.drawable.diary_hs1sa);
                                    }
                                }
                                break;
                            case 22:
                                //天然气燃气报警
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    // 3 and 1 give the same alarm text and icon; every other
                                    // present value is shown as alarm off.
                                    if (dataDevice.getOF() == 3 || dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.gas_gas_alarm);
                                        diary.setImageIconSs(R.drawable.diary_hs1cg_smoke);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.alarm_off);
                                        diary.setImageIconSs(R.drawable.diary_hs1cg);
                                    }
                                }
                                break;
                            case 23:
                                // imageIconSs is reset to 0 first, so the row uses the URL icon
                                // unless OF is 1, which selects the fixed SOS drawable. When OF is
                                // absent, a present DT is shown as the reset-time label, the
                                // number and the unit string.
                                diary.setImageIconSs(0);
                                diary.setImgUrlSs(SmartHomeUtils.typeToIcon(23, getIconNumber(dataDevice)));
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.sound_and_light_alarm_activated_by_device);
                                        diary.setImageIconSs(R.drawable.diary_sos);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.sound_and_light_alarm_inactivated);
                                        diary.setImageIconSs(0);
                                        diary.setImgUrlSs(SmartHomeUtils.typeToIcon(23, getIconNumber(dataDevice)));
                                    }
                                } else if (dataDevice.getDT() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(0);
                                    diary.setImgUrlSs(SmartHomeUtils.typeToIcon(23, getIconNumber(dataDevice)));
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.reset_alarm_time) + dataDevice.getDT() + BaseApplication.getMyApplication().getString(R.string.second);
                                }
                                break;
                            case 24:
                                //一氧化碳报警
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3 || dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.co_co_alarm);
                                        diary.setImageIconSs(R.drawable.diary_hs1ca_co);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.alarm_off);
                                        diary.setImageIconSs(R.drawable.diary_hs1ca);
                                    }
                                }
                                break;
                            case 28:
                                // The raw ST number is the whole row text, shown with the device's
                                // URL icon rather than a drawable.
                                if (dataDevice.getST() != Integer.MAX_VALUE) {
                                    diaryWhat = "" + dataDevice.getST();
                                    diary.setImageIconSs(0);
                                    diary.setImgUrlSs(SmartHomeUtils.typeToIcon(28, getIconNumber(dataDevice)));
                                }
                                break;
                            case 49:
                                // Any present OF value gives the same SOS row. In MT 0 the alarm
                                // flag is not set, while the MT 1 branch for this type sets it.
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    diaryWhat = "SOS";
                                    diary.setImageIconSs(R.drawable.diary_sos);
                                }
                                break;
                            case 50:
                                // 3 maps to SOS, 1 to OutAway, 2 to gateway_at_home, and any other
                                // value to Disarm. These are the same texts and icons as the
                                // gateway armtype switch further down, with different numbers.
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = "SOS";
                                        diary.setImageIconSs(R.drawable.diary_sos);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.OutAway);
                                        diary.setImageIconSs(R.drawable.diary_waichubufang);
                                    } else if (dataDevice.getOF() == 2) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
                                        diary.setImageIconSs(R.drawable.diary_zaijiabufang);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.Disarm);
                                        diary.setImageIconSs(R.drawable.diary_chefang);
                                    }
                                }
                                break;
                            case 67:
                                // RO is checked before UO, so a record that carries both shows
                                // only the RO state.
                                if (dataDevice.getRO() != Integer.MAX_VALUE) {
                                    if (dataDevice.getRO() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
                                        diary.setImageIconSs(R.drawable.diary_plug_on);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
                                        diary.setImageIconSs(R.drawable.diary_plug_off);
                                    }
                                } else if (dataDevice.getUO() != Integer.MAX_VALUE) {
                                    if (dataDevice.getUO() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.plugin_usb_on);
                                        diary.setImageIconSs(R.drawable.diary_ac_open);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.plugin_usb_off);
                                        diary.setImageIconSs(R.drawable.diary_ac_close);
                                    }
                                }
                                break;
                            case 68:
                            case 71:
                                // With RO absent, only a present Sh produces text, as a timer row.
                                // The AlertValue log is written for every such record, whether or
                                // not a row results.
                                if (dataDevice.getRO() == Integer.MAX_VALUE) {
                                    BaseApplication.getLogger().e("AlertValue:" + dataDevice.getAlertValue());
                                    if (dataDevice.getSh() != Integer.MAX_VALUE) {
                                        diary.setImageIconSs(R.drawable.diary_time);
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                    }
                                } else {
                                    if (dataDevice.getRO() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
                                        diary.setImageIconSs(R.drawable.diary_plug_on);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
                                        diary.setImageIconSs(R.drawable.diary_plug_off);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 1:
                    // Same interpretation as MT 0 for sub-devices, with these differences: no OL
                    // handling, the light branch skips records it cannot describe, type 23 uses
                    // the plain activated text, types 49 and 50 set the alarm flag, and the user
                    // line after this switch adds who triggered the change.
                    if (DeviceDiaryActivity.isSub()) {
                        diary.setImgUrlSs(SmartHomeUtils.typeToIcon(DeviceDiaryActivity.getSubDeviceType(), getIconNumber(dataDevice)));
                        int subDeviceType = DeviceDiaryActivity.getSubDeviceType();
                        switch (subDeviceType) {
                            case 1:
                            case 12:
                                // Same brightness, colour and timer order as in MT 0. When all
                                // three are absent, the continue below skips the record even in
                                // debug builds.
                                if (dataDevice.getOF() == Integer.MAX_VALUE) {
                                    if (dataDevice.getLE() != Integer.MAX_VALUE) {
                                        int level = dataDevice.getLE();
                                        // Same whole-percent conversion as in MT 0: 128 gives 50.
                                        int brightnessPercent = level * 100 / 255;
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.rgb_lighting) + brightnessPercent + "%";
                                        diary.setImageIconSs(R.drawable.diary_light_open);
                                    } else if (dataDevice.getCR() != Integer.MAX_VALUE) {
                                        int colorR = dataDevice.getCR();
                                        // Same truncation and two-digit hex padding as in MT 0.
                                        // For example, 2560 becomes 10 and then 0a.
                                        colorR = (int) ((double) colorR / 256);
                                        int colorG = dataDevice.getCG();
                                        colorG = (int) ((double) colorG / 256);
                                        int colorB = dataDevice.getCB();
                                        colorB = (int) ((double) colorB / 256);
                                        BaseApplication.getLogger().e("colorR:" + colorR + "\tcolorG:" + colorG + "\tcolorB:" + colorB);
                                        String colorString = "#";
                                        String colorC = Integer.toHexString(colorR);
                                        if (colorC.length() == 2) {
                                            colorString += colorC;
                                        } else {
                                            colorString += "0" + colorC;
                                        }
                                        colorC = Integer.toHexString(colorG);
                                        if (colorC.length() == 2) {
                                            colorString += colorC;
                                        } else {
                                            colorString += "0" + colorC;
                                        }
                                        colorC = Integer.toHexString(colorB);
                                        if (colorC.length() == 2) {
                                            colorString += colorC;
                                        } else {
                                            colorString += "0" + colorC;
                                        }
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.rgb_color) + colorString;
                                        diary.setColor(colorString);
                                        diary.setImageIconSs(R.drawable.diary_light_open);
                                    } else if (dataDevice.getSh() != Integer.MAX_VALUE) {
                                        diary.setImageIconSs(R.drawable.diary_time);
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                    } else {
                                        // 没有可显示的内容，不加入列表
                                        continue;
                                    }
                                } else {
                                    if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.rgb_on);
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.rgb_off);
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                }
                                break;
                            case 2:
                                if (dataDevice.getOF1() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF1() == 1) {
                                        // As in MT 0, the single channel gets an empty label.
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), "");
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), "");
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getSh1() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            case 3: {
                                // Same "&^$" split as MT 0; only channelNames[0] is read unguarded.
                                String[] channelNames = DeviceDiaryActivity.getSubDeviceName().split("\\&\\^\\$");
                                if (dataDevice.getOF1() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF1() == 1) {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[0]);
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[0]);
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getOF2() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF2() == 1) {
                                        if (channelNames.length > 1) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[1]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), BaseApplication.getMyApplication().getString(R.string.second_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        if (channelNames.length > 1) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[1]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), BaseApplication.getMyApplication().getString(R.string.second_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getSh1() != Integer.MAX_VALUE || dataDevice.getSh2() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            }
                            case 4: {
                                String[] channelNames = DeviceDiaryActivity.getSubDeviceName().split("\\&\\^\\$");
                                if (dataDevice.getOF1() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF1() == 1) {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[0]);
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[0]);
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getOF2() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF2() == 1) {
                                        if (channelNames.length > 1) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[1]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), BaseApplication.getMyApplication().getString(R.string.second_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        if (channelNames.length > 1) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[1]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), BaseApplication.getMyApplication().getString(R.string.second_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getOF3() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF3() == 1) {
                                        if (channelNames.length > 2) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), channelNames[2]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_on), BaseApplication.getMyApplication().getString(R.string.third_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_on);
                                    } else {
                                        if (channelNames.length > 2) {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), channelNames[2]);
                                        } else {
                                            diaryWhat = String.format(BaseApplication.getMyApplication().getString(R.string.onoff_off), BaseApplication.getMyApplication().getString(R.string.third_switch));
                                        }
                                        diary.setImageIconSs(R.drawable.diary_light_off);
                                    }
                                } else if (dataDevice.getSh1() != Integer.MAX_VALUE || dataDevice.getSh2() != Integer.MAX_VALUE || dataDevice.getSh3() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            }
                            // Types 17 to 24 and 28 repeat the MT 0 mappings. The only difference
                            // among them is type 23, which uses the plain activated text.
                            case 17:
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_arm);
                                        diary.setImageIconSs(R.drawable.diary_door_open);
                                    } else if (dataDevice.getOF() == 2) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.doors_and_pir_dis_arm);
                                        diary.setImageIconSs(R.drawable.diary_door_closer);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.Open);
                                        diary.setImageIconSs(R.drawable.diary_door_open);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.Close);
                                        diary.setImageIconSs(R.drawable.diary_door_closer);
                                    }
                                } else if (dataDevice.getSh() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            case 18:
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.water_tamper_water);
                                        diary.setImageIconSs(R.drawable.diary_wl_leak);
                                        diary.setAlarm(true);
                                    } else if (dataDevice.getOF() == 2) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.water_tamper_no_water);
                                        diary.setImageIconSs(R.drawable.diary_wl);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.water_on);
                                        diary.setImageIconSs(R.drawable.diary_wl_leak);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.alarm_off);
                                        diary.setImageIconSs(R.drawable.diary_wl);
                                    }
                                }
                                break;
                            case 19:
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.pir_tamper_somebody_passby);
                                        diary.setImageIconSs(R.drawable.diary_hs1ms_man);
                                        diary.setAlarm(true);
                                    } else if (dataDevice.getOF() == 2) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.pir_tamper_no_body_passby);
                                        diary.setImageIconSs(R.drawable.diary_hs1ms);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.pir_open);
                                        diary.setImageIconSs(R.drawable.diary_hs1ms_man);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.pir_close);
                                        diary.setImageIconSs(R.drawable.diary_hs1ms);
                                    }
                                } else if (dataDevice.getSh() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(R.drawable.diary_time);
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                }
                                break;
                            case 20:
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.smoke_tamper_smoke_alarm);
                                        diary.setImageIconSs(R.drawable.diary_hs1sa_smoke);
                                        diary.setAlarm(true);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.smoke_on);
                                        diary.setImageIconSs(R.drawable.diary_hs1sa_smoke);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.alarm_off);
                                        diary.setImageIconSs(R.drawable.diary_hs1sa);
                                    }
                                }
                                break;
                            case 22:
                                //天然气燃气报警
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3 || dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.gas_gas_alarm);
                                        diary.setImageIconSs(R.drawable.diary_hs1cg_smoke);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.alarm_off);
                                        diary.setImageIconSs(R.drawable.diary_hs1cg);
                                    }
                                }
                                break;
                            case 23:
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.sound_and_light_alarm_activated);
                                        diary.setImageIconSs(R.drawable.diary_sos);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.sound_and_light_alarm_inactivated);
                                        diary.setImageIconSs(0);
                                        diary.setImgUrlSs(SmartHomeUtils.typeToIcon(23, getIconNumber(dataDevice)));
                                    }
                                } else if (dataDevice.getDT() != Integer.MAX_VALUE) {
                                    diary.setImageIconSs(0);
                                    diary.setImgUrlSs(SmartHomeUtils.typeToIcon(23, getIconNumber(dataDevice)));
                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.reset_alarm_time) + dataDevice.getDT() + BaseApplication.getMyApplication().getString(R.string.second);
                                }
                                break;
                            case 24:
                                //一氧化碳报警
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3 || dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.co_co_alarm);
                                        diary.setImageIconSs(R.drawable.diary_hs1ca_co);
                                        diary.setAlarm(true);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.alarm_off);
                                        diary.setImageIconSs(R.drawable.diary_hs1ca);
                                    }
                                }
                                break;
                            case 28:
                                if (dataDevice.getST() != Integer.MAX_VALUE) {
                                    diaryWhat = "" + dataDevice.getST();
                                    diary.setImageIconSs(0);
                                    diary.setImgUrlSs(SmartHomeUtils.typeToIcon(28, getIconNumber(dataDevice)));
                                }
                                break;
                            case 49:
                                // Unlike MT 0, this SOS row sets the alarm flag and is drawn in
                                // dark red.
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    diaryWhat = "SOS";
                                    diary.setImageIconSs(R.drawable.diary_sos);
                                    diary.setAlarm(true);
                                }
                                break;
                            case 50:
                                if (dataDevice.getOF() != Integer.MAX_VALUE) {
                                    if (dataDevice.getOF() == 3) {
                                        diaryWhat = "SOS";
                                        diary.setImageIconSs(R.drawable.diary_sos);
                                        diary.setAlarm(true);
                                    } else if (dataDevice.getOF() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.OutAway);
                                        diary.setImageIconSs(R.drawable.diary_waichubufang);
                                    } else if (dataDevice.getOF() == 2) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
                                        diary.setImageIconSs(R.drawable.diary_zaijiabufang);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.Disarm);
                                        diary.setImageIconSs(R.drawable.diary_chefang);
                                    }
                                }
                                break;
                            case 67:
                                if (dataDevice.getRO() != Integer.MAX_VALUE) {
                                    if (dataDevice.getRO() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
                                        diary.setImageIconSs(R.drawable.diary_plug_on);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
                                        diary.setImageIconSs(R.drawable.diary_plug_off);
                                    }
                                } else if (dataDevice.getUO() != Integer.MAX_VALUE) {
                                    if (dataDevice.getUO() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.plugin_usb_on);
                                        diary.setImageIconSs(R.drawable.diary_ac_open);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.plugin_usb_off);
                                        diary.setImageIconSs(R.drawable.diary_ac_close);
                                    }
                                }
                                break;
                            case 68:
                            case 71:
                                // With RO absent, a record without Sh produces no text. The
                                // AlertValue is logged only in that case, whereas MT 0 logs it for
                                // every RO-less record.
                                if (dataDevice.getRO() == Integer.MAX_VALUE) {
                                    if (dataDevice.getSh() != Integer.MAX_VALUE) {
                                        diary.setImageIconSs(R.drawable.diary_time);
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.diary_set_timer);
                                    } else {
                                        BaseApplication.getLogger().e("AlertValue:" + dataDevice.getAlertValue());
                                    }
                                } else {
                                    if (dataDevice.getRO() == 1) {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_on);
                                        diary.setImageIconSs(R.drawable.diary_plug_on);
                                    } else {
                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_Power_off);
                                        diary.setImageIconSs(R.drawable.diary_plug_off);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // For the gateway itself, only device types 770 and 771 are described.
                        // Every other type leaves diaryWhat empty.
                        switch (DeviceDiaryActivity.getDeviceType()) {
                            case 770:
                            case 771:
                                // Fields are tried in a fixed priority: armtype, AV, alarm level,
                                // sound level, beep timer, then the language, and only when the
                                // language is empty: light on/off, light timer and light level.
                                // The first present field becomes the row. An armtype outside 0..2
                                // leaves the text empty.
                                if (dataDevice.getArmtype() != Integer.MAX_VALUE) {
                                    switch (dataDevice.getArmtype()) {
                                        case 0://撤防
                                            diaryWhat = BaseApplication.getMyApplication().getString(R.string.Disarm);
                                            diary.setImageIconSs(R.drawable.diary_chefang);
                                            break;
                                        case 1://外出布防
                                            diaryWhat = BaseApplication.getMyApplication().getString(R.string.OutAway);
                                            diary.setImageIconSs(R.drawable.diary_waichubufang);
                                            break;
                                        case 2://在家布防
                                            diaryWhat = BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
                                            diary.setImageIconSs(R.drawable.diary_zaijiabufang);
                                            break;
                                    }
                                } else {
                                    if (dataDevice.getAV() != Integer.MAX_VALUE) {
                                        // AV 0, 1 and 2 each append a fixed number to the alarm
                                        // sound label. Any other value still sets the icon but
                                        // leaves the text empty, so that row is dropped outside
                                        // debug builds.
                                        if (dataDevice.getAV() == 0) {
                                            diaryWhat = BaseApplication.getMyApplication().getString(R.string.gateway_alarm_sound) + " 110";
                                        } else if (dataDevice.getAV() == 1) {
                                            diaryWhat = BaseApplication.getMyApplication().getString(R.string.gateway_alarm_sound) + " 119";
                                        } else if (dataDevice.getAV() == 2) {
                                            diaryWhat = BaseApplication.getMyApplication().getString(R.string.gateway_alarm_sound) + " 112";
                                        }
                                        diary.setImageIconSs(R.drawable.diary_voice_b);
                                    } else {
                                        if (dataDevice.getAlarmlevel() != Integer.MAX_VALUE) {
                                            diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_Alarm_volume) + dataDevice.getAlarmlevel();
                                            diary.setImageIconSs(R.drawable.diary_voice_b);
                                        } else {
                                            if (dataDevice.getSoundlevel() != Integer.MAX_VALUE) {
                                                diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_beep_volume) + dataDevice.getSoundlevel();
                                                diary.setImageIconSs(R.drawable.diary_voice_b);
                                            } else {
                                                if (dataDevice.getBetimer() != Integer.MAX_VALUE) {
                                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_alarm_long) + dataDevice.getBetimer() + BaseApplication.getMyApplication().getString(R.string.second);
                                                    diary.setImageIconSs(R.drawable.diary_voice_b);
                                                } else {
                                                    // The language check decides between the light
                                                    // fields and the language row, so a record that
                                                    // carries a language never shows its light values.
                                                    if (SmartHomeUtils.isEmptyString(dataDevice.getGwlanguage())) {
                                                        if (dataDevice.getGwlightonoff() != Integer.MAX_VALUE) {
                                                            if (dataDevice.getGwlightonoff() == 1) {
                                                                diaryWhat = BaseApplication.getMyApplication().getString(R.string.Turn_on_the_net);
                                                                diary.setImageIconSs(R.drawable.diary_light_open);
                                                            } else {
                                                                diaryWhat = BaseApplication.getMyApplication().getString(R.string.Turn_off_the_net);
                                                                diary.setImageIconSs(R.drawable.diary_light_close);
                                                            }
                                                        } else {
                                                            if (dataDevice.getLgtimer() != Integer.MAX_VALUE) {
                                                                diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_n_light_long) + dataDevice.getLgtimer() + BaseApplication.getMyApplication().getString(R.string.second);
                                                                diary.setImageIconSs(R.drawable.diary_light_open);
                                                            } else {
                                                                if (dataDevice.getGwlightlevel() != Integer.MAX_VALUE) {
                                                                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_gw_light) + dataDevice.getGwlightlevel() + "%";
                                                                    diary.setImageIconSs(R.drawable.diary_light_open);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        String gwLanguage = "";
                                                        // The codes CN, US, 3 and 4 map to language names.
                                                        // Any other non-empty code still yields a row made
                                                        // of the label alone, with an empty name and no icon
                                                        // chosen here.
                                                        if (dataDevice.getGwlanguage().equals("CN")) {
                                                            gwLanguage = BaseApplication.getMyApplication().getString(R.string.CN);
                                                            diary.setImageIconSs(R.drawable.diary_zhongwen);
                                                        } else if (dataDevice.getGwlanguage().equals("US")) {
                                                            gwLanguage = BaseApplication.getMyApplication().getString(R.string.US);
                                                            diary.setImageIconSs(R.drawable.diary_yingwen);
                                                        } else if (dataDevice.getGwlanguage().equals("3")) {
                                                            gwLanguage = BaseApplication.getMyApplication().getString(R.string.txt_gw_language_Korean);
                                                            diary.setImageIconSs(R.drawable.diary_yingwen);
                                                        } else if (dataDevice.getGwlanguage().equals("4")) {
                                                            gwLanguage = BaseApplication.getMyApplication().getString(R.string.txt_gw_language_french);
                                                            diary.setImageIconSs(R.drawable.diary_yingwen);
                                                        }
                                                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.devicecommon_device_language) + gwLanguage;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    // MT 1 adds the acting user's line only when UN is non-empty. The word order
                    // follows the locale: the name comes first for Chinese and the label comes
                    // first otherwise.
                    if (!SmartHomeUtils.isEmptyString(dataDevice.getUN())) {
                        if (SmartHomeUtils.isZh(BaseApplication.getMyApplication())) {
                            content = dataDevice.getUN() + BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene);
                        } else {
                            content = BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene) + dataDevice.getUN();
                        }
                        diary.setDateSsUser(content);
                    }
                    break;
                // SN is the default text. SD values 20 to 24 are replaced by fixed, localized mode
                // names. Any other SD takes the stored scene's name when SceneManage has a scene
                // with a PL and an OID for this SD under the gateway MAC.
                case 2:
                    //执行场景名称
                    diaryWhat = dataDevice.getSN();
                    //场景
                    Scene scene = SceneManage.getInstance().getScene(dataDevice.getSD(), DeviceDiaryActivity.getDeviceMac());
                    if (dataDevice.getSD() == 20) {
                        //外出模式
                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.out_home_state);
                    } else if (dataDevice.getSD() == 21) {
                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.at_home_state);
                    } else if (dataDevice.getSD() == 22) {
                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.sleeping_state);
                    } else if (dataDevice.getSD() == 23) {
                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.scene_mode_movies);
                    } else if (dataDevice.getSD() == 24) {
                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.scene_mode_eating);
                    } else {
                        if (scene != null && scene.getPL() != null && scene.getPL().getOID() != null) {
                            diaryWhat = scene.getPL().getOID().getName();
                        }
                    }

                    // Unlike MT 1, the user line here is set without checking UN. The locale order
                    // is the same: name first for Chinese, label first otherwise.
                    if (SmartHomeUtils.isZh(BaseApplication.getMyApplication())) {
                        content = dataDevice.getUN() + BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene);
                    } else {
                        content = BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene) + dataDevice.getUN();
                    }
                    //执行scene
                    diary.setDateSsUser(content);
                    // The scene's stored icon id is mapped to a coloured drawable. Without a
                    // stored scene, coffee_pressed is the fallback icon.
                    if (scene != null && scene.getPL() != null && scene.getPL().getOID() != null) {
                        //场景icon
                        int sceneIconRes = SceneIcon.getColorSceneIconResId(scene.getPL().getOID().getICON());
                        diary.setImageIconSs(sceneIconRes);
                    } else {
                        int sceneIconRes = R.drawable.coffee_pressed;
                        diary.setImageIconSs(sceneIconRes);
                    }
                    break;
                case 3:
                    // The row text is LN, and the icon is the fixed linkage drawable. IS equal to
                    // 1 selects the success line, and every other value, including an absent one,
                    // selects the failure line.
                    diaryWhat = dataDevice.getLN() + "";
                    diary.setImageIconSs(R.drawable.gw_icon_linkage);
                    if (dataDevice.getIS() == 1) {
                        content = BaseApplication.getMyApplication().getString(R.string.record_exec_succeed);
                    } else {
                        content = BaseApplication.getMyApplication().getString(R.string.record_exec_failed);
                    }
                    diary.setDateSsUser(content);
                    break;
                case 4:
                    diaryWhat = dataDevice.getIS() + dataDevice.getTD() + "";
                    break;
                case 5:
                    diaryWhat = dataDevice.getIS() + dataDevice.getTD() + dataDevice.getSubMac();
                    break;
                case 6:
                    diaryWhat = dataDevice.getIS() + dataDevice.getDL() + dataDevice.getOF() + "";
                    break;
                // Firmware-check entry for the gateway. The URL icon comes from the gateway's own
                // type and the icon number, and the text is the check label followed by VS.
                case 7:
                    //设备图片
                    diary.setImgUrlSs(SmartHomeUtils.typeToIcon(DeviceDiaryActivity.getDeviceType(), getIconNumber(dataDevice)));
                    diaryWhat = BaseApplication.getMyApplication().getString(R.string.check_device_update) + dataDevice.getVS();
                    break;
                case 8:
                    //子设备图片
                    diary.setImgUrlSs(SmartHomeUtils.typeToIcon(DeviceDiaryActivity.getSubDeviceType(), getIconNumber(dataDevice)));
                    // The sub-device name is put before the check label only when SubDeviceManage
                    // finds the record's SubMac under this gateway's MAC. Otherwise only the label
                    // and VS are shown.
                    SubDevice subDevice = SubDeviceManage.getInstance().getDevice(DeviceDiaryActivity.getDeviceMac(), dataDevice.getSubMac());
                    if (subDevice == null) {
                        diaryWhat = BaseApplication.getMyApplication().getString(R.string.check_device_update) + dataDevice.getVS();
                    } else {
                        diaryWhat = subDevice.getDeviceName() + BaseApplication.getMyApplication().getString(R.string.check_device_update) + dataDevice.getVS();
                    }

                    break;
                case 9:
                    // The text is the add label, then the type's display name from typeToNikeName,
                    // then the MAC prefix. The icon uses the record's own SubType, not the
                    // activity's sub-device type.
                    String addWhat = BaseApplication.getMyApplication().getString(R.string.gateway_Add_sub_device);
                    addWhat += SmartHomeUtils.typeToNikeName(true, dataDevice.getSubType());
                    // Only the first four characters of the sub-device MAC are shown. getSubMac()
                    // must be at least four characters long, or substring throws.
                    // The catch after the loop handles that, and the rest of the batch is lost.
                    String macT = dataDevice.getSubMac().substring(0, 4);
                    diaryWhat = addWhat + macT;
                    //子设备图片
                    diary.setImgUrlSs(SmartHomeUtils.typeToIcon(dataDevice.getSubType(), getIconNumber(dataDevice)));
                    if (SmartHomeUtils.isZh(BaseApplication.getMyApplication())) {
                        content = dataDevice.getUN() + BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene);
                    } else {
                        content = BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene) + dataDevice.getUN();
                    }
                    diary.setDateSsUser(content);
                    break;
                case 10:
                    //子设备图片
                    diary.setImgUrlSs(SmartHomeUtils.typeToIcon(dataDevice.getSubType(), getIconNumber(dataDevice)));
                    // Mirror of the add entry, using the delete label. The same four-character
                    // substring rule applies to getSubMac.
                    String delWhat = BaseApplication.getMyApplication().getString(R.string.Delete_device);
                    delWhat += SmartHomeUtils.typeToNikeName(true, dataDevice.getSubType());
                    String mac = dataDevice.getSubMac().substring(0, 4);
                    diaryWhat = delWhat + mac;
                    if (SmartHomeUtils.isZh(BaseApplication.getMyApplication())) {
                        content = dataDevice.getUN() + BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene);
                    } else {
                        content = BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene) + dataDevice.getUN();
                    }
                    diary.setDateSsUser(content);
                    break;
                case 11:
                    diaryWhat = dataDevice.getIS() + dataDevice.getOF() + "";
                    break;

            }

            // A row is kept only when it has text. Debug builds keep every record that reaches
            // this point, so records without a mapping show as blank rows.
            if (!TextUtils.isEmpty(diaryWhat) || BaseApplication.isApkInDebug(BaseApplication.getMyApplication())) {
                diary.setDateSs(diaryWhat);
                diaryList.add(diary);
            }
        }
        } catch (Exception e) {
            // An exception ends the whole loop. Rows already added stay in diaryList, and the
            // restore and completion steps below still run for this batch.
            BaseApplication.getLogger().e(e);
        }

        if (SmartHomeUtils.isEmptyList(data)) {
            BaseApplication.getLogger().i("数据为空!!!");
        }
        // Adds the rows saved in tempList back, below the rows just built, so after a refresh the
        // list reads newest first.
        if (isPullRefresh) {
            diaryList.addAll(tempList);
        }
        // The flag is copied to a final local before it is cleared, so the posted Runnable still
        // sends the completion that matches this batch, even if another request changes the flag
        // before the Runnable runs.
        final boolean pullRefresh = isPullRefresh;
        isPullRefresh = false;


        // All view changes for the batch happen in this posted Runnable. Exceptions from the
        // completion calls are swallowed, so the empty-state toggle and the adapter update still
        // happen.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pullRefresh) {
                    try {
                        recyclerDiary.pullRefreshComplete();
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        recyclerDiary.loadMoreComplete();
                    } catch (Exception e) {
                    }
                }
                iclNoDate.setVisibility(SmartHomeUtils.isEmptyList(diaryList) ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onLoadMore() {
        // While a pull refresh is pending, load-more closes its footer at once and starts no
        // query.
        if (isPullRefresh) {
            recyclerDiary.loadMoreComplete();
            return;
        }
        offset += 10;
        initData();
        // Set after the query is queued. This relies on onFinish not running before this line,
        // because onFinish reads the flag to choose between append and prepend. Pull refresh and
        // load-more share the flag, so a load-more waits until a running pull refresh is done.
        isPullRefresh = false;
    }

    /**
     * With rows already shown, asks for up to 50 records newer than the first row's createDate,
     * starting at offset 0. With an empty list, it loads a first page of limit records, like the
     * initial load. isSub selects the sub-device query keyed by the Zigbee MAC; otherwise the
     * gateway query keyed by the device MAC is used, and Scene mode takes the overload with the
     * extra argument 2.
     */
    @Override
    public void onPullRefresh() {
        isPullRefresh = true;
        // The user info is dereferenced with no check, so it must be set before a refresh. Its id
        // is passed as a string to every query.
        UserInfo userInfo = BaseApplication.getMyApplication().getUserInfo();
        Runnable pullRefreshRunnable;
        // Reads diaryList, so this relies on onViewCreated having run. The refresh listener is
        // registered only there, after the list exists.
        if (diaryList.size() > 0) {
            if (DeviceDiaryActivity.isSub()) {
                pullRefreshRunnable = DiaryManage.getInstance().getSubDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getZigbeeMac(), diaryList.get(0).getCreateDate(), 50, 0, findMultiCallback);
            } else {
                if (!SmartHomeUtils.isEmptyString(DeviceDiaryActivity.getMode())) {
                    if (DeviceDiaryActivity.getMode().equals("Scene")) {
                        pullRefreshRunnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), diaryList.get(0).getCreateDate(), 2, 50, 0, findMultiCallback);
                    } else {
                        pullRefreshRunnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), diaryList.get(0).getCreateDate(), 50, 0, findMultiCallback);
                    }
                } else {
                    pullRefreshRunnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), diaryList.get(0).getCreateDate(), 50, 0, findMultiCallback);
                }
            }
        } else {
            if (DeviceDiaryActivity.isSub()) {
                pullRefreshRunnable = DiaryManage.getInstance().getSubDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getZigbeeMac(), limit, 0, findMultiCallback);
            } else {
                if (!SmartHomeUtils.isEmptyString(DeviceDiaryActivity.getMode())) {
                    if (DeviceDiaryActivity.getMode().equals("Scene")) {
                        pullRefreshRunnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), 2, limit, 0, findMultiCallback);
                    } else {
                        pullRefreshRunnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), limit, 0, findMultiCallback);
                    }
                } else {
                    BaseApplication.getLogger().d("userID:" + userInfo.getId() + "\tdeviceId:" + DeviceDiaryActivity.getDiaryDeviceId() + "\tmac:" + DeviceDiaryActivity.getDeviceMac());
                    pullRefreshRunnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), limit, 0, findMultiCallback);

                }

            }
        }
        // The Runnable is recorded so that onDestroy can cancel it together with every earlier
        // one.
        runnableList.add(pullRefreshRunnable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // diaryList and findMultiCallback are created before initData, which reads the list size
        // and passes the callback. The views and the adapter are assigned only after the first
        // query is issued; onFinish touches them only inside the Runnable it posts to mHandler.
        super.onViewCreated(view, savedInstanceState);
        diaryList = new ArrayList<>();
        findMultiCallback = new MyFindMultiCallback(this);

        DeviceDiaryActivity.showProgress();
        initData();
        iclNoDate = (RelativeLayout) view.findViewById(R.id.icl_no_date);
        recyclerDiary = (FamiliarRefreshRecyclerView) view.findViewById(R.id.recycler_diary);
        mAdapter = new FamiliarEasyAdapter<Diary>(getActivity(), R.layout.devicecommon_item_diary, diaryList) {
            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, int position) {
                // Rows are read straight from diaryList by adapter position, so the list must not
                // change between notifyDataSetChanged and the bind.
                final Diary diary = diaryList.get(position);
                OrdinaryDiaryFragment.ViewHolder holder2 = new OrdinaryDiaryFragment.ViewHolder(holder);
                // A date header is shown on the first row and wherever dateYm differs from the row
                // above. For example, with dateYm values A, A, B the headers appear at positions 0
                // and 2.
                if (position == 0 || !diaryList.get(position).getDateYm().equals(diaryList.get(position - 1).getDateYm())) {
                    holder2.rlTitle.setVisibility(View.VISIBLE);
                } else {
                    holder2.rlTitle.setVisibility(View.GONE);
                }
                // A nonzero drawable id wins. A value of 0 means the row has only a URL icon,
                // which SmartHomeUtils.loadImage loads into the image view.
                if (diary.getImageIconSs() != 0) {
                    holder2.imageSs.setImageResource(diary.getImageIconSs());
                } else {
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), holder2.imageSs, diary.getImgUrlSs(), true);
                }
                holder2.tvDatePTime.setText(diary.getDatePTime());
                holder2.tvDateYm.setText(diary.getDateYm());
                holder2.tvDateTimer.setText(diary.getDateTimer());
                holder2.tvDateSs.setText(diary.getDateSs());

                //显示设备被谁操作、执行了哪个场景
                if (!TextUtils.isEmpty(diary.getDateSsUser())) {
                    holder2.txtDateSsUser.setVisibility(View.VISIBLE);
                    holder2.txtDateSsUser.setText(diary.getDateSsUser());
                } else {
                    holder2.txtDateSsUser.setVisibility(View.GONE);
                }
                // The text colour is applied in layers. Alarm rows get dark_red and other rows get
                // alarm_ss. Non-alarm rows are then set to the fixed #E5666666, and a stored RGB
                // colour overrides both. Color.parseColor throws on a malformed string; the catch
                // logs it and the earlier colour stays.
                if (diary.isAlarm()) {
                    holder2.tvDateSs.setTextColor(OrdinaryDiaryFragment.this.getResources().getColor(R.color.dark_red));

                } else {
                    holder2.tvDateSs.setTextColor(OrdinaryDiaryFragment.this.getResources().getColor(R.color.alarm_ss));
                }
                // The new badge shows only on a row's first bind. The flag is cleared right after,
                // so the same row scrolled back into view has no badge.
                holder2.notRead.setVisibility(diary.isShowNew() ? View.VISIBLE : View.GONE);
                diary.setShowNew(false);
                try {
                    if (!diary.isAlarm()) {
                        holder2.tvDateSs.setTextColor(Color.parseColor("#E5666666"));
                    }
                    if (!TextUtils.isEmpty(diary.getColor())) {
                        String color = diary.getColor();
                        BaseApplication.getLogger().e("color:" + color);
                        holder2.tvDateSs.setTextColor(Color.parseColor(color));
                    }
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e.getMessage());
                }
            }
        };

        // Pull-refresh and load-more are both routed to this fragment's own listener methods.
        // Load-more stays enabled, and the footer is the custom load-more view.
        recyclerDiary.setColorSchemeColors(getResources().getColor(R.color.fbutton_color_nephritis));
        recyclerDiary.setAdapter(mAdapter);
        recyclerDiary.setLoadMoreView(new CustomLoadMoreView(getActivity()));
        recyclerDiary.setLoadMoreEnabled(true);
        recyclerDiary.setOnPullRefreshListener(this);
        recyclerDiary.setOnLoadMoreListener(this);

    }


    /**
     * Starts from the icon number of the device whose diary is open. It replaces that with the
     * sub-device's own icon number when SubDeviceManage finds the record's SubMac under this
     * gateway's MAC. A null record returns the default.
     */
    private int getIconNumber(DataDevice dataDevice) {
        int iconNumber = DeviceDiaryActivity.getDeviceIconNumber();
        if (dataDevice == null) {
            return iconNumber;
        }
        SubDevice subDevice = SubDeviceManage.getInstance().getDevice(DeviceDiaryActivity.getDeviceMac(), dataDevice.getSubMac());
        if (subDevice != null) {
            iconNumber = subDevice.getIconNumber();
        }
        return iconNumber;
    }

    /**
     * Builds the next load-more or initial query. With rows shown, it continues after the last
     * row's createDate; with an empty list, it starts at offset 0. Sub-devices are queried by the
     * Zigbee MAC and the gateway by its device MAC. Every branch records the returned Runnable in
     * runnableList.
     */
    private void initData() {
        UserInfo userInfo = BaseApplication.getMyApplication().getUserInfo();
        Runnable runnable;
        if (DeviceDiaryActivity.isSub()) {
            BaseApplication.getLogger().d("加载数据:" + userInfo.getId() + "\n" + DeviceDiaryActivity.getDiaryDeviceId() + "\n" + DeviceDiaryActivity.getZigbeeMac() + "\n" + limit + "\n" + offset);
            if (diaryList.size() > 0) {
                // The sub-device overload takes the page size and then the last row's createDate,
                // with no offset argument.
                runnable = DiaryManage.getInstance().getSubDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getZigbeeMac(), limit, diaryList.get(diaryList.size() - 1).getCreateDate(), findMultiCallback);
            } else {
                runnable = DiaryManage.getInstance().getSubDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getZigbeeMac(), limit, 0, findMultiCallback);
            }
        } else {
            BaseApplication.getLogger().d("加载数据:" + userInfo.getId() + "\n" + DeviceDiaryActivity.getDiaryDeviceId() + "\n" + limit + "\n" + offset);
            if (!SmartHomeUtils.isEmptyString(DeviceDiaryActivity.getMode())) {
                // Scene mode uses the overload with the extra argument 2 and returns early after
                // recording its Runnable. Any other non-empty mode falls through to the plain
                // gateway query below, just as when no mode is set.
                if (DeviceDiaryActivity.getMode().equals("Scene")) {
                    if (diaryList.size() > 0) {
                        runnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), 2, limit, 0, diaryList.get(diaryList.size() - 1).getCreateDate(), findMultiCallback);
                    } else {
                        runnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), 2, limit, 0, findMultiCallback);
                    }
                    runnableList.add(runnable);
                    return;
                }
            } else {
                BaseApplication.getLogger().d("userID:" + userInfo.getId() + "\tdeviceId:" + DeviceDiaryActivity.getDiaryDeviceId() + "\tsubMac:" + DeviceDiaryActivity.getDeviceMac());
            }
            // Plain gateway query: with rows shown, the cursor is the last row's createDate after
            // offset 0; otherwise it is a first page from offset 0.
            if (diaryList.size() > 0) {
                runnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), limit, 0, diaryList.get(diaryList.size() - 1).getCreateDate(), findMultiCallback);

            } else {
                runnable = DiaryManage.getInstance().getDeviceOrdinaryDiary(userInfo.getId() + "", DeviceDiaryActivity.getDiaryDeviceId() + "", DeviceDiaryActivity.getDeviceMac(), limit, 0, findMultiCallback);

            }
        }
        runnableList.add(runnable);
    }


    /**
     * Wraps the view lookups for one row. A new instance is created on every onBindViewHolder
     * call, so nothing is cached across binds.
     */
    private static class ViewHolder {
        private RelativeLayout rlTitle;
        private TextView tvDatePTime;
        private TextView tvDateYm;
        private RelativeLayout rlItem;
        private TextView tvDateTimer;
        private ImageView imageSs;
        private TextView tvDateSs;
        private TextView txtDateSsUser;
        private View notRead;

        /**
         * Every id must exist in the row layout, since the bind code calls methods on these views
         * without checking for null.
         */
        public ViewHolder(FamiliarEasyAdapter.ViewHolder holder) {
            rlTitle = holder.findView(R.id.rl_title);
            tvDatePTime = holder.findView(R.id.tv_date_pTime);
            tvDateYm = holder.findView(R.id.tv_date_ym);
            rlItem = holder.findView(R.id.rl_item);
            tvDateTimer = holder.findView(R.id.tv_date_timer);
            imageSs = holder.findView(R.id.image_ss);
            tvDateSs = holder.findView(R.id.tv_date_ss);
            txtDateSsUser = holder.findView(R.id.tv_date_ss_user);
            notRead = holder.findView(R.id.img_not_read);

        }
    }

    /**
     * Passes FindMultiCallback results on to the fragment. It holds the fragment only through a
     * WeakReference, so a pending query does not hold a strong reference to the fragment.
     */
    private static class MyFindMultiCallback implements FindMultiCallback {

        private WeakReference<OrdinaryDiaryFragment> ordinaryDiaryFragment;

        public MyFindMultiCallback(OrdinaryDiaryFragment ordinaryDiaryFragment) {
            this.ordinaryDiaryFragment = new WeakReference<>(ordinaryDiaryFragment);
        }


        @Override
        public <T> void onFinish(List<T> allDataDevice) {
            try {
                // The reference is null after release() and may also be cleared once the fragment
                // is collected. The NullPointerException that follows is caught here, so results
                // that arrive after onDestroy are dropped. Exceptions thrown while building rows
                // are caught inside onFinish, so the posted completion step still runs for that
                // batch.
                ordinaryDiaryFragment.get().onFinish(allDataDevice);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }

        /**
         * Called from onDestroy. After this call the callback can no longer reach the fragment,
         * and later results go only to the catch in onFinish.
         */
        public void release() {
            ordinaryDiaryFragment = null;
        }
    }


}
