/*
 * Draws one line of text between an optional start and end drawable, and shrinks the font so the
 * line fits the space it is measured into. onMeasure first fits each drawable into a share of the
 * width and the full height. It then gives the text the width that is left and picks a font size
 * between minFontSize and maxFontSize, using metrics cached on measurePaint at maxFontSize. The
 * resulting sizes and baseline offset are stored in fields that onDraw reads, so drawing depends
 * on an earlier measure pass. Setters call requestLayout when a change affects those fields.
 */
package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import app.quiz.support.StyleableAttrs;
import androidx.appcompat.content.res.AppCompatResources;

public class Label extends View {
    public String text;
    /**
     * Kept at maxFontSize so that measureMetrics and unscaled widths act as the reference for
     * fitting; textPaint carries the size that is actually drawn.
     */
    public final TextPaint measurePaint = new TextPaint();
    public final Paint.FontMetrics measureMetrics = new Paint.FontMetrics();
    public final TextPaint textPaint = new TextPaint();
    public final Paint.FontMetrics textMetrics = new Paint.FontMetrics();
    public final Rect contentRect = new Rect();
    public final Rect gravityRect = new Rect();
    public float maxFontSize = 30;
    /**
     * Top from the font metrics of the drawn size, negative above the baseline; onDraw subtracts
     * it from a box top to get the baseline.
     */
    public float textTop;
    public float minFontSize = 5;
    public Drawable startDrawable, endDrawable;
    public Point startSize, endSize;
    public int textWidth, textHeight;
    public int iconPadding;
    /**
     * Size of the whole row of drawables, paddings and text, set in onMeasure and placed by
     * gravity in onDraw.
     */
    public int contentWidth, contentHeight;
    public int gravity = Gravity.CENTER;
    public String sampleText;
    /**
     * Percentage of the inner width that each drawable may take when it is fitted.
     */
    public int widthPercent = 20;

