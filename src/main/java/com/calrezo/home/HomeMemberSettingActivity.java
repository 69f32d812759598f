/*
 * Edits one home member's role and invitation end time and returns them to the caller. onCreate
 * reads the member's current type, the caller's own role, creator flag, expiry and user id from
 * the extras. It then builds the list of selectable roles and shows any existing expiry. The time
 * picker stores a new end date. Save hands back "member_type", "expire_time" as a UTC string, and
 * "user_id" with RESULT_OK.
 */
package com.calrezo.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.MemberType;
import com.calrezo.home.adapter.HomeMemberTypesAdapter;
import com.calrezo.utils.Time;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeMemberSettingActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{

    private HomeMemberTypesAdapter mAdapter;

    private SwipeMenuRecyclerView recyclerMemberType;

    /**
     * Roles offered in the list, in display order: optional admin first, then member and visitor.
     */
    private List<MemberType> memberTypes = new ArrayList<>();

    private MemberType selectedMembertype;

    /**
     * The caller's own role type, or -1 when the extra is missing; with -1 the admin entry is left
     * out unless isCreator is true.
     */
    private int myRole;

    private boolean isCreator;

    private TextView txtMemberEndTime;

    private TextView txtSetMemberEndTime;

    /**
     * Long.MAX_VALUE (the default) and 0 both mean no existing end time; any other value is shown
     * and returned again if no new date is picked.
     */
    private long expireTime;

    private String memberUserId;

    private TextView txtSave;

    /**
     * Date chosen in the picker; when set, it wins over expireTime on save.
     */
    private Date endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.home_activity_member_setting);

        txtSave = (TextView)findViewById(R.id.title_tv_Right);
        recyclerMemberType = (SwipeMenuRecyclerView)findViewById(R.id.recycler_member_types) ;
        txtMemberEndTime = (TextView)findViewById(R.id.txt_invitation_member_end_time);
        txtSetMemberEndTime = (TextView)findViewById(R.id.txt_home_member_add_set_invitation_end_time);
        txtSave.setOnClickListener(this);
        txtSetMemberEndTime.setOnClickListener(this);
        txtSave.setOnTouchListener(this);
        txtSetMemberEndTime.setOnTouchListener(this);
        txtSave.setVisibility(View.VISIBLE);
        txtSave.setText(R.string.Save);
        txtSave.setTextColor(getResources().getColor(R.color.btn_regist_color));

        setTitle(getString(R.string.home_member_manage_reset_member));



        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            selectedMembertype = MemberType.getMemberType(extras.getInt("member_type",-1));
            myRole = extras.getInt("member_type_owner",-1);
            isCreator = extras.getBoolean("is_creator",false);
            expireTime = extras.getLong("expire_time",Long.MAX_VALUE);
            memberUserId = extras.getString("user_id","");
        }
        // Admin is offered only to the creator or a super admin. For example, myRole equal to
        // supperAdmin's type gives admin, member, visitor; otherwise only member and visitor.
        if (isCreator || myRole == MemberType.supperAdmin.getType()){
            memberTypes.add(MemberType.admin);
        }
        memberTypes.add(MemberType.member);
        memberTypes.add(MemberType.visitor);
        showMemberTypes();

        if(expireTime!=Long.MAX_VALUE && expireTime!=0){
            try {
                txtMemberEndTime.setVisibility(View.VISIBLE);
                txtMemberEndTime.setText(getString(R.string.home_member_invitation_end_time)+ Time.longToString(expireTime,"yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                BaseApplication.getLogger().e(e);
            }
        }
    }

    /**
     * The picker starts at the current time and allows dates from now up to 100 years ahead. Year,
     * month, day, hour and minute are shown, and seconds are not.
     */
    private void setMemberEndTime() {
        Calendar startTime = Calendar.getInstance();

        //设置时间范围
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR,100);

        TimePickerView pickerView = new TimePickerView.Builder(
                HomeMemberSettingActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Only the stored Date matters for saving; the formatted text is just for the
                    // label.
                    HomeMemberSettingActivity.this.endDate = date;
                    String dateStr = format.format(date);
                    BaseApplication.getLogger().e(dateStr);
                    txtMemberEndTime.setText(getString(R.string.home_member_invitation_end_time)+dateStr);
                    txtMemberEndTime.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e.getMessage());
                }
            }})
                .setType(new boolean[]{true, true, true, true, true, false})
                .isCyclic(true)
                .setTextColorCenter(getResources().getColor(R.color.ml_blue))
                .setCancelColor(getResources().getColor(R.color.btn_regist_color))
                .setSubmitColor(getResources().getColor(R.color.btn_regist_color))
                .setRangDate(startDate,endDate)
                .setDate(startTime)
                .build();
        pickerView.show();

    }
    /**
     * The first call creates the adapter with this activity as its click listener; later calls
     * hand the existing adapter the list and selection.
     */
    private void showMemberTypes() {

        if (mAdapter == null) {
            LinearLayoutManager mRecyclerViewLayoutManager =
                    new LinearLayoutManager(this);
            mAdapter = new HomeMemberTypesAdapter(this, memberTypes,this);
            mAdapter.setSelectedMemberType(selectedMembertype);
            recyclerMemberType.addItemDecoration(new LineDecoration());
            recyclerMemberType.setAdapter(mAdapter);
            recyclerMemberType.setLayoutManager(mRecyclerViewLayoutManager);
        } else {
            mAdapter.setHomeDevices(memberTypes);
            mAdapter.setSelectedMemberType(selectedMembertype);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_tv_Right){
            BaseApplication.getLogger().e("点击保存！");
            // The adapter's selection is read at save time, so a role picked in the list but not
            // yet copied here is still used.
            selectedMembertype = mAdapter.getSelectedMemberType();
            if(selectedMembertype == null){
                XlinkUtils.shortTips(this,getString(R.string.home_member_should_choose_member_type),3,null);
                return;
            }

            String time = "";
            // A picked date is sent first; otherwise a real existing expiry is converted;
            // otherwise an empty string is sent.
            if(endDate!=null){
                time = Time.getUTCTimeStr(endDate);
                BaseApplication.getLogger().e(time);
            }else if(expireTime!=0 && expireTime!=Long.MAX_VALUE){
                time = Time.getUTCTimeStr(new Date(expireTime));
            }
            Intent intent = new Intent();
            intent.putExtra("member_type",selectedMembertype.getType());
            intent.putExtra("expire_time",time);
            intent.putExtra("user_id",memberUserId);
            setResult(RESULT_OK,intent);
            finish();

        }
        // These checks are separate ifs. Role rows carry their MemberType as the view tag, and a
        // tap copies it into both this field and the adapter.
        if(v.getId()==R.id.txt_could_share_device_name){
            if (v.getTag() != null && v.getTag() instanceof MemberType) {
                selectedMembertype = (MemberType) v.getTag();
                mAdapter.setSelectedMemberType(selectedMembertype);
            }
        }
        if(v.getId() == R.id.txt_home_member_add_set_invitation_end_time){
            setMemberEndTime();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dims the pressed view and restores full opacity on release or cancel. It returns false so
     * the click still reaches onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                break;
        }
        return false;
    }

}
