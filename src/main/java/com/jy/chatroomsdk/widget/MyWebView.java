/*
 * Adds nothing to WebView. Its constructors only pass their arguments on, so it can be created
 * from code or from XML, with or without a default style.
 */
package com.jy.chatroomsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 聊天室页面(ChatRoomFragment)所用的 WebView。
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
