/*
 * Presses each button of RemoteControllerActivity in turn and checks the one cloud request it
 * causes: its path, the fixed parameters the page passes and the signing fields every call
 * carries. A LinkedHashMap keeps insertion order, so login is pressed first. Each request is found
 * by its index in cloud.received, which holds only as long as every click adds exactly one
 * request.
 */
package com.calrezo.remotecontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.calrezo.Await;
import com.calrezo.baselibrary.http.RemotebleHttpManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/**
 * RemoteControllerActivity, the test page of the IR-code cloud: each button makes its call of the
 * cloud with the page's fixed arguments, signed with the account.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControllerActivityTest {

    /**
     * RemotebleHttpManage keeps the account in static fields, so they are cleared after the test
     * and do not carry over into other tests.
     */
    @After
    public void tearDown() {
        RemotebleHttpManage.user_email = null;
        RemotebleHttpManage.user_pwd = null;
    }

    @Test
    public void eachButtonCallsItsFunctionOfTheCloud() throws Exception {
        final CloudServer cloud = CloudServer.start();
        cloud.reset();
        // The permission is granted before setupActivity creates the page.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RemotebleHttpManage.user_email = "demo@example.com";
        RemotebleHttpManage.user_pwd = "demo1234";
        RemoteControllerActivity page = Robolectric.setupActivity(RemoteControllerActivity.class);

        // Each entry maps a button id to the function name followed by parameter name and value
        // pairs; an entry of length 1, such as login, checks only the path and the signing fields.
        Map<Integer, String[]> calls = new LinkedHashMap<>();
        calls.put(R.id.btn_Login, new String[]{"login"});
        calls.put(R.id.btn_getServerTimer, new String[]{"get_server_time"});
        calls.put(R.id.btn_getSupportedDevice, new String[]{"get_supported_device", "region", "US"});
        calls.put(R.id.btn_getSupportedBrand, new String[]{"get_supported_brand", "region", "GLOBAL", "device_id", "12",
                "country", "CN", "province", "广东", "city", "深圳"});
        calls.put(R.id.btn_getSupportedMajor, new String[]{"get_supported_major", "region", "GLOBAL", "device_id", "1"});
        calls.put(R.id.btn_getCodeListBandFull, new String[]{"get_codelist_band_full", "region", "GLOBAL",
                "device_id", "1", "brand_id", "2572"});
        calls.put(R.id.btn_getCodeListBandQuick, new String[]{"get_codelist_band_quick", "region", "GLOBAL",
                "device_id", "1", "brand_id", "1969"});
        calls.put(R.id.btn_getSupportedKey, new String[]{"get_supported_key", "region", "GLOBAL", "device_id", "1",
                "infrared_id", "3561"});
        calls.put(R.id.btn_getMasterKey, new String[]{"get_master_key", "device_type", "0"});
        calls.put(R.id.btn_getDbVersion, new String[]{"get_db_version"});

        for (Map.Entry<Integer, String[]> call : calls.entrySet()) {
            // before is the request count before the click; waiting for exactly before + 1 and
            // then reading index before picks out the request this click caused.
            final int before = cloud.received.size();
            page.findViewById(call.getKey()).performClick();
            Await.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    synchronized (cloud) {
                        return cloud.received.size() == before + 1;
                    }
                }
            });
            CloudServer.Request request;
            synchronized (cloud) {
                request = cloud.received.get(before);
            }
            String[] expected = call.getValue();
            assertEquals("/rc/" + expected[0], request.path);
            // Walks the pairs, with i naming the parameter and i + 1 giving its value; for
            // get_supported_brand this checks region, device_id, country, province and city.
            for (int i = 1; i < expected.length; i += 2) {
                assertEquals(expected[0] + " " + expected[i], expected[i + 1], request.params.get(expected[i]));
            }
            // Every call is signed with the account and the project.
            assertEquals(expected[0], "aes-256-cbc", request.params.get("auth_cipher"));
            assertEquals(expected[0], RemotebleHttpManage.project_code, request.params.get("project_code"));
            // Only checks that an email was sent, not which one.
            assertEquals(expected[0], false, request.params.get("user_email").isEmpty());
        }
    }
}
