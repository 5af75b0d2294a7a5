/*
 * Draws text as large as it can, from maxFontSize down to minFontSize, so that it fits the space
 * the parent allows. onMeasure builds the cached word list, measures words at maxFontSize and
 * picks a wrap width. It then splits the text into lines, picks a smaller size for textPaint if
 * needed, and stores the line widths and height. onDraw only uses what onMeasure stored: lines,
 * measuredWidth/Height, lineHeight and firstLineTop. The flags segmentsBuilt, metricsValid and
 * spansPrepared mark caches, and the setters clear them before calling requestLayout. Spanned text
 * is drawn piece by piece, with a separate paint for each span.
 */
package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.SubscriptSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.quiz.support.StyleableAttrs;
import app.quiz.timer.EntryOrderComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ScalableTextView extends View {

	/** Контейнер для определения границ слова в тексте. */
	public static class TextSegment {
		/** Отступ первой буквы слова от начала теста. */
		public final int start;
		/** Отступ символа после последней буквы слова от начала теста. */
		public final int end;
		/** Флаг принудительного переноса строки после слова. */
		public final boolean forcedBreak;
		/** Флаг, указывающий, что перед словом стоял пробел. */
		public final boolean precededBySpace;
		/** Ширина слова в отрисованном тексте. */
		public float width;
		/**
		 * Constructor for a word produced by the splitter in onMeasure; width is filled in later
		 * by measureWidth.
		 */
		public TextSegment(int _start, int _end, boolean _after_blank, boolean _transfer) {
			start = _start;
			end = _end;
			precededBySpace = _after_blank;
			forcedBreak = _transfer;
		}
		/** Конструктор для строки текста, собранной из слов, без флагов пробела и переноса. */
		public TextSegment(int _start, int _end) {
			start = _start;
			end = _end;
			precededBySpace = false;
			forcedBreak = false;
		}
		/** Вычисляет ширину слова.
		 * @param _text текст, в котором размещено слово.
		 * @param _paint кисть, используемая для отрисовки текста в строке.
		 * @return ширина слова, которую оно будет занимать. */
		public float measureWidth(CharSequence _text, TextPaint _paint) {
			// Measures only the [start, end) slice of the text with the given paint, so the result
			// depends on that paint's current text size and typeface.
			return _paint.measureText(_text, start, end);
		}
	}

	/**
	 * One span with its start and end offsets in the text, cached so onDraw can walk the spans in
	 * order without querying the Spanned again.
	 */
	public static class SpanRange {
		public CharacterStyle span;
		public int start;
		public int end;
	}

	/**
	 * Space and newline end a word and are dropped from it; every other separator ends a word and
	 * stays as its last character, so "a-b" splits into "a-" and "b".
	 */
	public static final Set<Character> SEPARATORS = new HashSet<>(Arrays.asList(
			' ', '\n',
			'-', '—', ',', '・', '·', '、'
	));

	/**
	 * Metrics of measurePaint at maxFontSize; all sizing in onMeasure is done against these before
	 * any scaling.
	 */
	public final Paint.FontMetrics baseFontMetrics = new Paint.FontMetrics();
	/**
	 * Metrics of textPaint after it is scaled down, used for the line height of the drawn text.
	 */
	public final Paint.FontMetrics scaledFontMetrics = new Paint.FontMetrics();
	/** Текст, который необходимо отобразить. */
	public CharSequence text;
	/** Максимальный и минимальный размер шрифта. */
	public float maxFontSize = 50, minFontSize = 5;
	public int gravity = Gravity.CENTER;
	/**
	 * 0 puts each line at the left of the gravity box, 1 at the right, 2 and any other value
	 * centre it.
	 */
	public int align = 2;
	/** Отслеживаемые спаны в тексте, если текст {@link Spanned}. */
	public SpanRange[] spanRanges;
	/**
	 * Number of valid entries in spanRanges; the array is reused and can be longer than this.
	 */
	public int spanCount;
	/** Временная кисть для рисования спанов. Используется в паре со спанами, для единичных рисунков
	 * применяется {@link #textPaint} */
	public TextPaint spanPaint;
	/** Список слов в тексте, вычисляется один раз после установки текста для уменьшения вычислений
	 * расчёта ширины слов для переноса строк. */
	public final ArrayList<TextSegment> words = new ArrayList<>(10);
	/** Строки, на которые разбит текст при измерении. */
	public final ArrayList<TextSegment> lines = new ArrayList<>(4);
	/** Кисть для отрисовки текста при изменении размера шрифта. */
	public TextPaint textPaint, measurePaint;
	/** Коэффициент, на который умножается доступная ширина при разбиении текста на строки. */
	public float widthScale = 1;
	/**
	 * Size of the text block without padding, set by onMeasure; onDraw draws nothing while either
	 * is zero.
	 */
	public int
		measuredWidth,
		measuredHeight;
	/** Высота строки в тексте для текущего размера. */
	public float lineHeight;
	/** Сдвиг первой строчки от начала координат. Вычисляется из метрик шрифта. */
	public float firstLineTop;
	/** Ширина тире, добавляемая к слову после пробела при переносе слов по строкам. */
	public float dashWidth;
	/**
	 * Cache flags: words are split once per text, word widths are measured once per size or
	 * typeface, and spans are collected once per text.
	 */
	public boolean
		segmentsBuilt = false,
		metricsValid = false,
		spansPrepared = false,
		hasSubscript = false;
	/**
	 * Scratch rectangles for onDraw: the padded area, and the block of measured size placed in it
	 * by gravity.
	 */
	public final Rect contentRect = new Rect(),
			gravityRect = new Rect();

	public final float measureLineHeight(Paint.FontMetrics metrics) {
		float size;
		// A subscript is drawn lower and at 0.8 size, so the line's bottom can extend below
		// metrics.bottom. For example, with ascent -40 and bottom 10 the subscript bottom is
		// 0.8*10 + 16 = 24, so the height is 24 - top instead of 10 - top.
		if (hasSubscript) {
			size = Math.max(metrics.bottom, metrics.bottom * 0.8f - metrics.ascent * 0.4f)
					- metrics.top;
		}
		else {
			size = metrics.bottom - metrics.top;
		}
		return size;
	}


	public ScalableTextView(Context _context) {
		super(_context);
		spanRanges = null;
		spanCount = 0;
		spanPaint = null;
		initPaints(null);
	}

	public ScalableTextView(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		spanRanges = null;
		spanCount = 0;
		spanPaint = null;
		Typeface defaultFont = null;
		// Attribute index 4 gives the text, 2 and 3 the max and min size in pixels, 1 the gravity,
		// 6 the width scale, 0 the alignment and 5 a font resource.
		TypedArray a = _context.obtainStyledAttributes(_attrs, StyleableAttrs.scalableTextViewAttrs);
		text = a.getString(4);
		maxFontSize =
				a.getDimensionPixelSize(2, 50);
		minFontSize =
				a.getDimensionPixelSize(3, 5);
		gravity =
				a.getInt(1, Gravity.CENTER);
		widthScale =
				a.getFloat(6, 1);
		align =
				a.getInt(0, 2);
		int fontResId =
				a.getResourceId(5, 0);
		if (fontResId != 0 && !_context.isRestricted()) {
			defaultFont = ResourcesCompat.getFont(_context, fontResId);
		}
		a.recycle();
		// Keeps minFontSize at least 1 and maxFontSize no smaller than it, so the size search in
		// onMeasure has a non-empty range.
		if (minFontSize <= 0) {
			minFontSize = 1;
		}
		if (maxFontSize < minFontSize) {
			maxFontSize = minFontSize;
		}
		initPaints(defaultFont);
	}

	/**
	 * Both paints start at maxFontSize. measurePaint stays at that size, while onMeasure later
	 * shrinks textPaint. Must run after maxFontSize is final, because baseFontMetrics is taken
	 * from it here.
	 */
	public final void initPaints(Typeface _font) {
		measurePaint = new TextPaint();
		measurePaint.setTextSize(maxFontSize);
		measurePaint.setAntiAlias(true);

		textPaint = new TextPaint();
		textPaint.setTextSize(maxFontSize);
		textPaint.setAntiAlias(true);
		if (_font != null) {
			measurePaint.setTypeface(_font);
			textPaint.setTypeface(_font);
		}
		measurePaint.getFontMetrics(baseFontMetrics);
	}

	/**
	 * Counts the rows that greedy wrapping at the given width would produce, using the same rule
	 * as the line-breaking loop in onMeasure. A word after a space costs an extra dashWidth, a
	 * word that does not fit starts a new row, and a forced break always ends the row. For
	 * example, at width 100 with words 60 and 30 (after a space) and dashWidth 20: 60+20+30 = 110
	 * > 100, so the result is 2 rows.
	 */
	public final int countLines(float _width) {
		int rows = 0;
		float sum = 0;
		for (TextSegment segment : words) {
			float off = segment.width;
			if (sum > 0) {
				float total = (segment.precededBySpace ? dashWidth : 0) + off + sum;
				if (total > _width) {
					rows++;
				}
				else {
					off = total;
				}
			}
			if (segment.forcedBreak) {
				rows++;
				sum = 0;
			}
			else {
				sum = off;
			}
		}
		// Counts the last row only if it holds something; text that ends in a forced break adds no
		// empty row.
		return rows + ((sum > 0) ? 1 : 0);
	}

	public int getAlign() {
		return align;
	}

	public int getGravity() {
		return gravity;
	}

	public CharSequence getText() {
		return text;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float lineTop = 0, lineLeft;
		int lineCount = lines.size();
		// Draws only after onMeasure has produced lines and a non-zero block size.
		if (text != null && lineCount > 0 && measuredWidth > 0 && measuredHeight > 0) {
			boolean drawSpans = spanCount > 0;
			int spanIndex = 0, endIndex;

			this.contentRect.left = this.getPaddingLeft();
			this.contentRect.top = this.getPaddingTop();
			this.contentRect.right = this.getWidth() - this.getPaddingRight();
			this.contentRect.bottom = this.getHeight() - this.getPaddingBottom();
			// Places the measured block inside the padded area according to gravity; each line is
			// then aligned within that block.
			Gravity.apply(this.gravity, measuredWidth, measuredHeight, this.contentRect,
					gravityRect);

			// firstLineTop is the font's top, which is negative, so subtracting it moves the first
			// baseline down just far enough for the tallest glyphs to start at the block's top.
			lineTop = gravityRect.top - firstLineTop;
			for (TextSegment segment : lines) {
				if (segment.start >= segment.end) {
					continue;
				}
				switch (align) {
					default:
					case 0: //standard gravity start
						lineLeft = gravityRect.left;
						break;
					case 1: //standard gravity end
						lineLeft = gravityRect.right - segment.width;
						break;
					case 2: //center
						lineLeft = (gravityRect.right + gravityRect.left - segment.width) / 2f;
				}

				// spanIndex is kept from one line to the next, because spans are ordered and lines
				// follow the text order; each line resumes at the span where the previous one
				// stopped.
				if (drawSpans) {
					// Строка рисуется по частям: обычный текст до спана и текст спана своей кистью.
					TextPaint paint = textPaint;
					float spanTop = lineTop;
					int index;
					for (index = segment.start; index < segment.end;) {
						if (spanIndex<0 || spanIndex > spanCount) {
							spanIndex = -1;
							break;
						}
						SpanRange range = spanRanges[spanIndex];


						// The current span ends before this position, so the loop skips to the
						// first span that still reaches past it. If none is left, span drawing
						// stops for the rest of the text.
						if (index >= range.end) {
							while (++spanIndex < spanCount) {
								if (spanRanges[spanIndex].end > index) {
									break;
								}
							}
							if (spanIndex >= spanCount) {
								spanIndex = -1;
								break;
							}
							range = spanRanges[spanIndex];
						}

						endIndex = range.start;
						// The next span starts after this line, so the rest of the line is plain
						// text and is drawn after the loop.
						if (endIndex>=segment.end) {
							break;
						}

						// Draws the plain text before the span with the normal paint and moves the
						// x position past it.
						if (endIndex > index) {
							canvas.drawText(text, index, endIndex, lineLeft, spanTop, paint);
							lineLeft += paint.measureText(text, index, range.start);
							index = range.start;
							continue;
						}
						// A span with no length is skipped.
						if (range.end <= endIndex) {
							spanIndex++;
							continue;
						}

						// The span paint starts as a copy of the current paint, so only what the
						// span changes differs. A subscript is drawn 40% of the ascent lower at
						// 0.8 size, matching the extra room that measureLineHeight reserves.
						spanPaint.set(paint);
						float partTop;
						if (range.span instanceof SubscriptSpan) {
							partTop = spanTop - paint.ascent() * 0.4f;
							spanPaint.setTextSize(paint.getTextSize() * 0.8f);
						}
						else {
							range.span.updateDrawState(spanPaint);
							partTop = spanTop;
						}

						// A span that goes past the end of the line is cut at the line end; its
						// remainder is drawn on the next line with the same spanIndex.
						endIndex = Math.min(segment.end, range.end);
						canvas.drawText(text, index, endIndex, lineLeft, partTop, spanPaint);
						lineLeft += spanPaint.measureText(text, index, endIndex);

						if (!(range.span instanceof SubscriptSpan)) {
							spanTop = partTop;
						}
						index = endIndex;

					}

					if (index < segment.end) {
						canvas.drawText(text, index, segment.end, lineLeft, spanTop, paint);
					}

					// Once the spans have run out, the remaining lines take the faster path that
					// draws each line in one call.
					drawSpans = spanIndex >= 0;
				}
				else {
					canvas.drawText(text, segment.start, segment.end, lineLeft, lineTop, textPaint);
				}
				lineTop += lineHeight;
			}
		}
	}

	@Override
	public void onMeasure(int _widthMeasureSpec, int _heightMeasureSpec) {
		int horizontalPaddings = this.getPaddingLeft() + this.getPaddingRight(),
				verticalPaddings = this.getPaddingTop() + this.getPaddingBottom();

		int widthSpecSize = MeasureSpec.getSize(_widthMeasureSpec) - horizontalPaddings,
			heightSpecSize = MeasureSpec.getSize(_heightMeasureSpec) - verticalPaddings;

		int wMode = MeasureSpec.getMode(_widthMeasureSpec),
				hMode = MeasureSpec.getMode(_heightMeasureSpec);

		// Clears the previous result, so a measure pass that yields no lines leaves onDraw with
		// nothing to draw.
		measuredWidth = 0;
		measuredHeight = 0;
		lineHeight = 0;
		firstLineTop = 0;

		// Collects the CharacterStyle spans once per text, reusing the SpanRange array and its
		// objects, and creates spanPaint only when there are spans.
		if (!spansPrepared && text instanceof Spanned) {
			Spanned spanned = (Spanned) text;
			CharacterStyle[] spans =
					spanned.getSpans(0, spanned.length(), CharacterStyle.class);
			if (spans == null || spans.length == 0) {
				spanCount = 0;
			}
			else {
				spanCount = spans.length;
				if (spanRanges == null || spanCount > spanRanges.length) {
					spanRanges = new SpanRange[spanCount];
				}
				boolean sorted = true;
				int left = 0;
				for (int i = 0; i < spanCount; ++i) {
					SpanRange range = spanRanges[i];
					if (range == null) {
						range = new SpanRange();
						spanRanges[i] = range;
					}
					range.span = spans[i];
					range.start = spanned.getSpanStart(spans[i]);
					range.end = spanned.getSpanEnd(spans[i]);

					if (spans[i] instanceof SubscriptSpan) {
						hasSubscript = true;
					}

					// Checks whether the start offsets are already ascending and sorts only when
					// they are not.
					sorted &= range.start >= left;
					left = range.start;
				}
				if (!sorted) {
					Arrays.sort(spanRanges, 0, spanCount,
							EntryOrderComparator.INSTANCE);
				}
				if (spanPaint == null) {
					spanPaint = new TextPaint();
				}
			}
			spansPrepared = true;
		}

		float maxWidth;
		// widthScale widens or narrows the width used for wrapping; an unbounded spec gives no
		// limit, so the text stays on its forced lines.
		if (wMode != MeasureSpec.UNSPECIFIED) {
			maxWidth = widthSpecSize * widthScale;
		} else
			maxWidth = Float.POSITIVE_INFINITY;
		float maxHeight;
		if (hMode != MeasureSpec.UNSPECIFIED) {
			maxHeight = heightSpecSize;
		} else
			maxHeight = Float.POSITIVE_INFINITY;
		lines.clear();
		if (text != null && !(maxWidth <= 0) && !(maxHeight <= 0)) {
			if (!segmentsBuilt) {
				// Splits the text into words. A newline sets forcedBreak on the word before it,
				// and a space sets precededBySpace on the next word. For "a-b c" the words are
				// [0,2) "a-", [2,3) "b" and [4,5) "c" preceded by a space.
				int len = text.length(),
						start = 0, end;
				boolean wasSpace = false;
				words.clear();
				for (int pos = 0; pos < len; ++pos) {
					char ch = text.charAt(pos);
					if (SEPARATORS.contains(ch)) {
						boolean space = (ch == ' '),
								breaking = (ch == '\n');
						if (!(space || breaking)) {
							end = pos + 1;
						}
						else {
							end = pos;
						}
						if (end > start) {
							words.add(new TextSegment(start, end, wasSpace, breaking));
						}
						start = pos + 1;
						wasSpace = space;
					}
				}
				if (start < len) {
					words.add(new TextSegment(start, len, wasSpace, false));
				}
				segmentsBuilt = true;
			}
			// Word widths and the dash width are measured at maxFontSize with measurePaint; they
			// are measured again only after a size, typeface or text change.
			if (!metricsValid) {
				for (TextSegment word : words) word.width = word.measureWidth(text, measurePaint);
				dashWidth = measurePaint.measureText("—");
				metricsValid = true;
			}
			if (words.size() != 0) {
				// A single word is never wrapped, so it becomes the only line as it is.
				if (words.size() == 1) {
					TextSegment word = words.get(0);
					TextSegment line = new TextSegment(word.start, word.end, word.precededBySpace,
							word.forcedBreak);
					line.width = word.width;
					lines.add(line);
				}
				else {
					float widestWord = 0;
					for (TextSegment word : words) {
						if (word.width > widestWord) widestWord = word.width;
					}
					// A word wider than the limit cannot be broken. In that case the limit is
					// widened to that word, and the height limit is grown by the same ratio so the
					// width-to-height ratio stays the same.
					if (widestWord > maxWidth) {
						maxHeight *= (widestWord / maxWidth);
						maxWidth = widestWord;
					}
					int rows = countLines(maxWidth);
					// This local lineHeight is at maxFontSize and hides the field of the same
					// name.
					float lineHeight = measureLineHeight(baseFontMetrics),
							chipHeight = rows * lineHeight + (rows - 1) * baseFontMetrics.leading;
					if (chipHeight > maxHeight) {
						// Двоичный поиск размера шрифта, при котором текст влезает по высоте.
						float minSize = minFontSize, maxSize = maxFontSize, scale = 1;
						int minStart = (int) minSize, minEnd = (int) maxSize;
						float result = 0;
						while (minStart < minEnd) {
							int val = (minStart + minEnd) / 2;
							scale = maxFontSize / val;
							rows = countLines(maxWidth * scale);
							chipHeight = rows * lineHeight + (rows - 1) * baseFontMetrics.leading;
							if (chipHeight > maxHeight * scale) {
								minEnd = val;
							}
							else {
								result = maxWidth * scale;
								minStart = val + 1;
							}
						}
						// If no candidate fitted, the width used is the one for minFontSize.
						if (result == 0) {
							maxWidth = maxWidth * maxFontSize / minSize;
						}
						else maxWidth = result;
					}
					// Greedy line breaking at the chosen width, following the same rules as
					// countLines; each line is a range of text from its first word's start to its
					// last word's end.
					float widthLimit = maxWidth;
					int start = 0, end = 0;
					float sum = 0, off;
					for (TextSegment word : words) {
						if (sum > 0) {
							off = word.width + (word.precededBySpace ? dashWidth : 0);
							if (sum + off > widthLimit) {
								if (end > start) lines.add(new TextSegment(start, end));
								start = word.start;
								end = word.end;
								sum = word.width;
							}
							else {
								sum += off;
								end = word.end;
							}
						}
						else {
							start = word.start;
							end = word.end;
							sum = word.width;
						}
						// After a forced break the next word starts a new line even if it would
						// fit.
						if (word.forcedBreak) {
							lines.add(new TextSegment(start, end));
							start = end;
							sum = 0;
						}
					}
					if (end > start) lines.add(new TextSegment(start, end));
				}
			}
		}
		int rows = lines.size();
		// Sizing is done only when there are lines and each axis is either unbounded or has room
		// left after padding.
		if ((rows > 0 && (widthSpecSize > 0 || wMode == MeasureSpec.UNSPECIFIED)) && (heightSpecSize > 0 || hMode == MeasureSpec.UNSPECIFIED)) {
			final float lineHeight = measureLineHeight(baseFontMetrics);
			this.lineHeight = lineHeight + baseFontMetrics.leading;
			firstLineTop = baseFontMetrics.top;
			float contentWidth = 0, contentHeight = rows * lineHeight + (rows - 1) * baseFontMetrics.leading;
			float textSize = maxFontSize;
			if (hMode != MeasureSpec.UNSPECIFIED) {
				if (contentHeight > heightSpecSize) {
					// Shrinks the size by the height overflow ratio, rounded down to whole pixels.
					// For example, max 50, content 200 high and 120 available gives 30.
					textSize = (int) (textSize * heightSpecSize / contentHeight);
				}
			}
			float maxLineSize = 0;
			int maxLineIndex = 0;
			for (int i = 0; i < rows; ++i) {
				TextSegment line = lines.get(i);
				float lineWidth = line.measureWidth(text, measurePaint);
				line.width = lineWidth;
				if (lineWidth > maxLineSize) {
					maxLineSize = lineWidth;
					maxLineIndex = i;
				}
				if (lineWidth > contentWidth) contentWidth = lineWidth;
			}
			if (wMode != MeasureSpec.UNSPECIFIED) {
				if (contentWidth > widthSpecSize) {
					// Takes the smaller of the sizes fitting the height and the width, measured
					// with the widest line at maxFontSize.
					textSize = (int) Math.min(textSize, maxFontSize * widthSpecSize / contentWidth);
				}
			}
			float minSize = Math.min(minFontSize, maxFontSize);
			textSize = Math.max(textSize, minSize);

			textPaint.setTextSize(textSize);
			if (textSize < maxFontSize) {
				// Rounding down to whole pixels can still leave the widest line a little too wide;
				// in that case the size is lowered once more by one pixel, but not below the
				// minimum.
				if (textSize > minSize) {
					TextSegment maxLine = lines.get(maxLineIndex);
					float avail = widthSpecSize;
					contentWidth = maxLine.measureWidth(text, textPaint);
					if (contentWidth > avail) {
						textPaint.setTextSize(Math.max(minSize, textSize - 1));
					}
				}
				// Line height and line widths are measured again at the final size, because onDraw
				// aligns lines by these widths.
				textPaint.getFontMetrics(scaledFontMetrics);
				float lineSize = measureLineHeight(scaledFontMetrics);
				this.lineHeight = lineSize + scaledFontMetrics.leading;
				firstLineTop = scaledFontMetrics.top;
				contentHeight = rows * lineSize + (rows - 1) * scaledFontMetrics.leading;
				contentWidth = 0;
				for (TextSegment line : lines) {
					float lineWidth = line.measureWidth(text, textPaint);
					line.width = lineWidth;
					if (lineWidth > contentWidth) contentWidth = lineWidth;
				}
			}
			measuredWidth = (int)contentWidth;
			measuredHeight = (int)contentHeight;
		}
		// Padding is added back, and the parent's spec then limits or accepts the size the text
		// wants.
		int minW = Math.max(measuredWidth + horizontalPaddings, getSuggestedMinimumWidth());
		int minH = Math.max(measuredHeight + verticalPaddings, getSuggestedMinimumHeight());
		int w = resolveSizeAndState(minW, _widthMeasureSpec, 0);
		int h = resolveSizeAndState(minH, _heightMeasureSpec, 0);
		setMeasuredDimension(w, h);
	}

	public void setAlign(int _align) {
		if (align != _align) {
			align = _align;
			this.invalidate();
		}
	}

	public void setGravity(int _gravity) {
		if (gravity != _gravity) {
			gravity = _gravity;
			invalidate();
		}
	}

	/**
	 * Updates measurePaint and baseFontMetrics at once, because onMeasure reads them; textPaint
	 * gets its size in the next measure pass.
	 */
	public void setMaxFontSize(float fontSize) {
		if (fontSize > 0 && fontSize != maxFontSize) {
			maxFontSize = fontSize;
			metricsValid = false;
			measurePaint.setTextSize(fontSize);
			measurePaint.getFontMetrics(baseFontMetrics);
			requestLayout();
			invalidate();
		}
	}

	public void setMinFontSize(float _size) {
		if (minFontSize != _size && _size > 0) {
			minFontSize = _size;
			metricsValid = false;
			this.requestLayout();
			invalidate();
		}
	}

	public void setText(int resId) {
		this.setText(getContext().getResources().getText(resId));
	}

	public void setTextColor(int _color) {
		textPaint.setColor(_color);
		invalidate();
	}

	/**
	 * The typeface is compared with textPaint's, but it is applied to both paints so that measured
	 * and drawn widths agree.
	 */
	public void setTypeface(Typeface _face) {
		if (textPaint.getTypeface() != _face) {
			textPaint.setTypeface(_face);
			measurePaint.setTypeface(_face);
			metricsValid = false;
			measurePaint.getFontMetrics(baseFontMetrics);
			this.invalidate();
			this.requestLayout();
		}
	}

	/** Устанавливает текст. */
	public void setText(CharSequence _text) {
		text = _text;
		segmentsBuilt = false;
		metricsValid = false;
		spansPrepared = false;
		spanCount = 0;
		hasSubscript = false;
		this.invalidate();
		requestLayout();
	}
}
