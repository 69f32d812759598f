// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; labels a point with its y value.
package lecho.lib.hellocharts.formatter;

import java.math.BigDecimal;

import lecho.lib.hellocharts.model.PointValue;

/** Labels a point with its y value rounded to decimalDigits places (trailing zeros dropped). */
public class SimpleLineChartValueFormatter implements LineChartValueFormatter {

    private final int decimalDigits;

    public SimpleLineChartValueFormatter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public int formatChartValue(char[] formattedValue, PointValue value) {
        BigDecimal rounded = new BigDecimal(Float.toString(value.getY())).setScale(decimalDigits, BigDecimal.ROUND_HALF_UP);
        String text = decimalDigits > 0 ? rounded.stripTrailingZeros().toPlainString() : rounded.toPlainString();
        int length = Math.min(text.length(), formattedValue.length);
        text.getChars(text.length() - length, text.length(), formattedValue, formattedValue.length - length);
        return length;
    }
}
