/*
 * Shows one home's name, icon, member grid and a sorted list of devices shared into the home, and
 * opens a member's message screen or a device's screen when a row is tapped. UI work runs through
 * mHandler on the main thread. onCreate loads the home from HomeManage using the home_id extra,
 * onResume and pull-to-refresh post the fetch messages, and each HTTP callback turns its response
 * into another message. Member profiles are fetched one at a time, with userIndex as the cursor
 * shared between the handler and GetUserNickNameCallback. The shared-device response is parsed on
 * a single-thread executor, and the resulting list is swapped into sharedDevices back on the main
 * thread.
 */
package com.calrezo.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.mode.HomeDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.DrawableIconUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.home.adapter.HomeDeviceAdapter;
import com.calrezo.home.adapter.HomeMemberAdapter;
import com.calrezo.utils.UsefullUtill;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both adapters, so taps on member and device rows come back to
 * onClick with the row's model object in the view tag.
 */
public class HomeManaActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
    /**
     * Set in onCreate so the static finishHomeMana can close the latest instance without keeping a
     * destroyed activity reachable.
     */
    private static WeakReference<HomeManaActivity> instance;
    /**
     * Message codes for mHandler. Each fetch step posts one of these, and any still queued are
     * dropped by removeCallbacksAndMessages in onDestroy.
     */
    private static final int MSG_GET_AND_SHOW_ROOM_INFO=10000;
    private static final int MSG_GET_SHARED_DEVICES=10001;
    private static final int MSG_GET_SHARED_DEVICES_SUCCEED=10002;
    private static final int MSG_REFRESH_SHOW_HOME_MEMBERS=10003;
    private static final int MSG_GET_HOME_ICON=10004;
    private static final int MSG_DOWNLOAD_HOME_ICON=10005;
    private static final int MSG_GET_HOME_USER_NICK_NAME_COMPLITE=10007;
    private static final int MSG_NEW_MESSAGE_COME=10008;

    private ImageView imgHomeHeader;
    private TextView txtHomeName;
    private TextView txtMemberTotal;
    private TextView txtShareDevicesTotal;
    private SwipeMenuRecyclerView recyclerHomeMembers;
    private SwipeMenuRecyclerView recyclerSharedDevices;
    private SwipeRefreshLayout refreshHomeManage;
    private Home mHome;
    /**
     * Changed only on the main thread, with clear plus addAll in GetShareDevicesSucceed. The same
     * list instance is what showSharedDevices sorts and passes to the device adapter.
     */
    private List<HomeDevice> sharedDevices=new ArrayList<>();
    /**
     * A single worker thread, so shared-device responses are parsed one at a time in the order
     * they arrived. onDestroy shuts it down, and the handler checks isShutdown before submitting.
     */
    private ExecutorService mExecutorService= Executors.newSingleThreadExecutor();

    /**
     * Position in mHome's user list of the member whose profile request is in flight.
     * MSG_GET_AND_SHOW_ROOM_INFO resets it to 0, and GetUserNickNameCallback advances it.
     */
    private int userIndex=0;

    /**
     * The current user's entry in the home's member list. It stays null if the logged-in user's id
     * is not among the members.
     */
    private Home.UserListBean my;

    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_GET_AND_SHOW_ROOM_INFO: //10000
                    // A home that could not be loaded in onCreate leaves mHome null, and the
                    // screen then shows an error toast and closes instead of rendering.
                    if(mHome!=null){
                        // Queued before the header is filled in, so the shared-device request goes
                        // out on the next loop pass while this case finishes.
                        mHandler.sendEmptyMessage(MSG_GET_SHARED_DEVICES);
                        setTitle(mHome.getName());
                        txtHomeName.setText(mHome.getName());
                        // The label is the string resource followed by the member count, for
                        // example "...3" for three users.
                        txtMemberTotal.setText(getString(R.string.home_manage_total_member)+mHome.getUser_list().size());
                        BaseApplication.getLogger().json(UsefullUtill.getJSONStr(mHome.getUser_list()));
                        // At this point this is the size of the current list, so it reads 0 on
                        // first open until the parsed "count" field overwrites it.
                        txtShareDevicesTotal.setText(getString(R.string.home_manage_share_devices_total)+sharedDevices.size());
                        mHandler.sendEmptyMessage(MSG_REFRESH_SHOW_HOME_MEMBERS);
                        // The cached icon URL from an earlier visit is shown at once. A fresher
                        // URL may arrive later through MSG_GET_HOME_ICON and
                        // MSG_DOWNLOAD_HOME_ICON.
                        String homeIcon=HomeManage.getInstance().getHomeIconUrl(mHome.getId());
                        if(!TextUtils.isEmpty(homeIcon)){
                            SmartHomeUtils.loadImage(BaseApplication.getMyApplication(),imgHomeHeader,homeIcon,R.drawable.main_right_image_head,true,true);
                        }

                        // Starts the sequential profile chain at the first member. Each response
                        // in GetUserNickNameCallback requests the next member, so only one request
                        // is outstanding at a time. The list must hold at least one user here.
                        userIndex=0;
                        HttpManage.getInstance().getOpenInfo(BaseApplication.getMyApplication()
                                ,mHome.getUser_list().get(userIndex).getUser_id()+"",getUserNickNameCallback);

                        // Matches members against the logged-in user's id and stops at the first
                        // match.
                        for(int i=0;i<mHome.getUser_list().size();i++){
                            Home.UserListBean userListBean=mHome.getUser_list().get(i);
                            if(userListBean.getUser_id()==BaseApplication.getMyApplication().getUserInfo().getId()){
                                my=userListBean;
                                BaseApplication.getLogger().e(UsefullUtill.getJSONStr(my));
                                break;
                            }
                        }
                    }else {
                        XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.err_home_data_err));
                        finish();
                    }
                    break;
                case MSG_GET_SHARED_DEVICES: //10001
                    if(mHome!=null){
                        HttpManage.getInstance().GetDeviceHomeList(BaseApplication.getMyApplication(),mHome.getId(),getDevicesCallback);
                    }
                    break;
                case MSG_GET_SHARED_DEVICES_SUCCEED: //10002
                    // execute on an executor that shutdownNow has stopped would throw
                    // RejectedExecutionException, so responses arriving after onDestroy are
                    // ignored.
                    if(msg.obj!=null&& !mExecutorService.isShutdown()){
                        String retstr = msg.obj.toString();

                        mExecutorService.execute(new GetShareDevicesSucceed(HomeManaActivity.this,retstr));
                    }
                    break;
                case MSG_REFRESH_SHOW_HOME_MEMBERS: //10003

                    showHomeMembers();
                    break;
                case MSG_GET_HOME_ICON: //10004
                    if(mHome!=null){
                        HttpManage.getInstance().getHomeProperty(BaseApplication.getMyApplication(),mHome.getId(),getHomeIconCallback);
                    }
                    break;
                case MSG_DOWNLOAD_HOME_ICON: //10005
                    String url="";
                    // A missing or empty URL leaves the current image as it is. Only a non-empty
                    // URL is cached per home id and loaded.
                    if(msg.obj!=null){
                        url=msg.obj.toString();
                    }
                    if(!TextUtils.isEmpty(url)){

                        if(mHome!=null){
                            HomeManage.getInstance().putHomeIconUrl(mHome.getId(),url);
                        }
                        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(),imgHomeHeader,url,R.drawable.main_right_image_head,true,true);
                    }
                    break;
                case MSG_GET_HOME_USER_NICK_NAME_COMPLITE: //10007
                    // This relies on memberAdapter already existing. MSG_REFRESH_SHOW_HOME_MEMBERS
                    // is queued before the first profile request, so it normally runs first.
                    memberAdapter.notifyDataSetChanged();
                    break;
                // Any registered member-message broadcast only redraws the member grid. The
                // adapter is null-checked because broadcasts can arrive before showHomeMembers has
                // run.
                case MSG_NEW_MESSAGE_COME:
                    if(memberAdapter!=null)
                        memberAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };



    private HomeMemberAdapter memberAdapter;
    private HomeDeviceAdapter homeDeviceAdapter;

    /**
     * Created once in onCreate and kept in fields, so the profile chain passes the same callback
     * object to every getOpenInfo call.
     */
    private HttpManage.ResultCallback<String> getUserNickNameCallback;
    private HttpManage.ResultCallback<String> getDevicesCallback;
    private HttpManage.ResultCallback<String> getHomeIconCallback;

    /**
     * Ensures the receiver is registered at most once across repeated onResume calls, and that
     * unregisterReceiver is called only after a registration.
     */
    private boolean registed;
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        // The intent's action is not inspected. Which actions arrive is decided by the filter
        // built in onResume.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null) mHandler.sendEmptyMessage(MSG_NEW_MESSAGE_COME);
        }
    };

    /**
     * 解析并显示分享的设备
     */
    private static class GetShareDevicesSucceed implements Runnable{
        /**
         * Runs on mExecutorService. It holds the activity weakly, and if the activity is gone,
         * get() returns null and the resulting exception is caught and logged.
         */
        private String sharedDevicesInfo;
        private WeakReference<HomeManaActivity> homeManaActivity;
        public GetShareDevicesSucceed(HomeManaActivity homeManaActivity,String devicesInfo) {
            this.homeManaActivity=new WeakReference<>(homeManaActivity);
            sharedDevicesInfo=devicesInfo;
        }

        @Override
        public void run() {

            try {
                JSONObject jsonObject=new JSONObject(sharedDevicesInfo);
                // "count" and "list" are handled independently, so a response with only one of
                // them still updates that part of the screen.
                if(jsonObject.has("count")){
                    final int sharedDevicesTotal=jsonObject.getInt("count");
                    // View updates are posted back to mHandler because this code runs on the
                    // worker thread.
                    homeManaActivity.get().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                homeManaActivity.get().txtShareDevicesTotal.setText(BaseApplication.getMyApplication().getString(R.string.home_manage_share_devices_total)+sharedDevicesTotal);
                            }catch (Exception e){
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });

                }
                if(jsonObject.has("list")){
                    JSONArray jsonArray=jsonObject.getJSONArray("list");
                    final int devicesNum=jsonArray.length();
                    BaseApplication.getLogger().d("devicesNum:"+devicesNum);
                    // The new list is built locally off the main thread and only swapped into the
                    // activity's list inside the posted runnable, so the adapter's list is never
                    // changed from the worker.
                    final List<HomeDevice> sharedDevices=new ArrayList<>();
                    for(int i=0;i<devicesNum;i++){
                        // Each array element is handed as a string both to the device subscription
                        // and to the model parser. Elements that parse to null are skipped, so the
                        // shown list can be shorter than devicesNum.
                        SmartHomeUtils.subscribeToDevice(jsonArray.getString(i),homeManaActivity.get().mHandler);
                        HomeDevice homeDevice= UsefullUtill.getModelFromJSONStr(jsonArray.getString(i),HomeDevice.class);
                        if(homeDevice!=null){
                            sharedDevices.add(homeDevice);
                        }
                    }
                    // Clearing and refilling the existing list keeps the same instance that was
                    // given to the device adapter.
                    homeManaActivity.get().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                homeManaActivity.get().sharedDevices.clear();
                                homeManaActivity.get().sharedDevices.addAll(sharedDevices);
                                homeManaActivity.get().showSharedDevices();
                                BaseApplication.getLogger().d("current time:"+System.currentTimeMillis());
                                // Stops the pull-to-refresh spinner once the new list is shown,
                                // which can be sooner than the 2 s fallback in onRefresh.
                                homeManaActivity.get().refreshHomeManage.setRefreshing(false);
                                BaseApplication.getLogger().d("current time:"+System.currentTimeMillis());
                            }catch (Exception e){
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                BaseApplication.getLogger().e(e);
            } catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * 返回dp化为px
     */
    private int dp2px(Context context,float dpValue){
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 60 dp at
        // density 1.5 gives 90.5, which becomes 90.
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }

    /**
     * Handles the home property response. The icon URL is passed to the handler, while location,
     * Lat and Lon are written straight into HomeManage under this home's id.
     */
    private static class GetHomeIconCallback extends HttpManage.ResultCallback<String>{
        private WeakReference<HomeManaActivity> homeManaActivity;

        public GetHomeIconCallback(HomeManaActivity homeManaActivity) {
            this.homeManaActivity=new WeakReference<>(homeManaActivity);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            try{
                // Errors are only logged. The header keeps whatever image the cached URL produced.
                BaseApplication.getLogger().e("err code:"+error.getCode()+ SmartHomeUtils.showHttpCode(error.getCode()));
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(int i, String s) {
            try{
                BaseApplication.getLogger().e("response:"+s);
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    // Each property is an object whose "value" field holds the data. Missing keys
                    // are skipped, so a partial response updates only what it contains.
                    if(jsonObject.has("home_icon")){
//                        home_icon,location,Lat,Lon
                        JSONObject icon=jsonObject.getJSONObject("home_icon");
                        if(icon.has("value")){
                            String iconUrl=icon.getString("value");
                            Message message=new Message();
                            message.what=MSG_DOWNLOAD_HOME_ICON;
                            message.obj=iconUrl;
                            homeManaActivity.get().mHandler.sendMessage(message);
                        }
                    }
                    // This reads mHome through the weak reference from the HTTP callback. A
                    // collected activity throws here, which the outer catch logs.
                    if(jsonObject.has("location")){
                        JSONObject obj=jsonObject.getJSONObject("location");
                        if(obj.has("value")){
                            HomeManage.getInstance().putHomeLocation(homeManaActivity.get().mHome.getId(),obj.getString("value"));
                        }
                    }
                    if(jsonObject.has("Lat")){
                        JSONObject obj=jsonObject.getJSONObject("Lat");
                        if(obj.has("value")){
                            HomeManage.getInstance().putHomeLat(homeManaActivity.get().mHome.getId(),obj.getString("value"));
                        }
                    }
                    if(jsonObject.has("Lon")){
                        JSONObject obj=jsonObject.getJSONObject("Lon");
                        if(obj.has("value")){
                            HomeManage.getInstance().putHomeLon(homeManaActivity.get().mHome.getId(),obj.getString("value"));
                        }
                    }
                }catch (JSONException e){
                    BaseApplication.getLogger().e(e);
                }
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * Only forwards the raw body to mHandler. Parsing happens later on the executor, so this
     * callback stays short.
     */
    private static class GetDevicesCallback extends HttpManage.ResultCallback<String>{
        private WeakReference<HomeManaActivity> homeManaActivity;

        public GetDevicesCallback(HomeManaActivity homeManaActivity) {
            this.homeManaActivity=new WeakReference<>(homeManaActivity);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            // No retry follows an error. The list keeps its old contents, and the spinner is
            // cleared by the 2 s timer in onRefresh.
            if(error!=null){
                try {
                    BaseApplication.getLogger().e("error code:"+error.getCode()+"\terror str:"+SmartHomeUtils.showHttpCode(error.getCode()));
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                }
            }
        }

        @Override
        public void onSuccess(int i, String s) {
            try{
                BaseApplication.getLogger().e("response:"+s);
                Message message=new Message();
                message.what=MSG_GET_SHARED_DEVICES_SUCCEED;
                message.obj=s;
                homeManaActivity.get().mHandler.sendMessage(message);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * Drives the one-member-at-a-time profile chain using the activity's userIndex and mHome.
     * Every path that ends the chain sends MSG_GET_HOME_USER_NICK_NAME_COMPLITE so the grid is
     * redrawn once.
     */
    private static class GetUserNickNameCallback extends HttpManage.ResultCallback<String>{
        private WeakReference<HomeManaActivity> homeManaActivity;

        public GetUserNickNameCallback(HomeManaActivity homeManaActivity) {
            this.homeManaActivity=new WeakReference<>(homeManaActivity);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            // An error ends the chain at the current member. Later members keep their existing
            // names and avatars, but the grid is still refreshed.
            try{
                BaseApplication.getLogger().e("err code:"+error.getCode()+ SmartHomeUtils.showHttpCode(error.getCode()));
                homeManaActivity.get().mHandler.sendEmptyMessage(MSG_GET_HOME_USER_NICK_NAME_COMPLITE);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(int i, String s) {
            try{
                BaseApplication.getLogger().e("response:"+s);
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    // The response belongs to the member at userIndex. Nickname and avatar are set
                    // on that model for the grid and also cached in HomeManage by user id.
                    Home.UserListBean member=homeManaActivity.get().mHome.getUser_list().get(homeManaActivity.get().userIndex);
                    if(jsonObject.has("nickname")){
                        String nickname=jsonObject.getString("nickname");
                        member.setNickname(nickname);

                        //记录nickname
                        HomeManage.getInstance().putMemberName(member.getUser_id()+"",nickname);
                    }
                    if(jsonObject.has("avatar")){
                        String avatar=jsonObject.getString("avatar");
                        member.setAvatar(avatar);
                        HomeManage.getInstance().putMemberIconUrl(member.getUser_id()+"",avatar);

                    }
                    // Advances while the index is below the last position. For example, with 3
                    // members, requests go out for 0, 1 and 2, and after 2, since 2 is not less
                    // than 2, the completion message is sent.
                    if(homeManaActivity.get().userIndex<(homeManaActivity.get().mHome.getUser_list().size()-1)){
                        homeManaActivity.get().userIndex++;
                        HttpManage.getInstance().getOpenInfo(BaseApplication.getMyApplication()
                                ,homeManaActivity.get().mHome.getUser_list().get(homeManaActivity.get().userIndex).getUser_id()+""
                                ,homeManaActivity.get().getUserNickNameCallback);
                    }else {
                        homeManaActivity.get().mHandler.sendEmptyMessage(MSG_GET_HOME_USER_NICK_NAME_COMPLITE);
                    }
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                    homeManaActivity.get().mHandler.sendEmptyMessage(MSG_GET_HOME_USER_NICK_NAME_COMPLITE);
                }
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * 显示屋子成员信息
     */
    private void showHomeMembers(){
        // Gives the grid a fixed height that fits every row, three members per row at 120 dp each
        // plus 1 px for the divider.
        if(mHome!=null&&mHome.getUser_list()!=null){
            //设置
            int itemTotalPrRows=3;
            int rowsHeigh=dp2px(this,120);
            // This is the ceiling of size divided by 3. For example, 7 members give 2 rows plus 1
            // for the remainder, which is 3 rows, and at density 2 that is (240+1)*3 = 723 px.
            int rows=mHome.getUser_list().size()/itemTotalPrRows;
            if(mHome.getUser_list().size()%itemTotalPrRows!=0){
                rows++;
            }
            int totalHeigh=(rowsHeigh+1)*rows;
            ViewGroup.LayoutParams params=recyclerHomeMembers.getLayoutParams();
            // Layout params are reapplied only when the height changes, so repeated refreshes with
            // the same member count do not request a new layout.
            if(params.height!=totalHeigh) {
                params.height=totalHeigh;
                recyclerHomeMembers.setLayoutParams(params);
            }

        }
        // The adapter, grid manager and decoration are created once. Later calls only hand the
        // current user list to setUserList, so the decoration is not added twice.
        if(memberAdapter==null&&mHome!=null){
            GridLayoutManager layoutManager=new GridLayoutManager(this,3);
            memberAdapter=new HomeMemberAdapter(this,mHome.getUser_list(),this);
            recyclerHomeMembers .setAdapter(memberAdapter);
            recyclerHomeMembers.setLayoutManager(layoutManager);
            recyclerHomeMembers.addItemDecoration(new MemberDecoration());
            recyclerHomeMembers.setHasFixedSize(true);
        }else if(mHome!=null){
            memberAdapter.setUserList(mHome.getUser_list());
        }
    }

    /**
     * 显示分享的设备
     */
    private void showSharedDevices() {
        // Sizes the list to fit every device at 60 dp plus 1 px each. An empty list gives height
        // 0.
        if(sharedDevices!=null){
            int itemHeigh=dp2px(this,60);
            int totalHeigh=(itemHeigh+1)*sharedDevices.size();
            ViewGroup.LayoutParams params=recyclerSharedDevices.getLayoutParams();
            if(params.height!=totalHeigh){
                params.height=totalHeigh;
                recyclerSharedDevices.setLayoutParams(params);
            }
            //按设备类型优先级排序
            Collections.sort(sharedDevices, new Comparator<HomeDevice>() {
                @Override
                public int compare(HomeDevice lhs, HomeDevice rhs) {
                    // The type comes from the product id first and is replaced by DeviceManage's
                    // type when a device with this mac is known there. onClick uses the same rule.
                    int type_l=SmartHomeUtils.getTypeByProductId(lhs.getProduct_id());
                    XlinkDevice xlinkDevice=DeviceManage.getInstance().getDevice(lhs.getMac());
                    if(xlinkDevice!=null) type_l=xlinkDevice.getDeviceType();
                    int priority_l;
                    switch (type_l){
                        case 100:
                            priority_l=type_l-6000;
                            break;
                        case 2049:
                            priority_l=type_l+6000;
                            break;
                        case 4000:
                            priority_l=type_l-4005;
                            break;
                        case 770:
                            priority_l=type_l+5000;
                            break;
                        case 771:
                            priority_l=type_l+4000;
                            break;
                        case 1041:
                            priority_l=type_l+28000;
                            break;
                        case 1042:
                            priority_l=type_l+26000;
                            break;
                        case 1043:
                            priority_l=type_l+2000;
                            break;
                        case 1044:
                            priority_l=type_l+0;
                            break;
                        case 3000:
                        case 3004:
                            priority_l=type_l-4000;
                            break;
                        case 3001:
                        case 3005:
                            priority_l=type_l-4001;
                            break;
                        case 3002:
                        case 3006:
                            priority_l=type_l-4003;
                            break;
                        case 3003:
                        case 3007:
                            priority_l=type_l-4004;
                            break;
                        default:
                            priority_l=type_l;
                            break;
                    }
                    int type_r=SmartHomeUtils.getTypeByProductId(rhs.getProduct_id());
                    XlinkDevice xlinkDevice_r=DeviceManage.getInstance().getDevice(rhs.getMac());
                    if(xlinkDevice_r!=null) type_r=xlinkDevice_r.getDeviceType();
                    int priority_r;
                    switch (type_r){
                        case 100:
                            priority_r=type_r-6000;
                            break;
                        case 2049:
                            priority_r=type_r+6000;
                            break;
                        case 4000:
                            priority_r=type_r-4005;
                            break;
                        case 770:
                            priority_r=type_r+5000;
                            break;
                        case 771:
                            priority_r=type_r+4000;
                            break;
                        case 1041:
                            priority_r=type_r+28000;
                            break;
                        case 1042:
                            priority_r=type_r+26000;
                            break;
                        case 1043:
                            priority_r=type_r+2000;
                            break;
                        case 1044:
                            priority_r=type_r+0;
                            break;
                        case 3000:
                        case 3004:
                            priority_r=type_r-4000;
                            break;
                        case 3001:
                        case 3005:
                            priority_r=type_r-4004;
                            break;
                        case 3002:
                        case 3006:
                            priority_r=type_r-4003;
                            break;
                        case 3003:
                        case 3007:
                            priority_r=type_r-4001;
                            break;
                        default:
                            priority_r=type_r;
                            break;
                    }
                    // Returning right minus left orders by descending priority. With left 29041
                    // and right -5900 the result is negative, so the left device stays first.
                    return priority_r-priority_l;
                }
            });
        }

        // Created once. Later calls pass the re-sorted list to setDevices instead of building a
        // new adapter.
        if(homeDeviceAdapter==null){
            LinearLayoutManager layoutManager=new LinearLayoutManager(this);
            homeDeviceAdapter=new HomeDeviceAdapter(this,sharedDevices,this);
            recyclerSharedDevices.addItemDecoration(new LineDecoration());
            recyclerSharedDevices.setAdapter(homeDeviceAdapter);
            recyclerSharedDevices.setLayoutManager(layoutManager);
        }else {
            homeDeviceAdapter.setDevices(sharedDevices);
        }
    }



    /**
     * Closes the most recently created instance. If none was ever created or it has been
     * collected, the exception is caught and logged.
     */
    public static synchronized void finishHomeMana() {
        try{
            instance.get().finish();
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume refetches the icon and shared devices and redraws the members, after a 200
        // ms delay. On the first resume this repeats requests that onCreate already queued.
        mHandler.sendEmptyMessageDelayed(MSG_GET_HOME_ICON,200);
        mHandler.sendEmptyMessageDelayed(MSG_GET_SHARED_DEVICES,200);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SHOW_HOME_MEMBERS,200);
        // The receiver is registered only on the first resume and stays registered until
        // onDestroy.
        if(!registed){
            registed=true;
            IntentFilter filter=new IntentFilter();
            // Adds one action per member, formed as MEMBER_MESSAGE_COME followed by the user id,
            // using the member list as it was at the first resume. With no home, the filter has no
            // actions.
            if(mHome!=null&&mHome.getUser_list()!=null){
                for(int i=0;i<mHome.getUser_list().size();i++){
                    filter.addAction(Constant.MEMBER_MESSAGE_COME+mHome.getUser_list().get(i).getUser_id());
                }
            }
            try{
                registerReceiver(receiver,filter);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.home_activity_mana);
        instance=new WeakReference<HomeManaActivity>(this);

        // The callbacks are created before any request is sent, since the handler cases pass these
        // fields to HttpManage.
        getUserNickNameCallback=new GetUserNickNameCallback(this);
        getDevicesCallback=new GetDevicesCallback(this);
        getHomeIconCallback=new GetHomeIconCallback(this);
        imgHomeHeader=(ImageView)findViewById(R.id.img_home_head_pic);
        txtHomeName=(TextView)findViewById(R.id.txt_home_name);
        txtMemberTotal=(TextView) findViewById(R.id.txt_member_total);
        txtShareDevicesTotal=(TextView)findViewById(R.id.txt_share_devices_total);
        recyclerHomeMembers =(SwipeMenuRecyclerView)findViewById(R.id.recycler_home_member);
        recyclerSharedDevices=(SwipeMenuRecyclerView)findViewById(R.id.recycler_shared_devices);
        refreshHomeManage=(SwipeRefreshLayout)findViewById(R.id.refresh_home_manage);
        refreshHomeManage.setColorSchemeColors(getResources().getColor(R.color.fbutton_color_nephritis));
        refreshHomeManage.setOnRefreshListener(this);
        imgHomeHeader.setOnClickListener(this);
        setTitle(getString(R.string.home_manage_tittle));
        showHeadView(true);
        showMoreView(true);
        try{
            // A lookup failure is only logged and leaves mHome null. The first handler message
            // then shows an error and finishes.
            mHome=HomeManage.getInstance().getHome(getIntent().getStringExtra("home_id"));
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
        mHandler.sendEmptyMessage(MSG_GET_AND_SHOW_ROOM_INFO);
    }




    @Override
    protected void onDestroy() {
        // shutdownNow interrupts pending parse work, and the isShutdown check stops new
        // submissions from later responses.
        mExecutorService.shutdownNow();
        // Passing null removes every queued message and posted runnable, including delayed
        // fetches, results posted by the executor and the 2 s spinner reset.
        mHandler.removeCallbacksAndMessages(null);
        // Drops cached avatar drawables for every member except the current user, looked up by the
        // icon URL stored in HomeManage.
        if(mHome!=null&&mHome.getUser_list()!=null){
            for(Home.UserListBean userListBean:mHome.getUser_list()){
                if(userListBean!=null){
                    if(userListBean.getUser_id()!=BaseApplication.getMyApplication().getUserInfo().getId()){
                        DrawableIconUtils.getInstance().removeDrawableIcon(HomeManage.getInstance().getMemberIconUrl(userListBean.getUser_id()+""));
                    }

                }
            }
        }
        // Unregisters only after a successful registration flag. The flag is reset first, so a
        // second onDestroy path cannot unregister twice.
        if(registed){
            registed=false;
            try{
                unregisterReceiver(receiver);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onClickTopRightText(View view) {
        if(mHome==null){
            return;
        }
        Bundle bundle=new Bundle();
        bundle.putString("home_id",mHome.getId());
        openActivity(HomeMoreActivity.class,bundle);
    }

    @Override
    public void onRefresh() {
        mHandler.sendEmptyMessage(MSG_GET_SHARED_DEVICES);
        mHandler.sendEmptyMessage(MSG_REFRESH_SHOW_HOME_MEMBERS);
        // Stops the spinner after 2 s even if the device response never arrives, for example after
        // a network error.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHomeManage.setRefreshing(false);
            }
        },2000);
    }

    @Override
    public void onClick(View v) {
        // Taps closer together than the 200 ms window for this layout are logged and ignored.
        if(!UsefullUtill.judgeClick(R.layout.home_activity_mana,200)){
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        // Any of the three member-row views carries that member's UserListBean as its tag.
        if(v.getId()==R.id.img_member_icon||v.getId()==R.id.txt_member_account||v.getId()==R.id.txt_member_type){
            if (v.getTag()!=null&&v.getTag() instanceof Home.UserListBean){
                Home.UserListBean userListBean=(Home.UserListBean)v.getTag();
                BaseApplication.getLogger().e("点击"+userListBean.getUser_id());
                // Tapping the user's own entry does nothing. Other members open their message
                // screen by user_id.
                if(BaseApplication.getMyApplication().getUserInfo().getId()!=userListBean.getUser_id()){ //非自己点击显示消息
                    Bundle bundle=new Bundle();
                    bundle.putInt("user_id",userListBean.getUser_id());
                    openActivity(MemberMessageActivity.class,bundle);
                }

            }
        }else if(v.getId()==R.id.img_shared_device_icon||v.getId()==R.id.txt_shared_device_name||v.getId()==R.id.txt_shared_device_owner_name){
            if (v.getTag()==null||!(v.getTag() instanceof HomeDevice)){
                return;
            }
            HomeDevice homeDevice=(HomeDevice) v.getTag();
            // A device without a mac cannot be opened, since every target screen receives it as
            // device-mac.
            if(homeDevice.getMac()==null){
                BaseApplication.getLogger().e("mac:"+homeDevice.getMac());
                return;
            }
            int type=SmartHomeUtils.getTypeByProductId(homeDevice.getProduct_id());
            XlinkDevice xlinkDevice=DeviceManage.getInstance().getDevice(homeDevice.getMac());
            if(xlinkDevice!=null) type=xlinkDevice.getDeviceType();
            Bundle bundle=null;
            String cls=null;
            // Chooses the target activity by class name from the resolved type. Each branch builds
            // the same bundle: isdevice true, the mac and is-sub false.
            switch (type){
                case 100:
                    bundle=new Bundle();
                    bundle.putBoolean("isdevice",true);
                    bundle.putString("device-mac",homeDevice.getMac());
                    bundle.putBoolean("is-sub",false);
                    cls="com.calrezo.remotecontroller.activity.RemoteListActivity";
                    break;
                case 1042:
                    bundle=new Bundle();
                    bundle.putBoolean("isdevice",true);
                    bundle.putString("device-mac",homeDevice.getMac());
                    bundle.putBoolean("is-sub",false);
                    cls="com.calrezo.wifimetrtingplugin.WifiMetrtingPluginActivity";
                    break;
                case 1043:
                    bundle=new Bundle();
                    bundle.putBoolean("isdevice",true);
                    bundle.putString("device-mac",homeDevice.getMac());
                    bundle.putBoolean("is-sub",false);
                    cls="com.calrezo.air.Air2Activity";
                    break;
                case 1044:
                    bundle=new Bundle();
                    bundle.putBoolean("isdevice",true);
                    bundle.putString("device-mac",homeDevice.getMac());
                    bundle.putBoolean("is-sub",false);
                    cls="com.calrezo.gas.activity.SecondGasActivity";
                    break;
                // 769, 770, 771 and every type not listed above open the gateway screen.
                case 769:
                case 770:
                case 771:
                default:
                    bundle=new Bundle();
                    bundle.putBoolean("isdevice",true);
                    bundle.putString("device-mac",homeDevice.getMac());
                    bundle.putBoolean("is-sub",false);
                    cls="com.calrezo.gateway.GwActivity";
                    break;
            }
            // The activity is started by class name string rather than by class reference.
            startActivityForName(cls,bundle);
        }
    }
}
