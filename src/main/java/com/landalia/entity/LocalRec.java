package com.landalia.entity;

import java.io.File;

/**
 * A picture or video of a camera kept on the phone (LocalRecUtils): its file, its name, what it
 * is, and the day it was taken ("yyyy-MM-dd").
 */
public class LocalRec {

    /** What a kept file is. */
    public enum Type {
        TypeImage,
        TypeVideo
    }

    public File file;
    public String localName;
    public String recDate;
    public Type type;

    public String getRecDate() {
        return recDate;
    }
}
