package com.calrezo.utils;

import java.io.File;
import java.io.IOException;

/**
 * Creates the image files that the camera and the crop screen write into, each with a
 * timestamped name under the app's photo folder ({@link SmartHomeSave#getSmarthomePhotoPath()}).
 */
public class FileStorage {

    private final File iconDir;
    private final File cropDir;

    public FileStorage() {
        File photoDir = new File(SmartHomeSave.getSmarthomePhotoPath());
        iconDir = new File(photoDir, "icon");
        cropDir = new File(photoDir, "crop");
    }

    /** A new, empty file for a camera shot. */
    public File createIconFile() {
        return createFile(iconDir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** A new, empty file for a cropped image. */
    public File createCropFile() {
        return createFile(cropDir, "CROP_" + System.currentTimeMillis() + ".jpg");
    }

    private File createFile(File dir, String name) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            // The caller still gets the path; the camera or crop app creates the file itself.
        }
        return file;
    }
}
