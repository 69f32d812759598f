// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; unit conversion.
package lecho.lib.hellocharts.util;

/** Unit helpers. */
public class ChartUtils {

    public static int dp2px(float density, int dp) {
        return dp == 0 ? 0 : (int) (dp * density + 0.5f);
    }
}
