/*
 * Builds commands with CalrezoCom and parses them back as JSON to check the header taken from the
 * signed-in user, the CID of a read and of a write, and the payload under its OID.
 */
package com.calrezo.baselibrary.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calrezo.baselibrary.mode.OnOffSet;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.smarthome.MyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The gateway commands: header, CID of a read and of a write, and the PL under its OID.
 */
@RunWith(RobolectricTestRunner.class)
public class CalrezoComTest {

    @Before
    public void setUp() {
        UserInfo user = new UserInfo();
        user.setId(1001);
        user.setNickname("demo");
        // The header takes SID from the nickname and TEID from the id as a string, hence "demo"
        // and "1001" below.
        MyApplication.getMyApplication().setUserInfo(user);
    }

    @Test
    public void readsAndWritesCarryTheirHeaderAndPayload() throws Exception {
        JSONObject read = new JSONObject(CalrezoCom.getOID(12, 1, Collections.singletonList("2.1.1.254")));
        assertEquals(12, read.getInt("SN"));
        assertEquals(30021, read.getInt("CID"));
        assertEquals("demo", read.getString("SID"));
        assertEquals("1001", read.getString("TEID"));
        assertEquals(1, read.getInt("ENCRYPT"));
        assertEquals("2.1.1.254", read.getJSONObject("PL").getJSONArray("OID").getString(0));

        OnOffSet set = new OnOffSet();
        set.setOnoff2(1);
        // Sub-device type 0x03 and number "5" give the key "2.1.1.0.0.3.5.32"; onoff2 set to 1
        // becomes OF2 1.
        JSONObject write = new JSONObject(CalrezoCom.setSubData(13, 1, 0x03, "5", CalrezoCom.getOnOffSeting(set)));
        assertEquals(13, write.getInt("SN"));
        assertEquals(30011, write.getInt("CID"));
        assertEquals("{\"OF2\":1}", write.getJSONObject("PL").getJSONObject("2.1.1.0.0.3.5.32").toString());
    }

    @Test
    public void unsetValuesAreLeftOutAndUnbuildableDataGivesNull() throws Exception {
        JSONObject write = new JSONObject(CalrezoCom.setSubData(14, 1, 0x03, "5", CalrezoCom.getOnOffSeting(new OnOffSet())));
        assertEquals(0, write.getJSONObject("PL").getJSONObject("2.1.1.0.0.3.5.32").length());
        // A payload that is not JSON makes setSubData return null instead of a command.
        assertNull(CalrezoCom.setSubData(15, 1, 0x03, "5", "not json"));
    }
}
