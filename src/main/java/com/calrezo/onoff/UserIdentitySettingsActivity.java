/*
 * Shows the sub-device's user list for editing: entries are parsed from the JSON string the
 * sub-device holds, listed in a recycler view, added one at a time from a picker screen, and
 * written back when the right title button is tapped. List redraws and saving go through mHandler,
 * so they run on the main thread, where the adapter reads the list. onCreate must run initView,
 * initEven and initData in that order, because the adapter needs the recycler view and parsing
 * fills the list the adapter wraps. A picked user is rejected when one with the same user id and
 * lock type is already listed. Saving replaces the stored JSON with the whole current list and
 * passes the sub-device to SubDeviceManage again.
 */
package com.calrezo.onoff;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.UserList;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserIdentitySettingsActivity extends GwBaseActivity {

    /**
     * Handler message codes: 1000 saves the list and 1001 redraws it. MESSAGE_SEND_DATA shares the
     * value 1000 with REQUEST_TIMER, but message codes and request codes are checked in separate
     * places.
     */
    private static final int MESSAGE_SEND_DATA = 1000;
    private static final int MESSAGE_UP_UI = 1001;
    private ImageView titlebarshare;
    private ImageView titlebarmore;
    private ImageView titlebarredpoint;
    private TextView subtitlebartitle;
    private TextView titletvRight;
    private MaterialSpinner titlebartitlespinner;
    private TextView titlebartitle;
    private ImageView titlebarreturn;
    private FrameLayout titlebar;

    private RelativeLayout btnllwifilist;
    private ImageButton btnwifilist;
    private FamiliarRecyclerView recycleruser;
    private FamiliarEasyAdapter<UserList> mAdapter;
    /**
     * Backing list for mAdapter. It is created in initEven, filled by initData and
     * onActivityResult, and serialized whole by sendUserList.
     */
    private List<UserList> userListList;
    /**
     * Request code for the picker started in onClickListener; onActivityResult only adds entries
     * from results that carry it.
     */
    private static final int REQUEST_TIMER = 1000;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MESSAGE_SEND_DATA:
                    sendUserList();
                    break;

                case MESSAGE_UP_UI:
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Parses the stored user list, a JSON array of objects, and converts each element to a
     * UserList through Convert.fromJson. A string that SmartHomeUtils judges empty leaves the list
     * empty. A malformed array is logged, stops the parse, keeps the elements added before the
     * failure and skips the redraw.
     */
    private void initData() {
        String userList = subDevice.getUserList();
        if (!SmartHomeUtils.isEmptyString(userList)) {
            BaseApplication.getLogger().json(userList);
            try {
                JSONArray jsonArray = new JSONArray(userList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserList userList1 = Convert.fromJson(jsonArray.getJSONObject(i).toString(), UserList.class);
                    userListList.add(userList1);
                }
                // The redraw is queued, not run directly, so it runs after onCreate has returned.
                mHandler.sendEmptyMessage(MESSAGE_UP_UI);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void initEven() {
        userListList = new ArrayList<>();
        // Rows are bound straight from userListList, so a change to that list shows only after
        // notifyDataSetChanged.
        mAdapter = new FamiliarEasyAdapter<UserList>(this, R.layout.onoff_item_user_list, userListList) {
            @Override
            public void onBindViewHolder(ViewHolder viewHolder, int position) {
                UserList userList = userListList.get(position);
                TextView textViewnikename = viewHolder.findView(R.id.text_nikename);
                TextView textViewid = viewHolder.findView(R.id.text_id);
                TextView textViewtype = viewHolder.findView(R.id.text_type);
                textViewnikename.setText(userList.getNikeName());
                textViewid.setText(userList.getUserId());
                textViewtype.setText(userList.getLockType());
            }
        };
        recycleruser.setAdapter(mAdapter);
    }

    private void initView() {
        titletvRight = findViewById(R.id.title_tv_Right);
        titlebarredpoint = findViewById(R.id.title_bar_redpoint);
        titlebarmore = findViewById(R.id.title_bar_more);
        subtitlebartitle = findViewById(R.id.sub_title_bar_title);
        titlebartitlespinner = findViewById(R.id.title_bar_title_spinner);
        titlebartitle = findViewById(R.id.title_bar_title);
        titlebarreturn = findViewById(R.id.title_bar_return);
        recycleruser = findViewById(R.id.recycler_user);
        btnllwifilist = findViewById(R.id.btn_ll_wifi_list);
        btnwifilist = findViewById(R.id.btn_wifi_list);
        titletvRight.setVisibility(View.VISIBLE);
        titletvRight.setText(getResources().getString(R.string.ok_button));
        titlebarreturn.setOnClickListener(this);
        btnllwifilist.setOnClickListener(this);
        btnwifilist.setOnClickListener(this);
        titletvRight.setOnClickListener(this);
        titlebartitle.setText(getString(R.string.devicecommon_User_identity_settings));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_user_ldentit_setting);
        // subDevice comes from GwBaseActivity. Without it there is nothing to show or save, so the
        // screen closes, broadcasts a sync error and returns before any view setup.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
        initView();
        initEven();
        initData();
    }

    @Override
    public void deviceData(String appData) {

    }

    /**
     * Replaces the sub-device's stored list with the JSON form of the whole current list,
     * including entries parsed at start. It then passes the sub-device to
     * SubDeviceManage.addDevice and shows a success tip. It runs from the handler after the right
     * title text is tapped.
     */
    private void sendUserList() {
        subDevice.setUserList(Convert.toJson(userListList));
        SubDeviceManage.getInstance().addDevice(subDevice);
        XlinkUtils.shortTips(this, getResources().getString(R.string.set_wifi_success), 1, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a successful result from the picker that carries extras adds an entry. Every
        // result, handled or not, is still passed to the superclass afterwards.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TIMER) {
                final Bundle bundle = result.getExtras();
                if (bundle != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String lockType = bundle.getString("lockType");
                            String nikeName = bundle.getString("nikeName");
                            String userId = bundle.getString("userId");
                            BaseApplication.getLogger().e("lockType:" + lockType);
                            BaseApplication.getLogger().e("nikeName:" + nikeName);
                            BaseApplication.getLogger().e("userId:" + userId);
                            UserList userList = new UserList();
                            userList.setLockType(lockType);
                            userList.setNikeName(nikeName);
                            userList.setUserId(userId);
                            // An entry counts as already present only when both userId and
                            // lockType match. Example: the list holds (A, X). Picking (A, X) shows
                            // an error tip and returns without adding, while picking (A, Y) is
                            // appended as a new row.
                            for (UserList list : userListList) {
                                if (userId.equals(list.getUserId()) && lockType.equals(list.getLockType())) {
                                    XlinkUtils.shortErrTips("请勿重复添加");
                                    return;
                                }
                            }
                            // The list is changed on the main thread, where the adapter reads it,
                            // and the adapter is notified through the handler.
                            userListList.add(userList);
                            mHandler.sendEmptyMessage(MESSAGE_UP_UI);
                        }
                    });
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * Click dispatch for the views registered in initView. Return closes the screen, either list
     * button opens ChoiceUserIdentityActivity for a result, and the right title text queues a
     * save.
     */
    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.btn_ll_wifi_list || id == R.id.btn_wifi_list) {
            Intent intent = new Intent(this, ChoiceUserIdentityActivity.class);
            startActivityForResult(intent, REQUEST_TIMER);
        } else if (id == R.id.title_tv_Right) {
            mHandler.sendEmptyMessage(MESSAGE_SEND_DATA);
        }

    }

}
