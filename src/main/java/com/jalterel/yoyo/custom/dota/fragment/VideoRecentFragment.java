/*
 * Shows a paged list of recent videos, sending a flag taken from the fragment arguments with every
 * request. loadData and pull-down reset mCurrentPage to 0 and ask for page 1, while pull-up asks
 * for mCurrentPage + 1 as long as pages remain. The handler counts each successful reply as one
 * more page and recomputes mPageCount from the reported item total at 20 per page. It clears the
 * list on page 1 and appends on later pages. A pull-down is refused within three seconds of the
 * last one that sent a request. Tapping a row plays it through MainActivity or, before Honeycomb,
 * opens its URL through WebUtils.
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
import android.widget.ListView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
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

public class VideoRecentFragment extends BaseInnerFragment implements
        AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;

    private VideoListViewAdapter mAdapter;

    private VideoFragment mVideoFragment;

    /**
     * Shared with the adapter from initView; cleared on page 1 and appended to on later pages,
     * never reassigned.
     */
    List<VideoBean> videoes = new ArrayList<VideoBean>();

    /**
     * Number of pages received since the last reset; each request asks for mCurrentPage + 1.
     */
    int mCurrentPage = 0;

    /**
     * Total pages, recomputed from the item count in every successful reply.
     */
    int mPageCount = 1;

    /**
     * Time of the last pull-down that actually sent a request; refused and offline pulls leave it
     * unchanged.
     */
    private long mLastRefreshTime;

    private boolean isVideoWndShow = false;

    /**
     * Read from the "isDota2" argument in onCreateView and sent with every list request; false
     * when there are no arguments.
     */
    private boolean isDota2 = false;

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Runs for every message, failures included, so the loading view and refresh indicator
            // are cleared before the case is handled.
            showContentView();
            mListView.onRefreshComplete();
            switch (msg.what) {
            case HttpConfig.GET_NEW_VIDEO_LIST_SUCCESS:
                // The page is counted even when the reply's list is null, so the next pull-up asks
                // for the page after it.
                mCurrentPage++;
                int pageItemSum = ((VideoListBean) msg.obj).getCount();
                // At 20 items per page, a count of 45 gives ceil(2.25) = 3 pages and a count of 0
                // gives 0.
                mPageCount = (int) Math.ceil(pageItemSum / 20.0);
                List<VideoBean> lists = ((VideoListBean) msg.obj).getList();
                if (lists != null) {
                    // Page 1 means a fresh load or pull-down, so the old rows are dropped before
                    // the new ones are added.
                    if (mCurrentPage == 1) {
                        videoes.clear();
                    }
                    videoes.addAll(lists);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case HttpConfig.GET_NEW_VIDEO_LIST_FAILER:
                showReloadView();
                break;
            }
        };
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> listviewRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pulls within 3000 ms of the last sent refresh are refused with a toast, e.g. a pull
            // 1.5 s after the previous one.
            if (System.currentTimeMillis() - mLastRefreshTime < 3000) {
                Toast.makeText(getActivity(), R.string.can_not_refresh,
                        Toast.LENGTH_SHORT).show();
                mListView.onRefreshComplete();
            } else {
                if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                    // Resets paging so the reply is counted as page 1 and replaces the list.
                    mCurrentPage = 0;
                    HttpRequest.getInstance().getNewVideoList(mHandler,
                            mCurrentPage + 1, isDota2);
                    mLastRefreshTime = System.currentTimeMillis();
                } else {
                    mListView.onRefreshComplete();
                    Toast.makeText(getActivity(),
                            R.string.network_not_connected, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With nothing loaded there is no page to continue from, so the pull-up just ends.
            if (videoes.size() == 0) {
                mListView.onRefreshComplete();
            } else {
                // With mCurrentPage 2 and mPageCount 3, page 3 is requested; at 3 and 3 the
                // last-page toast is shown instead.
                if (mCurrentPage < mPageCount) {
                    if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                        HttpRequest.getInstance().getNewVideoList(mHandler,
                                mCurrentPage + 1, isDota2);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Read before loadData so the first request already carries the flag.
            isDota2 = bundle.getBoolean("isDota2");
        }
        loadData();
        return view;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        mListView = (PullToRefreshListView) inflater.inflate(
                R.layout.part_content_video_inner, null);
        mAdapter = new VideoListViewAdapter(getActivity(), videoes);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(listviewRefreshListener);
        addToContentView(mListView);
    }

    @Override
    protected void loadData() {
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            showLoadingView();
            // Unlike pull-down, this path has no three-second limit and does not update
            // mLastRefreshTime.
            mCurrentPage = 0;
            HttpRequest.getInstance().getNewVideoList(mHandler,
                    mCurrentPage + 1, isDota2);
        } else {
            showReloadView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Before Honeycomb the row's video URL is opened through WebUtils.openUrl; otherwise
        // MainActivity.playVideo gets the value VideoUrlUtils.getIdFromUrl returns for that URL,
        // plus title, thumbnail, video id and URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Every adapter lookup uses position - 1, so position 1 selects the first video.
            WebUtils.openUrl(getActivity(), mAdapter.getItem(position - 1)
                    .getVideo_url());
        } else {
            String youkuid = VideoUrlUtils.getIdFromUrl(mAdapter.getItem(
                    position - 1).getVideo_url());
            String videoid = mAdapter.getItem(position - 1).getId();
            ((MainActivity) getActivity()).playVideo(youkuid, mAdapter
                    .getItem(position - 1).getTitle(), mAdapter
                    .getItem(position - 1).getScreen_small(), videoid,
                    mAdapter.getItem(position - 1).getVideo_url());
        }
    }
}
