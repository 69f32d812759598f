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
import java.util.Collections;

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
        RcDevice tv = new RcDevice();
        tv.setObjectId("rc-tv");
        tv.setDeviceMac(controller.mac);
        tv.setName("Bedroom TV");
        tv.setType(1);
        tv.setZip(3);
        tv.setIrData(Convert.toJson(Collections.singletonList(power)));
        RcDeviceManage.getInstance().addRcDeviceNoSync(tv);
        VoiceControlActivity screen = Robolectric.buildActivity(VoiceControlActivity.class,
                controller.screenIntent(null)).setup().get();

        screen.findViewById(R.id.img_intercom).performClick();
        AsrEventManager.setNextResult("打开Bedroom TV");
        Await.until(() -> XlinkAgent.getInstance().getLastSentData(controller.mac) != null
                && "Bedroom TV turned on".equals(SpeechSynthesizer.lastSpoken()));

        JSONObject code = new JSONObject(AES128Utils.HmDecrypt(
                new String(XlinkAgent.getInstance().getLastSentData(controller.mac), UTF_8), GatewayPlayer.KEY))
                .getJSONObject("PL").getJSONObject("2.1.1.255.3.30");
        assertEquals("TV-POWER-CODE", code.getString("code"));
        assertEquals("rc-tv", code.getString("OD"));
        assertEquals(2, code.getInt("OF"));
    }
}
