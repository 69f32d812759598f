/*
 * Shows one screen of in-app messages, chosen by the int extra "message_type". The screen is
 * either a center menu of message categories with unread badges, or one category's list: device
 * shares, home invitations, or locally stored alarm, low-power, device-state, scene and linkage
 * records. Local records come from DiaryManage queries, which MyFindMultiCallback merges into
 * dataDeviceList. Shares and invitations come from HttpManage calls whose callbacks fill
 * shareModleMap or homeInvitationMap. On success these paths send MSG_REFRESH_DATA, and refreshUI
 * rebuilds datas, the rows the adapter binds, on the main thread. The static nested callbacks and
 * runnables reach the activity only through weak references and are tracked in lists, so onDestroy
 * can release or cancel them.
 */
package com.calrezo.smarthome.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.DiaryManage;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.HomeInvitation;
import com.calrezo.baselibrary.mode.InvitationState;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SceneIcon;
import com.calrezo.baselibrary.mode.ShareModle;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.greendao.SettingTool;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.dragindicator.DragIndicatorView;
import com.calrezo.widget.recyclerview.CustomLoadMoreView;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * The activity is its own click, touch, load-more and pull-refresh listener; onCreate registers it
 * with the title button, the delete button and the recycler view, so every one of these callbacks
 * branches on messageType or the clicked view id.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,FamiliarRefreshRecyclerView.OnLoadMoreListener, FamiliarRefreshRecyclerView.OnPullRefreshListener {

    /**
     * Values of the "message_type" extra and of MessageMode.messageType. TYPE_MESSAGE_CENTER is 0,
     * the default when the extra is absent, and shows the category menu. Each other value picks a
     * title, item layout and loader in initData and a branch in refreshUI, onLoadMore,
     * onPullRefresh, delMessage and onDestroy.
     */
    public static final int TYPE_MESSAGE_CENTER = 0;
    public static final int TYPE_MESSAGE_DEVICE_SHARE = 1;
    public static final int TYPE_MESSAGE_HOME_SHARE = 2;
    public static final int TYPE_MESSAGE_ALARM = 3;
    public static final int TYPE_MESSAGE_LOW_POWER = 4;
    public static final int TYPE_MESSAGE_DEVICE_STATE = 5;
    public static final int TYPE_MESSAGE_SYSTEM = 6;
    public static final int TYPE_MESSAGE_OTHER = 7;
    public static final int TYPE_MESSAGE_SCENE = 8;
    public static final int TYPE_MESSAGE_LINK = 9;
    /**
     * Handler message codes, kept well apart from the TYPE values. MSG_REFRESH_DATA rebuilds the
     * rows for the current type. MSG_SET_RECORDS_READ carries in msg.obj a JSONArray of message
     * ids to report to the server as read.
     */
    private static final int MSG_REFRESH_DATA = 10000;
    private static final int MSG_SET_RECORDS_READ = 10001;
    /**
     * Empty-state view: onCreate makes it visible, initData hides it for the center, and each
     * refresh shows or hides it depending on whether its data source is empty.
     */
    private RelativeLayout iclNoDate;
    private FamiliarRefreshRecyclerView recyclerDiary;
    /**
     * Created once in initData with itemLayout, so the row layout is fixed for the life of this
     * activity; every type's rows are bound through its single onBindViewHolder.
     */
    private FamiliarEasyAdapter<MessageMode> mAdapter;
    /**
     * Rows the adapter shows. For the center, initMessageCenterData adds one row per category on
     * first creation only. For other types refreshUI or the sort runnables clear and refill it.
     * Change it only on the main thread, because the adapter reads it there.
     */
    private List<MessageMode> datas = new ArrayList<>();
    /**
     * Set by onLoadMore and cleared once a refresh completes. It decides two things: whether a
     * query result is appended to dataDeviceList or placed in front of it, and whether the next
     * query uses the last or the first loaded record as its date boundary.
     */
    private boolean isLoadMore ;
    /**
     * Read once from the intent in onCreate and never changed, so every branch on it stays stable
     * for the activity's lifetime.
     */
    private int messageType;
    private TextView txtTitleRight;
    /**
     * Edit mode. While true, check boxes and the delete button are shown, and pull refresh and
     * load more are off. A refresh that finds its source empty resets it to false.
     */
    private boolean showDelBtn ;
    /**
     * Running count of loaded records. MyFindMultiCallback adds each batch size, and a completed
     * local delete subtracts one per removed record. getLinkMessage passes it as the paging offset
     * for load more.
     */
    private int offset;
    /**
     * One callback instance is shared by every local query this activity starts, so all result
     * batches merge into the same dataDeviceList; onDestroy releases it.
     */
    private MyFindMultiCallback findMultiCallback;
    /**
     * Local records shown by the alarm, low-power, device-state, scene and linkage lists.
     * refreshAlarmUI wraps each in a MessageMode, and the getters page relative to its first and
     * last entries.
     */
    public List<DataDevice> dataDeviceList = new ArrayList<>();
    private TextView txtMessageDel;
    /**
     * Device shares keyed by invite code, so a refetch replaces an entry instead of adding a
     * second row. The map is concurrent because SortShareDeviceRunnable copies its values on the
     * executor thread while HTTP callbacks may write to it.
     */
    public ConcurrentHashMap<String,ShareModle> shareModleMap = new ConcurrentHashMap<>();
    /**
     * Invitations keyed by id. Both the invitee and inviter lists write here, so one invitation
     * returned by both requests shows as a single row.
     */
    public ConcurrentHashMap<String,HomeInvitation> homeInvitationMap = new ConcurrentHashMap<>();
    /**
     * Row layout chosen in initData: center, system and other use the center item; shares and
     * invitations share one layout; record types use the alarm item.
     */
    private int itemLayout;
    /**
     * Lets onResume show the progress HUD only on the first resume of a list screen. Later
     * resumes, for example after returning from another screen, do not start a HUD that nothing
     * would dismiss.
     */
    private boolean isShowProgress;
    /**
     * Runs SortInvitationRunnable and SortShareDeviceRunnable off the main thread, one at a time;
     * each builds its sorted rows there and swaps them into datas on the main thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Work handed to SingleThreadUtils or mHandler, kept so onDestroy can release MyRunnable
     * instances and cancel pending work. Entries are only removed there, so the list grows with
     * each query and refresh during the screen's life.
     */
    private List<Runnable> runnableList = new ArrayList<>();
    /**
     * Record-read runnables started when a center badge is dismissed. Each removes itself on the
     * main thread after it finishes, and onDestroy releases any still listed.
     */
    private List<MyRunnable> myRunnableList = new ArrayList<>();
    /**
     * Pending local-delete callbacks from delAlarmMessage. Each removes itself after it completes;
     * onDestroy releases the rest so a late result cannot reach the finished activity.
     */
    private List<MyUpdateOrDeleteCallback> updateOrDeleteCallbackList = new ArrayList<>();
    /**
     * Created by the activity's field initializer on the main thread, so its default looper is the
     * main one. Background runnables and callbacks send or post here whenever they need to touch
     * views or datas.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_REFRESH_DATA:
                    // refreshUI has no branch for the center, system or other types, so a refresh
                    // message on those screens does nothing.
                    refreshUI();
                    break;
                case MSG_SET_RECORDS_READ:
                    // The instanceof test alone already rejects null. The ids go to the server
                    // with a null callback, so the outcome of the read report is never checked.
                    if (msg.obj != null && msg.obj instanceof JSONArray) {
                        JSONArray jsonArrayIds = (JSONArray) msg.obj;
                        HttpManage.getInstance().messageRead(BaseApplication.getMyApplication(), jsonArrayIds, null);
                    }
                    break;
            }
        }
    };
    /**
     * Category rows of the message center. They are created by the first initMessageCenterData
     * call and then updated in place, so datas keeps exactly one row per category across resumes,
     * and InitMessageNumRunnable can write counts straight into them.
     */
    private MessageMode messageModeDeviceShare;
    private MessageMode messageModeHomeShare;
    private MessageMode messageModeAlarm;
    private MessageMode messageModeLowPower;
    private MessageMode messageModeDeviceState;
    private MessageMode messageModeSystem;
    private MessageMode messageModeOther;
    private MessageMode messageModeScene;

    /**
     * Finishes a local delete started by delAlarmMessage. On the main thread it drops the deleted
     * records from dataDeviceList, lowers offset, asks for a list rebuild and sends the same
     * message ids to the server for deletion.
     */
    private static class MyUpdateOrDeleteCallback implements UpdateOrDeleteCallback{
        private WeakReference<MessageActivity> messageActivity;
        private List<DataDevice> dataDevicesDel;

        public MyUpdateOrDeleteCallback(MessageActivity messageActivity,List<DataDevice> dataDevicesDel) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
            this.dataDevicesDel=dataDevicesDel;
        }

        /**
         * rowsAffected is not read. The records given to the constructor are removed from memory
         * and from the server whatever count the local database reports.
         */
        @Override
        public void onFinish(int rowsAffected) {
            try {
                // Posting moves the list edits to the main thread, where the adapter reads them.
                // If the activity was already collected, get() yields null here; the outer catch
                // still unregisters the callback and releases it.
                messageActivity.get().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            // Removal relies on DataDevice.equals; the records come from
                            // MessageMode rows built out of dataDeviceList, so they are the same
                            // objects the list holds.
                            for (DataDevice dataDevice : dataDevicesDel) {
                                jsonArray.put(dataDevice.getMessageID());
                                messageActivity.get().dataDeviceList.remove(dataDevice);
                                // Keeps offset equal to records loaded minus records deleted, so
                                // the next offset-paged query does not skip any. For example, 50
                                // loaded and 3 deleted leaves offset 47.
                                messageActivity.get().offset --;
                            }
                            // Sent rather than called directly, so refreshAlarmUI runs in a later
                            // main-thread turn, after this loop has finished trimming the list.
                            messageActivity.get().mHandler.sendEmptyMessage(MSG_REFRESH_DATA);

                            // The server delete starts only after the local delete has finished. A
                            // server error shows a tip but does not restore the local records.
                            HttpManage.getInstance().messageDelete(BaseApplication.getMyApplication(), jsonArray, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    if (error != null) {
                                        BaseApplication.getLogger().e("errCode:" + error.getCode() + "\terrString:" + SmartHomeUtils.showHttpCode(error.getCode()));
                                        XlinkUtils.shortErrTips(SmartHomeUtils.showHttpCode(error.getCode()));
                                    }
                                }

                                @Override
                                public void onSuccess(int code, String response) {
                                    BaseApplication.getLogger().e("code:" + code + "\tresponse:" + response);
                                }
                            });
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }finally {
                            // This cleanup runs whether the posted body succeeded or threw, so the
                            // callback always leaves updateOrDeleteCallbackList and drops its
                            // references once its work is done.
                            try {
                                messageActivity.get().updateOrDeleteCallbackList.remove(MyUpdateOrDeleteCallback.this);
                            }catch (Exception e){
                                BaseApplication.getLogger().e(e);
                            }
                            release();
                        }
                    }
                });
            }catch (Exception e){
                // Reached when posting fails, for example after the weak reference was cleared.
                // The nested try covers the same null case when unregistering, and release still
                // runs.
                BaseApplication.getLogger().e(e);
                try {
                    messageActivity.get().updateOrDeleteCallbackList.remove(MyUpdateOrDeleteCallback.this);
                }catch (Exception e1){
                    BaseApplication.getLogger().e(e1);
                }
                release();
            }
        }

        /**
         * Called after completion here and by onDestroy. After it, a late onFinish throws on the
         * null reference, is logged, and does nothing else.
         */
        public void release() {
            messageActivity=null;
            dataDevicesDel=null;
        }
    }


    /**
     * Result of accepting a home invitation. On success the invitation object is marked accepted
     * and the adapter redraws, so bindHomeShareData hides the accept and refuse buttons and shows
     * the accepted text. On error a short tip shows the mapped HTTP code and the row is unchanged.
     */
    private static class AcceptInviteCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;
        private HomeInvitation invitation;

        public AcceptInviteCallback(MessageActivity messageActivity,HomeInvitation invitation) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
            this.invitation = invitation;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                BaseApplication.getLogger().e("code:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            try {
                BaseApplication.getLogger().e(response);
                // The invitation is the same object held by the row and by homeInvitationMap, so
                // changing its status and calling notifyDataSetChanged is enough; no refetch or
                // sort is needed.
                invitation.setStatus(InvitationState.invitation_state_accepted.getState());
                messageActivity.get().mAdapter.notifyDataSetChanged();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }


    /**
     * Result of refusing a home invitation: success marks it refused in place; an error only shows
     * a tip.
     */
    private static class RefuseInviteCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;
        private HomeInvitation invitation;

        public RefuseInviteCallback(MessageActivity messageActivity,HomeInvitation invitation) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
            this.invitation = invitation;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                BaseApplication.getLogger().e("code:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            try {
                BaseApplication.getLogger().e(response);
                invitation.setStatus(InvitationState.invitation_state_refused.getState());
                messageActivity.get().mAdapter.notifyDataSetChanged();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }


    /**
     * Result of the inviter cancelling a waiting invitation. Success marks it canceled in place.
     * Unlike the accept and refuse callbacks, a null error object is still logged.
     */
    private static class CancelInviteCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;
        private HomeInvitation invitation;

        public CancelInviteCallback(MessageActivity messageActivity,HomeInvitation invitation) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
            this.invitation = invitation;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                BaseApplication.getLogger().e("code:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
            }else {
                BaseApplication.getLogger().e("撤销邀请失败");
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            BaseApplication.getLogger().e(response);
            try {
                invitation.setStatus(InvitationState.invitation_state_canceled.getState());
                messageActivity.get().mAdapter.notifyDataSetChanged();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }


    /**
     * Runs on executorService. It copies homeInvitationMap, sorts the copy with the newest
     * creation time first, wraps each invitation in a home-share MessageMode and posts the swap
     * into datas to the main thread, where the spinners are also stopped.
     */
    private static class SortInvitationRunnable implements Runnable {
        private WeakReference<MessageActivity> messageActivity;

        public SortInvitationRunnable(MessageActivity messageActivity) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
        }

        @Override
        public void run() {
            try {
                List<HomeInvitation> list = new ArrayList<>();
                // Copies the values so sorting never touches the concurrent map. The copy holds
                // whatever the map contained at this moment; later writes show up on the next
                // refresh.
                list.addAll(messageActivity.get().homeInvitationMap.values());
                // Stays null when sorting throws, for example on an invitation with no
                // create_time. The main-thread step then keeps the current datas but still stops
                // the HUD and refresh indicators.
                List<MessageMode> sortedRows = null;
                try {
                    // Compares milliseconds with the larger time first: for 2000 and 1000, compare
                    // returns -1, so the 2000 invitation comes first. Equal times keep their
                    // copied order, because Collections.sort is stable.
                    Collections.sort(list, new Comparator<HomeInvitation>() {
                        @Override
                        public int compare(HomeInvitation lhs, HomeInvitation rhs) {
                            return lhs.getCreate_time().getTime()==rhs.getCreate_time().getTime() ? 0 : lhs.getCreate_time().getTime()>rhs.getCreate_time().getTime() ? -1 : 1;
                        }
                    });
                    sortedRows = new ArrayList<>();
                    for (HomeInvitation invitation : list) {
                        sortedRows.add(new MessageMode(TYPE_MESSAGE_HOME_SHARE, invitation));
                    }
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
                // A final copy is needed so the anonymous main-thread runnable can capture the
                // result.
                final List<MessageMode> rows = sortedRows;
                messageActivity.get().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Clearing and refilling happen in one main-thread step, so the
                            // adapter never sees a half-filled list.
                            if (rows != null) {
                                messageActivity.get().datas.clear();
                                messageActivity.get().datas.addAll(rows);
                            }
                            messageActivity.get().dismissHUMProgress();
                            messageActivity.get().recyclerDiary.pullRefreshComplete();
                            // loadMoreComplete is called only if a load more actually started this
                            // cycle; a plain refresh only ends the pull indicator.
                            if (messageActivity.get().isLoadMore) {
                                messageActivity.get().isLoadMore = false;
                                messageActivity.get().recyclerDiary.loadMoreComplete();
                            }
                            messageActivity.get().mAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }
                    }
                });
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }


    /**
     * Merges invitations sent by the user into homeInvitationMap, skipping entries whose invitee
     * is 0. Dates are converted with Time.dateToZhDate before storing. Any success, even with an
     * unparsable body, sends MSG_REFRESH_DATA so the list and spinners settle. An error only logs.
     */
    private static class GetUserInviterMessageCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;

        public GetUserInviterMessageCallback(MessageActivity messageActivity) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                BaseApplication.getLogger().e("code:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            try {
                BaseApplication.getLogger().e(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A body without "list" adds nothing but still leads to the refresh below.
                    if (jsonObject.has("list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i=0;i<jsonArray.length();i++) {
                            // An exception on any element ends the loop inside the try. Elements
                            // already stored stay in the map, and the refresh still runs.
                            HomeInvitation invitation = UsefullUtill.getModelFromJSONStr(jsonArray.getString(i), HomeInvitation.class);
                            if (invitation.getInvitee() != 0) {
                                invitation.setEnd_time(Time.dateToZhDate(invitation.getEnd_time()));
                                invitation.setCreate_time(Time.dateToZhDate(invitation.getCreate_time()));
                                // Keyed by id, so an invitation also returned by the invitee
                                // request ends up as one entry. Whichever response arrives last
                                // wins.
                                messageActivity.get().homeInvitationMap.put(invitation.getId(), invitation);
                            }
                        }
                    }
                }catch (JSONException e){
                    BaseApplication.getLogger().e(e);
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
                messageActivity.get().mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }


    /**
     * Same merge for invitations the user received, without the invitee filter; it also refreshes
     * on any success and only logs on error.
     */
    private static class GetUserInviteeMessageCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;

        public GetUserInviteeMessageCallback(MessageActivity messageActivity) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                BaseApplication.getLogger().e("code:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            BaseApplication.getLogger().e(response);
            try {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i=0;i<jsonArray.length();i++) {
                            HomeInvitation invitation = UsefullUtill.getModelFromJSONStr(jsonArray.getString(i), HomeInvitation.class);
                            invitation.setEnd_time(Time.dateToZhDate(invitation.getEnd_time()));
                            invitation.setCreate_time(Time.dateToZhDate(invitation.getCreate_time()));
                            messageActivity.get().homeInvitationMap.put(invitation.getId(), invitation);
                        }
                    }
                }catch (JSONException e){
                    BaseApplication.getLogger().e(e);
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
                messageActivity.get().mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }


    /**
     * Ends a home-invitation delete. Both outcomes drop the chosen invitations from
     * homeInvitationMap and refetch both lists. After a failed delete, the refetch restores any
     * invitation the server still returns.
     */
    private static class DelHomeShareMessageCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;
        private List<HomeInvitation> homeInvitations;

        public DelHomeShareMessageCallback(MessageActivity messageActivity,List<HomeInvitation> homeInvitations) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
            this.homeInvitations = homeInvitations;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            try {
                if (error != null) {
                    BaseApplication.getLogger().e("errCode:" + error.getCode() + "\terrString:" + SmartHomeUtils.showHttpCode(error.getCode()));
                    XlinkUtils.shortErrTips(SmartHomeUtils.showHttpCode(error.getCode()));
                }
                // Removing before the refetch ensures an invitation the server no longer returns
                // does not linger, because the fetch callbacks only add entries.
                for (HomeInvitation invitation : homeInvitations) {
                    messageActivity.get().homeInvitationMap.remove(invitation.getId());
                }
                messageActivity.get().getHomeShareMessage();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            BaseApplication.getLogger().i("code:" + code + "\tresponse:" + response);
            try {
                for (HomeInvitation invitation : homeInvitations) {
                    messageActivity.get().homeInvitationMap.remove(invitation.getId());
                }
                messageActivity.get().getHomeShareMessage();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }


    private static class SubcribeDeviceCallback extends HttpManage.ResultCallback<String> {
        private ShareModle mshareModle;

        public SubcribeDeviceCallback(ShareModle mshareModle) {
            this.mshareModle = mshareModle;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {

        }

        @Override
        public void onSuccess(int code, String response) {
            try {
                JSONArray jsonArray = new JSONObject(response).getJSONArray("list");

                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    jsonObject.getInt("id");
                    jsonObject.getString("product_id");
                    mshareModle.getDevice_id();
                }
            } catch (JSONException e) {
                BaseApplication.getLogger().e(e);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }

        }
    }

    private void Getnewdevice(ShareModle shareModle) {
        HttpManage.getInstance().getSubscribe(BaseApplication.getMyApplication(),new SubcribeDeviceCallback(shareModle));
    }


    /**
     * Background work behind dismissing the device-state badge. It loads the unread records of
     * this category, marks them read with the same where clause, zeroes the device-state counter
     * and queues their ids for the server.
     */
    private static class SetDeviceStatusReadRunnable extends MyRunnable {

        public SetDeviceStatusReadRunnable(MessageActivity messageActivity,ExecCompleteCallback execCompleteCallback) {
            super(messageActivity,execCompleteCallback);
        }

        @Override
        public void exec() {
            // Selects gcm notifications whose alertValue contains SubDevOffline plus every
            // deviceonline and deviceoffline record. The update below and the device-state case of
            // SetRecordReadRunnable use the same clause; keep them identical so the ids reported
            // match the rows marked read.
            List<DataDevice> dataDeviceList = DataSupport.where("userid = ? and isRead=0 and ((alertName = ? and alertValue like '%SubDevOffline%') or alertName = ? or alertName = ?)", BaseApplication.getMyApplication().getUserInfo().getId() + "", "gcm notification", "deviceonline", "deviceoffline").find(DataDevice.class);
            ContentValues values = new ContentValues();
            values.put("isRead", true);
            int readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0 and ((alertName = ? and alertValue like '%SubDevOffline%') or alertName = ? or alertName = ?)",BaseApplication.getMyApplication().getUserInfo().getId() + "", "gcm notification", "deviceonline", "deviceoffline");
            BaseApplication.getLogger().e("readRecords:" + readRecords);
            // Zeroes the stored badge count. The row text itself is reset by the completion
            // callback built in the dismiss handler.
            SettingTool.getInstance(BaseApplication.getMyApplication()).setDeviceStateTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);

           // setHttpIsRead removes elements from this list while batching, so the list is empty
           // afterwards.
           messageActivity.get().setHttpIsRead(dataDeviceList);
        }

    }


    /**
     * Linkage records: message_notice rows with MT "3". It zeroes the link counter and reports ids
     * the same way as the device-state runnable.
     */
    private static class SetLinkRecordsReadRunnable extends MyRunnable {

        public SetLinkRecordsReadRunnable(MessageActivity messageActivity,ExecCompleteCallback execCompleteCallback) {
            super(messageActivity,execCompleteCallback);
        }

        @Override
        public void exec() {
            List<DataDevice> dataDeviceList = DataSupport.where("userid = ? and isRead=0 and alertName = ? and MT = ?", BaseApplication.getMyApplication().getUserInfo().getId() + "", "message_notice", "3").find(DataDevice.class);
            ContentValues values = new ContentValues();
            values.put("isRead", true);
            int readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0 and alertName = ? and MT = ?", BaseApplication.getMyApplication().getUserInfo().getId() + "", "message_notice", "3");
            BaseApplication.getLogger().e("readRecords:" + readRecords);
            SettingTool.getInstance(BaseApplication.getMyApplication()).setLinkTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);

            messageActivity.get().setHttpIsRead(dataDeviceList);
        }

    }


    /**
     * Scene records: message_notice rows with MT "2", the counterpart of the link runnable with
     * the scene counter.
     */
    private static class SetSceneRecordsReadRunnable extends MyRunnable {

        public SetSceneRecordsReadRunnable(MessageActivity messageActivity,ExecCompleteCallback execCompleteCallback) {
            super(messageActivity,execCompleteCallback);
        }

        @Override
        public void exec() {
            List<DataDevice> dataDeviceList = DataSupport.where("userid = ? and isRead=0 and alertName = ? and MT = ?", BaseApplication.getMyApplication().getUserInfo().getId() + "", "message_notice", "2").find(DataDevice.class);
            ContentValues values = new ContentValues();
            values.put("isRead", true);
            int readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0 and alertName = ? and MT = ?", BaseApplication.getMyApplication().getUserInfo().getId() + "", "message_notice", "2");
            BaseApplication.getLogger().e("readRecords:" + readRecords);
            SettingTool.getInstance(BaseApplication.getMyApplication()).setSceneTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);

            messageActivity.get().setHttpIsRead(dataDeviceList);
        }

    }

    /**
     * Low-power records: gcm notifications whose alertValue contains LOW_POWER. It zeroes the
     * low-power counter and reports the ids.
     */
    private static class SetLowPowerReadRunnable extends MyRunnable {
        public SetLowPowerReadRunnable(MessageActivity messageActivity,ExecCompleteCallback execCompleteCallback) {
          super(messageActivity,execCompleteCallback);
        }

        @Override
        public void exec() {
            List<DataDevice> dataDeviceList = DataSupport.where("userid = ? and isRead=0 and alertName = ? and alertValue like '%LOW_POWER%'", BaseApplication.getMyApplication().getUserInfo().getId() + "", "gcm notification").find(DataDevice.class);
            ContentValues values = new ContentValues();
            values.put("isRead", true);
            int readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0 and alertName = ? and alertValue like '%LOW_POWER%'", BaseApplication.getMyApplication().getUserInfo().getId() + "", "gcm notification");
            BaseApplication.getLogger().e("readRecords:" + readRecords);
            SettingTool.getInstance(BaseApplication.getMyApplication()).setLowPowerTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);

            messageActivity.get().setHttpIsRead(dataDeviceList);
        }
    }

    /**
     * Alarm records: gcm notifications containing neither SubDevOffline nor LOW_POWER, so they
     * exclude what the device-state and low-power runnables select.
     */
    private static class SetAlarmReadRunnable extends MyRunnable {

        public SetAlarmReadRunnable(MessageActivity messageActivity,ExecCompleteCallback execCompleteCallback) {
           super(messageActivity,execCompleteCallback);
        }

        @Override
        public void exec() {
            List<DataDevice> dataDeviceList = DataSupport.where("userid = ? and isRead=0 and alertName = ? and alertValue not like '%SubDevOffline%' and alertValue not like '%LOW_POWER%'", BaseApplication.getMyApplication().getUserInfo().getId() + "", "gcm notification").find(DataDevice.class);
            ContentValues values = new ContentValues();
            values.put("isRead", true);
            int readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0 and alertName = ? and alertValue not like '%SubDevOffline%' and alertValue not like '%LOW_POWER%'", BaseApplication.getMyApplication().getUserInfo().getId() + "", "gcm notification");
            BaseApplication.getLogger().e("readRecords:" + readRecords);
            SettingTool.getInstance(BaseApplication.getMyApplication()).setAlarmTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);

            messageActivity.get().setHttpIsRead(dataDeviceList);
        }
    }

    /**
     * Recounts unread alarm, low-power, device-state and scene records through DiaryManage for the
     * user's current devices. It stores each count in SettingTool and writes state text, showNew
     * and count into the matching center row. With no devices every count is 0. The completion
     * callback from initMessageCenterData redraws afterwards.
     */
    private static class InitMessageNumRunnable extends MyRunnable {
        public InitMessageNumRunnable(MessageActivity messageActivity,ExecCompleteCallback execCompleteCallback) {
           super(messageActivity,execCompleteCallback);
        }

        @Override
        public void exec() {
            List<XlinkDevice> deviceList = new ArrayList<>();
            // Works on a copy of the device list, so the four counts below see the same devices.
            deviceList.addAll(DeviceManage.getInstance().getDevices());
            String messageState;
            int alarmMessageNum;
            if (deviceList.size() > 0) {
                alarmMessageNum = DiaryManage.getInstance().getDeviceAlarmDiaryNoOffLineCount(BaseApplication.getMyApplication().getUserInfo().getId() + "", deviceList);
            } else {
                alarmMessageNum = 0;
            }
            SettingTool.getInstance(BaseApplication.getMyApplication()).setAlarmTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", alarmMessageNum);
            // A count of 0 or less gives the no-message text; otherwise the count fills
            // message_state_messages, so 3 becomes that template with "3".
            messageState = alarmMessageNum <=0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), alarmMessageNum + "");
            messageActivity.get().messageModeAlarm.messageState = messageState;
            messageActivity.get().messageModeAlarm.showNew = alarmMessageNum > 0;
            messageActivity.get().messageModeAlarm.mesaageTimes = alarmMessageNum;

            int lowPowerMessageNum;
            if (deviceList.size() > 0) {
                lowPowerMessageNum = DiaryManage.getInstance().getDeviceAlarmLowPowerCount(BaseApplication.getMyApplication().getUserInfo().getId() + "", deviceList);
            } else {
                lowPowerMessageNum = 0;
            }
            SettingTool.getInstance(BaseApplication.getMyApplication()).setLowPowerTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", lowPowerMessageNum);
            messageState = lowPowerMessageNum <=0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), lowPowerMessageNum + "");
            messageActivity.get().messageModeLowPower.messageState = messageState;
            messageActivity.get().messageModeLowPower.showNew = lowPowerMessageNum > 0;
            messageActivity.get().messageModeLowPower.mesaageTimes = lowPowerMessageNum;

            int onlineStateMessageNum;
            if (deviceList.size() > 0) {
                onlineStateMessageNum = DiaryManage.getInstance().getDeviceOnlineStateCount(BaseApplication.getMyApplication().getUserInfo().getId() + "", deviceList);
            } else {
                onlineStateMessageNum = 0;
            }
            SettingTool.getInstance(BaseApplication.getMyApplication()).setDeviceStateTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", onlineStateMessageNum);
            messageState = onlineStateMessageNum <=0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), onlineStateMessageNum + "");
            messageActivity.get().messageModeDeviceState.messageState = messageState;
            messageActivity.get().messageModeDeviceState.showNew = onlineStateMessageNum > 0;
            messageActivity.get().messageModeDeviceState.mesaageTimes = onlineStateMessageNum;

            int devicesMessageDiaryCount;
            if (deviceList.size() > 0) {
                // The 2 is the same message-type argument getSceneMessage passes, so the badge
                // counts the records that list shows.
                devicesMessageDiaryCount = DiaryManage.getInstance().getDevicesMessageDiaryCount(BaseApplication.getMyApplication().getUserInfo().getId() + "", deviceList,2);
            } else {
                devicesMessageDiaryCount = 0;
            }
            // The scene count goes to the scene counter, which initMessageCenterData reads for the
            // scene row.
            SettingTool.getInstance(BaseApplication.getMyApplication()).setSceneTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", devicesMessageDiaryCount);
            messageState = devicesMessageDiaryCount <=0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), devicesMessageDiaryCount + "");
            messageActivity.get().messageModeScene.messageState = messageState;
            messageActivity.get().messageModeScene.showNew = devicesMessageDiaryCount > 0;
            messageActivity.get().messageModeScene.mesaageTimes = devicesMessageDiaryCount;
        }
    }
    /**
     * Runs the center's "set all read" button on SingleThreadUtils. It clears the two share
     * counters, marks every unread record of the user read, zeroes the alarm, low-power,
     * device-state and scene counters, queues the ids for the server, then reloads the center rows
     * on the main thread.
     */
    private static class SetAllReadRunnable implements Runnable {

        private WeakReference<MessageActivity> messageActivity;

        public SetAllReadRunnable(MessageActivity messageActivity) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
        }

        @Override
        public void run() {
            try {
                SettingTool.getInstance(BaseApplication.getMyApplication()).clearDeviceShareTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
                SettingTool.getInstance(BaseApplication.getMyApplication()).clearHomeShareTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");

                // The query has no category filter, so every unread record of the user is
                // reported, not only those behind a badge.
                List<DataDevice> dataDeviceList = DataSupport.where("userid = ? and isRead=0", BaseApplication.getMyApplication().getUserInfo().getId() + "").find(DataDevice.class);
                ContentValues values = new ContentValues();
                values.put("isRead", true);
                int readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0", BaseApplication.getMyApplication().getUserInfo().getId() + "");
                BaseApplication.getLogger().i("readRecords:" + readRecords);
                SettingTool.getInstance(BaseApplication.getMyApplication()).setAlarmTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                SettingTool.getInstance(BaseApplication.getMyApplication()).setLowPowerTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                SettingTool.getInstance(BaseApplication.getMyApplication()).setDeviceStateTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                SettingTool.getInstance(BaseApplication.getMyApplication()).setSceneTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);

                // Called on the worker thread. setHttpIsRead only queues messages to mHandler, so
                // the network calls start from handleMessage on the main thread.
                messageActivity.get().setHttpIsRead(dataDeviceList);

                messageActivity.get().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            messageActivity.get().dismissHUMProgress();
                            // Re-reads the counters just zeroed, so each row shows no messages,
                            // then starts InitMessageNumRunnable to recount from the now updated
                            // database.
                            messageActivity.get().initMessageCenterData();
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }

                    }
                });
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }

        }
    }

    /**
     * Device-share counterpart of SortInvitationRunnable. It copies shareModleMap, sorts by
     * gen_date with the highest first and posts the swap into datas with the same spinner
     * handling.
     */
    private static class SortShareDeviceRunnable implements Runnable {

        private WeakReference<MessageActivity> messageActivity;

        public SortShareDeviceRunnable(MessageActivity messageActivity) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
        }

        @Override
        public void run() {
            try {
                List<ShareModle> list = new ArrayList<>();
                list.addAll(messageActivity.get().shareModleMap.values());
                List<MessageMode> sortedRows = null;
                try {
                    Collections.sort(list, new Comparator<ShareModle>() {
                        @Override
                        public int compare(ShareModle lhs, ShareModle rhs) {
                            // A share with gen_date 5000 sorts before one with 3000; equal values
                            // keep their copied order.
                            return lhs.getGen_date()==rhs.getGen_date() ? 0 : lhs.getGen_date()>rhs.getGen_date() ? -1 : 1;
                        }
                    });
                    sortedRows = new ArrayList<>();
                    for (ShareModle shareModle : list) {
                        sortedRows.add(new MessageMode(TYPE_MESSAGE_DEVICE_SHARE, shareModle));
                    }
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
                final List<MessageMode> rows = sortedRows;
                messageActivity.get().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (rows != null) {
                                messageActivity.get().datas.clear();
                                messageActivity.get().datas.addAll(rows);
                            }
                            messageActivity.get().dismissHUMProgress();
                            messageActivity.get().recyclerDiary.pullRefreshComplete();
                            if (messageActivity.get().isLoadMore) {
                                messageActivity.get().isLoadMore = false;
                                messageActivity.get().recyclerDiary.loadMoreComplete();
                            }
                            messageActivity.get().mAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                        }

                    }
                });
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * One instance per share being deleted, all holding the same list as a countdown. Each removes
     * its share from that list, and the one that empties it refetches the shares. On error the
     * share stays in shareModleMap, so the refetch shows it again.
     */
    private static class DelShareDeviceCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;
        private List<ShareModle> shareModlesDel;
        private ShareModle shareModle;

        public DelShareDeviceCallback(MessageActivity messageActivity,List<ShareModle> shareModlesDel,ShareModle shareModle) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
            this.shareModlesDel=shareModlesDel;
            this.shareModle=shareModle;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            try {
                if (error != null) {
                    BaseApplication.getLogger().e("code:" + error.getCode() + "\terrString:" + SmartHomeUtils.showHttpCode(error.getCode()));
                }
                // Also reached on error, so the countdown still reaches zero and the HUD shown by
                // delShareDeviceMessage is ended by the refetch's refresh.
                shareModlesDel.remove(shareModle);
                if (shareModlesDel.size() <= 0) {
                    messageActivity.get().getShareDeviceMessage();
                }
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            try {
                // Keyed by invite code, matching how GetShareDeviceMessageCallback stores shares.
                messageActivity.get().shareModleMap.remove(shareModle.getInvite_code());
                shareModlesDel.remove(shareModle);
                if (shareModlesDel.size() <= 0) {
                    messageActivity.get().getShareDeviceMessage();
                }
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * Refusing a received share: success sets the state to "deny", which bindDeviceShareData shows
     * as the deny text; an error only shows a tip.
     */
    private static class RefuseDeviceShareCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;
        private ShareModle shareModle;

        public RefuseDeviceShareCallback(MessageActivity messageActivity,ShareModle shareModle) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
            this.shareModle=shareModle;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                BaseApplication.getLogger().e("code:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            try {
            shareModle.setState("deny");
            messageActivity.get().mAdapter.notifyDataSetChanged();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * Accepting a received share: success sets the state to "accept" and redraws, so the row shows
     * the accepted text for the receiver.
     */
    private static class AcceptDeviceShareCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;
        private ShareModle shareModle;

        public AcceptDeviceShareCallback(MessageActivity messageActivity,ShareModle shareModle) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
            this.shareModle=shareModle;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                BaseApplication.getLogger().e("code:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            try {
             shareModle.setState("accept");
            messageActivity.get().mAdapter.notifyDataSetChanged();
                messageActivity.get().Getnewdevice(shareModle);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * Sender cancelling a share: success sets "cancel", which hides the cancel button and shows
     * the canceled text.
     */
    private static class CancelShareDeviceCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;
        private ShareModle shareModle;

        public CancelShareDeviceCallback(MessageActivity messageActivity,ShareModle shareModle) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
            this.shareModle=shareModle;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                BaseApplication.getLogger().d("code:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            try {
                BaseApplication.getLogger().e("response:" + response);
            shareModle.setState("cancel");
                messageActivity.get().mAdapter.notifyDataSetChanged();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * Loads the user's device shares. The body is parsed as a JSON array, and each share with a
     * non-zero user_id is stored by invite code; a parse failure keeps entries already stored.
     * Success and error both try to send MSG_REFRESH_DATA, so the spinners stop.
     */
    private static class GetShareDeviceMessageCallback extends HttpManage.ResultCallback<String> {
        private WeakReference<MessageActivity> messageActivity;

        public GetShareDeviceMessageCallback(MessageActivity messageActivity) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            try {
                MyApplication.getLogger().i("error:" + SmartHomeUtils.showHttpCode(error.getCode()));
                messageActivity.get().mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            MyApplication.getLogger().json(response);
            try {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    int size = jsonArray.length();

                    for (int i = 0; i < size; i++) {
                        ShareModle shareModle = Convert.fromJson(jsonArray.getJSONObject(i).toString(), ShareModle.class);
                        // Shares with user_id 0 are dropped before they reach the map.
                        if (shareModle.getUser_id() != 0) {
                            messageActivity.get().shareModleMap.put(shareModle.getInvite_code(), shareModle);
                        }
                    }
                } catch (JSONException e) {
                    BaseApplication.getLogger().e(e);
                }
                messageActivity.get().mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }


    /**
     * Base for work run by SingleThreadUtils or mHandler that needs the activity. Subclasses
     * implement exec and reach the activity through the weak reference. The completion callback is
     * also held only weakly.
     */
    private abstract static class MyRunnable implements Runnable {
        protected WeakReference<MessageActivity> messageActivity;
        protected WeakReference<ExecCompleteCallback> execCompleteCallback;

        public MyRunnable(MessageActivity messageActivity, ExecCompleteCallback execCompleteCallback) {
            try {
                this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
                this.execCompleteCallback = new WeakReference<ExecCompleteCallback>(execCompleteCallback);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        public abstract void exec();

        /**
         * Drops both references. A run that starts afterwards fails on messageActivity inside its
         * try, logs, and touches nothing.
         */
        public void release() {
            messageActivity=null;
            execCompleteCallback=null;
        }

        /**
         * The steps run in this order: exec, completion callback, removal from myRunnableList
         * (posted to the main thread), release. The callback runs on the same thread as exec, which is why every caller posts
         * its view updates to mHandler. The callback runs only while its weak reference still
         * resolves. If the activity has already been collected, messageActivity.get() yields null;
         * the resulting exception is logged, and finally still clears both references.
         */
        @Override
        public void run() {
            try {
                exec();
                if (execCompleteCallback != null && execCompleteCallback.get() != null) {
                    execCompleteCallback.get().onExecComplete();
                }
                // The activity is captured into a local before posting, because the finally block
                // clears messageActivity right after; the posted removal uses the captured value.
                final MessageActivity activity = messageActivity.get();
                activity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.myRunnableList.remove(MyRunnable.this);
                    }
                });
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }finally {
                release();
            }
        }

        public interface ExecCompleteCallback {
            void onExecComplete();
        }
    }


    /**
     * Receives every DiaryManage query result. A refresh puts the new batch in front of the
     * records already loaded; a load more appends it. Unread records in the batch are marked read
     * locally and their ids sent to the server, then MSG_REFRESH_DATA rebuilds the rows.
     */
    private static class MyFindMultiCallback implements FindMultiCallback{
        private WeakReference<MessageActivity> messageActivity;

        public MyFindMultiCallback(MessageActivity messageActivity) {
            this.messageActivity = new WeakReference<MessageActivity>(messageActivity);
        }

        @Override
        public <T> void onFinish(List<T> t) {
            try {
                List<DataDevice> unreadDataList = new ArrayList<>();
                List<DataDevice> oldDataDevices = new ArrayList<>();
                // On refresh, the old records are set aside and the list is cleared so the new
                // batch goes first: old [C, D] and batch [A, B] become [A, B, C, D].
                if (!messageActivity.get().isLoadMore) {
                    oldDataDevices.addAll(messageActivity.get().dataDeviceList);
                    messageActivity.get().dataDeviceList.clear();
                }
                if (!SmartHomeUtils.isEmptyList(t)) {
                    // offset grows by the batch size on refresh and load more alike.
                    messageActivity.get().offset += t.size();
                    final JSONArray jsonArrayIds = new JSONArray();
                    // The cast is unchecked; it holds because every query in this activity that
                    // uses this callback returns DataDevice rows.
                    for (DataDevice dataDevice:(List<DataDevice>)t) {
                        messageActivity.get().dataDeviceList.add(dataDevice);
                        if (!dataDevice.isRead()) {
                            jsonArrayIds.put(dataDevice.getMessageID());
                            unreadDataList.add(dataDevice);
                        }
                    }
                    if (unreadDataList.size() > 0) {
                        // Once at least one record is unread, the whole batch is passed to
                        // setDataDeviceRead, not only unreadDataList.
                        DiaryManage.getInstance().setDataDeviceRead((List) t);
                    }
                    if (jsonArrayIds.length() > 0) {
                        // Posted so the HTTP call is made from the main thread, like
                        // MSG_SET_RECORDS_READ; a failure is only logged.
                        messageActivity.get().mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HttpManage.getInstance().messageRead(BaseApplication.getMyApplication(), jsonArrayIds, null);
                                }catch (Exception e){
                                    BaseApplication.getLogger().e(e);
                                }
                            }
                        });
                    }
                }
                if (!messageActivity.get().isLoadMore) {
                    // Runs even for an empty batch, so a refresh that returns nothing still
                    // restores the old records.
                    messageActivity.get().dataDeviceList.addAll(oldDataDevices);
                }
                BaseApplication.getLogger().d("offset:"+messageActivity.get().offset+"\tsize:"+messageActivity.get().dataDeviceList.size());
                messageActivity.get().mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        /**
         * Called from onDestroy. Later query results then throw on the null reference and are
         * logged without touching the activity.
         */
        public void release() {
            messageActivity=null;
        }
    }

    /**
     * judgeClick throttles taps keyed by this layout with the value 100; a rejected tap is logged
     * and dropped before the view id is checked.
     */
    @Override
    public void onClick(View v) {
        if (!UsefullUtill.judgeClick(R.layout.activity_message,100)) {
            BaseApplication.getLogger().e("点击过快");
            return;
        }
        switch (v.getId()) {
            case R.id.message_del:
                // Collects rows whose check box or item tap set delChecked. With nothing selected,
                // an error tip is shown instead of the confirmation dialog.
                final List<MessageMode> messageDel = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).delChecked) {
                        messageDel.add(datas.get(i));
                    }
                }
                if (messageDel.size() <=0) {
                    XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.err_no_message_del));
                    return;
                }else {
                    MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
                    // The dialog title shows how many rows were selected.
                    builder.setTitle(String.format(BaseApplication.getMyApplication().getString(R.string.title_make_sure_del_message),messageDel.size() + ""));
                    builder.setMessage("");
                    builder.setPositiveButton(getString(R.string.ok_button),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button deletes; the negative button just
                                    // closes the dialog.
                                    delMessage(messageDel);
                                }
                            });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create();
                    builder.show();
                }
                break;
            case R.id.title_tv_Right:
                // In the center the right title button marks everything read; on other screens it
                // toggles edit mode.
                if (messageType == TYPE_MESSAGE_CENTER) {
                    setAllRead();
                }else {
                    showDelBtn = !showDelBtn;
                    txtTitleRight.setText(showDelBtn ? R.string.cancel : R.string.Edat);
                    txtMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
                    // Edit mode turns off pull refresh and load more, so a reload cannot rebuild
                    // the rows and lose the delete marks while items are being checked.
                    recyclerDiary.setPullRefreshEnabled(!showDelBtn);
                    if (showDelBtn) {
                        recyclerDiary.setLoadMoreEnabled(false);
                    }else {
                        recyclerDiary.setLoadMoreEnabled(true);
                    }
                    // Redraws every row so each check box follows the new mode.
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Dims the touched view to half opacity and restores it on release or cancel. Returning false
     * lets the click still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
                break;
        }
        return false;
    }

    /**
     * Shows the HUD that SetAllReadRunnable's main-thread step dismisses. The runnable is tracked
     * in runnableList so onDestroy can cancel it if it has not run.
     */
    private void setAllRead() {
        showHUDProgress();
        SetAllReadRunnable setAllReadRunnable = new SetAllReadRunnable(MessageActivity.this);
        runnableList.add(setAllReadRunnable);
        SingleThreadUtils.getIntance().execFrist(setAllReadRunnable);
    }

    /**
     * Routes the selection to the deletion path for the open type: one request for all
     * invitations, one request per device share, or a local delete followed by a server delete for
     * record types. Rows without the needed payload are skipped.
     */
    private void delMessage(List<MessageMode> messageDel) {
        switch (messageType) {
            case TYPE_MESSAGE_HOME_SHARE:
                List<HomeInvitation> homeInvitations = new ArrayList<>();
                for (MessageMode messageMode : messageDel) {
                    if (messageMode.homeInvitation != null) {
                        homeInvitations.add(messageMode.homeInvitation);
                    }
                }
                delHomeShareMessage(homeInvitations);
                break;
            case TYPE_MESSAGE_DEVICE_SHARE:
                List<ShareModle> shareModles = new ArrayList<>();
                for (MessageMode messageMode : messageDel) {
                    if (messageMode.shareModle != null) {
                        shareModles.add(messageMode.shareModle);
                    }
                }
                delShareDeviceMessage(shareModles);
                break;
            case TYPE_MESSAGE_ALARM:
            case TYPE_MESSAGE_LOW_POWER:
            case TYPE_MESSAGE_DEVICE_STATE:
            case TYPE_MESSAGE_SCENE:
            case TYPE_MESSAGE_LINK:
                List<DataDevice> dataDeviceList = new ArrayList<>();
                for (MessageMode messageMode : messageDel) {
                    if (messageMode.dataDevice != null) {
                        dataDeviceList.add(messageMode.dataDevice);
                    }
                }
                delAlarmMessage(dataDeviceList);
                break;
        }
    }

    /**
     * Empties the list it is given by removing elements as it batches ids. For example, 2,500
     * records produce messages with 1000, 1000 and 500 ids, and the loop ends with the list empty.
     */
    private void setHttpIsRead(List<DataDevice> unreadDataList) {
        if (unreadDataList == null || SmartHomeUtils.isEmptyList(unreadDataList)) {
            return;
        }
        // report read ids to the server in batches of at most 1000
        while (unreadDataList.size() > 0) {
            // Each pass takes at most 1000 elements, fewer only for the last batch.
            int size = 1000;
            JSONArray jsonArrayIds = new JSONArray();
            if (size > unreadDataList.size()) {
                size = unreadDataList.size();
            }
            for (int i = 0; i < size; i++) {
                try {
                    // Each element is removed even when reading its id throws, so the while loop
                    // always reaches an empty list.
                    jsonArrayIds.put(unreadDataList.remove(0).getMessageID());
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
            }
            if (jsonArrayIds.length() > 0) {
                Message msg = new Message();
                msg.what = MSG_SET_RECORDS_READ;
                msg.obj = jsonArrayIds;
                // Every batch becomes its own MSG_SET_RECORDS_READ, so a large list makes several
                // server calls from the main thread.
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The callback is registered before the delete starts, so onDestroy can release it even if the
     * activity closes before the database finishes.
     */
    private void delAlarmMessage(final List<DataDevice> dataDeviceList) {
        showHUDProgress();
        MyUpdateOrDeleteCallback callback = new MyUpdateOrDeleteCallback(MessageActivity.this,dataDeviceList);
        updateOrDeleteCallbackList.add(callback);
        DiaryManage.getInstance().delDataDevice(dataDeviceList,callback);
    }

    /**
     * Sends one delete request per share. The callbacks share the caller's list as their
     * countdown, while this loop walks the separate copy, so callbacks that remove from the shared
     * list do not disturb the iteration.
     */
    private void delShareDeviceMessage(List<ShareModle> shareModles) {
        showHUDProgress();
        List<ShareModle> shareModlesDel = new ArrayList<>();
        shareModlesDel.addAll(shareModles);
        for (int i = 0; i < shareModlesDel.size(); i++) {
            ShareModle shareModle = shareModlesDel.get(i);
            HttpManage.getInstance().deleteSharedevice(BaseApplication.getMyApplication(), shareModle.getInvite_code(), new DelShareDeviceCallback(MessageActivity.this,shareModles,shareModle));
        }
    }

    /**
     * All selected invitation ids go in a single request; DelHomeShareMessageCallback refetches
     * both lists afterwards.
     */
    private void delHomeShareMessage(List<HomeInvitation> homeInvitations) {
        showHUDProgress();
        JSONArray jsonArray = new JSONArray();
        for (HomeInvitation invitation : homeInvitations) {
            jsonArray.put(invitation.getId());
        }
        HttpManage.getInstance().deleteInvitationHome(BaseApplication.getMyApplication(), jsonArray, new DelHomeShareMessageCallback(MessageActivity.this,homeInvitations));
    }

    /**
     * Wires views and listeners, reads message_type with 0 (the center) as default, and leaves
     * title, layout and the first load to initData. The empty view starts visible until a refresh
     * finds data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_message);
        iclNoDate = (RelativeLayout) findViewById(R.id.icl_no_date);
        iclNoDate.setVisibility(View.VISIBLE);
        recyclerDiary = (FamiliarRefreshRecyclerView) findViewById(R.id.recycler_diary);
        txtMessageDel = (TextView) findViewById(R.id.message_del);
        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
        recyclerDiary.setOnPullRefreshListener(this);
        recyclerDiary.setOnLoadMoreListener(this);
        txtMessageDel.setOnClickListener(this);
        txtTitleRight.setOnClickListener(this);
        txtTitleRight.setOnTouchListener(this);
        // Created before initData, whose first query passes it as the result callback.
        findMultiCallback = new MyFindMultiCallback(MessageActivity.this);
        messageType = getIntent().getIntExtra("message_type", 0);
        // showDelBtn is still false here, so this sets the Edat label; initData replaces it with
        // the "set all read" text for the center.
        txtTitleRight.setText(showDelBtn ? R.string.cancel : R.string.Edat);
        recyclerDiary.setColorSchemeColors(0xFFFF5000, Color.RED, 0xFFFFFF00, Color.GREEN);
        recyclerDiary.setLoadMoreView(new CustomLoadMoreView(this));
        recyclerDiary.setLoadMoreEnabled(true);
        initData();
    }

    /**
     * Sets the title and item layout for the type and starts its first load. System and other only
     * get a title and layout, with no loader. It then builds the adapter, whose binding branches
     * on messageType, and the item click handler.
     */
    private void initData() {
        switch (messageType) {
            case TYPE_MESSAGE_CENTER:
                setTitle(BaseApplication.getMyApplication().getString(R.string.tittle_message_center));
                // The center's rows come from onResume's initMessageCenterData, not from here, and
                // it has neither pull refresh nor load more.
                iclNoDate.setVisibility(View.GONE);
                txtTitleRight.setVisibility(View.VISIBLE);
                txtTitleRight.setText(BaseApplication.getMyApplication().getString(R.string.title_set_all_read));
                recyclerDiary.setPullRefreshEnabled(false);
                recyclerDiary.setLoadMoreEnabled(false);
                itemLayout = R.layout.item_message_center;
                break;
            case TYPE_MESSAGE_DEVICE_SHARE:
                setTitle(BaseApplication.getMyApplication().getString(R.string.Device_sharing));
                itemLayout = R.layout.item_message_device_share;
                getShareDeviceMessage();
                break;
            case TYPE_MESSAGE_HOME_SHARE:
                setTitle(BaseApplication.getMyApplication().getString(R.string.message_name_home_share));
                itemLayout = R.layout.item_message_device_share;
                getHomeShareMessage();
                break;
            case TYPE_MESSAGE_DEVICE_STATE:
                setTitle(BaseApplication.getMyApplication().getString(R.string.message_name_device_state));
                itemLayout = R.layout.item_message_alarm;
                getDeviceStateMessage();
                break;
            case TYPE_MESSAGE_ALARM:
                setTitle(BaseApplication.getMyApplication().getString(R.string.message_name_alarm));
                itemLayout = R.layout.item_message_alarm;
                getAlarmMessage();
                break;
            case TYPE_MESSAGE_LOW_POWER:
                setTitle(BaseApplication.getMyApplication().getString(R.string.message_name_low_power));
                itemLayout = R.layout.item_message_alarm;
                getLowPowerMessage();
                break;
            case TYPE_MESSAGE_SCENE:
                setTitle(BaseApplication.getMyApplication().getString(R.string.Scene));
                itemLayout = R.layout.item_message_alarm;
                getSceneMessage();
                break;
            case TYPE_MESSAGE_LINK:
                setTitle(BaseApplication.getMyApplication().getString(R.string.Automation));
                itemLayout = R.layout.item_message_alarm;
                getLinkMessage();
                break;
            case TYPE_MESSAGE_SYSTEM:
                setTitle(BaseApplication.getMyApplication().getString(R.string.system_msg));
                itemLayout = R.layout.item_message_center;
                break;
            case TYPE_MESSAGE_OTHER:
                setTitle(BaseApplication.getMyApplication().getString(R.string.message_name_other));
                itemLayout = R.layout.item_message_center;
                break;
        }
        mAdapter = new FamiliarEasyAdapter<MessageMode>(this, itemLayout, datas) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Skips positions outside datas and null rows, so binding never reads past the
                // list.
                if (position >= 0 && position < datas.size()) {
                    if (datas.get(position) == null) {
                       return;
                    }
                    switch (messageType) {
                        case TYPE_MESSAGE_CENTER:
                            ImageView imgMessage = (ImageView) holder.findView(R.id.img_message);
                            TextView txtMessageName = (TextView) holder.findView(R.id.txt_message_name);
                            TextView txtMessageState = (TextView) holder.findView(R.id.txt_message_state);
                            DragIndicatorView imgNew = (DragIndicatorView) holder.findView(R.id.img_new);
                            MessageMode messageMode = datas.get(position);
                            // Only category rows are drawn on the center; any other row there
                            // keeps whatever its recycled views showed.
                            if (messageMode.messageType == TYPE_MESSAGE_CENTER) {
                                imgMessage.setImageResource(messageMode.messageIcon);
                                txtMessageName.setText(messageMode.messageName);
                                txtMessageState.setText(messageMode.messageState);
                                imgNew.setVisibility(messageMode.showNew ? View.VISIBLE : View.GONE);
                                // Badge text: 0 or less hides it; 1 to 9 is padded on both sides,
                                // so 5 becomes " 5 "; 10 to 99 gets a trailing space, so 42
                                // becomes "42 "; above 99 shows "99+".
                                if (messageMode.mesaageTimes <= 0) {
                                    imgNew.setVisibility(View.GONE);
                                }else if(messageMode.mesaageTimes > 0 && messageMode.mesaageTimes < 10){
                                    imgNew.setText(" "+messageMode.mesaageTimes+" ");
                                }else if(messageMode.mesaageTimes >= 10 && messageMode.mesaageTimes <= 99){
                                    imgNew.setText(messageMode.mesaageTimes+" ");
                                }else if(messageMode.mesaageTimes > 99){
                                    imgNew.setText("99+");
                                }

                                // The row and its state text travel as tags, so the dismiss
                                // listener always acts on the row the recycled badge shows now,
                                // not the one it showed when first bound.
                                imgNew.setTag(messageMode);
                                imgNew.setTag(R.id.txt_message_state, txtMessageState);
                                // Dragging the badge away marks that category read.
                                imgNew.setOnDismissAction(new DragIndicatorView.OnIndicatorDismiss() {
                                    @Override
                                    public void OnDismiss(DragIndicatorView indicator) {
                                         if (indicator.getTag() != null && indicator.getTag() instanceof MessageMode) {
                                             if (indicator.getTag(R.id.txt_message_state) != null && indicator.getTag(R.id.txt_message_state) instanceof TextView) {
                                                 final MessageMode messageMode = (MessageMode) indicator.getTag();
                                                 final TextView txtState = (TextView) indicator.getTag(R.id.txt_message_state);
                                                 MyRunnable setRecordsReadRunnable = null;
                                                 // Matches the string resource id stored as
                                                 // messageName. Share categories just clear a
                                                 // SettingTool counter on the main thread. Record
                                                 // categories build a MyRunnable whose callback
                                                 // resets the row text on the main thread after the
                                                 // database work. System and other do nothing.
                                                 switch (messageMode.messageName) {
                                                     case R.string.Device_sharing:
                                                         // For shares the HUD is shown and dismissed in the
                                                         // same call, since there is no background work.
                                                         showHUDProgress();
                                                         SettingTool.getInstance(BaseApplication.getMyApplication()).clearDeviceShareTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
                                                         messageMode.messageState = BaseApplication.getMyApplication().getString(R.string.message_state_no_message);
                                                         txtState.setText(messageMode.messageState);
                                                         dismissHUMProgress();
                                                         break;
                                                     case R.string.message_name_home_share:
                                                         showHUDProgress();
                                                         SettingTool.getInstance(BaseApplication.getMyApplication()).clearHomeShareTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
                                                         messageMode.messageState = BaseApplication.getMyApplication().getString(R.string.message_state_no_message);
                                                         txtState.setText(messageMode.messageState);
                                                         dismissHUMProgress();
                                                         break;
                                                     case R.string.message_name_device_state:
                                                         showHUDProgress();
                                                         // The completion callback runs on the worker thread,
                                                         // so the row text and HUD are changed inside a post
                                                         // to mHandler.
                                                         setRecordsReadRunnable = new SetDeviceStatusReadRunnable(MessageActivity.this, new MyRunnable.ExecCompleteCallback() {
                                                             @Override
                                                             public void onExecComplete() {
                                                                 mHandler.post(new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                         messageMode.messageState = BaseApplication.getMyApplication().getString(R.string.message_state_no_message);
                                                                         txtState.setText(messageMode.messageState);
                                                                         dismissHUMProgress();
                                                                     }
                                                                 });
                                                             }
                                                         });
                                                         break;
                                                     case R.string.message_name_alarm:
                                                         showHUDProgress();
                                                         setRecordsReadRunnable = new SetAlarmReadRunnable(MessageActivity.this, new MyRunnable.ExecCompleteCallback() {
                                                             @Override
                                                             public void onExecComplete() {
                                                                 mHandler.post(new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                         messageMode.messageState = BaseApplication.getMyApplication().getString(R.string.message_state_no_message);
                                                                         txtState.setText(messageMode.messageState);
                                                                         dismissHUMProgress();
                                                                     }
                                                                 });
                                                             }
                                                         });
                                                         break;
                                                     case R.string.message_name_low_power:
                                                         showHUDProgress();
                                                         setRecordsReadRunnable = new SetLowPowerReadRunnable(MessageActivity.this, new MyRunnable.ExecCompleteCallback() {
                                                             @Override
                                                             public void onExecComplete() {
                                                                 mHandler.post(new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                         messageMode.messageState = BaseApplication.getMyApplication().getString(R.string.message_state_no_message);
                                                                         txtState.setText(messageMode.messageState);
                                                                         dismissHUMProgress();
                                                                     }
                                                                 });
                                                             }
                                                         });
                                                         break;
                                                     case R.string.Scene:
                                                         showHUDProgress();
                                                         setRecordsReadRunnable = new SetSceneRecordsReadRunnable(MessageActivity.this, new MyRunnable.ExecCompleteCallback() {
                                                             @Override
                                                             public void onExecComplete() {
                                                                 mHandler.post(new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                         messageMode.messageState = BaseApplication.getMyApplication().getString(R.string.message_state_no_message);
                                                                         txtState.setText(messageMode.messageState);
                                                                         dismissHUMProgress();
                                                                     }
                                                                 });
                                                             }
                                                         });
                                                         break;
                                                     case R.string.Automation:
                                                         showHUDProgress();
                                                         setRecordsReadRunnable = new SetLinkRecordsReadRunnable(MessageActivity.this, new MyRunnable.ExecCompleteCallback() {
                                                             @Override
                                                             public void onExecComplete() {
                                                                 mHandler.post(new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                         messageMode.messageState = BaseApplication.getMyApplication().getString(R.string.message_state_no_message);
                                                                         txtState.setText(messageMode.messageState);
                                                                         dismissHUMProgress();
                                                                     }
                                                                 });
                                                             }
                                                         });
                                                         break;
                                                     case R.string.system_msg:
                                                         break;
                                                     case R.string.message_name_other:
                                                         break;
                                                 }
                                                 // Tracked in myRunnableList so onDestroy can release
                                                 // it; when done, the runnable removes itself on the
                                                 // main thread.
                                                 if (setRecordsReadRunnable != null) {
                                                     myRunnableList.add(setRecordsReadRunnable);
                                                     SingleThreadUtils.getIntance().execFrist(setRecordsReadRunnable);
                                                 }
                                             }
                                         }
                                    }
                                });
                            }
                            break;
                        case TYPE_MESSAGE_HOME_SHARE:
                            bindHomeShareData(holder, position);
                            break;
                        case TYPE_MESSAGE_DEVICE_SHARE:
                            bindDeviceShareData(holder, position);
                            break;
                        case TYPE_MESSAGE_ALARM:
                        case TYPE_MESSAGE_LOW_POWER:
                            bindAlarmData(holder, position);
                            break;
                        case TYPE_MESSAGE_DEVICE_STATE:
                            bindDeviceOnlineStateData(holder, position);
                            break;
                        case TYPE_MESSAGE_SCENE:
                            bindSceneData(holder,position);
                            break;
                        case TYPE_MESSAGE_LINK:
                            bindLinkData(holder,position);
                            break;
                    }
                }
            }
        };
        recyclerDiary.setAdapter(mAdapter);
        // In the center, a tap opens this activity again for the tapped category and clears that
        // category's counter. In edit mode on other screens, a tap toggles the row's delete mark.
        recyclerDiary.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                if (messageType == TYPE_MESSAGE_CENTER && position < datas.size()) {
                    // Same throttle as onClick, so a double tap does not open two category
                    // screens.
                    if (!UsefullUtill.judgeClick(R.layout.activity_message,100)) {
                        BaseApplication.getLogger().d("点击过快！");
                        return;
                    }
                    MessageMode mode = datas.get(position);
                    if(mode != null && mode.messageType == TYPE_MESSAGE_CENTER){
                        switch (mode.messageName) {
                            case R.string.Device_sharing:
                                Bundle bundle = new Bundle();
                                bundle.putInt("message_type", TYPE_MESSAGE_DEVICE_SHARE);
                                openActivity(MessageActivity.class, bundle);
                                // The counter is cleared right after the screen opens, so when the
                                // center resumes and reloads counters this badge is already gone.
                                SettingTool.getInstance(BaseApplication.getMyApplication()).clearDeviceShareTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
                                break;
                            case R.string.message_name_home_share:
                                bundle = new Bundle();
                                bundle.putInt("message_type", TYPE_MESSAGE_HOME_SHARE);
                                openActivity(MessageActivity.class, bundle);
                                SettingTool.getInstance(BaseApplication.getMyApplication()).clearHomeShareTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
                                break;
                            case R.string.message_name_alarm:
                                bundle = new Bundle();
                                bundle.putInt("message_type", TYPE_MESSAGE_ALARM);
                                openActivity(MessageActivity.class, bundle);
                                SettingTool.getInstance(BaseApplication.getMyApplication()).setAlarmTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                                break;
                            case R.string.message_name_low_power:
                                bundle = new Bundle();
                                bundle.putInt("message_type", TYPE_MESSAGE_LOW_POWER);
                                openActivity(MessageActivity.class, bundle);
                                SettingTool.getInstance(BaseApplication.getMyApplication()).setLowPowerTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                                break;
                            case R.string.message_name_device_state:
                                bundle = new Bundle();
                                bundle.putInt("message_type", TYPE_MESSAGE_DEVICE_STATE);
                                openActivity(MessageActivity.class, bundle);
                                SettingTool.getInstance(BaseApplication.getMyApplication()).setDeviceStateTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                                break;
                            // System and other have no counter, so only the screen is opened.
                            case R.string.system_msg:
                                bundle = new Bundle();
                                bundle.putInt("message_type", TYPE_MESSAGE_SYSTEM);
                                openActivity(MessageActivity.class, bundle);
                                break;
                            case R.string.message_name_other:
                                bundle = new Bundle();
                                bundle.putInt("message_type", TYPE_MESSAGE_OTHER);
                                openActivity(MessageActivity.class, bundle);
                                break;
                            case R.string.Scene:
                                bundle = new Bundle();
                                bundle.putInt("message_type", TYPE_MESSAGE_SCENE);
                                openActivity(MessageActivity.class, bundle);
                                SettingTool.getInstance(BaseApplication.getMyApplication()).setSceneTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                                break;
                            case R.string.Automation:
                                bundle = new Bundle();
                                bundle.putInt("message_type", TYPE_MESSAGE_LINK);
                                openActivity(MessageActivity.class, bundle);
                                SettingTool.getInstance(BaseApplication.getMyApplication()).setLinkTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                                break;
                        }
                    }
                }else if(showDelBtn && position < datas.size()) {
                    MessageMode mode = datas.get(position);
                    if (mode != null) {
                        mode.delChecked = !mode.delChecked;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Fills an invitation row. The text depends on whether the user is the invitee or the inviter,
     * and the buttons on status: waiting shows cancel to the inviter and accept and refuse to the
     * invitee. Accepted, refused, canceled and invalid show a state text. A status outside 0 to 4
     * shows the accepted text, plus cancel for the inviter.
     */
    private void bindHomeShareData(FamiliarEasyAdapter.ViewHolder holder, int position) {
        TextView txtMessageDeviceShare = (TextView) holder.findView(R.id.txt_message_device_share);
        TextView txtMessageDeviceShareInfo = (TextView) holder.findView(R.id.txt_message_device_share_info);
        CheckBox cbxMessageDel = (CheckBox) holder.findView(R.id.cbx_message_del);
        TextView txtMessageState = (TextView) holder.findView(R.id.txt_message_state);
        TextView btnAccept = (TextView) holder.findView(R.id.btn_accept);
        TextView btnRefuse = (TextView) holder.findView(R.id.btn_refuse);
        TextView btnCancel = (TextView) holder.findView(R.id.btn_cancel);
        cbxMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
        final MessageMode messageMode = datas.get(position);
        // The tag is set before setChecked, so a listener left from an earlier bind writes this
        // row's own value back instead of changing another row.
        cbxMessageDel.setTag(messageMode);
        cbxMessageDel.setChecked(messageMode.delChecked);
        cbxMessageDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (buttonView.getTag() != null && buttonView.getTag() instanceof MessageMode) {
                      MessageMode messageMode = (MessageMode) buttonView.getTag();
                      messageMode.delChecked = isChecked;
                  }
            }
        });
        if (messageMode.messageType == TYPE_MESSAGE_HOME_SHARE) {
            final HomeInvitation invitation = messageMode.homeInvitation;
             if (invitation != null) {
                 if (MyApplication.getMyApplication().getUserInfo().getId() == invitation.getInvitee()) {
                     // String.format fills the user part first, then replace fills the literal
                     // {home} placeholder with the home name.
                     txtMessageDeviceShare.setText(String.format(mContext.getResources().getString(R.string.home_invitation_user_invite_you_add_home),invitation.getInviter() + "").replace("{home}",invitation.getHome_name()));
                 }else if (MyApplication.getMyApplication().getUserInfo().getId() == invitation.getInviter()) {
                     // Names the invitee by account, or by numeric id when the account is empty.
                     txtMessageDeviceShare.setText(String.format(mContext.getResources().getString(R.string.home_invitation_invite_user_add_home),TextUtils.isEmpty(invitation.getInvitee_account()) ? invitation.getInvitee() + "" : invitation.getInvitee_account()).replace("{home}",invitation.getHome_name()));
                 }
                 try {
                     // If the date cannot be formatted, the stack trace is printed and the info
                     // line keeps its previous text.
                     txtMessageDeviceShareInfo.setText(mContext.getResources().getString(R.string.home_invitation_home_id)+":"+invitation.getHome_id()+"  "+Time.longToString(invitation.getCreate_time().getTime(),"yyyy-MM-dd HH:mm"));
                 } catch (ParseException e) {
                     e.printStackTrace();
                 }
                 // Only statuses 0 to 4 go through the state checks; anything else takes the
                 // accepted branch below.
                 if (invitation.getStatus() >= 0 && invitation.getStatus() <= 4) {
                     if (invitation.getStatus() == (InvitationState.invitation_state_wait_accept.getState())) {
                         if (MyApplication.getMyApplication().getUserInfo().getId() == invitation.getInviter()) {
                             btnAccept.setVisibility(View.GONE);
                             btnRefuse.setVisibility(View.GONE);
                             txtMessageState.setVisibility(View.GONE);
                             btnCancel.setVisibility(View.VISIBLE);
                             btnCancel.setText(mContext.getString(R.string.message_cancel_home_invitation));
                         }else {
                             btnAccept.setVisibility(View.VISIBLE);
                             btnRefuse.setVisibility(View.VISIBLE);
                             txtMessageState.setVisibility(View.GONE);
                             btnCancel.setVisibility(View.GONE);
                         }
                     }else {
                         if (invitation.getStatus() ==(InvitationState.invitation_state_accepted.getState())) {
                             btnAccept.setVisibility(View.GONE);
                             btnRefuse.setVisibility(View.GONE);
                             txtMessageState.setVisibility(View.VISIBLE);
                             txtMessageState.setText(mContext.getResources().getString(R.string.acceptshare));
                             btnCancel.setVisibility(View.GONE);
                         } else if (invitation.getStatus() ==(InvitationState.invitation_state_refused.getState())) {
                             btnAccept.setVisibility(View.GONE);
                             btnRefuse.setVisibility(View.GONE);
                             txtMessageState.setVisibility(View.VISIBLE);
                             txtMessageState.setText(mContext.getResources().getString(R.string.deny));
                             btnCancel.setVisibility(View.GONE);
                         } else if (invitation.getStatus() ==(InvitationState.invitation_state_canceled.getState())) {
                             btnAccept.setVisibility(View.GONE);
                             btnRefuse.setVisibility(View.GONE);
                             txtMessageState.setVisibility(View.VISIBLE);
                             txtMessageState.setText(mContext.getResources().getString(R.string.cancelshare));
                             btnCancel.setVisibility(View.GONE);
                         } else if (invitation.getStatus() ==(InvitationState.invitation_state_invalid.getState())) {
                             btnAccept.setVisibility(View.GONE);
                             btnRefuse.setVisibility(View.GONE);
                             txtMessageState.setVisibility(View.VISIBLE);
                             txtMessageState.setText(mContext.getResources().getString(R.string.overtime));
                             btnCancel.setVisibility(View.GONE);
                         }
                     }
                 }else {
                     btnAccept.setVisibility(View.GONE);
                     btnRefuse.setVisibility(View.GONE);
                     txtMessageState.setVisibility(View.VISIBLE);
                     txtMessageState.setText(mContext.getResources().getString(R.string.acceptshare));
                     if (MyApplication.getMyApplication().getUserInfo().getId() == invitation.getInviter()) {
                         btnCancel.setVisibility(View.VISIBLE);
                         btnCancel.setText(mContext.getString(R.string.message_cancel_home_invitation));
                     }else {
                         btnCancel.setVisibility(View.GONE);
                     }
                 }
                 // The cancel listener is set only for the inviter of a waiting invitation.
                 // Otherwise it is cleared, so a recycled button cannot cancel another row's
                 // invitation.
                 btnCancel.setOnClickListener(MyApplication.getMyApplication().getUserInfo().getId() == invitation.getInviter() && invitation.getStatus() == InvitationState.invitation_state_wait_accept.getState() ? new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         HttpManage.getInstance().cancelHomeInvite(BaseApplication.getMyApplication(),invitation.getId(),invitation.getHome_id(),new CancelInviteCallback(MessageActivity.this,invitation));
                     }
                 } : null);
                 // Accept and refuse are always wired; their visibility above decides whether they
                 // can be tapped.
                 if (invitation != null) {
                     btnAccept.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             HttpManage.getInstance().userAcceptHome(BaseApplication.getMyApplication(), invitation.getId(), invitation.getHome_id(), new AcceptInviteCallback(MessageActivity.this, invitation));
                         }
                     });
                     btnRefuse.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             HttpManage.getInstance().userDenyHome(BaseApplication.getMyApplication(), invitation.getId(), "", invitation.getHome_id(), new RefuseInviteCallback(MessageActivity.this, invitation));
                         }
                     });
                 }
             }
        }
    }


    /**
     * Fills a device-share row from the state string. Null or empty counts as accepted; "pending"
     * shows cancel to the sender and accept and refuse to the receiver; "accept" shows the
     * accepted text, or cancel for the sender; "deny", "cancel", "overtime" and "unsubscribed"
     * show fixed texts.
     */
    private void bindDeviceShareData(FamiliarEasyAdapter.ViewHolder holder, int position) {
        TextView txtMessageDeviceShare = (TextView) holder.findView(R.id.txt_message_device_share);
        TextView txtMessageDeviceShareInfo = (TextView) holder.findView(R.id.txt_message_device_share_info);
        CheckBox cbxMessageDel = (CheckBox) holder.findView(R.id.cbx_message_del);
        TextView txtMessageState = (TextView) holder.findView(R.id.txt_message_state);
        TextView btnAccept = (TextView) holder.findView(R.id.btn_accept);
        TextView btnRefuse = (TextView) holder.findView(R.id.btn_refuse);
        TextView btnCancel = (TextView) holder.findView(R.id.btn_cancel);
        cbxMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
        final MessageMode messageMode = datas.get(position);
        cbxMessageDel.setTag(messageMode);
        cbxMessageDel.setChecked(messageMode.delChecked);
        cbxMessageDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (buttonView.getTag() != null && buttonView.getTag() instanceof MessageMode) {
                      MessageMode messageMode = (MessageMode) buttonView.getTag();
                      messageMode.delChecked = isChecked;
                  }
            }
        });
        if (messageMode.messageType == TYPE_MESSAGE_DEVICE_SHARE) {
            final ShareModle shareModle = messageMode.shareModle;
            if (shareModle != null) {
                // The text differs for sender, recipient and anyone else; a third party sees both
                // names.
                if (MyApplication.getMyApplication().getUserInfo().getId() == shareModle.getFrom_id()) {
                    String strTo=mContext.getResources().getString(R.string.fromtouser);
                    if (TextUtils.isEmpty(shareModle.getTo_name())) {
                        // Falls back to the recipient's numeric id when to_name is empty.
                        strTo+=shareModle.getUser_id()+"";
                    }else {
                        strTo +=shareModle.getTo_name();
                    }
                    txtMessageDeviceShare.setText(strTo);
                }else if (MyApplication.getMyApplication().getUserInfo().getId() == shareModle.getUser_id()) {
                    txtMessageDeviceShare.setText(shareModle.getFrom_name()+mContext.getResources().getString(R.string.usertofrom));
                }else {
                    txtMessageDeviceShare.setText(shareModle.getFrom_name()+mContext.getResources().getString(R.string.usertofroms)+shareModle.getTo_name());
                }
                try {
                    txtMessageDeviceShareInfo.setText(mContext.getResources().getString(R.string.deviceid)+":"+shareModle.getDevice_id()+"  "+Time.longToString(shareModle.getGen_date(),"yyyy-MM-dd HH:mm"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (shareModle.getState() == null || shareModle.getState().equals("")) {
                    btnAccept.setVisibility(View.GONE);
                    btnRefuse.setVisibility(View.GONE);
                    txtMessageState.setVisibility(View.VISIBLE);
                    txtMessageState.setText(mContext.getResources().getString(R.string.acceptshare));
                    // Without an invite code there is nothing to cancel, so the button is hidden
                    // and the accepted text stays.
                    if (shareModle == null || TextUtils.isEmpty(shareModle.getInvite_code())) {
                        btnCancel.setVisibility(View.GONE);
                    }else if (MyApplication.getMyApplication().getUserInfo().getId() == shareModle.getFrom_id()) {
                        txtMessageState.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.VISIBLE);
                        btnCancel.setText(mContext.getString(R.string.message_cancel_share));
                    }else {
                        btnCancel.setVisibility(View.GONE);
                    }
                }else {
                    // The state checks are case-sensitive literal matches; any other value leaves
                    // the views as they were last bound.
                    if (shareModle.getState().equals("pending")) {
                        if (MyApplication.getMyApplication().getUserInfo().getId() == shareModle.getFrom_id()) {
                            btnAccept.setVisibility(View.GONE);
                            btnRefuse.setVisibility(View.GONE);
                            txtMessageState.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.VISIBLE);
                            btnCancel.setText(mContext.getString(R.string.message_cancel_share));

                        }else {
                            btnAccept.setVisibility(View.VISIBLE);
                            btnRefuse.setVisibility(View.VISIBLE);
                            txtMessageState.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                        }
                    } else if (shareModle.getState().equals("accept")) {
                        btnAccept.setVisibility(View.GONE);
                        btnRefuse.setVisibility(View.GONE);
                        txtMessageState.setVisibility(View.VISIBLE);
                        txtMessageState.setText(mContext.getResources().getString(R.string.acceptshare));
                        if (MyApplication.getMyApplication().getUserInfo().getId() == shareModle.getFrom_id()) {
                            txtMessageState.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.VISIBLE);
                            btnCancel.setText(mContext.getString(R.string.message_cancel_share));

                        }else {
                            btnCancel.setVisibility(View.GONE);
                        }
                    } else if (shareModle.getState().equals("deny")) {
                        btnAccept.setVisibility(View.GONE);
                        btnRefuse.setVisibility(View.GONE);
                        txtMessageState.setVisibility(View.VISIBLE);
                        txtMessageState.setText(mContext.getResources().getString(R.string.deny));
                        btnCancel.setVisibility(View.GONE);
                    } else if (shareModle.getState().equals("cancel")) {
                        btnAccept.setVisibility(View.GONE);
                        btnRefuse.setVisibility(View.GONE);
                        txtMessageState.setVisibility(View.VISIBLE);
                        txtMessageState.setText(mContext.getResources().getString(R.string.cancelshare));
                        btnCancel.setVisibility(View.GONE);
                    } else if ((shareModle.getState().equals("overtime") || shareModle.getState().equals("unsubscribed"))) {
                        btnAccept.setVisibility(View.GONE);
                        btnRefuse.setVisibility(View.GONE);
                        txtMessageState.setVisibility(View.VISIBLE);
                        txtMessageState.setText(mContext.getResources().getString(R.string.overtime));
                        btnCancel.setVisibility(View.GONE);
                    }
                }

                // Cancel is wired only for the sender of a share that has an invite code and is
                // "pending", "accept" or an empty state (treated as accepted); otherwise it is cleared to null.
                btnCancel.setOnClickListener(shareModle != null && !TextUtils.isEmpty(shareModle.getInvite_code()) && MyApplication.getMyApplication().getUserInfo().getId() == shareModle.getFrom_id() && (TextUtils.isEmpty(shareModle.getState()) || "pending".equals(shareModle.getState()) || "accept".equals(shareModle.getState())) ?  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpManage.getInstance().cancelShareDevice(BaseApplication.getMyApplication(), shareModle.getInvite_code(), new CancelShareDeviceCallback(MessageActivity.this,shareModle));
                    }
                } : null);
                if (shareModle != null) {
                    btnAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HttpManage.getInstance().acceptShare(BaseApplication.getMyApplication(), shareModle.getInvite_code(), new AcceptDeviceShareCallback(MessageActivity.this,shareModle));
                        }
                    });
                    btnRefuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HttpManage.getInstance().denyShare(BaseApplication.getMyApplication(), shareModle.getInvite_code(), new RefuseDeviceShareCallback(MessageActivity.this,shareModle));
                        }
                    });
                }
            }
        }
    }
    /**
     * Linkage row: device name from DeviceManage (empty when the device is unknown) followed by
     * the record's LN, and the time followed by the success text when IS is 1, otherwise the
     * failure text.
     */
    private void bindLinkData(FamiliarEasyAdapter.ViewHolder holder, int position) {
        CheckBox cbxMessageDel = (CheckBox) holder.findView(R.id.cbx_message_del);
        ImageView imgAlarm = (ImageView) holder.findView(R.id.img_alarm);
        TextView txtAlarm = (TextView) holder.findView(R.id.txt_alarm);
        TextView txtTime = (TextView) holder.findView(R.id.txt_time);
        MessageMode messageMode = datas.get(position);
        // INVISIBLE rather than GONE keeps the space, so rows do not shift sideways when edit mode
        // toggles.
        cbxMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.INVISIBLE);
        cbxMessageDel.setTag(messageMode);
        cbxMessageDel.setChecked(messageMode.delChecked);
        cbxMessageDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (buttonView.getTag() != null && buttonView.getTag() instanceof MessageMode) {
                      MessageMode messageMode = (MessageMode) buttonView.getTag();
                      messageMode.delChecked = isChecked;
                  }
            }
        });
        if (messageMode.dataDevice == null) {
            return;
        }

        //dateDevice中存储的是Link类型，ln是Link的名称
        DataDevice dataDevice = messageMode.dataDevice;
        String deviceName = "";
        String linkName=""+dataDevice.getLN();
        String strReason="";
        imgAlarm.setImageResource(R.drawable.gw_icon_linkage);
        txtTime.setText(Time.dateToString(Time.UTCDateStringDate(dataDevice.getCreateDate()),"yyyy-MM-dd HH:mm:ss"));
        if (dataDevice.getIS() == 1) {
            strReason = BaseApplication.getMyApplication().getString(R.string.record_exec_succeed);
        }else {
            strReason=BaseApplication.getMyApplication().getString(R.string.record_exec_failed);
        }

        // The record's device id string is parsed as an int for the lookup.
        XlinkDevice device = DeviceManage.getInstance().getDevice(UsefullUtill.stringToInt(dataDevice.getDeviceId()));
        if (device != null) {
            deviceName = device.getDeviceName();
        }
        txtAlarm.setText(deviceName +"  "+ linkName);
        txtTime.setText(Time.dateToString(Time.UTCDateStringDate(dataDevice.getCreateDate()), "yyyy-MM-dd HH:mm:ss")+" "+strReason);
    }

    /**
     * Builds an alarm or low-power row. The name comes from the notification title or from the
     * device or sub-device; the hint from the string resource chosen by bodyLocKey plus a
     * formatted data value; the icon from that string or from the device type.
     */
    private void bindAlarmData(FamiliarEasyAdapter.ViewHolder holder, int position) {
        CheckBox cbxMessageDel = (CheckBox) holder.findView(R.id.cbx_message_del);
        ImageView imgAlarm = (ImageView) holder.findView(R.id.img_alarm);
        TextView txtAlarm = (TextView) holder.findView(R.id.txt_alarm);
        TextView txtTime = (TextView) holder.findView(R.id.txt_time);
        ImageView imgNotRead = (ImageView) holder.findView(R.id.img_not_read);
        MessageMode messageMode = datas.get(position);
        imgNotRead.setVisibility(View.GONE);
        cbxMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.INVISIBLE);
        cbxMessageDel.setTag(messageMode);
        cbxMessageDel.setChecked(messageMode.delChecked);
        cbxMessageDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (buttonView.getTag() != null && buttonView.getTag() instanceof MessageMode) {
                      MessageMode messageMode = (MessageMode) buttonView.getTag();
                      messageMode.delChecked = isChecked;
                  }
            }
        });
        if (messageMode.dataDevice == null) {
            return;
        }
        DataDevice dataDevice = messageMode.dataDevice;
        // Outside edit mode the unread dot follows the stored flag, then the in-memory record is
        // set read, so a later rebind hides the dot. Only the in-memory flag changes here.
        if (!showDelBtn) {
            imgNotRead.setVisibility(dataDevice.isRead() ? View.GONE : View.VISIBLE);
            dataDevice.setRead(true);
        }
        String alarmName = "";
        int iconNumber = 1;
        SubDevice subDevice = null;
        txtTime.setText(Time.dateToString(dataDevice.getDate(), "yyyy-MM-dd HH:mm:ss"));
        // Records without bodyLocKey show only their time.
        if (!SmartHomeUtils.isEmptyString(dataDevice.getBodyLocKey())) {
            String bodyString = "";
            try {
                // The notification title is the default name; a device or sub-device found below
                // replaces it.
                JSONObject jsonObject = new JSONObject(dataDevice.getAlertValue());
                if (jsonObject.has("notification")) {
                    JSONObject jsonNotification = jsonObject.getJSONObject("notification");
                    if (jsonNotification.has("title")) {
                        alarmName = jsonNotification.getString("title");
                    }
                }
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
            // The last underscore-separated part of bodyLocKey is parsed as the device type, or -1
            // if it is not a number. A key ending in "_21" gives 21.
            String[] keys = dataDevice.getBodyLocKey().split("_");
            dataDevice.setDeviceType(UsefullUtill.stringToInt(keys[keys.length - 1],-1));
            // For the types listed, the name and icon come from the XlinkDevice itself; for all
            // other types, from the SubDevice found under that device's MAC and the record's
            // subMac.
            if (dataDevice.getDeviceType()==100||dataDevice.getDeviceType()==1041||dataDevice.getDeviceType()==1042||dataDevice.getDeviceType()==1043
                    ||dataDevice.getDeviceType()==1044||dataDevice.getDeviceType()==0x303) {
                XlinkDevice device = DeviceManage.getInstance().getDevice(UsefullUtill.stringToInt(dataDevice.getDeviceId()));
                if (device != null) {
                    alarmName = device.getDeviceName();
                    iconNumber = device.getIconNumber();
                }
            }else {
                XlinkDevice device = DeviceManage.getInstance().getDevice(UsefullUtill.stringToInt(dataDevice.getDeviceId()));
                if (device != null) {
                    subDevice = SubDeviceManage.getInstance().getDevice(device.getDeviceMac(), dataDevice.getSubMac());
                    if (subDevice != null) {
                        alarmName = subDevice.getDeviceName();
                        iconNumber = subDevice.getIconNumber();
                    }
                }
            }
            try {
                // getBodyString maps bodyLocKey to a string resource. A failure is logged and sent
                // to Bugly, and bodyString stays empty, so only the name is shown.
                bodyString = BaseApplication.getMyApplication().getResources().getString(SmartHomeUtils.getBodyString(dataDevice.getBodyLocKey()));
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
                CrashReport.postCatchedException(e);
            }
            String bodyHint = "";
            if (!TextUtils.isEmpty(bodyString)) {
                // Formatting with an empty string fills the template's placeholder with nothing,
                // leaving the bare hint.
                bodyHint = String.format(bodyString, "");
            }

            if (!SmartHomeUtils.isEmptyString(dataDevice.getData())) {
                // Temperature values: shown as the integer with the cCompany suffix when
                // setting_temp_company is "on" (also the default), otherwise converted through
                // SmartHomeUtils.getTemp with the fCompany suffix. Device type 100 is excluded
                // from this branch.
                if ((bodyString.equals(getString(R.string.templow_21)) || bodyString.equals(getString(R.string.tempup_21)) || bodyString.equals(getString(R.string.TEMP_ALARM_21))) && dataDevice.getDeviceType()!=100) {
                    SettingTool settingTool = SettingTool.getInstance(BaseApplication.getMyApplication());
                    int data = UsefullUtill.stringToInt(dataDevice.getData());
                    if ("on".equals(settingTool.getSettingValue("setting_temp_company", "on"))) {
                        bodyHint += UsefullUtill.stringToInt(dataDevice.getData())+getResources().getString(R.string.cCompany);
                    }else {
                        bodyHint += SmartHomeUtils.getTemp(data, false)+getResources().getString(R.string.fCompany);
                    }
                } else if (bodyString.equals(getString(R.string.humlow_21)) || bodyString.equals(getString(R.string.humup_21)) || bodyString.equals(getString(R.string.HUM_ALARM_21))) {
                    bodyHint += UsefullUtill.stringToInt(dataDevice.getData()) + getResources().getString(R.string.hCompany);
                } else if (bodyString.equals(getString(R.string.DoorLockOpen_70))) {
                    // data is split on '.'. The first part picks the unlock-method text for 0, 2,
                    // 3 or 4; other values keep the hint. An optional second part is an id, turned
                    // into a user name through the sub-device. For example "2.5" gives the
                    // fingerprint text and id 5.
                    String[] unlockDescribe = dataDevice.getData().split("\\.");
                    int unlockType = UsefullUtill.stringToInt(unlockDescribe[0]);
                    switch (unlockType) {
                        case 0:
                            bodyHint = BaseApplication.getMyApplication().getResources().getString(R.string.onoff_Password_unlock);
                            break;
                        case 2:
                            bodyHint = BaseApplication.getMyApplication().getResources().getString(R.string.onoff_Fingerprint_unlocking);
                            break;
                        case 3:
                            bodyHint = BaseApplication.getMyApplication().getResources().getString(R.string.onoff_Access_lock);
                            break;
                        case 4:
                            bodyHint = BaseApplication.getMyApplication().getResources().getString(R.string.devicecommon_The_remote_unlock);
                            break;
                    }
                    if (unlockDescribe.length > 1) {
                        int id = UsefullUtill.stringToInt(unlockDescribe[1]);
                        if (subDevice != null) {
                            // The user name goes in front of the unlock text. Without a sub-device
                            // the id is ignored.
                            bodyHint = SmartHomeUtils.getIDtoUserName(subDevice,bodyHint,id + "")+bodyHint;
                        }
                    }
                }else if((BaseApplication.getMyApplication().getString(R.string.tempup_1043).equals(bodyString)
                        ||BaseApplication.getMyApplication().getString(R.string.templow_1043).equals(bodyString))
                        && dataDevice.getDeviceType()!=100 ) {
                    SettingTool settingTool = SettingTool.getInstance(BaseApplication.getMyApplication());
                    int data = UsefullUtill.stringToInt(dataDevice.getData());
                    if ("on".equals(settingTool.getSettingValue("setting_temp_company", "on"))) {
                        // These hints put the value on a second line, unlike the earlier
                        // temperature branch, which appends it on the same line.
                        bodyHint += "\n"+UsefullUtill.stringToInt(dataDevice.getData())+
                                getResources().getString(R.string.cCompany);
                    }else {
                        bodyHint += "\n"+SmartHomeUtils.getTemp(data, false)+
                                getResources().getString(R.string.fCompany);
                    }
                } else if (BaseApplication.getMyApplication().getString(R.string.humlow_1043).equals(bodyString)
                        || BaseApplication.getMyApplication().getString(R.string.humup_1043).equals(bodyString)) {
                    bodyHint += "\n"+UsefullUtill.stringToInt(dataDevice.getData())+
                            getResources().getString(R.string.hCompany);
                }else if(BaseApplication.getMyApplication().getString(R.string.CHCO_1043).equals(bodyString)){
                    // The value is divided by 1000 before formatting, so data "1250" is passed to
                    // numFormat as 1.25.
                    bodyHint += "\n"+UsefullUtill.numFormat(UsefullUtill.stringToDouble(dataDevice.getData())/1000,3)+
                            BaseApplication.getMyApplication().getResources().getString(R.string.mCompany);
                }else if(BaseApplication.getMyApplication().getString(R.string.TOVC_1043).equals(bodyString)){
                    bodyHint = bodyHint+"\n"+dataDevice.getData()+
                            BaseApplication.getMyApplication().getResources().getString(R.string.mCompany);
                }else if(BaseApplication.getMyApplication().getString(R.string.PM10_1043).equals(bodyString)
                        ||BaseApplication.getMyApplication().getString(R.string.PM25_1043).equals(bodyString)){
                    bodyHint = bodyHint+"\n"+dataDevice.getData()+
                            BaseApplication.getMyApplication().getResources().getString(R.string.uCompany);
                }

            }
            txtAlarm.setText(alarmName +"  "+ bodyHint);
            // A zero resource id means no diary image matched this string, so the device icon is
            // loaded instead, with a fallback drawable.
            int resId = SmartHomeUtils.getImageDiary(this,SmartHomeUtils.getType(dataDevice.getBodyLocKey())+"",bodyString);
            if (resId == 0) {
                SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgAlarm, dataDevice.getDeviceType(), iconNumber, R.drawable.bg_custom_layout_send);
            } else {
                imgAlarm.setImageResource(resId);
            }
        }
    }


    /**
     * Scene row. SD values 20 to 24 have fixed names. Any other SD uses the record's SN, replaced
     * by the stored scene's name when SceneManage has one for that SD and device MAC. The icon
     * comes from that scene, otherwise a default drawable.
     */
    private void bindSceneData(FamiliarEasyAdapter.ViewHolder holder,int position) {
        CheckBox cbxMessageDel = (CheckBox) holder.findView(R.id.cbx_message_del);
        ImageView imgAlarm = (ImageView) holder.findView(R.id.img_alarm);
        TextView txtAlarm = (TextView) holder.findView(R.id.txt_alarm);
        TextView txtTime = (TextView) holder.findView(R.id.txt_time);
        ImageView imgNotRead = (ImageView) holder.findView(R.id.img_not_read);
        MessageMode messageMode = datas.get(position);
        imgNotRead.setVisibility(View.GONE);
        cbxMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.INVISIBLE);
        cbxMessageDel.setTag(messageMode);
        cbxMessageDel.setChecked(messageMode.delChecked);
        cbxMessageDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (buttonView.getTag() != null && buttonView.getTag() instanceof MessageMode) {
                      MessageMode messageMode = (MessageMode) buttonView.getTag();
                      messageMode.delChecked = isChecked;
                  }
            }
        });
        if (messageMode.dataDevice == null) {
            return;
        }

        DataDevice dataDevice = messageMode.dataDevice;
        String deviceName = "";
        String sceneName="";
        Scene scene = null;
        if (!showDelBtn) {
            imgNotRead.setVisibility(dataDevice.isRead() ? View.GONE : View.VISIBLE);
            dataDevice.setRead(true);
        }
        XlinkDevice device = DeviceManage.getInstance().getDevice(UsefullUtill.stringToInt(dataDevice.getDeviceId()));
        if (device != null) {
            deviceName = device.getDeviceName();
            // The scene lookup needs the device MAC, so with an unknown device the name falls back
            // to SN and the icon to the default.
            scene = SceneManage.getInstance().getScene(dataDevice.getSD(), device.getDeviceMac());
        }
        if (dataDevice.getSD() == 20) {
            sceneName = BaseApplication.getMyApplication().getString(R.string.out_home_state);
        }else if(dataDevice.getSD() == 21){
            sceneName = BaseApplication.getMyApplication().getString(R.string.at_home_state);
        }else if(dataDevice.getSD() == 22){
            sceneName = BaseApplication.getMyApplication().getString(R.string.sleeping_state);
        }else if(dataDevice.getSD()==23)
        {
            sceneName = BaseApplication.getMyApplication().getString(R.string.scene_mode_movies);
        }else if(dataDevice.getSD()==24){
            sceneName = BaseApplication.getMyApplication().getString(R.string.scene_mode_eating);
        }else {
            sceneName = dataDevice.getSN();
            if (scene != null && scene.getPL() != null &&scene.getPL().getOID()!=null) {
                sceneName = scene.getPL().getOID().getName();
            }
        }

        String linkName;
        // When SmartHomeUtils.isZh is true the user name UN comes before the action text;
        // otherwise it comes after.
        if (SmartHomeUtils.isZh(BaseApplication.getMyApplication())) {
            linkName = dataDevice.getUN()+BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene);
        }else {
            linkName=BaseApplication.getMyApplication().getString(R.string.devicecommon_activon_scene)+dataDevice.getUN();
        }
        imgAlarm.setImageResource(scene != null && scene.getPL() != null && scene.getPL().getOID() != null ? SceneIcon.getColorSceneIconResId(scene.getPL().getOID().getICON()) : R.drawable.coffee_pressed);
        txtAlarm.setText(deviceName +"  "+ sceneName);
        txtTime.setText(Time.dateToString(Time.UTCDateStringDate(dataDevice.getCreateDate()), "yyyy-MM-dd HH:mm:ss")+" "+linkName);
    }


    /**
     * Device-state row, by alertName. A gcm notification is an offline report titled from the
     * notification or the sub-device; deviceonline and deviceoffline use the device's name. The
     * icon stays hidden unless a branch shows it.
     */
    private void bindDeviceOnlineStateData(FamiliarEasyAdapter.ViewHolder holder,int newPosition) {
        CheckBox cbxMessageDel = (CheckBox) holder.findView(R.id.cbx_message_del);
        ImageView imgAlarm = (ImageView) holder.findView(R.id.img_alarm);
        TextView txtAlarm = (TextView) holder.findView(R.id.txt_alarm);
        TextView txtTime = (TextView) holder.findView(R.id.txt_time);
        ImageView imgNotRead = (ImageView) holder.findView(R.id.img_not_read);
        MessageMode messageMode = datas.get(newPosition);
        imgNotRead.setVisibility(View.GONE);
        imgAlarm.setVisibility(View.GONE);
        cbxMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.INVISIBLE);
        cbxMessageDel.setTag(messageMode);
        cbxMessageDel.setChecked(messageMode.delChecked);
        cbxMessageDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (buttonView.getTag() != null && buttonView.getTag() instanceof MessageMode) {
                      MessageMode messageMode = (MessageMode) buttonView.getTag();
                      messageMode.delChecked = isChecked;
                  }
            }
        });
        if (messageMode.dataDevice == null) {
            return;
        }
        DataDevice dataDevice = messageMode.dataDevice;
        txtTime.setText(Time.dateToString(Time.UTCDateStringDate(dataDevice.getCreateDate()), "yyyy-MM-dd HH:mm:ss"));
        if (!showDelBtn) {
            imgNotRead.setVisibility(dataDevice.isRead() ? View.GONE : View.VISIBLE);
            dataDevice.setRead(true);
        }
        XlinkDevice device = DeviceManage.getInstance().getDevice(UsefullUtill.stringToInt(dataDevice.getDeviceId()));
        String alertName = dataDevice.getAlertName();
        int deviceType = 0;
        int iconNumber = 0;
        switch (alertName) {
            case "gcm notification":
                imgAlarm.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(dataDevice.getAlertValue());
                    if (jsonObject.has("notification")) {
                        JSONObject jsonNotification = jsonObject.getJSONObject("notification");
                        if (jsonNotification.has("title")) {
                           txtAlarm.setText(jsonNotification.getString("title") + "  " + BaseApplication.getMyApplication().getString(R.string.offline));
                        }
                    }
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
                if (device != null) {
                    SubDevice subDevice = SubDeviceManage.getInstance().getDevice(device.getDeviceMac(),dataDevice.getSubMac());
                    if (subDevice != null) {
                        String title=subDevice.getDeviceName();
                        // For these sub-device types the title joins the getSplitName parts with
                        // "|", so ["A", "B"] gives "A|B".
                        if(subDevice.getDeviceType()==0x0A||subDevice.getDeviceType()==0x04||subDevice.getDeviceType()==0x03){
                            String[]  strDevicetype=subDevice.getSplitName();
                            title="";
                            for(int i=0;i<strDevicetype.length;i++){
                                if(i==0){
                                    title = strDevicetype[i];
                                }else {
                                    title += "|" + strDevicetype[i];
                                }
                            }
                        }
                        txtAlarm.setText(title+ "  " + BaseApplication.getMyApplication().getString(R.string.offline));
                        imgAlarm.setVisibility(View.VISIBLE);
                        deviceType = subDevice.getDeviceType();
                        iconNumber = subDevice.getIconNumber();
                        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgAlarm, deviceType, iconNumber, R.drawable.bg_custom_layout_send);
                        // Returning here skips the generic icon below, which is only for
                        // notifications without a known sub-device.
                        return;
                    }
                }
                // Fallback icon from the type parsed out of bodyLocKey, with icon number 1.
                SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgAlarm, SmartHomeUtils.getType(dataDevice.getBodyLocKey()), 1, R.drawable.bg_custom_layout_send);
                break;
            case "deviceonline":
                if (device != null) {
                    txtAlarm.setText(device.getDeviceName() + "  " + BaseApplication.getMyApplication().getString(R.string.online));
                    imgAlarm.setVisibility(View.VISIBLE);
                    deviceType = device.getDeviceType();
                    iconNumber = device.getIconNumber();
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgAlarm, deviceType, iconNumber, R.drawable.bg_custom_layout_send);
                }else {
                    txtAlarm.setText(BaseApplication.getMyApplication().getString(R.string.online));
                }
                break;
            case "deviceoffline":
                if (device != null) {
                    txtAlarm.setText(device.getDeviceName() + "  " + BaseApplication.getMyApplication().getString(R.string.offline));
                    imgAlarm.setVisibility(View.VISIBLE);
                    deviceType = device.getDeviceType();
                    iconNumber = device.getIconNumber();
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgAlarm, deviceType, iconNumber, R.drawable.bg_custom_layout_send);
                }else {
                    txtAlarm.setText(BaseApplication.getMyApplication().getString(R.string.offline));
                }
                break;
        }
    }

    /**
     * Queues a local query for at most 50 alarm records. With nothing loaded yet, both paths query
     * from the start. Otherwise load more passes the last loaded record's createDate and refresh
     * passes the first's, as the boundary. With no devices it only refreshes the empty list. The
     * returned task goes into runnableList for cancellation.
     */
    private void getAlarmMessage() {
        List<XlinkDevice> devicesList = new ArrayList<>();
        devicesList.addAll(DeviceManage.getInstance().getDevices());
        if (isLoadMore) {
            if (devicesList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDeviceAlarmDiaryNoOffLine(BaseApplication.getMyApplication().getUserInfo().getId() + "",devicesList,50,0,findMultiCallback));
                }else {
                    runnableList.add(DiaryManage.getInstance().getDeviceAlarmDiaryNoOffLine(BaseApplication.getMyApplication().getUserInfo().getId() + "",devicesList,50,0,dataDeviceList.get(dataDeviceList.size() - 1).getCreateDate(),findMultiCallback));
                }

            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        } else {
            if (devicesList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDeviceAlarmDiaryNoOffLine(BaseApplication.getMyApplication().getUserInfo().getId() + "",devicesList,50,0,findMultiCallback));
                }else {
                    // The refresh overload takes the date before the device list; the load-more
                    // overload takes it after the paging arguments.
                    runnableList.add(DiaryManage.getInstance().getDeviceAlarmDiaryNoOffLine(BaseApplication.getMyApplication().getUserInfo().getId() + "",dataDeviceList.get(0).getCreateDate(),devicesList,50,0,findMultiCallback));
                }

            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        }
    }

    /**
     * Same paging pattern as getAlarmMessage, for message type 2 through getDevicesMessageDiary.
     */
    private void getSceneMessage() {
        List<XlinkDevice> devicesList = new ArrayList<>();
        devicesList.addAll(DeviceManage.getInstance().getDevices());
        if (isLoadMore) {
            if (devicesList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDevicesMessageDiary(BaseApplication.getMyApplication().getUserInfo().getId() + "", devicesList, 2, 50, 0, findMultiCallback));
                }else {
                    runnableList.add(DiaryManage.getInstance().getDevicesMessageDiary(BaseApplication.getMyApplication().getUserInfo().getId() + "", devicesList, 2, 50, 0, dataDeviceList.get(dataDeviceList.size() - 1).getCreateDate(), findMultiCallback));
                }

            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        } else {
            if (devicesList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDevicesMessageDiary(BaseApplication.getMyApplication().getUserInfo().getId() + "",devicesList, 2, 50, 0, findMultiCallback));
                }else {
                    runnableList.add(DiaryManage.getInstance().getDevicesMessageDiary(BaseApplication.getMyApplication().getUserInfo().getId() + "",dataDeviceList.get(0).getCreateDate(),devicesList, 2, 50, 0,findMultiCallback));
                }

            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        }
    }


    /**
     * Linkage records use type 3. Unlike the other getters, load more pages by offset instead of
     * by date: with 50 records loaded it asks for the next 50 from offset 50.
     */
    private void getLinkMessage() {
        List<XlinkDevice> linkList = new ArrayList<>();
        linkList.addAll(DeviceManage.getInstance().getDevices());
        if (isLoadMore) {
            if (linkList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDevicesMessageDiary(BaseApplication.getMyApplication().getUserInfo().getId() + "", linkList, 3, 50, 0, findMultiCallback));
                } else {
                    runnableList.add(DiaryManage.getInstance().getDevicesMessageDiary(BaseApplication.getMyApplication().getUserInfo().getId() + "", linkList, 3, 50, offset, findMultiCallback));
                }
            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        } else {
            if (linkList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDevicesMessageDiary(BaseApplication.getMyApplication().getUserInfo().getId() + "", linkList, 3, 50, 0, findMultiCallback));
                } else {
                    runnableList.add(DiaryManage.getInstance().getDevicesMessageDiary(BaseApplication.getMyApplication().getUserInfo().getId() + "", dataDeviceList.get(0).getCreateDate(), linkList, 3, 50, 0, findMultiCallback));
                }
            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        }
    }


    /**
     * Same paging pattern as getAlarmMessage, for low-power records.
     */
    private void getLowPowerMessage() {
        List<XlinkDevice> devicesList = new ArrayList<>();
        devicesList.addAll(DeviceManage.getInstance().getDevices());
        if (isLoadMore) {
            if (devicesList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDeviceAlarmLowPower(BaseApplication.getMyApplication().getUserInfo().getId() + "",devicesList,50,0,findMultiCallback));
                }else {
                    runnableList.add(DiaryManage.getInstance().getDeviceAlarmLowPower(BaseApplication.getMyApplication().getUserInfo().getId() + "",devicesList,50,0,dataDeviceList.get(dataDeviceList.size() - 1).getCreateDate(),findMultiCallback));
                }

            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        } else {
            if (devicesList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDeviceAlarmLowPower(BaseApplication.getMyApplication().getUserInfo().getId() + "",devicesList,50,0,findMultiCallback));
                }else {
                    runnableList.add(DiaryManage.getInstance().getDeviceAlarmLowPower(BaseApplication.getMyApplication().getUserInfo().getId() + "",dataDeviceList.get(0).getCreateDate(),devicesList,50,0,findMultiCallback));
                }

            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        }
    }

    /**
     * Same paging pattern as getAlarmMessage, for online and offline records.
     */
    private void getDeviceStateMessage() {
        List<XlinkDevice> devicesList = new ArrayList<>();
        devicesList.addAll(DeviceManage.getInstance().getDevices());
        if (isLoadMore) {
            if (devicesList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDeviceOnlineState(BaseApplication.getMyApplication().getUserInfo().getId() + "",devicesList,50,0,findMultiCallback));
                }else {
                    runnableList.add(DiaryManage.getInstance().getDeviceOnlineState(BaseApplication.getMyApplication().getUserInfo().getId() + "", devicesList,50,0,dataDeviceList.get(dataDeviceList.size() - 1).getCreateDate(),findMultiCallback));
                }

            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        } else {
            if (devicesList.size() > 0) {
                if (dataDeviceList.size() <= 0) {
                    runnableList.add(DiaryManage.getInstance().getDeviceOnlineState(BaseApplication.getMyApplication().getUserInfo().getId() + "",devicesList,50,0,findMultiCallback));
                }else {
                    runnableList.add(DiaryManage.getInstance().getDeviceOnlineState(BaseApplication.getMyApplication().getUserInfo().getId() + "",dataDeviceList.get(0).getCreateDate(),devicesList,50,0,findMultiCallback));
                }

            } else {
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        }
    }

    /**
     * Two independent requests. Each callback sends its own refresh, so the list may be rebuilt
     * twice and shows received invitations before sent ones arrive.
     */
    private void getHomeShareMessage() {
        HttpManage.getInstance().getUserInviteeHomeList(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getUserInfo().getId() + "", new GetUserInviteeMessageCallback(MessageActivity.this));
        HttpManage.getInstance().getUserInviterHomeList(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getUserInfo().getId() + "", new GetUserInviterMessageCallback(MessageActivity.this));
    }

    private void getShareDeviceMessage() {
        HttpManage.getInstance().getlistSharedevice(BaseApplication.getMyApplication(), new GetShareDeviceMessageCallback(MessageActivity.this));
    }

    /**
     * Routes a refresh to the builder for the open type; the center, system and other have none.
     */
    private void refreshUI() {
        switch (messageType) {
            case TYPE_MESSAGE_DEVICE_SHARE:
                refreshDeviceShareUI();
                break;
            case TYPE_MESSAGE_HOME_SHARE:
                refreshHomeShareUI();
                break;
            case TYPE_MESSAGE_ALARM:
            case TYPE_MESSAGE_LOW_POWER:
            case TYPE_MESSAGE_DEVICE_STATE:
            case TYPE_MESSAGE_SCENE:
            case TYPE_MESSAGE_LINK:
                refreshAlarmUI();
                break;
        }
    }

    /**
     * Toggles the empty state by map size and leaves edit mode when the map is empty. Row building
     * is handed to executorService, so datas only changes when the sort runnable posts back.
     */
    private void refreshHomeShareUI() {
        int size = homeInvitationMap.size();
        if (size > 0) {
            iclNoDate.setVisibility(View.GONE);
            txtTitleRight.setVisibility(View.VISIBLE);
        }else {
            iclNoDate.setVisibility(View.VISIBLE);
            txtTitleRight.setVisibility(View.GONE);
            showDelBtn = false;
            txtTitleRight.setText(showDelBtn ? R.string.cancel : R.string.Edat);
            txtMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
            recyclerDiary.setPullRefreshEnabled(!showDelBtn);
            if (showDelBtn) {
                recyclerDiary.setLoadMoreEnabled(false);
            }else {
                recyclerDiary.setLoadMoreEnabled(true);
            }
        }
        executorService.execute(new SortInvitationRunnable(MessageActivity.this));
    }

    /**
     * Device-share counterpart of refreshHomeShareUI, using shareModleMap and
     * SortShareDeviceRunnable.
     */
    private void refreshDeviceShareUI() {
        int size = shareModleMap.size();
        if (size > 0) {
            iclNoDate.setVisibility(View.GONE);
            txtTitleRight.setVisibility(View.VISIBLE);
        }else {
            iclNoDate.setVisibility(View.VISIBLE);
            txtTitleRight.setVisibility(View.GONE);
            showDelBtn = false;
            txtTitleRight.setText(showDelBtn ? R.string.cancel : R.string.Edat);
            txtMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
            recyclerDiary.setPullRefreshEnabled(!showDelBtn);
            if (showDelBtn) {
                recyclerDiary.setLoadMoreEnabled(false);
            }else {
                recyclerDiary.setLoadMoreEnabled(true);
            }
        }
        executorService.execute(new SortShareDeviceRunnable(MessageActivity.this));
    }

    /**
     * Rebuilds the rows synchronously from dataDeviceList. The rows are new MessageMode objects,
     * so any delete marks set earlier are cleared.
     */
    private void refreshAlarmUI() {
        if (dataDeviceList.size() > 0) {
            iclNoDate.setVisibility(View.GONE);
            txtTitleRight.setVisibility(View.VISIBLE);
        }else {
            iclNoDate.setVisibility(View.VISIBLE);
            txtTitleRight.setVisibility(View.GONE);
            showDelBtn = false;
            txtTitleRight.setText(showDelBtn ? R.string.cancel : R.string.Edat);
            txtMessageDel.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
            recyclerDiary.setPullRefreshEnabled(!showDelBtn);
            if (showDelBtn) {
                recyclerDiary.setLoadMoreEnabled(false);
            }else {
                recyclerDiary.setLoadMoreEnabled(true);
            }
        }
        datas.clear();
        for (DataDevice dataDevice : dataDeviceList) {
            datas.add(new MessageMode(messageType, dataDevice));
        }
        dismissHUMProgress();
        recyclerDiary.pullRefreshComplete();
        if (isLoadMore) {
            isLoadMore = false;
            recyclerDiary.loadMoreComplete();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * In edit mode the load-more indicator is stopped at once and nothing is fetched.
     */
    @Override
    public void onLoadMore() {
        if (showDelBtn) {
            recyclerDiary.loadMoreComplete();
            return;
        }
        // Set before fetching so the result callback appends instead of replacing.
        isLoadMore = true;
        switch (messageType) {
            case TYPE_MESSAGE_DEVICE_SHARE:
                getShareDeviceMessage();
                break;
            case TYPE_MESSAGE_HOME_SHARE:
                getHomeShareMessage();
                break;
            case TYPE_MESSAGE_ALARM:
                getAlarmMessage();
                break;
            case TYPE_MESSAGE_LOW_POWER:
                getLowPowerMessage();
                break;
            case TYPE_MESSAGE_DEVICE_STATE:
                getDeviceStateMessage();
                break;
            case TYPE_MESSAGE_SCENE:
                getSceneMessage();
                break;
            case TYPE_MESSAGE_LINK:
                getLinkMessage();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The center reloads its counters on every resume, so returning from a category shows updated
     * badges. Other lists show the HUD only on their first resume, and system and other have
     * nothing to load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (messageType == TYPE_MESSAGE_CENTER) {
            initMessageCenterData();
            mAdapter.notifyDataSetChanged();
        }else {
            if (!isShowProgress && messageType != TYPE_MESSAGE_SYSTEM && messageType != TYPE_MESSAGE_OTHER) {
                isShowProgress = true;
                showHUDProgress();
            }
        }
    }

    /**
     * Builds or updates the category rows from the SettingTool counters and adds each row to datas
     * only when it is first created. It then starts InitMessageNumRunnable to recount from the
     * database and redraw. System and other always read "no message".
     */
    private void initMessageCenterData() {
        int deviceShareNum = SettingTool.getInstance(BaseApplication.getMyApplication()).getDeviceShareTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
        String messageState = deviceShareNum <= 0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), deviceShareNum + "");
        if (messageModeDeviceShare == null) {
           messageModeDeviceShare = new MessageMode(R.drawable.message_device_share, TYPE_MESSAGE_CENTER, R.string.Device_sharing, messageState,deviceShareNum > 0,deviceShareNum);
            datas.add(messageModeDeviceShare);
        }else {
            messageModeDeviceShare.messageState = messageState;
            messageModeDeviceShare.showNew = deviceShareNum > 0;
            messageModeDeviceShare.mesaageTimes = deviceShareNum;
        }

        int homeSharedNum = SettingTool.getInstance(BaseApplication.getMyApplication()).getHomeShareTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
        messageState = homeSharedNum <= 0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), homeSharedNum + "");
        if (messageModeHomeShare == null) {
            messageModeHomeShare = new MessageMode(R.drawable.message_home_share, TYPE_MESSAGE_CENTER, R.string.message_name_home_share, messageState, homeSharedNum > 0,homeSharedNum);
            datas.add(messageModeHomeShare);
        }else {
            messageModeHomeShare.messageState = messageState;
            messageModeHomeShare.showNew = homeSharedNum > 0;
            messageModeHomeShare.mesaageTimes = homeSharedNum;
        }

        int alarmMessageNum = SettingTool.getInstance(BaseApplication.getMyApplication()).getAlarmTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
        messageState = alarmMessageNum <= 0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), alarmMessageNum + "");
        if (messageModeAlarm == null) {
            messageModeAlarm = new MessageMode(R.drawable.message_alarm, TYPE_MESSAGE_CENTER, R.string.message_name_alarm, messageState, alarmMessageNum > 0,alarmMessageNum);
            datas.add(messageModeAlarm);
        }else {
            messageModeAlarm.messageState = messageState;
            // For an existing alarm row only the text and flag are updated here; its badge count
            // changes when InitMessageNumRunnable finishes.
            messageModeAlarm.showNew = alarmMessageNum > 0;
        }

        int lowPowerMessageNum = SettingTool.getInstance(BaseApplication.getMyApplication()).getLowPowerTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
        messageState = lowPowerMessageNum <= 0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), lowPowerMessageNum + "");
        if (messageModeLowPower == null) {
            messageModeLowPower = new MessageMode(R.drawable.message_low_power, TYPE_MESSAGE_CENTER, R.string.message_name_low_power, messageState, lowPowerMessageNum > 0,lowPowerMessageNum);
            datas.add(messageModeLowPower);
        }else {
            messageModeLowPower.messageState = messageState;
            messageModeLowPower.showNew = lowPowerMessageNum > 0;
        }

        int deviceStateNum = SettingTool.getInstance(BaseApplication.getMyApplication()).getDeviceStateTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
        messageState = deviceStateNum <= 0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), deviceStateNum + "");
        if (messageModeDeviceState == null) {
            messageModeDeviceState = new MessageMode(R.drawable.message_device_satae, TYPE_MESSAGE_CENTER, R.string.message_name_device_state, messageState, deviceStateNum > 0,deviceStateNum);
            datas.add(messageModeDeviceState);
        }else {
            messageModeDeviceState.messageState = messageState;
            messageModeDeviceState.showNew = deviceStateNum > 0;
        }


        int scenLogNum = SettingTool.getInstance(BaseApplication.getMyApplication()).getSceneTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "");
        messageState = scenLogNum <= 0 ? BaseApplication.getMyApplication().getString(R.string.message_state_no_message) : String.format(BaseApplication.getMyApplication().getString(R.string.message_state_messages), scenLogNum + "");
        if (messageModeScene == null) {
            messageModeScene = new MessageMode(R.drawable.message_device_satae, TYPE_MESSAGE_CENTER, R.string.Scene, messageState, scenLogNum > 0, scenLogNum);
            datas.add(messageModeScene);
        } else {
            messageModeScene.messageState = messageState;
            messageModeScene.showNew = scenLogNum > 0;
        }

        // System and other have no counter, so both always get the no-message text and no badge.
        messageState = BaseApplication.getMyApplication().getString(R.string.message_state_no_message);
        if (messageModeSystem == null) {
            messageModeSystem = new MessageMode(R.drawable.message_system, TYPE_MESSAGE_CENTER, R.string.system_msg, messageState, false,0);
            datas.add(messageModeSystem);
        }else {
            messageModeSystem.messageState = messageState;
            messageModeSystem.showNew = false;
        }
        if (messageModeOther == null) {
            messageModeOther = new MessageMode(R.drawable.message_other, TYPE_MESSAGE_CENTER, R.string.message_name_other, messageState,false,0);
            datas.add(messageModeOther);
        }else {
            messageModeOther.messageState = messageState;
            messageModeOther.showNew = false;
        }

        // The recount runs on SingleThreadUtils; its callback posts the redraw because it runs on
        // the worker thread.
        MyRunnable myRunnable = new InitMessageNumRunnable(MessageActivity.this, new MyRunnable.ExecCompleteCallback() {
            @Override
            public void onExecComplete() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        runnableList.add(myRunnable);
        SingleThreadUtils.getIntance().execFrist(myRunnable);
    }

    /**
     * Starts the reload for the type. As a fallback, a MyRunnable posted 2 seconds later stops the
     * pull indicator even if no result arrives. In edit mode the indicator stops at once.
     */
    @Override
    public void onPullRefresh() {
        if (showDelBtn) {
            recyclerDiary.pullRefreshComplete();
            return;
        }
        switch (messageType) {
            case TYPE_MESSAGE_DEVICE_SHARE:
                getShareDeviceMessage();
                break;
            case TYPE_MESSAGE_HOME_SHARE:
                getHomeShareMessage();
                break;
            case TYPE_MESSAGE_ALARM:
                getAlarmMessage();
                break;
            case TYPE_MESSAGE_LOW_POWER:
                getLowPowerMessage();
                break;
            case TYPE_MESSAGE_DEVICE_STATE:
                getDeviceStateMessage();
                break;
            case TYPE_MESSAGE_SCENE:
                getSceneMessage();
                break;
            case TYPE_MESSAGE_LINK:
                getLinkMessage();
                break;
        }
        MyRunnable myRunnable = new MyRunnable(MessageActivity.this,null) {
            @Override
            public void exec() {
                try {
                    messageActivity.get().recyclerDiary.pullRefreshComplete();
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
            }
        };
        runnableList.add(myRunnable);
        // Posted through mHandler, so it runs on the main thread and is dropped by onDestroy's
        // removeCallbacksAndMessages if still pending.
        mHandler.postDelayed(myRunnable,2000);
    }

    /**
     * One list row. Category rows use icon, name, state text, showNew and mesaageTimes. Each
     * content row holds one of dataDevice, homeInvitation or shareModle, set by its constructor.
     * messageName holds a string resource id, which the center's click and dismiss switches match.
     */
    private static class MessageMode {
        public int messageIcon;
        public int messageType;
        public int messageName;
        public String messageState;
        public boolean showNew;
        public DataDevice dataDevice;
        public HomeInvitation homeInvitation;
        public ShareModle shareModle;
        /**
         * Marks the row for deletion; set by the row's check box or by tapping the row in edit
         * mode.
         */
        public boolean delChecked;
        /**
         * Count shown in the center badge; 0 or less hides it.
         */
        public int mesaageTimes;

        public MessageMode(int messageIcon, int messageType, int messageName, String messageState, boolean showNew,int mesaageTimes) {
            this.messageIcon = messageIcon;
            this.messageType = messageType;
            this.messageName = messageName;
            this.messageState = messageState;
            this.showNew = showNew;
            this.mesaageTimes=mesaageTimes;
        }

        public MessageMode(int messageType, DataDevice dataDevice) {
            this.messageType = messageType;
            this.dataDevice = dataDevice;
        }

        public MessageMode(int messageType, HomeInvitation homeInvitation) {
            this.messageType = messageType;
            this.homeInvitation = homeInvitation;
        }

        public MessageMode(int messageType, ShareModle shareModle) {
            this.messageType = messageType;
            this.shareModle = shareModle;
        }

        public MessageMode(int messageType, ShareModle shareModle,boolean delChecked) {
            this.messageType = messageType;
            this.shareModle = shareModle;
            this.delChecked = delChecked;
        }

        public MessageMode(int messageType, boolean delChecked, DataDevice dataDevice) {
            this.messageType = messageType;
            this.delChecked = delChecked;
            this.dataDevice = dataDevice;
        }

        public MessageMode(int messageType, boolean delChecked, HomeInvitation homeInvitation) {
            this.messageType = messageType;
            this.delChecked = delChecked;
            this.homeInvitation = homeInvitation;
        }
    }

    /**
     * Pending handler work is dropped first, so no refresh runs on the dying activity. Then the
     * query callback is released, a final mark-read is queued for record types, and all tracked
     * work is released and cancelled.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        findMultiCallback.release();
        if (messageType != TYPE_MESSAGE_CENTER && messageType != TYPE_MESSAGE_DEVICE_SHARE && messageType != TYPE_MESSAGE_HOME_SHARE) {
            // Leaving a record list marks its category read. SetRecordReadRunnable has cases for
            // alarm, low power, device state and scene; other types pass through its switch
            // without changes.
            SingleThreadUtils.getIntance().execFrist(new SetRecordReadRunnable(messageType));
        }
        while (myRunnableList.size() > 0) {
            myRunnableList.remove(0).release();
        }
        while (updateOrDeleteCallbackList.size() > 0) {
            updateOrDeleteCallbackList.remove(0).release();
        }
        while (runnableList.size() > 0) {
            Runnable runnable = runnableList.remove(0);
            if (runnable instanceof MyRunnable) {
                ((MyRunnable) runnable).release();
            }
            // Every tracked runnable is passed to cancelExec, including ones that have already
            // run.
            SingleThreadUtils.getIntance().cancelExec(runnable);
        }
        super.onDestroy();
    }

    /**
     * Holds only the type and no activity reference, so it can run after the activity is gone.
     * Each case uses the same where clause as the matching Set*ReadRunnable, but reports nothing
     * to the server.
     */
    private static class SetRecordReadRunnable implements Runnable {

        private int messageType;

        public SetRecordReadRunnable(int messageType) {
            this.messageType = messageType;
        }

        @Override
        public void run() {
            switch (messageType) {

                case TYPE_MESSAGE_ALARM:
                    ContentValues values = new ContentValues();
                    values.put("isRead", true);
                    int readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0 and alertName = ? and alertValue not like '%SubDevOffline%' and alertValue not like '%LOW_POWER%'", BaseApplication.getMyApplication().getUserInfo().getId() + "", "gcm notification");
                    BaseApplication.getLogger().d("readRecords:" + readRecords);
                    SettingTool.getInstance(BaseApplication.getMyApplication()).setAlarmTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                    break;
                case TYPE_MESSAGE_LOW_POWER:
                    values = new ContentValues();
                    values.put("isRead", true);
                    readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0 and alertName = ? and alertValue like '%LOW_POWER%'", BaseApplication.getMyApplication().getUserInfo().getId() + "", "gcm notification");
                    BaseApplication.getLogger().d("readRecords:" + readRecords);
                    SettingTool.getInstance(BaseApplication.getMyApplication()).setLowPowerTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                    break;
                case TYPE_MESSAGE_DEVICE_STATE:
                    values = new ContentValues();
                    values.put("isRead", true);
                    readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0 and ((alertName = ? and alertValue like '%SubDevOffline%') or alertName = ? or alertName = ?)", BaseApplication.getMyApplication().getUserInfo().getId() + "", "gcm notification", "deviceonline", "deviceoffline");
                    BaseApplication.getLogger().d("readRecords:" + readRecords);
                    SettingTool.getInstance(BaseApplication.getMyApplication()).setDeviceStateTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                    break;
                case TYPE_MESSAGE_SCENE:
                    values = new ContentValues();
                    values.put("isRead", true);
                    readRecords = DataSupport.updateAll(DataDevice.class, values, "userid = ? and isRead=0 and alertName = ? and MT = ?", BaseApplication.getMyApplication().getUserInfo().getId() + "", "message_notice","2");
                    BaseApplication.getLogger().d("readRecords:" + readRecords);
                    SettingTool.getInstance(BaseApplication.getMyApplication()).setSceneTimes(BaseApplication.getMyApplication().getUserInfo().getId() + "", 0);
                    break;
            }
        }
    }

}
