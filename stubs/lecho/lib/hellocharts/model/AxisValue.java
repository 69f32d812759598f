// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; one labelled mark on an axis.
package lecho.lib.hellocharts.model;

/** A mark on an axis at a chart value, with the text drawn for it. */
public class AxisValue {

    private float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    /** The text drawn for the mark; without one the value itself is drawn. */
    public String getLabel() {
        return label;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
