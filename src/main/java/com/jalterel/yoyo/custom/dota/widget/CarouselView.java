/*
 * Shows an auto-advancing image carousel with a row of indicator dots in the bottom-right corner.
 * setData copies the items into mCarousels, which both the adapter and the selection listener
 * read. The adapter reports an endless count and maps each position back with modulo, so the
 * gallery can keep stepping right. A Timer posts a message to mHandler every three seconds, which
 * moves the gallery by one item, and each new selection moves the highlighted dot. destroy stops
 * the Timer thread.
 */
package com.jalterel.yoyo.custom.dota.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.bean.CarouselListBean.CarouselItemBean;
import com.jalterel.yoyo.custom.dota.utils.ImageUtils;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarouselView extends FrameLayout {

	CustomGallery mGallery;

	LinearLayout mIndicatorLayout;

	private CarouselAdapter mAdapter;

	private Context context;
	/**
	 * Stored already reduced modulo the item count, so getChildAt can use it directly as a dot
	 * index.
	 */
	private int preSelImgIndex = 0;// 上一个选中的图片索引
	/**
	 * setData replaces the contents of this list rather than keeping the caller's list, so later
	 * edits to the caller's list show only after another setData call.
	 */
	private List<CarouselItemBean> mCarousels = new ArrayList<CarouselItemBean>();

	private static final int timerAnimation = 1;
	private Timer timer;
	/**
	 * Created with no explicit Looper, it handles messages on the thread that constructed the
	 * view, so the gallery is stepped there and not on the Timer thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case timerAnimation:
				if (mGallery != null) {
					int position = mGallery.getSelectedItemPosition();
					// A simulated D-pad press scrolls the gallery one item with its own animation.
					// Since getCount is Integer.MAX_VALUE, the left branch fires only at the very
					// last position; e.g. position 5 with three items steps to 6, which shows item
					// 6 % 3 = 0.
					if (position >= mGallery.getCount() - 1) {
						mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					} else {
						mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					}
				}
				break;
			}
		}
	};
	OnItemSelectedListener itemSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int selIndex, long id) {
			if (context != null && mCarousels.size() > 0) {
				// Maps the endless gallery position back to an item and dot index, e.g. selIndex 7
				// with three items gives 1; the size check above prevents a division by zero.
				int i = selIndex % mCarousels.size();
				ImageView preSelImg = (ImageView) mIndicatorLayout
						.getChildAt(preSelImgIndex);
				// after setData with fewer items the previous dot may be gone
				if (preSelImg != null) {
					preSelImg.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.ic_focus));
				}

				// Each dot's view id equals its index (set in initIndicatorContainer), so looking
				// up id i finds the i-th dot.
				ImageView curSelImg = (ImageView) mIndicatorLayout
						.findViewById(i);
				curSelImg.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.ic_focus_select));

				preSelImgIndex = i;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * A single task instance; a TimerTask can be scheduled only once, which is why setData
	 * schedules it only while timer is null.
	 */
	private final TimerTask task = new TimerTask() {
		public void run() {
			mHandler.sendEmptyMessage(timerAnimation);
		}
	};

	public CarouselView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// add gallery layout
		mGallery = new CustomGallery(context);
		LayoutParams galleryParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mGallery.setLayoutParams(galleryParams);
		mAdapter = new CarouselAdapter();
		mGallery.setAdapter(mAdapter);
		mGallery.setFocusable(true);
		mGallery.setOnItemSelectedListener(itemSelectListener);
		addView(mGallery);

		// add indicator layout
		mIndicatorLayout = new LinearLayout(context);
		LayoutParams indicatorParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		indicatorParams.rightMargin = DensityUtil.dp2px(context, 10);
		indicatorParams.bottomMargin = DensityUtil.dp2px(context, 10);
		mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mIndicatorLayout, indicatorParams);
	}

	/**
	 * The dots are rebuilt, all unselected, on every call, but autoplay starts only on the first
	 * call: first step after 3000 ms, then every 3000 ms.
	 */
	public void setData(List<CarouselItemBean> list) {
		mCarousels.clear();
		mCarousels.addAll(list);

		mAdapter.notifyDataSetChanged();

		initIndicatorContainer();

		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 3000, 3000);
		}
	}

	/** 初始化指示器容器 */
	private void initIndicatorContainer() {
		// Clears the old dots so that repeated setData calls do not append extra ones.
		mIndicatorLayout.removeAllViews();
		for (int i = 0; i < mCarousels.size(); i++) {
			ImageView imageView = new ImageView(context);
			// 根据位置设置View的id
			imageView.setId(i);
			imageView.setScaleType(ScaleType.FIT_XY);

			// These sizes are raw pixels (24 by 24 with 5 px padding), not density-scaled like the
			// margins in init.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					12 * 2, 12 * 2);
			imageView.setLayoutParams(layoutParams);

			imageView.setPadding(5, 5, 5, 5);
			imageView.setImageResource(R.drawable.ic_focus);
			mIndicatorLayout.addView(imageView);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mGallery.setOnItemClickListener(listener);
	}

	public CarouselItemBean getItem(int position) {
		// Reduces a gallery position to a list index before the lookup. With no items the modulo
		// divides by zero and throws ArithmeticException, so check isEmpty first.
		return mAdapter.getItem(position % mCarousels.size());
	}

	/**
	 * Serves mCarousels as an endless sequence: getView wraps positions with modulo, while its own
	 * getItem expects an index already below the list size.
	 */
	public class CarouselAdapter extends BaseAdapter {
		private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().showImageOnLoading(R.drawable.default_game_icon_big)
				.showImageForEmptyUri(R.drawable.default_game_icon_big).cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public CarouselItemBean getItem(int position) {
			return mCarousels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New views get the full-size FIT_XY setup and a holder in their tag; recycled views
			// reuse that holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				ImageView imageView = new ImageView(context);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				convertView = imageView;
				viewHolder.imageView = imageView;

				convertView.setTag(viewHolder);
			}

			viewHolder = (ViewHolder) convertView.getTag();
		
			String imageUrl = null;
			// With no items imageUrl stays null, the case the showImageForEmptyUri placeholder in
			// mOptions is configured for.
			if (mCarousels.size() > 0) {
				imageUrl = mCarousels.get(position % mCarousels.size()).getPic();
			}
			
			ImageUtils
			.displayImage(context, imageUrl, viewHolder.imageView, mOptions);

			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}

	/** 是否为空 */
	public boolean isEmpty() {
		return mCarousels.isEmpty();
	}

	/**
	 * Only cancels the timer and ends its thread. The field is not cleared, so later setData calls
	 * do not restart autoplay.
	 */
	public void destroy() {
		if (timer != null) {
			timer.cancel();
		}
	}
}
