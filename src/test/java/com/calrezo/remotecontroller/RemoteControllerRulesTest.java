/*
 * Six independent tests each pin down a single behaviour of the remote screens rather than a full
 * flow. Five start from signedInCloud and open screens directly with hand-built intents carrying
 * the extras the wizard passes along: rctype, Region, brandId, name, Control, is_rc_link and the
 * ZigBee extras. They seed library records only where a screen must load data. The sixth calls
 * RCTypeActivity.typeName statically without any screen.
 */
package com.calrezo.remotecontroller;

import static com.calrezo.remotecontroller.RcTests.clickRow;
import static com.calrezo.remotecontroller.RcTests.idle;
import static com.calrezo.remotecontroller.RcTests.key;
import static com.calrezo.remotecontroller.RcTests.lastCommand;
import static com.calrezo.remotecontroller.RcTests.library;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.CacheActivity;
import com.calrezo.remotecontroller.activity.BrandActivity;
import com.calrezo.remotecontroller.activity.CodeListBandFullActivity;
import com.calrezo.remotecontroller.activity.RCTControlActivity;
import com.calrezo.remotecontroller.activity.RCTypeActivity;
import com.calrezo.remotecontroller.activity.RemoteListActivity;
import com.calrezo.remotecontroller.activity.SupportedDeviceActivity;
import com.calrezo.remotecontroller.manage.CodeListBandFuilManage;
import com.calrezo.zigbee.controller.activity.ZigBeeRCTypeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/**
 * The rules the remote screens rest on: a scene picking a remote's code, the ZigBee remote's path
 * into matching, the kinds the cloud supports, a brand without codes, the code-set bar's bounds,
 * the panel of a remote without a fixed layout and the names of the kinds.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControllerRulesTest {

    /**
     * With is_rc_link and is_rc_scene set, the list hides add and more and opens the remote for a
     * result. A tapped key only records its code for the scene and sends no command to the
     * controller.
     */
    @Test
    public void aScenePicksARemotesCodeWithoutSendingIt() throws Exception {
        CloudServer cloud = RcTests.signedInCloud();
        RcTests.controller("RC-LINK", 100);
        RcTests.savedRemote(cloud, "RC-LINK", "tv-9", "TV", 1, 0, Arrays.asList(key("k1", "POWER", "TV-POWER")));
        Intent intent = RcTests.deviceIntent("RC-LINK").putExtra("is_rc_link", true).putExtra("is_rc_scene", true);
        final RemoteListActivity list = Screens.open(RemoteListActivity.class, intent);
        assertEquals(View.GONE, list.findViewById(R.id.btn_rc_add).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.title_bar_more).getVisibility());
        final RecyclerView remotes = list.findViewById(R.id.recycler_remotes);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return remotes.getAdapter().getItemCount() == 1;
            }
        });
        clickRow(remotes, 0);
        // The remote is started for a result, so the test takes its intent from the for-result
        // queue and opens the screen itself.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertTrue(opened.intent.getBooleanExtra("is_rc_link", false));
        assertTrue(opened.intent.getBooleanExtra("Control", false));
        RCTControlActivity remote = Screens.open(RCTControlActivity.class, opened.intent);
        idle();

        // clearCommands sends {}, so lastCommand reads an empty object; a length of 0 after
        // tapping POWER shows the tap sent nothing.
        RcTests.clearCommands("RC-LINK");
        remote.findViewById(R.id.mFrameLayout).findViewWithTag("POWER").performClick();
        idle();
        assertEquals(0, lastCommand("RC-LINK").length());
        // Confirming finishes the remote with a result carrying the picked code in TD and the
        // controller MAC in DMAC.
        remote.findViewById(R.id.title_tv_Right).performClick();
        assertTrue(remote.isFinishing());
        Intent picked = shadowOf(remote).getResultIntent();
        assertEquals("TV-POWER", picked.getStringExtra("TD"));
        assertEquals("RC-LINK", picked.getStringExtra("DMAC"));

        // Feeding that result back to the list makes the list finish too, passing TD on in its own
        // RESULT_OK result.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("TV-POWER", shadowOf(list).getResultIntent().getStringExtra("TD"));
    }

    /**
     * A ZigBee remote is reached through a sub-device: a type 770 controller plus a type 5
     * sub-device at Z-05, with the saved remote stored under the controller MAC.
     */
    @Test
    public void aZigBeeRemoteIsListedUnderItsGatewayAndMatchedThroughTheTypeScreen() throws Exception {
        CloudServer cloud = RcTests.signedInCloud();
        RcTests.controller("GW-ZB", 770);
        SubDevice blaster = new SubDevice();
        blaster.setDeviceMac("GW-ZB");
        blaster.setZigbeeMac("Z-05");
        blaster.setDeviceType(5);
        blaster.setDeviceName("IR blaster");
        SubDeviceManage.getInstance().addDeviceNoSycn(blaster);
        RcTests.savedRemote(cloud, "GW-ZB", "fan-1", "Fan", 68, 0, Arrays.asList(key("k1", "POWER", "FAN-POWER")));
        Intent intent = new Intent().putExtra("isdevice", true).putExtra("device-mac", "GW-ZB")
                .putExtra("is-sub", true).putExtra("zigbee-mac", "Z-05");

        final com.calrezo.zigbee.controller.activity.RemoteListActivity list =
                Screens.open(com.calrezo.zigbee.controller.activity.RemoteListActivity.class, intent);
        // The ZigBee list takes its title from the sub-device's name, not from the controller's.
        assertEquals("IR blaster", ((TextView) list.findViewById(R.id.title_bar_title)).getText().toString());
        final RecyclerView remotes = list.findViewById(R.id.recycler_remotes);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return remotes.getAdapter().getItemCount() == 1;
            }
        });

        // Add goes through ZigBeeRCTypeActivity, which finishes itself after starting
        // RCTypeActivity with is-sub and zigbee-mac carried over.
        list.findViewById(R.id.btn_rc_add).performClick();
        ZigBeeRCTypeActivity start = RcTests.next(list, ZigBeeRCTypeActivity.class);
        assertTrue(start.isFinishing());
        RCTypeActivity types = RcTests.next(start, RCTypeActivity.class);
        assertTrue(types.getIntent().getBooleanExtra("is-sub", false));
        assertEquals("Z-05", types.getIntent().getStringExtra("zigbee-mac"));
    }

    /**
     * The kind list is built from get_supported_device for region GLOBAL; three kinds are seeded,
     * and row 2 is expected to be DVD, id 13.
     */
    @Test
    public void theCloudsKindsLeadToTheirBrandsAndTheStepsCloseWithTheWizard() throws Exception {
        CloudServer cloud = RcTests.signedInCloud();
        RcTests.controller("RC-KINDS", 100);
        library(cloud, "get_supported_device", new JSONObject().put("region", "GLOBAL"),
                new JSONObject().put("1", "TV").put("0", "Air conditioner").put("13", "DVD"));
        RCTypeActivity types = Screens.open(RCTypeActivity.class, RcTests.deviceIntent("RC-KINDS"));
        // On the type screen, title_tv_Right opens the full list of kinds the cloud supports.
        types.findViewById(R.id.title_tv_Right).performClick();
        final SupportedDeviceActivity kinds = RcTests.next(types, SupportedDeviceActivity.class);
        final RecyclerView list = kinds.findViewById(R.id.recycler_rc_choices);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals("DVD", ((TextView) RcTests.row(list, 2).findViewById(R.id.tv_rc_choice_name)).getText().toString());
        clickRow(list, 2);
        // Tapping a kind starts BrandActivity with rctype set to the kind's id, the region of the
        // lookup and the controller MAC.
        Intent brands = shadowOf(kinds).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), brands.getComponent().getClassName());
        assertEquals("13", brands.getStringExtra("rctype"));
        assertEquals("GLOBAL", brands.getStringExtra("Region"));
        assertEquals("RC-KINDS", brands.getStringExtra("device-mac"));

        // CacheActivity finishes screens one class at a time: closing SupportedDeviceActivity
        // leaves RCTypeActivity open until it is closed by its own class.
        CacheActivity.finishSingleActivityByClass(SupportedDeviceActivity.class);
        assertTrue(kinds.isFinishing());
        assertFalse(types.isFinishing());
        CacheActivity.finishSingleActivityByClass(RCTypeActivity.class);
        assertTrue(types.isFinishing());
    }

    /**
     * Brand 7 has no library record, so its code list comes back empty: the tip shows
     * rc_no_code_sets and next stays disabled.
     */
    @Test
    public void aBrandWithoutCodesCannotBeMatchedAndCodeSetsAreListedInOrder() throws Exception {
        CloudServer cloud = RcTests.signedInCloud();
        RcTests.controller("RC-CODES", 100);
        Intent intent = RcTests.deviceIntent("RC-CODES").putExtra("rctype", "1").putExtra("Region", "GLOBAL")
                .putExtra("brandId", "7").putExtra("name", "Nobrand");
        final CodeListBandFullActivity none = Screens.open(CodeListBandFullActivity.class, intent);
        final TextView tip = none.findViewById(R.id.tv_rc_choice_tip);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(none.getString(R.string.rc_no_code_sets), tip.getText().toString());
        assertFalse(none.findViewById(R.id.btn_rc_choice_next).isEnabled());

        // Brand 8 keys codeNum and year by a and b and has no rank. year is put in b, a order, yet
        // rows pair by key: row 1 shows 502 with 2020, and the manager's first entry is 501.
        library(cloud, "get_codelist_band_full", new JSONObject().put("region", "GLOBAL").put("device_id", "1").put("brand_id", "8"),
                new JSONObject().put("codeNum", new JSONObject().put("a", "501").put("b", "502"))
                        .put("year", new JSONObject().put("b", "2020").put("a", "2011")));
        final CodeListBandFullActivity some = Screens.open(CodeListBandFullActivity.class,
                new Intent(intent).putExtra("brandId", "8"));
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return some.findViewById(R.id.btn_rc_choice_next).isEnabled();
            }
        });
        RecyclerView list = some.findViewById(R.id.recycler_rc_choices);
        assertEquals("Code set 502", ((TextView) RcTests.row(list, 1).findViewById(R.id.tv_rc_choice_name)).getText().toString());
        assertEquals("2020", ((TextView) RcTests.row(list, 1).findViewById(R.id.tv_rc_choice_detail)).getText().toString());
        assertEquals("501", CodeListBandFuilManage.getInstance().getCodeListBandFull().get(0).getCodeNum());
    }

    /**
     * A brand with a single code set. Control false opens the remote screen in matching mode, so
     * the bar shows (1/1) and neither next nor previous leaves that set.
     */
    @Test
    public void theCodeSetBarStopsAtTheEndsAndIsHiddenForASavedRemote() throws Exception {
        final CloudServer cloud = RcTests.signedInCloud();
        RcTests.controller("RC-BAR", 100);
        JSONObject tv = new JSONObject().put("region", "GLOBAL").put("device_id", "1");
        library(cloud, "get_codelist_band_full", new JSONObject(tv.toString()).put("brand_id", "5"),
                new JSONObject().put("codeNum", new JSONObject().put("0", "900"))
                        .put("rank", new JSONObject()).put("year", new JSONObject()));
        Intent intent = RcTests.deviceIntent("RC-BAR").putExtra("Control", false).putExtra("rctype", "1")
                .putExtra("Region", "GLOBAL").putExtra("brandId", "5").putExtra("name", "Box");
        RCTControlActivity matching = Screens.open(RCTControlActivity.class, intent);
        final TextView title = matching.findViewById(R.id.title_bar_title);
        // Waiting for the single key request makes sure the title reflects the loaded set.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RcTests.requests(cloud, "POST", "/rc/get_supported_key") == 1;
            }
        });
        assertEquals("Match the remote (1/1)", title.getText().toString());
        assertEquals(View.VISIBLE, matching.findViewById(R.id.ll_rc_match).getVisibility());
        matching.findViewById(R.id.btn_rc_code_next).performClick();
        matching.findViewById(R.id.btn_rc_code_previous).performClick();
        // pause runs the main looper past the 500 ms debounce, so any work the two taps scheduled
        // has run before the checks; an unchanged title and a single key request mean neither tap
        // moved off the only set.
        RcTests.pause();
        assertEquals("Match the remote (1/1)", title.getText().toString());
        assertEquals(1, RcTests.requests(cloud, "POST", "/rc/get_supported_key"));

        // A remote without a fixed layout shows each of its labels once, without the bar.
        RcTests.savedRemote(cloud, "RC-BAR", "other-1", "Other", 8, 0,
                Arrays.asList(key("a", "PLAY", "O-PLAY"), key("b", "PLAY", "O-PLAY2"), key("c", "LIGHT", "O-LIGHT")));
        // The type 8 remote has three keys, two labelled PLAY. Opened from the list in control
        // mode, it hides the match bar and adds one grid button per distinct label, in first-seen
        // order.
        final RemoteListActivity remoteList = Screens.open(RemoteListActivity.class, RcTests.deviceIntent("RC-BAR"));
        final RecyclerView remotes = remoteList.findViewById(R.id.recycler_remotes);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return remotes.getAdapter().getItemCount() == 1;
            }
        });
        clickRow(remotes, 0);
        RCTControlActivity other = RcTests.next(remoteList, RCTControlActivity.class);
        idle();
        assertEquals(View.GONE, other.findViewById(R.id.ll_rc_match).getVisibility());
        GridLayout grid = other.findViewById(R.id.grid_rc_keys);
        // Two buttons for three keys, because the second PLAY key adds none.
        assertEquals(2, grid.getChildCount());
        assertEquals("PLAY", grid.getChildAt(0).getTag());
        assertEquals("LIGHT", grid.getChildAt(1).getTag());
    }

    /**
     * typeName maps kind ids to string resources, and variants share a name: 0 and 83 both give
     * air conditioner, 91 gives TV, and 8 gives other.
     */
    @Test
    public void theVariantsOfAKindShareItsName() {
        assertEquals(R.string.rc_type_air_conditioner, RCTypeActivity.typeName(0));
        assertEquals(R.string.rc_type_air_conditioner, RCTypeActivity.typeName(83));
        assertEquals(R.string.rc_type_tv, RCTypeActivity.typeName(91));
        assertEquals(R.string.rc_type_dvd, RCTypeActivity.typeName(13));
        assertEquals(R.string.rc_type_satellite, RCTypeActivity.typeName(93));
        assertEquals(R.string.rc_type_audio, RCTypeActivity.typeName(96));
        assertEquals(R.string.rc_type_custom, RCTypeActivity.typeName(99));
        assertEquals(R.string.rc_type_other, RCTypeActivity.typeName(8));
    }
}
