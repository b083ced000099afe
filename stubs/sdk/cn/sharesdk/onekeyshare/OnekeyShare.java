/*
 * Stand-in for ShareSDK's OnekeyShare (an outside SDK that no registry serves). No real sharing:
 * show() tells the OnShareListener that sharing starts, then reports completion to the callback,
 * with the share's fields in the result map.
 */
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.Context;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;
	private OnShareListener onShareListener;

	public void setText(String text) {
		params.put("text", text);
	}

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setOnShareListener(OnShareListener onShareListener) {
		this.onShareListener = onShareListener;
	}

	public void show(Context context) {
		if (onShareListener != null) {
			onShareListener.onShare();
		}
		if (callback != null) {
			callback.onComplete(new Platform("stand-in"), Platform.SHARE, new HashMap<String, Object>(params));
		}
	}
}
