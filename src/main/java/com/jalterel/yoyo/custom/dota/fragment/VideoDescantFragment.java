/*
 * A two-level video browser: a pull-to-refresh grid of columns and, once a cell is tapped, a list
 * of that column's videos. Requests go through HttpRequest with mHandler, whose message codes
 * route each paged result into the shared types or videoes list that the adapters display. Each
 * side tracks pages loaded and total pages (20 items per page); a first-page result replaces the
 * list, later pages append. isGridViewShow decides which side loadData reloads and what the back
 * key does.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.IVideoGridViewState;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.adapter.VideoDescantGridViewAdapter;
import com.jalterel.yoyo.custom.dota.adapter.VideoListViewAdapter;
import com.jalterel.yoyo.custom.dota.bean.DescantListBean;
import com.jalterel.yoyo.custom.dota.bean.VideoBean;
import com.jalterel.yoyo.custom.dota.bean.VideoListBean;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.videoplayer.VideoUrlUtils;
import com.jy.chatroomsdk.util.WebUtils;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshGridView;
import com.jy.library.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 视频——栏目
 */
public class VideoDescantFragment extends BaseInnerFragment implements IVideoGridViewState {

	private PullToRefreshGridView mGridView;
	private PullToRefreshListView mListView;
	private VideoListViewAdapter mAdapter;
	private VideoDescantGridViewAdapter mGridAdapter;
	/**
	 * Id of the column whose videos the list shows; set on grid click and reused by reload and by
	 * both pull directions of the list.
	 */
	private String mCurrentDescantId;
	List<VideoBean> videoes = new ArrayList<VideoBean>();
	List<DescantListBean.DescantBean> types = new ArrayList<DescantListBean.DescantBean>();

	/**
	 * Pages already loaded, 0 meaning none, so every request asks for page current + 1. The page
	 * counts start at 1 so the first load-more check passes before any response arrives.
	 */
	private int mGridCurrentPage = 0;
	private int mListCurrentPage = 0;
	private int mGridPageCount = 1;
	private int mListPageCount = 1;
	/**
	 * Grid position of the column last requested; -1 before any click so the first tap always
	 * loads.
	 */
	private int mLastGridItemId = -1;

	private boolean isGridViewShow = true;// 是否显示的是视频栏目

	private boolean isDota2 = false;// 是否是dota2的视频

	/**
	 * Each message first leaves the loading state via showContentView, then is routed by msg.what;
	 * the success cases cast msg.obj to the bean matching the code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showContentView();
			switch (msg.what) {
			/** Gridview数据请求成功 **/
			case HttpConfig.GET_DESCANT_LIST_SUCCESS:
				mGridView.onRefreshComplete();
				// Incremented before the clear check: a reset to 0 followed by a success gives
				// page 1, which replaces the list instead of appending to it.
				mGridCurrentPage++;

				final int pageItemSum = ((DescantListBean) msg.obj).getCount();
				// Example: a count of 45 gives 45 / 20.0 = 2.25, ceil to 3 pages; a count of 0
				// gives 0 pages, so load-more reports the last page.
				mGridPageCount = (int) Math.ceil(pageItemSum / 20.0);

				List<DescantListBean.DescantBean> newDescantList = ((DescantListBean) msg.obj)
						.getList();
				// A null list keeps the current items, yet the page counter above has already
				// advanced.
				if (newDescantList != null) {
					if (mGridCurrentPage == 1) {
						types.clear();
					}
					types.addAll(newDescantList);
				}

				mGridAdapter.notifyDataSetChanged();
				break;

			/** Gridview数据请求失败 **/
			case HttpConfig.GET_DESCANT_LIST_FAILER:
				mGridView.onRefreshComplete();

				// A failed grid load switches to the reload view, while a failed list load only
				// stops the refresh spinner and keeps the videos shown.
				showReloadView();
				break;

			/** Listview数据请求成功 **/
			case HttpConfig.GET_DESCANT_VIDEO_LIST_SUCCESS:
				mListView.onRefreshComplete();
				mListCurrentPage++;

