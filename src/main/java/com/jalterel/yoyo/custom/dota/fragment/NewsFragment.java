/*
 * Shows the dota2 news list and keeps paging state in mCurrentPage and mPageCount, shared by
 * loadData, the refresh listener and the handler. Every request asks for page mCurrentPage + 1;
 * only the success case of the handler advances the page, works out the page count, and then
 * either replaces the list (page 1) or appends to it. Pull-down reloads page 1 at most once every
 * 3 seconds, pull-up asks for the next page only while pages remain, and tapping a row opens
 * ArticleDetailActivity with that article's bundle.
 */
package com.jalterel.yoyo.custom.dota.fragment;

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
import com.jalterel.yoyo.custom.dota.activity.ArticleDetailActivity;
import com.jalterel.yoyo.custom.dota.adapter.InfoListViewAdapter;
import com.jalterel.yoyo.custom.dota.bean.InfoBean;
import com.jalterel.yoyo.custom.dota.bean.InfoListBean;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻界面：dota2新闻公告列表（下拉刷新第一页，上拉加载下一页），点击打开文章详情。
 */
public class NewsFragment extends BaseFirstTabFragment {
	/**
	 * Shared with the adapter and changed in place, never reassigned, so notifyDataSetChanged
	 * always sees the current list.
	 */
	private List<InfoBean> mNewsBeans = new ArrayList<InfoBean>();
	private PullToRefreshListView mListView;
	private InfoListViewAdapter mAdapter;
	//当前加载到第几页
	private int mCurrentPage = 0;
	/**
	 * Total pages from the latest response; pull-up stops asking once mCurrentPage reaches it.
	 */
	private int mPageCount;
	/**
	 * Time of the last pull-down request that was actually sent, used for the 3-second throttle.
	 */
	private long mLastRefreshTime;

	private Handler mGetNewsListHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConfig.GET_NEWS_LIST_SUCCESS:
				// Counts pages received, so it moves only when a page arrives; after a failure it
				// stays put and the next pull-up asks for the same page again.
				mCurrentPage++;
				// Rounds up so a partial last page counts, for example count 45 at 20 per page
				// gives ceil(2.25) = 3.
				mPageCount = (int) Math.ceil(((InfoListBean) msg.obj).getCount() / (double) HttpConfig.VALUE_PZ);
				List<InfoBean> news = ((InfoListBean) msg.obj).getData();
				// 第一页替换已有的新闻，之后的页追加在后面
				if (mCurrentPage == 1) {
					mNewsBeans.clear();
				}
				if (news != null) {
					mNewsBeans.addAll(news);
				}
				showContentView();
				// Closes the pull indicator in both cases; otherwise the header or footer keeps
				// spinning after the answer has come back.
				mListView.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
				break;
			case HttpConfig.GET_NEWS_LIST_FAILURE:
				mListView.onRefreshComplete();
				// 还没有数据时显示重新加载
				if (mNewsBeans.size() == 0) {
					showReloadView();
				}
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		//视图重建且已有数据时不重新加载
		if (!(isFromOnDestroyView && mNewsBeans.size() > 0)) {
			loadData();
		}
		isFromOnDestroyView = false;
		return view;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.top_title_news);
		mListView = (PullToRefreshListView) inflater.inflate(R.layout.part_content_fragment_news, null);
		mAdapter = new InfoListViewAdapter(mNewsBeans, getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(refreshListener);
		mListView.setOnItemClickListener(itemClickListener);
		addToContentView(mListView);
	}

	@Override
	protected void loadData() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();
			// Reset so this asks for page 1 and the success case treats the answer as the first
			// page and clears any old items.
			mCurrentPage = 0;
			HttpRequest.getInstance().getDota2InfoList(mGetNewsListHandler, HttpConfig.VALUE_IDS_DOTA2_NEWS, mCurrentPage + 1);
		} else {
			showReloadView();
		}
	}

	@Override
	protected void onLeftBtnClick() {
	}

	@Override
	protected void onRightBtnClick() {
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			long currentTime = System.currentTimeMillis();
			// A pull-down within 3000 ms of the last one sent is refused, and the indicator is
			// closed at once so it does not hang.
			if (currentTime - mLastRefreshTime < 3000) {
				Toast.makeText(getActivity(), R.string.can_not_refresh, Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				return;
			}
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				mCurrentPage = 0;
				HttpRequest.getInstance().getDota2InfoList(mGetNewsListHandler, HttpConfig.VALUE_IDS_DOTA2_NEWS, mCurrentPage + 1);
				// Stamped only once a request has gone out, so an offline attempt does not start
				// the throttle.
				mLastRefreshTime = currentTime;
			} else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The listener can fire after the fragment has left its activity; getActivity() is
			// then null, so nothing is done.
			if (getActivity() == null) {
				return;
			}
			if (mNewsBeans.size() == 0) {		//没有成功获取过数据不能加载更多
				mListView.onRefreshComplete();
				return;
			}
			// For example, with mPageCount 3 and mCurrentPage 3 this is false and the last-page
			// toast is shown.
			if (mCurrentPage < mPageCount) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					HttpRequest.getInstance().getDota2InfoList(mGetNewsListHandler, HttpConfig.VALUE_IDS_DOTA2_NEWS, mCurrentPage + 1);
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

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表有下拉刷新的头部视图
			position -= ((ListView) parent).getHeaderViewsCount();
			// Rejects header and footer taps, whose adjusted position falls outside the list.
			if (position >= 0 && mNewsBeans.size() > position) {
				InfoBean bean = mNewsBeans.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());
				bundle.putString("img_url", bean.getImg());
				bundle.putString("title", getString(R.string.top_title_news));
				bundle.putInt("from_flag", HttpConfig.VALUE_FROM_NEWS);
				bundle.putString("site", HttpConfig.VALUE_SITE_NEWS);
				bundle.putString("cid", HttpConfig.VALUE_CID_NEWS);
				startActivity(ArticleDetailActivity.class, bundle);
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView reads this flag to skip reloading.
		isFromOnDestroyView = true;
	}
}
