/*
 * Checks a camera's live view, playing the camera's side through P2PHandler. The test long-presses
 * the "Porch" tile and opens the camera's screen, then the live view. It checks the call request,
 * then accepts the call and hands in a frame. Then it checks the requests and files that talking,
 * a screenshot and a recording produce. Requests are read back through CameraSteps.lastRequest,
 * the newest of each name.
 */
package com.landalia;

import static com.calrezo.AddDeviceSteps.started;
import static com.landalia.CameraSteps.CAMERA;
import static com.landalia.CameraSteps.idle;
import static com.landalia.CameraSteps.later;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calrezo.ipc.R;
import com.landalia.activity.ApMonitorActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.utils.LocalRecUtils;
import com.nordatra.video.VideoRender;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * A camera's live view, opened from its tile in the room grid (the long press opens the camera's
 * screen, which opens the live view): the call to the camera and its picture, talking while the
 * talk button is held, a screenshot of the picture and a recording.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    private CameraSteps steps;

    @Before
    public void setUp() throws Exception {
        // true binds "Porch" to the account in the cloud, so the room grid has its tile and the
        // list has the camera.
        steps = new CameraSteps(true);
    }

    @After
    public void tearDown() {
        steps.closeScreens();
    }

    @Test
    public void theLiveViewShowsTheCameraAndTalksTakesScreenshotsAndRecords() throws Exception {
        Contact camera = steps.cameraInList();
        steps.tile("Porch").performLongClick();
        MainControlActivity control = steps.open(MainControlActivity.class, started(steps.main(), MainControlActivity.class));
        control.findViewById(R.id.tx_monitor).performClick();
        ApMonitorActivity monitor = steps.open(ApMonitorActivity.class, started(control, ApMonitorActivity.class));

        // The camera is called, accepts, and its picture shows.
        assertEquals(Arrays.<Object>asList("call", steps.account(), CAMERA, camera.contactPassword, 1),
                steps.lastRequest("call"));
        // The reply reaches the app through its P2P interface. It accepts the call for this
        // camera, then reports the connection ready, as a camera would after answering.
        P2PHandler.getInstance().deliverCall(new P2PHandler.CallReply() {
            @Override
            public void deliver(P2PInterface.IP2P p2p) {
                p2p.vAccept(CAMERA, 1, 0);
                p2p.vConnectReady(CAMERA);
            }
        });
        // Runs the main-looper work the reply posted, so the screen has taken the accept in before
        // userCanClick is read.
        idle();
        assertTrue(ApMonitorActivity.userCanClick);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        P2PHandler.getInstance().deliverFrame(frame);
        // The render must hold the very bitmap handed in, not a drawing of it.
        assertSame(frame, ((VideoRender) monitor.findViewById(R.id.video_render)).getFrame());

        // Talking while the button is held.
        View speak = monitor.findViewById(R.id.iv_speak);
        // Each touch is checked against the newest setSpeak request: down sends true, up sends
        // false.
        speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals(Arrays.<Object>asList("setSpeak", CAMERA, true), steps.lastRequest("setSpeak"));
        assertTrue(ApMonitorActivity.isSpeak);
        speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals(Arrays.<Object>asList("setSpeak", CAMERA, false), steps.lastRequest("setSpeak"));

        // A screenshot of the picture goes to the camera's screenshots.
        int shotsBefore = cameraFiles(LocalRecUtils.getLocalImageList()).size();
        // Screenshots are counted before and after, so files from earlier runs do not change the
        // expected one more.
        monitor.findViewById(R.id.iv_screenshot).performClick();
        List<File> shots = cameraFiles(LocalRecUtils.getLocalImageList());
        assertEquals(shotsBefore + 1, shots.size());

        // A recording runs from one tap on record to the next.
        int recordsBefore = cameraFiles(LocalRecUtils.getLocalRecFile()).size();
        monitor.findViewById(R.id.iv_record).performClick();
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.tx_record_state).getVisibility());
        // A second passes between the two taps. Without it the double-click guard could drop the
        // second tap, and the recording would not stop.
        later();
        monitor.findViewById(R.id.iv_record).performClick();
        assertEquals(View.GONE, monitor.findViewById(R.id.tx_record_state).getVisibility());
        assertEquals(0, P2PHandler.getInstance().stopRecoding());
        assertEquals(recordsBefore + 1, cameraFiles(LocalRecUtils.getLocalRecFile()).size());

        // Leaving ends the call.
        monitor.findViewById(R.id.back_btn).performClick();
        // Destroying the live view ends the call: the call id is cleared and a reject for this
        // camera is sent.
        steps.closeScreens();
        assertNull(P2PHandler.getInstance().getCallId());
        assertEquals(Arrays.<Object>asList("reject", CAMERA), steps.lastRequest("reject"));
    }

    /**
     * Both down and event time are the current uptime, at point 10,10 in the view, with no meta
     * keys.
     */
    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    private static List<File> cameraFiles(List<File> files) {
        // Filters the given list in place, keeping only files whose names start "5123456_", and
        // returns that same list.
        files.removeIf(file -> !file.getName().startsWith(CAMERA + "_"));
        return files;
    }
}
