/*
 * Lists a home's members from HomeManage and uses canManage to decide, per member, whether the
 * remove link and the row tap are offered. The user's choices become cloud calls. Every answer
 * comes back through mHandler, which hides the progress; after a removal it also deletes the
 * member from the home's user list before redrawing. Each onResume looks up the home and the
 * user's own entry (my) again, and canManage needs both. Role changes go out to
 * HomeMemberSettingActivity with startActivityForResult and come back in onActivityResult.
 */
package com.calrezo.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.mode.InvitationMode;
import com.calrezo.baselibrary.mode.MemberType;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.widget.dialog.MLAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The members of the home named by the "home_id" extra, each with avatar, name and role. "Add" in
 * the head invites a new member (HomeAddMemberActivity). A member the user may manage (canManage)
 * can be removed (deleteHomeUser), and tapping the member's row picks a new role and end time
 * (HomeMemberSettingActivity); the choice goes to the cloud as a new invitation of that member,
 * named by user id, with the role and end time.
 */
public class MemberManageActivity extends BaseActivity {

    /**
     * Matches the answer of HomeMemberSettingActivity in onActivityResult.
     */
    private static final int REQUEST_MEMBER_SETTING = 1000;
    private static final int MSG_SHOW_MEMBERS = 10000;
    private static final int MSG_REMOVE_MEMBER_SUCCEED = 10001;
    private static final int MSG_REQUEST_END = 10002;

