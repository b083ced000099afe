/*
 * Lists a hero's videos, fetched page by page over the network, for the hero id taken from the
 * activity intent. loadData and pull-down reset mCurrentPage to 0 and ask for page 1, while
 * pull-up asks for mCurrentPage + 1 as long as pages remain. Each reply arrives on mHandler, which
 * advances mCurrentPage, recomputes mPageCount from the total count, and either appends to the
 * list or, for page 1, replaces it. Tapping a row either opens the video URL or hands the video to
 * HeroDetailActivity for playback, depending on the platform version.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.HeroDetailActivity;
import com.jalterel.yoyo.custom.dota.adapter.VideoListViewAdapter;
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
 * 英雄视频
 * 
 */
public class HeroVideoFragment extends BaseInnerFragment implements AdapterView.OnItemClickListener,
		HeroDetailActivity.OnReplyRefreshListener {

	VideoListViewAdapter mAdapter;
	PullToRefreshListView mListView;
	List<VideoBean> mVideoes = new ArrayList<VideoBean>();
	String mId;
	/**
	 * Number of pages loaded so far; 0 means nothing is loaded. Every request asks for
	 * mCurrentPage + 1.
	 */
	int mCurrentPage = 0;
	/**
	 * Total pages reported by the server, recomputed on each success. Starting at 1 lets the first
	 * pull-up proceed.
	 */
	int mPageCount = 1;
	/**
	 * Time of the last pull-down request. It starts at 0, so the first pull-down is never
	 * throttled, and loadData does not set it.
	 */
	private long mLastRefreshTime;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Read before loadData so the first request carries the hero id.
		mId = getActivity().getIntent().getStringExtra("id");
		loadData();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getActivity() == null) {
			return;
		}
		
		// List positions run one ahead of adapter indices, so position 1 is item 0. Before
		// Honeycomb the URL is opened through WebUtils. Later versions extract a video id and let
		// HeroDetailActivity play it, which requires the host activity to be a HeroDetailActivity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			WebUtils.openUrl(getActivity(), mAdapter.getItem(position - 1).getVideo_url());
		} else {
			String youkuid = VideoUrlUtils.getIdFromUrl(mAdapter.getItem(position-1).getVideo_url());
			((HeroDetailActivity) getActivity()).playVideo(youkuid, mAdapter.getItem(position - 1).getTitle(), mAdapter
					.getItem(position - 1).getScreen_small(), mAdapter.getItem(position - 1).getWebvideo_id(), mAdapter
					.getItem(position - 1).getVideo_url());
		}
	}

	@Override
	public void onReplyRefresh() {

	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_hero_video, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_hero_video_listview);
		mAdapter = new VideoListViewAdapter(getActivity(), mVideoes);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(listviewRefreshListener);
		addToContentView(view);
	}

	@Override
	protected void loadData() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();
			mCurrentPage = 0;
			// Requests are 1-based: with mCurrentPage reset to 0, this asks for page 1.
			HttpRequest.getInstance().getHeroVideoList(mHandler, mId, mCurrentPage + 1);
		} else {
			showReloadView();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the loading view and any pull spinner end whether the
			// request succeeded or failed.
			showContentView();
			mListView.onRefreshComplete();
			switch (msg.what) {
			// request succeeded
			case HttpConfig.GET_HERO_VIDEO_SUCCESS:
				mCurrentPage++;
				int pageItemSum = ((VideoListBean) msg.obj).getCount();
				// Example: a reported count of 45 gives ceil(45 / 20.0) = 3 pages, which means the
				// page size is taken to be 20 items.
				mPageCount = (int) Math.ceil(pageItemSum / 20.0);
				List<VideoBean> lists = ((VideoListBean) msg.obj).getList();
				if (lists != null) {
					// Page 1 replaces the list so that a pull-down refresh does not duplicate
					// rows; later pages append.
					if (mCurrentPage == 1) {
						mVideoes.clear();
					}
					mVideoes.addAll(lists);
				}
				
				mAdapter.notifyDataSetChanged();

				break;
			// request failed
			case HttpConfig.GET_HERO_VIDEO_FAILER:
				showReloadView();
				break;
			default:
				break;
			}
		};
	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> listviewRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Refuses a pull less than 3000 ms after the previous request. For example, a pull 1.2
			// s after the last one only shows a toast and ends the spinner.
			if (System.currentTimeMillis() - mLastRefreshTime < 3000L) {
				Toast.makeText(getActivity(), R.string.can_not_refresh, Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
			} else if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				mCurrentPage = 0;
				HttpRequest.getInstance().getHeroVideoList(mHandler, mId, mCurrentPage + 1);
				mLastRefreshTime = System.currentTimeMillis();
			} else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With nothing loaded there is no page to continue from, so the spinner is ended at
			// once.
			if (mVideoes.size() == 0) {
				mListView.onRefreshComplete();
				return;
			}

			// Example: after page 1 of 3, mCurrentPage is 1 and this requests page 2. Once
			// mCurrentPage reaches mPageCount, the last-page toast is shown instead.
			if (mCurrentPage < mPageCount) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					HttpRequest.getInstance().getHeroVideoList(mHandler, mId, mCurrentPage + 1);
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
}
