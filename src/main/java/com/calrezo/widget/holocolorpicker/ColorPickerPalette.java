package com.calrezo.widget.holocolorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Grid of colour swatches: init() sets the rows and columns and the listener, drawPalette() fills
 * the grid row by row and marks the selected colour. Colours beyond rows x columns are not shown.
 */
public class ColorPickerPalette extends LinearLayout {

    private int rows;
    private int columns;
    private ColorPickerSwatch.OnColorSelectedListener onColorSelectedListener;

    public ColorPickerPalette(Context context) {
        this(context, null);
    }

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(int rows, int columns, ColorPickerSwatch.OnColorSelectedListener listener) {
        this.rows = rows;
        this.columns = columns;
        this.onColorSelectedListener = listener;
    }

    /**
     * Rebuilds the grid; the cell whose colour equals selectedColor is marked.
     */
    public void drawPalette(int[] colors, int selectedColor) {
        removeAllViews();
        int count = Math.min(colors.length, rows * columns);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                // A short last row keeps the cell size of the full rows.
                row.setWeightSum(columns);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ColorPickerSwatch swatch = new ColorPickerSwatch(getContext(), colors[i], colors[i] == selectedColor, onColorSelectedListener);
            row.addView(swatch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
