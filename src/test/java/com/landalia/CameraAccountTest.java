package com.landalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrezo.Await;
import com.calrezo.smarthome.CalrezoServer;
import com.landalia.data.Contact;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.DeviceSync;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.cloud.CloudServer;

/**
 * The camera account signs in with the app: once the user's info has come (after sign-in), the
 * background service connects the kept camera account to the P2P network and brings the
 * account's cameras from the camera cloud into the camera list, which the room grid shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAccountTest {

    private ServiceController<CalrezoServer> service;

    @Before
    public void setUp() {
        CloudServer.start().reset();
        P2PHandler.getInstance().p2pDisconnect();
        P2PHandler.getInstance().setConnectRefused(false);
        FList.getInstance().devicesSync(new ArrayList<DeviceSync>());
        NpcCommon.mThreeNum = "";
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void theKeptCameraAccountConnectsAndItsCamerasAreListed() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountPersist.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AccountPersist.KEY_THREE_NUMBER, CameraSteps.ACCOUNT)
                .putString(AccountPersist.KEY_SESSION_ID, "11")
                .putString(AccountPersist.KEY_SESSION_ID2, "12")
                .putString(AccountPersist.KEY_R_CODE1, "13")
                .putString(AccountPersist.KEY_R_CODE2, "14")
                .commit();
        P2PSpecial.HttpSend.setDevices(Arrays.asList(
                camera(CameraSteps.CAMERA, "Porch", "1"), camera("7000001", "Old garage", "0")));

        service = Robolectric.buildService(CalrezoServer.class).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("login_get_user_info_succeed"));
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return FList.getInstance().isContact(CameraSteps.CAMERA) != null;
        });

        assertEquals(true, P2PHandler.getInstance().isConnected());
        assertEquals(CameraSteps.ACCOUNT, NpcCommon.mThreeNum);
        Contact porch = FList.getInstance().isContact(CameraSteps.CAMERA);
        assertEquals("Porch", porch.contactName);
        assertEquals(CameraSteps.ACCOUNT, porch.activeUser);
        assertNull(FList.getInstance().isContact("7000001"));
    }

    private static DeviceSync camera(String id, String name, String dropFlag) {
        DeviceSync device = new DeviceSync();
        device.setDeviceID(id);
        device.setRemarkName(name);
        device.setDevicePassword("123");
        device.setDropFlag(dropFlag);
        return device;
    }
}
