/*
 * Keeps one chat-room session running in the background. It joins with the name set through
 * U9Chat, loads the history into mMessageList, polls for new messages while the chat screen is
 * shown, and sends text and sound for the screen. Every request goes through AppBaseRequest with
 * mHandler, and each reply reaches onResult on the main thread. The reply code picks the next
 * step: a join success asks for history, history starts a poll, and each poll reply goes to
 * scheduleNextPoll. When a server error clears mKey, the next poll goes back through join.
 */
package com.jy.chatroomsdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.jy.chatroomsdk.bean.ChatBaseBean;
import com.jy.chatroomsdk.bean.MessageBean;
import com.jy.chatroomsdk.bean.SoundBean;
import com.jy.library.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天室服务: 加入聊天室(openAuthenticate), 取历史记录, 聊天画面显示时每隔几秒取一次新消息,
 * 发送文字与语音, 保存消息列表。
 * <p>
 * 与聊天画面之间只用本地广播:
 * <ul>
 * <li>收 com.jy.action.CHAT_ROOM_SERVICE_RECEIVER, TYPE 为 SHOW_CHAT(回一次整个列表)、
 * CR_TYPE_SEND_CHAT(CR_TYPE_CONTENT 为文字)、CR_TYPE_SEND_SOUND_CHAT(CR_TYPE_CONTENT 为 SoundBean);</li>
 * <li>发 com.jy.action.CHAT_ROOM_ACTIVITY_RECEIVER, TYPE 为 CR_TYPE_REFRESH: CR_INTENT_DATA_BEAN 为整个
 * 列表的副本, CR_INTENT_DATA_SIZE 为末尾新增的条数(0 表示整体替换), CR_INTENT_DATA_USER_ID 为本机名字;</li>
 * <li>出错时发 com.jy.action.CHAT_ROOM_SERVICE_RECEIVER, TYPE 为 CR_TYPE_ERROR, CR_ERROR_CODE 为提示文字。</li>
 * </ul>
 */
public class ChatRoomService extends Service {

	public static final String ACTION_SERVICE = "com.jy.action.CHAT_ROOM_SERVICE_RECEIVER";
	public static final String ACTION_ACTIVITY = "com.jy.action.CHAT_ROOM_ACTIVITY_RECEIVER";

	/** 房间号 */
	private static final String ROOM_SN = "1";
	/** 取新消息的间隔 */
	private static final long REFRESH_INTERVAL = 3000L;

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;
	private Handler mHandler;

	/** 收到的所有消息 */
	private final ArrayList<MessageBean> mMessageList = new ArrayList<MessageBean>();

	/**
	 * User name copied from U9Chat when joining. It is sent as auth with every request and as
	 * CR_INTENT_DATA_USER_ID in each refresh.
	 */
	private String mAuth;
	/** 加入聊天室后服务器给的 key, 没有加入时为 null */
	private String mKey;
	/**
	 * True while an openAuthenticate request is out. Repeated join calls from poll, onStartCommand
	 * and the send methods then make only one request. Either join reply clears it.
	 */
	private boolean mJoining = false;
	/** 有一个取新消息的请求还没有回来 */
	private boolean mGetting = false;
	/** 请求回来后马上再取一次 */
	private boolean mGetAgain = false;
	/** 聊天画面正在显示 */
	private boolean mActive = false;
	/**
	 * Set first in onDestroy, so replies that arrive later are dropped in handleMessage and poll
	 * returns at once.
	 */
	private boolean mDestroyed = false;
	/** 轮询时上一次报过的错误, 同样的错误不连续报 */
	private String mLastPollError;

