/*
 * Raises an alarm by having the camera send a custom command through P2PHandler, then follows what
 * the app starts. The alarm screen is opened from the intent the application started. A second
 * command checks that no screen starts once the alarm screen has been closed.
 */
package com.landalia;

import static com.landalia.CameraSteps.CAMERA;
import static com.landalia.CameraSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.ipc.R;
import com.landalia.activity.AlarmWithPictrueActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

/**
 * An alarm a camera raises while no camera is watched: the alarm screen comes up with the camera
 * and the alarm, and then shows the picture the camera took of it; closing the screen sets the
 * alarms of the alarm interval after it aside.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPictureTest {

    private CameraSteps steps;

    @Before
    public void setUp() throws Exception {
        steps = new CameraSteps(true);
    }

    @After
    public void tearDown() {
        steps.closeScreens();
    }

    @Test
    public void anAlarmComesUpWithThePictureOfIt() throws Exception {
        cameraCalls();
        // The alarm screen is started from the application rather than from a screen, so its
        // intent is queued on the shadow of steps.app.
        Intent alarmIntent = shadowOf(steps.app).getNextStartedActivity();
        assertNotNull(alarmIntent);
        assertEquals(AlarmWithPictrueActivity.class.getName(), alarmIntent.getComponent().getClassName());
        AlarmWithPictrueActivity alarm = steps.open(AlarmWithPictrueActivity.class, alarmIntent);
        // The device line puts the camera id, parsed as a number, into the alarm_from_camera
        // string.
        assertEquals(alarm.getString(R.string.alarm_from_camera, Integer.parseInt(CAMERA)),
                ((TextView) alarm.findViewById(R.id.tv_alarm_device)).getText().toString());
        ImageView picture = (ImageView) alarm.findViewById(R.id.iv_alarm_picture);
        // No picture has arrived yet, so the image view is hidden.
        assertEquals(View.GONE, picture.getVisibility());

        // The camera's picture of the alarm reaches the phone.
        final File file = new File(steps.app.getFilesDir(), "alarm_" + CAMERA + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 32 by 24 JPEG is written at the path the callback will give for the picture.
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        P2PHandler.getInstance().deliverSetting(new P2PHandler.SettingReply() {
            @Override
            public void deliver(P2PInterface.ISetting setting) {
                setting.vRetGetAllarmImage(Integer.parseInt(CAMERA), file.getPath(), 0);
            }
        });
        idle();
        // Once that path is delivered, the view is shown and holds a drawable.
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void closingTheAlarmSetsTheNextAlarmsAside() throws Exception {
        cameraCalls();
        AlarmWithPictrueActivity alarm = steps.open(AlarmWithPictrueActivity.class, shadowOf(steps.app).getNextStartedActivity());
        alarm.findViewById(R.id.btn_alarm_close).performClick();
        assertTrue(alarm.isFinishing());

        // The camera calls again within the alarm interval: it is recorded, but no alarm comes up.
        cameraCalls();
        // If the call had brought the screen up, its intent would be next in the queue; null means
        // nothing was started.
        assertNull(shadowOf(steps.app).getNextStartedActivity());
    }

    private static void cameraCalls() {
        // The command is sent as its UTF-8 bytes together with their count.
        final byte[] call = "anerfa:call".getBytes(Charset.forName("UTF-8"));
        P2PHandler.getInstance().deliverSetting(new P2PHandler.SettingReply() {
            @Override
            public void deliver(P2PInterface.ISetting setting) {
                setting.vRetCustomCmd(Integer.parseInt(CAMERA), call.length, call);
            }
        });
    }
}
