/*
 * Static screen helpers: strip color tags from descriptions, open the hero detail and web view
 * screens with their Intent extras, build paths under the app data directory, and read login data
 * from preferences. The anonymous name is kept in a static field after it is first built.
 */
package com.jalterel.yoyo.custom.dota;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalterel.yoyo.custom.dota.activity.HeroDetailActivity;
import com.jalterel.yoyo.custom.dota.activity.WebViewActivity;
import com.jalterel.yoyo.custom.dota.utils.PreferencesUtils;
import com.jy.library.util.DeviceUtil;

/**
 * Description: 界面逻辑处理
 */
public class UIHelper {
	
	
	/**
	 * Removes only these five exact opening tags and [/ct]: "[ct red]Stun[/ct] 2s" becomes "Stun
	 * 2s", while any other [ct ...] tag stays. A null des throws.
	 */
	public static String filterDescribeString(String des) {
		return des.replace("[ct red]", "")
				  .replace("[ct orange]", "")
				  .replace("[ct yellow]", "")
				  .replace("[ct green]", "")
				  .replace("[ct orange_skill]", "")
				  .replace("[/ct]", "");
	}
	
	public static void startHeroDetailActivity(String hid, String name,
			Activity act) {
		Intent toHero = new Intent(act, HeroDetailActivity.class);
		toHero.putExtra("name", name);
		toHero.putExtra(HttpConfig.KEY_ID, String.valueOf(hid));
		toHero.putExtra(HttpConfig.KEY_SITE, HttpConfig.VALUE_DB_SITE);
		toHero.putExtra(HttpConfig.KEY_CID, HttpConfig.VALUE_HERO_CID);

		act.startActivity(toHero);
	}
	
	public static void startWebViewActivity(String url, Activity act) {
		Intent toBrowser = new Intent(act, WebViewActivity.class);
		toBrowser.putExtra("extra_url", url);
		act.startActivity(toBrowser);
	}
	
	/**
	 *获取英雄图标所在文件夹路径 
	 */
	public static String getHeroiconDir(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(context.getApplicationInfo().dataDir).append(AppConfig.HERO_ICON_PATH);
		return sb.toString();  
	}
	
	public static String getGoodsiconDir(Context context) {
		return "file://" + context.getApplicationInfo().dataDir + "/databases/goodsimg/";  
	}
	
	public static String getUid(Context context) {
		return PreferencesUtils.getString(context, AppConfig.USERID, null);
	}
	
	public static boolean isLogin(Context context) {
		// With "" as the fallback, an absent or empty uid both read as logged out; getUid passes
		// null as its fallback instead.
		return !PreferencesUtils.getString(context, AppConfig.USERID, "").equals("");
	}
	
	public static String getUserName(Context context) {
		return PreferencesUtils.getString(context, AppConfig.USERNAME, null);
	}

	private static String mAnonyName = null;
	
	public static String getAnonyName(Context context) {
		
		if (mAnonyName != null) {
			return mAnonyName;
		}
		String deviceId = DeviceUtil.getDeviceId(context);
		String anonyName = deviceId + "u9niming";
		mAnonyName = anonyName;
		return anonyName;
	}
}
