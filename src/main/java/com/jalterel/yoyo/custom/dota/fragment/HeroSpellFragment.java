/*
 * Shows a hero's spells from the local FinalDb in a list, with a CommentFragment embedded below it
 * inside a pull-to-refresh scroll view. The spells are looked up by the "id" extra of the hosting
 * activity's intent. Pulling the scroll view asks the comment fragment to refresh, and that
 * fragment's completion callback ends the pull. Both fragments therefore share mScrollView's
 * refresh state.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.HeroDetailActivity;
import com.jalterel.yoyo.custom.dota.adapter.HeroSpellListViewAdapter;
import com.jalterel.yoyo.custom.dota.bean.HeroSpellBean;
import com.jalterel.yoyo.custom.dota.widget.CustomListView;
import com.jy.library.db.FinalDb;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshScrollView;
import com.jy.library.pulltorefresh.ScrollViewExtend;

import java.util.ArrayList;
import java.util.List;

/**
 * 英雄技能
 *
 */
public class HeroSpellFragment extends Fragment implements HeroDetailActivity.OnReplyRefreshListener {
	private CustomListView mListView;
	private HeroSpellListViewAdapter mAdapter;
	private List<HeroSpellBean> mSpells = new ArrayList<HeroSpellBean>();
	private FinalDb mFinalDb;
	PullToRefreshScrollView mScrollView;
	CommentFragment mFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFinalDb = ((YoYoDotaApplication) activity.getApplication()).getmFinalDb();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hero_spell, null);

		mListView = (CustomListView) view.findViewById(R.id.hero_detail_spell_listview);
		mAdapter = new HeroSpellListViewAdapter(getActivity(), mSpells);
		mListView.setAdapter(mAdapter);

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.hero_detail_spell_scrollview);
		mScrollView.setOnRefreshListener(refreshListener);

		// A new CommentFragment replaces the last one under this view on every onCreateView. Its
		// completion callback ends the pull-to-refresh on mScrollView.
		mFragment = new CommentFragment();
		mFragment.setOnRefreshCompleteListener(new CommentFragment.onRefreshCompleteListener() {

			@Override
			public void onRefreshComplete() {
				mScrollView.onRefreshComplete();
			}
		});
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.hero_detail_spell_comment, mFragment).commit();
		
		loadData();

		return view;
	}

	private void loadData() {
		String id = getActivity().getIntent().getStringExtra("id");
		// Matches rows whose hid equals the id string as passed in the intent. A null result
		// leaves the current spells and the adapter untouched.
		List<HeroSpellBean> list = mFinalDb.findAllByWhere(HeroSpellBean.class, "hid=" + id);
		if (list != null) {
			mSpells.clear();
			// Copied into mSpells rather than replacing it, because mAdapter holds that list.
			mSpells.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	private PullToRefreshBase.OnRefreshListener<ScrollViewExtend> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollViewExtend>() {

		@Override
		public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
			// The spinner stays until CommentFragment reports completion through the listener set
			// in onCreateView.
			mFragment.onRefreshListView();
		}

	};

	@Override
	public void onReplyRefresh() {
		// Reloads the comments of the fragment created by the latest onCreateView, without
		// touching the spell list.
		mFragment.loadData();
	}
}
