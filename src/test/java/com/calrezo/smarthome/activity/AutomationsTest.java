/*
 * Makes, changes and deletes a gateway automation through the app's screens, and checks the
 * commands sent to the gateway. A GatewayPlayer plays a gateway with a door sensor, a three-way
 * switch and one scene. Tests open screens from intents and walk the device-picking flow with the
 * SceneSteps helpers: tap the add row, choose a device, take the intent started for result, open
 * it, confirm, and hand the result back. lastCommand reads what the app sent, and answer plays the
 * gateway's reply; the test then waits for LinkManage and the list rows to change. The fields edit
 * and opened carry the editor and its current child intent from editor() to result(), so result()
 * needs them set first.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.open;
import static com.calrezo.smarthome.activity.SceneSteps.answer;
import static com.calrezo.smarthome.activity.SceneSteps.choose;
import static com.calrezo.smarthome.activity.SceneSteps.handBack;
import static com.calrezo.smarthome.activity.SceneSteps.lastCommand;
import static com.calrezo.smarthome.activity.SceneSteps.pick;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.smarthome.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A gateway's automations, from the same list as its scenes (SceneLinkListActivity): one is made
 * in LinkEditActivity with a trigger, a check and actions, each picked by device and set in that
 * device's condition or action screen, saved on the gateway, changed and deleted; CalrezoServer
 * keeps what the gateway answers in LinkManage.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationsTest {

    /**
     * The switch's name holds its three way names separated by "&^$"; choose matches this whole
     * string.
     */
    private static final String SWITCH = "Hall&^$Porch&^$Yard";

    private GatewayPlayer gateway;

    @Before
    public void setUp() throws Exception {
        // The second number given to subDevice reappears as the device's DI in the JSON the app
        // builds: 3 for the door and 5 for the switch.
        gateway = GatewayPlayer.gatewayWithService();
        gateway.subDevice("Z-DOOR", 3, 17).setDeviceName("Front door");
        gateway.subDevice("Z-SW3", 5, 4).setDeviceName(SWITCH);
        // The gateway has one scene, "Back" (id 21).
        gateway.sends(new JSONObject().put("CID", 30022).put("RC", 1).put("PL", new JSONObject().put("2.1.1.2.0",
                new JSONObject().put("SD", 21).put("name", "Back").put("ICON", 3).put("PG", 1).put("NU", 1)
                        .put("ExecList", new JSONArray().put(new JSONObject().put("TY", 1).put("SE", new JSONObject().put("AT", 0)))))));
        Await.until(() -> SceneManage.getInstance().getScene(21, gateway.mac) != null);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void anAutomationIsMadeChangedAndDeleted() throws Exception {
        // The gateway's screen intent, passed null, is what the list screen is opened with.
        SceneLinkListActivity list = open(SceneLinkListActivity.class, gateway.screenIntent(null));
        tap(list.findViewById(R.id.txt_add_link));
        LinkEditActivity edit = open(LinkEditActivity.class, AddDeviceSteps.started(list, LinkEditActivity.class));

        // When the front door opens,
        tap(edit.findViewById(R.id.txt_link_condition));
        // The gateway itself is listed for picking as "Device 770".
        choose("Front door");
        Intent doorIntent = startedForResult(edit, LinkDeviceConditionActivity.class);
        // The same condition screen serves the trigger and checks; the "mode" extra tells them
        // apart, "condition" here and "check" below.
        assertEquals("condition", doorIntent.getStringExtra("mode"));
        LinkDeviceConditionActivity door = open(LinkDeviceConditionActivity.class, doorIntent);
        tapRow((RecyclerView) door.findViewById(R.id.recycler_device_exec), R.id.txt_device_exec, door.getString(R.string.Open));
        tap(door.findViewById(R.id.title_tv_Right));
        // handBack delivers the condition screen's result to the editor, which adds the part to
        // its own views.
        handBack(edit, doorIntent, door);

        // only if the gateway is armed away,
        tap(edit.findViewById(R.id.txt_link_add_check));
        choose("Device 770");
        Intent armedIntent = startedForResult(edit, LinkDeviceConditionActivity.class);
        assertEquals("check", armedIntent.getStringExtra("mode"));
        LinkDeviceConditionActivity armed = open(LinkDeviceConditionActivity.class, armedIntent);
        tapRow((RecyclerView) armed.findViewById(R.id.recycler_device_exec), R.id.txt_device_exec, armed.getString(R.string.OutAway));
        tap(armed.findViewById(R.id.title_tv_Right));
        handBack(edit, armedIntent, armed);

        // the hall light comes on.
        tap(edit.findViewById(R.id.txt_link_add_exec));
        choose(SWITCH);
        Intent lightIntent = startedForResult(edit, LinkOnOffExecActivity.class);
        LinkOnOffExecActivity light = open(LinkOnOffExecActivity.class, lightIntent);
        press((CheckBox) light.findViewById(R.id.cbx_first_switch_on));
        tap(light.findViewById(R.id.title_tv_Right));
        handBack(edit, lightIntent, light);
        // One check row and one action row; the trigger is held separately from both lists.
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.ll_link_checks)).getChildCount());
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.ll_link_execs)).getChildCount());

        // Saved on the gateway, which gives it id 4.
        tap(edit.findViewById(R.id.title_tv_Right));
        JSONObject save = lastCommand(gateway);
        JSONObject link = save.getJSONObject("PL").getJSONObject("2.1.1.3.0");
        // Worked example of the saved automation. The door (DI 3) opening is OF 1. The gateway (TY
        // 1, DI 0) armed away is AT 1. The switch (DI 5) with its first way on is OF1 1, with no
        // delay (DL 0). The key ends in 0 because the automation has no id yet.
        assertEquals("{\"EB\":1,\"ConList\":{\"TY\":0,\"DI\":3,\"SS\":{\"OF\":1}},"
                + "\"CheckList\":[{\"TY\":1,\"DI\":0,\"SS\":{\"AT\":1}}],"
                + "\"ExecList\":[{\"TY\":0,\"DI\":5,\"SE\":{\"OF1\":1},\"DL\":0}]}", link.toString());
        // The reply echoes the saved automation with LD 4, the id the gateway gives it.
        answer(gateway, save, "2.1.1.3.0", new JSONObject(link.toString()).put("LD", 4));
        Await.until(edit::isFinishing);
        Await.until(() -> LinkManage.getInstance().getLink(4, gateway.mac) != null);
        // The list shows the row only after LinkManage has stored the automation.
        Await.until(() -> ((ViewGroup) list.findViewById(R.id.ll_links)).getChildCount() == 1);

        // Changed: it runs the scene "Back" as well.
        tap(((ViewGroup) list.findViewById(R.id.ll_links)).getChildAt(0).findViewById(R.id.txt_item_name));
        Intent againIntent = AddDeviceSteps.started(list, LinkEditActivity.class);
        // Opening a saved automation passes its id in "linkId".
        assertEquals(4, againIntent.getIntExtra("linkId", 0));
        LinkEditActivity again = open(LinkEditActivity.class, againIntent);
        tap(again.findViewById(R.id.txt_link_add_exec));
        choose(again.getString(R.string.link_edit_run_scene));
        Intent sceneIntent = startedForResult(again, LinkAddExecSceneActivity.class);
        LinkAddExecSceneActivity scene = open(LinkAddExecSceneActivity.class, sceneIntent);
        tapRow((RecyclerView) scene.findViewById(R.id.recycler_scenes), R.id.txt_device_exec, "Back");
        tap(scene.findViewById(R.id.title_tv_Right));
        // The scene screen returns the picked scene's id, 21 for "Back".
        assertEquals(21, handBack(again, sceneIntent, scene).getIntExtra("sceneId", 0));
        tap(again.findViewById(R.id.title_tv_Right));
        JSONObject change = lastCommand(gateway);
        // A change is sent under the automation's own key, ending in its id 4 instead of 0.
        JSONObject changed = change.getJSONObject("PL").getJSONObject("2.1.1.3.4");
        JSONArray execs = changed.getJSONArray("ExecList");
        assertEquals(2, execs.length());
        // A run-scene action is TY 3 with the scene id in SD.
        assertEquals("{\"TY\":3,\"DI\":0,\"DL\":0,\"SD\":21}", execs.getJSONObject(1).toString());
        // Keeps the current row so the redraw below can be told apart by identity.
        final View shown = ((ViewGroup) list.findViewById(R.id.ll_links)).getChildAt(0);
        answer(gateway, change, "2.1.1.3.4", changed);
        Await.until(again::isFinishing);
        // Waits for LinkManage to hold both actions before checking the list.
        Await.until(() -> LinkManage.getInstance().getLink(4, gateway.mac).getPL().getOID().getExecList().size() == 2);
        // The list redraws its rows when it hears of the change.
        Await.until(() -> ((ViewGroup) list.findViewById(R.id.ll_links)).getChildAt(0) != shown);

        // Deleted.
        tap(((ViewGroup) list.findViewById(R.id.ll_links)).getChildAt(0).findViewById(R.id.txt_item_name));
        LinkEditActivity last = open(LinkEditActivity.class, AddDeviceSteps.started(list, LinkEditActivity.class));
        tap(last.findViewById(R.id.txt_link_delete));
        tap(Screens.dialog(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE));
        JSONObject delete = lastCommand(gateway);
        // Deleting sends the automation's key with ".254" appended, and the reply is an empty
        // object.
        assertEquals("2.1.1.3.4.254", delete.getJSONObject("PL").keys().next());
        answer(gateway, delete, "2.1.1.3.4.254", new JSONObject());
        Await.until(last::isFinishing);
        Await.until(() -> LinkManage.getInstance().getLink(4, gateway.mac) == null);
        Await.until(() -> ((ViewGroup) list.findViewById(R.id.ll_links)).getChildCount() == 0);
    }

    @Test
    public void eachConditionCheckAndActionScreenReturnsItsPart() throws Exception {
        // More devices for this test; their second numbers, 12, 11 and 6, reappear as DI below.
        gateway.subDevice("Z-THP", 12, 21).setDeviceName("Bedroom climate");
        gateway.subDevice("Z-MP", 11, 68).setDeviceName("Heater");
        gateway.subDevice("Z-4L", 6, 10).setDeviceName("Desk lights");
        // Sets the gateway's ring count before the ring list opens.
        gateway.device.setRingNumber(5);
        // The editor is opened straight from the gateway's intent, without the list.
        LinkEditActivity edit = open(LinkEditActivity.class, gateway.screenIntent(null));

        // The door as a check: closed.
        LinkDeviceConditionActivity door = editor(edit, R.id.txt_link_add_check, "Front door", LinkDeviceConditionActivity.class);
        tapRow((RecyclerView) door.findViewById(R.id.recycler_device_exec), R.id.txt_device_exec, door.getString(R.string.Close));
        // A door check is the same shape as the trigger, with OF 0 for closed and no DL.
        assertEquals("{\"TY\":0,\"DI\":3,\"SS\":{\"OF\":0}}", result(door, "checkListBean"));

        // The climate sensor as the trigger: above 30 °C.
        LinkTempHumConditionActivity climate = editor(edit, R.id.txt_link_condition, "Bedroom climate", LinkTempHumConditionActivity.class);
        tap(climate.findViewById(R.id.ll_temp_check_up));
        // The picker is moved to position 70, which the screen shows as 30 °C.
        pick(70);
        assertEquals("30" + climate.getString(R.string.cCompany), ((TextView) climate.findViewById(R.id.txt_temp_check_up)).getText().toString());
        // The threshold is sent as the string "30" under TP, with CD 3 beside it.
        assertEquals("{\"TY\":0,\"DI\":12,\"CD\":3,\"SS\":{\"TP\":\"30\"}}", result(climate, "conListBean"));

        // The metering plug as an action: off.
        LinkDeviceExecActivity heater = editor(edit, R.id.txt_link_add_exec, "Heater", LinkDeviceExecActivity.class);
        tapRow((RecyclerView) heater.findViewById(R.id.recycler_device_exec), R.id.txt_device_exec,
                heater.getString(R.string.devicecommon_Power_off));
        // The plug switched off is RO 0 with no delay.
        assertEquals("{\"TY\":0,\"DI\":11,\"SE\":{\"RO\":0},\"DL\":0}", result(heater, "execBean"));

        // The 4-way light as an action: its first way on.
        LinkFourLightControlExeActivity desk = editor(edit, R.id.txt_link_add_exec, "Desk lights", LinkFourLightControlExeActivity.class);
        tap(desk.findViewById(R.id.toggle_light_control));
        JSONObject fourWays = new JSONObject(result(desk, "execBean"));
        assertEquals(6, fourWays.getInt("DI"));
        // Ways left alone stay -1 inside OFL; withoutUnset leaves the array's entries as they are,
        // so all four positions remain.
        assertEquals("[1,-1,-1,-1]", fourWays.getJSONObject("SE").getJSONArray("OFL").toString());

        // The gateway as an action: at home, with ring 3 from the ring list.
        LinkGatewayExecActivity armGateway = editor(edit, R.id.txt_link_add_exec, "Device 770", LinkGatewayExecActivity.class);
        press((CheckBox) armGateway.findViewById(R.id.cbx_exec_gateway_at_home));
        tap(armGateway.findViewById(R.id.container_select_ring));
        // The ring list is a screen opened for result from the gateway action screen, one level
        // below the editor.
        Intent ringIntent = startedForResult(armGateway, LinkGwRingExecActivity.class);
        LinkGwRingExecActivity rings = open(LinkGwRingExecActivity.class, ringIntent);
        // Ring rows are labelled with the ring string followed by the number, so the third row
        // reads as that string plus 3.
        tapRow((RecyclerView) rings.findViewById(R.id.recycler_rings), R.id.txt_device_exec, rings.getString(R.string.txt_link_ring) + 3);
        tap(rings.findViewById(R.id.title_tv_Right));
        handBack(armGateway, ringIntent, rings);
        assertEquals(rings.getString(R.string.txt_link_ring) + 3, ((TextView) armGateway.findViewById(R.id.tv_Right)).getText().toString());
        // At home is AT 2, and the picked ring is AU 3.
        assertEquals("{\"TY\":1,\"DI\":0,\"SE\":{\"AT\":2,\"AU\":3},\"DL\":0}", result(armGateway, "execBean"));

        // All five are in the automation.
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.ll_link_checks)).getChildCount());
        assertEquals(3, ((LinearLayout) edit.findViewById(R.id.ll_link_execs)).getChildCount());
        // The trigger has no list of its own; it shows as text on its row.
        assertTrue(((TextView) edit.findViewById(R.id.txt_link_condition)).getText().length() > 0);
    }

    /** A saved gateway action that rings with a delay, and no arm mode, keeps both when confirmed. */
    @Test
    public void aSavedGatewayActionKeepsItsRingAndDelay() throws Exception {
        // The gateway reports automation 5, whose gateway action has only a ring (AU 3) and a
        // delay of 125, with no AT.
        gateway.sends(new JSONObject().put("CID", 30022).put("RC", 1).put("PL", new JSONObject().put("2.1.1.3.0",
                new JSONObject().put("LD", 5).put("EB", 1).put("PG", 1).put("NU", 1)
                        .put("ConList", new JSONObject().put("TY", 0).put("DI", 3).put("SS", new JSONObject().put("OF", 1)))
                        .put("ExecList", new JSONArray().put(new JSONObject().put("TY", 1).put("DI", 0)
                                .put("SE", new JSONObject().put("AU", 3)).put("DL", 125))))));
        Await.until(() -> LinkManage.getInstance().getLink(5, gateway.mac) != null);
        SceneLinkListActivity list = open(SceneLinkListActivity.class, gateway.screenIntent(null));
        Await.until(() -> ((ViewGroup) list.findViewById(R.id.ll_links)).getChildCount() == 1);
        tap(((ViewGroup) list.findViewById(R.id.ll_links)).getChildAt(0).findViewById(R.id.txt_item_name));
        // Assigns the field so result() hands back to this editor.
        edit = open(LinkEditActivity.class, AddDeviceSteps.started(list, LinkEditActivity.class));

        tap(((ViewGroup) edit.findViewById(R.id.ll_link_execs)).getChildAt(0));
        // Also assigned to the field, so result() finds the intent without going through editor().
        opened = startedForResult(edit, LinkGatewayExecActivity.class);
        LinkGatewayExecActivity ring = open(LinkGatewayExecActivity.class, opened);
        // Confirming unchanged keeps SE as just AU 3 and DL as 125; no arm mode is added.
        assertEquals("{\"TY\":1,\"DI\":0,\"SE\":{\"AU\":3},\"DL\":125}", result(ring, "execBean"));
    }

    /** The automation editor and the intent it opened the current screen with. */
    private LinkEditActivity edit;
    /**
     * Set by editor(), or directly by a test; result() reads both.
     */
    private Intent opened;

    /** Picks the device for the trigger, a check or an action, and opens the screen that sets it. */
    private <T extends Activity> T editor(LinkEditActivity edit, int addId, String device, Class<T> screen) {
        // Kept so the later result() call knows which editor gets the part.
        this.edit = edit;
        tap(edit.findViewById(addId));
        choose(device);
        // Fails unless the editor started this screen class for a result; the intent is kept for
        // handBack.
        opened = startedForResult(edit, screen);
        return open(screen, opened);
    }

    /**
     * Confirms the screen, hands its part back to the automation editor and returns the part
     * (under key), without "not set" values.
     */
    private String result(Activity screen, String key) throws Exception {
        // The title bar's right button confirms the screen. RESULT_OK is asserted first, so a
        // screen that did not accept its input fails here instead of handing back nothing.
        tap(screen.findViewById(R.id.title_tv_Right));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // handBack returns the intent it delivered. The part under key has its "not set" values
        // stripped and is compared as JSON text.
        return withoutUnset(handBack(edit, opened, screen).getStringExtra(key)).toString();
    }
}
