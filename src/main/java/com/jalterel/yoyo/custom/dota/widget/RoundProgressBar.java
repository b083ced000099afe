/*
 * Draws a progress ring. The constructor reads colours, sizes, max, the text flag and the style
 * from XML, falling back to defaults scaled by screen density. onDraw fits the circle inside the
 * padded area and draws the base ring, then the progress sweep starting at the top and going
 * clockwise, then the percentage text in STROKE style only. setProgress clamps its value and calls
 * postInvalidate, and it is synchronized with the getters so other threads can update progress.
 */
package com.jalterel.yoyo.custom.dota.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalterel.yoyo.custom.dota.R;

/**
 * 圆环进度条:底色圆环上按进度画一段弧(或实心扇形),中间显示百分比.
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * One Paint and RectF are reused on every draw, so each section resets the style, colour and
	 * stroke it needs.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	/** 圆环的颜色 */
	private int roundColor;
	/** 进度的颜色 */
	private int roundProgressColor;
	/** 圆环的宽度 */
	private float roundWidth;
	/** 百分比文字的颜色和字号 */
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	/** 进度的样式:STROKE为弧,FILL为实心扇形 */
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x33, 0x99, 0xFF));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 10 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The smaller padded side sets the diameter, so the ring stays round in a non-square view.
		int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		float centreX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Half the stroke is taken off so the ring's outer edge fits inside; for example size 100
		// and width 3 give radius 48.5.
		float radius = size / 2f - roundWidth / 2f;

		// 底色圆环
		paint.setShader(null);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centreX, centreY, radius, paint);

		// 进度
		int current = getProgress();
		paint.setColor(roundProgressColor);
		oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		// Progress 25 of max 100 gives 90 degrees; when max is 0 or less the sweep is 0, so there
		// is no division by zero.
		float sweep = max > 0 ? 360f * current / max : 0f;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Skipped at zero so a zero sweep with useCenter does not draw a stray line to the
			// centre.
			if (current != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// Multiplies in long so large progress values cannot overflow before the division; for
			// example 3 of 8 gives 37.
			int percent = max > 0 ? (int) (current * 100L / max) : 0;
			String text = percent + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Moves the baseline by half of ascent plus descent, which centres the glyphs
			// vertically on centreY.
			canvas.drawText(text, centreX, centreY - (fm.ascent + fm.descent) / 2f, paint);
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** 设置进度(0..max),可在非UI线程调用 */
	public synchronized void setProgress(int progress) {
		// Values are clamped to 0..max, for example -5 becomes 0 and 150 with max 100 becomes 100.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		// postInvalidate rather than invalidate, so a redraw can be asked for from a background
		// thread.
		postInvalidate();
	}
}
