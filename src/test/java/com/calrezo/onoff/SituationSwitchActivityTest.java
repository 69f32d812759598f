/*
 * Tests the scene-switch screen by first pushing a scene-list message from the gateway so
 * SceneManage holds the scene. It then opens SituationSwitchActivity for a keys device whose slot
 * refers to that scene. A bound key shows the scene's icon and a click sends a run command, while
 * an unbound key sends nothing. A long press exposes delete, whose confirmation writes the slot
 * back to 0, and the gateway's reply then redraws the key.
 */
package com.calrezo.onoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.widget.dialog.MLAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scene switch (type 9; a tile's long press opens SituationSwitchActivity): a key bound to
 * one of the gateway's scenes runs that scene; a key's scene can be removed.
 */
@RunWith(RobolectricTestRunner.class)
public class SituationSwitchActivityTest extends OnOffTestBase {

    @Test
    public void aBoundKeyRunsItsScene() throws Exception {
        // The gateway's scene list, as the app receives it.
        JSONArray exec = new JSONArray().put(new JSONObject().put("TY", 1).put("DI", 0));
        // The scene is registered before the screen opens because the key icons are read from
        // SceneManage; the await covers the asynchronous intake of the message.
        gatewaySends(new JSONObject().put("CID", 30022).put("RC", 1).put("PL", new JSONObject().put("2.1.1.2.0",
                new JSONObject().put("SD", 25).put("name", "Movie night").put("ICON", 11).put("ExecList", exec)
                        .put("PG", 1).put("NU", 1))));
        await(() -> SceneManage.getInstance().getScene(25, mac) != null);

        SubDevice keys = subDevice("00124B000401", 10, 9, "Scenes");
        keys.setSceneId1(25);
        SituationSwitchActivity screen = open(SituationSwitchActivity.class, keys);
        // Scene 25 with ICON 11 draws movie_switch on key 1, while key 2 has no scene id and shows
        // the unset icon.
        assertEquals(R.drawable.movie_switch, imageOf(screen, R.id.img_scene1));
        assertEquals(R.drawable.icon_unsetted, imageOf(screen, R.id.img_scene2));

        click(screen.findViewById(R.id.rl_switch1));
        JSONObject command = lastCommand();
        assertEquals(30011, command.getInt("CID"));
        // The run command carries an empty object under the payload key the test expects for scene
        // 25.
        assertEquals("{}", command.getJSONObject("PL").getJSONObject("2.1.1.2.25.1").toString());

        // The outcome arrives only as a later gateway message, on which the app broadcasts
        // scene_exec with the id as a string.
        gatewaySends(new JSONObject().put("CID", 30012).put("RC", 1)
                .put("PL", new JSONObject().put("2.1.1.2.25.1", new JSONObject())));
        await(() -> !broadcasts("scene_exec").isEmpty());
        assertEquals("25", broadcasts("scene_exec").get(0).getStringExtra("scene_id"));
    }

    @Test
    public void anUnboundKeyRunsNothingAndABoundKeysSceneCanBeRemoved() throws Exception {
        JSONArray exec = new JSONArray().put(new JSONObject().put("TY", 1).put("DI", 0));
        gatewaySends(new JSONObject().put("CID", 30022).put("RC", 1).put("PL", new JSONObject().put("2.1.1.2.0",
                new JSONObject().put("SD", 21).put("name", "Back").put("ICON", 3).put("ExecList", exec)
                        .put("PG", 1).put("NU", 1))));
        await(() -> SceneManage.getInstance().getScene(21, mac) != null);
        SubDevice keys = subDevice("00124B000402", 11, 9, "Scenes");
        keys.setSceneId3(21);
        SituationSwitchActivity screen = open(SituationSwitchActivity.class, keys);
        // ICON 3 draws home_switch, so key 3 is bound before the delete below.
        assertEquals(R.drawable.home_switch, imageOf(screen, R.id.img_scene3));

        // Key 2 has no scene: no command; the scene chooser (LinkAddExecSceneActivity) opens by name.
        int sent = commands.size();
        click(screen.findViewById(R.id.rl_switch2));
        assertEquals(sent, commands.size());

        screen.findViewById(R.id.rl_switch3).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_container).getVisibility());
        click(screen.findViewById(R.id.txt_delete));
        Screens.dialog(MLAlertDialog.class).findViewById(R.id.widget_ml_dialog_positive).performClick();
        // Delete writes only the cleared slot, SD3 set to 0, and no other slot appears in the
        // payload.
        assertEquals("{\"SD3\":0}", lastWrite(controlKey(keys)).toString());

        gatewayReplies(controlKey(keys), 1, new JSONObject().put("SD3", 0));
        await(() -> imageOf(screen, R.id.img_scene3) == R.drawable.icon_unsetted);
        // The reply, not the write, clears the slot on the device and resets its icon.
        assertEquals(0, keys.getSceneId3());
        // Clearing a key's binding leaves the scene itself in SceneManage; scene 22 was never
        // sent, so it stays absent.
        assertNotNull(SceneManage.getInstance().getScene(21, mac));
        assertNull(SceneManage.getInstance().getScene(22, mac));
    }

    /**
     * Compares icons by the resource id the current drawable was built from, read through
     * Robolectric's drawable shadow.
     */
    private static int imageOf(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
