/*
 * Runs the fingerprint unlock from the main screen, as a user reaches it. HomeSession opens the
 * app for a gateway, the gateway lists a lock and reports its password, and the test walks the
 * lock tile, unlock screen, password screen and fingerprint screen. It then reads back the
 * encrypted command. The fixed MAC and lock address feed both the set-up and the decryption key.
 * tearDown puts the fingerprint reader back to its missing-hardware error and closes the session.
 */
package com.calrezo.onoff;

import static com.calrezo.onoff.OnOffTestBase.click;
import static com.calrezo.onoff.OnOffTestBase.controlKey;
import static org.junit.Assert.assertEquals;

import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zwh.com.lib.FPerException;
import zwh.com.lib.RxFingerPrinter;

/**
 * Unlocking the door lock (type 70) with a fingerprint, as a user reaches it from the sign-in:
 * the lock's tile, its unlock screen and the fingerprint. A match sends the remote-unlock
 * password that the lock reported, encrypted as the unlock screen encrypts a typed one.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerPrinterActivityTest {

    private static final String MAC = "ACCF23A1B2C3";
    /**
     * The last six characters, A1B2C6, followed by the command's SN, form the key that PWD is
     * decrypted with.
     */
    private static final String LOCK = "00124B0005A1B2C6";

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Restoring the error keeps the match set in the test from carrying into later tests.
        RxFingerPrinter.setError(FPerException.HARDWARE_MISSING_ERROR);
        HomeSession.close(main);
    }

    @Test
    public void aFingerprintMatchSendsTheSavedPassword() throws Exception {
        main = HomeSession.openMainWith(HomeSession.reset(), MAC, HomeSession.GATEWAY_PRODUCT, "Hall gateway");
        HomeSession.subDevices(MAC, new JSONObject().put("ZX", 14).put("ZM", LOCK).put("ZN", "Garage").put("ZT", 70));
        // The sub-device list is applied asynchronously, so the test waits until the manager holds
        // the lock before reading it.
        Await.until(() -> SubDeviceManage.getInstance().getDevice(MAC, LOCK) != null);
        SubDevice lock = SubDeviceManage.getInstance().getDevice(MAC, LOCK);
        // The lock reports its remote-unlock password.
        HomeSession.sends(MAC, new JSONObject().put("CID", 40000).put("PL", new JSONObject()
                .put(controlKey(lock), new JSONObject().put("PWS", "7788"))));
        // The password must be stored before the screens open, since a match sends the stored
        // value rather than anything typed.
        Await.until(() -> "7788".equals(lock.getPWS()));

        LockActivity screen = HomeSession.longPress(main.get(), "Garage", LockActivity.class);
        click(screen.findViewById(R.id.btn_unlock));
        PasswordActivity password = Screens.follow(screen, PasswordActivity.class);
        click(password.findViewById(R.id.txt_fingerprint_unlock));
        FingerPrinterActivity fingerprint = Screens.follow(password, FingerPrinterActivity.class);
        // The result is set after the fingerprint screen opens and before the tap, so the tap sees
        // a match.
        RxFingerPrinter.setResults(true);
        click(fingerprint.findViewById(R.id.btn_open));

        // Earlier commands to the gateway may still be the last ones, so the test waits for one
        // addressed to the lock's key.
        Await.until(() -> HomeSession.lastCommand(MAC).getJSONObject("PL").has(controlKey(lock)));
        JSONObject command = HomeSession.lastCommand(MAC);
        JSONObject open = command.getJSONObject("PL").getJSONObject(controlKey(lock));
        assertEquals(1, open.getInt("OF"));
        assertEquals("7788", AES128Utils.HmDecrypt(open.getString("PWD"), "A1B2C6" + command.getInt("SN")));
    }
}
