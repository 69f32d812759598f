/*
 * Supplies room cards to a PileLayout: it reports how many rooms there are and which item layout
 * to inflate, and bindView fills each card with the room's name and a background image loaded
 * through Glide. Each card view caches its child lookups in a ViewHolder stored as its tag, so
 * rebinding a reused view to another position skips findViewById. A room's background value is
 * turned into an image URL before loading.
 */
package com.calrezo.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.utils.GlideCircleTransform;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;
import com.calrezo.widget.layout.PileLayout;

import java.util.List;

/**
 * Adapter over a list of Room objects, indexed directly by the position PileLayout passes in.
 */
public class MainChoiceRoonAdapter extends PileLayout.Adapter {
    private Context context;
    private List<Room> roomList;

    /**
     * The list reference is kept, not copied, so getItemCount and bindView always read its current
     * contents.
     */
    public MainChoiceRoonAdapter(Context context, List<Room> roomList) {
        this.context = context;
        this.roomList = roomList;
    }

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_choice_room;
    }

    @Override
    public void bindView(View view, int position) {
        // A null tag means this view has not been bound before, so its child views are looked up
        // once and cached.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.imageView = view.findViewById(R.id.imageView);
            viewHolder.tvName = view.findViewById(R.id.tv_room_name);
            view.setTag(viewHolder);
        }
        Room room = roomList.get(position);
        // Stays empty when the room has no background value, and that empty string is still handed
        // to Glide below.
        String url = "";
        if (!SmartHomeUtils.isEmptyString(room.getRoom_bg_url())) {
            // Preset background keys map to hosted images; anything else is used as the URL itself
            switch (room.getRoom_bg_url()) {
                case "bg_10":
                    url = "http://files.example:8080/miscellaneous/roombg/room_bg_10.png";
                    break;
                case "bg_9":
                    url = "http://files.example:8080/miscellaneous/roombg/room_bg_9.png";
                    break;
                case "bg_8":
                    url = "http://files.example:8080/miscellaneous/roombg/room_bg_8.png";
                    break;
                case "bg_7":
                    url = "http://files.example:8080/miscellaneous/roombg/room_bg_7.png";
                    break;
                case "bg_6":
                    url = "http://files.example:8080/miscellaneous/roombg/room_bg_6.png";
                    break;
                case "bg_5":
                    url = "http://files.example:8080/miscellaneous/roombg/room_bg_5.png";
                    break;
                case "bg_4":
                    url = "http://files.example:8080/miscellaneous/roombg/room_bg_4.png";
                    break;
                case "bg_3":
                    url = "http://files.example:8080/miscellaneous/roombg/room_bg_3.png";
                    break;
                case "bg_2":
                    url ="http://files.example:8080/miscellaneous/roombg/room_bg_2.png";
                    break;
                case "bg_1":
                    url ="http://files.example:8080/miscellaneous/roombg/room_bg_1.png";
                    break;
                default:
                    // Any value other than bg_1 to bg_10, for example a full image URL, is passed
                    // through unchanged as the load target.
                    url = room.getRoom_bg_url();
                    break;
            }
        }
        // Logs every bind at error level.
        BaseApplication.getLogger().e("RoomName:" + room.getRoom_name());
        viewHolder.tvName.setText(room.getRoom_name());
        // The main_room drawable shows until the image arrives, and the result is center-cropped
        // and then run through GlideCircleTransform with 10.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.NORMAL)
                .placeholder(R.drawable.main_room)
                .transform(new GlideCircleTransform(context, 10));
        // The 0.1f thumbnail asks Glide for a tenth-size preview first.
        Glide.with(context).
                load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(viewHolder.imageView);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Click handling is left entirely to the base adapter.
        super.onItemClick(view, position);
    }

    @Override
    public void displaying(int position) {

    }

    /**
     * Holds one card's image and name views between binds.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView tvName;
    }
}
