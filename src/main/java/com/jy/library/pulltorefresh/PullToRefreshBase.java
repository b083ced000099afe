/*
 * Stacks a header, the refreshable view and a footer in a vertical LinearLayout; onMeasure uses
 * negative margins to push the header and footer outside the visible area. Touches pass from
 * onInterceptTouchEvent and onTouchEvent into checkStartDrag, which decides whether a move becomes
 * a pull. pullEvent then scrolls the whole container and switches between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH enters REFRESHING and calls the listener,
 * and onRefreshComplete returns to RESET. mCurrentMode, set when a pull begins, tells pullEvent
 * and setState whether the header or the footer is in play.
 */
package com.jy.library.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jy.library.R;

/**
 * 下拉刷新/上拉加载的容器:竖直排列的头部、可刷新的视图和底部.头部和底部平时位于可见区域之外;
 * 可刷新视图已到顶部(或底部)时继续拖动,整体随手指移动并露出头部(或底部),拖过头部高度后松手即进入刷新状态,
 * 通知监听器,直到{@link #onRefreshComplete()}.模式由布局属性ptrMode给出.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与拉出距离之比 */
	static final float FRICTION = 2.0f;

	/**
	 * The int values are those of the ptrMode attribute; BOTH combines the two pull bits.
	 */
	public static enum Mode {
		/** 不可拉动 */
		DISABLED(0x0),
		/** 在顶部下拉 */
		PULL_FROM_START(0x1),
		/** 在底部上拉 */
		PULL_FROM_END(0x2),
		BOTH(0x3),
		/** 不响应拉动 */
		MANUAL_REFRESH_ONLY(0x4);

		private final int mIntValue;

		Mode(int modeInt) {
			mIntValue = modeInt;
		}

		/**
		 * Any value not listed, such as 7, falls back to PULL_FROM_START.
		 */
		static Mode mapIntToValue(final int modeInt) {
			for (Mode value : Mode.values()) {
				if (modeInt == value.mIntValue) {
					return value;
				}
			}
			return getDefault();
		}

		static Mode getDefault() {
			return PULL_FROM_START;
		}

		/**
		 * For DISABLED and MANUAL_REFRESH_ONLY, both touch handlers return false at once, so
		 * neither mode can be pulled.
		 */
		boolean permitsPullToRefresh() {
			return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** 单一的刷新回调 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 分别回调下拉和上拉 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * Starts at RESET, alternates between PULL_TO_REFRESH and RELEASE_TO_REFRESH while the finger
	 * moves, and enters REFRESHING after release. It returns to RESET on completion, or on a
	 * release short of the threshold.
	 */
	static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private Mode mMode;
	/** 当前这次拉动的方向:PULL_FROM_START或PULL_FROM_END */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private int mTouchSlop;
	private float mInitialMotionY;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/** 创建可刷新的视图,attrs为本视图的布局属性 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图是否已在顶部 */
	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	/** 可刷新视图是否已在底部 */
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode,
				Mode.getDefault().mIntValue));

		// This runs inside the superclass constructor, so the subclass's own field initializers
		// have not yet run when createRefreshableView executes.
		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			if (background != null) {
				mHeaderLayout.setBackgroundDrawable(background);
				// The footer gets its own copy from the ConstantState, because one Drawable
				// instance serves as the background of only one view. Without a constant state,
				// the same instance is shared.
				mFooterLayout.setBackgroundDrawable(background.getConstantState() != null
						? background.getConstantState().newDrawable() : background);
			}
		}
		if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			mHeaderLayout.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
			mFooterLayout.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
		}
		a.recycle();

		// super.addView skips the overridden addView, which would send these children into the
		// refreshable view. Index -1 appends, giving header, view and footer in that order.
		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the refreshable view take all the height left over after the
		// header and footer.
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 布局中写在本视图里的子视图放进可刷新的视图 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Views declared inside this layout in XML arrive here and are moved into the refreshable
		// view; a refreshable view that is not a ViewGroup cannot take them.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** 结束刷新状态,收起头部(或底部) */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** 头部和底部用负的外边距放在可见区域之外 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The header and footer are measured at the content width, for example 1080 - 16 - 16 =
		// 1048, with an unspecified height so they report their natural height.
		int childWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight());
		int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(childWidthSpec, unspecified);
		mFooterLayout.measure(childWidthSpec, unspecified);
		((LinearLayout.LayoutParams) mHeaderLayout.getLayoutParams()).topMargin = -mHeaderLayout
				.getMeasuredHeight();
		((LinearLayout.LayoutParams) mFooterLayout.getLayoutParams()).bottomMargin = -mFooterLayout
				.getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, every later move is intercepted, so the child stops receiving
		// them.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Down only records the origin and is never intercepted, so the child still receives
			// it.
			mLastMotionY = mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(event.getY());
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			// Returning true on down keeps the following moves coming here when no child took the
			// gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event.getY());
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Release starts a refresh only past the threshold and only with a listener set;
				// otherwise RESET scrolls the container back.
				if (mState == State.RELEASE_TO_REFRESH
						&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					setState(State.REFRESHING);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 移动超过touchSlop且可刷新视图已在该方向的尽头时开始拉动;否则这段移动属于可刷新视图的滚动,
	 * 拉动距离从此处重新计算.刷新中不开始新的拉动.
	 */
	private void checkStartDrag(float y) {
		float diff = y - mInitialMotionY;
		// With a slop of 16 and a down at y 100, a move to 110 is ignored, while a move to 130
		// gives diff 30 and may start the pull.
		if (Math.abs(diff) <= mTouchSlop) {
			return;
		}
		if (!isRefreshing()) {
			// A downward move pulls the header and an upward move pulls the footer, each only if
			// the mode shows it and the child is at that edge. No pull starts while refreshing.
			if (diff > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
				mIsBeingDragged = true;
			} else if (diff < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
				mIsBeingDragged = true;
			}
		}
		if (mIsBeingDragged) {
			mLastMotionY = y;
		} else {
			// When the move was a scroll of the child, the origin jumps to y, so a later pull
			// counts only from here. Once dragging, the origin stays put, so the slop distance
			// counts as part of the pull.
			mLastMotionY = mInitialMotionY = y;
		}
	}

	private void pullEvent() {
		final boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
		final LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
		float moved = fromStart ? mLastMotionY - mInitialMotionY : mInitialMotionY - mLastMotionY;
		// Finger distance is halved by FRICTION and capped at this view's height, so 300px of
		// movement scrolls 150px.
		int value = Math.min(Math.round(Math.max(0f, moved) / FRICTION), getHeight());
		// A negative scroll moves the content down and reveals the header; a positive one reveals
		// the footer.
		scrollTo(0, fromStart ? -value : value);

		int itemDimension = layout.getMeasuredHeight();
		// Scale is skipped while the layout has no measured height. With a 120px header, a value
		// of 150 gives scale 1.25 and RELEASE_TO_REFRESH, while 50 gives about 0.42 and
		// PULL_TO_REFRESH.
		if (itemDimension > 0) {
			layout.onPull(value / (float) itemDimension);
		}
		if (value >= itemDimension) {
			if (mState != State.RELEASE_TO_REFRESH) {
				setState(State.RELEASE_TO_REFRESH);
			}
		} else if (mState != State.PULL_TO_REFRESH) {
			setState(State.PULL_TO_REFRESH);
		}
	}

	private void setState(State state) {
		mState = state;
		final boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
		final LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
		switch (state) {
		case RESET:
			mIsBeingDragged = false;
			scrollTo(0, 0);
			mHeaderLayout.reset();
			mFooterLayout.reset();
			break;
		case PULL_TO_REFRESH:
			layout.pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			break;
		case REFRESHING:
			layout.refreshing();
			// Holds the scroll at exactly the layout's measured height, so the whole header or
			// footer stays visible while refreshing.
			scrollTo(0, fromStart ? -layout.getMeasuredHeight() : layout.getMeasuredHeight());
			if (mOnRefreshListener != null) {
				// OnRefreshListener gets one callback for either direction; OnRefreshListener2
				// gets the callback for the direction in mCurrentMode.
				mOnRefreshListener.onRefresh(this);
			} else if (mOnRefreshListener2 != null) {
				if (fromStart) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
			break;
		}
	}
}
