// Stand-in for UCrop fork com.kevin.crop (not served by any registry): starts the app's own crop
// activity with the image to crop and where to write the result.
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * UCrop.of(source, destination).withTargetActivity(cropActivity).withAspectRatio(x, y).start(a)
 * starts cropActivity for result with request code REQUEST_CROP; the extras below carry the
 * source and destination URIs and the aspect ratio. The crop activity writes the cropped image to
 * the destination and finishes with RESULT_OK.
 */
public class UCrop {

    public static final int REQUEST_CROP = 69;

    public static final String EXTRA_INPUT_URI = "com.kevin.crop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.kevin.crop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.kevin.crop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.kevin.crop.AspectRatioY";

    private final Bundle options = new Bundle();
    private Class<?> targetActivity;

    private UCrop(Uri source, Uri destination) {
        options.putParcelable(EXTRA_INPUT_URI, source);
        options.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    public UCrop withAspectRatio(float x, float y) {
        options.putFloat(EXTRA_ASPECT_RATIO_X, x);
        options.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtras(options);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
