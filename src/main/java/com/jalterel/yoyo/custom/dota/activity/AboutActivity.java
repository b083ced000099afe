/*
 * Shows the about screen. The top-bar left button is made visible as "返回" and finishes the
 * Activity, and the title and body come from string resources. Resume and pause are reported to
 * MobclickAgent in pairs so its session statistics stay balanced.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于界面：顶部栏带返回按钮，内容是about_content_text。
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	private Button mLeftBtn;
	private TextView mCenterText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		mLeftBtn = (Button) findViewById(R.id.topbar_left_btn);
		mCenterText = (TextView) findViewById(R.id.topbar_center_text);
		mLeftBtn.setText("返回");
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(this);
		mCenterText.setText(R.string.top_title_about);
		((TextView) findViewById(R.id.about_content)).setText(R.string.about_content_text);
	}

	@Override
	public void onClick(View v) {
		// Only the top-bar button is handled; other clicks do nothing.
		if (v.getId() == R.id.topbar_left_btn) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
