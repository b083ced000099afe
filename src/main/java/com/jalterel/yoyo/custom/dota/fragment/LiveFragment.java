/*
 * Shows a placeholder tab: onCreateView returns a bare TextView with a fixed label, without
 * calling the base class onCreateView, and the base class hooks are left empty.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LiveFragment extends BaseFirstTabFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView tt = new TextView(getActivity());
		tt.setText("直播");
		return tt;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void onRightBtnClick() {
		
	}

	@Override
	protected void onLeftBtnClick() {
		
	}

}
