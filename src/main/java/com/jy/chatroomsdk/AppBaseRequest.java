/*
 * Sends chat-room requests to the chat server and reports each result to the caller's Handler as a
 * Message. Each public method builds RequestParams with from=app plus a type such as conn, get,
 * getHistory or send, and passes them to chatBasePost. chatBasePost issues the request on the
 * shared singleton client and parses the JSON array reply. A successful parse is delivered with
 * the caller's what code and a map of message lists keyed by chat type, while a failure is
 * delivered with what + 1 and a text in msg.obj. Sound messages instead upload a file and, on
 * success, start a fresh getChatMessage call.
 */
package com.jy.chatroomsdk;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.jy.chatroomsdk.bean.ChatBaseBean;
import com.jy.chatroomsdk.bean.MessageBean;
import com.jy.chatroomsdk.bean.SoundBean;
import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.AsyncHttpResponseHandler;
import com.jy.library.http.RequestParams;
import com.jy.library.json.JsonParameterType;
import com.jy.library.json.JsonUtil;
import com.jy.library.util.L;
import com.jy.library.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AppBaseRequest {

	private static AppBaseRequest instance;
	/**
	 * One client shared by every request made through the singleton.
	 */
	public AsyncHttpClient httpClient = new AsyncHttpClient();

	private AppBaseRequest() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static AppBaseRequest getInstance() {
		if (instance == null) {
			instance = new AppBaseRequest();
		}
		return instance;
	}

	/**
	 * 发起聊天请求，结果通过 handler 发回
	 * 
	 * @param mHandler
	 *            handle
	 * @param mContext
	 *            activity
	 * @param what
	 *            此次操作的标记，失败时为 what+1
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 */
	private void chatBasePost(final Handler mHandler, final Context mContext, final int what,
			final String url, RequestParams params) {
		httpClient.get(mContext, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JsonUtil jsonUtil = new JsonUtil();
				Message msg = new Message();
				List<MessageBean> mBeanConf = new ArrayList<MessageBean>();
				List<MessageBean> mBeanConn = new ArrayList<MessageBean>();
				List<MessageBean> mBeanMsg = new ArrayList<MessageBean>();
				Map<ChatBaseBean.ChatType, List<MessageBean>> map = new HashMap<ChatBaseBean.ChatType, List<MessageBean>>();
				// flag tells the finally block the outcome: -1000 means parsing finished without
				// an error entry, -1001 means no content or an exception, and any other value is a
				// server code copied from an error entry.
				int flag = -1000;
				try {
					List<ChatBaseBean> mChatBaseBeans;
					L.e("-----------content:" + content);
					// A body that is empty or holds only two quote characters counts as no data
					// and takes the what + 1 path.
					if (!content.equals("\"\"") && !StringUtils.isEmpty(content)) {
						mChatBaseBeans = (List<ChatBaseBean>) jsonUtil.invokeList(new JsonParameterType(ChatBaseBean.class, List.class), new JSONArray(content));
						
						L.e("mchatBasebeans:" + mChatBaseBeans);
						// Entries are sorted by type into three lists. sys_in and sys_out are
						// marked with flag 1 and share the message list with user_msg and
						// user_sound, so their order within the reply is kept.
						for (int i = 0; i < mChatBaseBeans.size(); i++) {
							if (mChatBaseBeans.get(i).getType().equals(ChatBaseBean.ChatType.error)) {
								msg.obj = mChatBaseBeans.get(i).getMsg();
								flag = mChatBaseBeans.get(i).getCode();
								msg.arg1 = flag;
								// Returning here skips the remaining entries, but the finally
								// block still runs and sends the message, so the first error entry
								// decides the result.
								return;
							} else if (mChatBaseBeans.get(i).getType().equals(ChatBaseBean.ChatType.sys_pushlist)) {
								// sys_pushlist entries are only printed and are never delivered to
								// the handler.
								System.out.println((Object) mChatBaseBeans.get(i).getMsg());
							} else if (mChatBaseBeans.get(i).getType().equals(ChatBaseBean.ChatType.sys_conf)) {
								MessageBean bean = (MessageBean) mChatBaseBeans.get(i).getMsg();
								mBeanConf.add(bean);
							} else if (mChatBaseBeans.get(i).getType().equals(ChatBaseBean.ChatType.sys_conn)) {
								MessageBean bean = (MessageBean) mChatBaseBeans.get(i).getMsg();
								mBeanConn.add(bean);
							} else if (mChatBaseBeans.get(i).getType().equals(ChatBaseBean.ChatType.sys_in)) {
								MessageBean bean = (MessageBean) mChatBaseBeans.get(i).getMsg();
								bean.setFlag(1);
								
								mBeanMsg.add(bean);
							} else if (mChatBaseBeans.get(i).getType().equals(ChatBaseBean.ChatType.sys_out)) {
								MessageBean bean = (MessageBean) mChatBaseBeans.get(i).getMsg();
								bean.setFlag(1);
								mBeanMsg.add(bean);
							} else if (mChatBaseBeans.get(i).getType().equals(ChatBaseBean.ChatType.user_msg)) {
								L.e("chatbaserequest-----------------------user_msg");
								MessageBean bean = (MessageBean) mChatBaseBeans.get(i).getMsg();
								mBeanMsg.add(bean);
							} else if (mChatBaseBeans.get(i).getType().equals(ChatBaseBean.ChatType.user_sound)) {
								L.e("chatbaserequest-----------------------user_sound");
								MessageBean bean = (MessageBean) mChatBaseBeans.get(i).getMsg();
								mBeanMsg.add(bean);
							}
						}
					} else {
						//没有信息
						msg.obj = "没有信息";
						flag = -1001;
						msg.what = what + 1;
					}
					
				} catch (Exception e) {
					// Any exception reports a failure, whether from a malformed JSON array or from
					// a getMsg value that cannot be cast to MessageBean.
					msg.obj = "获取数据失败";
					flag = -1001;
					msg.what = what + 1;
				} finally {
					// Example with what = CHAT_GET_CHAT_SUCCESS (24580): a server error code lands
					// here and is sent as 24581, and a clean parse is sent as 24580 with the map.
					if (flag != -1001) {
						if (flag != -1000) {
							msg.what = what + 1;
						} else {
							// Only non-empty lists become map entries, so a reply with no messages
							// still counts as success but carries an empty map. All chat messages
							// sit under the user_msg key.
							if (mBeanConf.size() > 0) {
								map.put(ChatBaseBean.ChatType.sys_conf, mBeanConf);
							}
							if (mBeanConn.size() > 0) {
								map.put(ChatBaseBean.ChatType.sys_conn, mBeanConn);
							}
							if (mBeanMsg.size() > 0) {
								map.put(ChatBaseBean.ChatType.user_msg, mBeanMsg);
							}
							msg.what = what;
							msg.obj = map;
						}
					}
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				L.e("-----------error:" + error.getLocalizedMessage());
				// Network or HTTP failures carry no server code, so arg1 stays at its default and
				// only the text is set in obj.
				Message msg = new Message();
				msg.obj = "获取数据失败";
				msg.what = what + 1;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取聊天信息
	 * 
	 * @param mHandler
	 * @param mContext
	 * @param activeCode
	 * @param key
	 * @param auth
	 * @param what
	 *            此次操作的标记，会在handle里面做判断。失败+1的处理
	 */
	public void getChatMessage(final Handler mHandler, final Context mContext, String activeCode, String key, String auth, final int what) {
		String url = AppConfig.BASE_CHAT_URL;
		RequestParams params = new RequestParams();
		params.add("from", "app").add("auth", auth).add("type", "get").add("sn", activeCode).add("key", key);
		chatBasePost(mHandler, mContext, what, url, params);
	}

	/**
	 * 获取聊天历史记录
	 * 
	 * @param mHandler
	 * @param mContext
	 * @param activeCode
	 * @param key
	 * @param auth
	 * @param what
	 *            此次操作的标记，会在handle里面做判断。失败+1的处理
	 */
	public void getChatHistoryMessage(final Handler mHandler, final Context mContext, String activeCode, String key, String auth, final int what) {
		String url = AppConfig.BASE_CHAT_URL;
		RequestParams params = new RequestParams();
		params.add("from", "app").add("auth", auth).add("type", "getHistory").add("sn", activeCode).add("key", key);
		chatBasePost(mHandler, mContext, what, url, params);
	}

	/**
	 * 发送文本消息
	 * 
	 * @param mHandler
	 * @param mContext
	 * @param activeCode
	 * @param key
	 * @param auth
	 * @param msg
	 * @param what
	 *            此次操作的标记，会在handle里面做判断。失败+1的处理
	 */
	public void sendChatMessage(final Handler mHandler, final Context mContext, String activeCode, String key, String auth, String msg, final int what) {
		String url = AppConfig.BASE_CHAT_URL;
		RequestParams params = new RequestParams();
		params.add("from", "app").add("auth", auth).add("sn", activeCode).add("type", "send").add("key", key).add("msg", msg);
		chatBasePost(mHandler, mContext, what, url, params);
	}
	/**
	 * 校验是否为授权用户以及加入聊天室
	 * @param handler
	 * @param context
	 * @param sn 房间号
	 * @param authCode 授权号
	 * @param what
	 */
	public void openAuthenticate(final Handler handler, final Context context, final String sn,final String authCode, final int what) {
		String url = AppConfig.BASE_CHAT_URL;
		RequestParams params = new RequestParams();
		params.add("type", "conn").add("sn", sn).add("from", "app").add("auth", authCode);
		//获取设置IMEI
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
        // The device ID is sent as onlymark alongside the room number and the authorization code.
        String deviceId = telephonyManager.getDeviceId();
        params.add("onlymark", deviceId);
		chatBasePost(handler, context, what, url, params);
	}
	/**
	 * 发送声音信息
	 * 
	 * @param mHandler
	 * @param mContext
	 * @param activeCode
	 * @param key
	 * @param auth
	 * @param msg
	 *            语音时长与语音文件名
	 * @param what
	 */
	public void sendSoundMessage(final Handler mHandler, final Context mContext, final String activeCode, final String key, final String auth, SoundBean msg, final int what) {
		try {
			// Only auth is URL-encoded. key, activeCode and the duration go into the query string
			// as they are.
			String encodeAuth = URLEncoder.encode(auth, "UTF-8");
			String url = AppConfig.BASE_CHAT_URL + "?key=" + key + "&auth=" + encodeAuth + "&type=sendSound&slength=" + msg.getTime() + "&sn=" + activeCode + "&from=app";
			RequestParams params = new RequestParams();
			// The upload reads the recorded file from the sound folder on external storage, using
			// the file name held in msg.getMsg().
			File soundFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.SOUND_MESSAGE_FOLDER + "/" + msg.getMsg());
			params.put("filename", soundFile);
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
	                // A successful upload reports nothing itself. It starts a new get request, and
	                // that result arrives as CHAT_GET_CHAT_SUCCESS or CHAT_GET_CHAT_FAILURE
	                // whatever what was passed in.
	                getInstance().getChatMessage(mHandler, mContext, activeCode, key, auth, AppConfig.CHAT_GET_CHAT_SUCCESS);
				}

				@Override
				@Deprecated
				public void onFailure(Throwable error) {
					super.onFailure(error);
					Message msg = new Message();
					msg.obj = "发送失败";
					msg.what = AppConfig.CHAT_GET_CHAT_FAILURE;
					mHandler.sendMessage(msg);
				}
			};
			httpClient.post(url, params, handler);
		} catch (Exception e) {
			// Errors while building the request, such as encoding the auth value, are reported at
			// once with what + 1.
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(what + 1, "发送失败"));
		}
	}
}
