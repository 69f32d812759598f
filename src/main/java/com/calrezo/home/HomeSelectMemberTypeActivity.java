/*
 * Builds the role list from the launching extras and gives it, with the preselected role, to the
 * adapter. The adapter calls back into onClick with the role as the view's tag, and the screen
 * ends with that role as its result.
 */
package com.calrezo.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.mode.MemberType;
import com.calrezo.home.adapter.HomeMemberTypesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the role of an invited member. The extras are the role chosen so far ("member_type",
 * optional), the inviting user's own role ("member_type_owner") and whether the user created the
 * home ("is_creator"); only the creator or a super admin may grant admin. Tapping a role returns
 * it as "member_type".
 */
public class HomeSelectMemberTypeActivity extends BaseActivity implements View.OnClickListener {

    private HomeMemberTypesAdapter mAdapter;
    private List<MemberType> memberTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.home_activity_select_member_type);
        setTitle(getString(R.string.home_member_select_member_type));

        // Without extras nothing is preselected, the caller's role is -1 and the caller is not the
        // creator, so admin is not offered.
        MemberType selected = null;
        int myRole = -1;
        boolean isCreator = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selected = MemberType.getMemberType(extras.getInt("member_type", -1));
            myRole = extras.getInt("member_type_owner", -1);
            isCreator = extras.getBoolean("is_creator", false);
        }
        // For example, a creator or super admin sees admin, member, visitor in that order; anyone
        // else sees only member and visitor.
        if (isCreator || myRole == MemberType.supperAdmin.getType()) {
            memberTypes.add(MemberType.admin);
        }
        memberTypes.add(MemberType.member);
        memberTypes.add(MemberType.visitor);

        RecyclerView recyclerMemberType = (RecyclerView) findViewById(R.id.recycler_member_types);
        mAdapter = new HomeMemberTypesAdapter(this, memberTypes, this);
        mAdapter.setSelectedMemberType(selected);
        recyclerMemberType.addItemDecoration(new LineDecoration());
        recyclerMemberType.setLayoutManager(new LinearLayoutManager(this));
        recyclerMemberType.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the role row's text view carrying a MemberType tag counts; other clicks leave the
        // screen open.
        if (v.getId() == R.id.txt_could_share_device_name && v.getTag() instanceof MemberType) {
            MemberType memberType = (MemberType) v.getTag();
            mAdapter.setSelectedMemberType(memberType);
            Intent data = new Intent();
            // The role goes back as its integer type, the form MemberType.getMemberType reads.
            data.putExtra("member_type", memberType.getType());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
