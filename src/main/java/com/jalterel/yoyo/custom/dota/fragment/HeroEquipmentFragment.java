/*
 * Lists recommended equipment builds for the hero whose id comes from the activity's intent, and
 * lets the user vote each build up or down once. loadData requests the list over HTTP. Results
 * come back to mHandler, which switches between the loading, content and reload views, resolves
 * each build's comma-separated goods ids against local EquipmentBean rows, and refreshes the
 * adapter over the shared mEquipments list. A vote is stored locally as a SupportRecordBean keyed
 * by hero id and build gid, and that record blocks a second vote. Pull-to-refresh and reply
 * callbacks go to an embedded CommentFragment, as in the attribute tab.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.HeroDetailActivity;
import com.jalterel.yoyo.custom.dota.adapter.EquipmentBean;
import com.jalterel.yoyo.custom.dota.adapter.HeroEquipmentListViewAdapter;
import com.jalterel.yoyo.custom.dota.bean.HeroEquipmentListBean;
import com.jalterel.yoyo.custom.dota.bean.HeroEquipmentListBean.HeroEquipmentBean;
import com.jalterel.yoyo.custom.dota.bean.SupportRecordBean;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.widget.CustomListView;
import com.jy.library.db.FinalDb;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshScrollView;
import com.jy.library.pulltorefresh.ScrollViewExtend;

import java.util.ArrayList;
import java.util.List;

public class HeroEquipmentFragment extends BaseInnerFragment implements HeroDetailActivity.OnReplyRefreshListener {

	/**
	 * The adapter receives this listener and calls it with the build the user voted on.
	 */
	public interface OnSupportOrNotListener {
		public void onSupport(HeroEquipmentBean heroEquipmentBean);

		public void onUnsupport(HeroEquipmentBean heroEquipmentBean);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fetched at attach time, so the handler and the vote listeners can query it once the
		// fragment's views exist.
		mFinalDb = ((YoYoDotaApplication) activity.getApplication()).getmFinalDb();
	}

	/**
	 * new Handler() binds to the looper of the thread that builds the fragment. showContentView
	 * runs for every message, and the failure case then replaces it with the reload view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			showContentView();
			switch (msg.what) {
			case HttpConfig.GET_HERO_EQUIPMENT_LIST_SUCCESS: // equipment list loaded
				HeroEquipmentListBean bean = (HeroEquipmentListBean) msg.obj;
				List<HeroEquipmentBean> lists = bean.getData();
				if (lists != null) {
					// The old builds are cleared only when data is present, so a reply with null
					// data keeps the current list.
					mEquipments.clear();
					for (HeroEquipmentBean heroEquipmentBean : lists) {
						// Goods "12, 7,,3" become gid IN('12','7','3'): blanks are dropped and
						// each id is quoted.
						List<EquipmentBean> equipments = mFinalDb.findAllByWhere(EquipmentBean.class, "gid IN(" + toSqlList(heroEquipmentBean.getGoods()) + ")");
						// A null result becomes an empty list, so every build has a list of
						// equipments.
						if (equipments == null)
							equipments = new ArrayList<EquipmentBean>();
						heroEquipmentBean.setEquipments(equipments);
						mEquipments.add(heroEquipmentBean);
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			case HttpConfig.GET_HERO_EQUIPMENT_LIST_FAILER: // equipment list failed
				showReloadView();
				break;
			case HttpConfig.GET_HERO_EQ_SUPPORT_SUCCESS: // vote succeeded
				Toast.makeText(getActivity(), "赞踩成功！", Toast.LENGTH_SHORT).show();
				// The vote count was already raised locally when the vote was sent, so this redraw
				// shows it.
				mAdapter.notifyDataSetChanged();
				break;
			case HttpConfig.GET_HERO_EQ_SUPPORT_FAILER: // vote failed
				Toast.makeText(getActivity(), "赞踩失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	CommentFragment mFragment;

	PullToRefreshScrollView mScrollView;

	private String mHid;

	private CustomListView mListView;

	private HeroEquipmentListViewAdapter mAdapter;

	private FinalDb mFinalDb;

	/**
	 * The adapter holds this same list (passed in initView), so the handler's clear and add calls
	 * change what it shows.
	 */
	List<HeroEquipmentBean> mEquipments = new ArrayList<HeroEquipmentListBean.HeroEquipmentBean>();

	/**
	 * Doubles embedded quotes, so O'Neil becomes 'O''Neil'. Null becomes the bare SQL NULL.
	 */
	private static String sqlQuote(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Splits on commas, trims each part, skips empty parts and joins the quoted rest with commas.
	 * Null or all-blank input gives an empty string.
	 */
	private static String toSqlList(String values) {
		StringBuilder sb = new StringBuilder();
		if (values != null) {
			for (String value : values.split(",")) {
				String v = value.trim();
				if (v.length() == 0)
					continue;
				if (sb.length() > 0)
					sb.append(',');
				sb.append(sqlQuote(v));
			}
		}
		return sb.toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// mHid must be set before loadData, which sends it with the request.
		mHid = getActivity().getIntent().getStringExtra("id");
		loadData();
		return view;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_hero_equipment, null);
		mListView = (CustomListView) view.findViewById(R.id.hero_detail_equipment_listview);
		mAdapter = new HeroEquipmentListViewAdapter(getActivity(), mEquipments, supportOrNotListener);
		mListView.setAdapter(mAdapter);

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.hero_detail_equipment_scrollview);
		mScrollView.setOnRefreshListener(refreshListener);

		mFragment = new CommentFragment();
		mFragment.setOnRefreshCompleteListener(new CommentFragment.onRefreshCompleteListener() {

			@Override
			public void onRefreshComplete() {
				mScrollView.onRefreshComplete();
			}
		});
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.hero_detail_equipment_comment, mFragment).commit();
		addToContentView(view);
	}

	@Override
	protected void loadData() {
		// Offline, no request is made and the reload view appears at once.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();
			HttpRequest.getInstance().getHeroEquipmentList(mHandler, mHid);
		} else {
			showReloadView();
		}
	}

	OnSupportOrNotListener supportOrNotListener = new OnSupportOrNotListener() {
		@Override
		public void onUnsupport(HeroEquipmentBean bean) {
			// String.valueOf turns a null mHid into the text "null", which is then quoted. A
			// record with the same hero id and build gid means any vote, up or down, was already
			// cast.
			List<SupportRecordBean> supportList = mFinalDb.findAllByWhere(SupportRecordBean.class, "cid=" + sqlQuote(String.valueOf(mHid)) + " and commentid=" + sqlQuote(String.valueOf(bean.getGid())));
			if (supportList != null && supportList.size() > 0) {
				Toast.makeText(getActivity(), R.string.support_repeat, Toast.LENGTH_SHORT).show();
			} else {
				// Offline, nothing is saved, no count changes and the user sees no message.
				if (NetWorkUtils.isNetworkAvailable(HeroEquipmentFragment.this.getActivity())) {
					// The record is saved before the request, so a second tap is refused even
					// while the first request is still pending.
					mFinalDb.save(new SupportRecordBean(mHid, String.valueOf(bean.getGid())));
					HttpRequest.getInstance().getHeroEquipmentSupportOrNot(mHandler, String.valueOf(bean.getGid()), "down");
					// The count is changed in memory only. The list redraws when the success
					// message arrives.
					bean.setVote_down(bean.getVote_down() + 1);
				}
			}
		}

		@Override
		public void onSupport(HeroEquipmentBean bean) {
			// Mirrors onUnsupport, but sends "up" and raises the up count.
			List<SupportRecordBean> supportList = mFinalDb.findAllByWhere(SupportRecordBean.class, "cid=" + sqlQuote(String.valueOf(mHid)) + " and commentid=" + sqlQuote(String.valueOf(bean.getGid())));
			if (supportList != null && supportList.size() > 0) {
				Toast.makeText(getActivity(), R.string.support_repeat, Toast.LENGTH_SHORT).show();
			} else {
				if (NetWorkUtils.isNetworkAvailable(HeroEquipmentFragment.this.getActivity())) {
					mFinalDb.save(new SupportRecordBean(mHid, String.valueOf(bean.getGid())));
					HttpRequest.getInstance().getHeroEquipmentSupportOrNot(mHandler, String.valueOf(bean.getGid()), "up");
					bean.setVote_up(bean.getVote_up() + 1);
				}
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener<ScrollViewExtend> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollViewExtend>() {

		@Override
		public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
			// Pulling the scroll view reloads only the embedded comments. Its completion callback
			// closes the header.
			mFragment.onRefreshListView();
		}
	};

	@Override
	public void onReplyRefresh() {
		mFragment.loadData();
	}

}
