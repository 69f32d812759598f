package com.calrezo.utils;

/**
 * Lenient conversions of sensor texts to numbers for the air-quality screens: text that does not
 * parse gives 0.
 */
public class Stringtotype {

    private Stringtotype() {
    }

    /** The text as an int; a decimal such as "25.6" is cut to its whole part. */
    public static int stringToInt(String str) {
        return UsefullUtill.stringToInt(str);
    }

    public static float stringToFloat(String str) {
        return UsefullUtill.stringToFloat(str);
    }
}
