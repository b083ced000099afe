/*
 * Resolves a video id to a direct video source address by loading a page in this WebView, and
 * caches each resolved address in a local database for two hours. The two-argument loadUrl first
 * checks the cache and reports a fresh entry to the listener without loading anything. When the
 * page finishes, the client injects a script that hands the first video element's src to the
 * JavaScript bridge. The bridge forces the type parameter to mp4 and posts the result to the
 * Handler, which saves a row tagged with the video id and notifies the listener.
 */
package com.jy.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jy.library.db.FinalDb;
import com.jy.library.util.L;

import java.io.Serializable;
import java.util.List;

public class VideoTransitWebView extends WebView {
	
	private String url;
	private boolean hasLoaded = false;
	
	private String videoId = "";
	private FinalDb mFinalDb;
	
	// 过期时间  2小时
	private final int TIME_OUT = 2*1000*60*60;

	public VideoTransitWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VideoTransitWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public VideoTransitWebView(Context context, OnLoadUrlListener listener) {
		super(context);
		this.listener = listener;
		init(context);
	}

	public VideoTransitWebView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mFinalDb = FinalDb.create(context, "video", false);
		WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置可以使用localStorage
        webSettings.setDomStorageEnabled(true);
        
        // 设置支持离线缓存
        webSettings.setAppCacheEnabled(true);
        // 设置缓存的路径
        String appCachePath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置缓存的大小
        webSettings.setAppCacheMaxSize(1024*1024*10);

        // 开启file协议
        webSettings.setAllowFileAccess(true);
        //设置webview client
        setWebViewClient(mWebViewClient);
        // 修改UA
        String ua = "Mozilla/5.0 (iPhone; CPU iPhone OS 7_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D5145e Safari/9537.53";
        webSettings.setUserAgentString(ua);
        // 添加JavaScript方法
        addJavascriptInterface(new InJavaScriptLocalObj(), "js_method"); // 这里js_method是暴露给js的对象，也可看作别名
        
	}
	
	private OnLoadUrlListener listener;
	public void setOnLoadUrlListener(OnLoadUrlListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Loads without the cache lookup, but videoId keeps its last value, so any address this page
	 * yields is saved under the id from the previous two-argument call.
	 */
	@Deprecated
	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}
	
	/**
	 * The listener receives the result either at once from the cache or later from the Handler
	 * after the page reports its source.
	 */
	public void loadUrl(String url, String videoId) {
		this.videoId = videoId;
		
		L.e("howe", "2222.loadUrl");
		// 转义单引号，避免拼接进查询条件时出错
		String escapedId = videoId == null ? null : videoId.replace("'", "''");
		// 先查询本地数据库中，该videoId对应的url
		List<UrlBean> list = mFinalDb.findAllByWhere(UrlBean.class, "video_id='" + escapedId + "'");
		// 如果存在，则直接使用；否则，加载网页，获取url，再存起来
		if (list != null && list.size() > 0) {
			if (listener != null) {
				// 如果没有过期，则使用；否则，还是加载网页然后保存数据库
				long currentTime = System.currentTimeMillis();
				// Cache hits are used only while a listener is set; otherwise the page is always
				// loaded.
				if ((currentTime - list.get(0).getTime()) < TIME_OUT) {
					listener.onFinish(list.get(0).getUrl());
					L.e("howe", "4444.loadbydb");
					return;
				} else {
					// Only the first row's age is checked; when it is stale, every row for this id
					// is removed before the reload saves a new one.
					mFinalDb.deleteByWhere(UrlBean.class, "video_id='" + escapedId + "'");
				}
			}
		}
		L.e("howe", "3333.super.loadUrl");
		super.loadUrl(url);
	}
	
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			L.e("howe", "55555.onPageFinished");
			// If the page has no video element, the script fails on the missing src, showSource is
			// never called, and the listener is not notified.
			view.loadUrl("javascript:window.js_method.showSource(document.getElementsByTagName('video')[0].src);");
			super.onPageFinished(view, url);
		}
	};
	
    /** 
     * JavascriptInterface类 
     */  
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html5url) {
        	L.e("howe", "55555." + html5url);
        	if (html5url != null) {
		        // For example, "v?type=flv&id=1" becomes "v?type=mp4&id=1".
		        if (html5url.contains("type=flv")) {
		        	html5url = html5url.replace("type=flv", "type=mp4");
				} else {
					if (!html5url.contains("type=mp4")) {
						// For example, "v?id=1" becomes "v?id=1&type=mp4" and "v" becomes "v?type=mp4".
						html5url += (html5url.contains("?") ? "&" : "?") + "type=mp4";
					}
				}
		        url = html5url;
		        // Bridge calls do not run on the thread that created this view, so the address is
		        // posted to the Handler rather than saved and reported here.
		        Message msg = new Message();
		        msg.obj = html5url;
		        // the video this page was loaded for, before a later loadUrl changes videoId
		        msg.getData().putString("video_id", videoId);
		        handler.sendMessage(msg);
        	}
        }  
    }
    
    /**
     * Created without a Looper argument, so it runs messages on the thread that constructed the
     * view.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		String url = (String) msg.obj;
    		L.e("howe", "66666." + url);
    		// An empty address is not saved, but the listener is still called with it.
    		if (!TextUtils.isEmpty(url)) {
    			UrlBean bean = new UrlBean();
    			// The videoId is the one read when the page gave its source, so a later loadUrl call
    			// with another id does not tag this row with that newer id.
    			bean.setVideo_id(msg.getData().getString("video_id"));
    			bean.setUrl(url);
    			bean.setTime(System.currentTimeMillis());
    			mFinalDb.save(bean);
    		}
    		
    		if (listener != null) {
    			listener.onFinish(url);
    		}
    	};
    };
    
    public interface OnLoadUrlListener {
    	void onFinish(String url);
    }
    
    /**
     * One cached lookup: time is the save time in milliseconds that loadUrl compares with
     * TIME_OUT.
     */
    public static class UrlBean implements Serializable {
    	
		private int id;
		private String video_id;
		private String url;
		private long time;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getVideo_id() {
			return video_id;
		}
		public void setVideo_id(String video_id) {
			this.video_id = video_id;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
    }
}
