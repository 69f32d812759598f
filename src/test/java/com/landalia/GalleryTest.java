/*
 * Checks the local gallery of one camera, reached from that camera's screen. Setup starts the app
 * with the camera bound to the account and empties the phone's screenshot and recording folders.
 * The test then puts dated files there, opens the gallery and checks the day rows of the picture
 * tab and then the video tab. In the video tab it uses select mode to pick everything and delete
 * it. shownTab finds the visible tab, and shownList lays out that tab's day list so its rows exist
 * as children to count.
 */
package com.landalia;

import static com.calrezo.AddDeviceSteps.started;
import static com.landalia.CameraSteps.CAMERA;
import static com.landalia.CameraSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrezo.Screens;
import com.calrezo.ipc.R;
import com.landalia.activity.DiscoverActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.utils.LocalRecUtils;
import com.landalia.widget.ConfirmOrCancelDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

/**
 * The local gallery of a camera (from its screen): its screenshots and its recordings kept on the
 * phone, a row per day, each in its tab; in select mode the picked files are deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private CameraSteps steps;

    @Before
    public void setUp() throws Exception {
        steps = new CameraSteps(true);
        // Files left in these folders by earlier tests would add rows and files, so the counts
        // asserted below hold only once the folders are empty.
        for (File file : LocalRecUtils.getLocalImageList()) {
            file.delete();
        }
        for (File file : LocalRecUtils.getLocalRecFile()) {
            file.delete();
        }
    }

    @After
    public void tearDown() {
        steps.closeScreens();
    }

    @Test
    public void theGalleryShowsTheCamerasPicturesAndVideosAndDeletesThePickedOnes() throws Exception {
        Contact camera = steps.cameraInList();
        // This camera has three screenshots on two days (two on May 2, one on April 30). The file
        // named for camera 7000001 on May 2 must not show in this camera's gallery.
        keep(new File(LocalRecUtils.getScreenshotDir(), CAMERA + "_20240502080000.jpg"), 2024, 5, 2);
        keep(new File(LocalRecUtils.getScreenshotDir(), CAMERA + "_20240502090000.jpg"), 2024, 5, 2);
        keep(new File(LocalRecUtils.getScreenshotDir(), CAMERA + "_20240430090000.jpg"), 2024, 4, 30);
        keep(new File(LocalRecUtils.getScreenshotDir(), "7000001_20240502090000.jpg"), 2024, 5, 2);
        // The one recording is kept under the account's record folder and dated May 1, so the
        // video tab has a single day.
        File video = keep(new File(LocalRecUtils.getRecordDir(steps.account()), CAMERA + "_20240501100000.mp4"), 2024, 5, 1);

        Intent controlIntent = new Intent().putExtra("contact", camera);
        MainControlActivity control = steps.open(MainControlActivity.class, controlIntent);
        control.findViewById(R.id.tx_gallery).performClick();
        DiscoverActivity gallery = steps.open(DiscoverActivity.class, started(control, DiscoverActivity.class));
        idle();

        // Pictures: the newest day first, each day with its own files of this camera.
        RecyclerView days = shownList(gallery);
        // Two rows, for May 2 and April 30. The first row holds 2 files, not 3, because the other
        // camera's May 2 screenshot is left out.
        assertEquals(2, days.getChildCount());
        assertEquals("05/02", ((TextView) days.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(2, ((GridView) days.getChildAt(0).findViewById(R.id.recyclerView)).getAdapter().getCount());
        assertEquals(1, ((GridView) days.getChildAt(1).findViewById(R.id.recyclerView)).getAdapter().getCount());

        // Videos, then select mode with all picked, and delete.
        gallery.findViewById(R.id.rbtn_video).performClick();
        idle();
        days = shownList(gallery);
        assertEquals(1, days.getChildCount());
        assertEquals(1, ((GridView) days.getChildAt(0).findViewById(R.id.recyclerView)).getAdapter().getCount());
        TextView select = (TextView) gallery.findViewById(R.id.txt_right);
        // The first tap enters select mode and the label turns to "select all". The second tap
        // picks every file, and the label turns to "cancel".
        select.performClick();
        assertEquals(gallery.getString(R.string.select_all), select.getText().toString());
        select.performClick();
        assertEquals(gallery.getString(R.string.cancel), select.getText().toString());
        View videoTab = shownTab(gallery);
        // The delete button belongs to the tab's own view, not to the activity's layout.
        videoTab.findViewById(R.id.tx_delete).performClick();
        Dialog confirm = Screens.dialog(ConfirmOrCancelDialog.class);
        confirm.findViewById(R.id.tx_dialog_yes).performClick();
        idle();
        // Only the recording is deleted. The video tab shows its empty text, select is hidden, and
        // the three screenshots of the camera on the picture tab are still there.
        assertFalse(video.exists());
        assertEquals(View.VISIBLE, videoTab.findViewById(R.id.tx_no_picture).getVisibility());
        assertEquals(View.GONE, select.getVisibility());
        assertEquals(3, countCameraShots());

        // Closing the gallery goes back to the camera's live view.
        gallery.findViewById(R.id.img_back).performClick();
        Intent back = started(gallery, MainControlActivity.class);
        assertTrue(back.getBooleanExtra("isMonitor", false));
    }

    /**
     * Calendar months start at 0, hence month - 1. For example, keep(file, 2024, 5, 2) dates the
     * empty file May 2, 2024, at noon local time.
     */
    private static File keep(File file, int year, int month, int day) throws Exception {
        file.createNewFile();
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, day, 12, 0, 0);
        file.setLastModified(date.getTimeInMillis());
        return file;
    }

    /**
     * Only names starting "5123456_" count, so the other camera's screenshot, which is not
     * deleted, is left out of the expected 3.
     */
    private static int countCameraShots() {
        int count = 0;
        for (File file : LocalRecUtils.getLocalImageList()) {
            if (file.getName().startsWith(CAMERA + "_")) {
                count++;
            }
        }
        return count;
    }

    /** The visible tab's view. */
    private static View shownTab(DiscoverActivity gallery) {
        // Both tabs' fragments can sit in the manager; only the shown one is visible.
        for (android.support.v4.app.Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The visible tab's list of days, laid out. */
    private static RecyclerView shownList(DiscoverActivity gallery) {
        RecyclerView list = (RecyclerView) shownTab(gallery).findViewById(R.id.rv_gallery);
        // A RecyclerView that was never measured and laid out has no child views, so getChildCount
        // would be 0. With a 1080 by 4000 layout it binds its rows, and each child is one day.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }
}
