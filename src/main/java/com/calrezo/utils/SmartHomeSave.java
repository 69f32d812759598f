package com.calrezo.utils;

import android.content.Context;

import com.calrezo.baselibrary.BaseApplication;

import java.io.File;

/** Folders where the app keeps its own files. */
public class SmartHomeSave {

    private static final String PHOTO_DIR = "photo";

    private SmartHomeSave() {
    }

    /**
     * The folder for photos taken or cropped in the app (created if missing): "photo" in the
     * app's external files, or in its internal files when there is no external storage.
     */
    public static String getSmarthomePhotoPath() {
        Context context = BaseApplication.getMyApplication();
        File dir = context.getExternalFilesDir(PHOTO_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), PHOTO_DIR);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
