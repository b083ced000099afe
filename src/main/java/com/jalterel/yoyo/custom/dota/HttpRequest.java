/*
 * Turns the app's server requests into Handler messages, using one shared AsyncHttpClient. Each
 * public method builds RequestParams or a query string, picks a URL and success code from
 * HttpConfig, and passes the client a response handler. Most of those handlers come from
 * jsonHandler, directly or through beanHandler and stateHandler. jsonHandler parses the reply into
 * a JSONObject, runs the error and state checks it was asked for, then lets a ReplyParser produce
 * msg.obj. Login and register also store uid, username and ukey in preferences, which getInfo
 * later sends back.
 */
package com.jalterel.yoyo.custom.dota;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalterel.yoyo.custom.dota.bean.CarouselListBean;
import com.jalterel.yoyo.custom.dota.bean.CollectTypeListBean;
import com.jalterel.yoyo.custom.dota.bean.CommentListBean;
import com.jalterel.yoyo.custom.dota.bean.DescantListBean;
import com.jalterel.yoyo.custom.dota.bean.HeroEquipmentListBean;
import com.jalterel.yoyo.custom.dota.bean.InfoDetailBean;
import com.jalterel.yoyo.custom.dota.bean.InfoListBean;
import com.jalterel.yoyo.custom.dota.bean.OfMyInfoBean;
import com.jalterel.yoyo.custom.dota.bean.RecordBean;
import com.jalterel.yoyo.custom.dota.bean.UpdateInfoBean;
import com.jalterel.yoyo.custom.dota.bean.VideoCaptionBean;
import com.jalterel.yoyo.custom.dota.bean.VideoListBean;
import com.jalterel.yoyo.custom.dota.utils.PreferencesUtils;
import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.AsyncHttpResponseHandler;
import com.jy.library.http.RequestParams;
import com.jy.library.json.JsonUtil;
import com.jy.library.util.L;
import com.jy.library.util.StringUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * App 的全部网络请求。每个请求的结果通过调用者的 Handler 发回：成功时 what 为成功码、obj 为解析出的 bean
 * （getM3u8Info 为原文），失败时 what 为成功码+1、obj 为提示文字（服务器返回的 error，或"获取数据失败"）。
 */
public class HttpRequest {

	/**
	 * Log tag for the L.e calls in the response handlers.
	 */
	private static final String TAG = "HttpRequest";

	/** 网络错误、非 2xx 或数据无法解析时的提示 */
	private static final String MSG_GET_DATA_FAILURE = "获取数据失败";

	/** 服务器返回的成功状态 */
	private static final String STATE_OK = "1";

	/**
	 * Created on the first getInstance call; every later call returns the same object.
	 */
	private static HttpRequest instance;
	/**
	 * Every request method in this class goes through this one client.
	 */
	public AsyncHttpClient httpClient = new AsyncHttpClient();

	private HttpRequest() {
	}

	public static HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	/**
	 * 把成功回复的 JSON 变成 msg.obj
	 */
	private interface ReplyParser {
		/**
		 * Gets both the raw text and the parsed object, so a parser can map the whole text
		 * (beanParser) or read single fields (valueParser, loginParser). Returning null or
		 * throwing makes jsonHandler send what+1 with MSG_GET_DATA_FAILURE.
		 */
		Object parse(String content, JSONObject json) throws Exception;
	}

	/** 按字段名把整个回复映射成 clz 的 bean */
	private static ReplyParser beanParser(final Class<?> clz) {
		return new ReplyParser() {
			@Override
			public Object parse(String content, JSONObject json) throws Exception {
				// A fresh JsonUtil per reply; if it yields null, the reply counts as a failure.
				return new JsonUtil().parserJson(content, clz);
			}
		};
	}

	/** 只需要成功与否的请求，obj 为回复里 key 的值 */
	private static ReplyParser valueParser(final String key) {
		return new ReplyParser() {
			@Override
			public Object parse(String content, JSONObject json) throws Exception {
				// When the key is missing, the fallback "1" keeps obj non-null, so the request
				// still reports success; e.g. a comment reply without commentid delivers "1".
				return json.optString(key, STATE_OK);
			}
		};
	}

