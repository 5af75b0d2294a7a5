/*
 * Lays out its children in one row or two, shrinking all of them by one common scale so the rows
 * fit the given space. onMeasure first measures every child at its natural size. It then picks a
 * scale and a break index, taken either from a child with placement 4 or from a search of the
 * expanding children for the split that allows the largest scale. Finally it remeasures the
 * children at that scale. Row widths, row height and scaled spacings go into fields that onLayout
 * reads to center each row, so layout depends on the last measure pass, and while locked those
 * fields keep their values.
 */
package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.quiz.support.StyleableAttrs;

public class LetterPlacesLayout extends ViewGroup {
    /**
     * Widths of each row and their shared height after scaling, written by onMeasure for onLayout.
     */
    public int firstRowWidth, secondRowWidth;
    public int rowHeight, scaledRowSpacing, scaledColumnSpacing;
    /**
     * Index of the child where the second row begins, or -1 for a single row.
     */
    public int breakIndex;
    public boolean locked = false;

    /**
     * Unscaled spacings from attributes; the scaled fields hold them multiplied by the chosen
     * scale.
     */
    public final int rowSpacing, columnSpacing;
    /**
     * Smallest scale accepted for an explicit two row split; a smaller scale drops the split.
     */
    public final float minScale;

    public LetterPlacesLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.letterPlacesLayoutAttrs);
        rowSpacing = a.getDimensionPixelSize(2, 0);
        columnSpacing = a.getDimensionPixelSize(1, 0);
        minScale = a.getFloat(0, 0);
        a.recycle();
    }

    @Override
    public boolean checkLayoutParams(LayoutParams p) {
        // Measuring and layout cast every child's params to PlacesLayoutParams, which this check
        // guarantees for added children.
        return p instanceof PlacesLayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new PlacesLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PlacesLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        final int paddingTop = getPaddingTop();
        // right and bottom now hold the size of the space inside the padding
        bottom -= top + getPaddingBottom() + paddingTop;
        final int paddingLeft = getPaddingLeft();
        right -= left + getPaddingRight() + paddingLeft;
        top = paddingTop;
        left = paddingLeft;
        // Total content height: both rows plus the spacing when there is a break.
        int halfHeight = breakIndex >= 0 ? rowHeight * 2 + scaledRowSpacing : rowHeight;
        // Each row is centered horizontally when it is narrower than the inner width; otherwise it
        // starts at the left padding.
        int offsetX = firstRowWidth < right ? left + (right - firstRowWidth) / 2 : left;
        // The content block is centered vertically when it fits.
        if (halfHeight < bottom) top = top + (bottom - halfHeight) / 2;
        View child;
        int childWidth, childHeight, topOffset;
        int lastPlacement = -1;
        for (int i = 0; i < count; i++) {
            // Moving to the second row restarts spacing and recenters using the second row's
            // width.
            if (i == breakIndex) {
                top += rowHeight + scaledRowSpacing;
                offsetX = secondRowWidth < right ? left + (right - secondRowWidth) / 2 : left;
                lastPlacement = -1;
            }
            child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                PlacesLayoutParams lp = (PlacesLayoutParams)child.getLayoutParams();
                if (lp.isLineBreakAt(i, breakIndex)) continue;
                // Spacing goes only between two adjacent laid-out 0 children; lastPlacement -1 at
                // a row start prevents it there.
                if (lp.needsSpacingAfter(lastPlacement)) offsetX += scaledColumnSpacing;
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
                // Children shorter than the row are centered in it: a 30 high child in a 40 high
                // row sits 5 below the row top.
                topOffset = top + (rowHeight - childHeight) / 2;
                child.layout(offsetX, topOffset, offsetX + childWidth, topOffset + childHeight);
                offsetX += childWidth;
                lastPlacement = lp.placement;
            }
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // While locked, the children's measured sizes and the row fields stay as the last full
        // pass set them, and only this view's own size is measured by the default rules.
        if (locked) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        final int count = getChildCount();
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        breakIndex = -1;
        rowHeight = firstRowWidth = secondRowWidth = 0;
        float scale = 1;
        PlacesLayoutParams lp;
        View child;
        // The first pass measures children unconstrained to learn their natural sizes, from which
        // the scale is derived.
        final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int lineWidth, lineHeight, childState;
        childState = lineWidth = lineHeight = 0;
        boolean expanding = false;
        int lastPlacement = -1;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                lp = (PlacesLayoutParams) child.getLayoutParams();
                // placement 4 marks where a second row starts; lineWidth keeps the total width
                if (lp.placement == 4) {
                    breakIndex = i;
                    // firstRowWidth is the width summed before the break; the second row's width
                    // is derived from the total later.
                    firstRowWidth = lineWidth;
                    lastPlacement = -1;
                    continue;
                }
                // Only placements 2 and 3 reach here, since 4 continued above; once set, expanding
                // stays true.
                if (expanding || lp.isExpanding()) expanding = true;
                if (lp.isLineBreakAt(i, breakIndex)) continue;
                if (lp.needsSpacingAfter(lastPlacement)) lineWidth += columnSpacing;
                lastPlacement = lp.placement;
                measureChild(child, unspecified, unspecified);
                lineWidth += child.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }
        int secondLineWidth = 0;
        if (breakIndex >= 0) {
            secondLineWidth = lineWidth - firstRowWidth;
            // Two rows plus spacing must fit the height: at lineHeight 50, rowSpacing 10 and
            // height 80 the scale is 80/110, about 0.73, so with minScale 0.8 the break is
            // abandoned.
            if (heightMode != MeasureSpec.UNSPECIFIED && lineHeight > 0 ) {
                scale = Math.min(1, height / (float) ((lineHeight * 2 + rowSpacing)));
                if (scale < minScale) {
                    breakIndex = -1;
                    scale = 1f;
                }
            }
            // Each row must also fit the width on its own.
            if (breakIndex >= 0 && widthMode != MeasureSpec.UNSPECIFIED) {
                if (firstRowWidth > 0) scale = Math.min(scale, width / (float) firstRowWidth);
                if (secondLineWidth > 0) scale = Math.min(scale, width / (float) secondLineWidth);
            }
        }
        if (breakIndex < 0) {
            // For a single row, shrink to the height first, then handle width that overflows.
            if (heightMode != MeasureSpec.UNSPECIFIED && lineHeight > height) scale = Math.min(scale, height / (float) lineHeight);
            if (widthMode != MeasureSpec.UNSPECIFIED && lineWidth > width) {
                float widthScale = width / (float) lineWidth;
                // Scale that two unscaled rows would allow in the height, or 1 when the height is
                // unconstrained.
                float twoRowScale = heightMode != MeasureSpec.UNSPECIFIED && lineHeight > 0 ? height / (float) (lineHeight * 2 + rowSpacing) : 1;
                // Try splitting into two rows when that allows a larger scale than one row
                if (expanding && twoRowScale > widthScale && widthScale < scale) {
                    // Tries each expanding child as the start of a second row, where rowWidth is
                    // the width of the children before it and restWidth is everything from it on.
                    int rowWidth = 0;
                    int rowPlacement = -1;
                    int bestBreak = -1;
                    float bestScale = 0;
                    int difference = lineWidth + 1;
                    for (int i = 0; i < count; i++) {
                        child = getChildAt(i);
                        if (child.getVisibility() != GONE) {
                            PlacesLayoutParams params = (PlacesLayoutParams) child.getLayoutParams();
                            if (params.isExpanding()) {
                                int restWidth = lineWidth - rowWidth;
                                float firstScale = rowWidth > 0 ? width / (float) rowWidth : 1;
                                float secondScale = restWidth > 0 ? width / (float) restWidth : 1;
                                // The result is at most 1 because the second row's scale is
                                // capped. With lineWidth 300, width 200 and rowWidth 140,
                                // restWidth is 160, so both rows fit and the scale is 1.
                                float resultScale = Math.min(firstScale, Math.min(1, secondScale));
                                int diff = Math.abs(rowWidth - restWidth);
                                // A higher scale wins, and on a tie the split with the more even
                                // rows wins.
                                if (resultScale > bestScale || (resultScale == bestScale && diff < difference)) {
                                    bestBreak = i;
                                    bestScale = resultScale;
                                    difference = diff;
                                }
                            }
                            // With -1 as the break index, only placements 3 and 4 are left out of
                            // the widths.
                            if (params.isLineBreakAt(i, -1)) continue;
                            if (params.needsSpacingAfter(rowPlacement)) rowWidth += columnSpacing;
                            rowPlacement = params.placement;
                            rowWidth += child.getMeasuredWidth();
                        }
                    }
                    // bestScale stays 0 when no candidate gave a positive scale, such as with zero
                    // width; the single row width scale is used instead.
                    if (bestScale > 0) {
                        breakIndex = bestBreak;
                        // The final scale also respects the height limit for two rows.
                        scale = Math.min(scale, Math.min(bestScale, twoRowScale));
                    } else scale = Math.min(scale, widthScale);
                } else scale = Math.min(scale, widthScale);
            }
        }
        if (scale < 1) {
            // Row height and spacings are scaled and truncated, and row widths are summed from the
            // truncated child widths.
            rowHeight = (int) (lineHeight * scale);
            scaledRowSpacing = (int) (rowSpacing * scale);
            scaledColumnSpacing = (int) (columnSpacing * scale);
            lineWidth = 0;
            int childWidthSpec, childHeightSpec, scaledWidth, scaledHeight;
            lastPlacement = -1;
            childState = 0;
            for (int i = 0; i < count; i++) {
                if (i == breakIndex) {
                    firstRowWidth = lineWidth;
                    lineWidth = 0;
                    lastPlacement = -1;
                }
                child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    lp = (PlacesLayoutParams) child.getLayoutParams();
                    if (lp.isLineBreakAt(i, breakIndex)) continue;
                    if (lp.needsSpacingAfter(lastPlacement)) lineWidth += scaledColumnSpacing;
                    lastPlacement = lp.placement;
                    scaledWidth = (int) (child.getMeasuredWidth() * scale);
                    scaledHeight = (int) (child.getMeasuredHeight() * scale);
                    // Children get exactly the scaled size, except placement 1, which may measure
                    // smaller within it.
                    childWidthSpec = MeasureSpec.makeMeasureSpec(scaledWidth, lp.placement == 1 ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
                    childHeightSpec = MeasureSpec.makeMeasureSpec(scaledHeight, lp.placement == 1 ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
                    lineWidth += scaledWidth;
                    child.measure(childWidthSpec, childHeightSpec);
                    childState = combineMeasuredStates(childState, child.getMeasuredState());
                }
            }
            // lineWidth holds the last row's width, which is the second row when there is a break.
            if (breakIndex >= 0) secondRowWidth = lineWidth;
            else firstRowWidth = lineWidth;
        } else {
            if (breakIndex >= 0) {
                // Unscaled but split: row widths are recomputed because firstRowWidth from the
                // first pass covers only an explicit break, not one found by the search.
                width = 0;
                lastPlacement = -1;
                for (int i = 0; i < count; i++) {
                    if (i == breakIndex) {
                        firstRowWidth = width;
                        width = 0;
                        lastPlacement = -1;
                    }
                    child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        lp = (PlacesLayoutParams) child.getLayoutParams();
                        if (lp.isLineBreakAt(i, breakIndex)) continue;
                        if (lp.needsSpacingAfter(lastPlacement)) width += columnSpacing;
                        lastPlacement = lp.placement;
                        width += child.getMeasuredWidth();
                    }
                }
                secondRowWidth = width;
            } else firstRowWidth = lineWidth;
            rowHeight = lineHeight;
            scaledRowSpacing = rowSpacing;
            scaledColumnSpacing = columnSpacing;
        }
        // The wider row sets the width; the height is one row, or two rows plus spacing.
        lineWidth = Math.max(firstRowWidth, secondRowWidth);
        lineHeight = breakIndex >= 0 ? rowHeight * 2 + scaledRowSpacing : rowHeight;
        // The children's combined measured states are passed on, shifted into the height position
        // for the height.
        setMeasuredDimension(resolveSizeAndState(lineWidth, widthSpec, childState), resolveSizeAndState(lineHeight, heightSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    public void setLocked(boolean locked) {
        // Takes effect at the next measure pass; no layout is requested here.
        this.locked = locked;
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        // Converted params keep the source's size and default to placement 1.
        return new PlacesLayoutParams(p);
    }

    public static class PlacesLayoutParams extends LayoutParams {
        // Placement: 0 gets column spacing after another 0, 1 is the default,
        // 2 to 4 are possible row break positions, 3 and 4 are never laid out,
        // 2 and 5 are skipped where the row breaks
        public int placement = 1;

        public PlacesLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.letterPlacesParamsAttrs);
            placement = a.getInt(0, placement);
            a.recycle();
        }

        public PlacesLayoutParams(LayoutParams source) {
            super(source);
        }

        public PlacesLayoutParams(int width, int height) {
            super(width, height);
        }

        public PlacesLayoutParams(int width, int height, int placement) {
            super(width, height);
            this.placement = placement;
        }

        /**
         * Passing -1 as breakIndex, as the break search does, makes only placements 3 and 4 count.
         */
        public boolean isLineBreakAt(int index, int breakIndex) {
            return placement == 3 || placement == 4 || ((placement == 2 || placement == 5) && index == breakIndex);
        }

        public boolean needsSpacingAfter(int lastPlacement) {
            return lastPlacement == 0 && placement == 0;
        }

        /**
         * Placements the break search may choose as the start of the second row.
         */
        public boolean isExpanding() {
            return placement == 2 || placement == 3 || placement == 4;
        }
    }
}
