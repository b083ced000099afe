/*
 * Shows the comments of one item named by the hosting activity's intent as a flat list, loads them
 * page by page, and lets the user support a comment once. Requests go through HttpRequest with
 * mHandler as the callback. The handler fills the shared mComments list that the adapter reads,
 * updates the paging state and notifies the adapter. loadData starts over from the first page, and
 * onRefreshListView either appends the next page or tells the host to stop refreshing. Support
 * records are kept in the application's FinalDb, so a repeat support is refused.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.adapter.CommentListViewAdapter;
import com.jalterel.yoyo.custom.dota.bean.CommentBean;
import com.jalterel.yoyo.custom.dota.bean.CommentListBean;
import com.jalterel.yoyo.custom.dota.bean.SupportRecordBean;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.widget.CustomListView;
import com.jy.library.db.FinalDb;
import com.jy.library.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 正文评论列表Fragment
 */
public class CommentFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView builds the adapter, so it is ready before
     * the support listener can be triggered from the list.
     */
    private FinalDb mFinalDb;

    /**
     * 与宿主activity关联时，从Application中取得数据库
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFinalDb = ((YoYoDotaApplication) activity.getApplication())
                .getmFinalDb();
    }

    /**
     * Shared by reference with the adapter, so the handler changes it in place and then notifies.
     * Each top-level comment is followed directly by its replies.
     */
    List<CommentBean> mComments = new ArrayList<CommentBean>();

    private String mAid;
    private String mSite;
    private String mCid;
    /**
     * mCurrentPage counts the pages loaded. It is 0 during a fresh load, 1 after the first list
     * arrives, and goes up by one for each appended page. mPageCount starts at 1 so that the first
     * refresh is allowed before any count is known.
     */
    private int mCurrentPage = 0;
    private int mPageCount = 1;

    CommentListViewAdapter mAdapter;
    CustomListView mListView;
    TextView mEmptyTips;

    /**
     * Every message ends the pull-to-refresh first, including the support-success case, and the
     * listener may be null here. GET_COMMENT_LIST_SUCCESS replaces the whole list and sets the
     * page to 1. GET_COMMENT_MORE_SUCCESS appends one more page. SUPPORT_REPLY_SUCCESS only
     * redraws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRefreshCompleteListener != null) {
                mRefreshCompleteListener.onRefreshComplete();
            }
            switch (msg.what) {
            case HttpConfig.GET_COMMENT_LIST_SUCCESS:
                mCurrentPage = 1;
                // 计算总页数
                int pageItemSum = ((CommentListBean) msg.obj).getCount();
                // The count is split into pages of twenty, rounded up. A count of 45 gives
                // ceil(2.25) = 3 pages. A count of 0 gives 0 pages, so the next refresh reports
                // the last page.
                mPageCount = (int) Math.ceil(pageItemSum / 20.0);
                mComments.clear();
                List<CommentBean> lists = ((CommentListBean) msg.obj).getData();
                if (lists != null) {
                    for (int i = 0; i < lists.size(); i++) {
                        List<CommentBean> subLists = lists.get(i)
                                .getReplaylist();
                        // Only top-level entries get the flag set here. Replies added after them
                        // keep whatever flag they already carry.
                        lists.get(i).setFlag(true);
                        mComments.add(lists.get(i));
                        if (subLists != null) {
                            mComments.addAll(subLists);
                        }
                    }
                }
                if (mComments.isEmpty()) {
                    mEmptyTips.setVisibility(View.VISIBLE);
                } else {
                    mEmptyTips.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case HttpConfig.GET_COMMENT_MORE_SUCCESS:
                // The counter goes up before the data is checked, so a page that comes back with
                // null data still counts as loaded.
                mCurrentPage++;
                List<CommentBean> list = ((CommentListBean) msg.obj).getData();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        List<CommentBean> subLists = list.get(i)
                                .getReplaylist();
                        list.get(i).setFlag(true);
                        mComments.add(list.get(i));
                        if (subLists != null) {
                            mComments.addAll(subLists);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case HttpConfig.SUPPORT_REPLY_SUCCESS:
                Toast.makeText(getActivity(), "点赞成功！", Toast.LENGTH_SHORT)
                        .show();
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    };

    /**
     * Called by the handler on every result. It is also called by onRefreshListView when no
     * request is sent, so the host can stop its refresh indicator.
     */
    public interface onRefreshCompleteListener {
        public void onRefreshComplete();
    }

    onRefreshCompleteListener mRefreshCompleteListener;

    public void setOnRefreshCompleteListener(
            onRefreshCompleteListener refreshCompleteListener) {
        mRefreshCompleteListener = refreshCompleteListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        mListView = (CustomListView) view
                .findViewById(R.id.comment_content_lv);
        mEmptyTips = (TextView) view
                .findViewById(R.id.comment_content_none_tips);
        // The adapter receives the same mComments instance and the support listener, so support
        // clicks in rows reach supportClickListener.
        mAdapter = new CommentListViewAdapter(getActivity(), mComments,
                supportClickListener);
        mListView.setAdapter(mAdapter);
        // All three identifiers come from the hosting activity's intent. The "id" extra becomes
        // mAid.
        mAid = getActivity().getIntent().getStringExtra("id");
        mSite = getActivity().getIntent().getStringExtra(
                "site");
        mCid = getActivity().getIntent().getStringExtra(
                "cid");
        L.e("dss", "评论测试数据：mAid = " + mAid + "  mSite = " + mSite
                + "    mCid=" + mCid);
        loadData();
        return view;
    }

    /**
     * Resets the page counter and requests the first page again. With no network it does nothing,
     * and no refresh-complete is sent.
     */
    public void loadData() {
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            mCurrentPage = 0;
            HttpRequest.getInstance().getCommentList(mHandler, mAid, mSite,
                    mCid);
        }
    }

    /**
     * While pages remain, this loads the next one. For example, after a first load of 3 pages, 1 <
     * 3, so it requests more with mCurrentPage = 1. If the list is still empty, it restarts from
     * the first page instead. In the other cases it ends the refresh itself and shows a toast
     * giving the reason.
     */
    public void onRefreshListView() {
        if (mCurrentPage < mPageCount) {
            if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                if (mComments.isEmpty()) {
                    loadData();
                } else {
                    HttpRequest.getInstance().getCommentMore(mHandler, mAid,
                            mSite, mCid, mCurrentPage);
                }
            } else {
                mRefreshCompleteListener.onRefreshComplete();
                Toast.makeText(getActivity(), R.string.network_not_connected,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            mRefreshCompleteListener.onRefreshComplete();
            Toast.makeText(getActivity(), R.string.last_page,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnSupportReplyBtnClickListener {
        public void onSupportBtnClick(CommentBean bean);
    }

    /**
     * Looks up a stored record that matches this cid and the comment id; a match shows the repeat
     * toast. Otherwise, with network, it saves the record and bumps the count on the bean before
     * the server answers, so the handler only has to redraw on success. Without network it does
     * nothing.
     */
    OnSupportReplyBtnClickListener supportClickListener = new OnSupportReplyBtnClickListener() {

        @Override
        public void onSupportBtnClick(CommentBean bean) {

            // 单引号转义，防止SQL注入
            List<SupportRecordBean> articleIds = mFinalDb
                    .findAllByWhere(
                            SupportRecordBean.class,
                            "cid='"
                                    + String.valueOf(mCid).replace("'", "''")
                                    + "' and "
                                    + "commentid='"
                                    + String.valueOf(bean.getCommentid()).replace("'", "''")
                                    + "'");
            if (articleIds != null && articleIds.size() > 0) {
                Toast.makeText(getActivity(), R.string.support_repeat,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                    mFinalDb.save(new SupportRecordBean(mCid, String
                            .valueOf(bean.getCommentid())));
                    // 开始请求并更新数据
                    HttpRequest.getInstance().getReplySupport(mHandler,
                            bean.getArticleid(), mSite, mCid,
                            bean.getCommentid());
                    bean.setSupport(bean.getSupport() + 1);
                }
            }

        }
    };
}
