/*
 * Builds the info tab: a pull-to-refresh list with a carousel header, filled from two paged
 * article feeds that are merged page by page. Each page starts with getInfoList. Its reply in
 * mGetInfoListHandler stores the items in mCacheInfos and, while the page number is within the
 * second feed's page count, requests the same page of the second feed. That reply sorts the cached
 * items of both feeds and appends them to mInfoBeans, the adapter's list. mCurrentPage rises only
 * on a first-feed reply; page 1 replaces the list and later pages append to it.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.ArticleDetailActivity;
import com.jalterel.yoyo.custom.dota.adapter.InfoListViewAdapter;
import com.jalterel.yoyo.custom.dota.bean.CarouselListBean;
import com.jalterel.yoyo.custom.dota.bean.InfoBean;
import com.jalterel.yoyo.custom.dota.bean.InfoListBean;
import com.jalterel.yoyo.custom.dota.utils.InfoSortComparator;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.widget.CarouselView;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 信息界面
 *
 */
public class InfoFragment extends BaseFirstTabFragment {
	/**
	 * Items of the page being loaded, held between the first feed's reply and the second feed's
	 * reply; it is emptied each time a page is moved into mInfoBeans.
	 */
	private List<InfoBean> mCacheInfos = new ArrayList<>();
	/**
	 * Backing list given to the adapter in initView, so it is changed in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<InfoBean> mInfoBeans = new ArrayList<InfoBean>();
	private PullToRefreshListView mListView;
	private InfoListViewAdapter mAdapter;
	//当前加载到第几页
	private int mCurrentPage = 0;
	/**
	 * Time in milliseconds of the last pull-down that sent a request; it starts at 0, so the first
	 * pull is never throttled.
	 */
	private long mLastRefreshTime;
	/**
	 * Page count of the first feed, set from each of its replies; it stays 0 until the first reply
	 * and bounds pull-up loading.
	 */
	private int mDota1PageCount;
	/**
	 * Starts at 1 so page 1 always asks the second feed; each second-feed reply replaces it with
	 * that feed's own page count.
	 */
	private int mDota2PageCount = 1;
	private ImageView mHeaderImageView;
	private CarouselView mCarouselView;


	
	//获取dota1资讯列表和dota2公告的列表，放在一起排序加载
	private Handler mGetInfoListHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConfig.GET_INFO_LIST_SUCCESS:
				mCurrentPage++;
				int dota1Count = ((InfoListBean)msg.obj).getCount();
				// With 20 items per page, a count of 45 gives ceil(2.25) = 3 pages, and a count of
				// 0 gives 0.
				mDota1PageCount = (int) Math.ceil(dota1Count / 20.0);
				List<InfoBean> infos = ((InfoListBean)msg.obj).getData();
				if(infos != null) {
					// Page 1 comes from loadData or a pull-down, so the old items are dropped and
					// the list is rebuilt.
					if(mCurrentPage == 1) {
						mInfoBeans.clear();
						// the list shows the change at once, or its next layout throws
						mAdapter.notifyDataSetChanged();
					}
					for(InfoBean bean:infos) {
						bean.setIsInfo(true);
						mCacheInfos.add(bean);
					}
				}
				// While this page number is still within the second list, the same page of that
				// list is fetched, and its reply (GET_NEWS_LIST_SUCCESS) sorts and merges both
				// lists. Past that point, items from the first list are appended without sorting.
				if(mCurrentPage <= mDota2PageCount) {
					// The second feed is asked with a fixed id string and the same page number,
					// and it replies to this same handler.
					HttpRequest.getInstance().getDota2InfoList(mGetInfoListHandler, "7609,7610,7611,7612,7613,7614,7615,7616", mCurrentPage);
				}else {
					showContentView();
					mListView.onRefreshComplete();
					// Cached first-feed items are appended in the order the server sent them.
					mInfoBeans.addAll(mCacheInfos);
					mAdapter.notifyDataSetChanged();
					mCacheInfos.clear();
				}
				break;
			case HttpConfig.GET_NEWS_LIST_FAILURE:
				// 第二个列表失败时丢弃本页缓存，与第一个列表失败一样显示重新加载
				mCacheInfos.clear();
			case HttpConfig.GET_INFO_LIST_FAILURE:
				showReloadView();
				break;
			case HttpConfig.GET_NEWS_LIST_SUCCESS:
				// This updates the page limit checked in the GET_INFO_LIST_SUCCESS branch for
				// later pages.
				int dota2Count =  ((InfoListBean)msg.obj).getCount();
				mDota2PageCount = (int) Math.ceil(dota2Count / 20.0);
				List<InfoBean> infos2 = ((InfoListBean)msg.obj).getData();
				
