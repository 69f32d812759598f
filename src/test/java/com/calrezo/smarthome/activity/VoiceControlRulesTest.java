/*
 * Exercises both voice control screens against a GatewayPlayer. Recognized text or error codes are
 * queued through AsrEventManager, and replies are read from the synthesizer's spoken log and from
 * the screen's bubble list. say records how much had been spoken before a command, so awaitSpoken
 * only accepts a reply that came after it. pause lets the click debounce pass before each
 * microphone tap. setUp empties the shared remote list and tearDown stops the gateway, so remotes
 * and devices do not carry over between tests.
 */
package com.calrezo.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.speech.AsrEventManager;
import com.baidu.tts.client.SpeechSynthesizer;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.voiceRecognize.RecognizeError;
import com.calrezo.remotecontroller.activity.VoiceControlActivity;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.modle.RcDevice;
import com.calrezo.smarthome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import io.xlink.wifi.sdk.XlinkAgent;

/**
 * The rules both voice control screens rest on: what matches nothing gets the no-match reply
 * and sends nothing; a screen without remotes says so; a recognition error is shown (as Baidu's
 * error text) and not read aloud, and stopping before anything was said is the no-result error.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlRulesTest {

    /**
     * Recreated for each test; its MAC is the one whose sent data is checked.
     */
    private GatewayPlayer gateway;
    /**
     * Size of the spoken log at the last say, which is the baseline for awaitSpoken.
     */
    private int spokenBefore;

    @Before
    public void setUp() {
        gateway = GatewayPlayer.device(770);
        // Remotes live in a shared manager, so clearing it here keeps the no-remote case empty.
        RcDeviceManage.getInstance().clearRcDevice();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void aGatewayCommandThatMatchesNothingGetsTheNoMatchReply() throws Exception {
        // One named lamp exists, and the command names nothing about it.
        gateway.subDevice("ZB-LAMP", 3, 2).setDeviceName("Desk lamp");
        MainVoiceControlActivity screen = open(MainVoiceControlActivity.class);
        say(screen, "sing a song");
        awaitSpoken(screen.getString(R.string.voice_control_no_match_exec));
        // No data was sent to the gateway's MAC, so the unmatched command produced no send.
        assertNull(XlinkAgent.getInstance().getLastSentData(gateway.mac));
    }

    @Test
    @Config(qualifiers = "zh")
    public void anIrCommandThatMatchesNothingGetsTheNoMatchReplyAndNoRemotesIsSaid() throws Exception {
        VoiceControlActivity empty = open(VoiceControlActivity.class);
        // Even a command naming Bedroom TV, in the zh locale, gets the no-device reply while no
        // remote exists.
        say(empty, "打开Bedroom TV");
        awaitSpoken(empty.getString(R.string.voice_control_no_device));
        empty.finish();

        RcDevice tv = new RcDevice();
        tv.setObjectId("rc-tv");
        tv.setDeviceMac(gateway.mac);
        tv.setName("Bedroom TV");
        tv.setType(1);
        // The remote belongs to this gateway's MAC, which is the one checked for sent data below.
        RcDeviceManage.getInstance().addRcDeviceNoSync(tv);
        VoiceControlActivity screen = open(VoiceControlActivity.class);
        say(screen, "sing a song");
        awaitSpoken(screen.getString(R.string.voice_control_no_match_exec));
        assertNull(XlinkAgent.getInstance().getLastSentData(gateway.mac));
    }

    @Test
    public void aRecognitionErrorIsShownNotSpokenAndStoppingEarlyIsNoResult() throws Exception {
        MainVoiceControlActivity screen = open(MainVoiceControlActivity.class);
        // Baseline for showing later that neither error was read aloud.
        int spoken = SpeechSynthesizer.spoken().size();
        screen.findViewById(R.id.img_intercom).performClick();
        // Error code 2 shows up as the network-error text in the reply bubble.
        AsrEventManager.setNextError(2);
        Await.until(() -> screen.getString(R.string.voice_recognize_error_network).equals(lastReply(screen)));

        // Each tap is preceded by a pause; otherwise the debounce would swallow it.
        pause();
        screen.findViewById(R.id.img_intercom).performClick();
        pause();
        // Tapping the wave line stops listening before any result was given.
        screen.findViewById(R.id.waveLineView).performClick();
        Await.until(() -> screen.getString(R.string.voice_recognize_error_no_match).equals(lastReply(screen)));
        // The spoken log did not grow, so neither error was read aloud.
        assertEquals(spoken, SpeechSynthesizer.spoken().size());
        // Baidu's code 42 is formatted as a generic failure message that carries the number.
        assertEquals("Recognition failed (error 42)", RecognizeError.errorCodeToString("baidu", 42));
    }

    private <T extends Activity> T open(Class<T> type) {
        // Every screen gets the gateway's intent with no sub-device.
        return Robolectric.buildActivity(type, gateway.screenIntent(null)).setup().get();
    }

    /** Taps the microphone and says text; what is read aloud after it is kept from here on. */
    private void say(Activity screen, String text) {
        spokenBefore = SpeechSynthesizer.spoken().size();
        pause();
        screen.findViewById(R.id.img_intercom).performClick();
        // The result is queued after the tap, in the same order as in the error test.
        AsrEventManager.setNextResult(text);
    }

    /** Waits until text is read aloud, after the last say. */
    private void awaitSpoken(final String text) throws Exception {
        // Both checks are needed: the size check rejects a matching reply that was spoken before
        // this say.
        Await.until(() -> SpeechSynthesizer.spoken().size() > spokenBefore && text.equals(SpeechSynthesizer.lastSpoken()));
    }

    /** Lets the screens' click debounce (100 ms) pass. */
    private static void pause() {
        // Idling 150 ms moves the main looper past the 100 ms debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** The text of the last bubble, when it is a reply (left). */
    private static String lastReply(Activity screen) {
        LinearLayout bubbles = (LinearLayout) screen.findViewById(R.id.ll_recognize_result);
        // Returns null while there is no bubble, so the awaits keep waiting.
        if (bubbles.getChildCount() == 0) {
            return null;
        }
        // A bubble without the left text view also gives null, so only replies count.
        TextView reply = (TextView) bubbles.getChildAt(bubbles.getChildCount() - 1).findViewById(R.id.txt_recognize_result_left);
        return reply == null ? null : reply.getText().toString();
    }
}
