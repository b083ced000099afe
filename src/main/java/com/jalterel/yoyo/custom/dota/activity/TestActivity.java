/*
 * Fills the whole screen with one VideoTransitWebView and asks it to load a fixed video page
 * together with that page's video id. When the view reports that a URL finished loading, the URL
 * is only written to the log.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jy.library.util.L;
import com.jy.library.widget.VideoTransitWebView;

public class TestActivity extends Activity {
	YoYoDotaApplication app;
	ProgressBar progress;
	TextView rate;
	Button start;
	Button restart;
	Button stop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final VideoTransitWebView web = new VideoTransitWebView(this, new VideoTransitWebView.OnLoadUrlListener() {
			
			@Override
			public void onFinish(String url) {
				L.e("howe", "-------"+url);
			}
		});
		
		setContentView(web);
		web.loadUrl("http://v.youku.com/v_show/id_XNjk2ODg3ODM2.html", "XNjk2ODg3ODM2");
	}
}
