/*
 * Drives the whole add-a-remote wizard from start to finish against the in-process CloudServer.
 * Library records seeded first answer each /rc call the screens make. The test then clicks through
 * RemoteListActivity, RCTypeActivity, BrandActivity and CodeListBandFullActivity into
 * RCTControlActivity, taking each screen from the intent the one before it started. Await.until
 * sits between steps because list contents, button states and titles change only after
 * asynchronous cloud replies. After saving, it checks the cloud record, the RcDeviceManage cache,
 * the commands the controller received and which wizard screens were finished.
 */
package com.calrezo.remotecontroller;

import static com.calrezo.remotecontroller.RcTests.awaitCode;
import static com.calrezo.remotecontroller.RcTests.clickRow;
import static com.calrezo.remotecontroller.RcTests.lastCommand;
import static com.calrezo.remotecontroller.RcTests.library;
import static com.calrezo.remotecontroller.RcTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.remotecontroller.activity.BrandActivity;
import com.calrezo.remotecontroller.activity.CodeListBandFullActivity;
import com.calrezo.remotecontroller.activity.RCTControlActivity;
import com.calrezo.remotecontroller.activity.RCTypeActivity;
import com.calrezo.remotecontroller.activity.RemoteListActivity;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.edittext.ClearEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/**
 * Matching a new TV remote on the Wi-Fi remote (type 100): from its remote list through kind,
 * brand and code list to the remote screen, stepping to the brand's second code set, trying its
 * power key on the appliance and saving the remote to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRemoteTest {

    /**
     * Address under which the controller is registered with type 100, and under which lastCommand
     * and awaitCode look up what it received.
     */
    private static final String MAC = "RC-MATCH";

    @Test
    public void aBrandsCodesAreWalkedAKeyIsTriedAndTheRemoteSaved() throws Exception {
        // signedInCloud clears DeviceManage, RcDeviceManage and SupportedKeyManage before logging
        // in, so it must run before controller, which adds to the cleared DeviceManage.
        final CloudServer cloud = RcTests.signedInCloud();
        RcTests.controller(MAC, 100);
        // tv holds the region and device_id pair that every library lookup below shares. Each
        // params object copies it through new JSONObject(tv.toString()), so putting brand_id or
        // infrared_id on one request does not leak into tv or the others.
        JSONObject tv = new JSONObject().put("region", "GLOBAL").put("device_id", "1");
        // Two brands are offered, so the brand list is awaited at a count of 2. The test relies on
        // row 0 being brand 2572, the only brand given a code list, whose name later prefills the
        // save dialog.
        library(cloud, "get_supported_brand", tv, new JSONObject().put("2572", "Sony").put("1969", "Sharp"));
        // Brand 2572 has two code sets, 3561 and 3562, keyed "0" and "1" in codeNum, rank and year
        // alike; these two sets give the titles (1/2) and (2/2).
        library(cloud, "get_codelist_band_full", new JSONObject(tv.toString()).put("brand_id", "2572"), new JSONObject()
                .put("codeNum", new JSONObject().put("0", "3561").put("1", "3562"))
                .put("rank", new JSONObject().put("0", "1").put("1", "2"))
                .put("year", new JSONObject().put("0", "2015").put("1", "2018")));
        // Both code sets get the same key list, so the POWER label exists whichever set is loaded;
        // KeyLabel7 maps key id k1 to POWER and k2 to VOL+.
        for (String codeNum : new String[]{"3561", "3562"}) {
            library(cloud, "get_supported_key", new JSONObject(tv.toString()).put("infrared_id", codeNum), new JSONObject()
                    .put("AV", new JSONObject()
                            .put("KeyLabel7", new JSONObject().put("k1", "POWER").put("k2", "VOL+"))
                            .put("KeyLabel12", new JSONObject())
                            .put("Comment", new JSONObject()))
                    .put("AC", new JSONObject()));
        }
        // Only set 3562 has an IR code record for k1, so receiving IR-3562-POWER shows that the
        // press used the second set.
        library(cloud, "get_irdata_key", new JSONObject(tv.toString()).put("infrared_id", "3562").put("key_id", "k1"),
                new JSONObject().put("AC", new JSONObject()).put("AV", new JSONObject()
                        .put("irData", new JSONObject().put("k1", "IR-3562-POWER"))));
        // The full code list of 3562 pairs keyId and irData by shared index ("1" gives k1 and
        // IR-3562-POWER, "2" gives k2 and IR-3562-VOLUP). The saved irData is later checked for
        // the VOL+ code, a key that was never pressed.
        library(cloud, "get_irdata_code", new JSONObject(tv.toString()).put("infrared_id", "3562"), new JSONObject()
                .put("AV", new JSONObject()
                        .put("keyId", new JSONObject().put("1", "k1").put("2", "k2"))
                        .put("irData", new JSONObject().put("1", "IR-3562-POWER").put("2", "IR-3562-VOLUP"))));

        // Opened with the same extras that RcTests.deviceIntent gives a tapped main device.
        RemoteListActivity list = Screens.open(RemoteListActivity.class, RcTests.deviceIntent(MAC));
        list.findViewById(R.id.btn_rc_add).performClick();
        RCTypeActivity types = next(list, RCTypeActivity.class);
        // Row 1 of the kind list is tapped; the brand lookup that follows only finds its record if
        // it asks with region GLOBAL and device_id 1.
        clickRow((android.support.v7.widget.RecyclerView) types.findViewById(R.id.recycler_rc_choices), 1);
        final BrandActivity brands = next(types, BrandActivity.class);
        final android.support.v7.widget.RecyclerView brandList = brands.findViewById(R.id.recycler_rc_choices);
        // The brand list fills only after the asynchronous get_supported_brand reply, so a tap
        // before the count reaches 2 would find no row.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return brandList.getAdapter().getItemCount() == 2;
            }
        });
        clickRow(brandList, 0);
        final CodeListBandFullActivity codes = next(brands, CodeListBandFullActivity.class);
        // The next button stays disabled until the code list has loaded (RemoteControllerRulesTest
        // shows a brand without codes keeping it off).
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.findViewById(R.id.btn_rc_choice_next).isEnabled();
            }
        });
        codes.findViewById(R.id.btn_rc_choice_next).performClick();
        final RCTControlActivity remote = next(codes, RCTControlActivity.class);
        final TextView title = remote.findViewById(R.id.title_bar_title);
        // The title shows the current set over the number of sets, so 1/2 means the first set,
        // 3561, is loaded.
        awaitTitle(title, "Match the remote (1/2)");

        // Stepping forward loads the second set's keys with a second get_supported_key request.
        // The wait counts to 2 so that the POWER button tapped afterwards belongs to set 3562.
        remote.findViewById(R.id.btn_rc_code_next).performClick();
        awaitTitle(title, "Match the remote (2/2)");
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RcTests.requests(cloud, "POST", "/rc/get_supported_key") == 2;
            }
        });
        AddDeviceSteps.finishRequests();
        ((Button) remote.findViewById(R.id.mFrameLayout).findViewWithTag("POWER")).performClick();
        // awaitCode polls the controller's last decrypted command until its send entry carries
        // this code. OD is still empty at this point; after saving, the commands carry the cloud
        // objectId in OD.
        JSONObject tried = awaitCode(MAC, "IR-3562-POWER");
        assertEquals("", tried.getString("OD"));

        // While matching, title_tv_Right is the save action; it opens an MDDialog whose name field
        // is prefilled with the brand name.
        remote.findViewById(R.id.title_tv_Right).performClick();
        Dialog nameDialog = Screens.dialog(MDDialog.class);
        assertEquals("Sony", ((ClearEditText) nameDialog.findViewById(R.id.edit0)).getText().toString());
        ((ClearEditText) nameDialog.findViewById(R.id.edit0)).setText("Living room TV");
        nameDialog.findViewById(R.id.widget_md_dialog_positive).performClick();

        // isControl becomes true only once the save has completed; the cloud and the cache are
        // read after it so they are not seen before the record exists.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return remote.isControl;
            }
        });
        JSONObject saved;
        // The server's collections are read under its lock, as every RcTests helper does.
        synchronized (cloud) {
            assertEquals(1, cloud.collection("data_RemoteDevices").length());
            saved = cloud.collection("data_RemoteDevices").getJSONObject(0);
        }
        assertEquals("Living room TV", saved.getString("name"));
        // Type 1 matches device_id 1 of the library records, and codeNum 3562 shows that the set
        // in view at saving time is the one kept.
        assertEquals(1, saved.getInt("type"));
        assertEquals("3562", saved.getString("codeNum"));
        assertEquals(MAC, saved.getString("deviceMac"));
        assertTrue(saved.getString("irData").contains("IR-3562-VOLUP"));
        assertEquals("Living room TV", title.getText().toString());
        // The cache holds the new remote under the controller MAC and the new objectId, carrying
        // the name chosen in the dialog.
        assertEquals("Living room TV", RcDeviceManage.getInstance().getRcDevice(MAC, saved.getString("objectId")).getName());

        // The gateway gets the new remote's on and off codes (POWER for both).
        final String objectId = saved.getString("objectId");
        // The on/off command follows the save asynchronously. The wait looks for an array under
        // the send key because the earlier POWER test left a single object there.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject command = lastCommand(MAC);
                return command.getJSONObject("PL").opt("2.1.1.255.3.30") instanceof JSONArray;
            }
        });
        JSONArray echo = lastCommand(MAC).getJSONObject("PL").getJSONArray("2.1.1.255.3.30");
        // Two entries for the new objectId: the first has OF 1 and the POWER code, the second has
        // OF 0.
        assertEquals(2, echo.length());
        assertEquals(objectId, echo.getJSONObject(0).getString("OD"));
        assertEquals("IR-3562-POWER", echo.getJSONObject(0).getString("code"));
        assertEquals(1, echo.getJSONObject(0).getInt("OF"));
        assertEquals(0, echo.getJSONObject(1).getInt("OF"));

        // The steps of the wizard are closed; the list and the remote stay.
        assertTrue(types.isFinishing());
        assertTrue(brands.isFinishing());
        assertTrue(codes.isFinishing());
        // The list the wizard started from must survive, along with the remote screen.
        assertFalse(list.isFinishing());
        assertFalse(remote.isFinishing());
    }

    /**
     * Polls until the title equals text, because the remote screen changes its title after a code
     * set loads, not on the click itself.
     */
    private static void awaitTitle(final TextView title, final String text) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(title.getText().toString());
            }
        });
    }
}
