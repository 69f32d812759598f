/*
 * One test builds the voice control screen from the player gateway's screen intent and taps the
 * intercom button. It feeds a recognition result through AsrEventManager and waits until the
 * synthesizer speaks the reply. It then decrypts the last data sent to the gateway with the
 * player's key and checks the lamp's switch value. Last, it checks the two bubbles: the spoken
 * text on the right and the reply on the left.
 */
package com.calrezo.smarthome.activity;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.speech.AsrEventManager;
import com.baidu.tts.client.SpeechSynthesizer;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.smarthome.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

import io.xlink.wifi.sdk.XlinkAgent;

/**
 * Voice control of a gateway, opened from the home's drawer with the gateway's standard extras:
 * a spoken command naming a switch runs through GwActionMatchUtils, goes to the gateway, and the
 * reply is shown and read aloud.
 */
@RunWith(RobolectricTestRunner.class)
public class MainVoiceControlActivityTest {

    /**
     * Turns the sent bytes into the string that HmDecrypt takes.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private GatewayPlayer gateway;

    @Before
    public void setUp() {
        // A new player for each test, stopped in tearDown so that none outlives its test.
        gateway = GatewayPlayer.device(770);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void aSpokenCommandTurnsOnTheSwitchItNamesAndTheReplyIsSpoken() throws Exception {
        SubDevice lamp = gateway.subDevice("ZB-LAMP", 3, 2);
        // The name is what the spoken command contains, so matching finds this switch by it.
        lamp.setDeviceName("Desk lamp");
        MainVoiceControlActivity screen = Robolectric.buildActivity(MainVoiceControlActivity.class,
                gateway.screenIntent(null)).setup().get();

        screen.findViewById(R.id.img_intercom).performClick();
        AsrEventManager.setNextResult("打开Desk lamp");
        // The spoken reply comes only after the command has gone out, so once it is heard the sent
        // data can be read.
        Await.until(() -> "Desk lamp turned on".equals(SpeechSynthesizer.lastSpoken()));

        JSONObject command = new JSONObject(AES128Utils.HmDecrypt(
                new String(XlinkAgent.getInstance().getLastSentData(gateway.mac), UTF_8), GatewayPlayer.KEY));
        // Under the lamp's key in the payload the switch value is 1, the turned-on state the test
        // expects.
        assertEquals(1, command.getJSONObject("PL").getJSONObject("2.1.1.0.0.2.3.32").getInt("OF1"));
        LinearLayout bubbles = (LinearLayout) screen.findViewById(R.id.ll_recognize_result);
        // The first bubble holds the user's words on the right; the second holds the reply on the
        // left.
        assertEquals("打开Desk lamp", ((TextView) bubbles.getChildAt(0).findViewById(R.id.txt_recognize_result_right)).getText().toString());
        assertEquals("Desk lamp turned on", ((TextView) bubbles.getChildAt(1).findViewById(R.id.txt_recognize_result_left)).getText().toString());
    }
}
