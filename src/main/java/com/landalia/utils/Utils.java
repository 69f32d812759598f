package com.landalia.utils;

/**
 * Helpers of the camera screens.
 */
public class Utils {

    /**
     * The eight bits of b as 0/1 values: bit 0 first when lowBitFirst, else bit 7 first.
     */
    public static int[] getByteBinnery(byte b, boolean lowBitFirst) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            int bit = (b >> i) & 1;
            bits[lowBitFirst ? i : 7 - i] = bit;
        }
        return bits;
    }
}