    private String homeId;
    private Home mHome;
    /**
     * The user's own entry in the home's user list, or null when the user is not in it; set in
     * onResume and read by canManage.
     */
    private Home.UserListBean my;
    /**
     * The adapter's backing list, a copy of the home's user list refilled by showMembers.
     */
    private List<Home.UserListBean> members = new ArrayList<>();
    private FamiliarRecyclerView recyclerMembers;
    private FamiliarEasyAdapter<Home.UserListBean> mAdapter;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MEMBERS:
                    showMembers();
                    break;
                case MSG_REMOVE_MEMBER_SUCCEED:
                    dismissHUMProgress();
                    // The home's own list is shared with the other home screens, so they lose the
                    // member too.
                    if (mHome != null && mHome.getUser_list() != null) {
                        mHome.getUser_list().remove(msg.obj);
                    }
                    showMembers();
                    break;
                case MSG_REQUEST_END:
                    dismissHUMProgress();
                    break;
            }
        }
    };

    /**
     * Whether the user myId (whose entry in the home is my, or null) may remove the member or
     * change the member's role: never for oneself or the home's creator; always for the creator;
     * otherwise only as super admin or admin, and only for a member of a lower role.
     */
    static boolean canManage(int creator, int myId, Home.UserListBean my, Home.UserListBean member) {
        // Example: with creator 5 and myId 7, member 7 or member 5 yields false whatever the roles
        // are.
        if (member.getUser_id() == myId || member.getUser_id() == creator) {
            return false;
        }
        if (creator == myId) {
            return true;
        }
        // A smaller role number counts as a higher rank here. The user's role must be no greater
        // than admin's and strictly less than the member's. So two admins cannot manage each
        // other, and a user with no entry (my null) can never manage.
        return my != null && my.getRole() <= MemberType.admin.getType() && my.getRole() < member.getRole();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.home_activity_member_manage);
        homeId = getIntent().getStringExtra("home_id");
        setTitle(getString(R.string.home_more_member_manage));
        TextView txtAdd = (TextView) findViewById(R.id.title_tv_Right);
        txtAdd.setText(R.string.home_member_manage_add_member);
        txtAdd.setTextColor(getResources().getColor(R.color.btn_regist_color));
        txtAdd.setVisibility(View.VISIBLE);

        recyclerMembers = (FamiliarRecyclerView) findViewById(R.id.recycler_members);
        // Each row is bound from members; the remove link is shown only where canManage allows it.
        mAdapter = new FamiliarEasyAdapter<Home.UserListBean>(this, R.layout.home_item_member_manage, members) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                final Home.UserListBean member = members.get(position);
                ImageView imgIcon = (ImageView) holder.findView(R.id.img_manage_member_icon);
                TextView txtName = (TextView) holder.findView(R.id.txt_manage_member_name);
                TextView txtRole = (TextView) holder.findView(R.id.txt_manage_member_role);
                TextView txtRemove = (TextView) holder.findView(R.id.txt_manage_member_remove);
                // The name falls back from the nickname, to the name HomeManage knows, to the bare
                // user id. For example, member 42 with neither a nickname nor a known name shows
                // "42".
                String userId = member.getUser_id() + "";
                String name = member.getNickname();
                if (TextUtils.isEmpty(name)) {
                    name = HomeManage.getInstance().getMemberName(userId);
                }
                txtName.setText(TextUtils.isEmpty(name) ? userId : name);
                MemberType type = MemberType.getMemberType(member.getRole());
                txtRole.setText(type == null ? "" : getString(type.getResStringId()));
                SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgIcon,
                        HomeManage.getInstance().getMemberIconUrl(userId), R.drawable.main_user_head, true, true);
                txtRemove.setVisibility(canManage(member) ? View.VISIBLE : View.GONE);
                txtRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRemove(member);
                    }
                });
            }
        };
        recyclerMembers.setAdapter(mAdapter);
        recyclerMembers.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                // The position is checked against members before use, and a member the user may
                // not manage ignores the tap.
                if (position < members.size() && canManage(members.get(position))) {
                    openMemberSetting(members.get(position));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The home is read again on every return, so a member who joined meanwhile shows up.
        mHome = HomeManage.getInstance().getHome(homeId);
        if (mHome == null) {
            XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.err_home_data_err));
            finish();
            return;
        }
        // Reset before the search, so an entry from an earlier resume does not linger once the
        // user is gone from the home.
        my = null;
        if (mHome.getUser_list() != null) {
            for (Home.UserListBean userListBean : mHome.getUser_list()) {
                if (userListBean.getUser_id() == myId()) {
                    my = userListBean;
                    break;
                }
            }
        }
        // Drawn through the handler, the same path the removal answer takes.
        mHandler.sendEmptyMessage(MSG_SHOW_MEMBERS);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onClickTopRightText(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("home_id", homeId);
        openActivity(HomeAddMemberActivity.class, bundle);
    }

    private int myId() {
        return BaseApplication.getMyApplication().getUserInfo().getId();
    }

    /**
     * Reads mHome, so it may only run after onResume has found the home.
     */
    private boolean canManage(Home.UserListBean member) {
        return canManage(mHome.getCreator(), myId(), my, member);
    }

    private void showMembers() {
        members.clear();
        if (mHome != null && mHome.getUser_list() != null) {
            members.addAll(mHome.getUser_list());
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Opens the role and end time choice for the member; the answer arrives in onActivityResult. */
    private void openMemberSetting(Home.UserListBean member) {
        Bundle bundle = new Bundle();
        // Sets the keys HomeSelectMemberTypeActivity reads: the member's current role, the user's
        // own role (-1 without an entry) and whether the user created the home.
        bundle.putInt("member_type", member.getRole());
        bundle.putInt("member_type_owner", my == null ? -1 : my.getRole());
        bundle.putBoolean("is_creator", mHome.getCreator() == myId());
        bundle.putString("user_id", member.getUser_id() + "");
        Intent intent = new Intent(this, HomeMemberSettingActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_MEMBER_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancel or a missing answer sends nothing.
        if (requestCode == REQUEST_MEMBER_SETTING && resultCode == RESULT_OK && data != null) {
            String userId = data.getStringExtra("user_id");
            String expireTime = data.getStringExtra("expire_time");
            // A result without a role sends visitor's type, and a missing end time is sent as an
            // empty string.
            int memberType = data.getIntExtra("member_type", MemberType.visitor.getType());
            showHUDProgress();
            // The role change is sent as an invitation of the member by user id in this home. The
            // list is not redrawn here; only the progress is hidden.
            HttpManage.getInstance().userInviteHome(this, userId, memberType + "", null,
                    expireTime == null ? "" : expireTime, InvitationMode.invitation_mode_id.getValue() + "", homeId,
                    new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_member_manage_reset_member_fail)
                                    + "\t" + SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
                            mHandler.sendEmptyMessage(MSG_REQUEST_END);
                        }

                        @Override
                        public void onSuccess(int code, String response) {
                            BaseApplication.getLogger().e(response);
                            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_member_manage_reset_member_succeed), 3, null);
                            mHandler.sendEmptyMessage(MSG_REQUEST_END);
                        }
                    });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void confirmRemove(final Home.UserListBean member) {
        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
        String name = HomeManage.getInstance().getMemberName(member.getUser_id() + "");
        // The dialog title names the member by HomeManage's name, or by user id when no name is
        // known.
        builder.setTitle(TextUtils.isEmpty(name) ? member.getUser_id() + "" : name);
        builder.setMessage(getString(R.string.home_member_manage_make_sure_remove_member));
        builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeMember(member);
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

    /**
     * The member object travels on the success message, so the handler removes that very entry
     * from the home's list.
     */
    private void removeMember(final Home.UserListBean member) {
        showHUDProgress();
        HttpManage.getInstance().deleteHomeUser(this, homeId, member.getUser_id() + "", new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_member_manage_remove_member_fail)
                        + "\t" + SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
                // A failure only hides the progress; the member stays listed.
                mHandler.sendEmptyMessage(MSG_REQUEST_END);
            }

            @Override
            public void onSuccess(int code, String response) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_member_manage_remove_member_succeed), 3, null);
                mHandler.obtainMessage(MSG_REMOVE_MEMBER_SUCCEED, member).sendToTarget();
            }
        });
    }
}
