/*
 * Gathers app-wide constants: debug flags, broadcast action names, preference keys, hero stat
 * limits, tab indices, storage paths, URL templates, request codes, download states and file
 * suffixes. Final String and int constants are inlined into callers at compile time, so changing
 * one means rebuilding those callers. The three action names and isLogin are not final and are
 * read at run time.
 */
package com.jalterel.yoyo.custom.dota;

/**
 * Description: App 的一些配置
 */

public class AppConfig {
	
	/**
	 * Boxed copy of BuildConfig.DEBUG, set when AppConfig initializes, so unlike the primitive and
	 * String constants it is not inlined into callers.
	 */
	static public final Boolean APP_DEBUG = BuildConfig.DEBUG;
	static public final Boolean FRAGMENT_ARITICLE_DEBUG = true;
	/**
	 * Not final, so any class can reassign this action name at run time, and readers see the
	 * current value.
	 */
	static public         String ACTION_GET_UPDATE_INFO_DONE = "GET_UPDATE_INFO_DONE";
	static public         String ACTION_UNZIP_DONE = "com_jalterel_yoyo_action_unzip_done";
	static public         String ACTION_DB_UPDATED = "com_jalterel_yoyo_action_db_updated";
	
	//视频标记
	static public final String FLAG_VIDEO = "[视频]";
	
	static public final String KEY_LOAD_IMG = "load_img";

	// 在 SharePreferences里面的名字（只用于读写 SharePreferences）
	static public final String USERNAME = "userName";
	static public final String USERID   = "uid";
	static public final String UKEY     = "ukey";
	/**
	 * Static login flag kept in memory only; UIHelper.isLogin does not read it and checks the
	 * stored uid instead.
	 */
	static public        Boolean isLogin = false;
	
	static public final String SPELL_INITIATIVE = "主动技能";
	static public final String SPELL_PASSIVE = "被动技能";
	static public final String RECORD_SEARCH_LIST_IS_EMPTY = "record_search_list_is_empty";
	
	static public final int HERO_TYPE_1 = 1;
	static public final int HERO_TYPE_2 = 2;
	static public final int HERO_TYPE_3 = 3;
	
	static public final int HERO_MAX_HP = 2500;
	static public final int HERO_MAX_MP = 2000;
	static public final int HERO_MAX_LEVEL = 24;
	static public final int ARMOR_GROWTH = 7;
	static public final int HP_GROWTH = 19;
	static public final int MP_GROWTH = 13;
	
	/**
	 * Bytes in one mebibyte: 1024 * 1024 = 1048576.
	 */
	static public final int MB = 1024 * 1024;
	
	/**
	 * Tab indices are zero-based, running 0 through 4 for TAB_1 to TAB_5.
	 */
	static public final int TAB_1 = 0;
	static public final int TAB_2 = 1;
	static public final int TAB_3 = 2;
	static public final int TAB_4 = 3;
	static public final int TAB_5 = 4;
	public static final String TWO_SPACES = "　　";
	
	//文件路径 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	/**数据库文件夹路径*/
	static public final String DB_PATH      = "/databases/";
	/**数据库名*/
	static public final String DB_NAME      = "dota.db";
	/**英雄图标所在路径*/
	static public final String HERO_ICON_PATH      = "/databases/heroicon/";
	
	static public final long REFRESH_INTERVAL = 3000L;
	static public final String IMG_CACHE_DIR = "U9time/yoyo_dota/img_cache";
	static public final String VIDEO_CACHE_DIR = "U9time/yoyo_dota/video_cache";
	
	/**
	 * Template for String.format with two %s slots filled in order: format(UUU9_NEWS_BASE_URL,
	 * "a", "b") yields the base followed by /a/b.html.
	 */
	static public final String UUU9_NEWS_BASE_URL = "http://dota.gameportal.example/%s/%s.html";
	static public final String URL_VIDEO_TYPE_ICON = "http://dotavideo.api.gameportal.example/Public/classimg/";
	static public final String URL_VIDEO_TYPE_ICON2 = "http://dota2video.api.gameportal.example/Public/classimg/";
	static public final String YOUKU_VIDEO_BASE_URL = "http://v.youku.com/v_show/id_";
	
	/**
	 * 0x2001 (8193) and 0x2002 (8194) differ from each other and lie outside the 0x4000 range used
	 * by the HttpConfig result codes.
	 */
	public static final int REQUEST_CODE_MINE_TO_LOGIN = 0x2001;
	public static final int REQUEST_CODE_LOGIN_TO_REGISTER = 0x2002;

	
	//下载状态
	static public final int DOWNLOAD_STATE_COMPLETE = 1;
	static public final int DOWNLOAD_STATE_DOWNING  = 2;
	static public final int DOWNLOAD_STATE_NONE     = 3;

	// 后缀
	static public final String SUFFIX_jpg = ".jpg";
	static public final String SUFFIX_PNG = ".png";
	static public final String SUFFIX_CACHE = ".cache";
	
	public static final String CHARSET_UTF8 = "UTF-8";
	
	public static final long SEND_INTERVAL = 10000L;
	
	
}
