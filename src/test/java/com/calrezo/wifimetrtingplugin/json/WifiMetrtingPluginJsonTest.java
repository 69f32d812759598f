/*
 * Builds commands with WifiMetrtingPluginJson and parses them back to check their fields. The
 * sign-in test changes the user on the application object between builds.
 */
package com.calrezo.wifimetrtingplugin.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Wi-Fi metering plug's commands: SN, CID and the PL under the plug's OIDs.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiMetrtingPluginJsonTest {

    @Test
    public void commandsCarryTheirSequenceCidAndPayload() throws Exception {
        JSONObject on = new JSONObject(WifiMetrtingPluginJson.jsonOnOffControl(true));
        assertEquals(30011, on.getInt("CID"));
        assertEquals(1, on.getJSONObject("PL").getJSONObject("2.1.1.255.2.1").getInt("RO"));

        JSONObject read = new JSONObject(WifiMetrtingPluginJson.jsonCmdGetPWInfo());
        // Each build of these commands takes the next sequence number, so the read carries the
        // switch's SN plus one.
        assertEquals(on.getInt("SN") + 1, read.getInt("SN"));
        assertEquals(30021, read.getInt("CID"));
        assertEquals("2.1.1.255.2.2", read.getJSONObject("PL").getJSONArray("OID").getString(0));

        JSONObject timer = new JSONObject(WifiMetrtingPluginJson.jsonCmdModifyTiming(40, 3, new int[]{8, 0}, new int[]{18, 30}, 0x7F));
        // The timing builders take the SN as an argument instead of counting it.
        assertEquals(40, timer.getInt("SN"));
        // Slot 3 becomes the last part of the OID, "2.1.1.5.3", and start, end and flags are
        // copied as given.
        JSONObject slot = timer.getJSONObject("PL").getJSONObject("2.1.1.5.3");
        assertEquals("[8,0]", slot.getJSONArray("TSr").toString());
        assertEquals("[18,30]", slot.getJSONArray("TEr").toString());
        assertEquals(0x7F, slot.getInt("WFr"));
    }

    @Test
    public void aNewTimerGoesToSlotZeroAndOneWithoutTimesIsNotBuilt() throws Exception {
        JSONObject timer = new JSONObject(WifiMetrtingPluginJson.jsonCmdSetTiming(41, new int[]{8, 0}, new int[]{18, 30}, 1));
        assertEquals(1, timer.getJSONObject("PL").getJSONObject("2.1.1.5.0").getInt("WFr"));
        JSONObject delete = new JSONObject(WifiMetrtingPluginJson.jsonCmdTimingDelete(3));
        // A delete uses the slot's OID with .254 added and an empty payload.
        assertEquals(0, delete.getJSONObject("PL").getJSONObject("2.1.1.5.3.254").length());
        // A missing start time makes the builder return null instead of a command.
        assertNull(WifiMetrtingPluginJson.jsonCmdSetTiming(42, null, new int[]{18, 30}, 1));
    }

    @Test
    public void afterAnotherUserSignsInCommandsCarryThatUsersTeidAndSid() throws Exception {
        signIn(1001, "first");
        assertEquals("1001", new JSONObject(WifiMetrtingPluginJson.jsonOnOffControl(true)).getString("TEID"));
        signIn(2002, "second");
        JSONObject on = new JSONObject(WifiMetrtingPluginJson.jsonOnOffControl(true));
        // The user is read at each build: TEID is the user id as a string and SID is the nickname.
        assertEquals("2002", on.getString("TEID"));
        assertEquals("second", on.getString("SID"));
    }

    private static void signIn(int id, String nickname) {
        UserInfo user = new UserInfo();
        user.setId(id);
        user.setNickname(nickname);
        // Replaces the user held by the application, which the builders read.
        BaseApplication.getMyApplication().setUserInfo(user);
    }
}