    public Label(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Sets both paints to maxFontSize and caches measureMetrics, so constructors call this only
     * after the font size fields are set.
     */
    public final void initPaints() {
        measurePaint.setTextSize(maxFontSize);
        textPaint.setTextSize(maxFontSize);
        measurePaint.setAntiAlias(true);
        measurePaint.getFontMetrics(measureMetrics);
        textPaint.setAntiAlias(true);
    }

    /**
     * Scales the drawable down to fit maxWidth by maxHeight, keeping its aspect ratio and never
     * scaling up. A 100 by 50 drawable in 40 by 100 gets scaleX 0.4, the height already fits, so
     * sizeOut becomes 40 by 20. A drawable without intrinsic size, or bounds of zero or less,
     * gives 0 by 0.
     */
    public final void fitDrawable(Drawable drawable, int maxWidth, int maxHeight, Point sizeOut) {
        int srcWidth = drawable.getIntrinsicWidth();
        int srcHeight = drawable.getIntrinsicHeight();
        if (maxWidth <= 0 || maxHeight <= 0 || srcWidth <= 0 || srcHeight <= 0) {
            sizeOut.x = sizeOut.y = 0;
            return;
        }
        float scaleX = 1.0f;
        if (srcWidth > maxWidth) scaleX = (float) maxWidth / srcWidth;
        float rawScale = scaleX;
        if (srcHeight > maxHeight) rawScale = Math.min(scaleX, (float) maxHeight / srcHeight);
        if (rawScale < 1.0f) {
            sizeOut.x = srcWidth < Integer.MAX_VALUE ? (int) (srcWidth * rawScale) : srcWidth;
            sizeOut.y = srcHeight < Integer.MAX_VALUE ? (int) (srcHeight * rawScale) : srcHeight;
        } else {
            sizeOut.x = srcWidth;
            sizeOut.y = srcHeight;
        }
    }

    // With a sample text set, texts not longer than it are measured by its prefix of the same length
    public final float measureTextWidth(String text, TextPaint paint) {
        if (sampleText != null) {
            final int length = text.length();
            // Every text of one length gets the same width here, which is what lets setText skip
            // relayout.
            if (length <= sampleText.length()) return paint.measureText(sampleText, 0, length);
        }
        return paint.measureText(text);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is nothing to draw until onMeasure has produced a non-empty content box.
        if (contentWidth <= 0 || contentHeight <= 0) return;
        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        contentRect.right = getWidth() - getPaddingRight();
        contentRect.bottom = getHeight() - getPaddingBottom();
        // Places the contentWidth by contentHeight box inside the padded area according to
        // gravity; the row starts at gravityRect's top left.
        Gravity.apply(gravity, contentWidth, contentHeight, contentRect, gravityRect);
        int drawLeft = gravityRect.left, drawTop = gravityRect.top;
        if (startDrawable != null && startSize != null) {
            final int width = startSize.x, height = startSize.y;
            // Each item is centered vertically in the content box, so a 20 high icon in a 40 high
            // box sits 10 below its top.
            final int top = drawTop + (contentHeight - height) / 2;
            startDrawable.setBounds(drawLeft, top, drawLeft + width, top + height);
            startDrawable.draw(canvas);
            drawLeft += width + iconPadding;
        }
        if (text != null && textWidth > 0) {
            final int top = (contentHeight - textHeight) / 2;
            // Subtracting textTop, which is negative, turns the top of the text box into the
            // baseline: with textTop -28, drawTop 10 and top 0, the baseline lands at 38.
            canvas.drawText(text, drawLeft, drawTop - textTop + top, textPaint);
        }
        if (endDrawable != null && endSize != null) {
            final int width = endSize.x, height = endSize.y;
            final int top = (contentHeight - height) / 2;
            // Advances past the text and one more iconPadding, matching the padding onMeasure
            // counted after each drawable.
            drawLeft += textWidth + iconPadding;
            drawTop += top;
            endDrawable.setBounds(drawLeft, drawTop, drawLeft + width, drawTop + height);
            endDrawable.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightPadding = getPaddingTop() + getPaddingBottom();
        // These start as the inner space; widthSize then shrinks by each drawable and its padding,
        // leaving the text's share.
        int widthSize = MeasureSpec.getSize(widthSpec) - widthPadding;
        int heightSize = MeasureSpec.getSize(heightSpec) - heightPadding;
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        // Drawables may take at most widthPercent of the available width
        int w = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize * widthPercent / 100;
        int h = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : heightSize;
        // Reset so that a pass which skips the text leaves textWidth at 0, which stops onDraw from
        // drawing text.
        contentWidth = contentHeight = textWidth = textHeight = 0;
        textTop = 0;
        if (startDrawable != null) {
            if (startSize == null) startSize = new Point();
            fitDrawable(startDrawable, w, h, startSize);
            widthSize -= startSize.x + iconPadding;
            contentWidth += startSize.x + iconPadding;
            contentHeight = startSize.y;
        }
        if (endDrawable != null) {
            if (endSize == null) endSize = new Point();
            fitDrawable(endDrawable, w, h, endSize);
            widthSize -= endSize.x + iconPadding;
            contentWidth += endSize.x + iconPadding;
            contentHeight = Math.max(contentHeight, endSize.y);
        }
        // Text is fitted only when some width is left after the drawables and some height is
        // available, unless that dimension is unconstrained.
        if (text != null && !text.isEmpty() && (widthMode == MeasureSpec.UNSPECIFIED || widthSize > 0) && (heightMode == MeasureSpec.UNSPECIFIED || heightSize > 0)) {
            textTop = measureMetrics.top;
            float textHeight = measureMetrics.bottom - textTop;
            float textWidth = measureTextWidth(text, measurePaint);
            float textSize = maxFontSize;
            // The size scales linearly with the overflow: at maxFontSize 30, a 35 pixel line
            // height and 20 pixels available, the size becomes (int)(20*30/35) = 17.
            if (heightMode != MeasureSpec.UNSPECIFIED && textHeight > heightSize) textSize = (int) (heightSize * textSize / textHeight);
            // The same rule applies for width, measured at maxFontSize: 300 pixels of text in 120
            // gives 12, and the smaller of the two sizes wins.
            if (widthMode != MeasureSpec.UNSPECIFIED && textWidth > widthSize) textSize = Math.min(textSize, (int) (widthSize * maxFontSize / textWidth));
            textSize = Math.max(textSize, minFontSize);
            textPaint.setTextSize(textSize);
            // Only a reduced size needs fresh measurements; at maxFontSize the cached metrics and
            // width already apply.
            if (textSize < maxFontSize) {
                textWidth = measureTextWidth(text, textPaint);
                // Widths do not shrink exactly in proportion and the size was truncated, so one
                // further step of 1 is tried if the text still overflows; that single step may
                // still leave it wider.
                if (widthMode != MeasureSpec.UNSPECIFIED && textSize > minFontSize && textWidth > widthSize) {
                    textSize = Math.max(minFontSize, textSize - 1);
                    textPaint.setTextSize(textSize);
                    textWidth = measureTextWidth(text, textPaint);
                }
                textPaint.getFontMetrics(textMetrics);
                // textTop now follows the drawn size, so onDraw's baseline matches textHeight.
                textHeight = textMetrics.bottom - (textTop = textMetrics.top);
            }
            this.textWidth = (int) textWidth;
            this.textHeight = (int) textHeight;
            contentWidth += (int) textWidth;
            contentHeight = Math.max(contentHeight, this.textHeight);
        }
        // Content plus padding, but never less than the suggested minimum, reconciled with the
        // parent's spec.
        setMeasuredDimension(
                resolveSizeAndState(Math.max(contentWidth + widthPadding, getSuggestedMinimumWidth()), widthSpec, 0),
                resolveSizeAndState(Math.max(contentHeight + heightPadding, getSuggestedMinimumHeight()), heightSpec, 0)
        );
    }

    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            invalidate();
        }
    }

