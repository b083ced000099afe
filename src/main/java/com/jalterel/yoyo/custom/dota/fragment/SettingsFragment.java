/*
 * Settings screen with five tappable rows. The first clears the image caches on a background task
 * behind a progress dialog. The second toggles the stored "load_img" flag. The third and fourth
 * offer a database or app update, based on flags kept on the application object. The fifth opens
 * the about screen. The cache size label is filled in initView, refreshed after a clear, and
 * refreshed again each time the page is selected.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.AboutActivity;
import com.jalterel.yoyo.custom.dota.update.UpdateUtils;
import com.jalterel.yoyo.custom.dota.utils.PreferencesUtils;
import com.jalterel.yoyo.custom.dota.widget.BaseProgressDialog;
import com.jy.library.imageloader.core.ImageLoader;

import org.json.JSONObject;

public class SettingsFragment extends BaseFirstTabFragment implements
		View.OnClickListener {
	private RelativeLayout mItemLayout1;
	private RelativeLayout mItemLayout2;
	private RelativeLayout mItemLayout3;
	private RelativeLayout mItemLayout4;
	private RelativeLayout mItemLayout5;

	private CheckBox mLoadImgCheckBox;

	private BaseProgressDialog mProgressDialog;
	/**
	 * Set in onAttach; onClick later reads the update flags and update info from it, so clicks
	 * rely on the fragment having been attached.
	 */
	YoYoDotaApplication mApp;
	
	/**
	 * Stays null until initView runs, which is why onPageSelect checks it before writing.
	 */
	private TextView mCacheText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mApp = (YoYoDotaApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.top_title_settings);
		View view = inflater.inflate(R.layout.part_content_fragment_settings,
				null);
		mCacheText = (TextView) view.findViewById(R.id.settings_button_value_1_tv);
		
		// Only the memory cache is measured here, not the disc cache that ClearCache also empties.
		mCacheText.setText( getMemoryCacheSize() + "Mb");
		
		mLoadImgCheckBox = (CheckBox) view
				.findViewById(R.id.settings_button_value_2_cb);
		// Falls back to false when the preference has never been stored, so image loading starts
		// unchecked.
		mLoadImgCheckBox.setChecked(PreferencesUtils.getBoolean(getActivity(),
				"load_img", false));
		mItemLayout1 = (RelativeLayout) view
				.findViewById(R.id.settings_item_layout_1_rl);
		mItemLayout2 = (RelativeLayout) view
				.findViewById(R.id.settings_item_layout_2_rl);
		mItemLayout3 = (RelativeLayout) view
				.findViewById(R.id.settings_item_layout_3_rl);
		mItemLayout4 = (RelativeLayout) view
				.findViewById(R.id.settings_item_layout_4_rl);
		mItemLayout5 = (RelativeLayout) view
				.findViewById(R.id.settings_item_layout_5_rl);

		mItemLayout1.setOnClickListener(this);
		mItemLayout2.setOnClickListener(this);
		mItemLayout3.setOnClickListener(this);
		mItemLayout4.setOnClickListener(this);
		mItemLayout5.setOnClickListener(this);

		this.addToContentView(view);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void onLeftBtnClick() {
	}

	@Override
	protected void onRightBtnClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_item_layout_1_rl:
			// The dialog is shown before the task starts and is dismissed only in
			// ClearCache.onPostExecute, so it covers the whole clear.
			showProgressDialog("正在清除...");
			new ClearCache().execute();
			break;
		case R.id.settings_item_layout_2_rl:
			// The row click flips the box by hand and then stores that same value, which keeps the
			// checkbox and the preference equal.
			boolean st = !mLoadImgCheckBox.isChecked();
			mLoadImgCheckBox.setChecked(st);
			PreferencesUtils.putBoolean(getActivity(), "load_img", st);
			break;
		case R.id.settings_item_layout_3_rl:
			if (mApp.mNeedUpdateDB) {
				// Relies on mUpdateInfo being non-null whenever mNeedUpdateDB is true.
				UpdateUtils.noticUpdateDB(getActivity(), mApp.mUpdateInfo.getDb_path());
			}else {
				Toast.makeText(getActivity(), R.string.update_tips_db_newest, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.settings_item_layout_4_rl:
			if (mApp.mNeedUpdateApk) {
				// Relies on mUpdateInfo being non-null whenever mNeedUpdateApk is true.
				UpdateUtils.noticUpdateApk(getActivity(), mApp.mUpdateInfo.getApk_path());
			}else {
				Toast.makeText(getActivity(), R.string.update_tips_apk_newest, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.settings_item_layout_5_rl:
			startActivity(AboutActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * doInBackground empties both caches off the UI thread and always returns null. onPostExecute
	 * then runs on the UI thread, where it can touch the dialog and the label.
	 */
	private class ClearCache extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Read again after clearing, so the label shows what is left in the memory cache.
			mCacheText.setText( getMemoryCacheSize() + "Mb");
			Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT).show();
		}
	}

	protected void showProgressDialog(String message) {
		// The dialog is built once, with the first message, and reused afterwards; setMessage
		// below updates its text on each later call.
		if (mProgressDialog == null) {
			mProgressDialog = BaseProgressDialog
					.onCreateDialog(getActivity(), message);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	// Memory cache size in MB, truncated to two decimals
	private float getMemoryCacheSize()
	{
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// Bytes are scaled to hundredths of a MB and truncated by the int cast. Example: 5,000,000
		// × 100 / 1,048,576 = 476.8, cast to 476, divided by 100 gives 4.76. An empty cache yields
		// 0.0.
		return (int)((mImageLoader.getMemoryCacheSize()*100f)/(1024*1024f)) / 100f;
	}

	@Override
	public void onPageSelect() {
		super.onPageSelect();
		// The page can be selected before initView has created the label.
		if (mCacheText != null)
			mCacheText.setText( getMemoryCacheSize() + "Mb");
	}
}
