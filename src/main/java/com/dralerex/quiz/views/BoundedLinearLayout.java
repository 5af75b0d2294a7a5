/*
 * Lays out children in a single row or column and shares the main-axis space between them.
 * onMeasure first gives each child with a percentage its part of the space left after padding and
 * gaps, then splits whatever remains equally among the other children, and records the results in
 * public fields. onLayout reads those fields (contentWidth, contentHeight, availableSpace,
 * equalShare) to place the whole block by the container gravity and to step each child through a
 * slot. Layout therefore depends on a measure pass having run for the same children. Per-child
 * settings live in LinearLayoutParams, and gap and gravity can be changed at runtime through
 * setters that trigger a new layout.
 */
package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.quiz.support.StyleableAttrs;

public class BoundedLinearLayout extends ViewGroup {
    /**
     * Size of the measured block of children without padding, set at the end of onMeasure. Along
     * the main axis it is the sum of child extents plus gaps, and across it is the largest child.
     * Layout reads only the main-axis value, to offset the first child for gravity.
     */
    public int contentHeight;
    public int contentWidth;
    /**
     * Main-axis space left after padding and all gaps between children, clamped at 0. Layout uses
     * it to size the slots of exactSize children that have a percentage.
     */
    public int availableSpace;
    /**
     * Size given to each child without a percentage. It is reset to 0 on every measure and stays 0
     * when the main axis is unspecified or when every visible child has a percentage.
     */
    public int equalShare;

    /**
     * Only ever compared with LinearLayout.VERTICAL; any other value produces a row.
     */
    public int orientation;
    /**
     * Pixels between consecutive visible children; none is added before the first child or after
     * the last.
     */
    public int gap;
    /**
     * Container gravity. Only its main-axis bits are read, to position the whole block of children
     * inside the padding.
     */
    public int gravity;

    /**
     * Settings for building the layout in code. The default Gravity.TOP has no horizontal bits, so
     * a row built with it starts at the left padding.
     */
    public static class LinearStyle {
        public int gap;
        public int gravity = Gravity.TOP;

        public LinearStyle(int gap) {
            this.gap = gap;
        }
    }

    public static class LinearLayoutParams extends ViewGroup.LayoutParams {
        /**
         * When true, the child's slot along the main axis is its computed share rather than its
         * measured size, and a percentage child is measured with EXACTLY instead of AT_MOST.
         */
        public boolean exactSize;
        /**
         * Aligns the child inside its slot along the main axis and inside the inner width or
         * height across it. NO_GRAVITY keeps the child at the slot start and at the top or left
         * padding.
         */
        public int gravity;
        /**
         * Share of availableSpace out of 100. A value of 0 or less puts the child in the
         * equal-share group.
         */
        public int percent;
        /**
         * Read only for children in the equal-share group. It multiplies the inner cross-axis size
         * to cap the child's main-axis size.
         */
        public float weight;

        public LinearLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // The indices below are positions within StyleableAttrs.linearLayoutParamsAttrs, so
            // they must follow that array's order.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.linearLayoutParamsAttrs);

            percent = a.getInt(3, 0);
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            exactSize = a.getBoolean(2, false);
            weight = a.getFloat(1, 0);
            a.recycle();
        }

        public LinearLayoutParams(int width, int height) {
            super(width, height);
            percent = 0;
        }

        public LinearLayoutParams(int width, int height, int percentage) {
            super(width, height);
            percent = percentage;
        }

