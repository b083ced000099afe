/*
 * Shows a mobile forum site in a WebView inside the base tab layout, and uses the left button as a
 * back control for navigation within the page. A progress bar covers the page until loading
 * reaches 100 percent, and it comes back each time a link is followed. Every link loads in the
 * same WebView. The back button appears once the user leaves the home URL and hides again when the
 * history returns to its first entry.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jy.library.util.L;

/**
 * 论坛
 */
public class ForumFragment extends BaseFirstTabFragment implements
        View.OnClickListener {

    private static final String HOME_URL = "http://moba.uuu9.com/forum.php?mod=index&mobile=yes";

    private WebView mWebView = null;
    private ProgressBar mLoadingBar;

    YoYoDotaApplication mApp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mApp = (YoYoDotaApplication) activity.getApplication();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);

        return view;
    }

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText("MOBA论坛");
		mLeftBtn.setText("返回");
        mLeftBtn.setVisibility(View.GONE);

		// The forum layout goes into the base layout's content area. The web view stays hidden
		// until the first load completes.
		View view = inflater.inflate(R.layout.part_content_fragment_forum, null);
        addToContentView(view);
        mLoadingBar = (ProgressBar) view.findViewById(R.id.forum_fragment_loading);
        mLoadingBar.setVisibility(View.VISIBLE);
        mWebView = (WebView) view.findViewById(R.id.forum_fragment_webview);
        mWebView.setVisibility(View.GONE);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格
        mWebView.loadUrl(HOME_URL);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mLoadingBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 当每一个Url需要加载的时候调用此方法，为防止弹出手机自带浏览器，加true，否则返回false;
                mLoadingBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);

                // Loading the link here and returning true keeps it in this WebView, so every page
                // visited stays in its back history.
                view.loadUrl(url);

                L.e("dss", "url = " + url);
                // This is an exact string match, so the home URL with any change to its parameters
                // counts as leaving home.
                if(!url.equals(HOME_URL)) {
                    mLeftBtn.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });
	}

    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBtnClick() {
        if (mWebView.canGoBack()) {
            // With history [home, A], going back two steps is not possible, so the button hides as
            // this goBack lands on home. With [home, A, B] the button stays visible.
            if(!mWebView.canGoBackOrForward(-2)) {
                mLeftBtn.setVisibility(View.GONE);
            }
            mWebView.goBack();
        }else {
            mLeftBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRightBtnClick() {

    }
}
