/*
 * Shows match videos in one layout with two modes: a grid of categories, and, after a category is
 * tapped, a pull-to-refresh list of that category's videos loaded page by page. Every network
 * reply arrives on mHandler, which fills either the category list or the video list and notifies
 * the matching adapter. isGridViewShow tracks the mode; back from the list returns to the grid
 * before reaching the base fragment. The handler and the refresh listener share the paging state:
 * mListCurrentPage counts pages received, and mListPageCount is derived from the item count in
 * each reply.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.IVideoGridViewState;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.adapter.VideoCollectGridViewAdapter;
import com.jalterel.yoyo.custom.dota.adapter.VideoListViewAdapter;
import com.jalterel.yoyo.custom.dota.bean.CollectTypeListBean;
import com.jalterel.yoyo.custom.dota.bean.VideoBean;
import com.jalterel.yoyo.custom.dota.bean.VideoListBean;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.videoplayer.VideoUrlUtils;
import com.jy.chatroomsdk.util.WebUtils;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事页面界面
 */
public class VideoMatchFragment extends BaseInnerFragment implements
		IVideoGridViewState {

	private PullToRefreshListView mListView;

	private GridView mGridView;

	List<VideoBean> videoes = new ArrayList<VideoBean>();

	List<CollectTypeListBean.CollectTypeBean> types = new ArrayList<CollectTypeListBean.CollectTypeBean>();

	private VideoListViewAdapter mAdapter;

	private VideoCollectGridViewAdapter mGridAdapter;

	private VideoFragment mVideoFragment;

	/**
	 * Category id of the grid item last tapped. It is sent with every list request and stays null
	 * until a category is tapped.
	 */
	private String mCurrentDescantId;

	/**
	 * Pages received so far (0: none yet). Requests ask for current + 1, the server's pages start
	 * at 1, and the handler increments this only when a page arrives.
	 */
	private int mListCurrentPage = 0;

	/**
	 * Total pages from the last list reply, at 20 items per page. It starts at 1 and decides
	 * whether pull-up loads more.
	 */
	private int mListPageCount = 1;

	/**
	 * True in grid mode. VideoFragment reads it through isGridViewShow to decide whether its left
	 * button shows.
	 */
	private boolean isGridViewShow = true;

	/**
	 * Grid position whose list has been requested, or -1 for none. Tapping the same position
	 * reuses the list already shown.
	 */
	private int mLastGridItemId = -1;

	/**
	 * Time the last pull-down request was sent, used to enforce a 3-second gap between refreshes.
	 */
	private long mLastRefreshTime = 0;

	/**
	 * Stays true when no arguments are given, as for the match page VideoFragment adds without a
	 * Bundle.
	 */
	private boolean isDota2 = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before the view is built, since initView hands isDota2 to the grid adapter.
		Bundle bundle = getArguments();
		if(bundle!=null){
			isDota2 = bundle.getBoolean("isDota2");
		}	
		
		final View view = super.onCreateView(inflater, container,
				savedInstanceState);
		loadData();
		return view;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.part_content_video_collect_inner, null);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.part_content_video_lv);
		mGridView = (GridView) view.findViewById(R.id.part_content_video_gv);
		mAdapter = new VideoListViewAdapter(getActivity(), videoes);
		mGridAdapter = new VideoCollectGridViewAdapter(getActivity(), types,isDota2);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listviewItemClickListener);
		mListView.setOnRefreshListener(listviewRefreshListener);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(gridviewItemClickListener);
		addToContentView(view);
	}

	@Override
	protected void loadData() {
		// 判断网络是否正常
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();
			// In grid mode the category list is fetched. In list mode the current category
			// restarts from page 1.
			if (isGridViewShow) {
				// 获取赛事分类的数据
				HttpRequest.getInstance().getMatchTypeList(mHandler);
			} else {
				mListCurrentPage = 0;
				HttpRequest.getInstance().getMatchVideoList(mHandler,
						mCurrentDescantId, mListCurrentPage + 1);
			}

		} else {
			showReloadView();
		}
	}

	/**
	 * 显示GridView
	 */
	public void showGridView() {
		if (mGridView != null) {
			mGridView.setVisibility(View.VISIBLE);
			isGridViewShow = true;
			// Climbs six parents from this page's view to reach the container that holds the top
			// bar's left button, so the count must match the layout nesting. getView must be
			// non-null here. A null mGridView means initView has not run, and then the call does
			// nothing.
			Button btn = (Button) ((View) this.getView().getParent().getParent()
					.getParent().getParent().getParent().getParent())
					.findViewById(R.id.topbar_left_btn);
			btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏gridView
	 */
	public void hideGridView() {
		if (mGridView != null) {
			mGridView.setVisibility(View.GONE);
			isGridViewShow = false;
			Button btn = (Button) ((View) this.getView().getParent().getParent()
					.getParent().getParent().getParent().getParent())
					.findViewById(R.id.topbar_left_btn);
			btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackKeyDown() {
		// In list mode, back only restores the grid; in grid mode it goes on to the base fragment.
		if (!isGridViewShow) {
			showGridView();
			return;
		}
		super.onBackKeyDown();
	}

	/**
	 * 处理结果
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every reply, failures included, so the loading view and any pull indicator
			// are cleared whatever the outcome.
			showContentView();
			mListView.onRefreshComplete();
			switch (msg.what) {
			case HttpConfig.GET_COLLECT_VIDEO_LIST_SUCCESS:
				// video list page loaded
				mListView.onRefreshComplete();
				mListCurrentPage++;
				// The cast requires msg.obj to be a VideoListBean for this message code.
				int pageItemSum = ((VideoListBean) msg.obj).getCount();
				// Example: a count of 45 gives 45 / 20 = 2.25, rounded up to 3 pages; a count of
				// 40 gives exactly 2.
				mListPageCount = (int) Math.ceil((double) pageItemSum / 20);
				List<VideoBean> lists = ((VideoListBean) msg.obj).getList();
				if (lists != null) {
					// Page 1 replaces the list, later pages append. A null list still advances
					// mListCurrentPage.
					if (mListCurrentPage == 1) {
						videoes.clear();
					}
					videoes.addAll(lists);
				}
				
				mAdapter.notifyDataSetChanged();
				break;
			case HttpConfig.GET_MATCH_TYPE_LIST_SUCCESS:
				// type list loaded
				List<CollectTypeListBean.CollectTypeBean> mLists = ((CollectTypeListBean) msg.obj)
						.getList();
				if (mLists != null) {
					// the list of an earlier view is replaced, not added to
					types.clear();
					types.addAll(mLists);
				}
				mGridAdapter.notifyDataSetChanged();
				break;
			// Only a failed category fetch shows the reload view. Any other unmatched code just
			// leaves the content view showing.
			case HttpConfig.GET_MATCH_TYPE_LIST_FAILER:
				showReloadView();
				break;
			}
		}
	};

	/**
	 * listview 条目点击事件
	 */
	private AdapterView.OnItemClickListener listviewItemClickListener = new AdapterView.OnItemClickListener() {
		// Adapter indexes are one behind the clicked position, hence position - 1 throughout.
		// Before Honeycomb the video URL is opened through WebUtils.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 检测版本，进行跳转
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				WebUtils.openUrl(getActivity(),
						mAdapter.getItem(position - 1).getVideo_url());
			} else {
				// Playback goes through MainActivity, so the host activity must be a MainActivity
				// for this cast.
				String youkuid = VideoUrlUtils.getIdFromUrl(mAdapter.getItem(
						position - 1).getVideo_url());
				String videoid = mAdapter.getItem(position - 1).getId();
				((MainActivity) getActivity()).playVideo(youkuid, mAdapter
						.getItem(position - 1).getTitle(), mAdapter.getItem(
						position - 1).getScreen_small(), videoid, mAdapter
						.getItem(position - 1).getVideo_url());
			}
		}
	};

	/**
	 * gridview 条目点击事件
	 */
	private AdapterView.OnItemClickListener gridviewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The grid is hidden before the same-item check, so tapping the open category again
			// just reveals the list already loaded.
			hideGridView();
			// 判断是否是同一个id，如果不是则刷新数据
			if (mLastGridItemId == position) {
				return;
			}
			// The category is kept for reload; the position only once its request is sent.
			mCurrentDescantId = types.get(position).getCat_id();
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				// Recorded only when a request is sent, so a tap made offline is retried in full
				// on the next tap of the same item.
				mLastGridItemId = position;
				showLoadingView();
				// Reset so the reply counts as page 1 and replaces the previous category's videos.
				mListCurrentPage = 0;
				HttpRequest
						.getInstance()
						.getCollectVideoList(mHandler, mCurrentDescantId,
								mListCurrentPage + 1,isDota2);
			} else {
				showReloadView();
			}
		}
	};

	/**
	 * listview刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> listviewRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// Pulls within 3000 ms of the last sent refresh are refused. The time is stamped only
		// after a request goes out, so an offline pull does not start the gap.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 刷新间隔控制
			if (System.currentTimeMillis() - mLastRefreshTime < 3000) {
				Toast.makeText(getActivity(), R.string.can_not_refresh,
						Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				return;
			}
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				// Starting again from 0 makes the handler treat the reply as page 1 and clear the
				// list before adding to it.
				mListCurrentPage = 0;
				HttpRequest
						.getInstance()
						.getCollectVideoList(mHandler, mCurrentDescantId,
								mListCurrentPage + 1,isDota2);
				mLastRefreshTime = System.currentTimeMillis();
			} else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// An empty list has nothing to extend, so pull-up only closes the indicator.
			if (videoes.size() == 0) {
				mListView.onRefreshComplete();
				return;
			}
			// More pages exist while current < count. With 3 pages, pulls after pages 1 and 2
			// load more, and after page 3 the last-page toast shows. The page only advances on
			// reply, so a repeat pull before then asks for the same page again.
			if (mListCurrentPage < mListPageCount) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					HttpRequest
							.getInstance()
							.getCollectVideoList(mHandler, mCurrentDescantId,
									mListCurrentPage + 1,isDota2);
				} else {
					mListView.onRefreshComplete();
					Toast.makeText(getActivity(),
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.last_page,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public boolean isGridViewShow() {
		return isGridViewShow;
	}
}
