/*
 * Drives the room's more screen through its two choosers, each started for a result. For each, the
 * test takes the started intent, opens the chooser with it, taps a choice and passes the chooser's
 * result back to the more screen with handBack. setUp seeds one room both on the cloud and in
 * RoomManage, and stores its id under the Hawk key home-room. Each change is then checked in the
 * label, in the body of the last PUT to the room's record and in RoomManage.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.open;
import static com.calrezo.smarthome.activity.SceneSteps.handBack;
import static com.calrezo.smarthome.activity.SceneSteps.startedForResult;
import static com.calrezo.smarthome.activity.SceneSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.widget.flexbox.widget.TagFlowLayout;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudServer;

/**
 * The room on show in the room tab, from its "more" screen (RoomMoreActivity, opened by the room
 * tab with no extras): its name picked from the suggestions (RoomNameRecommendedActivity) and its
 * background picked as a preset or a photo (ChoicePhotoActivity), each stored in the room's cloud
 * record ("Room") and then in RoomManage.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomNameAndPhotoTest {

    /**
     * Object id of the single seeded room, used in the cloud record, in RoomManage and in the
     * request path.
     */
    private static final String ROOM = "r-kitchen";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Clears state left by earlier tests before signing in again and seeding the room.
        AddDeviceSteps.forgetEarlierTests();
        cloud = AddDeviceSteps.signIn();
        // Cloud record named Kitchen with an empty background, the same as the RoomManage copy
        // built below.
        HomeSession.cloudRoom(cloud, ROOM, "Kitchen", "");
        Room room = new Room("Kitchen", "");
        room.setObjectId(ROOM);
        // RoomManage holds just this room, so getHome(ROOM) finds it after each change.
        RoomManage.getInstance().setHome(new ArrayList<>(Arrays.asList(room)));
        // Stores the room id under home-room, the key the more screen is opened with no extras to
        // read.
        Hawk.put("home-room", ROOM);
    }

    @Test
    public void theRoomIsNamedFromTheSuggestions() throws Exception {
        RoomMoreActivity more = open(RoomMoreActivity.class, new Intent());
        tap(more.findViewById(R.id.ll_room_more_name));
        Intent namesIntent = startedForResult(more, RoomNameRecommendedActivity.class);
        RoomNameRecommendedActivity names = open(RoomNameRecommendedActivity.class, namesIntent);
        TagFlowLayout tags = (TagFlowLayout) names.findViewById(R.id.flow_layout);
        // 41 suggestion tags; the tap picks index 1, which is Bedroom.
        assertEquals(41, tags.getChildCount());
        tap(tags.getChildAt(1));
        // handBack returns the result intent the chooser set, which carries the name under
        // room-name.
        assertEquals("Bedroom", handBack(more, namesIntent, names).getStringExtra("room-name"));

        // The label changes after the cloud write answers, so it is awaited.
        Await.until(() -> "Bedroom".equals(((TextView) more.findViewById(R.id.tv_room_more_name)).getText().toString()));
        // The PUT sends both fields, the unchanged empty background beside the new name; both
        // sides are reserialised JSON so they compare in the same form.
        assertEquals(new JSONObject().put("room_name", "Bedroom").put("room_bg_url", "").toString(), lastPut());
        assertEquals("Bedroom", RoomManage.getInstance().getHome(ROOM).getRoom_name());
    }

    @Test
    public void theRoomGetsAPresetBackgroundOrAPhoto() throws Exception {
        RoomMoreActivity more = open(RoomMoreActivity.class, new Intent());
        // final so the await lambdas below can read it.
        final TextView background = (TextView) more.findViewById(R.id.tv_room_more_bg);

        // A preset: the third.
        tap(more.findViewById(R.id.ll_room_more_bg));
        Intent photosIntent = startedForResult(more, ChoicePhotoActivity.class);
        ChoicePhotoActivity photos = open(ChoicePhotoActivity.class, photosIntent);
        RecyclerView presets = (RecyclerView) photos.findViewById(R.id.recycler_photo);
        // Forces a layout so the ten preset cells exist as children.
        AddDeviceSteps.layOut(presets);
        assertEquals(10, presets.getChildCount());
        // Child 2 is the third preset; it comes back as bg_3, and the label shows the preset
        // string formatted with 3.
        tap(presets.getChildAt(2));
        assertEquals("bg_3", handBack(more, photosIntent, photos).getStringExtra("room-bg-url"));
        Await.until(() -> more.getString(R.string.room_more_bg_preset, "3").equals(background.getText().toString()));
        // RoomManage keeps the preset's name, not a path.
        assertEquals("bg_3", RoomManage.getInstance().getHome(ROOM).getRoom_bg_url());

        // A photo from the gallery.
        shadowOf(MyApplication.getMyApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both storage permissions are granted on the application shadow before this second trip
        // to the chooser.
        tap(more.findViewById(R.id.ll_room_more_bg));
        Intent galleryIntent = startedForResult(more, ChoicePhotoActivity.class);
        ChoicePhotoActivity gallery = open(ChoicePhotoActivity.class, galleryIntent);
        tap(gallery.findViewById(R.id.btn_pick_image));
        // The pick button starts an activity for a result; its intent is taken from the shadow so
        // the test can answer it.
        Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        String photo = new File("/sdcard/DCIM/kitchen.jpg").getAbsolutePath();
        // Answers the picker with a file URI; the chooser passes back the file's absolute path,
        // not the URI.
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
        assertEquals(photo, handBack(more, galleryIntent, gallery).getStringExtra("room-bg-url"));
        Await.until(() -> more.getString(R.string.room_more_bg_photo).equals(background.getText().toString()));
        // The name stays Kitchen because only the background changed in this test.
        assertEquals(new JSONObject().put("room_name", "Kitchen").put("room_bg_url", photo).toString(), lastPut());
    }

    /** The body of the last change to the room's cloud record. */
    private String lastPut() throws Exception {
        // Every PUT to this room's record, in order, so the last entry is the latest change.
        List<CloudServer.Request> puts = Screens.requests(cloud, "PUT", "/v2/data/Room/" + ROOM);
        // Fails if no PUT was sent, since the index is then -1.
        return new JSONObject(puts.get(puts.size() - 1).body).toString();
    }
}
