package com.landalia.utils;

import com.calrezo.baselibrary.BaseApplication;
import com.landalia.entity.LocalRec;
import com.landalia.global.NpcCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cameras' pictures and videos kept on the phone, in the app's external files folder:
 * screenshots in camera/screenshot, recordings in camera/videorecord/&lt;camera account&gt;. Each
 * file's name starts with the id of the camera it shows.
 */
public class LocalRecUtils {

    public static final String IMAGE_SUFFIX = ".jpg";
    public static final String VIDEO_SUFFIX = ".mp4";

    /** The screenshot folder (made when missing), null when the phone has no external storage. */
    public static File getScreenshotDir() {
        return dir("screenshot");
    }

    /** The record folder of the camera account (made when missing), null without external storage. */
    public static File getRecordDir(String threeNum) {
        return dir("videorecord" + File.separator + threeNum);
    }

    /** The recordings of the signed-in camera account. */
    public static List<File> getLocalRecFile() {
        return list(getRecordDir(NpcCommon.mThreeNum), VIDEO_SUFFIX);
    }

    /** The screenshots. */
    public static List<File> getLocalImageList() {
        return list(getScreenshotDir(), IMAGE_SUFFIX);
    }

    /** The file as a kept record of the type: its name and the day it was last written. */
    public static LocalRec getInfo(File file, LocalRec.Type type) {
        LocalRec rec = new LocalRec();
        rec.file = file;
        rec.localName = file.getName();
        rec.recDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(file.lastModified()));
        rec.type = type;
        return rec;
    }

    private static File dir(String name) {
        File base = BaseApplication.getMyApplication().getExternalFilesDir(null);
        if (base == null) {
            return null;
        }
        File dir = new File(base, "camera" + File.separator + name);
        dir.mkdirs();
        return dir;
    }

    private static List<File> list(File dir, String suffix) {
        List<File> files = new ArrayList<>();
        File[] all = dir == null ? null : dir.listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
