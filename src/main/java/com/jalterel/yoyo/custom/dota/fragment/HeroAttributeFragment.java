/*
 * Shows one hero's stored attributes from the local FinalDb and recomputes them as the user drags
 * a level slider. onAttach fetches the database and a one-decimal formatter, then onCreateView
 * binds the views, embeds a CommentFragment below them and calls loadData, which reads the hero id
 * from the activity's intent and fills the attribute, experience and tag texts. The seek bar
 * listener scales the three attributes, HP, MP, armor and attack by the chosen level.
 * Pull-to-refresh and the activity's reply callback both go to the comment fragment, whose
 * completion callback closes the pull header.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.HeroDetailActivity;
import com.jalterel.yoyo.custom.dota.bean.HeroAttributeBean;
import com.jalterel.yoyo.custom.dota.bean.HeroExpBean;
import com.jalterel.yoyo.custom.dota.bean.HeroTagBean;
import com.jalterel.yoyo.custom.dota.bean.TagsBean;
import com.jy.library.db.FinalDb;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshScrollView;
import com.jy.library.pulltorefresh.ScrollViewExtend;
import com.jy.library.util.UIUtil;

import java.text.DecimalFormat;
import java.util.List;

public class HeroAttributeFragment extends Fragment implements HeroDetailActivity.OnReplyRefreshListener {

	ImageView mIcon;

	TextView mNameText;

	TextView mTagText;

	TextView mLevelText;

	ProgressBar mHpProgress;

	ProgressBar mMpProgress;

	TextView mStrengthText;

	TextView mLegerityText;

	TextView mIntelligenceText;

	TextView mAttackText;

	TextView mSpeedText;

	TextView mArmorText;

	TextView mAttackDistanceText;

	TextView mVisionText;

	TextView mTrajectorySpeedText;

	TextView mShakeBeforeAttackText;

	TextView mShakeAfterAttackText;

	TextView mShakeBeforeCastText;

	TextView mShakeAfterCastText;

	TextView mExpText;

	SeekBar mLevelSeek;

	PullToRefreshScrollView mScrollView;

	CommentFragment mFragment;

	private FinalDb mFinalDb;
	private HeroAttributeBean attrBean;
	private HeroExpBean expBean;

	private String mTags = "";

	/**
	 * Pattern "##0.0" keeps at least one integer digit and exactly one decimal, so 12.46 shows as
	 * "12.5" and 0.5 as "0.5".
	 */
	DecimalFormat mDecimalFormat;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both are set here because loadData, called from onCreateView, needs them, and onAttach
		// runs before onCreateView.
		mDecimalFormat = new DecimalFormat("##0.0");
		mFinalDb = ((YoYoDotaApplication) activity.getApplication()).getmFinalDb();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_hero_attribute, null);
		initView(view);
		loadData();

		return view;
	}

	private void initView(View view) {

		mIcon = (ImageView) view.findViewById(R.id.hero_detail_attr_icon);
		mNameText = (TextView) view.findViewById(R.id.hero_detail_attr_name);
		mTagText = (TextView) view.findViewById(R.id.hero_detail_attr_tag);
		mLevelText = (TextView) view.findViewById(R.id.hero_detail_attr_level);
		mHpProgress = (ProgressBar) view.findViewById(R.id.hero_detail_attr_hp);
		mMpProgress = (ProgressBar) view.findViewById(R.id.hero_detail_attr_mp);
		mStrengthText = (TextView) view.findViewById(R.id.hero_detail_attr_strength);
		mLegerityText = (TextView) view.findViewById(R.id.hero_detail_attr_legerity);
		mIntelligenceText = (TextView) view.findViewById(R.id.hero_detail_attr_intelligence);
		mAttackText = (TextView) view.findViewById(R.id.hero_detail_attr_attack);
		mSpeedText = (TextView) view.findViewById(R.id.hero_detail_attr_speed);
		mArmorText = (TextView) view.findViewById(R.id.hero_detail_attr_armor);
		mAttackDistanceText = (TextView) view.findViewById(R.id.hero_detail_attr_attack_distance);
		mVisionText = (TextView) view.findViewById(R.id.hero_detail_attr_vision);
		mTrajectorySpeedText = (TextView) view.findViewById(R.id.hero_detail_attr_trajectory_speed);
		mShakeBeforeAttackText = (TextView) view.findViewById(R.id.hero_detail_attr_shake_before_attack);
		mShakeAfterAttackText = (TextView) view.findViewById(R.id.hero_detail_attr_shake_after_attack);
		mShakeBeforeCastText = (TextView) view.findViewById(R.id.hero_detail_attr_shake_before_cast);
		mShakeAfterCastText = (TextView) view.findViewById(R.id.hero_detail_attr_shake_after_cast);
		mExpText = (TextView) view.findViewById(R.id.hero_detail_attr_exp);

		// levels 1..25 map to progress 0..24
		mLevelSeek = (SeekBar) view.findViewById(R.id.hero_detail_attr_seekbar);
		mLevelSeek.setMax(24);
		mLevelSeek.setOnSeekBarChangeListener(seekBarListener);

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.hero_detail_attr_scrollview);
		mScrollView.setOnRefreshListener(refreshListener);

		mFragment = new CommentFragment();

		mFragment.setOnRefreshCompleteListener(new CommentFragment.onRefreshCompleteListener() {

			@Override
			public void onRefreshComplete() {
				// Called by the comment fragment when its reload ends, so the pull header of this
				// scroll view closes.
				mScrollView.onRefreshComplete();
			}
		});
		// This uses the activity's fragment manager and replaces the comment fragment of an
		// earlier view. commit() is asynchronous, so the comment fragment is not attached yet
		// when loadData() runs.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.hero_detail_attr_comment, mFragment).commit();

	}

	private void loadData() {

		// The same id keys the attribute, experience and tag queries below.
		String id = getActivity().getIntent().getStringExtra("id");

		// If no row matches, attrBean stays null and the views keep their layout defaults.
		attrBean = mFinalDb.findById(id, HeroAttributeBean.class);
		if (attrBean != null) {
			mIcon.setImageBitmap(UIUtil.getBitmap(getActivity(), "/databases/heroicon/" + id + ".png", null));
			mNameText.setText(attrBean.getChenghao() + "-" + attrBean.getName());

			mLevelText.setText("1");
			// set the max first so the progress is not clamped to the default max
			mHpProgress.setMax(getHpByLevel(24));
			mHpProgress.setProgress(Integer.valueOf(attrBean.getHp()));
			mMpProgress.setMax(getMpByLevel(24));
			mMpProgress.setProgress(Integer.valueOf(attrBean.getMp()));

			mStrengthText.setText(attrBean.getStrength() + " (" + attrBean.getStrengthGrowth() + ")");
			mLegerityText.setText(attrBean.getLegerity() + " (" + attrBean.getLegerityGrowth() + ")");
			mIntelligenceText.setText(attrBean.getIntelligence() + " (" + attrBean.getIntelligenceGrowth() + ")");

			mAttackText.setText(attrBean.getAttackMin() + "-" + attrBean.getAttackMax());
			mSpeedText.setText(String.valueOf(attrBean.getSpeed()));
			mArmorText.setText(mDecimalFormat.format(attrBean.getArmor()));
			mAttackDistanceText.setText(attrBean.getAttackDistance());

			mVisionText.setText(attrBean.getVisionNight() + "/" + attrBean.getVisionDay());
			mTrajectorySpeedText.setText(attrBean.getTrajectorySpeed());
			mShakeBeforeAttackText.setText(attrBean.getShakeBeforeAttack());
			mShakeAfterAttackText.setText(attrBean.getShakeAfterAttack());
			mShakeBeforeCastText.setText(attrBean.getShakeBeforeCast());
			mShakeAfterCastText.setText(attrBean.getShakeAfterCast());
		}

		expBean = mFinalDb.findById(id, HeroExpBean.class);
		if (expBean != null) {
			// The two full-width spaces indent the text like the first line of a paragraph.
			mExpText.setText("　　" + expBean.getExp());
		}

		// The id is quoted with single quotes doubled, so a'b becomes 'a''b'; a null id gives
		// hid=NULL, which in SQL matches no row.
		List<HeroTagBean> tagBean = mFinalDb.findAllByWhere(HeroTagBean.class, "hid=" + (id == null ? "NULL" : "'" + id.replace("'", "''") + "'"));
		if (tagBean != null) {
			TagsBean tags;
			// A view made again lists each tag once.
			mTags = "";
			for (HeroTagBean bean : tagBean) {
				// Each tag's text is looked up by its own query on the tag id.
				tags = mFinalDb.findById(bean.getTid(), TagsBean.class);
				// Every tag is prefixed with a space, so the text starts with a space, e.g. " a b".
				mTags += " " + tags.getTag();
			}
			mTagText.setText(mTags);
		}
	}

	/**
	 * The product is truncated before the base HP is added: level 3 with strength growth 2.5 gives
	 * 3*2.5*19 = 142.5, so 142, and base 600 gives 742.
	 */
	private int getHpByLevel(int level) {
		return (int) (level * attrBean.getStrengthGrowth() * 19) + attrBean.getHp();
	}

	/**
	 * Same scheme with 13 per point of intelligence growth: level 2 with growth 1.8 gives 36*1.3 =
	 * 46.8, so 46, plus base MP.
	 */
	private int getMpByLevel(int level) {
		return (int) (level * attrBean.getIntelligenceGrowth() * 13) + attrBean.getMp();
	}

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// progress counts the levels gained above 1, so every growth below is multiplied
				// by progress, not by the shown level. With strength 20 and growth 2.5, progress 4
				// (level 5) shows "30.0 (2.5)".
				mLevelText.setText(String.valueOf(progress + 1));
				float btgrowth = progress * attrBean.getStrengthGrowth();
				float lgrowth = progress * attrBean.getLegerityGrowth();
				float igrowth = progress * attrBean.getIntelligenceGrowth();
				mStrengthText.setText(mDecimalFormat.format(attrBean.getStrength() + btgrowth) + " ("
						+ attrBean.getStrengthGrowth() + ")");
				mLegerityText.setText(mDecimalFormat.format(attrBean.getLegerity() + lgrowth) + " ("
						+ attrBean.getLegerityGrowth() + ")");
				mIntelligenceText.setText(mDecimalFormat.format(attrBean.getIntelligence() + igrowth) + " ("
						+ attrBean.getIntelligenceGrowth() + ")");
				// At progress 0 this equals the base HP set in loadData, so the bars line up with
				// the starting view.
				mHpProgress.setProgress(getHpByLevel(progress));
				mMpProgress.setProgress(getMpByLevel(progress));
				// Armor rises one point per 7 points of legerity gained: lgrowth 14 adds 2.0.
				mArmorText.setText(mDecimalFormat.format((lgrowth / 7.0f) + attrBean.getArmor()));
				int min = attrBean.getAttackMin();
				int max = attrBean.getAttackMax();
				// attack grows with the hero's primary attribute
				switch (attrBean.getHerotype()) {
				case 1:
					min += btgrowth;
					max += btgrowth;
					break;
				case 2:
					min += lgrowth;
					max += lgrowth;
					break;
				case 3:
					min += igrowth;
					max += igrowth;
					break;
				}
				mAttackText.setText(String.valueOf(min) + "-" + max);
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener<ScrollViewExtend> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollViewExtend>() {

		@Override
		public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
			// Pulling the scroll view only reloads the embedded comments. The header closes when
			// the comment fragment calls back.
			mFragment.onRefreshListView();
		}
	};

	@Override
	public void onReplyRefresh() {
		// Reloads the comments without a pull gesture.
		mFragment.loadData();
	}
}
