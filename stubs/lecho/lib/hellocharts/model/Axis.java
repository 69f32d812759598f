// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; an axis with its marks.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis: its marks (or, with none given, evenly spaced marks of the values shown), text size in
 * sp and colour, optional grid lines across the chart at each mark and a line along the chart edge.
 */
public class Axis {

    private List<AxisValue> values = new ArrayList<>();
    private boolean hasLines;
    private boolean hasSeparationLine = true;
    private int textColor = 0xFFAAAAAA;
    private int lineColor = 0xFFDDDDDD;
    private int textSize = 12;
    private int maxLabelChars = 3;

    public Axis() {
    }

    public Axis(List<AxisValue> values) {
        if (values != null) {
            this.values = values;
        }
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasSeparationLine() {
        return hasSeparationLine;
    }

    public Axis setHasSeparationLine(boolean hasSeparationLine) {
        this.hasSeparationLine = hasSeparationLine;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getLineColor() {
        return lineColor;
    }

    public Axis setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    public Axis setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** How many characters of room a vertical axis keeps for its labels at least. */
    public int getMaxLabelChars() {
        return maxLabelChars;
    }

    public Axis setMaxLabelChars(int maxLabelChars) {
        this.maxLabelChars = maxLabelChars;
        return this;
    }
}
