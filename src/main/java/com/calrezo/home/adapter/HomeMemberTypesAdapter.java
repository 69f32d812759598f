package com.calrezo.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.mode.MemberType;
import com.calrezo.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The member roles to choose from, one row each with a check mark on the selected one. A row's
 * name carries its MemberType as the tag and reports taps to the listener, which then selects it.
 */
public class HomeMemberTypesAdapter extends RecyclerView.Adapter<HomeMemberTypesAdapter.ViewHolder> {

    private Context context;
    private List<MemberType> memberTypes;
    private View.OnClickListener listener;
    private MemberType selectedMemberType;

    public HomeMemberTypesAdapter(Context context, List<MemberType> memberTypes, View.OnClickListener listener) {
        this.context = context;
        this.memberTypes = memberTypes == null ? new ArrayList<MemberType>() : memberTypes;
        this.listener = listener;
    }

    /** Replaces the roles on offer. */
    public void setHomeDevices(List<MemberType> memberTypes) {
        this.memberTypes = memberTypes == null ? new ArrayList<MemberType>() : memberTypes;
        notifyDataSetChanged();
    }

    public MemberType getSelectedMemberType() {
        return selectedMemberType;
    }

    /** Selects a role (null: none) and moves the check mark to it. */
    public void setSelectedMemberType(MemberType selectedMemberType) {
        this.selectedMemberType = selectedMemberType;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_item_member_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberType memberType = memberTypes.get(position);
        holder.txtName.setText(memberType.getResStringId());
        holder.txtName.setTag(memberType);
        holder.txtName.setOnClickListener(listener);
        holder.imgSelected.setVisibility(memberType == selectedMemberType ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return memberTypes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView imgSelected;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_could_share_device_name);
            imgSelected = (ImageView) itemView.findViewById(R.id.img_member_type_selected);
        }
    }
}
