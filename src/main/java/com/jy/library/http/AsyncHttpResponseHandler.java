package com.jy.library.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求结果回调，覆盖 onSuccess / onFailure；两者都在主线程调用。
 */
public class AsyncHttpResponseHandler {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncHttpResponseHandler() {
	}

	/** 请求成功（2xx）时在主线程调用，content 为响应正文 */
	public void onSuccess(String content) {
	}

	/** 请求失败（网络错误或非 2xx 状态，后者为消息 "HTTP 状态码" 的 IOException）时在主线程调用 */
	public void onFailure(Throwable error) {
	}

	/** 把成功结果转到主线程的 onSuccess */
	void sendSuccessMessage(final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(content);
			}
		});
	}

	/** 把失败转到主线程的 onFailure */
	void sendFailureMessage(final Throwable error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error);
			}
		});
	}
}