					showContentView();
					mListView.onRefreshComplete();
					// If the data is null, the page holds the items of the first list alone.
					if(infos2 != null) {
						for(InfoBean bean:infos2) {
							bean.setIsInfo(false);
							mCacheInfos.add(bean);
						}
					}
					Comparator<InfoBean> comp = new InfoSortComparator();
					// Only this page's cache is sorted, so items already shown keep their places;
					// InfoSortComparator decides the order within the page.
					Collections.sort(mCacheInfos, comp);
					mInfoBeans.addAll(mCacheInfos);
					
					mAdapter.notifyDataSetChanged();
					mCacheInfos.clear();	
					break;
				
			}
		};
	};
	
	/**
	 * Fills the carousel header. Failure messages have no case, so the carousel keeps its current
	 * items, and a reply that arrives with getActivity() null is ignored.
	 */
	private Handler mGetCarouselHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConfig.GET_CAROUSEL_SUCCESS:
				List<CarouselListBean.CarouselItemBean> carouselBeans = ((CarouselListBean)msg.obj).getList();
				if(carouselBeans != null && getActivity() != null) {
					mCarouselView.setData(carouselBeans);
				}
				break;
			}
		};
	};
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =   super.onCreateView(inflater, container, savedInstanceState);
		//视图重建且已有数据时不重新加载
		if(isFromOnDestroyView && mInfoBeans.size() > 0) {
			// 新建的轮播图没有数据，重新获取
			HttpRequest.getInstance().getCarousel(mGetCarouselHandler);
		}else {
			loadData();
		}
		// Cleared so that the next view creation loads data unless onDestroyView sets it again.
		isFromOnDestroyView = false;
		return view;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.top_title_info);
		mListView = (PullToRefreshListView)inflater.inflate(R.layout.part_content_fragment_info, null);
		// initHeaderView needs mListView, so it runs after inflating and before the adapter is
		// set.
		initHeaderView(inflater);
		mAdapter = new InfoListViewAdapter(mInfoBeans, getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(refreshListener);
		mListView.setOnItemClickListener(itemClickListener);
		addToContentView(mListView);
	}	
	
	private void initHeaderView(LayoutInflater inflater) {
		mCarouselView = new CarouselView(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height is 0.6 of the screen width; a screen 1080 px wide gives a 648 px carousel.
		mCarouselView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(dm.widthPixels * 0.6f)));
		mCarouselView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A click on an empty carousel does nothing.
				if(!mCarouselView.isEmpty()) {
					Bundle bundle = new Bundle();
					//轮播图的都是资讯
					bundle.putString("id", mCarouselView.getItem(position).getId());
					// These extras match the first-feed branch of itemClickListener, so the detail
					// page opens as it does for a first-feed list item.
					bundle.putInt("from_flag", HttpConfig.VALUE_FROM_INFO);
					bundle.putString("site", "war3");
					bundle.putString("cid", "1013");
					bundle.putString("title", getString(R.string.top_title_info));
					bundle.putString("img_url", mCarouselView.getItem(position).getPic());
					startActivity(ArticleDetailActivity.class,bundle);
				}
				
			}
			
		});
		
		mListView.addHeaderView(mCarouselView);
	}

	@Override
	protected void loadData() {
		if(NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();
			mCurrentPage = 0;
			// The page counter is reset to 0. The GET_INFO_LIST_SUCCESS handler raises it to 1
			// when the reply arrives.
			HttpRequest.getInstance().getInfoList(mGetInfoListHandler, mCurrentPage + 1);
			// The carousel is fetched next to the first page, outside the chain of list requests.
			HttpRequest.getInstance().getCarousel(mGetCarouselHandler);
		}else {
			showReloadView();
		}
	}
	
	@Override
	protected void onRightBtnClick() {
		
	}

	@Override
	protected void onLeftBtnClick() {
		
	}
	
	
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			long currentTime = System.currentTimeMillis();
			// Pulls less than 3000 ms apart are refused; a pull 2000 ms after the last request
			// shows a toast and stops the refresh indicator.
			if(currentTime - mLastRefreshTime < 3000) {
				Toast.makeText(getActivity(), R.string.can_not_refresh, Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				return;
			}
			if(NetWorkUtils.isNetworkAvailable(getActivity())) {
				mCurrentPage = 0;
				HttpRequest.getInstance().getInfoList(mGetInfoListHandler, mCurrentPage + 1);
				HttpRequest.getInstance().getCarousel(mGetCarouselHandler);
				// Stamped only when a request is sent, so refused or offline pulls do not restart
				// the 3-second wait.
				mLastRefreshTime = System.currentTimeMillis();
			}else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.network_not_connected,Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(getActivity() == null) {
				return;
			}
			if(mInfoBeans.size() == 0) {		//没有成功获取过数据不能加载更多
				mListView.onRefreshComplete();
				return;
			}
			// mCurrentPage counts pages already received: with 3 first-feed pages and page 3
			// loaded, the last-page toast appears. A failed page leaves the counter unchanged, so
			// the same page is asked for again.
			if(mCurrentPage < mDota1PageCount) {
				if(NetWorkUtils.isNetworkAvailable(getActivity())) {
					HttpRequest.getInstance().getInfoList(mGetInfoListHandler, mCurrentPage + 1);
				}else {
					mListView.onRefreshComplete();
					Toast.makeText(getActivity(), R.string.network_not_connected,Toast.LENGTH_SHORT).show();
				}
			}else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.last_page, Toast.LENGTH_SHORT).show();
			}

		}

	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			position -= 2;		//有两个headerview
			// Header rows give negative values and are ignored; position 2 maps to mInfoBeans
			// index 0.
			if(position >= 0 && mInfoBeans.size() > position) {
				InfoBean bean = mInfoBeans.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());		//OS接口id
				bundle.putString("img_url", mInfoBeans.get(position).getImg());
				bundle.putString("title", getString(R.string.top_title_info));
				// isInfo is set by the handler, true for first-feed items and false for
				// second-feed items, and it picks the from_flag, site and cid sent to the detail
				// page.
				if(bean.isInfo()) {
				bundle.putInt("from_flag", HttpConfig.VALUE_FROM_INFO);
				bundle.putString("site", "war3");
				bundle.putString("cid", "1013");
				}else {
				bundle.putInt("from_flag", HttpConfig.VALUE_FROM_NEWS);
				bundle.putString("site", "pcgame");
				bundle.putString("cid", "1201");
				}
				startActivity(ArticleDetailActivity.class,bundle);
			}	
		}
		
	};

	@Override
	public void onDestroy() {
		// mCarouselView exists only once initView has run, hence the null check; it is released
		// here, when the fragment is destroyed, not when its view is.
		if(mCarouselView != null) {
			mCarouselView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Marks that the view was torn down while the fragment lives on; onCreateView reads this
		// to keep the items it already has.
		isFromOnDestroyView = true;
	}

}
