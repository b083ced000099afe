/*
 * Two-level browser for collected videos. A grid of categories loads first; tapping one hides the
 * grid and loads that category's video list page by page, and the back key returns to the grid.
 * All requests reply through mHandler, which refills the types and videoes lists behind the two
 * adapters and tracks paging in mListCurrentPage and mListPageCount. The isDota2 argument is
 * passed to every request and to the grid adapter. isGridViewShow decides which request loadData
 * sends.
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

public class VideoCollectFragment extends BaseInnerFragment implements IVideoGridViewState{

	private PullToRefreshListView mListView;

	private GridView mGridView;

	private VideoListViewAdapter mAdapter;

	private VideoCollectGridViewAdapter mGridAdapter;
	/**
	 * The handler clears and refills this list in place and then notifies mAdapter; types is
	 * handled the same way for mGridAdapter.
	 */
	List<VideoBean> videoes = new ArrayList<VideoBean>();
	
	List<CollectTypeListBean.CollectTypeBean> types = new ArrayList<CollectTypeListBean.CollectTypeBean>();
	
	private VideoFragment mVideoFragment;
	/**
	 * Number of pages already received for the current category. The next request always asks for
	 * mListCurrentPage + 1, and a reset to 0 makes the next reply count as page 1.
	 */
	private int mListCurrentPage = 0;
	/**
	 * Starts at 1 and is recomputed from the count each time a page arrives.
	 */
	private int mListPageCount = 1;
	private String mCurrentDescantId;
	
	/**
	 * Starts true, so the first loadData asks for the category list.
	 */
	private boolean isGridViewShow = true; 
	/**
	 * Starts at -1 so the first tap on any grid position is treated as a new choice.
	 */
	private int mLastGridItemId = -1;
	
	/**
	 * Time of the last pull-down request actually sent, used for the 3-second refresh limit.
	 */
	private long mLastRefreshTime = 0;
	
	private boolean isDota2 = false;
	
	/**
	 * Message codes: GET_COLLECT_TYPE_LIST_SUCCESS carries the category list,
	 * GET_COLLECT_VIDEO_LIST_SUCCESS one page of videos, GET_COLLECT_TYPE_LIST_FAILER a failed
	 * request. Every message first ends the loading and pull-refresh states.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showContentView();
			// Called for every message, success or failure, so the pull-to-refresh spinner never
			// stays open.
			mListView.onRefreshComplete();

			switch (msg.what) {
			case HttpConfig.GET_COLLECT_TYPE_LIST_SUCCESS:
				List<CollectTypeListBean.CollectTypeBean> list = ((CollectTypeListBean) msg.obj).getList();
				if (null != list) {
					// the list of an earlier view is replaced, not added to
					types.clear();
					types.addAll(list);
				}
				mGridAdapter.notifyDataSetChanged();
				break;
			case HttpConfig.GET_COLLECT_VIDEO_LIST_SUCCESS:
				mListView.onRefreshComplete();
				// The page is counted before the ==1 test below, so the first page after a reset
				// clears old items, and later pages are appended.
				mListCurrentPage++;
				int pageItemSum = ((VideoListBean) msg.obj).getCount();
				// 20 items per page
				mListPageCount = (int) Math
						.ceil(pageItemSum / 20.0);
				List<VideoBean> list2 = ((VideoListBean) msg.obj).getList();
				if (null != list2) {
					if (mListCurrentPage == 1) {
						videoes.clear();
					}
					videoes.addAll(list2);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case HttpConfig.GET_COLLECT_TYPE_LIST_FAILER:
				// The failure case shows the reload view; the matching reload presumably calls
				// loadData, which repeats whichever request isGridViewShow selects.
				showReloadView();
				break;
			default:
				break;
			}
		}
	};
	
	
	private AdapterView.OnItemClickListener listviewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 根据当前的API版本来调用播放器播放视频
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {			
				// List positions are offset by one from adapter indices here, so each item is read
				// at position - 1.
				WebUtils.openUrl(getActivity(), mAdapter.getItem(position - 1).getVideo_url());
			} else {
				// 获取视频的id，用于播放器播放
				String youkuid = VideoUrlUtils.getIdFromUrl(mAdapter.getItem(position - 1).getVideo_url());
				String videoid = mAdapter.getItem(position - 1).getId();
				((MainActivity) getActivity()).playVideo(youkuid, mAdapter.getItem(position - 1).getTitle(),
						mAdapter.getItem(position - 1).getScreen_small(),videoid,mAdapter.getItem(position - 1).getVideo_url());
			}
		}

	};
	
	private AdapterView.OnItemClickListener gridviewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid is hidden on every tap, including a tap on the category already shown.
			hideGridView();
			// The category is kept before the network check, so reload asks for it. The position
			// is stored only when its request is sent: tapping the same category again after that
			// only hides the grid, after an offline attempt it sends the request.
			if(mLastGridItemId != position)
			{
				mCurrentDescantId = types.get(position).getCat_id();
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					mLastGridItemId = position;
					showLoadingView();
					mListCurrentPage = 0;
					HttpRequest.getInstance().getCollectVideoList(mHandler, mCurrentDescantId,mListCurrentPage + 1,isDota2);
				} else {
					showReloadView();
				}
			}
		}

	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> listviewRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: if a request was sent at time t, a pull at t+2000 ms is refused with a
			// toast. The timestamp is set only when a request is sent, so offline pulls do not
			// restart the 3-second window.
			if(System.currentTimeMillis() - mLastRefreshTime < 3000)
			{
				Toast.makeText(getActivity(), R.string.can_not_refresh, Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				return;
			}
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				// Resetting to 0 makes the reply count as page 1, so it replaces the list instead
				// of extending it.
				mListCurrentPage = 0;
				HttpRequest.getInstance().getCollectVideoList(mHandler, mCurrentDescantId,mListCurrentPage + 1,isDota2);
				mLastRefreshTime = System.currentTimeMillis();
			} else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With nothing loaded there is no page to continue from, so the spinner is just
			// closed.
			if (videoes.size() == 0) {
				mListView.onRefreshComplete();
				return;
			}
			// Example: with 3 pages known, pages 1 to 3 can be fetched; once mListCurrentPage
			// reaches 3, the last-page toast appears instead.
			if (mListCurrentPage < mListPageCount) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					// The page counter is not reset here; the reply's increment moves it forward
					// by one.
					HttpRequest.getInstance().getCollectVideoList(mHandler, mCurrentDescantId,mListCurrentPage + 1,isDota2);
				} else {
					mListView.onRefreshComplete();
					Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			} else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.last_page, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// Read before super.onCreateView, so initView builds the grid adapter with the right
			// flag.
			isDota2 = bundle.getBoolean("isDota2");
		}
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Starts the first request as soon as the views exist.
		loadData();
		return v;
	}
	
	@Override
	protected void initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.part_content_video_collect_inner,
				null);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.part_content_video_lv);
		
		mGridView = (GridView) view
				.findViewById(R.id.part_content_video_gv);
		mAdapter = new VideoListViewAdapter(getActivity(), videoes);
		mGridAdapter = new VideoCollectGridViewAdapter(getActivity(), types,isDota2);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listviewItemClickListener);
		mListView.setOnRefreshListener(listviewRefreshListener);

		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(gridviewItemClickListener);
		this.addToContentView(view);
	}
	
	@Override
	protected void loadData() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();
			// With the grid visible the categories are fetched. Otherwise the first page of
			// mCurrentDescantId is reloaded, for example when reload is used after an offline
			// category tap.
			if(isGridViewShow)
			{
				HttpRequest.getInstance().getCollectTypeList(mHandler, isDota2);
			}else
			{
				mListCurrentPage = 0;
				HttpRequest.getInstance().getCollectVideoList(mHandler,mCurrentDescantId,mListCurrentPage + 1,isDota2);
			}

		} else {
			showReloadView();
		}
	}
	
	 public void showGridView()
	 {
		 if(mGridView != null)
		 {
			 mGridView.setVisibility(View.VISIBLE);
			 isGridViewShow = true;
			 // Climbs six parents from this fragment's root view to reach the view that holds the
			 // top bar. This depends on the exact layout nesting above the fragment, and the left
			 // button stays hidden while the grid shows.
			 Button mLeftBtn = (Button) ((View) getView().getParent().getParent().getParent().getParent().getParent().getParent()).findViewById(R.id.topbar_left_btn);
			 mLeftBtn.setVisibility(View.GONE);
		 }
	 }
	 
	 public void hideGridView()
	 {
		 if(mGridView != null)
		 {
			 mGridView.setVisibility(View.GONE);
			 isGridViewShow = false;
			 // Shows the same top-bar button while the list is visible, using the same six-level
			 // parent walk.
			 Button mLeftBtn = (Button) ((View) getView().getParent().getParent().getParent().getParent().getParent().getParent()).findViewById(R.id.topbar_left_btn);
			 mLeftBtn.setVisibility(View.VISIBLE);
		 }
	 }

	@Override
	public void onBackKeyDown() {
		// From the video list, back returns to the category grid; from the grid, back is left to
		// the base fragment.
		if(!isGridViewShow)
		{
			showGridView();
		}
		else super.onBackKeyDown();
	}

	@Override
	public boolean isGridViewShow() {
		return isGridViewShow;
	}
}