    public void setMaxFontSize(float size) {
        // Values below 1 are ignored, and a new maximum below minFontSize is raised to it.
        // measureMetrics is refreshed because onMeasure fits the text from it.
        if (size >= 1 && size != maxFontSize) {
            maxFontSize = Math.max(size, minFontSize);
            measurePaint.setTextSize(maxFontSize);
            measurePaint.getFontMetrics(measureMetrics);
            requestLayout();
            invalidate();
        }
    }

    public void setMinFontSize(float size) {
        // Only a changed value of at least 1 is applied; onMeasure clamps the fitted size to it.
        if (minFontSize != size && size >= 1) {
            minFontSize = size;
            requestLayout();
            invalidate();
        }
    }

    public void setText(String text) {
        // With a sample text, a new text of the same length keeps the measured size
        final boolean measure = sampleText == null || this.text == null || text == null || this.text.length() != text.length();
        this.text = text;
        invalidate();
        if (measure) requestLayout();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        // Both paints get the typeface, so widths measured on measurePaint match what textPaint
        // draws.
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            measurePaint.setTypeface(typeface);
            measurePaint.getFontMetrics(measureMetrics);
            invalidate();
            requestLayout();
        }
    }

    /**
     * Constructor arguments for a Label built in code, with the same defaults as the Label fields.
     */
    public static class LabelOptions {
        public String text;
        public Drawable startDrawable, endDrawable;
        public float maxFontSize = 30;
        public float minFontSize = 5;
        public int gravity = Gravity.CENTER;
        public int iconPadding;
        public String sampleText;

        public LabelOptions(String text) {
            this.text = text;
        }
    }

    public Label(Context context, LabelOptions options) {
        super(context);
        text = options.text;
        maxFontSize = options.maxFontSize;
        minFontSize = options.minFontSize;
        gravity = options.gravity;
        startDrawable = options.startDrawable;
        endDrawable = options.endDrawable;
        // Values are copied as given, without the font size clamping of the attribute constructor,
        // and widthPercent stays at 20.
        widthPercent = 20;
        iconPadding = options.iconPadding;
        sampleText = options.sampleText;
        initPaints();
    }

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each attribute is read by its index in StyleableAttrs.labelAttrs into the field on the
        // same line.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.labelAttrs);
        text = a.getString(8);
        maxFontSize = a.getDimensionPixelSize(4, 30);
        minFontSize = a.getDimensionPixelSize(5, 5);
        gravity = a.getInt(2, Gravity.CENTER);
        int resId = a.getResourceId(3, 0);
        // A resource id of 0 means the attribute is absent, which leaves the drawable null.
        if (resId != 0) startDrawable = AppCompatResources.getDrawable(context, resId);
        resId = a.getResourceId(6, 0);
        if (resId != 0) endDrawable = AppCompatResources.getDrawable(context, resId);
        widthPercent = a.getInt(1, 20);
        iconPadding = a.getDimensionPixelSize(0, 0);
        sampleText = a.getString(7);
        a.recycle();
        // Clamped so that onMeasure has a positive minimum and a maximum not below it.
        if (minFontSize <= 0) minFontSize = 1;
        if (maxFontSize < minFontSize) maxFontSize = minFontSize;
        initPaints();
    }
}
