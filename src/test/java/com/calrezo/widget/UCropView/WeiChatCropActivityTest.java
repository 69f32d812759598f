/*
 * Tests for WeiChatCropActivity. One runs the whole flow: it writes a PNG into a temporary folder,
 * starts the activity with UCrop extras for the input, the output and a 1:1 ratio, taps done and
 * reads back the saved image's size. The other two check the static geometry helpers with
 * hand-worked numbers: frameFor places the crop frame inside the margins, and clampOffset keeps
 * the picture covering that frame.
 */
package com.calrezo.widget.UCropView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;

import com.calrezo.widget.R;
import com.kevin.crop.UCrop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeiChatCropActivityTest {

    /**
     * Gives each test a fresh directory that is deleted once the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void doneWritesTheCropToTheDestinationAndReturnsOk() throws Exception {
        File source = folder.newFile("photo.png");
        // A 400 x 300 source picture; PNG is lossless, so the quality argument has no effect on
        // the pixels.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(source);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The destination file is not created here; the activity has to write it.
        File destination = new File(folder.getRoot(), "crop.jpg");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiChatCropActivity.class)
                .putExtra(UCrop.EXTRA_INPUT_URI, Uri.fromFile(source))
                .putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(destination))
                .putExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f)
                .putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        WeiChatCropActivity activity = Robolectric.buildActivity(WeiChatCropActivity.class, intent).setup().get();
        activity.findViewById(R.id.widget_crop_done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The square frame over a 400 x 300 picture takes its full height.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header for the width and height, without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(destination.getPath(), bounds);
        assertEquals(300, bounds.outWidth);
        assertEquals(300, bounds.outHeight);
    }

    @Test
    public void frameIsTheLargestCentredRectOfTheRatioInsideTheMargins() {
        // 1080 wide minus 40 on each side gives a 1000 px square, placed at 40..1040; it is
        // centred vertically at (1600 - 1000) / 2 = 300, so it runs 300..1300.
        RectF square = WeiChatCropActivity.frameFor(1080, 1600, 1f, 40f);
        assertEquals(new RectF(40f, 300f, 1040f, 1300f), square);
        // A wide 16:9 frame in a short view is limited by the height.
        RectF wide = WeiChatCropActivity.frameFor(1000, 400, 16f / 9f, 20f);
        // The height available is 400 - 2 * 20 = 360, which gives a width of 360 * 16 / 9 = 640,
        // centred at 1000 / 2 = 500.
        assertEquals(360f, wide.height(), 0.01f);
        assertEquals(640f, wide.width(), 0.01f);
        assertEquals(500f, wide.centerX(), 0.01f);
    }

    @Test
    public void pictureCannotBeMovedSoAnEdgeEntersTheFrame() {
        // A 1500 px picture over a frame from 100 to 1100.
        assertEquals(100f, WeiChatCropActivity.clampOffset(300f, 1500f, 100f, 1100f), 0.01f);
        // An offset of 300 would leave a gap from 100 to 300, so it is held at 100. An offset of
        // -900 would end the picture at 600, short of 1100, so it is held at 1100 - 1500 = -400.
        // An offset of -50 spans -50..1450, which already covers the frame, so it stays.
        assertEquals(-400f, WeiChatCropActivity.clampOffset(-900f, 1500f, 100f, 1100f), 0.01f);
        assertEquals(-50f, WeiChatCropActivity.clampOffset(-50f, 1500f, 100f, 1100f), 0.01f);
    }
}
