/*
 * Shows heroes from the local FinalDb in a grid, filtered either by one of three type tabs or by a
 * name typed into the search box. loadData reads every HeroBean once into mAllHeroes.
 * filterHeroByType and filterHeroByName then rebuild mCurrentHeroes, which is the list the grid
 * adapter was built on, so the adapter must be notified after each rebuild. The isSearching flag
 * and mCurrentTagViewId together decide whether a tab click filters again. Tapping a grid cell
 * opens HeroDetailActivity with the tapped hero's name and id.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.HeroDetailActivity;
import com.jalterel.yoyo.custom.dota.adapter.HeroGridViewAdapter;
import com.jalterel.yoyo.custom.dota.bean.HeroBean;
import com.jalterel.yoyo.custom.dota.utils.FuzzyQueryUtils;
import com.jy.library.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 英雄
 *
 */
public class HeroFragment extends BaseFirstTabFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Id of the selected tab button. It starts as the first button, which matches the strength
	 * filter that loadData applies.
	 */
	private int mCurrentTagViewId;
	/**
	 * Backing list shared with mAdapter. It is cleared and refilled in place, never replaced, so
	 * the adapter keeps seeing the current contents.
	 */
	private List<HeroBean> mCurrentHeroes = new ArrayList<HeroBean>();
	private HeroGridViewAdapter mAdapter;
	private RadioButton mTopBtn1;
	private RadioButton mTopBtn2;
	private RadioButton mTopBtn3;
	private FinalDb mFinalDb;
	private List<HeroBean> mAllHeroes;
	private GridView mGridView;
	private EditText mFilterEdit;
	InputMethodManager imm;
	/**
	 * Holds one FuzzyQueryUtils.getSpells result per hero, added in the same order as mAllHeroes.
	 */
	private List<String> mFilterNames = new ArrayList<String>();
	/**
	 * Set to true after a name search runs. It lets a click on the already selected tab reset the
	 * grid to that tab's type list.
	 */
	private boolean isSearching = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both services are fetched here so they exist before onCreateView runs loadData and
		// before any text change reaches the watcher.
		mFinalDb = ((YoYoDotaApplication)activity.getApplication()).getmFinalDb();
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// loadData uses mAdapter and mGridView, so initView must already have run by the time
		// super.onCreateView returns.
		loadData();
		return view;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.top_title_hero);

		View mTempView = inflater.inflate(R.layout.part_content_fragment_hero, null);
		mTopBtn1 = (RadioButton) mTempView.findViewById(R.id.hero_top_btn_1);
		mTopBtn2 = (RadioButton) mTempView.findViewById(R.id.hero_top_btn_2);
		mTopBtn3 = (RadioButton) mTempView.findViewById(R.id.hero_top_btn_3);
		mTopBtn1.setOnClickListener(this);
		mTopBtn2.setOnClickListener(this);
		mTopBtn3.setOnClickListener(this);
		mFilterEdit = (EditText) mTempView.findViewById(R.id.hero_filter_edit);
		mFilterEdit.addTextChangedListener(editTextChangeListener);

		mGridView = (GridView) mTempView.findViewById(R.id.hero_gridview);
		mAdapter = new HeroGridViewAdapter(getActivity(), mCurrentHeroes);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mCurrentTagViewId = mTopBtn1.getId();
		addToContentView(mTempView);
	}

	@Override
	protected void loadData() {
		mAllHeroes = mFinalDb.findAll(HeroBean.class);
		// findAll may return null. The grid then stays empty, and the tab and search handlers skip
		// filtering because they also check mAllHeroes.
		if (mAllHeroes != null) {
			for (HeroBean bean : mAllHeroes) {
				mFilterNames.add(FuzzyQueryUtils.getSpells(bean.getName()));
			}
			
			// The first view shown is the strength tab, matching the mCurrentTagViewId set in
			// initView.
			filterHeroByType(TYPE_STRENGTH);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HeroBean bean = mAdapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("name", bean.getName());
		// The id travels as a string; HeroSpellFragment and HeroVideoFragment read this "id" extra
		// from the activity intent.
		bundle.putString("id", String.valueOf(bean.getHid()));
		bundle.putString("site", "dbdata");
		bundle.putString("cid", "12122701");
		
		startActivity(HeroDetailActivity.class, bundle);
	}

	/**
	 * 根据英雄类型过滤英雄
	 * 
	 * @param type
	 */
	private void filterHeroByType(int type) {
		// Does not notify the adapter; both callers call notifyDataSetChanged afterwards. The grid
		// is made visible again because a name search with no match may have hidden it.
		mCurrentHeroes.clear();
		for (HeroBean heroBean : mAllHeroes) {
			if (heroBean.getHerotype() == type) {
				mCurrentHeroes.add(heroBean);
			}
		}
		mGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据用户输入过滤英雄,如果找不到英雄显示空白
	 * 
	 * @param name
	 */
	private void filterHeroByName(String name) {
		if (mAllHeroes != null) {
			isSearching = true;
			mCurrentHeroes.clear();
			for (HeroBean bean : mAllHeroes) {
				// Plain case-sensitive substring match on the hero name across all types, so a
				// name search ignores the selected tab.
				if (bean.getName().contains(name)) {
					mCurrentHeroes.add(bean);
				}
			}

			if (mCurrentHeroes.size() > 0) {
				mGridView.setVisibility(View.VISIBLE);
			} else {
				mGridView.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void hideIMMAndClearText() {
		imm.hideSoftInputFromWindow(mFilterEdit.getWindowToken(), 0);
		// Clearing the text fires onTextChanged with an empty key, which the trim check ignores.
		// No name filter runs, and the type filter applied by onClick stays in place.
		mFilterEdit.setText("");
	}

	private TextWatcher editTextChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String key = s.toString();
			// Empty or whitespace-only input leaves the current list as it is rather than
			// restoring a type list.
			if (key != null && !key.trim().equals("")) {
				filterHeroByName(key.trim());
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private static final int TYPE_WEALTH = 3;
	private static final int TYPE_STRENGTH = 1;
	private static final int TYPE_INTELLIGENCE = 2;

	@Override
	public void onClick(View v) {
		// A repeat click on the current tab does nothing unless a search is showing. Example: with
		// tab 2 selected and a name typed, clicking tab 2 clears the search and shows the
		// intelligence heroes again.
		if (!isSearching && mCurrentTagViewId == v.getId()) {
			return;
		}

		mCurrentTagViewId = v.getId();
		isSearching = false;
		hideIMMAndClearText();
		
		// Button 1 maps to type 1, button 2 to type 2 and button 3 to type 3; an unknown id falls
		// back to strength.
		int type = TYPE_STRENGTH;
		switch (mCurrentTagViewId) {
		case R.id.hero_top_btn_1:
			type = TYPE_STRENGTH;
			break;
		case R.id.hero_top_btn_2:
			type = TYPE_INTELLIGENCE;
			break;
		case R.id.hero_top_btn_3:
			type = TYPE_WEALTH;
			break;
		default:
			break;
		}
		
		if (mAllHeroes != null) {
			filterHeroByType(type);
			mAdapter.notifyDataSetChanged();
		}
	}

}