	/**
	 * 返回回复里非空的 error 文字，没有时返回 null
	 */
	private static String getError(JSONObject json) {
		// opt returns the raw value, so a number or object under error is ignored, and an empty
		// string also counts as no error.
		Object error = json.opt(HttpConfig.JSON_KEY_ERROR);
		if (error instanceof String && !StringUtils.isEmpty((String) error)) {
			return (String) error;
		}
		return null;
	}

	/**
	 * state 为 "1"（字符串或数字）时为真
	 */
	private static boolean isStateOk(JSONObject json) {
		// String.valueOf makes both "1" and the number 1 pass; a reply of 1.0 is parsed as a
		// Double, gives "1.0" and fails.
		Object state = json.opt(HttpConfig.JSON_KEY_STATE);
		return state != null && STATE_OK.equals(String.valueOf(state));
	}

	/**
	 * Handler.sendMessage queues the message on the handler's own looper, so the caller's
	 * handleMessage runs there, not on the HTTP callback thread.
	 */
	private static void sendMessage(Handler handler, int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 解析 JSON 回复并发回结果
	 *
	 * @param what
	 *            成功码，失败为 what+1
	 * @param checkError
	 *            回复带非空 error 时算失败，obj 为 error
	 * @param checkState
	 *            回复的 state 不是 "1" 时算失败，obj 为 error 或 failureText
	 * @param failureText
	 *            state 失败且没有 error 时的提示
	 */
	private AsyncHttpResponseHandler jsonHandler(final Handler mHandler, final int what, final ReplyParser parser,
			final boolean checkError, final boolean checkState, final String failureText) {
		// The checks run in a fixed order: error first, then state, then the parser. With both
		// checks on, a reply of {"state":0,"error":"x"} sends "x" from the error check. A reply of
		// {"state":"0"} sends failureText, e.g. "发送失败" for sendComment.
		return new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Object obj;
				// Text that is not a JSON object throws here and ends in the generic failure
				// below.
				try {
					JSONObject json = new JSONObject(content);
					String error = getError(json);
					if (checkError && error != null) {
						sendMessage(mHandler, what + 1, error);
						return;
					}
					if (checkState && !isStateOk(json)) {
						sendMessage(mHandler, what + 1, error != null ? error : failureText);
						return;
					}
					obj = parser.parse(content, json);
				} catch (Exception e) {
					L.e(TAG, "parse failed: " + e);
					obj = null;
				}
				// A null result always gets the generic text, not failureText; e.g. a login reply
				// with state "1" but no uid shows "获取数据失败" rather than "登录失败".
				if (obj == null) {
					sendMessage(mHandler, what + 1, MSG_GET_DATA_FAILURE);
				} else {
					sendMessage(mHandler, what, obj);
				}
			}

			// A transport failure always reports MSG_GET_DATA_FAILURE; failureText is not used
			// here.
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				L.e(TAG, "request failed: " + error);
				sendMessage(mHandler, what + 1, MSG_GET_DATA_FAILURE);
			}
		};
	}

	/** 读取数据的请求：回复映射成 clz，带 error 时算失败 */
	private AsyncHttpResponseHandler beanHandler(Handler mHandler, int what, Class<?> clz) {
		// Reads do not require state: only a non-empty string error makes them fail.
		return jsonHandler(mHandler, what, beanParser(clz), true, false, MSG_GET_DATA_FAILURE);
	}

	/** 提交操作的请求：state 须为 "1" */
	private AsyncHttpResponseHandler stateHandler(Handler mHandler, int what, String key, String failureText) {
		// key decides what a success carries: KEY_COMMENTID gives the new comment's id,
		// JSON_KEY_STATE gives the state text.
		return jsonHandler(mHandler, what, valueParser(key), true, true, failureText);
	}

	/** 取分页参数：page 从 1 开始 */
	private static String page(int page) {
		// Sent exactly as given; 0 or a negative page reaches the server unchanged.
		return String.valueOf(page);
	}

	/** 把调用者已编码的值拼进地址 */
	private static String appendQuery(String url, String key, String encodedValue) {
		// Uses "?" for the first parameter and "&" after that: "u" then title=a then content=b
		// gives "u?title=a&content=b". Values are inserted without any encoding.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + key + "=" + encodedValue;
	}

	// ====================================================================
	// 更新 / 视频地址
	// ====================================================================

	/**
	 * 获取更新信息（apk、数据库版本和视频页地址格式）
	 */
	public void getUpdateInfo(Handler mHandler) {
		// No parameters, so this is a plain GET of the fixed URL.
		httpClient.get(HttpConfig.URL_UPDATE_INFO, null,
				beanHandler(mHandler, HttpConfig.GET_UPDATE_INFO_SUCCESS, UpdateInfoBean.class));
	}

	/**
	 * 取 m3u8 播放列表原文，url 原样请求
	 */
	public void getM3u8Info(String url, final Handler mHandler) {
		// The reply is playlist text rather than JSON, so it bypasses jsonHandler and uses its own
		// explicit success and failure codes.
		httpClient.get(url, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// A null body is reported as a failure so callers never receive a null obj on the
				// success code.
				if (content == null) {
					sendMessage(mHandler, HttpConfig.GET_M3U8_INFO_FAILER, MSG_GET_DATA_FAILURE);
				} else {
					sendMessage(mHandler, HttpConfig.GET_M3U8_INFO_SUCCESS, content);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				L.e(TAG, "m3u8 failed: " + error);
				sendMessage(mHandler, HttpConfig.GET_M3U8_INFO_FAILER, MSG_GET_DATA_FAILURE);
			}
		});
	}

	// ====================================================================
	// 资讯 / 评论
	// ====================================================================

	/**
	 * dota1 资讯列表
	 *
	 * @param page
	 *            页码，从 1 开始
	 */
	public void getInfoList(Handler mHandler, int page) {
		RequestParams params = new RequestParams();
		// Page size is the fixed VALUE_PZ, sent as text.
		params.add(HttpConfig.KEY_SITE, HttpConfig.VALUE_SITE).add(HttpConfig.KEY_CID, HttpConfig.VALUE_CID)
				.add(HttpConfig.KEY_PI, page(page)).add(HttpConfig.KEY_PZ, String.valueOf(HttpConfig.VALUE_PZ));
		httpClient.get(HttpConfig.URL_CONTENT_INFO_LIST, params,
				beanHandler(mHandler, HttpConfig.GET_INFO_LIST_SUCCESS, InfoListBean.class));
	}

	/**
	 * dota2 公告列表（新闻站）
	 *
	 * @param ids
	 *            逗号分隔的栏目 id
	 * @param page
	 *            页码，从 1 开始
	 */
	public void getDota2InfoList(Handler mHandler, String ids, int page) {
		RequestParams params = new RequestParams();
		// Uses the news site and cid constants instead of the info ones; the reply has the same
		// bean type but its own success code, so a handler can tell the two lists apart.
		params.add(HttpConfig.KEY_SITE, HttpConfig.VALUE_SITE_NEWS).add(HttpConfig.KEY_CID, HttpConfig.VALUE_CID_NEWS)
				.add(HttpConfig.KEY_IDS, ids).add(HttpConfig.KEY_PI, page(page))
				.add(HttpConfig.KEY_PZ, String.valueOf(HttpConfig.VALUE_PZ));
		httpClient.get(HttpConfig.URL_CONTENT_NEWS_LIST, params,
				beanHandler(mHandler, HttpConfig.GET_NEWS_LIST_SUCCESS, InfoListBean.class));
	}

	/**
	 * 资讯页轮播图
	 */
	public void getCarousel(Handler mHandler) {
		httpClient.get(HttpConfig.URL_CONTENT_CAROUSEL, null,
				beanHandler(mHandler, HttpConfig.GET_CAROUSEL_SUCCESS, CarouselListBean.class));
	}

	/**
	 * 文章详情。fromFlag 为 VALUE_FROM_NEWS 时取新闻站的文章，否则取资讯站的文章。
	 */
	public void getArticleDetail(Handler mHandler, String id, int fromFlag) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_ID, id);
		// The flag picks both the URL and the success code; any value other than VALUE_FROM_NEWS
		// goes to the info site.
		if (fromFlag == HttpConfig.VALUE_FROM_NEWS) {
			httpClient.get(HttpConfig.URL_CONTENT_NEWS_DETAIL, params,
					beanHandler(mHandler, HttpConfig.GET_NEWS_DETAIL_SUCCESS, InfoDetailBean.class));
		} else {
			httpClient.get(HttpConfig.URL_CONTENT_INFO_DETATIL, params,
					beanHandler(mHandler, HttpConfig.GET_ARTICLE_DETAIL_SUCCESS, InfoDetailBean.class));
		}
	}

	/**
	 * Comment paging uses the KEY_PINDEX and KEY_PSIZE keys, not the KEY_PI and KEY_PZ keys of the
	 * list requests, with the same page size VALUE_PZ.
	 */
	private RequestParams commentParams(String aid, String site, String cid, int page) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_AID, aid).add(HttpConfig.KEY_SITE, site).add(HttpConfig.KEY_CID, cid)
				.add(HttpConfig.KEY_PINDEX, page(page)).add(HttpConfig.KEY_PSIZE, String.valueOf(HttpConfig.VALUE_PZ));
		return params;
	}

	/**
	 * 评论第一页
	 */
	public void getCommentList(Handler mHandler, String aid, String site, String cid) {
		// Always page 1, with its own success code so the caller can replace the list rather than
		// append.
		httpClient.get(HttpConfig.URL_CONTENT_COMMENT_LIST, commentParams(aid, site, cid, 1),
				beanHandler(mHandler, HttpConfig.GET_COMMENT_LIST_SUCCESS, CommentListBean.class));
	}

	/**
	 * 评论的下一页
	 *
	 * @param page
	 *            已经加载的页数，请求第 page+1 页
	 */
	public void getCommentMore(Handler mHandler, String aid, String site, String cid, int page) {
		// page counts pages already shown: with 2 loaded, page 3 is requested under
		// GET_COMMENT_MORE_SUCCESS.
		httpClient.get(HttpConfig.URL_CONTENT_COMMENT_LIST, commentParams(aid, site, cid, page + 1),
				beanHandler(mHandler, HttpConfig.GET_COMMENT_MORE_SUCCESS, CommentListBean.class));
	}

	/**
	 * 发表评论
	 *
	 * @param title
	 *            来源文字，调用者已做 URL 编码
	 * @param content
	 *            评论内容，调用者已做 URL 编码
	 * @param type
	 *            0 为顶层评论
	 */
	public void sendComment(Handler mHandler, String title, String content, String aid, String site, String cid,
			int type) {
		// title and content go into the query string as given, while the other fields go in the
		// POST body.
		String url = appendQuery(HttpConfig.URL_CONTENT_SEND_COMMENT, HttpConfig.KEY_TITLE, title);
		url = appendQuery(url, HttpConfig.KEY_CONTENT, content);
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_AID, aid).add(HttpConfig.KEY_SITE, site).add(HttpConfig.KEY_CID, cid)
				.add(HttpConfig.KEY_TYPE, String.valueOf(type));
		// On success obj is the new comment id, or "1" when the reply has none.
		httpClient.post(url, params, stateHandler(mHandler, HttpConfig.SEND_COMMENT_SUCCESS,
				HttpConfig.KEY_COMMENTID, "发送失败"));
	}

	/**
	 * 给评论点赞
	 */
	public void getReplySupport(Handler mHandler, String aid, String site, String cid, String commentid) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_COMMENTID, commentid).add(HttpConfig.KEY_AID, aid).add(HttpConfig.KEY_SITE, site)
				.add(HttpConfig.KEY_CID, cid).add(HttpConfig.KEY_TYPE, HttpConfig.VALUE_TYPE_SUPPORT);
		// type is always VALUE_TYPE_SUPPORT; a success carries the state text.
		httpClient.get(HttpConfig.URL_REPLY_SUPPORT, params,
				stateHandler(mHandler, HttpConfig.SUPPORT_REPLY_SUCCESS, HttpConfig.JSON_KEY_STATE, "点赞失败"));
	}

	/**
	 * 热门视频排行（本月点击）
	 */
	public void getVideoRank(Handler mHandler) {
		RequestParams params = new RequestParams();
		// All values are fixed HttpConfig constants; only the "order" key is written inline.
		params.add(HttpConfig.KEY_TJ, HttpConfig.VIDEO_RANK_TJ).add(HttpConfig.KEY_PZ, HttpConfig.VIDEO_RANK_COUNT)
				.add(HttpConfig.KEY_TYPE, HttpConfig.VIDEO_RANK_QUERY_TYPE).add("order", HttpConfig.VIDEO_RANK_ORDER);
		httpClient.get(HttpConfig.URL_VIDEO_RANK, params,
				beanHandler(mHandler, HttpConfig.GET_VIDEO_RANK_SUCCESS, InfoListBean.class));
	}

	/**
	 * 排行里一个视频的详情
	 */
	public void getRankInfo(Handler mHandler, String id) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_ID, id);
		// Answered with the same detail bean as an article.
		httpClient.get(HttpConfig.URL_VIDEO_RANK_INFO, params,
				beanHandler(mHandler, HttpConfig.GET_VIDEO_RANK_INFO_SUCCESS, InfoDetailBean.class));
	}

	// ====================================================================
	// 英雄
	// ====================================================================

	/**
	 * 英雄的推荐出装
	 */
	public void getHeroEquipmentList(Handler mHandler, String hid) {
		RequestParams params = new RequestParams();
		// Site and cid are fixed, so only hid varies between requests.
		params.add(HttpConfig.KEY_HID, hid).add(HttpConfig.KEY_SITE, HttpConfig.VALUE_SITE)
				.add(HttpConfig.KEY_CID, HttpConfig.VALUE_GOODS_CID);
		httpClient.get(HttpConfig.URL_CONTENT_HERO_EQUIPMENT_LIST, params,
				beanHandler(mHandler, HttpConfig.GET_HERO_EQUIPMENT_LIST_SUCCESS, HeroEquipmentListBean.class));
	}

	/**
	 * 给一套出装投票
	 *
	 * @param gid
	 *            出装 id
	 * @param type
	 *            VALUE_TYPE_UP 或 VALUE_TYPE_DOWN
	 */
	public void getHeroEquipmentSupportOrNot(Handler mHandler, String gid, String type) {
		RequestParams params = new RequestParams();
		// Sent as a GET; a state other than "1" without an error shows "投票失败".
		params.add("gid", gid).add(HttpConfig.KEY_TYPE, type);
		httpClient.get(HttpConfig.URL_HERO_EQ_SUPPORT_OR_NOT, params,
				stateHandler(mHandler, HttpConfig.GET_HERO_EQ_SUPPORT_SUCCESS, HttpConfig.JSON_KEY_STATE, "投票失败"));
	}

	/**
	 * 英雄相关视频
	 *
	 * @param page
	 *            页码，从 1 开始
	 */
	public void getHeroVideoList(Handler mHandler, String hid, int page) {
		RequestParams params = new RequestParams();
		// Video lists page with KEY_P, unlike the KEY_PI used by the info lists.
		params.add(HttpConfig.KEY_HID, hid).add(HttpConfig.KEY_P, page(page));
		httpClient.get(HttpConfig.URL_CONTENT_HERO_VIDEO_LIST, params,
				beanHandler(mHandler, HttpConfig.GET_HERO_VIDEO_SUCCESS, VideoListBean.class));
	}

	// ====================================================================
	// 视频
	// ====================================================================

	/**
	 * 最新视频
	 */
	public void getNewVideoList(Handler mHandler, int page, boolean isDota2) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_P, page(page));
		// isDota2 only picks the URL; both games answer with the same success code, so the message
		// alone does not show which game it was for.
		httpClient.get(isDota2 ? HttpConfig.URL_DOTA2_NEW_VIDEO_LIST : HttpConfig.URL_DOTA1_NEW_VIDEO_LIST, params,
				beanHandler(mHandler, HttpConfig.GET_NEW_VIDEO_LIST_SUCCESS, VideoListBean.class));
	}

	/**
	 * 解说列表
	 */
	public void getDescantList(Handler mHandler, int page, boolean isDota2) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_P, page(page));
		httpClient.get(isDota2 ? HttpConfig.URL_DOTA2_DESCANT_LIST : HttpConfig.URL_DOTA1_DESCANT_LIST, params,
				beanHandler(mHandler, HttpConfig.GET_DESCANT_LIST_SUCCESS, DescantListBean.class));
	}

	/**
	 * 一位解说的视频
	 */
	public void getDescantVideoList(Handler mHandler, String descantId, int page, boolean isDota2) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_DESCANTID, descantId).add(HttpConfig.KEY_P, page(page));
		httpClient.get(isDota2 ? HttpConfig.URL_DOTA2_DESCANT_VIDEO_LIST : HttpConfig.URL_DOTA1_DESCANT_VIDEO_LIST,
				params, beanHandler(mHandler, HttpConfig.GET_DESCANT_VIDEO_LIST_SUCCESS, VideoListBean.class));
	}

	/**
	 * 合集分类
	 */
	public void getCollectTypeList(Handler mHandler, boolean isDota2) {
		RequestParams params = new RequestParams();
		// Both the cid and the URL depend on the game.
		params.add(HttpConfig.KEY_CID, isDota2 ? HttpConfig.VALUE_CID_DOTA2_COLLECT : HttpConfig.VALUE_CID_DOTA1_COLLECT);
		httpClient.get(isDota2 ? HttpConfig.URL_DOTA2_COLLECT_TYPE_LIST : HttpConfig.URL_DOTA1_COLLECT_TYPE_LIST,
				params, beanHandler(mHandler, HttpConfig.GET_COLLECT_TYPE_LIST_SUCCESS, CollectTypeListBean.class));
	}

	/**
	 * 一个合集分类的视频
	 */
	public void getCollectVideoList(Handler mHandler, String catId, int page, boolean isDota2) {
		RequestParams params = new RequestParams();
		// catId is a CollectTypeBean cat_id, sent under KEY_CID.
		params.add(HttpConfig.KEY_CID, catId).add(HttpConfig.KEY_P, page(page));
		httpClient.get(isDota2 ? HttpConfig.URL_DOTA2_COLLECT_VIDEO_LIST : HttpConfig.URL_DOTA1_COLLECT_VIDEO_LIST,
				params, beanHandler(mHandler, HttpConfig.GET_COLLECT_VIDEO_LIST_SUCCESS, VideoListBean.class));
	}

	/**
	 * 比赛分类（dota2）
	 */
	public void getMatchTypeList(Handler mHandler) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_CID, HttpConfig.VALUE_CID_DOTA2_MATCH);
		httpClient.get(HttpConfig.URL_DOTA2_MATCH_TYPE_LIST, params,
				beanHandler(mHandler, HttpConfig.GET_MATCH_TYPE_LIST_SUCCESS, CollectTypeListBean.class));
	}

	/**
	 * 一个比赛分类的视频。唯一的调用者 VideoMatchFragment 只处理合集视频的消息码，所以用
	 * GET_COLLECT_VIDEO_LIST_SUCCESS / +1 回复。
	 */
	public void getMatchVideoList(Handler mHandler, String catId, int page) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_CID, catId).add(HttpConfig.KEY_P, page(page));
		httpClient.get(HttpConfig.URL_DOTA2_MATCH_VIDEO_LIST, params,
				beanHandler(mHandler, HttpConfig.GET_COLLECT_VIDEO_LIST_SUCCESS, VideoListBean.class));
	}

	/**
	 * 一个视频的弹幕
	 */
	public void getVideoCaptionChatList(Handler mHandler, String vid) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_VID, vid);
		httpClient.get(HttpConfig.URL_GET_CHAT_LIST, params,
				beanHandler(mHandler, HttpConfig.GET_CHAT_LIST_SUCCESS, VideoCaptionBean.class));
	}

	/**
	 * 发送弹幕
	 *
	 * @param playSecond
	 *            发送时的播放秒数
	 */
	public void sendVideoCaptionChat(Handler mHandler, String youkuid, String msg, String playSecond) {
		RequestParams params = new RequestParams();
		// Posted as a form; the play second goes under the inline key "stime".
		params.add(HttpConfig.KEY_YOUKUID, youkuid).add(HttpConfig.KEY_CONTENT, msg).add("stime", playSecond);
		httpClient.post(HttpConfig.URL_SEND_CHAT, params,
				stateHandler(mHandler, HttpConfig.SEND_CHAT_SUCCESS, HttpConfig.JSON_KEY_STATE, "发送失败"));
	}

	// ====================================================================
	// 用户 / 战绩
	// ====================================================================

	/**
	 * 登录和注册成功后的处理：保存 uid、userName、ukey（UIHelper.isLogin、我的页面和聊天读取它们）
	 */
	private ReplyParser loginParser(final Context context, final String userName) {
		return new ReplyParser() {
			@Override
			public Object parse(String content, JSONObject json) throws Exception {
				// A missing or empty uid returns null before anything is stored, so a failed login
				// leaves the saved values unchanged.
				String uid = json.optString(AppConfig.USERID, "");
				if (StringUtils.isEmpty(uid)) {
					return null;
				}
				com.jy.library.util.PreferencesUtils.putString(context, AppConfig.USERID, uid);
				// Prefers the name the server returns and falls back to the name the user typed.
				com.jy.library.util.PreferencesUtils.putString(context, AppConfig.USERNAME,
						json.optString("username", userName));
				// ukey is saved as "" when the reply has none, overwriting any earlier value.
				com.jy.library.util.PreferencesUtils.putString(context, AppConfig.UKEY, json.optString(AppConfig.UKEY, ""));
				// The uid becomes msg.obj of the success message.
				return uid;
			}
		};
	}

	/**
	 * 登录，用户名和密码在这里做 URL 编码
	 */
	public void getLogin(Context context, Handler mHandler, String uname, String pwd)
			throws UnsupportedEncodingException {
		// Both values go into the query string and the POST body is empty.
		// UnsupportedEncodingException reaches the caller before any request is sent.
		String url = appendQuery(HttpConfig.URL_LOGIN, "username", URLEncoder.encode(uname, AppConfig.CHARSET_UTF8));
		url = appendQuery(url, "password", URLEncoder.encode(pwd, AppConfig.CHARSET_UTF8));
		// The parser holds the application context, because it writes preferences after the reply
		// arrives, possibly after the calling Activity has gone.
		httpClient.post(context, url, new RequestParams(), jsonHandler(mHandler, HttpConfig.OF_LOGIN_SUCCESS,
				loginParser(context.getApplicationContext(), uname), true, true, "登录失败"));
	}

	/**
	 * 注册，成功后即为登录状态。参数在这里做 URL 编码。
	 *
	 * @param regip
	 *            注册时本机的 IP
	 */
	public void getRegister(Handler mHandler, Context context, String userName, String password, String email,
			String regip) throws UnsupportedEncodingException {
		String url = appendQuery(HttpConfig.URL_REGISTER, "username", URLEncoder.encode(userName, AppConfig.CHARSET_UTF8));
		url = appendQuery(url, "password", URLEncoder.encode(password, AppConfig.CHARSET_UTF8));
		url = appendQuery(url, "email", URLEncoder.encode(email, AppConfig.CHARSET_UTF8));
		// A null regip is sent as an empty value.
		url = appendQuery(url, "regip", URLEncoder.encode(regip == null ? "" : regip, AppConfig.CHARSET_UTF8));
		httpClient.post(context, url, new RequestParams(), jsonHandler(mHandler, HttpConfig.OF_REGISTER_SUCCESS,
				loginParser(context.getApplicationContext(), userName), true, true, "注册失败"));
	}

	/**
	 * 我的资料。tuid 为空时取已登录用户（保存的 uid、ukey）的资料。
	 * 未登录时服务器回 state 不为 "1"，这仍按成功发回，由调用者判断 state。
	 */
	public void getInfo(Handler mHandler, Context context, String tuid) {
		RequestParams params = new RequestParams();
		// Missing saved values are sent as "", and a null tuid is sent as "" as well.
		params.add(AppConfig.USERID, PreferencesUtils.getString(context, AppConfig.USERID, ""))
				.add(AppConfig.UKEY, PreferencesUtils.getString(context, AppConfig.UKEY, ""))
				.add("tuid", tuid == null ? "" : tuid);
		// Both checks are off, so error and state never fail this request; only a missing bean or
		// a null state does.
		httpClient.get(context, HttpConfig.URL_GET_INFO, params,
				jsonHandler(mHandler, HttpConfig.OF_INFO_SUCCESS, new ReplyParser() {
					@Override
					public Object parse(String content, JSONObject json) throws Exception {
						OfMyInfoBean bean = (OfMyInfoBean) new JsonUtil().parserJson(content, OfMyInfoBean.class);
						// state 缺失时调用者会出错，按失败处理
						return bean == null || bean.getState() == null ? null : bean;
					}
				}, false, false, MSG_GET_DATA_FAILURE));
	}

	/**
	 * 按玩家 id 查询战绩，查无此人时为失败
	 */
	public void getRecord(Handler mHandler, String userId) {
		RequestParams params = new RequestParams();
		params.add(HttpConfig.KEY_ID, userId);
		// Both checks are on: a reply with an error, or with a state other than "1", is a failure,
		// shown as "查找失败" when there is no error text.
		httpClient.get(HttpConfig.URL_CONTENT_RECORD, params, jsonHandler(mHandler, HttpConfig.GET_RECORD_SUCCESS,
				beanParser(RecordBean.class), true, true, "查找失败"));
	}
}
