/*
 * Shows a web page whose address comes from the EXTRA_URL intent extra, under a top bar with a
 * back button. The WebView stays hidden behind a progress bar until the page reports 100 percent
 * progress. Every link the page follows is loaded in the same view, with the progress bar shown
 * again. Analytics sessions are opened in onResume and closed in onPause.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_URL = "extra_url";

	private Button mLeftBtn;
	private TextView mCenterText;
	
	private ProgressBar mLoadingBar;
	
	private WebView mWebView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		initTopBar();
		initView();
		
	}
	
	private void initView() {
		mLoadingBar = (ProgressBar) findViewById(R.id.activity_webview_loading);
		mLoadingBar.setVisibility(View.VISIBLE);
		
		mWebView = (WebView) findViewById(R.id.activity_webview);
		mWebView.setVisibility(View.GONE);
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
		WebSettings mWebViewSetting = mWebView.getSettings();
		
		// JavaScript, zoom controls and wide-viewport overview mode let wide pages fit the screen
		// and still be zoomed in.
		mWebViewSetting.setJavaScriptEnabled(true);
		mWebViewSetting.setSupportZoom(true);
		mWebViewSetting.setBuiltInZoomControls(true);
		mWebViewSetting.setUseWideViewPort(true);
		mWebViewSetting.setLoadWithOverviewMode(true);
		
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final progress value swaps the views; intermediate values leave the bar
				// showing.
				if (newProgress == 100) {
					mLoadingBar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			}});
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this view and
				// restarts the hidden-until-loaded cycle.
				mLoadingBar.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				view.loadUrl(url);
				return true;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can measure how long the
		// page is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initTopBar() {
		mLeftBtn = (Button) findViewById(R.id.topbar_left_btn);
		mCenterText = (TextView) findViewById(R.id.topbar_center_text);
		
		mLeftBtn.setText("返回");
		
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(this);
		
		mCenterText.setText("新闻资讯");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn:
			finish();
			break;
		}
	}

	
}
