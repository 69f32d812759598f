package com.calrezo.remotecontroller;

import static org.junit.Assert.assertEquals;

import com.baidu.speech.AsrEventManager;
import com.baidu.tts.client.SpeechSynthesizer;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.remotecontroller.activity.VoiceControlActivity;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.manage.SupportedKeyManage;
import com.calrezo.remotecontroller.modle.RcDevice;
import com.calrezo.remotecontroller.modle.SupportedKey;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.xlink.wifi.sdk.XlinkAgent;

/**
 * Voice control of an IR controller's remotes, opened with the controller's standard extras. The
 * IR parser works in Chinese only, so the screen runs in "zh": a spoken command naming a remote
 * runs through DevicesActionUtils, the remote's code goes to the controller, and the reply is
 * read aloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class VoiceControlActivityTest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private GatewayPlayer controller;

    @Before
    public void setUp() {
        controller = GatewayPlayer.device(100);
        RcDeviceManage.getInstance().clearRcDevice();
        SupportedKeyManage.getInstance().clearSupportedKey();
    }

    @After
    public void tearDown() {
        controller.stop();
    }

    @Test
    public void aSpokenCommandSendsTheNamedRemotesCodeAndTheReplyIsSpoken() throws Exception {
        SupportedKey power = new SupportedKey();
        power.setKey("POWER");
        power.setKeyId("POWER");
        power.setKeyLabel7("POWER");
        power.setIrData("TV-POWER-CODE");
        VoiceControlActivity screen = openWithRemote("rc-tv", "Bedroom TV", 1, Collections.singletonList(power));

        screen.findViewById(R.id.img_intercom).performClick();
        AsrEventManager.setNextResult("打开Bedroom TV");
        Await.until(() -> XlinkAgent.getInstance().getLastSentData(controller.mac) != null
                && "Bedroom TV已打开".equals(SpeechSynthesizer.lastSpoken()));

        JSONObject code = new JSONObject(AES128Utils.HmDecrypt(
                new String(XlinkAgent.getInstance().getLastSentData(controller.mac), UTF_8), GatewayPlayer.KEY))
                .getJSONObject("PL").getJSONObject("2.1.1.255.3.30");
        assertEquals("TV-POWER-CODE", code.getString("code"));
        assertEquals("rc-tv", code.getString("OD"));
        assertEquals(2, code.getInt("OF"));
    }

    /**
     * A temperature said in Chinese numerals matches the Chinese "到%1$s度": 二十六度 is 26, not the
     * 十六度 it ends with, and the remote's 26 °C code goes to the controller.
     */
    @Test
    public void aTemperatureSaidInChineseSendsTheAirConditionersCodeForIt() throws Exception {
        VoiceControlActivity screen = openWithRemote("rc-ac", "客厅空调", 0, Arrays.asList(acKey("16"), acKey("26")));

        screen.findViewById(R.id.img_intercom).performClick();
        AsrEventManager.setNextResult("把客厅空调调到二十六度");
        Await.until(() -> controller.lastWrite("2.1.1.255.3.30") != null
                && "客厅空调已设为26度".equals(SpeechSynthesizer.lastSpoken()));

        assertEquals("AC-26", controller.lastWrite("2.1.1.255.3.30").getString("code"));
        assertEquals("rc-ac", controller.lastWrite("2.1.1.255.3.30").getString("OD"));
    }

    /** Opens the screen for the controller, which has one remote of this type with these keys. */
    private VoiceControlActivity openWithRemote(String id, String name, int type, List<SupportedKey> keys) {
        RcDevice remote = new RcDevice();
        remote.setObjectId(id);
        remote.setDeviceMac(controller.mac);
        remote.setName(name);
        remote.setType(type);
        remote.setZip(3);
        remote.setIrData(Convert.toJson(keys));
        RcDeviceManage.getInstance().addRcDeviceNoSync(remote);
        return Robolectric.buildActivity(VoiceControlActivity.class, controller.screenIntent(null)).setup().get();
    }

    /** The remote's code for a temperature, whatever the mode, fan and swing. */
    private static SupportedKey acKey(String temp) {
        SupportedKey key = new SupportedKey();
        key.setKey("AC-" + temp);
        key.setKeyId("AC-" + temp);
        key.setAC(true);
        key.setStPower("ON");
        key.setStTemp(temp);
        key.setIrData("AC-" + temp);
        return key;
    }
}
