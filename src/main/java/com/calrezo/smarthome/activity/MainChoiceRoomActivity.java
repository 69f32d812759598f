/*
 * Shows the user's rooms as a swipeable pile of cards over a blurred, see-through backdrop, and
 * saves the room the user taps. onCreate loads the rooms from RoomManage, puts a default-room
 * entry in front, and hands the list to a PileLayout adapter. The adapter binds each card's name
 * and background image and keeps the heading text in step with the card on show. A tap on a card
 * writes that room's object id to Hawk under "home-room" and closes the screen. roomList is the
 * one list all adapter callbacks read, so card index and list index always match.
 */
package com.calrezo.smarthome.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.gas.widget.BlurBehind;
import com.calrezo.smarthome.R;
import com.calrezo.widget.layout.FadeTransitionImageView;
import com.calrezo.widget.layout.HorizontalTransitionLayout;
import com.calrezo.widget.layout.PileLayout;
import com.calrezo.widget.layout.VerticalTransitionLayout;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * 首页 选择房间
 */
public class MainChoiceRoomActivity extends GwBaseActivity {
    private TextView tvNames;
    private LinearLayout llChoiceRoom;
    private RelativeLayout rGastip;
    private HorizontalTransitionLayout countryView;
    private FadeTransitionImageView bottomImageView;
    private PileLayout pileLayout;
    private VerticalTransitionLayout addressView;
    /**
     * After onCreate, index 0 holds the default room and index n holds the nth room returned by
     * RoomManage.
     */
    private List<Room> roomList ;
    private ObjectAnimator transitionAnimator;
    private int lastDisplay = -1;

    @Override
    public void deviceData(String device_data) {

    }

    /**
     * onCreate registers this activity as click listener on llChoiceRoom only, so a tap there
     * closes the screen and leaves the stored "home-room" value as it was.
     */
    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_choice_room:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_room);

        countryView = findViewById(R.id.countryView);
        pileLayout = findViewById(R.id.pileLayout);
        addressView = findViewById(R.id.addressView);
        bottomImageView = findViewById(R.id.bottomImageView);
        llChoiceRoom = findViewById(R.id.ll_choice_room);
        llChoiceRoom.setOnClickListener(this);
        tvNames = findViewById(R.id.tv_names);

        // Lets the layout draw under a transparent status bar.
        StatusBarUtil.setTransparent(this);

        // Applies a blurred background to this activity, with alpha 60 and a filter colour laid
        // over it.
        BlurBehind.getInstance()
                .withAlpha(60)
                .withFilterColor(Color.parseColor("#666666"))
                .setBackground(this);

        // On animation end, tells all three transition views that the running transition finished.
        animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countryView.onAnimationEnd();
                addressView.onAnimationEnd();
                bottomImageView.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        // add(0, room) inserts the default room in front of the list getHome returned, moving
        // every real room up one place; with 3 rooms, getItemCount returns 4 and card 1 is the
        // first real room.
        roomList = RoomManage.getInstance().getHome();
        final Room room = new Room(getResources().getString(R.string.Default_room),"");
        room.setObjectId("");
        room.setObjectId("1");
        roomList.add(0,room);

        pileLayout.setAdapter(new PileLayout.Adapter() {
            @Override
            public int getLayoutId() {
                return R.layout.item_main_choice_room;
            }

            @Override
            public void bindView(View v, int itemIndex) {
                // The holder is cached in the view's tag, so findViewById runs only the first time
                // a card view is bound.
                ViewHolder holder = (ViewHolder) v.getTag();

                if (holder == null) {
                    holder = new ViewHolder();
                    holder.imageView =  v.findViewById(R.id.imageView);
                    holder.tvName =  v.findViewById(R.id.tv_room_name);
                    v.setTag(holder);
                }
                Room roomInfo = roomList.get(itemIndex);
                String headborder = "";
                // Preset keys "bg_1" to "bg_10" map to fixed image addresses, so "bg_3" loads the
                // third preset image. Any other non-empty value is passed to Glide unchanged. An
                // empty or missing value leaves headborder as "".
                if (!SmartHomeUtils.isEmptyString(roomInfo.getRoom_bg_url())){
                    switch (roomInfo.getRoom_bg_url()) {
                        case "bg_1":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_1.png";
                            break;
                        case "bg_2":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_2.png";
                            break;
                        case "bg_3":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_3.png";
                            break;
                        case "bg_4":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_4.png";
                            break;
                        case "bg_5":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_5.png";
                            break;
                        case "bg_6":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_6.png";
                            break;
                        case "bg_7":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_7.png";
                            break;
                        case "bg_8":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_8.png";
                            break;
                        case "bg_9":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_9.png";
                            break;
                        case "bg_10":
                            headborder = "http://cdn.example:8080/miscellaneous/roombg/room_bg_10.png";
                            break;
                        default:
                            headborder = roomInfo.getRoom_bg_url();
                            break;
                    }
                }
                holder.tvName.setText(roomInfo.getRoom_name());
                // Crops the image to fill the card, shows main_room while loading, and keeps only
                // the decoded resource in the disk cache. thumbnail(0.1f) first shows a copy at a
                // tenth of the size.
                RequestOptions mOptions = new RequestOptions()
                        .centerCrop()
                        .priority(Priority.NORMAL)
                        .placeholder(R.drawable.main_room)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(MainChoiceRoomActivity.this)
                        .load(headborder)
                        .apply(mOptions)
                        .thumbnail(0.1f)
                        .into(holder.imageView);
            }

            @Override
            public int getItemCount() {
                // Counts the default entry too, so this is one more than the number of rooms from
                // RoomManage.
                return roomList.size();
            }

            @Override
            public void onItemClick(View itemView, int itemIndex) {
                super.onItemClick(itemView, itemIndex);
                // Saves the tapped card's object id; tapping card 0 stores "1", the id given to
                // the default room in onCreate.
                Hawk.put("home-room", roomList.get(itemIndex).getObjectId());
                finish();
                // Logs the selection time at error level after finish has been requested.
                BaseApplication.getLogger().e("time:" + System.currentTimeMillis());
            }

            @Override
            public void displaying(int itemIndex) {
                // Keeps the heading text in step with whichever card the pile is showing.
                tvNames.setText(roomList.get(itemIndex).getRoom_name());
            }
        });
    }

    private void initSecene(int position) {
        Room roomInfo = roomList.get(position);
        BaseApplication.getLogger().e("room:" + roomInfo.getRoom_name());

        countryView.firstInit(roomInfo.getRoom_name());
        addressView.firstInit(roomInfo.getObjectId());
        bottomImageView.firstInit(roomInfo.getRoom_bg_url());
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void transitionSecene(int position) {
        if (transitionAnimator != null) {
            transitionAnimator.cancel();
        }

        Room roomInfo = roomList.get(position);
        BaseApplication.getLogger().e("room:" + roomInfo.getRoom_name());


        countryView.saveNextPosition(position,roomInfo.getRoom_name() + "-" + position);
        addressView.saveNextPosition(position,roomInfo.getObjectId());
        bottomImageView.saveNextPosition(position,roomInfo.getRoom_bg_url());
        transitionAnimator = ObjectAnimator.ofFloat(this, "transitionValue", 0f, 1f);
        transitionAnimator.setDuration(300);
        transitionAnimator.start();
        transitionAnimator.addListener(animatorListener);
    }

    private Animator.AnimatorListener animatorListener;

    //适配器
    private static class ViewHolder {
        ImageView imageView;
        TextView tvName;
    }

}
