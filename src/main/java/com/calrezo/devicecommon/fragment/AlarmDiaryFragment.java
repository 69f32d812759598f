/*
 * Shows a device's alarm history as a day-grouped list with pull refresh and load more. Each query
 * goes through DiaryManage with a MyFindMultiCallback, which forwards the result to onFinish.
 * onFinish turns each DataDevice into a Diary row and posts the view update through mHandler.
 * diaryList is the one list that both the query code and the adapter read: pull refresh puts
 * fetched rows before the existing ones, and load more appends after them. isPullRefresh selects
 * which merge onFinish performs and which completion call the recycler view receives; onDestroy
 * cancels the queued query runnables, the handler's pending posts and the callback's link to the
 * fragment.
 */
package com.calrezo.devicecommon.fragment;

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
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.DeviceDiaryActivity;
import com.calrezo.devicecommon.R;
import com.calrezo.devicecommon.modle.Diary;
import com.calrezo.greendao.SettingTool;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.recyclerview.CustomLoadMoreView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

/**
 * Implements both recycler listeners itself; onPullRefresh and onLoadMore share isPullRefresh, so
 * a load-more that arrives while a refresh result is outstanding is completed at once without a
 * query.
 */
public class AlarmDiaryFragment extends BaseFragment implements FamiliarRefreshRecyclerView.OnLoadMoreListener,FamiliarRefreshRecyclerView.OnPullRefreshListener {

    private FamiliarRefreshRecyclerView recyclerDiary;
    private RelativeLayout iclNoNewe;

    /**
     * Page size for the first-page and load-more queries; a pull refresh over existing rows asks
     * for 50 instead.
     */
    private int limit = 10;
    /**
     * Only reaches a query while diaryList is empty; once rows exist, initData pages by the last
     * row's createDate and passes 0, though onLoadMore still advances this by 10 per call.
     */
    private int offset = 0;
    private FamiliarEasyAdapter<Diary> mAdapter;
    private List<Diary> diaryList;
    /**
     * True from onPullRefresh until onFinish handles the next result; it makes onFinish put new
     * rows before the old ones and call pullRefreshComplete instead of loadMoreComplete.
     */
    private boolean isPullRefresh;

