package com.landalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calrezo.smarthome.HomeSession;
import com.landalia.data.Contact;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.p2p.core.P2PHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CameraCloudRoutes;

/**
 * The camera account signs in with the app: once the user's info has come (after the sign-in on
 * SplashActivity), the user is signed in to the camera cloud, the camera account that it answers
 * is kept and connected to the P2P network, and the account's cameras come from the camera cloud
 * into the camera list, which the room grid shows as tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAccountTest {

    private CameraSteps steps;

    @Before
    public void setUp() throws Exception {
        steps = new CameraSteps(true);
    }

    @After
    public void tearDown() {
        steps.closeScreens();
    }

    @Test
    public void theSignedInUsersCameraAccountConnectsAndItsCamerasShowAsTiles() throws Exception {
        JSONObject account = steps.cloud.collection("camera_accounts").getJSONObject(0);
        assertEquals(String.valueOf(HomeSession.USER_ID), account.getString("user_id"));
        assertEquals(account.getString("userID"), steps.account());
        assertEquals(steps.account(), AccountPersist.getInstance().getActiveAccountInfo(steps.app).three_number);
        assertEquals(true, P2PHandler.getInstance().isConnected());
        Contact porch = FList.getInstance().isContact(CameraSteps.CAMERA);
        assertEquals(steps.account(), porch.activeUser);
        steps.tile("Porch");

        // A camera removed from the account is left out at the next start.
        CameraCloudRoutes.addDevice(steps.cloud, HomeSession.USER_ID, new JSONObject().put("deviceID", CameraSteps.CAMERA)
                .put("remarkName", "Porch").put("devicePassword", "123").put("dropFlag", "0"));
        steps.startApp();
        assertNull(FList.getInstance().isContact(CameraSteps.CAMERA));
    }
}
