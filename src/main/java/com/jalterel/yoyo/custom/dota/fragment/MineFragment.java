/*
 * Shows the "mine" tab: the signed-in user's name and avatar from a network profile request, and a
 * list of favorite videos stored in the local database. loadData sends getInfo to mHandler, whose
 * reply with state "1" fills the header and reveals the logout button; logout clears the saved ids
 * and cookies and restores the login prompt. Favorites are re-read from FinalDb on each
 * onPageSelect and deleted through one button whose label holds the mode. A local broadcast
 * receiver lives from onCreateView to onDestroyView.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.AppConfig;
import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.UIHelper;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.LoginWinActivity;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.adapter.ListViewFavoriteVideoAdapter;
import com.jalterel.yoyo.custom.dota.bean.OfMyInfoBean;
import com.jalterel.yoyo.custom.dota.downloader.VideoFileInfo;
import com.jy.library.db.FinalDb;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.L;
import com.jy.library.util.NetWorkUtils;
import com.jy.library.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFirstTabFragment implements View.OnClickListener {
	private ImageView ivIcon;
	private TextView tvName, tvClickLogin;
	private DisplayImageOptions mOptions;
	private View mContentView;
	private OfMyInfoBean mBeans;
	/**
	 * Passed as the user id to getInfo; the shown code never assigns it, so it stays an empty
	 * string.
	 */
	private String tuid = "";
	/**
	 * Profile from the last reply with state "1"; fillData reads it, so it must be set before that
	 * call.
	 */
	private OfMyInfoBean.Info mInfo;
	private ListView lvFavoriteVideo;
	private List<VideoFileInfo> mFavoriteVideoList = new ArrayList<VideoFileInfo>();
	private ListViewFavoriteVideoAdapter mListViewFavoriteVideoAdapter;
	private Button btnFavoriteEditOrDel;

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;
	private FinalDb mFinalDb;
	
	private TextView tvListEmptyTip;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConfig.OF_INFO_SUCCESS:
				// Content is shown for any reply, but only state "1" replaces the login prompt
				// with the profile.
				showContentView();
				
				mBeans = (OfMyInfoBean) msg.obj;
				if (mBeans.getState().equals("1")) {
					mInfo = mBeans.getInfo();
					fillData();
				}
				break;
			case HttpConfig.OF_INFO_FAILER:
				L.e("dss", "HttpConfig.OF_INFO_FAILER");
				showReloadView();
				break;
			}
		};
	};

	/**
	 * of我的资料接口填充数据
	 */
	public void fillData() {
		// 用户名称
		tvName.setText(mInfo.getUsername());
		// 头像
		ImageLoader.getInstance().displayImage(mInfo.getHeadimg(), ivIcon,
				mOptions);

		// The name replaces the login link, and the logout button, hidden by initTopView, becomes
		// visible.
		tvName.setVisibility(View.VISIBLE);
		tvClickLogin.setVisibility(View.GONE);
		
		mRightBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The database handle comes from the application object and is used to load and delete
		// favorites.
		mFinalDb = ((YoYoDotaApplication)getActivity().getApplication()).getmFinalDb();
		View view = super.onCreateView(inflater, container, savedInstanceState);
		//注册广播
		initBroadcast(getActivity());
		// 已登录（保存了uid）时也加载资料，否则重启后既看不到资料也无法注销
		if (UIHelper.isLogin(getActivity())) loadData();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Pairs with initBroadcast in onCreateView; each new view registers a new receiver, so
		// each one must be removed here.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

	public void initTopView(){
		// Logout stays hidden until a profile has loaded.
		mRightBtn.setVisibility(View.GONE);
		mRightBtn.setText("注销");

		mCenterText.setText("我的");

	}
	@Override
	protected void initView(LayoutInflater inflater) {
		initTopView();
		mContentView = inflater.inflate(R.layout.part_content_fragment_mine, null);
		addToContentView(mContentView);
		
		// Avatars are kept out of the memory and disk caches; RGB_565 stores 2 bytes per pixel
		// instead of the 4 of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).build();

		ivIcon = (ImageView) mContentView.findViewById(R.id.of_activity_mine_imageview_icon);
		tvName = (TextView) mContentView.findViewById(R.id.of_activity_mine_textview_name);
		tvClickLogin = (TextView) mContentView.findViewById(R.id.of_activity_mine_textview_click_login);

		tvClickLogin.setOnClickListener(this);

		// Until the profile loads, the login link is shown in place of the name.
		tvName.setVisibility(View.GONE);
		tvClickLogin.setVisibility(View.VISIBLE);
		
		//收藏的视频相关初始化代码
		initFavoriteVideo();

	}
	private void initFavoriteVideo() {
		
		lvFavoriteVideo = (ListView) mContentView.findViewById(R.id.fragment_mine_listview_favorite);
		lvFavoriteVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("howe", "  " + position);
				// In edit mode a tap toggles the row's checkbox and its position in the selected
				// set instead of playing the video.
				if(mListViewFavoriteVideoAdapter.isMutipleChoiceMode) {
					CheckBox cb = (CheckBox) view.findViewById(R.id.item_favorite_vedio_listview_checkbox);
					if(cb.isChecked()) {
						if(mListViewFavoriteVideoAdapter.selectedPositionSet.contains(position)) {
							mListViewFavoriteVideoAdapter.selectedPositionSet.remove(position);
						}
						cb.setChecked(false);
					}else {
						mListViewFavoriteVideoAdapter.selectedPositionSet.add(position);
						cb.setChecked(true);
					}
				}else {
					// In browse mode a tap plays the video through the host activity, which must
					// be MainActivity for the cast to succeed.
					VideoFileInfo info = mListViewFavoriteVideoAdapter.getItem(position);
					((MainActivity)getActivity()).playVideo(info.getYoukuid(), info.getTitle(), info.getImg(), info.getVid(),null);
				}
			}
			
		});
		mListViewFavoriteVideoAdapter = new ListViewFavoriteVideoAdapter(mFavoriteVideoList, getActivity());
		lvFavoriteVideo.setAdapter(mListViewFavoriteVideoAdapter);
		
		tvListEmptyTip = (TextView) mContentView.findViewById(R.id.fragment_mine_textview_favorite_empty);
		
		btnFavoriteEditOrDel = (Button) mContentView.findViewById(R.id.fragment_mine_button_favoriate_edit_or_del);
		btnFavoriteEditOrDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = String.valueOf(((Button)v).getText());
				// The button's label is the mode: 编辑 turns on multi-select, and 删除 deletes the
				// selected rows and returns to browse mode.
				if(title.equals("编辑")) {
					mListViewFavoriteVideoAdapter.isMutipleChoiceMode = true;
					((Button)v).setText("删除");
				}else if(title.equals("删除")) {
					((Button)v).setText("编辑");
					mListViewFavoriteVideoAdapter.isMutipleChoiceMode = false;
					// Rows are collected first and removed after the loop, so positions stay valid
					// while deleting; with 3 favorites and positions 0 and 2 selected, both are
					// deleted by youkuid and one row remains.
					List<VideoFileInfo> temp = new ArrayList<VideoFileInfo>();
					for(Integer position:mListViewFavoriteVideoAdapter.selectedPositionSet) {
						temp.add(mFavoriteVideoList.get(position));
						// 转义单引号，避免拼接的条件语句被破坏
						mFinalDb.deleteByWhere(VideoFileInfo.class, "youkuid = '" + String.valueOf(mFavoriteVideoList.get(position).getYoukuid()).replace("'", "''") + "'");
					}
					mFavoriteVideoList.removeAll(temp);
					mListViewFavoriteVideoAdapter.selectedPositionSet.clear();			//清空选中项
					if(mFavoriteVideoList.size() == 0) {
						showEmptyTip();
					}
				}
				// Runs in both branches, so the rows redraw for the new mode.
				mListViewFavoriteVideoAdapter.notifyDataSetChanged();
			}
		});
	
	}
	
	private void showEmptyTip() {
		tvListEmptyTip.setVisibility(View.VISIBLE);
		lvFavoriteVideo.setVisibility(View.GONE);
	}
	private void showList() {
		tvListEmptyTip.setVisibility(View.GONE);
		lvFavoriteVideo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 从数据库加载
	 */
	private void loadFavoriteVideo() {
		L.e("dss","loadCacheVideo");
		// The list is rebuilt from all stored rows on each call; a null result leaves it empty and
		// shows the tip.
		mFavoriteVideoList.clear();
		List<VideoFileInfo> temp = mFinalDb.findAll(VideoFileInfo.class);
		if(temp != null) {
			mFavoriteVideoList.addAll(temp);
			mListViewFavoriteVideoAdapter.notifyDataSetChanged();
		}
		if(mFavoriteVideoList.size() == 0) {
			showEmptyTip();
		}else {
			showList();
		}
	
	}

	@Override
	protected void loadData() {
		// Offline, no request is sent; the user gets a toast and the reload view.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			showLoadingView();
			HttpRequest.getInstance().getInfo(mHandler, getActivity(), tuid);
		}else {
			Toast.makeText(getActivity(), R.string.network_not_connected,Toast.LENGTH_SHORT).show();
			showReloadView();
		}
	}


	@Override
	protected void onRightBtnClick() {
		// 清除本地保存用户id
		PreferencesUtils.putString(getActivity(), "uid", "");
		PreferencesUtils.putString(getActivity(), "userName", "");
		PreferencesUtils.putString(getActivity(), "ukey", "");

		CookieManager cookieManager = CookieManager.getInstance();
		// Removes all WebView cookies as well; the favorite videos in the database are left as
		// they are.
		cookieManager.removeAllCookie();

		tvName.setVisibility(View.GONE);
		tvClickLogin.setVisibility(View.VISIBLE);

		// The avatar goes back to the default image, since fillData loaded the user's picture into
		// ivIcon.
		ivIcon.setImageResource(R.drawable.default_head);

		mRightBtn.setVisibility(View.GONE);
		
	}

	@Override
	protected void onLeftBtnClick() {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.of_activity_mine_textview_click_login:
			// The request is started from the activity, so the result goes to the activity's
			// onActivityResult. loginSuccess is the path that refreshes this page.
			getActivity().startActivityForResult(new Intent(getActivity(), LoginWinActivity.class),
					AppConfig.REQUEST_CODE_MINE_TO_LOGIN);
			break;

		default:
			break;
		}

	}
	/**
	 * 在登录成功后，重新请求数据
	 */
	public void loginSuccess() {
		// Called after login, as the onClick comment describes, and repeats the profile request.
		loadData();
	}
	
	/**
	 * 如果是编辑状态就取消
	 */
	private void cancelEditModel() {
		// A label of 删除 means multi-select is on; the label and the adapter are switched back to
		// browse mode and the rows redrawn.
		if(String.valueOf(btnFavoriteEditOrDel.getText()).equals("删除")) {
			btnFavoriteEditOrDel.setText("编辑");
			mListViewFavoriteVideoAdapter.isMutipleChoiceMode = false;
			mListViewFavoriteVideoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPageSelect() {
		// Favorites are reloaded each time the tab is selected, so videos saved elsewhere appear;
		// any edit mode left open is then cancelled.
		loadFavoriteVideo();
	  cancelEditModel();
	}
	

	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
		
	}
	
	// 注册广播
	private void initBroadcast(Context context) {
		// Registered with the app-local broadcast manager, so only broadcasts sent within this app
		// can reach it; onDestroyView unregisters it.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		mReceiver = new DssDownLoadReceiver();
		IntentFilter filter = new IntentFilter();

		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}
	
	// 只记录收到的广播
	class DssDownLoadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			L.e("DssDownLoadReceiver=" + intent.getAction());

		}
	}

}
