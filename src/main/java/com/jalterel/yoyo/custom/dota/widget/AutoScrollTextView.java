/*
 * Scrolls one line of caption text from the right screen edge to the left, redrawing itself once a
 * frame. initDisplayMetrics supplies the screen width and startScroll starts the run. Each onDraw
 * draws at textX, moves it left by speed, calls the row listener once when the text's tail has
 * come fully on screen, and when the text has left the screen stops and removes the view from its
 * parent.
 */
package com.jalterel.yoyo.custom.dota.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 弹幕:文字从屏幕右边缘进入,向左飘过整个屏幕.文字尾部进入屏幕后(这一行可以放下一条弹幕)
 * 回调{@link OnRowIdleListener#onRowIdle(int)};完全移出屏幕后停止并把自己从父视图移除.
 */
public class AutoScrollTextView extends TextView {

	/** 行空闲的回调 */
	public interface OnRowIdleListener {
		void onRowIdle(int rowNum);
	}

	/**
	 * Stays 0 until initDisplayMetrics runs; startScroll and the idle test both depend on it.
	 */
	private int screenWidth;
	/** 每帧移动的像素 */
	private float speed = 1f;
	/**
	 * Passed back unchanged through onRowIdle so the listener can tell which row is free.
	 */
	private int rowNum;
	private OnRowIdleListener onRowIdleListener;

	private boolean isScrolling = false;
	/**
	 * Makes onRowIdle fire at most once per scroll; startScroll clears it.
	 */
	private boolean rowIdleNotified = false;
	/** 文字左端的横坐标 */
	private float textX;

	public AutoScrollTextView(Context context) {
		super(context);
		init();
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setTextColor(Color.WHITE);
		setShadowLayer(2f, 1f, 1f, Color.BLACK);
	}

	/** 取屏幕宽度,弹幕从这里开始飘 */
	public void initDisplayMetrics(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		textX = screenWidth;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public void setOnRowIdleListener(OnRowIdleListener listener) {
		this.onRowIdleListener = listener;
	}

	public void startScroll() {
		// Requires initDisplayMetrics first, or the text starts at x = 0 instead of off the right
		// edge.
		textX = screenWidth;
		rowIdleNotified = false;
		isScrolling = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CharSequence text = getText();
		if (text == null || text.length() == 0) {
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		String content = text.toString();
		float textWidth = paint.measureText(content);
		// Puts the top of the glyphs at the top padding, since ascent is negative; for example
		// padding 4 and ascent -30 gives baseline 34.
		float baseline = getPaddingTop() - paint.getFontMetrics().ascent;
		canvas.drawText(content, textX, baseline, paint);

		if (!isScrolling) {
			return;
		}
		// For example, with screen 1080, text width 200 and speed 2, the text starts at 1080 and
		// the row frees once textX drops below 880, after about 101 frames.
		textX -= speed;
		if (!rowIdleNotified && textX + textWidth < screenWidth) {
			rowIdleNotified = true;
			if (onRowIdleListener != null) {
				onRowIdleListener.onRowIdle(rowNum);
			}
		}
		if (textX + textWidth < 0) {
			isScrolling = false;
			// Removal is posted so it runs after the current draw pass rather than inside it;
			// returning here also stops asking for redraws.
			post(new Runnable() {
				@Override
				public void run() {
					if (getParent() instanceof ViewGroup) {
						((ViewGroup) getParent()).removeView(AutoScrollTextView.this);
					}
				}
			});
			return;
		}
		invalidate();
	}
}