        /**
         * Copies only width and height. percent, gravity, exactSize and weight keep their Java
         * defaults of zero or false, so a converted child joins the equal-share group.
         */
        public LinearLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Copies every field, so per-child settings survive when params are converted.
         */
        public LinearLayoutParams(LinearLayoutParams source) {
            super(source);
            percent = source.percent;
            gravity = source.gravity;
            exactSize = source.exactSize;
            weight = source.weight;
        }
    }

    public BoundedLinearLayout(Context context, LinearStyle style) {
        super(context);
        // Orientation starts at 0 here instead of coming from the style. The layout code tests
        // only for LinearLayout.VERTICAL and treats anything else as a row.
        orientation = 0;
        gap = style.gap;
        gravity = style.gravity;
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.boundedLinearLayoutAttrs);

        // Unlike the code constructor, an inflated layout becomes a column when no orientation
        // attribute is given.
        orientation = a.getInt(2, LinearLayout.VERTICAL);
        gap = a.getDimensionPixelSize(0, 0);
        gravity = a.getInt(1, Gravity.TOP);
        a.recycle();
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Always returns LinearLayoutParams, so the casts in measure and layout succeed for
        // children added without params.
        return new LinearLayoutParams(-1, -1);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Keeps the custom fields when the source is already a LinearLayoutParams; otherwise only
        // width and height carry over.
        return lp instanceof LinearLayoutParams ? new LinearLayoutParams((LinearLayoutParams) lp) : new LinearLayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other param types makes the framework convert them through
        // generateLayoutParams when a child is added, which keeps the casts to LinearLayoutParams
        // valid.
        return p instanceof LinearLayoutParams;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout reads fields written by the last onMeasure, so it assumes measure ran for the
        // current children and orientation.
        if (orientation == LinearLayout.VERTICAL) {
            layoutVertical(l, t, r, b);
        } else {
            layoutHorizontal(l, t, r, b);
        }
    }

    /**
     * Places children left to right inside the padding, advancing a cursor by each slot width plus
     * the gap. Coordinates are relative to this view, which is why only r - l and b - t are used.
     */
    public void layoutHorizontal(int l, int t, int r, int b) {
        int count = getChildCount();
        int padTop = getPaddingTop();
        int padBottom = b - t - getPaddingBottom();
        int padLeft = getPaddingLeft();
        int padRight = r - l - getPaddingRight();
        int width = padRight - padLeft;
        int height = padBottom - padTop;
        // For a row only the horizontal part of the container gravity matters; vertical placement
        // comes solely from each child's own gravity.
        int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int childLeft;
        switch (hGravity) {
            case Gravity.CENTER_HORIZONTAL:
                // Centres the block: width 300 with contentWidth 200 starts the first child at
                // padLeft + 50. If the content is wider than the inner width, the offset goes
                // negative.
                childLeft = padLeft + (width - contentWidth) / 2;
                break;
            case 5:
                // The block ends flush with the right padding edge.
                childLeft = padRight - contentWidth;
                break;
            default:
                childLeft = padLeft;
                break;
        }

        int i = 0;

        while (i < count) {
            View child = getChildAt(i);
            // Skipped children take no slot and add no gap.
            if (child.getVisibility() != 8) {
                LinearLayoutParams lp = (LinearLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // Width of the slot reserved for the child, which may differ from its measured width
                int slotWidth = childWidth;
                // exactSize children reserve a computed slot instead of their measured width:
                // equalShare when they have no percentage, otherwise their percentage of
                // availableSpace. For example, availableSpace 600 at 25 percent gives 150. This
                // value is computed directly, without the cap to the remaining space that measure
                // applies.
                if (lp.exactSize) {
                    if (lp.percent <= 0) {
                        slotWidth = equalShare;
                    } else {
                        slotWidth = (availableSpace * lp.percent) / 100;
                    }
                }

                int boundedLeft;
                int childTop;
                if (lp.gravity != Gravity.NO_GRAVITY) {
                    int childHGravity = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    // Horizontal child gravity only has room to act when the slot differs from the
                    // measured width. Centring a child 100 wide in a slot 150 wide shifts it right
                    // by 25.
                    if (childHGravity != 0 && slotWidth != childWidth) {
                        switch (childHGravity) {
                            case Gravity.CENTER_HORIZONTAL:
                                boundedLeft = childLeft + (slotWidth - childWidth) / 2;
                                break;
                            case 5:
                                boundedLeft = childLeft + slotWidth - childWidth;
                                break;
                            default:
                                boundedLeft = childLeft;
                                break;
                        }
                    } else {
                        boundedLeft = childLeft;
                    }
                    int childVGravity = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    // Vertical child gravity aligns within the full inner height, not a slot. When
                    // the child already fills that height, every case would give padTop.
                    if (childVGravity != 0 && childHeight != height) {
                        switch (childVGravity) {
                            case Gravity.CENTER_VERTICAL:
                                childTop = padTop + (height - childHeight) / 2;
                                break;
                            case Gravity.BOTTOM:
                                childTop = padBottom - childHeight;
                                break;
                            default:
                                childTop = padTop;
                                break;
                        }
                    } else {
                        childTop = padTop;
                    }
                } else {
                    boundedLeft = childLeft;
                    childTop = padTop;
                }

                // The child keeps its measured size; gravity changes only its position.
                child.layout(boundedLeft, childTop, childWidth + boundedLeft, childHeight + childTop);
                // Advancing from childLeft by slotWidth, rather than from boundedLeft, keeps the
                // next slot independent of where gravity placed this child.
                childLeft = slotWidth + gap + childLeft;
            }

            i++;
        }
    }

    /**
     * Column counterpart of layoutHorizontal. The cursor moves down by slot height plus gap, the
     * container gravity uses only its vertical bits, and each child's horizontal gravity aligns it
     * within the whole inner width.
     */
    public void layoutVertical(int l, int t, int r, int b) {
        int count = getChildCount();
        int padTop = getPaddingTop();
        int padBottom = b - t - getPaddingBottom();
        int padLeft = getPaddingLeft();
        int padRight = r - l - getPaddingRight();
        int width = padRight - padLeft;
        int height = padBottom - padTop;
        int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int childTop;
        switch (vGravity) {
            case Gravity.CENTER_VERTICAL:
                // contentHeight includes the gaps, so height 500 with contentHeight 300 starts the
                // first child at padTop + 100.
                childTop = padTop + (height - contentHeight) / 2;
                break;
            case Gravity.BOTTOM:
                childTop = padBottom - contentHeight;
                break;
            default:
                childTop = padTop;
                break;
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                LinearLayoutParams lp = (LinearLayoutParams) child.getLayoutParams();
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();
                // Height of the slot reserved for the child, which may differ from its measured height
                int slotHeight;
                if (!lp.exactSize) {
                    slotHeight = measuredHeight;
                } else if (lp.percent <= 0) {
                    slotHeight = equalShare;
                } else {
                    slotHeight = (availableSpace * lp.percent) / 100;
                }

                int boundedLeft;
                int boundedTop;
                if (lp.gravity != Gravity.NO_GRAVITY) {
                    int childHGravity = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    // Horizontal alignment uses the full inner width; a child that already spans
                    // it stays at padLeft.
                    if (childHGravity != 0 && measuredWidth != width) {
                        switch (childHGravity) {
                            case 1:
                                boundedLeft = padLeft + (width - measuredWidth) / 2;
                                break;
                            case Gravity.RIGHT:
                                boundedLeft = padRight - measuredWidth;
                                break;
                            default:
                                boundedLeft = padLeft;
                                break;
                        }
                    } else {
                        boundedLeft = padLeft;
                    }

                    int childVGravity = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    // Vertical alignment happens inside the slot: a child 40 tall in an 80 slot
                    // with centre gravity sits 20 below the slot top.
                    if (childVGravity != 0 && slotHeight != measuredHeight) {
                        switch (childVGravity) {
                            case Gravity.CENTER_VERTICAL:
                                boundedTop = childTop + (slotHeight - measuredHeight) / 2;
                                break;
                            case 80:
                                boundedTop = childTop + slotHeight - measuredHeight;
                                break;
                            default:
                                boundedTop = childTop;
                                break;
                        }
                    } else {
                        boundedTop = childTop;
                    }
                } else {
                    boundedLeft = padLeft;
                    boundedTop = childTop;
                }

                child.layout(boundedLeft, boundedTop, measuredWidth + boundedLeft, measuredHeight + boundedTop);
                // As in the row, the cursor ignores boundedTop, so gravity never shifts later
                // children.
                childTop = slotHeight + gap + childTop;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children the ViewGroup default measure applies, and the content fields keep
        // their previous values.
        if (getChildCount() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (orientation == LinearLayout.VERTICAL) {
            int count = getChildCount();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int numChildren = 0;

            // Visible children are counted first so the gaps can be subtracted before any space is
            // handed out.
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    numChildren++;
                }
            }

            int total;
            if (numChildren > 0) {
                // Gaps sit only between children: 3 visible children with gap 10 reserve 20. total
                // then accumulates child heights on top of this.
                total = (numChildren - 1) * gap;
            } else {
                total = 0;
            }

            // Clamped at 0 so that padding and gaps larger than the spec never produce negative
            // shares.
            int availableHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding - total);
            availableSpace = availableHeight;
            equalShare = 0;
            int maxWidth = 0;
            int state = 0;
            // With no height limit there is nothing to divide. percent, exactSize and weight are
            // ignored, each child is measured with the parent's own specs and adds its natural
            // height, and equalShare stays 0.
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child != null && child.getVisibility() != GONE) {
                        measureChildHorizontally(child, widthMeasureSpec, heightMeasureSpec, horizontalPadding);
                        maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                        total += child.getMeasuredHeight();
                        state = ViewGroup.combineMeasuredStates(state, child.getMeasuredState());
                    }
                }
            } else {
                int remaining = availableHeight;
                int unassigned = 0;

                // Children with a percentage take their part first
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child != null && child.getVisibility() != GONE) {
                        LinearLayoutParams lp = (LinearLayoutParams) child.getLayoutParams();
                        if (lp.percent > 0) {
                            // Each percentage is taken of the full availableHeight but capped by
                            // what earlier children left. With 980 available, two children at 60
                            // percent get 588 and then 392.
                            int childHeight = Math.min(remaining, lp.percent * availableHeight / 100);
                            // exactSize asks for EXACTLY, otherwise AT_MOST. The spec is still
                            // combined with the child's own height param in
                            // measureChildHorizontally, so the measured height can differ from the
                            // request, and for AT_MOST the measured height is what gets counted.
                            measureChildHorizontally(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(childHeight, lp.exactSize ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST), horizontalPadding);
                            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                            if (!lp.exactSize) {
                                childHeight = child.getMeasuredHeight();
                            }
                            total += childHeight;
                            remaining = Math.max(0, remaining - childHeight);
                            state = ViewGroup.combineMeasuredStates(state, child.getMeasuredState());
                        } else {
                            unassigned++;
                        }
                    }
                }

                // The rest is split equally among the other children
                if (unassigned > 0) {
                    // Integer division: 392 left for 3 children gives 130 each, and the leftover
                    // pixels stay unused.
                    int share = remaining / unassigned;
                    equalShare = share;
                    int shareSpec = MeasureSpec.makeMeasureSpec(share, MeasureSpec.EXACTLY);

                    for (int i = 0; i < count; i++) {
                        View child = getChildAt(i);
                        if (child != null && child.getVisibility() != GONE) {
                            LinearLayoutParams lp = (LinearLayoutParams) child.getLayoutParams();
                            if (lp.percent <= 0) {
                                // A positive weight sizes the child from the inner width instead:
                                // width 400 with weight 0.5 asks for 200, capped at share. This
                                // needs a known width, hence the checks on widthSize and
                                // widthMode.
                                if (lp.weight > 0.0F && widthSize > horizontalPadding && widthMode != MeasureSpec.UNSPECIFIED) {
                                    measureChildHorizontally(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.min(share, (int) ((widthSize - horizontalPadding) * lp.weight)), MeasureSpec.EXACTLY), horizontalPadding);
                                } else {
                                    measureChildHorizontally(child, widthMeasureSpec, shareSpec, horizontalPadding);
                                }
                                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                                // exactSize children count their full share even if measured
                                // smaller, matching the slot that layoutVertical reserves for
                                // them.
                                total += lp.exactSize ? share : child.getMeasuredHeight();
                                state = ViewGroup.combineMeasuredStates(state, child.getMeasuredState());
                            }
                        }
                    }
                }
            }

            // Stored for onLayout, which positions the block with these values.
            contentHeight = total;
            contentWidth = maxWidth;
            int measuredHeight = Math.max(total + verticalPadding, this.getSuggestedMinimumHeight());
            // getMeasuredState keeps the height flags shifted down by 16 bits, so the combined
            // state is shifted back up for the height call. resolveSizeAndState then fits each
            // size to its spec.
            setMeasuredDimension(ViewGroup.resolveSizeAndState(Math.max(maxWidth + horizontalPadding, this.getSuggestedMinimumWidth()), widthMeasureSpec, state), ViewGroup.resolveSizeAndState(measuredHeight, heightMeasureSpec, state << 16));
        } else {
            int count = getChildCount();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int numChildren = 0;

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() != View.GONE) {
                    numChildren++;
                }
            }

            int total;
            if (numChildren > 0) {
                total = gap * (numChildren - 1);
            } else {
                total = 0;
            }

            // availableWidth plays the role availableHeight has in the column, net of horizontal
            // padding and gaps.
            int availableWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding - total);
            availableSpace = availableWidth;
            equalShare = 0;
            int maxHeight = 0;
            int state = 0;
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child != null && child.getVisibility() != View.GONE) {
                        measureChildVertically(child, widthMeasureSpec, heightMeasureSpec, verticalPadding);
                        maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                        total += child.getMeasuredWidth();
                        state = ViewGroup.combineMeasuredStates(state, child.getMeasuredState());
                    }
                }
            } else {
                int remaining = availableWidth;
                int unassigned = 0;

                // Children with a percentage take their part first
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child != null && child.getVisibility() != GONE) {
                        LinearLayoutParams lp = (LinearLayoutParams) child.getLayoutParams();
                        if (lp.percent > 0) {
                            // The same capped percentage as in the column: 25 percent of 600 is
                            // 150 if at least that much remains.
                            int childWidth = Math.min(remaining, lp.percent * availableWidth / 100);
                            measureChildVertically(child, MeasureSpec.makeMeasureSpec(childWidth, lp.exactSize ? 1073741824 : Integer.MIN_VALUE), heightMeasureSpec, verticalPadding);
                            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                            if (!lp.exactSize) {
                                childWidth = child.getMeasuredWidth();
                            }
                            total += childWidth;
                            remaining = Math.max(0, remaining - childWidth);
                            state = ViewGroup.combineMeasuredStates(state, child.getMeasuredState());
                        } else {
                            unassigned++;
                        }
                    }
                }

                // The rest is split equally among the other children
                if (unassigned > 0) {
                    int share = remaining / unassigned;
                    equalShare = share;
                    int shareSpec = MeasureSpec.makeMeasureSpec(share, 1073741824);

                    for (int i = 0; i < count; i++) {
                        View child = getChildAt(i);
                        if (child != null && child.getVisibility() != View.GONE) {
                            LinearLayoutParams lp = (LinearLayoutParams) child.getLayoutParams();
                            if (lp.percent <= 0) {
                                // Weight here multiplies the inner height, so height 200 with
                                // weight 1.5 asks for width 300 before the share cap.
                                if (lp.weight > 0.0F && heightSize > verticalPadding && heightMode != MeasureSpec.UNSPECIFIED) {
                                    measureChildVertically(child, MeasureSpec.makeMeasureSpec(Math.min(share, (int) ((heightSize - verticalPadding) * lp.weight)), MeasureSpec.EXACTLY), heightMeasureSpec, verticalPadding);
                                } else {
                                    measureChildVertically(child, shareSpec, heightMeasureSpec, verticalPadding);
                                }
                                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                                total += lp.exactSize ? share : child.getMeasuredWidth();
                                state = ViewGroup.combineMeasuredStates(state, child.getMeasuredState());
                            }
                        }
                    }
                }
            }

            // For a row, the block's width is the summed widths plus gaps and its height is the
            // tallest child.
            contentHeight = maxHeight;
            contentWidth = total;
            int measuredHeight = Math.max(maxHeight + verticalPadding, this.getSuggestedMinimumHeight());
            setMeasuredDimension(resolveSizeAndState(Math.max(total + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec, state), resolveSizeAndState(measuredHeight, heightMeasureSpec, state << 16));
        }
    }

    /**
     * Used by the column. Horizontal padding is deducted from the width spec, while the height
     * spec has nothing deducted. In the sharing passes that spec was already built from space net
     * of padding and gaps, and in the unlimited pass it is the parent's spec.
     */
    public final void measureChildHorizontally(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec, int parentWidthUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, parentWidthUsed, lp.width);
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Row counterpart: vertical padding is deducted from the height spec, and the width spec is
     * passed through with nothing deducted.
     */
    public final void measureChildVertically(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec, int parentHeightUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width);
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, parentHeightUsed, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @SuppressWarnings("unused")
    public void setGap(int value) {
        // Only a changed value triggers requestLayout, which reruns measure because the gap
        // changes the space available to children.
        if (gap != value) {
            gap = value;
            requestLayout();
        }
    }

    @SuppressWarnings("unused")
    public void setGravity(int value) {
        // A gravity change only moves the block, but requestLayout schedules a full measure and
        // layout pass.
        if (gravity != value) {
            gravity = value;
            requestLayout();
        }
    }
}
