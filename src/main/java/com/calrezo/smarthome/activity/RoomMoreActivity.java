/*
 * Looks up the current room once in onCreate and shows its name and a label for its background.
 * Both rows open a picker, but only for a room that has a record. A picker's result is paired with
 * the room's other field and written to the cloud record by object id. On success a new Room
 * replaces the old one in RoomManage's list and on screen; on error nothing local changes. The
 * room field is shared by the click handlers, the result handler and the save callback, and is
 * replaced only after the cloud confirms.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;
import com.orhanobut.hawk.Hawk;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The settings of the room on show in the room tab (Hawk "home-room"): its name, picked from the
 * suggestions (RoomNameRecommendedActivity), and its background, a preset "bg_1" to "bg_10" or a
 * photo (ChoicePhotoActivity). A change is stored in the cloud's "Room" record and then in
 * RoomManage, so the room tab shows it when it comes back. The default room has no record and
 * cannot be changed.
 */
public class RoomMoreActivity extends BaseActivity {

    private static final String TABLE_ROOM = "Room";
    private static final int REQUEST_ROOM_NAME = 1;
    private static final int REQUEST_ROOM_BG = 2;

    private TextView tvName;
    private TextView tvBackground;
    /**
     * Null for the default room. onCreate sets it, and only a successful save replaces it.
     */
    private Room room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_room_more);
        setTitle(R.string.room_more_title);
        tvName = (TextView) findViewById(R.id.tv_room_more_name);
        tvBackground = (TextView) findViewById(R.id.tv_room_more_bg);
        // The key saved by the room tab picks the room; an empty key is passed when none is
        // stored.
        room = RoomManage.getInstance().getHome(Hawk.get("home-room", ""));
        findViewById(R.id.ll_room_more_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default room has no record to update, so only a tip is shown instead of the
                // picker.
                if (room != null) {
                    startActivityForResult(new Intent(mContext, RoomNameRecommendedActivity.class), REQUEST_ROOM_NAME);
                } else {
                    XlinkUtils.shortTips(mContext, getString(R.string.room_more_default_room), 2, null);
                }
            }
        });
        findViewById(R.id.ll_room_more_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (room != null) {
                    startActivityForResult(new Intent(mContext, ChoicePhotoActivity.class), REQUEST_ROOM_BG);
                } else {
                    XlinkUtils.shortTips(mContext, getString(R.string.room_more_default_room), 2, null);
                }
            }
        });
        showRoom();
    }

    private void showRoom() {
        if (room == null) {
            tvName.setText(R.string.Default_room);
            tvBackground.setText(R.string.room_more_bg_default);
            return;
        }
        tvName.setText(room.getRoom_name());
        tvBackground.setText(backgroundName(room.getRoom_bg_url()));
    }

    /** "bg_3" reads "Background 3", a photo "Photo"; no background reads "Default". */
    private String backgroundName(String background) {
        // Null or empty reads as the default background; for example "bg_10" gives the preset
        // label with "10", and any other value, such as a photo path, reads as a photo.
        if (SmartHomeUtils.isEmptyString(background)) {
            return getString(R.string.room_more_bg_default);
        }
        if (!background.startsWith("bg_")) {
            return getString(R.string.room_more_bg_photo);
        }
        return getString(R.string.room_more_bg_preset, background.replace("bg_", ""));
    }

    /** The suggested name ("room-name") or the background ("room-bg-url") is stored. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ROOM_NAME) {
            // room cannot be null here, because both pickers open only for a room with a record.
            // The field that did not change is sent along, so the record keeps it.
            saveRoom(data.getStringExtra("room-name"), room.getRoom_bg_url());
        } else if (requestCode == REQUEST_ROOM_BG) {
            saveRoom(room.getRoom_name(), data.getStringExtra("room-bg-url"));
        }
    }

    /** Stores the name and background in the room's cloud record, then in RoomManage. */
    private void saveRoom(final String name, final String background) {
        JSONObject fields = new JSONObject();
        try {
            fields.put("room_name", name);
            fields.put("room_bg_url", background);
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
            return;
        }
        showHUDProgress();
        // Both fields are put into the record named by the room's object id, replacing what it
        // held.
        HttpManage.getInstance().putData(this, fields.toString(), TABLE_ROOM, room.getObjectId(), new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissHUMProgress();
                // On failure the HTTP code becomes the message, and the room and the screen keep
                // their old values.
                XlinkUtils.shortTips(mContext, SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
            }

            @Override
            public void onSuccess(int code, String response) {
                dismissHUMProgress();
                // A fresh Room carries the saved values under the old object id.
                Room changed = new Room(name, background);
                changed.setObjectId(room.getObjectId());
                List<Room> rooms = RoomManage.getInstance().getHome();
                // The old entry is removed, the new one is appended and the whole list is stored
                // back, so the room tab finds the new values.
                rooms.remove(room);
                rooms.add(changed);
                RoomManage.getInstance().setHome(rooms);
                room = changed;
                showRoom();
            }
        });
    }
}
