/*
 * Seeds a device that reports language 1 and opens NbGasActivity. It then goes through "more" to
 * NbMoreActivity and on to NbGasLanguageActivity, reaching each screen with Screens.follow from
 * the one that started it. The img_US and img_CN ticks are checked to be exclusive both before and
 * after the CN row is tapped. The tap must also send one language command with the value 0.
 */
package com.calrezo.hwnbiot;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calrezo.Await;
import com.calrezo.NbWatchCloud;
import com.calrezo.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

/**
 * The NB gas detector's voice language, reached from its screen through "more": the tick shows
 * what the device reports, and picking the other language sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class NbGasLanguageActivityTest {

    private static final int ID = 6;
    private static final String MAC = "866000000054321";

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = NbWatchCloud.start();
        NbWatchCloud.device(server, ID, MAC, "Hall gas", 10017);
        // Language 1 is expected to show the US tick, and 0 the CN tick.
        NbWatchCloud.report(server, ID, new JSONObject().put("gas", 0).put("alarmType", 0).put("handonoff", 0)
                .put("language", 1));
    }

    @Test
    public void theReportedLanguageIsTickedAndPickingAnotherSendsIt() throws Exception {
        NbGasActivity gas = Screens.open(NbGasActivity.class, NbWatchCloud.deviceIntent(NbGasActivity.class, MAC));
        gas.gasMainFragment.getView().findViewById(R.id.title_bar_more).performClick();
        NbMoreActivity more = Screens.follow(gas, NbMoreActivity.class);
        more.findViewById(R.id.layout_nb_more_language).performClick();
        final NbGasLanguageActivity language = Screens.follow(more, NbGasLanguageActivity.class);

        // The tick depends on the fetched report, so it is awaited rather than checked at once.
        Await.until(() -> language.findViewById(R.id.img_US).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, language.findViewById(R.id.img_CN).getVisibility());

        // Tapping the CN row both moves the tick and sends the command, so the test waits for the
        // tick before reading the command.
        language.findViewById(R.id.CN_re).performClick();
        Await.until(() -> language.findViewById(R.id.img_CN).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, language.findViewById(R.id.img_US).getVisibility());
        JSONObject command = NbWatchCloud.commands(server).get(0);
        assertEquals(ID, command.getInt("deviceId"));
        assertEquals("language", command.getString("method"));
        // The command carries 0 for CN, the opposite of the reported 1.
        assertEquals("{\"language\":0}", command.getJSONObject("params").toString());
    }
}
