/*
 * Second page of a player's record detail, filled from the same getRecord response as the first
 * page. onCreateView reads the player id from the activity's intent and calls loadData. The
 * handler then shows the content and passes the RecordBean to fillData, which writes the ladder
 * score, refills the adapter's list in place and builds the analysis text from heroinfo. A failed
 * request, or no network, shows the reload view.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.adapter.ListViewCommonUsedHeroAdapter;
import com.jalterel.yoyo.custom.dota.bean.RecordBean;
import com.jalterel.yoyo.custom.dota.bean.RecordCommonUsedHeroBean;
import com.jalterel.yoyo.custom.dota.bean.RecordHeroInfoBean;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 战绩详情的第二页“英雄分析”：天梯积分、天梯最常用英雄列表和英雄综合分析。
 * 数据与第一页一样来自getRecord，玩家id由RecordDetailActivity的"extra_record_id"传入。
 */
public class RecordHeroAnalysisFragment extends BaseFragment {

	private TextView tvTianTiScore;
	private ListView lvHeroes;
	private TextView tvDesc;

	/**
	 * Handed to the adapter in initView and only refilled in place, so the adapter keeps the same
	 * list.
	 */
	private List<RecordCommonUsedHeroBean> mTtCommonUsedHeroList = new ArrayList<RecordCommonUsedHeroBean>();
	private ListViewCommonUsedHeroAdapter mAdapter;
	private String mUserId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		hideTopBar();
		// Must be read before loadData, because the request sends mUserId; it is null when the
		// intent carries no such extra.
		mUserId = getActivity().getIntent().getStringExtra("extra_record_id");
		loadData();
		return v;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.fragment_record_hero_analysis, null);
		addToContentView(contentView);

		tvTianTiScore = (TextView) contentView.findViewById(R.id.fragment_hero_analysis_tianti_score);
		lvHeroes = (ListView) contentView.findViewById(R.id.fragment_hero_analysis_listview_hero);
		tvDesc = (TextView) contentView.findViewById(R.id.fragment_hero_analysis_textview_desc);

		mAdapter = new ListViewCommonUsedHeroAdapter(mTtCommonUsedHeroList, getActivity());
		lvHeroes.setAdapter(mAdapter);
	}

	@Override
	protected void loadData() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();
			HttpRequest.getInstance().getRecord(mHandler, mUserId);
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

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// showContentView runs before fillData, so the content is shown even when fillData
			// returns early on a detached fragment.
			case HttpConfig.GET_RECORD_SUCCESS:
				showContentView();
				fillData((RecordBean) msg.obj);
				break;
			case HttpConfig.GET_RECORD_FAILURE:
				showReloadView();
				break;
			}
		}
	};

	private void fillData(RecordBean record) {
		// 请求返回时Fragment可能已经离开Activity
		if (getActivity() == null) {
			return;
		}
		tvTianTiScore.setText(String.valueOf(record.getRating()));

		// Cleared first so a reload replaces the hero list instead of adding a second copy.
		mTtCommonUsedHeroList.clear();
		if (record.getRatingHeros() != null) {
			mTtCommonUsedHeroList.addAll(record.getRatingHeros());
		}
		mAdapter.notifyDataSetChanged();

		RecordHeroInfoBean info = record.getHeroinfo();
		// Without heroinfo the description keeps whatever text it had before.
		if (info != null) {
			tvDesc.setText("最喜欢用：" + info.getXiHuanYong()
					+ "\n最擅长：" + info.getShanChang()
					+ "\n综合得分最高：" + info.getZongHeDeFenZuiGao()
					+ "\n奉献最大：" + info.getFengXianDa()
					+ "\n奉献最小：" + info.getFengXianXiao()
					+ "\n最酱油：" + info.getJiangYou());
		}
	}
}
