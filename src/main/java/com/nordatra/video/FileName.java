package com.nordatra.video;

import android.content.Context;

import java.io.File;

/**
 * Paths of the video module's data files: in the app's files folder.
 */
public class FileName {

    public static String getDataFileName(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }
}
