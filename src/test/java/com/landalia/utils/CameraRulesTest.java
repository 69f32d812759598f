/*
 * Checks the static helpers behind the camera screens with fixed inputs. The helpers cover telling
 * Wi-Fi networks and hotspots apart, filtering the scan list, password strength, parsing the
 * camera's UDP announce, naming and listing recordings and screenshots, coloured text and dp
 * conversion, double-tap detection, and the timed waiting ring and dialog. The timing tests
 * advance Robolectric's main-looper clock with idleFor instead of waiting in real time.
 */
package com.landalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.calrezo.ipc.R;
import com.landalia.adapter.ChooseWifiAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.LocalRec;
import com.landalia.widget.ChooseWifiDialog;
import com.landalia.widget.LoadingView;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules the camera screens rest on: the Wi-Fi and hotspot names, password strength, the
 * camera's announce, the kept pictures and videos, and the waiting ring and dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @Test
    public void wifiNetworksAreToldApart() {
        // The arguments are frequencies in MHz: 5180 is in the 5 GHz band and 2412 is in the 2.4
        // GHz band.
        assertTrue(Utils.is5GWifi(5180));
        assertFalse(Utils.is5GWifi(2412));
        assertTrue(ApUtils.isApWifi("GW_AP_5123456"));
        // The id is whatever follows the prefix. With nothing after "GW_AP_" the result is null,
        // not an empty string.
        assertEquals("5123456", ApUtils.getApDeviceId("GW_IPC_5123456"));
        assertNull(ApUtils.getApDeviceId("GW_AP_"));
        assertFalse(ApUtils.isApWifi("HomeNet"));
        // The type is chosen from the capability string: a WPA2 entry gives TYPE_WPA, a WEP entry
        // gives TYPE_WEP, and a string with only [ESS] gives TYPE_OPEN.
        assertEquals(WifiUtils.TYPE_WPA, ChooseWifiAdapter.getWifiType("[WPA2-PSK-CCMP][ESS]"));
        assertEquals(WifiUtils.TYPE_WEP, ChooseWifiAdapter.getWifiType("[WEP][ESS]"));
        assertEquals(WifiUtils.TYPE_OPEN, ChooseWifiAdapter.getWifiType("[ESS]"));
    }

    @Test
    public void theWifiListLeavesOutHotspotsAnd5GhzButKeepsThePhonesNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Of the five results, only HomeNet and Office5G should remain. The GW_AP_ hotspot, Fast5G
        // at 5180 MHz and the entry with an empty name are dropped. Office5G stays although it is
        // at 5200 MHz, because its name is the one passed as the phone's network.
        ChooseWifiDialog dialog = new ChooseWifiDialog(activity, Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -60, 2412),
                ShadowScanResult.newInstance("GW_AP_5123456", "02:00:00:00:00:02", "[ESS]", -40, 2437),
                ShadowScanResult.newInstance("Fast5G", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -30, 5180),
                ShadowScanResult.newInstance("Office5G", "02:00:00:00:00:04", "[WPA2-PSK-CCMP][ESS]", -70, 5200),
                ShadowScanResult.newInstance("", "02:00:00:00:00:05", "[ESS]", -20, 2412)),
                "Office5G", false, false, false, null);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rc_wifi);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void passwordStrengthCountsLengthAndKindsOfCharacters() {
        // The cases show that length and kinds of character both count. The empty string scores 0.
        // Eight digits alone is WEAK, and so are four characters of two kinds. Letters plus a
        // digit at eight characters is MEDIUM, and adding the symbol "!" makes it STRONG.
        assertEquals(0, MyPassLinearLayout.getStrength(""));
        assertEquals(MyPassLinearLayout.WEAK, MyPassLinearLayout.getStrength("12345678"));
        assertEquals(MyPassLinearLayout.WEAK, MyPassLinearLayout.getStrength("ab12"));
        assertEquals(MyPassLinearLayout.MEDIUM, MyPassLinearLayout.getStrength("cam1pass"));
        assertEquals(MyPassLinearLayout.STRONG, MyPassLinearLayout.getStrength("cam1pass!"));
    }

    @Test
    public void theAnnounceGivesTheCameraAndWhereItIs() throws Exception {
        byte[] packet = {1, 0, 0, 0, (byte) 0x40, (byte) 0x24, (byte) 0x4E, 0, 7, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0};
        // The "ip" extra is the sender's address as text, and "ipFlag" is its last octet, 23.
        Bundle data = UDPHelper.parseAnnounce(packet, packet.length, InetAddress.getByName("192.168.1.23"));
        assertEquals("5121088", data.getString("contactId"));
        assertEquals(7, data.getInt("type"));
        assertEquals(2, data.getInt("subType"));
        assertEquals("1", data.getString("frag"));
        assertEquals("192.168.1.23", data.getString("ip"));
        assertEquals("23", data.getString("ipFlag"));
        // A packet whose first byte is 2 is rejected with null instead of a Bundle.
        packet[0] = 2;
        assertNull(UDPHelper.parseAnnounce(packet, packet.length, InetAddress.getByName("192.168.1.23")));
        assertNull(UDPHelper.parseAnnounce(packet, 12, InetAddress.getByName("192.168.1.23")));
    }

    @Test
    public void recordingsAndScreenshotsAreKeptByCameraAndDay() throws Exception {
        Contact camera = new Contact();
        camera.contactId = "5123456";
        // The video path lies in the record directory for "1000001" and is named after the
        // camera's id, then an underscore, 14 digits and .mp4.
        File record = new File(Utils.getVideoRecodeName("1000001", camera));
        assertEquals(LocalRecUtils.getRecordDir("1000001"), record.getParentFile());
        assertTrue(record.getName().matches("5123456_\\d{14}\\.mp4"));

        File shot = new File(LocalRecUtils.getScreenshotDir(), "5123456_20240502080000.jpg");
        shot.createNewFile();
        // GregorianCalendar counts months from 0, so 4 is the fifth month, the same as the 05 in
        // the file name. The expected date therefore agrees with both the name and the
        // modification time.
        shot.setLastModified(new java.util.GregorianCalendar(2024, 4, 2, 12, 0).getTimeInMillis());
        // A non-image file in the same directory must be left out, so the list must equal the
        // single jpg.
        new File(LocalRecUtils.getScreenshotDir(), "notes.txt").createNewFile();
        assertEquals(Arrays.asList(shot), LocalRecUtils.getLocalImageList());
        LocalRec rec = LocalRecUtils.getInfo(shot, LocalRec.Type.TypeImage);
        assertEquals("2024-05-02", rec.getRecDate());
        assertEquals("5123456_20240502080000.jpg", rec.localName);
        assertEquals(LocalRec.Type.TypeImage, rec.type);
    }

    @Test
    public void textHelpers() {
        // The second string is appended to the first. The single ForegroundColorSpan starts at 11,
        // the length of "Needs Wi-Fi", so only "(2.4 GHz)" is coloured.
        CharSequence text = Utils.getTwoColorSizeStyleString("Needs Wi-Fi", "(2.4 GHz)");
        assertEquals("Needs Wi-Fi(2.4 GHz)", text.toString());
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(11, ((Spanned) text).getSpanStart(spans[0]));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // dip2px must round 10 times the screen density, and px2dp must turn that pixel count back
        // into 10 (and 2 for the second case) within 0.01.
        assertEquals(Math.round(10 * density), Utils.dip2px(RuntimeEnvironment.getApplication(), 10));
        assertEquals(10f, Utils.px2dp(RuntimeEnvironment.getApplication(), Math.round(10 * density)), 0.01f);
        assertEquals(2f, Utils.px2dp(RuntimeEnvironment.getApplication(), Math.round(2 * density)), 0.01f);
    }

    @Test
    public void aSecondTapWithinHalfASecondIsADoubleClick() throws Exception {
        java.lang.reflect.Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Setting lastClickTime to half of Long.MIN_VALUE puts the last click far in the past.
        // Subtracting it from the current time does not overflow, as subtracting Long.MIN_VALUE
        // itself would, which could turn the gap negative and look like a fast click.
        last.setLong(null, Long.MIN_VALUE / 2);
        assertFalse(Utils.isFastDoubleClick());
        // idleFor moves Robolectric's clock forward by 200 ms, so the second call falls inside the
        // double-click window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Utils.isFastDoubleClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(Utils.isFastDoubleClick());
    }

    @Test
    public void theWaitingRingFillsUpAndTheDialogTimesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView ring = new LoadingView(activity, null);
        final AtomicInteger full = new AtomicInteger();
        ring.setPercentListener(new LoadingView.PercentListener() {
            @Override
            public void onFullPercent() {
                full.incrementAndGet();
            }
        });
        // On the test's timings the ring reaches 50 after 50 s and stops at 100 by 110 s, not 110.
        // onFullPercent fires once when it fills.
        ring.startLoadingAnimal();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(50, ring.getPercent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(100, ring.getPercent());
        assertEquals(1, full.get());
        // Restarting from 30 and then jumping straight to 100 with setPercent must not call
        // onFullPercent again, even after 200 s more, so the count stays 1.
        ring.setPercent(30);
        ring.startLoadingAnimal();
        ring.setPercent(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertEquals(1, full.get());

        NormalDialog dialog = new NormalDialog(activity);
        final AtomicInteger timedOut = new AtomicInteger();
        dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                timedOut.incrementAndGet();
            }
        });
        dialog.showLoadingDialog();
        // The timeout is set after the dialog is shown and still counts from this call. The dialog
        // must be showing at 19 s, dismissed by 21 s, and the listener called exactly once.
        dialog.setTimeOut(20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        assertEquals(1, timedOut.get());
    }
}
