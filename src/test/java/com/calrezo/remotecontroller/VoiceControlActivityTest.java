package com.calrezo.remotecontroller;

import static com.calrezo.remotecontroller.RcTests.awaitCode;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.baidu.speech.AsrEventManager;
import com.baidu.tts.client.SpeechSynthesizer;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.remotecontroller.activity.RemoteListActivity;
import com.calrezo.remotecontroller.activity.VoiceControlActivity;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.manage.SupportedKeyManage;
import com.calrezo.remotecontroller.modle.SupportedKey;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudServer;

/**
 * Voice control of an IR controller's remotes, reached from the sign-in through the controller's
 * tile and its voice button. The IR parser works in Chinese only, so the app runs in "zh": a
 * spoken command naming a remote runs through DevicesActionUtils, the remote's code goes to the
 * controller, and the reply is read aloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class VoiceControlActivityTest {

    private static final String MAC = "ACCF23000101";

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        HomeSession.close(main);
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
        Await.until(() -> "Bedroom TV已打开".equals(SpeechSynthesizer.lastSpoken()));

        JSONObject code = awaitCode(MAC, "TV-POWER-CODE");
        assertEquals("rc-tv", code.getString("OD"));
        assertEquals(2, code.getInt("OF"));
    }

    /** Two remotes switched on in one session are each sent their own power code. */
    @Test
    public void eachRemoteIsSentItsOwnPowerCode() throws Exception {
        CloudServer cloud = HomeSession.reset();
        RcTests.savedRemote(cloud, MAC, "rc-hall", "Hall TV", 1, 0,
                Collections.singletonList(RcTests.key("POWER", "POWER", "HALL-POWER-CODE")));
        VoiceControlActivity screen = openWithRemotes(cloud, "rc-tv", "Bedroom TV", 1,
                Collections.singletonList(RcTests.key("POWER", "POWER", "TV-POWER-CODE")), 2);

        say(screen, "打开Bedroom TV");
        assertEquals("rc-tv", awaitCode(MAC, "TV-POWER-CODE").getString("OD"));
        say(screen, "打开Hall TV");
        assertEquals("rc-hall", awaitCode(MAC, "HALL-POWER-CODE").getString("OD"));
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
        Await.until(() -> "客厅空调已设为26度".equals(SpeechSynthesizer.lastSpoken()));

        assertEquals("rc-ac", awaitCode(MAC, "AC-26").getString("OD"));
    }

    /** Each mode said sends the code of that mode, the modes numbered as the panel numbers them. */
    @Test
    public void spokenModesSendTheAirConditionersCodes() throws Exception {
        List<SupportedKey> keys = new ArrayList<>();
        for (String mode : new String[]{"COOL", "HEAT", "AUTO", "DRY"}) {
            // Its code is "AC-" and the mode.
            SupportedKey key = acKey(mode);
            key.setStMode(mode);
            key.setStTemp("25");
            key.setStFan("AUTO");
            key.setStSwing("OFF");
            keys.add(key);
        }
        VoiceControlActivity screen = openWithRemote("rc-ac", "Bedroom A/C", 0, keys);

        // Switched on: 25 °C, cool, as the panel starts.
        say(screen, "打开Bedroom A/C");
        awaitCode(MAC, "AC-COOL");
        say(screen, "Bedroom A/C " + screen.getString(R.string.txt_air_conditioner_action_set_heating_mode));
        awaitCode(MAC, "AC-HEAT");
        say(screen, "Bedroom A/C " + screen.getString(R.string.txt_air_conditioner_action_set_refrigeration_mode));
        awaitCode(MAC, "AC-COOL");
        say(screen, "Bedroom A/C " + screen.getString(R.string.txt_air_conditioner_action_set_dehumidification_mode));
        awaitCode(MAC, "AC-DRY");
    }

    /**
     * Signs in with the IR controller, whose one remote (of this type, with these keys) the cloud
     * keeps, and opens its voice control from its tile.
     */
    private VoiceControlActivity openWithRemote(String id, String name, int type, List<SupportedKey> keys) throws Exception {
        return openWithRemotes(HomeSession.reset(), id, name, type, keys, 1);
    }

    /** The same, with this one more remote beside those that the cloud keeps, count in all. */
    private VoiceControlActivity openWithRemotes(CloudServer cloud, String id, String name, int type,
                                                 List<SupportedKey> keys, int count) throws Exception {
        RcDeviceManage.getInstance().clearRcDevice();
        SupportedKeyManage.getInstance().clearSupportedKey();
        RcTests.savedRemote(cloud, MAC, id, name, type, 0, keys);
        main = HomeSession.openMainWith(cloud, MAC, HomeSession.REMOTE_PRODUCT, "Bedroom IR");
        RemoteListActivity list = HomeSession.longPress(main.get(), "Bedroom IR", RemoteListActivity.class);
        Await.until(() -> ((RecyclerView) list.findViewById(R.id.recycler_remotes)).getAdapter().getItemCount() == count);
        list.findViewById(R.id.btn_rc_voice).performClick();
        return Screens.follow(list, VoiceControlActivity.class);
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

    /** The user taps the talk button and says words, which the recognizer hands the screen. */
    private static void say(VoiceControlActivity screen, String words) {
        RcTests.pause();
        AsrEventManager.setNextResult(words);
        screen.findViewById(R.id.img_intercom).performClick();
    }
}