	private final Runnable mPollTask = new Runnable() {

		@Override
		public void run() {
			poll();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// AppBaseRequest posts its replies to this handler. Because it runs on the main looper,
		// onResult runs on the same thread where LocalBroadcastManager delivers to
		// ServiceReceiver.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (!mDestroyed) {
					onResult(msg);
				}
			}
		};
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mReceiver = new ServiceReceiver();
		mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(ACTION_SERVICE));
		// Read before attach, so a chat screen that was already shown before the service existed
		// still gets polling once history arrives. Later changes come through setActive.
		mActive = U9Chat.isActive();
		U9Chat.attach(this);
		join();
	}

	/**
	 * Runs on every U9Chat.initialize (startService). It only retries the join when no key is
	 * held, and START_STICKY asks the system to restart the service if it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mKey == null) {
			join();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		// Removes the pending poll task and any replies not yet handled.
		mHandler.removeCallbacksAndMessages(null);
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		U9Chat.detach(this);
		super.onDestroy();
	}

	/**
	 * 聊天画面显示(true)或隐藏(false): 只在显示时轮询
	 */
	void setActive(boolean active) {
		mActive = active;
		// Showing the screen polls at once instead of waiting for the interval. Hiding it only
		// removes the scheduled task: a request already out still completes, and its reply then
		// stops at scheduleNextPoll because mActive is false.
		if (active) {
			poll();
		} else {
			mHandler.removeCallbacks(mPollTask);
		}
	}

	private class ServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("TYPE");
			if ("SHOW_CHAT".equals(type)) {
				// Re-sends the whole current list with size 0 (replace), so a newly opened screen
				// has content before the poll returns.
				sendRefresh(0);
				poll();
			} else if ("CR_TYPE_SEND_CHAT".equals(type)) {
				sendChat(intent.getStringExtra("CR_TYPE_CONTENT"));
			} else if ("CR_TYPE_SEND_SOUND_CHAT".equals(type)) {
				sendSound((SoundBean) intent.getSerializableExtra("CR_TYPE_CONTENT"));
			}
			// CR_TYPE_ERROR 是本服务自己发出的, 不处理
		}
	}

	/**
	 * 用 U9Chat.initialize 给的名字加入聊天室
	 */
	private void join() {
		if (mDestroyed || mJoining || mKey != null) {
			return;
		}
		// The name is read on each attempt, so a name set by a later initialize is used. A null
		// name leaves the service unjoined until onStartCommand, a poll or a send calls join
		// again.
		mAuth = U9Chat.getUserName();
		if (mAuth == null) {
			return;
		}
		mJoining = true;
		AppBaseRequest.getInstance().openAuthenticate(mHandler, this, ROOM_SN, mAuth, AppConfig.CHAT_AUTH_AND_JOIN_SUCCESS);
	}

	/**
	 * 取新消息; 还没有加入时先加入
	 */
	private void poll() {
		// Removing the timer first folds every trigger (timer, SHOW_CHAT, setActive, send success,
		// history) into at most one request.
		mHandler.removeCallbacks(mPollTask);
		if (mDestroyed) {
			return;
		}
		if (mKey == null) {
			join();
			return;
		}
		if (mGetting) {
			// When a request is already out, mGetAgain makes scheduleNextPoll poll again as soon
			// as that reply arrives, instead of waiting REFRESH_INTERVAL.
			mGetAgain = true;
			return;
		}
		mGetting = true;
		AppBaseRequest.getInstance().getChatMessage(mHandler, this, ROOM_SN, mKey, mAuth, AppConfig.CHAT_GET_CHAT_SUCCESS);
	}

	/**
	 * 一个请求回来之后再排下一次(画面显示时); 这样同一时间最多只有一个轮询请求
	 */
	private void scheduleNextPoll() {
		mHandler.removeCallbacks(mPollTask);
		if (!mActive) {
			return;
		}
		// Example: a poll reply arrives while the screen is shown. If mGetAgain is set, a new
		// request goes out at once; otherwise the next one runs 3000 ms later.
		if (mGetAgain) {
			mGetAgain = false;
			poll();
		} else {
			mHandler.postDelayed(mPollTask, REFRESH_INTERVAL);
		}
	}

	private void sendChat(String content) {
		if (content == null || content.length() == 0) {
			return;
		}
		// Without a key the text is not queued. The screen gets an error and a join starts, so the
		// user has to send again.
		if (mKey == null) {
			sendError("尚未加入聊天室");
			join();
			return;
		}
		AppBaseRequest.getInstance().sendChatMessage(mHandler, this, ROOM_SN, mKey, mAuth, content, AppConfig.CHAT_SEND_SUCCESS);
	}

	private void sendSound(SoundBean sound) {
		if (sound == null) {
			// 没有录到声音
			return;
		}
		if (mKey == null) {
			sendError("尚未加入聊天室");
			join();
			return;
		}
		// 上传成功后 AppBaseRequest 自己取一次新消息(回到 CHAT_GET_CHAT_SUCCESS)
		AppBaseRequest.getInstance().sendSoundMessage(mHandler, this, ROOM_SN, mKey, mAuth, sound, AppConfig.CHAT_SEND_SUCCESS);
	}

	@SuppressWarnings("unchecked")
	private void onResult(Message msg) {
		switch (msg.what) {
		case AppConfig.CHAT_AUTH_AND_JOIN_SUCCESS: {
			mJoining = false;
			List<MessageBean> conn = getList(msg, ChatBaseBean.ChatType.sys_conn);
			// getList returns null for a missing or empty list, so conn.get(0) always has an
			// element here. A reply with no key counts as a failed join; while the screen is
			// shown, the next poll calls join again because mKey is still null.
			if (conn == null || conn.get(0).getMsg() == null) {
				sendError("加入聊天室失败");
				scheduleNextPoll();
				break;
			}
			// This key is used by every later request. Clearing mLastPollError lets an earlier
			// error text be reported again if it recurs after this join.
			mKey = conn.get(0).getMsg();
			mLastPollError = null;
			AppBaseRequest.getInstance().getChatHistoryMessage(mHandler, this, ROOM_SN, mKey, mAuth, AppConfig.CHAT_GET_HISTORY_SUCCESS);
			break;
		}
		case AppConfig.CHAT_AUTH_AND_JOIN_FAILURE:
			mJoining = false;
			pollError(msg);
			scheduleNextPoll();
			break;
		case AppConfig.CHAT_GET_HISTORY_SUCCESS: {
			List<MessageBean> list = getList(msg, ChatBaseBean.ChatType.user_msg);
			// History replaces the whole list. The refresh with size 0 tells the screen to replace
			// its copy, and poll starts the regular cycle.
			mMessageList.clear();
			if (list != null) {
				mMessageList.addAll(list);
			}
			sendRefresh(0);
			poll();
			break;
		}
		case AppConfig.CHAT_GET_HISTORY_FAILURE:
			pollError(msg);
			scheduleNextPoll();
			break;
		case AppConfig.CHAT_GET_CHAT_SUCCESS:
			// mGetting must be cleared before scheduleNextPoll, which may call poll; poll would
			// otherwise only set mGetAgain again.
			mGetting = false;
			mLastPollError = null;
			addMessages(getList(msg, ChatBaseBean.ChatType.user_msg));
			scheduleNextPoll();
			break;
		case AppConfig.CHAT_GET_CHAT_FAILURE:
			mGetting = false;
			pollError(msg);
			scheduleNextPoll();
			break;
		case AppConfig.CHAT_SEND_SUCCESS:
			// A user_msg list in the send reply is appended like a poll result. The poll below
			// runs even when the screen is hidden, but scheduleNextPoll then ends the cycle.
			addMessages(getList(msg, ChatBaseBean.ChatType.user_msg));
			// 自己的消息由下一次取消息带回来
			poll();
			break;
		case AppConfig.CHAT_SEND_FAILURE:
			if (msg.arg1 != 0) {
				// 服务器不认这个 key: 重新加入
				mKey = null;
			}
			// Send errors are reported every time, unlike poll errors, which pollError reports
			// once per distinct text.
			sendError(String.valueOf(msg.obj));
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private List<MessageBean> getList(Message msg, ChatBaseBean.ChatType type) {
		// A non-Map obj, a missing type and an empty list all give null, and every caller treats
		// them the same way.
		if (!(msg.obj instanceof Map)) {
			return null;
		}
		List<MessageBean> list = ((Map<ChatBaseBean.ChatType, List<MessageBean>>) msg.obj).get(type);
		return list == null || list.isEmpty() ? null : list;
	}

	private void addMessages(List<MessageBean> list) {
		if (list == null) {
			return;
		}
		mMessageList.addAll(list);
		// The size lets the screen take only the tail. Example: 10 items plus 3 new gives size 3,
		// so the screen adds items 10 to 12.
		sendRefresh(list.size());
	}

	/**
	 * 取消息或加入失败: 服务器报错(arg1 不为 0)时下次重新加入; 同样的错误只报一次
	 */
	private void pollError(Message msg) {
		if (msg.arg1 != 0) {
			mKey = null;
		}
		String error = String.valueOf(msg.obj);
		// A null obj becomes the text "null". Two failures in a row with the same text give one
		// broadcast and one log line; a poll or join success resets this.
		if (!error.equals(mLastPollError)) {
			mLastPollError = error;
			sendError(error);
		}
	}

	/**
	 * @param addSize
	 *            列表末尾新增的条数, 0 表示整体替换
	 */
	private void sendRefresh(int addSize) {
		Intent intent = new Intent(ACTION_ACTIVITY);
		intent.putExtra("TYPE", "CR_TYPE_REFRESH");
		// 本地广播不复制 extra, 画面会改动收到的列表, 所以每次给一个副本
		intent.putExtra("CR_INTENT_DATA_BEAN", new ArrayList<MessageBean>(mMessageList));
		// Before the first join attempt mAuth is null, so a SHOW_CHAT that early sends a null user
		// id.
		intent.putExtra("CR_INTENT_DATA_USER_ID", mAuth);
		intent.putExtra("CR_INTENT_DATA_SIZE", addSize);
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	private void sendError(String error) {
		L.e("ChatRoomService", "error:" + error);
		// Goes out on ACTION_SERVICE, the action this service listens on. ServiceReceiver ignores
		// CR_TYPE_ERROR, so only other receivers of that action react.
		Intent intent = new Intent(ACTION_SERVICE);
		intent.putExtra("TYPE", "CR_TYPE_ERROR");
		intent.putExtra("CR_ERROR_CODE", error);
		mLocalBroadcastManager.sendBroadcast(intent);
	}
}