    /**
     * Every query task handed back by DiaryManage is kept here so onDestroy can cancel the ones
     * still queued.
     */
    private List<Runnable> runnableList = new ArrayList<>();
    /**
     * Created in onViewCreated; holds the fragment only weakly and is released in onDestroy.
     */
    private MyFindMultiCallback findMultiCallback;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the fragment; onFinish uses it only through post, and handleMessage takes no action.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied;
        // onViewCreated does the rest of the setup.
        View view = inflater.inflate(R.layout.devicecommon_fragment_device_diary, null);
        return view;
    }



    @Override
    public void onDestroy() {

        // Cutting the callback's link first makes a result arriving during teardown end in a
        // caught exception inside MyFindMultiCallback instead of reaching onFinish; this catch
        // covers findMultiCallback being null when onViewCreated never ran.
        try {
            findMultiCallback.release();
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }

        // Drops pending mark-read and list-update runnables so none touches the views after
        // destroy, then cancels the queued query tasks.
        mHandler.removeCallbacksAndMessages(null);
        SingleThreadUtils.getIntance().cancelExec(runnableList);
        super.onDestroy();
    }

    /**
     * Starts one query for the next page of alarm entries, choosing the sub-device or device query
     * by DeviceDiaryActivity.isSub(); the result arrives later in onFinish through
     * findMultiCallback.
     */
    private void initData(){
        UserInfo userInfo = BaseApplication.getMyApplication().getUserInfo();
        if(DeviceDiaryActivity.isSub()){
            BaseApplication.getLogger().i("加载数据:"+userInfo.getId() + "\n"
                    + DeviceDiaryActivity.getDiaryDeviceId()+ "\n"
                    + DeviceDiaryActivity.getZigbeeMac()+ "\n"
                    + limit+ "\n"+offset);
            // With no rows yet the page is chosen by limit and offset; otherwise offset 0 is
            // passed together with the createDate of the last row, so the page continues from the
            // end of what is already shown.
            if(diaryList.size() <= 0)
                runnableList.add(DiaryManage.getInstance().getSubDeviceAlarmDiary(""+userInfo.getId(),
                        ""+DeviceDiaryActivity.getDiaryDeviceId(),DeviceDiaryActivity.getZigbeeMac(), limit, offset,findMultiCallback));
            else
                runnableList.add(DiaryManage.getInstance().getSubDeviceAlarmDiary(""+userInfo.getId(),
                        ""+DeviceDiaryActivity.getDiaryDeviceId(),DeviceDiaryActivity.getZigbeeMac(), limit, 0,diaryList.get(diaryList.size() - 1).getCreateDate(),findMultiCallback));
        }else{
            BaseApplication.getLogger().i("加载数据:"+userInfo.getId() + "\n"
                    + DeviceDiaryActivity.getDiaryDeviceId()+ "\n"
                    + limit+ "\n"+offset);
            if(diaryList.size() <= 0)
                runnableList.add(DiaryManage.getInstance().getDeviceAlarmDiary(""+userInfo.getId(),""+DeviceDiaryActivity.getDiaryDeviceId(), limit, offset,findMultiCallback));
            else
                runnableList.add(DiaryManage.getInstance().getDeviceAlarmDiary(""+userInfo.getId(),""+DeviceDiaryActivity.getDiaryDeviceId(), limit, 0,diaryList.get(diaryList.size() - 1).getCreateDate(),findMultiCallback));
        }
    }

    public <T> void onFinish(List<T> t) {
        BaseApplication.getLogger().i("加载完成");
        // Progress is dismissed on every result, whether or not it holds entries.
        DeviceDiaryActivity.dismissProgress();
        // For a pull refresh the current rows are parked here and diaryList is emptied, so the new
        // rows are added first and the old ones are put back behind them after the loop.
        List<Diary> temDiaryList = new ArrayList<>();
        if(isPullRefresh){
            temDiaryList.addAll(diaryList);
            diaryList.clear();
        }

        // Marks the returned entries as read through HttpManage and DiaryManage, posted through
        // mHandler so the work runs on the handler's thread rather than inside this method.
        if(t != null && t.size() > 0){
            final List<T> finalT1 = t;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HttpManage.getInstance().messageRead(finalT1);
                    DiaryManage.getInstance().setDataDeviceRead((List) finalT1);
                }
            });
        }

        if(!SmartHomeUtils.isEmptyList(t)){
            // The elements are assumed to be DataDevice; the unchecked cast only fails when an
            // element is read in the loop. The catch after the loop handles it and the rest of
            // the batch is abandoned.
            try {
            for (DataDevice dataDevice : (List<DataDevice>) (List) t) {

                    BaseApplication.getLogger().d(dataDevice.getBodyLocKey());
                    BaseApplication.getLogger().d("alertValue:"+dataDevice.getAlertValue());

                    Diary diary = new Diary();
                    diary.setShowNew(!dataDevice.isRead());
                    diary.setAlarm(true);
                    // Sub-device entries carry a Date, stored as its millisecond value in string
                    // form; device entries already have a createDate string. This value is the
                    // paging bound used by initData and onPullRefresh.
                    diary.setCreateDate(DeviceDiaryActivity.isSub()?dataDevice.getDate().getTime()+"":dataDevice.getCreateDate());
                    // Entries without a body key are skipped entirely, because the Diary is only
                    // added to diaryList inside this block.
                    if(!SmartHomeUtils.isEmptyString(dataDevice.getBodyLocKey())){
                        String contentText="";
                        // contentText stays empty when the key maps to no string resource; an
                        // empty text then matches none of the comparisons below and yields an
                        // empty showText.
                        try {
                            contentText= BaseApplication.getMyApplication().getResources().getString(SmartHomeUtils.getBodyString(dataDevice.getBodyLocKey()));
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }
                        //恢复类消息不按告警颜色显示
                         if(contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_17))
                                 || contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_18))
                                 || contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_19))
                                 || contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_20))
                                 || contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_22))
                                 || contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_24))
                                 || contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_67))
                                 || contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_17))
                                 || contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_19))
                                 || contentText.equals(BaseApplication.getMyApplication().getString(R.string.ALRM_RESUME_18))){
                             diary.setAlarm(false);
                         }
                         String showText = "";
                         if(!TextUtils.isEmpty(contentText)){
                             // Fills the first placeholder of the template with an empty string
                             // and trims the result, so a template ending in a space and a
                             // placeholder loses both; a template without a placeholder comes back
                             // unchanged.
                             showText = String.format(contentText, "").trim();
                         }
                         // Release builds drop entries whose text is the generic unknown string;
                         // debug builds keep them in the list.
                         if(BaseApplication.isApkInDebug(BaseApplication.getMyApplication())){

                         }else{
                             if(showText.equals(BaseApplication.getMyApplication().getString(R.string.unknow)))
                                 continue;
                         }
                         // Unknown texts and every entry of device type 1043 log their raw alert
                         // value at debug level.
                         if(showText.equals(BaseApplication.getMyApplication().getString(R.string.unknow)))
                             BaseApplication.getLogger().d("alertValue:"+dataDevice.getAlertValue());
                         if(DeviceDiaryActivity.getDeviceType() == 1043)
                            BaseApplication.getLogger().d("alertValue:"+dataDevice.getAlertValue());

                        // The day string built here is what the adapter compares between
                        // neighbouring rows to decide where a day header appears.
                        diary.setDateYm(dataDevice.getYear()+"-"+dataDevice.getMonth()+"-"+dataDevice.getDay());
                        if(DeviceDiaryActivity.isSub()){
                            // A two-line text is split so the second line shows in the separate
                            // user view; only the first two parts are used, so any further lines
                            // are not shown.
                            if(showText.contains("\n")){
                                String[] strs = showText.split("\n");
                                diary.setDateSs(strs[0]);
                                diary.setDateSsUser(strs[1]);
                            }else
                                diary.setDateSs(showText);

                            // Readings are only appended when the entry carries data; in that case
                            // dateSs is replaced by the whole showText plus a newline and the
                            // value, which overwrites the split done above.
                            if(!SmartHomeUtils.isEmptyString(dataDevice.getData())){
                                if(contentText.equals(BaseApplication.getMyApplication().getString(R.string.templow_21))
                                        || contentText.equals(BaseApplication.getMyApplication().getString(R.string.tempup_21))
                                        || contentText.equals(BaseApplication.getMyApplication().getString(R.string.TEMP_ALARM_21))
                                        || contentText.equals(BaseApplication.getMyApplication().getString(R.string.tempup_26))
                                        || contentText.equals(BaseApplication.getMyApplication().getString(R.string.templow_26))){

                                    SettingTool settingTool = SettingTool.getInstance(BaseApplication.getMyApplication());

                                    int temp = UsefullUtill.stringToInt(dataDevice.getData());
                                    // The unit setting defaults to on, meaning the raw integer is
                                    // shown with the Celsius suffix; any other value converts it
                                    // with SmartHomeUtils.getTemp and shows the Fahrenheit suffix.
                                    if("on".equals(settingTool.getSettingValue("setting_temp_company", "on")))
                                        diary.setDateSs(showText + "\n" + UsefullUtill.stringToInt(dataDevice.getData()) + BaseApplication.getMyApplication().getResources().getString(R.string.cCompany));
                                    else {
                                         diary.setDateSs(showText + "\n" + SmartHomeUtils.getTemp(temp, false) + BaseApplication.getMyApplication().getResources().getString(R.string.fCompany));
                                    }

                                }else if(contentText.equals(BaseApplication.getMyApplication().getString(R.string.humup_21))
                                        || contentText.equals(BaseApplication.getMyApplication().getString(R.string.humlow_21))
                                        || contentText.equals(BaseApplication.getMyApplication().getString(R.string.HUM_ALARM_21))){

                                    diary.setDateSs(showText + "\n" + UsefullUtill.stringToInt(dataDevice.getData()) + BaseApplication.getMyApplication().getResources().getString(R.string.hCompany));
                                }
                            }

                            // Time of day and weekday come from the entry's own fields, not from
                            // the createDate paging value.
                            diary.setDateTimer(dataDevice.getHH()+":"+dataDevice.getMm()+":"+dataDevice.getSs());
                            diary.setDatePTime(SmartHomeUtils.getWeek(BaseApplication.getMyApplication(),dataDevice.getYear()+"-"+dataDevice.getMonth()+"-"+dataDevice.getDay()));

                            // The body key also yields the numeric type used both for the local
                            // icon lookup and for the fallback image address.
                            int type = SmartHomeUtils.getType(dataDevice.getBodyLocKey());

                            // A non-zero result is a drawable resource; zero means no local icon
                            // matched and an image address is built instead.
                            diary.setImageIconSs(SmartHomeUtils.getImageDiary(DeviceDiaryActivity.isSub() ? BaseApplication.getMyApplication() : BaseApplication.getMyApplication(), type + "", contentText));

                            // The fallback icon number is the diary device's own, except for
                            // device types 770, 771 and 769, where the sub-device found by the
                            // device MAC and the entry's sub MAC supplies its icon number when it
                            // exists.
                            if(diary.getImageIconSs() == 0){
                                int iconNum = DeviceDiaryActivity.getDeviceIconNumber();
                                if((DeviceDiaryActivity.getDeviceType() == 770 || DeviceDiaryActivity.getDeviceType() == 771 || DeviceDiaryActivity.getDeviceType() == 769)){
                                    SubDevice subDevice = SubDeviceManage.getInstance().getDevice(DeviceDiaryActivity.getDeviceMac(),dataDevice.getSubMac());
                                    if(subDevice != null){
                                        iconNum = subDevice.getIconNumber();
                                    }
                                }

                                // typeToIcon combines the type and icon number into the address
                                // the adapter loads when no drawable was found.
                                diary.setImgUrlSs(SmartHomeUtils.typeToIcon(type, iconNum));
                            }

                        }else{
                            // Outside sub-device mode the text is prefixed with a device name for
                            // types 770, 771 and 769, preferring the matching sub-device's name;
                            // device types listed in neither branch get no dateSs text.
                            if(DeviceDiaryActivity.getDeviceType() == 770 || DeviceDiaryActivity.getDeviceType() == 771 || DeviceDiaryActivity.getDeviceType() == 769){
                                SubDevice subDevice = SubDeviceManage.getInstance().getDevice(DeviceDiaryActivity.getDeviceMac(),dataDevice.getSubMac());
                                if(subDevice != null){
                                   diary.setDateSs(subDevice.getDeviceName()+showText);
                                }else {
                                    diary.setDateSs(DeviceDiaryActivity.getDeviceName()+showText);
                                }
                            }else if(DeviceDiaryActivity.getDeviceType() == 100 || DeviceDiaryActivity.getDeviceType() == 1041 || DeviceDiaryActivity.getDeviceType() == 1042 || DeviceDiaryActivity.getDeviceType() == 1043 || DeviceDiaryActivity.getDeviceType() == 1044
                                    ){
                                // Types 100 and 1041 to 1044 show the plain text first, which the
                                // reading checks below may replace.
                                diary.setDateSs(showText);

                                if(!SmartHomeUtils.isEmptyString(dataDevice.getData())){
                                    if(contentText.equals(BaseApplication.getMyApplication().getString(R.string.templow_21))
                                            || contentText.equals(BaseApplication.getMyApplication().getString(R.string.tempup_21))
                                            || contentText.equals(BaseApplication.getMyApplication().getString(R.string.TEMP_ALARM_21))){

                                        SettingTool settingTool = SettingTool.getInstance(BaseApplication.getMyApplication());

                                        // Parsed as a float and truncated to an int, so data of
                                        // 23.7 shows as 23; a non-numeric value throws and is
                                        // handled by the catch after the loop.
                                        int temp = (int) Float.parseFloat(dataDevice.getData());
                                        if("on".equals(settingTool.getSettingValue("setting_temp_company", "on")))
                                            diary.setDateSs(showText + "\n" + temp + BaseApplication.getMyApplication().getResources().getString(R.string.cCompany));
                                        else {
                                            diary.setDateSs(showText + "\n" + SmartHomeUtils.getTemp(temp, false) + BaseApplication.getMyApplication().getResources().getString(R.string.fCompany));
                                        }

                                    }else if(contentText.equals(BaseApplication.getMyApplication().getString(R.string.humup_21))
                                            || contentText.equals(BaseApplication.getMyApplication().getString(R.string.humlow_21))
                                            || contentText.equals(BaseApplication.getMyApplication().getString(R.string.HUM_ALARM_21))){

                                        diary.setDateSs(showText + "\n" + UsefullUtill.stringToInt(dataDevice.getData()) + BaseApplication.getMyApplication().getResources().getString(R.string.hCompany));
                                    }

                                    // Type 1043 has its own alarm strings; this block runs after
                                    // the generic temperature and humidity checks and overrides
                                    // dateSs when one of its strings matches.
                                    if(DeviceDiaryActivity.getDeviceType() == 1043){
                                        if(BaseApplication.getMyApplication().getString(R.string.tempup_1043).equals(contentText)
                                                || BaseApplication.getMyApplication().getString(R.string.templow_1043).equals(contentText)){
                                            SettingTool settingTool = SettingTool.getInstance(BaseApplication.getMyApplication());

                                            int temp = UsefullUtill.stringToInt(dataDevice.getData());
                                            if("on".equals(settingTool.getSettingValue("setting_temp_company", "on")))
                                                diary.setDateSs(showText + "\n" + UsefullUtill.stringToInt(dataDevice.getData()) + BaseApplication.getMyApplication().getResources().getString(R.string.cCompany));
                                            else {
                                                diary.setDateSs(showText + "\n" + SmartHomeUtils.getTemp(temp, false) + BaseApplication.getMyApplication().getResources().getString(R.string.fCompany));
                                            }
                                        }else if(BaseApplication.getMyApplication().getString(R.string.humlow_1043).equals(contentText)
                                                || BaseApplication.getMyApplication().getString(R.string.humup_1043).equals(contentText)){
                                            diary.setDateSs(showText + "\n" + UsefullUtill.stringToInt(dataDevice.getData()) + BaseApplication.getMyApplication().getResources().getString(R.string.hCompany));
                                        }else if(BaseApplication.getMyApplication().getString(R.string.CHCO_1043).equals(contentText)){
                                            // The stored value is divided by 1000 before being
                                            // formatted to three decimals, e.g. data 1250 gives
                                            // 1.25.
                                            diary.setDateSs(showText + "\n" + UsefullUtill.numFormat(UsefullUtill.stringToDouble(dataDevice.getData()) / 1000, 3) + BaseApplication.getMyApplication().getResources().getString(R.string.mCompany));
                                        }else if(BaseApplication.getMyApplication().getString(R.string.TOVC_1043).equals(contentText)){
                                            diary.setDateSs(showText + "\n" + dataDevice.getData() + BaseApplication.getMyApplication().getResources().getString(R.string.mCompany));
                                        }else if(BaseApplication.getMyApplication().getString(R.string.PM10_1043).equals(contentText) || BaseApplication.getMyApplication().getString(R.string.PM25_1043).equals(contentText)){
                                            diary.setDateSs(showText + "\n" + dataDevice.getData() + BaseApplication.getMyApplication().getResources().getString(R.string.uCompany));
                                        }
                                    }
                                }
                            }


                            diary.setDateTimer(dataDevice.getHH()+":"+dataDevice.getMm()+":"+dataDevice.getSs());
                            diary.setDatePTime(SmartHomeUtils.getWeek(BaseApplication.getMyApplication(),dataDevice.getYear()+"-"+dataDevice.getMonth()+"-"+dataDevice.getDay()));

                            int type = SmartHomeUtils.getType(dataDevice.getBodyLocKey());

                            diary.setImageIconSs(SmartHomeUtils.getImageDiary(DeviceDiaryActivity.isSub() ? BaseApplication.getMyApplication() : BaseApplication.getMyApplication(), type + "", contentText));

                            // Same icon fallback as in the sub-device branch.
                            if(diary.getImageIconSs() == 0){
                                int iconNum = DeviceDiaryActivity.getDeviceIconNumber();
                                if(DeviceDiaryActivity.getDeviceType() == 770 || DeviceDiaryActivity.getDeviceType() == 771 || DeviceDiaryActivity.getDeviceType() == 769 ){
                                    SubDevice subDevice = SubDeviceManage.getInstance().getDevice(DeviceDiaryActivity.getDeviceMac(),dataDevice.getSubMac());
                                    if(subDevice != null){
                                        iconNum = subDevice.getIconNumber();
                                    }
                                }

                                diary.setImgUrlSs(SmartHomeUtils.typeToIcon(type, iconNum));
                            }
                        }


                        // Rows are appended in the order the query returned them, and the adapter
                        // shows them in list order.
                        diaryList.add(diary);
                    }
            }
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }else
            BaseApplication.getLogger().e("数据为空!!!");

        // Old rows go back after the new ones, e.g. 3 existing rows and 2 fresh ones end up as the
        // 2 fresh rows followed by the 3 old ones.
        if(isPullRefresh){
            diaryList.addAll(temDiaryList);
        }
        // The flag is copied before being cleared so the posted runnable still knows which
        // completion call to make, and a later onLoadMore is no longer blocked.
        final boolean pullRefresh = isPullRefresh;
        isPullRefresh = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Completion errors are swallowed here so the empty view and adapter refresh
                    // below still run.
                    try {
                        if(pullRefresh){
                            recyclerDiary.pullRefreshComplete();
                        }else {
                            recyclerDiary.loadMoreComplete();
                        }
                    }catch (Exception e){
                    }
                    // The empty-state view is shown whenever the merged list has no rows,
                    // including when every returned entry was skipped.
                    if(SmartHomeUtils.isEmptyList(diaryList)){
                        iclNoNewe.setVisibility(View.VISIBLE);
                    }else
                        iclNoNewe.setVisibility(View.GONE);
                    // The whole list is redrawn because a pull refresh may have inserted rows at
                    // the front.
                    mAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // diaryList and findMultiCallback must exist before initData, which reads the list size
        // and passes the callback to the query.
        diaryList = new ArrayList<>();
        findMultiCallback = new MyFindMultiCallback(this);
        // The progress shown here is dismissed at the start of onFinish.
        DeviceDiaryActivity.showProgress();
        initData();

        recyclerDiary = (FamiliarRefreshRecyclerView) view.findViewById(R.id.recycler_diary);
        iclNoNewe = (RelativeLayout) view.findViewById(R.id.icl_no_newe);

        // onBindViewHolder reads the fragment's diaryList directly by position.
        mAdapter = new FamiliarEasyAdapter<Diary>(getActivity(), R.layout.devicecommon_item_diary, diaryList) {
            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, int position) {

                Diary diary = diaryList.get(position);
                AlarmDiaryFragment.ViewHolder viewHoldeFEA = new AlarmDiaryFragment.ViewHolder(holder);
                boolean isTime = false;
                // A day header is shown for the first row and wherever the day string differs from
                // the row above, e.g. rows with day strings A, A, B show headers on rows 0 and 2.
                if(position == 0 || !diaryList.get(position).getDateYm().equals(diaryList.get(position - 1).getDateYm())){
                    isTime = true;
                }

                if(isTime)
                    viewHoldeFEA.rlTitle.setVisibility(View.VISIBLE);
                else
                    viewHoldeFEA.rlTitle.setVisibility(View.GONE);

                // Zero means onFinish found no drawable, so the image is loaded from the built
                // address instead.
                if(diary.getImageIconSs() == 0)
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), viewHoldeFEA.imageSs,diary.getImgUrlSs());
                else
                    viewHoldeFEA.imageSs.setImageResource(diary.getImageIconSs());

                viewHoldeFEA.tvDatePTime.setText(diary.getDatePTime());
                viewHoldeFEA.tvDateYm.setText(diary.getDateYm());
                viewHoldeFEA.tvDateTimer.setText(diary.getDateTimer());
                viewHoldeFEA.tvDateSs.setText(diary.getDateSs());

                // Alarm rows use dark red; resume entries, which onFinish marked as not alarms,
                // use the normal color.
                if(diary.isAlarm())
                    viewHoldeFEA.tvDateSs.setTextColor(getResources().getColor(R.color.dark_red));
                else
                    viewHoldeFEA.tvDateSs.setTextColor(getResources().getColor(R.color.alarm_ss));

                if(!TextUtils.isEmpty(diary.getDateSsUser())){
                    viewHoldeFEA.tvSsUser.setText(diary.getDateSsUser());
                    viewHoldeFEA.tvSsUser.setVisibility(View.VISIBLE);
                }else
                    viewHoldeFEA.tvSsUser.setVisibility(View.GONE);

                // The new-entry dot is cleared after its first binding, so it disappears the next
                // time this row is bound, such as after scrolling back or a list refresh.
                viewHoldeFEA.notRead.setVisibility(diary.isShowNew() ? View.VISIBLE : View.GONE);
                diary.setShowNew(false);
            }
        };

        recyclerDiary.setColorSchemeColors(getResources().getColor(R.color.fbutton_color_nephritis));
        recyclerDiary.setAdapter(mAdapter);
        recyclerDiary.setLoadMoreView(new CustomLoadMoreView(getActivity()));
        recyclerDiary.setLoadMoreEnabled(true);
        recyclerDiary.setOnPullRefreshListener(this);
        // Load more and pull refresh both call back into this fragment's listener methods.
        recyclerDiary.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // While a refresh result is outstanding the load-more spinner is stopped at once, so the
        // single isPullRefresh flag never has to describe two pending merges.
        if(isPullRefresh){
            recyclerDiary.loadMoreComplete();
            return;
        }
        // Offset advances by a fixed 10, not by limit; it only affects a query while diaryList is
        // empty.
        offset += 10;
        initData();
        isPullRefresh = false;
    }

    @Override
    public void onPullRefresh() {
        // Set before the query so that onFinish, whenever it runs, puts the fetched rows in front
        // of the current ones.
        isPullRefresh = true;
        BaseApplication.getLogger().i("下拉刷新");
        UserInfo userInfo = BaseApplication.getMyApplication().getUserInfo();
        BaseApplication.getLogger().i("下拉刷新2");
        // With rows present, the query is bounded by the createDate of the first row and asks for
        // up to 50 entries from offset 0; this overload takes the bound before the count and
        // offset.
        if(diaryList.size() > 0){
            BaseApplication.getLogger().i("下拉刷新3");
            if(DeviceDiaryActivity.isSub()){
                BaseApplication.getLogger().i("下拉刷新"+diaryList.get(0).getCreateDate());
                runnableList.add(DiaryManage.getInstance().getSubDeviceAlarmDiary("" + userInfo.getId(), "" + DeviceDiaryActivity.getDiaryDeviceId(), DeviceDiaryActivity.getZigbeeMac(),diaryList.get(0).getCreateDate(), 50, 0, findMultiCallback));
            }else {
                runnableList.add(DiaryManage.getInstance().getDeviceAlarmDiary(""+userInfo.getId(),""+ DeviceDiaryActivity.getDiaryDeviceId(),diaryList.get(0).getCreateDate(), 50, 0, findMultiCallback));
            }
        }else{
            // With no rows it repeats the first-page query using limit and offset.
            BaseApplication.getLogger().i("下拉刷新4");
            if(DeviceDiaryActivity.isSub())
                runnableList.add(DiaryManage.getInstance().getSubDeviceAlarmDiary("" + userInfo.getId(), "" + DeviceDiaryActivity.getDiaryDeviceId(), DeviceDiaryActivity.getZigbeeMac(), limit, offset, findMultiCallback));
            else
                runnableList.add(DiaryManage.getInstance().getDeviceAlarmDiary("" + userInfo.getId(), "" + DeviceDiaryActivity.getDiaryDeviceId(), limit, offset, findMultiCallback));
        }
    }

    /**
     * Looks up the views of one diary row layout by id from the library's view holder; a new one
     * is built on every bind.
     */
    private static class ViewHolder {
        private RelativeLayout rlItem;
        private ImageView imageSs;
        private TextView tvDateYm;
        private TextView tvDateSs;
        private TextView tvDateTimer;
        private View notRead;
        private TextView tvDatePTime;
        private RelativeLayout rlTitle;
        private TextView tvSsUser;

        public ViewHolder(FamiliarEasyAdapter.ViewHolder holder) {
            rlTitle = (RelativeLayout) holder.findView(R.id.rl_title);
            tvDatePTime = (TextView) holder.findView(R.id.tv_date_pTime);
            tvDateYm = (TextView) holder.findView(R.id.tv_date_ym);
            rlItem = (RelativeLayout) holder.findView(R.id.rl_item);
            tvDateTimer = (TextView) holder.findView(R.id.tv_date_timer);
            imageSs = (ImageView) holder.findView(R.id.image_ss);
            tvDateSs = (TextView) holder.findView(R.id.tv_date_ss);
            notRead = holder.findView(R.id.img_not_read);
            tvSsUser = (TextView) holder.findView(R.id.tv_date_ss_user);
        }
    }

    /**
     * Forwards query results to the fragment's onFinish while holding the fragment only through a
     * WeakReference, so a pending query does not keep a destroyed fragment reachable.
     */
    private static class MyFindMultiCallback implements FindMultiCallback {

        private WeakReference<AlarmDiaryFragment> alarmDiaryFragment;

        public MyFindMultiCallback(AlarmDiaryFragment alarmDiaryFragment) {
            this.alarmDiaryFragment = new WeakReference<AlarmDiaryFragment>(alarmDiaryFragment);
        }

        @Override
        public <T> void onFinish(List<T> list) {
            try {
                // If the fragment was collected, get() returns null, and after release() the
                // reference itself is null; either way the call throws and the result is logged
                // and dropped.
                alarmDiaryFragment.get().onFinish(list);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        /**
         * Called from onDestroy; afterwards every onFinish call ends in the catch above.
         */
        public void release(){
            alarmDiaryFragment = null;
        }
    }
}
