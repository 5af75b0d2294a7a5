/*
 * Sizes every child to one square cell: the largest square that fits the columns across and the
 * needed rows down inside the padding. It then places the children row by row, centred in its
 * bounds. onMeasure computes cellSize and onLayout reads it, so layout depends on a measure pass
 * having run first.
 */
package com.dralerex.quiz.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of equal square cells, {@link Options#columns} to a row, each as large as the space allows, centred.
 * The quiz toolbar shows its hearts and extra-hint icons in it.
 */
public class UniformLayout extends ViewGroup {

    public static class Options {
        public int columns = 1;
    }

    public final int columns;
    public int cellSize;

    public UniformLayout(Context context, Options options) {
        super(context);
        // Kept at least 1 so getRows and onMeasure never divide by zero.
        columns = Math.max(1, options.columns);
    }

    public final int getRows() {
        // Ceiling division: 7 children in 3 columns give (7+2)/3 = 3 rows.
        return (getChildCount() + columns - 1) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An empty layout still counts as one row, which avoids dividing by zero.
        int rows = Math.max(1, getRows());
        // For example, width 300, height 200, no padding, 3 columns and 2 rows give min(100, 100)
        // = 100.
        int cell = Math.min((width - getPaddingLeft() - getPaddingRight()) / columns,
                (height - getPaddingTop() - getPaddingBottom()) / rows);
        // Padding larger than the space would make cell negative, so it is clamped to 0.
        cellSize = Math.max(0, cell);
        int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // The layout claims the space it is offered, not the total size of its cells.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rows = getRows();
        // The centring offsets use the whole bounds: a width of 300 holding 3 cells of 80 gives a
        // left offset of 30.
        int left = (r - l - columns * cellSize) / 2;
        int top = (b - t - rows * cellSize) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Row-major order: with 3 columns, child 4 goes to column 1 of row 1.
            int x = left + (i % columns) * cellSize;
            int y = top + (i / columns) * cellSize;
            child.layout(x, y, x + cellSize, y + cellSize);
        }
    }
}
