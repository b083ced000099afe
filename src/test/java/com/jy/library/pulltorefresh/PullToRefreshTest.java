/*
 * Drives PullToRefreshListView and PullToRefreshScrollView under Robolectric with synthetic finger
 * drags. Each test builds the view from an AttributeSet that sets ptrMode and attaches a listener
 * that counts its calls. It then lays the view out through show and pulls it with drag. A refresh
 * must start only for the directions the mode allows and must not start again while one is
 * running. onRefreshComplete must end it and bring the scroll back to 0.
 */
package com.jy.library.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jy.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A simulated pull fires the refresh listener; onRefreshComplete ends the refreshing state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

	private static final int WIDTH = 480;
	private static final int HEIGHT = 800;

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void listViewPullDownAndPullUpFireListener2() {
		// "both" enables pulling from the start and the end, so OnRefreshListener2 gets a separate
		// call per direction: calls[0] counts pulls down and calls[1] pulls up.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ptrMode, "both").build();
		PullToRefreshListView ptr = new PullToRefreshListView(activity, attrs);
		ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		// An array so the anonymous listener can change the counts, since captured locals must be
		// effectively final.
		final int[] calls = new int[2];
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls[0]++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls[1]++;
			}
		});
		show(ptr);
		// one header of the list's own comes before the items
		assertEquals(1, ptr.getRefreshableView().getHeaderViewsCount());

		// The finger moves 600 px down from y=100 on a list still at its top, which is expected to
		// pull from the start and begin refreshing.
		drag(ptr, 100, 700);
		assertEquals(1, calls[0]);
		assertEquals(0, calls[1]);
		assertTrue(ptr.isRefreshing());

		// no second refresh while refreshing
		drag(ptr, 100, 700);
		assertEquals(1, calls[0]);

		ptr.onRefreshComplete();
		assertFalse(ptr.isRefreshing());
		assertEquals(0, ptr.getScrollY());

		// The finger moves up from 700 to 100, and the three-item list is expected to count as
		// being at its end, so only the pull-up count rises.
		drag(ptr, 700, 100);
		assertEquals(1, calls[0]);
		assertEquals(1, calls[1]);
		assertTrue(ptr.isRefreshing());
		ptr.onRefreshComplete();
		assertFalse(ptr.isRefreshing());

		// a short pull only shows the header and goes back
		drag(ptr, 100, 130);
		// The expected outcome is that a 30 px move stays under the refresh threshold, so no
		// listener call is made and the scroll returns to 0.
		assertFalse(ptr.isRefreshing());
		assertEquals(1, calls[0]);
		assertEquals(0, ptr.getScrollY());
	}

	@Test
	public void scrollViewPullUpFiresListener() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ptrMode, "pullFromEnd").build();
		PullToRefreshScrollView ptr = new PullToRefreshScrollView(activity, attrs);
		ptr.addView(new TextView(activity));
		// The test expects addView to place the child in the inner refreshable ScrollViewExtend
		// rather than in the outer layout.
		assertEquals(1, ptr.getRefreshableView().getChildCount());
		final int[] calls = new int[1];
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollViewExtend>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
				calls[0]++;
			}
		});
		show(ptr);

		// pulling down is not this mode
		drag(ptr, 100, 700);
		assertEquals(0, calls[0]);
		assertFalse(ptr.isRefreshing());

		drag(ptr, 700, 100);
		assertEquals(1, calls[0]);
		assertTrue(ptr.isRefreshing());
		ptr.onRefreshComplete();
		assertFalse(ptr.isRefreshing());
		assertEquals(0, ptr.getScrollY());
	}

	/**
	 * Attaches the view, then measures it with EXACTLY specs and lays it out at 480x800, so every
	 * drag works on known bounds.
	 */
	private void show(View view) {
		activity.setContentView(view);
		view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, WIDTH, HEIGHT);
	}

	/** Finger down at fromY, moved in 20 px steps to toY, then up. */
	private static void drag(View view, int fromY, int toY) {
		// All events share downTime, and each later event's time is 10 ms after the one before, so
		// the view sees an ordered gesture.
		long downTime = SystemClock.uptimeMillis();
		long time = downTime;
		float x = WIDTH / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// The sign of the step follows the drag direction: positive moves the finger down the
		// screen, negative moves it up.
		int step = toY > fromY ? 20 : -20;
		int y = fromY;
		while (y != toY) {
			// The last step snaps to toY, which also ends the loop. From 100 to 130 the moves are
			// 120 and then 130, because 130-120 is under 20. From 100 to 700 there are 30 moves of
			// 20.
			y = Math.abs(toY - y) < 20 ? toY : y + step;
			time += 10;
			view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		time += 10;
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, MotionEvent.ACTION_UP, x, toY, 0));
	}
}
