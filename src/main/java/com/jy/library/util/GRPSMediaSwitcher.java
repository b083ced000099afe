package com.jy.library.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;

public class GRPSMediaSwitcher {

	private static final String KEY_SAVE_LOAD_MEDIA_SWITCHER = "com_yoyo_media_switcher";
	

	/**
	 * used to replace {@link ImageLoader#displayImage(String, ImageView, DisplayImageOptions)}
	 * @param context
	 * @param uri
	 * @param imageView
	 * @param options
	 */
	public static void displayImage(Context context, String uri,
			ImageView imageView, DisplayImageOptions options) {
		// When the saved switch is on and Wi-Fi is not connected, the empty-URI placeholder is
		// shown and nothing is loaded.
		if (PreferencesUtils.getBoolean(context, KEY_SAVE_LOAD_MEDIA_SWITCHER)
				&& !NetWorkUtils.checkWifiNetwork(context)) {
			imageView.setImageResource(options.getImageResForEmptyUri());
		} else {
			ImageLoader.getInstance().displayImage(uri, imageView, options);
		}
	}
	
	/**
	 * Determine whether the state is allowed to load video.
	 * @param context
	 * @return true if allowed, false otherwise
	 */
	public static boolean canloadVideo(Context context){
		// Same rule as displayImage, but it tells the user with a toast and returns false.
		if(PreferencesUtils.getBoolean(context,KEY_SAVE_LOAD_MEDIA_SWITCHER) 
				&& !NetWorkUtils.checkWifiNetwork(context)){
			Toast.makeText(context, "当前不在WiFi模式下，无法播放，请检查设置里是否勾选了“仅在wifi模式下...”", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	/**
	 * True limits image and video loading to Wi-Fi. getLoadMediaUnderGPRS reads false when nothing
	 * is stored.
	 */
	public static void setLoadMediaUnderGPRS(Context context,boolean loadMediaUnder3G){
		PreferencesUtils.putBoolean(context, KEY_SAVE_LOAD_MEDIA_SWITCHER, loadMediaUnder3G);
	}
	
	public static boolean getLoadMediaUnderGPRS(Context context){
		return PreferencesUtils.getBoolean(context,KEY_SAVE_LOAD_MEDIA_SWITCHER,false);
	}
}