				final int pageItemCount = ((VideoListBean) msg.obj)
						.getCount();
				// Same 20-items-per-page rule as the grid; the total comes from the latest
				// response.
				mListPageCount = (int) Math.ceil(pageItemCount / 20.0);

				List<VideoBean> newVideoList = ((VideoListBean) msg.obj)
						.getList();
				if (newVideoList != null) {
					if (mListCurrentPage == 1) {
						videoes.clear();
					}
					videoes.addAll(newVideoList);
				}

				mAdapter.notifyDataSetChanged();
				break;

			/** Listview数据请求失败 **/
			case HttpConfig.GET_DESCANT_VIDEO_LIST_FAILER:
				mListView.onRefreshComplete();
				break;
			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Arguments are read before loadData so the first request carries the right isDota2 flag.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			isDota2 = bundle.getBoolean("isDota2");
		}

		loadData();
		return v;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.part_content_video_descant_inner,
				null);

		mListView = (PullToRefreshListView) v
				.findViewById(R.id.part_content_video_lv);
		mGridView = (PullToRefreshGridView) v
				.findViewById(R.id.part_content_video_gv);

		// The adapters hold the same list objects the handler clears and fills, so
		// notifyDataSetChanged is enough to show new data.
		mAdapter = new VideoListViewAdapter(getActivity(), videoes);
		mGridAdapter = new VideoDescantGridViewAdapter(getActivity(), types);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listviewItemClickListener);
		mListView.setOnRefreshListener(listviewRefreshListener);

		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(gridviewItemClickListener);
		mGridView.setOnRefreshListener(gridviewRefreshListener);

		addToContentView(v);
	}

	@Override
	protected void loadData() {
		// Only the side now visible is reloaded; its page counter is reset to 0 so the result
		// replaces that list.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();
			if (isGridViewShow) {
				mGridCurrentPage = 0;
				HttpRequest.getInstance().getDescantList(mHandler,
						mGridCurrentPage + 1, isDota2);
			} else {
				mListCurrentPage = 0;
				// Uses the column id from the last grid click.
				HttpRequest.getInstance().getDescantVideoList(mHandler,
						mCurrentDescantId, mListCurrentPage + 1, isDota2);
			}
		} else {
			showReloadView();
		}
	}

	/**
	 * 显示gridview（视频栏目信息）
	 */
	public void showGridView() {
		// Does nothing before the grid view exists; casts the host activity to MainActivity to
		// reach the video fragment's left button.
		if (mGridView != null) {
			mGridView.setVisibility(View.VISIBLE);

			// Only the grid's visibility changes; the left button is hidden while columns show and
			// made visible by hideGridView while a column's videos show.
			isGridViewShow = true;
			((MainActivity) getActivity()).getVideoFragment().mLeftBtn
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏gridview（视频栏目信息）
	 */
	public void hideGridView() {
		if (mGridView != null) {
			mGridView.setVisibility(View.GONE);

			isGridViewShow = false;
			((MainActivity) getActivity()).getVideoFragment().mLeftBtn
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 返回按钮按下, 若显示的是具体video信息,则这里只返回“视频栏目信息”,不返回"视频"界面
	 */
	@Override
	public void onBackKeyDown() {
		// With a column's videos open, back only returns to the column grid; from the grid it
		// falls through to the base behaviour.
		if (!isGridViewShow) {
			showGridView();
		} else {
			super.onBackKeyDown();
		}
	}

	@Override
	public boolean isGridViewShow() {
		return isGridViewShow;
	}

	private VideoFragment mVideoFragment;
	private long mLastRefreshTime;

	/** Listview的item单击事件 **/
	private AdapterView.OnItemClickListener listviewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Both branches take the adapter index as position - 1, treating the first row as not
			// a video. Before Honeycomb the video URL opens as a web page; otherwise MainActivity
			// plays it by the id extracted from that URL.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// 在低版本上，用网页打开视频地址
				WebUtils.openUrl(getActivity(),
						mAdapter.getItem(position - 1).getVideo_url());
			} else {
				// 播放优酷视频
				String youkuid = VideoUrlUtils.getIdFromUrl(mAdapter.getItem(
						position - 1).getVideo_url());
				String videoid = mAdapter.getItem(position - 1).getId();
				((MainActivity) getActivity()).playVideo(youkuid, mAdapter
						.getItem(position - 1).getTitle(), mAdapter.getItem(
						position - 1).getScreen_small(), videoid,
						mAdapter.getItem(position - 1).getVideo_url());
			}
		}

	};

	/** Gridview的item单击事件 **/
	private AdapterView.OnItemClickListener gridviewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			hideGridView();
			// Clicking the same column again keeps the loaded list and sends no request, unless
			// the last click was offline; grid positions are used as adapter indexes without an
			// offset. The column is kept before the network check, so reload asks for it.
			if (mLastGridItemId != position) {
				mCurrentDescantId = types.get(position).getId();

				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					// Recorded only once a request is sent, so a tap made offline can be retried
					// on the same cell.
					mLastGridItemId = position;
					showLoadingView();

					// Listview的请求页，需要重置
					mListCurrentPage = 0;
					HttpRequest.getInstance().getDescantVideoList(mHandler,
							mCurrentDescantId, mListCurrentPage + 1, isDota2);
				} else {
					showReloadView();
				}
			}
		}

	};

	/** Gridview的加载更多 事件监听 **/
	private PullToRefreshBase.OnRefreshListener<GridView> gridviewRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// An empty grid has nothing to page, so the spinner is just stopped.
			if (types.size() == 0) {
				// 刷新的数据不存在
				mGridView.onRefreshComplete();
			} else {
				// Example: with 2 pages loaded of 3, page 3 is requested; with 3 of 3, the
				// last-page toast shows.
				if (mGridCurrentPage < mGridPageCount) {
					if (NetWorkUtils.isNetworkAvailable(getActivity())) {
						HttpRequest.getInstance().getDescantList(mHandler,
								mGridCurrentPage + 1, isDota2);
					} else {
						mGridView.onRefreshComplete();
						Toast.makeText(getActivity(),
								R.string.network_not_connected,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					mGridView.onRefreshComplete();
					Toast.makeText(getActivity(), R.string.last_page,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	/** Listview的下拉刷新、上拉加载更多 事件监听 **/
	private PullToRefreshBase.OnRefreshListener2<ListView> listviewRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Throttles pull-down to one per 3 seconds; mLastRefreshTime starts at 0, so the first
			// pull always passes.
			if (System.currentTimeMillis() - mLastRefreshTime < 3000) {
				// 防止频繁刷新（间隔小于3秒）
				Toast.makeText(getActivity(), R.string.can_not_refresh,
						Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				return;
			}
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				// Listview的请求页，需要重置
				mListCurrentPage = 0;
				HttpRequest.getInstance().getDescantVideoList(mHandler,
						mCurrentDescantId, mListCurrentPage + 1, isDota2);
				// Set only after a request is sent, so an offline pull does not start the
				// throttle.
				mLastRefreshTime = System.currentTimeMillis();
			} else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up pages only when videos are already shown; an empty list just stops the
			// spinner.
			if (videoes.size() == 0) {
				// 刷新的数据不存在
				mListView.onRefreshComplete();
			} else {
				if (mListCurrentPage < mListPageCount) {
					if (NetWorkUtils.isNetworkAvailable(getActivity())) {
						// No reset here: the next page is requested and the handler appends it to
						// videoes.
						HttpRequest.getInstance().getDescantVideoList(mHandler,
								mCurrentDescantId, mListCurrentPage + 1, isDota2);
					} else {
						mListView.onRefreshComplete();
						Toast.makeText(getActivity(),
								R.string.network_not_connected,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					mListView.onRefreshComplete();
					Toast.makeText(getActivity(), R.string.last_page,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

}
