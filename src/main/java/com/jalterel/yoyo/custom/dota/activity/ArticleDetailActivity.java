/*
 * Shows one article or video news item. The id and context come from the launching intent, the
 * detail is requested over HTTP, and the results fill the title, time and source fields and a
 * WebView built from the content.html asset template. Responses arrive on mHandler, which leaves
 * the loading view and enables the share and comment controls only once a detail has been parsed.
 * The bottom bar shares the item through OnekeyShare, or posts a throttled comment and then
 * reloads the embedded CommentFragment. Image clicks in the page come through a JavaScript bridge
 * to a main-thread handler. That handler opens the player: a transit WebView loads the video page,
 * an m3u8 playlist is fetched and parsed, and the player fragment starts with it.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnShareListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalterel.yoyo.custom.dota.AppConfig;
import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.bean.InfoDetailBean;
import com.jalterel.yoyo.custom.dota.downloader.VideoFileInfo;
import com.jalterel.yoyo.custom.dota.fragment.CommentFragment;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.utils.YouKuClientUtils;
import com.jalterel.yoyo.custom.dota.videoplayer.VideoPlayerFragment;
import com.jalterel.yoyo.custom.dota.widget.BaseProgressDialog;
import com.jy.chatroomsdk.util.WebUtils;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshScrollView;
import com.jy.library.pulltorefresh.ScrollViewExtend;
import com.jy.library.util.L;
import com.jy.library.videoplayer.M3u8List;
import com.jy.library.videoplayer.YoukuM3U8Utils;
import com.jy.library.widget.VideoTransitWebView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

	private WebView mContentView;
	private EditText mContentEdit;

	private PullToRefreshScrollView mScrollView;

	private CommentFragment mFragment;

	private Button mSendBtn;

	private ImageView mShareBtn;

	/**
	 * Set only by a successful detail response. Until then the share button, send button and
	 * comment field stay disabled, because initView creates them disabled.
	 */
	private InfoDetailBean.InfoDetail mDetail;

	private String mVideoImgUrl;
	/**
	 * Reset to null every time a detail loads. When it is non-null, the share text links to the
	 * video page instead of the article.
	 */
	String mVideoId;

	private boolean isVideo = false;
	private TextView mTitleText, mTimeText, mFromText;

	private String mAId, mCid, mSite;
	private int mFromFlag;

	private BaseProgressDialog mProgressDialog;

	/**
	 * Time of the last comment request, checked against AppConfig.SEND_INTERVAL. It is reset to 0
	 * on failure so the user can resend at once.
	 */
	private long mLastSendTime = 0;
	private String mTitle;
	/**
	 * HTML template read from assets. Its "[content]" placeholder is replaced by the article body
	 * before loading.
	 */
	private String mWebStr;

	private boolean isVideoWndShow = false;
	/**
	 * Time of the last accepted image click, used to drop repeat clicks within 2000 ms.
	 */
	private long mLastClickImgTime = 0;

	private VideoPlayerFragment mVideoPlayFragment;

	private VideoTransitWebView mVideoTransitWebView;
	private YoYoDotaApplication app;

	private boolean hasWakeUp = false;

	private PowerManager pManager;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Created with the activity on the main thread, so every response runs on the UI thread. Each
	 * message first switches to the content view; a failure then switches on to the reload view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showContentView();
			switch (msg.what) {
			// article / video detail loaded
			case HttpConfig.GET_ARTICLE_DETAIL_SUCCESS:
			case HttpConfig.GET_NEWS_DETAIL_SUCCESS:
				mDetail = ((InfoDetailBean) msg.obj).getData();
				if (mDetail != null) {
					mContentEdit.setEnabled(true);
					mShareBtn.setEnabled(true);
					mSendBtn.setEnabled(true);

					mTitleText.setText(mDetail.getTitle());
					mTimeText.setText(mDetail.getUpdatetime() + "  " + mDetail.getAuthor());
					if (!TextUtils.isEmpty(mDetail.getCopyfrom())) {
						mFromText.setText("来源：" + mDetail.getCopyfrom());
					}

					String htmlString = YouKuClientUtils.replaceHtmlClient(mDetail.getContent(), mVideoImgUrl);
					if (!TextUtils.isEmpty(htmlString)) {
						mVideoId = null;
						htmlString = mWebStr.replace("[content]", htmlString);
						mContentView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", null);
					} else {
						mVideoId = null;
						htmlString = mWebStr.replace("[content]", mDetail.getContent());
						mContentView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", null);
					}
				}
				break;
			// article / video detail failed
			case HttpConfig.GET_ARTICLE_DETAIL_FAILURE:
			case HttpConfig.GET_NEWS_DETAIL_FAILURE:
				Toast.makeText(ArticleDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Tapping the reload view calls loadData again through BaseActivity's click
				// listener.
				showReloadView();
				break;
			// comment sent
			case HttpConfig.SEND_COMMENT_SUCCESS:
				mSendBtn.setEnabled(true);
				dismissProgressDialog();
				Toast.makeText(ArticleDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
				mContentEdit.setText("");
				// Reloads the comment list so the new comment appears below the article.
				mFragment.loadData();
				break;
			// comment failed
			case HttpConfig.SEND_COMMENT_FAILURE:
				mSendBtn.setEnabled(true);
				dismissProgressDialog();
				mLastSendTime = 0;
				Toast.makeText(ArticleDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pull-to-refresh only refreshes the comments. The scroll view's indicator stops when the
	 * fragment reports onRefreshComplete.
	 */
	private PullToRefreshBase.OnRefreshListener<ScrollViewExtend> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollViewExtend>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
			mFragment.onRefreshListView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The extras are read before super.onCreate because BaseActivity.onCreate calls
		// initView(inflater), which puts mTitle in the top bar. Read later, mTitle would still be
		// null there and the bar would show "null".
		mFromFlag = getIntent().getIntExtra("from_flag", 0);
		mAId = getIntent().getStringExtra("id");
		mSite = getIntent().getStringExtra("site");
		mCid = getIntent().getStringExtra("cid");
		mVideoImgUrl = getIntent().getStringExtra("img_url");
		mTitle = getIntent().getStringExtra("title");

		super.onCreate(savedInstanceState);

		app = (YoYoDotaApplication) getApplication();
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Looked up after super.onCreate, once the base layout has been set.
		mVideoPlayFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.base_videoplayer);
		// Called here explicitly, because BaseActivity.onCreate never calls loadData.
		loadData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(LayoutInflater inflater) {

		mLeftBtn.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.GONE);
		mRightBtn.setText(R.string.top_btn_right_comment);
		mCenterText.setText(mTitle + "");

		mVideoTransitWebView = (VideoTransitWebView) this.findViewById(R.id.main_transitWebview);
		mVideoTransitWebView.setOnLoadUrlListener(loadUrlListener);

		View view = inflater.inflate(R.layout.part_content_activity_info_detail, null);
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.info_detail_scrollview);
		mScrollView.setOnRefreshListener(refreshListener);

		mTitleText = (TextView) view.findViewById(R.id.info_detail_title);
		mTimeText = (TextView) view.findViewById(R.id.info_detail_time);
		mFromText = (TextView) view.findViewById(R.id.info_detail_form);
		mContentView = (WebView) view.findViewById(R.id.info_detail_content);

		mContentView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = mContentView.getSettings();
		// JavaScript is needed for the image-click bridge, while file access stays off. Page
		// scripts reach JSInvokeClass under the object name "aaa".
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		// These two file-URL access settings exist only from API 16, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		mContentView.addJavascriptInterface(new JSInvokeClass(), "aaa");
		mContentView.setWebChromeClient(new WebChromeClient() {
		});

		mFragment = new CommentFragment();
		mFragment.setOnRefreshCompleteListener(new CommentFragment.onRefreshCompleteListener() {

			@Override
			public void onRefreshComplete() {
				mScrollView.onRefreshComplete();
			}
		});
		// The comment list lives inside the scrolling content, below the article WebView.
		getSupportFragmentManager().beginTransaction().add(R.id.info_detail_comment_container, mFragment).commit();

		addToContentView(view);

		view = inflater.inflate(R.layout.part_content_bottombar, null);
		mShareBtn = (ImageView) view.findViewById(R.id.bottom_btn_left);
		mShareBtn.setVisibility(View.VISIBLE);
		mShareBtn.setOnClickListener(this);
		// Disabled until a detail arrives; mHandler enables it along with the edit field and the
		// send button.
		mShareBtn.setEnabled(false);

		mContentEdit = (EditText) view.findViewById(R.id.bottom_edit_center);
		mContentEdit.setEnabled(false);

		mSendBtn = (Button) view.findViewById(R.id.bottom_btn_right);
		mSendBtn.setOnClickListener(this);
		mSendBtn.setEnabled(false);

		addToBottomView(view);
	}

	@Override
	protected void loadData() {
		try {
			// The template is reread on every call, including retries from the reload view. If
			// reading fails, the error is printed and mWebStr keeps its previous value.
			mWebStr = getStringFromAssets("content.html");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showLoadingView();
			// The result reaches mHandler as either the article or the news success/failure code;
			// the handler treats both the same way.
			HttpRequest.getInstance().getArticleDetail(mHandler, mAId, mFromFlag);
		} else {
			showReloadView();
		}
	}

	/**
	 * Reads a whole asset as UTF-8 in chunks of 4096 chars. A 10,000-char file is read as 4096,
	 * 4096 and 1808, then -1 ends the loop. The reader is closed in finally even if a read throws.
	 */
	private String getStringFromAssets(String path) throws IOException {
		String result = null;
		AssetManager am = getAssets();
		Reader is = new InputStreamReader(am.open(path), "UTF-8");
		StringBuffer sb = new StringBuffer();
		int len = -1;
		final char[] b = new char[1024 * 4];
		try {
			while ((len = is.read(b)) != -1) {
				sb.append(b, 0, len);
			}
		} finally {
			is.close();
		}
		result = sb.toString();
		return result;
	}

	@Override
	protected void onLeftBtnClick() {
		this.finish();
	}

	/**
	 * Left empty: initView hides the right button.
	 */
	@Override
	protected void onRightBtnClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_btn_left:
			// 分享功能
			OnekeyShare oks = new OnekeyShare();
			// text是分享文本
			String content;
			// The share text is the title plus a link. It uses the video page when mVideoId is
			// set, else the item's murl, else a news URL built from the update month and the
			// article id.
			if (mVideoId != null) {
				content = mDetail.getTitle() + "http://v.youku.com/v_show/id_" + mVideoId;
			} else if (mDetail.getMurl() != null) {
				content = mDetail.getTitle() + mDetail.getMurl();
			} else {
				// The path segment is the year and month of the update time in yyyyMM form,
				// followed by mAId.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
				String time = mDetail == null ? System.currentTimeMillis() + "" : mDetail.getUpdatetime();
				String timeStr = format.format(new Date(time));
				content = mDetail.getTitle() + String.format("http://news.site.example/%s/%s.html", timeStr, mAId);
			}
			oks.setText(content);
			oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));
			oks.setTitle(getString(R.string.text_share));
			oks.setTitleUrl("http://forum.site.example/template/mgame/image/common/logo.png");
			oks.setComment("");
			oks.setSite(getString(R.string.app_name));
			oks.setSilent(true);

			// Progress is shown when sharing starts; each of the error, complete and cancel
			// callbacks dismisses it.
			oks.setOnShareListener(new OnShareListener() {
				@Override
				public void onShare() {
					showProgressDialog(getString(R.string.text_doing_share));
				}
			});
			oks.setCallback(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					L.e("onError");
					dismissProgressDialog();
				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
					L.e("onComplete");
					dismissProgressDialog();
				}

				@Override
				public void onCancel(Platform platform, int action) {
					L.e("onCancel");
					dismissProgressDialog();
				}
			});
			oks.show(this);
			break;
		case R.id.bottom_btn_right:
			// Refuses a send until AppConfig.SEND_INTERVAL ms have passed since the last request.
			// Empty text and a missing network are rejected before anything is sent.
			if (System.currentTimeMillis() - mLastSendTime < AppConfig.SEND_INTERVAL) {
				Toast.makeText(this, R.string.can_not_reply, Toast.LENGTH_SHORT).show();
				break;
			}
			// A fixed signature string goes along with the comment. Both values are URL-encoded as
			// UTF-8, which Java always supports.
			String key = "来自YOYO手机客户端";
			String auth = mContentEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(auth)) {
				if (NetWorkUtils.isNetworkAvailable(this)) {
					try {
						auth = URLEncoder.encode(auth, "UTF-8");
						key = URLEncoder.encode(key, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The time is stamped when the request goes out, not when it succeeds. A
					// failure sets it back to 0.
					mLastSendTime = System.currentTimeMillis();
					HttpRequest.getInstance().sendComment(mHandler, key, auth, mAId, mSite, mCid, 0);
					// Kept disabled until mHandler gets the success or failure message, so a
					// second tap cannot send twice.
					mSendBtn.setEnabled(false);
					showProgressDialog(getResources().getString(R.string.sending_msg));

				} else {
					Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is created once and reused; only its message changes on later calls.
	 */
	protected void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = BaseProgressDialog.onCreateDialog(this, message);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	final class JSInvokeClass {

		@JavascriptInterface
		public void clickImage(final String httpUrl) {
			// Drops any click within 2000 ms of the last accepted one.
			if (System.currentTimeMillis() - mLastClickImgTime < 2000) {
				return;
			}
			mLastClickImgTime = System.currentTimeMillis();
			// The URL passed from the page is used as the video id for playVideo.
			mYoukuId = httpUrl;
			handler.sendEmptyMessage(0);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away, and the transit WebView's cache is
		// cleared.
		dismissProgressDialog();
		mVideoTransitWebView.clearCache(true);
		super.onDestroy();
	}

	/**
	 * Runs on the main thread. Below Honeycomb it opens the item's murl through WebUtils;
	 * otherwise it plays the clicked video inside the app.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				WebUtils.openUrl(ArticleDetailActivity.this, mDetail.getMurl());
			} else {
				playVideo(mYoukuId, mDetail.getTitle(), mVideoImgUrl, null, mDetail.getMurl());
			}

		}
	};
	InputMethodManager imm;
	private String mYoukuId;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full screen, then closes a visible player, and only then finishes.
		// Other keys return false so they are not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mVideoPlayFragment != null && mVideoPlayFragment.isFullScreen()) {
				mVideoPlayFragment.cancelFullScreen();
				return true;
			}
			if (mVideoPlayFragment != null && mVideoPlayFragment.isShow()) {
				mVideoPlayFragment.closePlayer();
				return true;
			}
			finish();
		}
		return false;
	}

	public void closePlayer() {
		mVideoPlayFragment.closePlayer();
	}

	/**
	 * Page URL of the video last sent to the player. A new request for the same URL is ignored
	 * while the player is shown.
	 */
	public String currentUrl = "";

	public void playVideo(String youkuid, String title, String img, String vid, String webUrl) {
		if (!NetWorkUtils.isNetworkAvailable(ArticleDetailActivity.this)) {
			Toast.makeText(ArticleDetailActivity.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The application supplies a URL pattern with a "%@" slot, with a fixed default when none
		// is set. For example, id "abc" with the default gives .../id_abc.html.
		String urlFormatter = app.getVideoUrlFormat();
		if (TextUtils.isEmpty(urlFormatter)) {
			urlFormatter = "http://v.youku.com/v_show/id_%@.html";
		}
		String videoUrl = urlFormatter.replace("%@", youkuid);
		// same video already playing
		if(mVideoPlayFragment.isShow() && videoUrl.equals(currentUrl)){
			return;
		}
		currentUrl = videoUrl;
		L.e("devlog", "11111." + videoUrl);
		mVideoPlayFragment.showPlayer();
		// A fresh file info is built for each play; loadUrlListener captures whichever one is
		// current when a page finishes loading.
		currentFileInfo = new VideoFileInfo();
		currentFileInfo.setTitle(title);
		currentFileInfo.setImg(img);
		currentFileInfo.setVid(vid);
		currentFileInfo.setYoukuid(youkuid);
		currentFileInfo.setUrl(videoUrl);

		// Loading the page in the transit WebView leads to loadUrlListener.onFinish with the
		// resolved URL.
		mVideoTransitWebView.loadUrl(videoUrl, youkuid);
	}

	VideoFileInfo currentFileInfo;
	VideoTransitWebView.OnLoadUrlListener loadUrlListener = new VideoTransitWebView.OnLoadUrlListener() {

		@Override
		public void onFinish(final String url) {
			// the file info of the video whose page loaded, even if another is picked meanwhile
			final VideoFileInfo fileInfo = currentFileInfo;
			// Only a successful fetch is acted on: the playlist text is parsed and the player
			// starts. Any other result code is ignored.
			HttpRequest.getInstance().getM3u8Info(url, new Handler() {

				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// m3u8 playlist loaded
					case HttpConfig.GET_M3U8_INFO_SUCCESS:
						String m3u8List = (String) msg.obj;
						M3u8List listUrl = YoukuM3U8Utils.parserM3u8(m3u8List);
						L.e("devlog", "7777." + listUrl.getList().size());
						listUrl.setRootUrl(url);
						mVideoPlayFragment.start(listUrl, fileInfo, null);
						break;
					}
				};
			});
		}
	};
}
