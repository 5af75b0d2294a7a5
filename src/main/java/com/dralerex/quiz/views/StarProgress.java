/*
 * Draws a five-pointed star that is filled from left to right up to progress/maxProgress, and gets
 * a different outline colour when complete. The static block computes unit-circle points for the
 * star once. onSizeChanged turns them into a path of the view's size, and onDraw fills it with a
 * two-colour gradient that has a hard edge at the progress fraction. The gradient shader is
 * rebuilt lazily after a progress, fill colour, stroke or size change. onSizeChanged must have run
 * before drawing, since the path and center come from it.
 */
package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.quiz.support.StyleableAttrs;

public class StarProgress extends View {

	/**
	 * Ten points spaced 36 degrees apart on the unit circle, starting at the top (0,-1) and going
	 * clockwise. Even indices are the outer tips and odd ones the inner corners; index 10 repeats
	 * index 0 so the path loop can close.
	 */
	public static final PointF[] starPoints = new PointF[11];
	public static final float topInset, minX, maxX;

	static {
		float maxY, xMin, xMax;
		maxY = xMin = 1;
		xMax = -1;
		for (int i = 0; i < 10; ++i) {
			double angle = 0.2 * Math.PI * i;
			// The lowest tips, at 144 and 216 degrees, sit at y = 0.809, so the smallest gap to
			// the bottom is 1 - 0.809 = 0.191. topInset is half of that, 0.0955, and shifting the
			// center down by it puts the top tip and the bottom tips the same distance (0.905
			// radius) from the center.
			float y = - (float) Math.cos(angle);
			float x = (float) Math.sin(angle);
			starPoints[i] = new PointF(x, y);
			if ((i & 1) == 0) {
				float dy = 1 - y;
				if (maxY > dy) maxY = dy;
				// Across the outer tips x runs from -0.951 to 0.951, which bounds the part of the
				// star that the partial fill spans.
				if (x < xMin) xMin = x;
				else if (x > xMax) xMax = x;
			}
		}
		starPoints[10] = starPoints[0];
		topInset = maxY / 2;
		minX = xMin;
		maxX = xMax;
	}

	public Path starPath = new Path();
	public Paint
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
		completedPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
		gradientPaint = new Paint();
	public int
		fillColor,
		strokeColor,
		completeColor,
		gradientColors[],
		maxProgress,
		progress;
	public boolean
			pathBuilt = false,
			shaderValid = false;
	public float centerX, centerY, radius, strokeWidth;
	public float[] gradientPositions;

	public StarProgress(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		TypedArray a = _context.obtainStyledAttributes(_attrs, StyleableAttrs.starProgressAttrs);
		try {
			fillColor = a.getColor(0,
					Color.WHITE);
			strokeColor = a.getColor(3,
					Color.BLACK);
			completeColor = a.getColor(4,
					strokeColor);
			strokeWidth = a.getDimension(5,
					1);
			maxProgress = a.getInt(1,
					100);
			progress = a.getInteger(2,
					0);
			// Keeps progress in [0, maxProgress]; setProgress clamps it the same way.
			progress = Math.min(maxProgress, Math.max(0, progress));
		} finally {
			a.recycle();
		}

		// The fill colour, then transparent: with both stops at the same position the fill ends
		// sharply at the progress point.
		gradientColors = new int[] { fillColor, 0 };
		gradientPositions = new float[2];
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);
		completedPaint.setColor(completeColor);
		completedPaint.setStrokeWidth(strokeWidth);
		completedPaint.setStyle(Paint.Style.STROKE);
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getProgress() {
		return progress;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!shaderValid) {
			float part = ((float) progress) / maxProgress;
			this.gradientPositions[1] = this.gradientPositions[0] = part;
			float start,end;
			// With no progress the edge sits at the very left of the circle, so only the
			// transparent colour shows. At full progress the fill covers the whole circle. In
			// between, the gradient runs between the outermost tips, inset by the stroke width, so
			// the fraction matches the visible inside of the star.
			if (progress<=0) {
				start = centerX - radius;
				end = start + 0.1f;
			}
			else if (progress>=maxProgress) {
				start = centerX - radius;
				end = centerX+radius;
			}
			else {
				start = centerX + minX * radius + strokeWidth;
				end = centerX + maxX * radius - strokeWidth;
			}
			Shader shader = new LinearGradient(start, centerY,
					end, centerY, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
			this.gradientPaint.setShader(shader);
			shaderValid = true;
		}
		canvas.drawPath(starPath, gradientPaint);
		// The outline is drawn after the fill, in the completion colour once progress reaches
		// maxProgress.
		canvas.drawPath(starPath, (progress>=maxProgress) ? completedPaint : strokePaint);
	}

	@Override
	public void onSizeChanged(int width, int height, int oldAtrr, int oldHeight) {
		super.onSizeChanged(width, height, oldAtrr, oldHeight);
		int centerX = this.getWidth() / 2,
				centerY = this.getHeight() / 2, radius = Math.min(this.getWidth(), this.getHeight()) / 2 - (int)strokeWidth;
		if (centerX != this.centerX || centerY != this.centerY || radius != this.radius) {
			pathBuilt = false;
			shaderValid = false;
		}
		this.radius = radius;
		this.centerX = centerX;
		this.centerY = centerY + topInset * radius;
		if (pathBuilt) return;

		final PointF[] src = starPoints;
		final int count = src.length;
		final float smallR = 0.45f * radius;
		this.starPath.rewind();
		this.starPath.moveTo(this.centerX + src[0].x * this.radius, this.centerY + src[0].y * this.radius);
		// Alternates inner corners at 0.45 of the radius with outer tips, from the top tip to
		// index 10, which is the top tip again.
		for (int i = 1; i < count; i += 2) {
			this.starPath.lineTo(this.centerX + src[i].x * smallR, this.centerY + src[i].y * smallR);
			this.starPath.lineTo(this.centerX + src[i + 1].x * this.radius, this.centerY + src[i + 1].y * this.radius);
		}
		this.starPath.close();
		pathBuilt = true;
	}

	public void setFillColor(int _color) {
		this.fillColor = _color;
		gradientColors[0] = _color;
		shaderValid = false;
		invalidate();
	}

	public void setProgress(int _progress) {
		this.progress = Math.min(maxProgress, Math.max(0, _progress));
		shaderValid = false;
		invalidate();
	}

	public void setStrokeColor(int _color) {
		this.strokeColor = _color;
		strokePaint.setColor(_color);
		invalidate();
	}

	public void setStrokeWidth(float _width) {
		this.strokeWidth = _width;
		strokePaint.setStrokeWidth(_width);
		completedPaint.setStrokeWidth(_width);
		shaderValid = false;
		// Calls onSizeChanged with the current size so that the radius, which depends on the
		// stroke width, is computed again.
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		invalidate();
	}
}
