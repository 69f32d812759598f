/*
 * Binds a home's members to grid cells, filling each cell's name, role and avatar from the member
 * bean, with fallbacks to the values HomeManage keeps. The list is held as given and replaced
 * through setUserList, which redraws every cell. One shared listener gets every tap and finds the
 * member in the tapped view's tag.
 */
package com.calrezo.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.mode.MemberType;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The member grid of a home: each cell shows the member's avatar, name and role. The avatar,
 * the name and the role each carry the member (Home.UserListBean) as their tag and report taps
 * to the listener.
 */
public class HomeMemberAdapter extends RecyclerView.Adapter<HomeMemberAdapter.ViewHolder> {

    private Context context;
    private List<Home.UserListBean> userList;
    private View.OnClickListener listener;

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder never meet null.
     */
    public HomeMemberAdapter(Context context, List<Home.UserListBean> userList, View.OnClickListener listener) {
        this.context = context;
        this.userList = userList == null ? new ArrayList<Home.UserListBean>() : userList;
        this.listener = listener;
    }

    /**
     * Follows the constructor's null rule; notifyDataSetChanged rebinds every visible cell because
     * no finer change is reported.
     */
    public void setUserList(List<Home.UserListBean> userList) {
        this.userList = userList == null ? new ArrayList<Home.UserListBean>() : userList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent
        // only supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.home_item_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Home.UserListBean member = userList.get(position);
        // The id as text is the key for both HomeManage lookups below, the name and the avatar
        // URL.
        String userId = member.getUser_id() + "";
        // The nickname the profile request filled in, else the one kept from an earlier visit,
        // else the user id.
        String name = member.getNickname();
        if (TextUtils.isEmpty(name)) {
            name = HomeManage.getInstance().getMemberName(userId);
        }
        if (TextUtils.isEmpty(name)) {
            name = userId;
        }
        holder.txtAccount.setText(name);
        // A role that getMemberType cannot map gives null, and the cell then shows an empty role
        // instead of calling getString.
        MemberType type = MemberType.getMemberType(member.getRole());
        holder.txtType.setText(type == null ? "" : context.getString(type.getResStringId()));
        String avatar = member.getAvatar();
        // An empty avatar falls back to the URL HomeManage keeps for this user; loadImage is given
        // main_user_head as its default picture.
        if (TextUtils.isEmpty(avatar)) {
            avatar = HomeManage.getInstance().getMemberIconUrl(userId);
        }
        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), holder.imgIcon, avatar, R.drawable.main_user_head, true, true);

        // Tags and listeners are reset on every bind because holders are reused; without this, a
        // recycled cell would report the member it showed before.
        holder.imgIcon.setTag(member);
        holder.txtAccount.setTag(member);
        holder.txtType.setTag(member);
        holder.imgIcon.setOnClickListener(listener);
        holder.txtAccount.setOnClickListener(listener);
        holder.txtType.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtAccount;
        TextView txtType;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_member_icon);
            txtAccount = (TextView) itemView.findViewById(R.id.txt_member_account);
            txtType = (TextView) itemView.findViewById(R.id.txt_member_type);
        }
    }
}
