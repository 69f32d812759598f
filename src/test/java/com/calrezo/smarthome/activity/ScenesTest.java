/*
 * Drives the scene screens end to end against a GatewayPlayer. The first test walks one scene from
 * the list screen through the editor, the icon chooser, the action picker and the switch's action
 * screen. It checks the save command the gateway gets, answers it, and waits for the stored scene
 * and its list row, then runs, renames and deletes the scene the same way. The second test opens
 * the action picker once per device kind and compares the JSON each action screen hands back.
 * Child screens open from the intents their parent started for a result, and their results are
 * handed back by hand, innermost first.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.open;
import static com.calrezo.smarthome.activity.SceneSteps.answer;
import static com.calrezo.smarthome.activity.SceneSteps.handBack;
import static com.calrezo.smarthome.activity.SceneSteps.lastCommand;
import static com.calrezo.smarthome.activity.SceneSteps.press;
import static com.calrezo.smarthome.activity.SceneSteps.startedForResult;
import static com.calrezo.smarthome.activity.SceneSteps.tap;
import static com.calrezo.smarthome.activity.SceneSteps.tapRow;
import static com.calrezo.smarthome.activity.SceneSteps.withoutUnset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.mode.SceneIcon;
import com.calrezo.smarthome.R;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A gateway's scenes, from the home tab's gateway (HomeFragment opens SceneLinkListActivity with
 * the gateway's standard extras): a scene is made in SceneEditActivity with its name, icon
 * (SceneIconChooseActivity) and actions (LaunchConditionActivity and each device's action
 * screen), saved on the gateway, run, changed and deleted; CalrezoServer keeps what the gateway
 * answers in SceneManage.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    /**
     * A fresh player for each test, stopped in tearDown so no test sees another's commands or
     * devices.
     */
    private GatewayPlayer gateway;

    @Before
    public void setUp() {
        gateway = GatewayPlayer.gatewayWithService();
        // The three-relay switch both tests pick; its second argument, 5, is the DI its actions
        // carry, and the pickers list it by this name exactly as written.
        gateway.subDevice("Z-SW3", 5, 4).setDeviceName("Hall&^$Porch&^$Yard");
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void aSceneIsMadeRunChangedAndDeleted() throws Exception {
        // A null sub-device gives the gateway's own screen intent, which the scene list needs.
        SceneLinkListActivity list = open(SceneLinkListActivity.class, gateway.screenIntent(null));
        tap(list.findViewById(R.id.txt_add_scene));
        SceneEditActivity edit = open(SceneEditActivity.class, AddDeviceSteps.started(list, SceneEditActivity.class));
        ((EditText) edit.findViewById(R.id.edit_scene_name)).setText("Evening");

        // The icon: the sleep icon of the grid.
        tap(edit.findViewById(R.id.ll_scene_icon));
        // The chooser is built by hand rather than with open so the test keeps its controller and
        // can pause and resume it.
        Intent iconIntent = startedForResult(edit, SceneIconChooseActivity.class);
        ActivityController<SceneIconChooseActivity> iconScreen = Robolectric.buildActivity(SceneIconChooseActivity.class, iconIntent).setup();
        SceneIconChooseActivity icons = iconScreen.get();
        RecyclerView grid = (RecyclerView) icons.findViewById(R.id.recycler_scene_icons);
        // Left and come back to, the grid keeps its one divider.
        iconScreen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getItemDecorationCount());
        // The grid gets no children until it is laid out, and the cell index below needs them.
        AddDeviceSteps.layOut(grid);
        // Child 11 is the twelfth cell, the sleep icon, which the save command below carries as
        // ICON 12.
        tap(grid.getChildAt(11));
        tap(icons.findViewById(R.id.title_tv_Right));
        // handBack delivers the chooser's result to the editor and returns it, so the chosen icon
        // can be checked here.
        assertEquals(SceneIcon.sleep, handBack(edit, iconIntent, icons).getSerializableExtra("selectedSceneIcon"));

        // An action: the hall switch's first relay on.
        tap(edit.findViewById(R.id.txt_scene_add_exec));
        // The action picker is started from the editor for a result.
        Intent pickIntent = startedForResult(edit, LaunchConditionActivity.class);
        LaunchConditionActivity pick = open(LaunchConditionActivity.class, pickIntent);
        // Picking the switch's row starts its action screen from the picker, not from the editor.
        tapRow((RecyclerView) pick.findViewById(R.id.recycler_intelligent_devices), R.id.txt_device_name, "Hall&^$Porch&^$Yard");
        Intent switchIntent = startedForResult(pick, OnOffExecActivity.class);
        OnOffExecActivity relays = open(OnOffExecActivity.class, switchIntent);
        // press rather than tap, since these screens react only to a check box that is pressed
        // while clicked.
        press((CheckBox) relays.findViewById(R.id.cbx_first_switch_on));
        tap(relays.findViewById(R.id.title_tv_Right));
        // Results go back innermost first: the relay screen's to the picker, then the picker's to
        // the editor; reversed, the editor would get no action.
        handBack(pick, switchIntent, relays);
        handBack(edit, pickIntent, pick);
        // One returned action shows as one row in the editor.
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.ll_scene_execs)).getChildCount());

        // Saved on the gateway, which gives it id 7.
        tap(edit.findViewById(R.id.title_tv_Right));
        // The save is the last command the gateway got; a new scene is keyed 2.1.1.2.0, with 0 in
        // the place of the id.
        JSONObject save = lastCommand(gateway);
        assertEquals(30011, save.getInt("CID"));
        JSONObject scene = save.getJSONObject("PL").getJSONObject("2.1.1.2.0");
        assertEquals("{\"name\":\"Evening\",\"ICON\":12,\"ExecList\":[{\"TY\":0,\"DI\":5,\"SE\":{\"OF1\":1}}]}", scene.toString());
        // The answer is matched to the save by its SN and echoes the scene with SD 7, the id the
        // gateway gives it.
        answer(gateway, save, "2.1.1.2.0", new JSONObject(scene.toString()).put("SD", 7));
        // Closing the editor, storing the scene in SceneManage and showing its row happen after
        // the answer is handled, so each is awaited.
        Await.until(edit::isFinishing);
        Await.until(() -> SceneManage.getInstance().getScene(7, gateway.mac) != null);
        Await.until(() -> rowNames(list, R.id.ll_scenes).contains("Evening"));

        // Run: the gateway runs scene 7.
        tap(row(list, R.id.ll_scenes, "Evening").findViewById(R.id.txt_item_run));
        JSONObject run = lastCommand(gateway);
        // Only the first key of the payload is read; for scene 7 the run key is 2.1.1.2.7.1.
        assertEquals("2.1.1.2.7.1", run.getJSONObject("PL").keys().next());

        // Changed: the name, saved under the scene's id.
        tap(row(list, R.id.ll_scenes, "Evening").findViewById(R.id.txt_item_name));
        // Tapping a row's name reopens the editor with that scene's id, 7 here, as sceneId.
        Intent againIntent = AddDeviceSteps.started(list, SceneEditActivity.class);
        assertEquals(7, againIntent.getIntExtra("sceneId", 0));
        SceneEditActivity again = open(SceneEditActivity.class, againIntent);
        EditText name = (EditText) again.findViewById(R.id.edit_scene_name);
        assertEquals("Evening", name.getText().toString());
        name.setText("Night");
        tap(again.findViewById(R.id.title_tv_Right));
        JSONObject change = lastCommand(gateway);
        // A change is keyed by the scene's id, 2.1.1.2.7, instead of the 0 a new scene uses.
        JSONObject changed = change.getJSONObject("PL").getJSONObject("2.1.1.2.7");
        assertEquals("Night", changed.getString("name"));
        // The renamed scene keeps its action on the switch, DI 5.
        assertEquals(5, changed.getJSONArray("ExecList").getJSONObject(0).getInt("DI"));
        answer(gateway, change, "2.1.1.2.7", changed);
        Await.until(again::isFinishing);
        // The stored scene's name changes only once the gateway's answer is handled.
        Await.until(() -> "Night".equals(SceneManage.getInstance().getScene(7, gateway.mac).getPL().getOID().getName()));
        Await.until(() -> rowNames(list, R.id.ll_scenes).contains("Night"));

        // Deleted.
        tap(row(list, R.id.ll_scenes, "Night").findViewById(R.id.txt_item_name));
        SceneEditActivity last = open(SceneEditActivity.class, AddDeviceSteps.started(list, SceneEditActivity.class));
        // Deleting asks first; only the positive button of the confirmation sends the command.
        tap(last.findViewById(R.id.txt_scene_delete));
        tap(Screens.dialog(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE));
        JSONObject delete = lastCommand(gateway);
        // For scene 7 the delete key is 2.1.1.2.7.254.
        assertEquals("2.1.1.2.7.254", delete.getJSONObject("PL").keys().next());
        // An empty payload is enough of an answer for the delete.
        answer(gateway, delete, "2.1.1.2.7.254", new JSONObject());
        Await.until(last::isFinishing);
        Await.until(() -> SceneManage.getInstance().getScene(7, gateway.mac) == null);
        // With its one scene gone, the list has no rows left.
        Await.until(() -> rowNames(list, R.id.ll_scenes).isEmpty());
    }

    @Test
    public void eachDevicesActionScreenReturnsItsAction() throws Exception {
        // Each device's second argument becomes the DI in its action, 6 to 11 here, as the
        // expected JSON below shows.
        gateway.subDevice("Z-4L", 6, 10).setDeviceName("Desk lights");
        gateway.subDevice("Z-CT", 7, 11).setDeviceName("Reading lamp");
        gateway.subDevice("Z-RGB", 8, 1).setDeviceName("Strip");
        gateway.subDevice("Z-USB", 9, 67).setDeviceName("Desk plug");
        gateway.subDevice("Z-CUR", 10, 69).setDeviceName("Curtain");
        gateway.subDevice("Z-MP", 11, 68).setDeviceName("Heater");
        // A copy of the gateway intent with a scene extra, as the editor hands it to the picker;
        // every device below opens its picker from it.
        Intent editor = new Intent(gateway.screenIntent(null));
        editor.putExtra("scene", "{\"PL\":{\"2.1.1.2.0\":{\"name\":\"Morning\",\"ExecList\":[]}}}");

        // A 3-way switch: per relay.
        OnOffExecActivity relays = pickDevice(editor, "Hall&^$Porch&^$Yard", OnOffExecActivity.class);
        press((CheckBox) relays.findViewById(R.id.cbx_second_switch_off));
        // Only the pressed relay appears in SE: OF2 set to 0 for the second relay off.
        assertEquals("{\"TY\":0,\"DI\":5,\"SE\":{\"OF2\":0}}", exec(relays));

        // A 4-way light: the second way on at full brightness.
        FourLightControlExecActivity fourWays = pickDevice(editor, "Desk lights", FourLightControlExecActivity.class);
        // With the second way chosen, each list holds a value only at index 1 and -1 elsewhere;
        // CWL stays all -1 because colour temperature is never touched.
        tap(fourWays.findViewById(R.id.rdo_second_way_light_control));
        tap(fourWays.findViewById(R.id.toggle_light_control));
        tap(fourWays.findViewById(R.id.img_brightness_max));
        assertEquals("{\"TY\":0,\"DI\":6,\"SE\":{\"OFL\":[-1,1,-1,-1],\"LEL\":[-1,100,-1,-1],\"CWL\":[-1,-1,-1,-1]}}",
                exec(fourWays));

        // A colour-temperature light: on, full brightness.
        ColorTempLightControlExecActivity colourTemp = pickDevice(editor, "Reading lamp", ColorTempLightControlExecActivity.class);
        tap(colourTemp.findViewById(R.id.toggle_light_control));
        tap(colourTemp.findViewById(R.id.img_brightness_max));
        // Turning the light on and pressing the maximum gives OF 1 and LE 100.
        assertEquals("{\"TY\":0,\"DI\":7,\"SE\":{\"OF\":1,\"LE\":100}}", exec(colourTemp));

        // An RGB light: on, half brightness, red.
        RGBExecActivity rgb = pickDevice(editor, "Strip", RGBExecActivity.class);
        tap(rgb.findViewById(R.id.rdo_rgb_exec_on));
        ((SeekBar) rgb.findViewById(R.id.seek_rgb_exec_level)).setProgress(128);
        ColorPickerPalette palette = (ColorPickerPalette) rgb.findViewById(R.id.color_picker_rgb_exec);
        // The first swatch of the palette's first row is the colour chosen.
        tap(((ViewGroup) palette.getChildAt(0)).getChildAt(0));
        assertEquals("{\"TY\":0,\"DI\":8,\"SE\":{\"OF\":1,\"LE\":128,\"R\":65025,\"G\":0,\"B\":0}}", exec(rgb));

        // A plug with a USB port: relay on, USB off.
        USBPluginExecActivity usb = pickDevice(editor, "Desk plug", USBPluginExecActivity.class);
        tap(usb.findViewById(R.id.cbx_relay_on));
        tap(usb.findViewById(R.id.cbx_usb_off));
        // Relay and USB port are set apart, as RO 1 and UO 0.
        assertEquals("{\"TY\":0,\"DI\":9,\"SE\":{\"RO\":1,\"UO\":0}}", exec(usb));

        // A curtain: closed.
        CurtainControllerExecActivity curtain = pickDevice(editor, "Curtain", CurtainControllerExecActivity.class);
        tap(curtain.findViewById(R.id.rdo_curtain_exec_close));
        // Close is saved as OF 0.
        assertEquals("{\"TY\":0,\"DI\":10,\"SE\":{\"OF\":0}}", exec(curtain));

        // A metering plug (the state list): off.
        DeviceExecActivity heater = pickDevice(editor, "Heater", DeviceExecActivity.class);
        // The state list row is found by the text of the power-off string, so the check holds in
        // any language.
        tapRow((RecyclerView) heater.findViewById(R.id.recycler_device_exec), R.id.txt_device_exec,
                heater.getString(R.string.devicecommon_Power_off));
        assertEquals("{\"TY\":0,\"DI\":11,\"SE\":{\"RO\":0}}", exec(heater));

        // The gateway itself: away, light on.
        GatewayExecActivity gatewayExec = pickDevice(editor, "Device 770", GatewayExecActivity.class);
        // The gateway's own action has TY 1 and no DI, unlike the sub-devices' TY 0.
        press((CheckBox) gatewayExec.findViewById(R.id.cbx_gateway_out_alarm));
        tap(gatewayExec.findViewById(R.id.toggle_gateway_light_on_off));
        assertEquals("{\"TY\":1,\"SE\":{\"AT\":1,\"LO\":1}}", exec(gatewayExec));
    }

    /** The action picker as the scene editor opens it, where the device's row opens its action screen. */
    private <T extends Activity> T pickDevice(Intent editor, String device, Class<T> screen) {
        // A fresh picker each time, so every device starts from the same empty scene.
        LaunchConditionActivity pick = open(LaunchConditionActivity.class, editor);
        tapRow((RecyclerView) pick.findViewById(R.id.recycler_intelligent_devices), R.id.txt_device_name, device);
        // The action screen is opened from the intent the picker started for a result, which also
        // checks that the right screen was started.
        return open(screen, startedForResult(pick, screen));
    }

    /** Confirms the action screen and returns the action it hands back ("exec"), without "not set" values. */
    private static String exec(Activity screen) throws Exception {
        // Confirming must close the screen with RESULT_OK; the returned exec is then stripped of
        // unset values so only chosen fields are compared.
        tap(screen.findViewById(R.id.title_tv_Right));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return withoutUnset(shadowOf(screen).getResultIntent().getStringExtra("exec")).toString();
    }

    /** The names shown in a list of the scene list screen, top to bottom. */
    private static List<String> rowNames(Activity list, int listId) {
        // Each row of the list is read through its txt_item_name text.
        ViewGroup rows = (ViewGroup) list.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_item_name)).getText().toString());
        }
        return names;
    }

    /**
     * The first row whose name matches; when none does, the failure lists the names that are
     * shown.
     */
    private static View row(Activity list, int listId, String name) {
        ViewGroup rows = (ViewGroup) list.findViewById(listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.txt_item_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + rowNames(list, listId));
    }
}
