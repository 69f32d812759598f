// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; the value the user touched.
package lecho.lib.hellocharts.model;

/** The touched value: first index is the line, second the point on it; -1 when none is. */
public class SelectedValue {

    private int firstIndex = -1;
    private int secondIndex = -1;

    public void set(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    public void clear() {
        set(-1, -1);
    }

    public boolean isSet() {
        return firstIndex >= 0 && secondIndex >= 0;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }
}
