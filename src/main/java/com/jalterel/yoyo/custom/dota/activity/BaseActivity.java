/*
 * Base screen shared by activities. It sets a common layout with a top bar, a content frame, a
 * bottom frame, and loading and reload views, and wires the bar buttons and reload view to
 * abstract hooks. onCreate sets the layout, finds the shared views, lets the subclass build its
 * views, then starts ShareSDK. Subclasses switch among the content, loading and reload states with
 * the show methods. Analytics sessions follow resume and pause, and ShareSDK is stopped on
 * destroy.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.jalterel.yoyo.custom.dota.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity
{

    protected TextView mCenterText;

    protected Button mLeftBtn, mRightBtn;

    protected View mTopBar;

    public FrameLayout mContentLayout;

    private View mReloadView, mLoadingView;

    private FrameLayout mBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // The shared views must be found first, because subclass initView(inflater) uses mLeftBtn,
        // mCenterText and the frames. loadData is not called here.
        initView();
        initView(LayoutInflater.from(this));
        ShareSDK.initSDK(this);
    }

    private void initView()
    {
        mTopBar = findViewById(R.id.base_top_bar);
        mLeftBtn = (Button) findViewById(R.id.topbar_left_btn);
        mRightBtn = (Button) findViewById(R.id.topbar_right_btn);
        mCenterText = (TextView) findViewById(R.id.topbar_center_text);

        mContentLayout = (FrameLayout) findViewById(R.id.base_content_layout);
        mBottomLayout = (FrameLayout) findViewById(R.id.base_bottom_layout);

        mLoadingView = findViewById(R.id.base_loading_view);
        mReloadView = findViewById(R.id.base_reload_view);

        mLeftBtn.setOnClickListener(onClickListener);
        mRightBtn.setOnClickListener(onClickListener);
        mReloadView.setOnClickListener(onClickListener);
    }

    protected void addToContentView(View view)
    {
        mContentLayout.addView(view);
    }

    protected void addToBottomView(View view)
    {
        mBottomLayout.addView(view);
        // The bottom frame is made visible only once a subclass adds a view to it.
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the three show methods makes exactly one of content, loading and reload visible.
     */
    protected void showContentView()
    {
        mContentLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mReloadView.setVisibility(View.GONE);
    }

    protected void showLoadingView()
    {
        mContentLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mReloadView.setVisibility(View.GONE);
    }

    protected void showReloadView()
    {
        mContentLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mReloadView.setVisibility(View.VISIBLE);
    }

    protected abstract void initView(LayoutInflater inflater);

    protected abstract void loadData();

    protected abstract void onLeftBtnClick();

    protected abstract void onRightBtnClick();

    /**
     * Convenience overloads; a null bundle starts the activity without extras.
     */
    protected void startActivity(Class targetClass)
    {
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
    }

    protected void startActivity(Class targetClass, Bundle bundle)
    {
        Intent intent = new Intent(this, targetClass);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * A single listener dispatches by view id. A tap on the reload view retries loadData.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.topbar_left_btn:
                    onLeftBtnClick();
                    break;
                case R.id.topbar_right_btn:
                    onRightBtnClick();
                    break;
                case R.id.base_reload_view:
                    loadData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume()
    {
        // MobclickAgent onResume and onPause are paired so that analytics sessions match the
        // visible lifetime.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Stops ShareSDK after super.onDestroy, pairing the initSDK call in onCreate.
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }
}
