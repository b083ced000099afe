/*
 * Shows a video ranking that arrives in one request and plays an entry the user picks. loadData
 * asks HttpRequest for the ranking. The handler copies the returned InfoBean entries into
 * mNewsBean, turns them into VideoBean rows in mVideoes for the adapter, and ends the refresh.
 * Tapping a row requests that entry's detail, and the handler takes the first youku id out of the
 * detail content with a regex. Before Honeycomb it opens the detail's getMurl URL through
 * WebUtils.openUrl; otherwise it passes id, title, thumbnail and URL to MainActivity.playVideo.
 * The thumbnail is looked up in the loaded ranking, so a detail finds its image only when its
 * entry is still in mNewsBean.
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

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.adapter.VideoListViewAdapter;
import com.jalterel.yoyo.custom.dota.bean.InfoBean;
import com.jalterel.yoyo.custom.dota.bean.InfoDetailBean;
import com.jalterel.yoyo.custom.dota.bean.InfoListBean;
import com.jalterel.yoyo.custom.dota.bean.VideoBean;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jy.chatroomsdk.util.WebUtils;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoRankFragment extends BaseInnerFragment implements View.OnClickListener {

    private PullToRefreshListView mListView;

    /**
     * Raw ranking entries from the last successful response; the source for the rows in mVideoes
     * and for getImgUrlById's thumbnail lookup.
     */
    private List<InfoBean> mNewsBean = new ArrayList<InfoBean>();

    /**
     * Rows the adapter shows; handed to the adapter in initView and afterwards only cleared and
     * refilled in place by infoListToVideoList.
     */
    private List<VideoBean> mVideoes = new ArrayList<VideoBean>();

    private VideoListViewAdapter mAdapter;

    private VideoFragment mVideoFragment;

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HttpConfig.GET_VIDEO_RANK_SUCCESS:
                // Replaces rather than appends, since the whole ranking comes in one response; the
                // adapter is notified only after mVideoes has been rebuilt from the new entries.
                mNewsBean.clear();
                mNewsBean.addAll(((InfoListBean) msg.obj)
                        .getData());
                infoListToVideoList();
                mAdapter.notifyDataSetChanged();
                showContentView();
                mListView.onRefreshComplete();
                break;
            case HttpConfig.GET_VIDEO_RANK_INFO_SUCCESS:
                InfoDetailBean detailBean = (InfoDetailBean) msg.obj;
                // Group 1 captures everything between "id=" and the next '&', so
                // value="id=abc12&type=youku" yields abc12.
                String patternStr = "value=\"id=([^&]+)&type=youku\"";
                Pattern p = Pattern.compile(patternStr);
                Matcher m = p.matcher(detailBean.getData().getContent());
                // Only the first match is used: the break at the end of the loop body leaves the
                // while after one pass.
                while (m.find()) {
                    L.e(m.group(1));
                    if (mVideoFragment == null && getActivity() != null) {
                        mVideoFragment = ((MainActivity) getActivity())
                                .getVideoFragment();
                    }
                    // Playback is skipped when the fragment is no longer attached, since both
                    // branches need the activity.
                    if (getActivity() != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            WebUtils.openUrl(getActivity(), detailBean.getData()
                                    .getMurl());
                        } else {
                            ((MainActivity) getActivity()).playVideo(m.group(1),
                                    detailBean.getData().getTitle(),
                                    getImgUrlById(detailBean.getData().getId()),
                                    null, detailBean.getData().getMurl());
                        }
                    }
                    break;
                }
            }
        };
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Subtracts one from the clicked position before indexing the adapter, so position 1
            // selects the first row.
            VideoBean bean = mAdapter.getItem(position - 1);
            HttpRequest.getInstance().getRankInfo(mHandler, bean.getId());
        }
    };

    /**
     * Pull-up loads nothing, since the ranking is loaded in one request; it only ends the refresh.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadData();
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mListView.onRefreshComplete();
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(LayoutInflater inflater) {
        mListView = (PullToRefreshListView) inflater.inflate(
                R.layout.part_content_fragment_news, null);
        mAdapter = new VideoListViewAdapter(getActivity(), mVideoes);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setOnRefreshListener(refreshListener);
        addToContentView(mListView);
    }

    @Override
    protected void loadData() {
        // Offline, the reload view is shown and any refresh started by a pull-down is ended.
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            HttpRequest.getInstance().getVideoRank(mHandler);
            showLoadingView();
        } else {
            showReloadView();
            mListView.onRefreshComplete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Requests the ranking each time the view is created, not only on first attach.
        loadData();
        return view;

    }

    private void infoListToVideoList() {
        // getString needs an attached activity, so when detached the rows are left as they were.
        if (getActivity() != null) {
            mVideoes.clear();
            for (InfoBean subBean : mNewsBean) {
                VideoBean videoBean = new VideoBean();
                videoBean.setId(subBean.getId());
                videoBean.setTitle(subBean.getTitle());
                // A new formatter is made for each row; the timestamp is passed to Date as epoch
                // milliseconds.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                // The subtitle is the date, two spaces, the hits label, a space and the monthly
                // hits, so 120 hits ends in the label followed by " 120".
                videoBean.setUpdate_time(format.format(new Date(subBean.getUpdatetime())) + "  "
                        + getString(R.string.video_hits) + " " + subBean.getMonthHits());
                videoBean.setScreen_small(subBean.getImg());
                mVideoes.add(videoBean);
            }
        }
    }

    /**
     * Linear search by id over the loaded ranking; returns an empty string when no entry has that
     * id, for example after a refresh dropped it.
     */
    private String getImgUrlById(String id) {
        if (mNewsBean != null) {
            for (InfoBean info : mNewsBean) {
                if (info.getId().equals(id)) {
                    return info.getImg();
                }
            }
        }
        return "";

    }

}
