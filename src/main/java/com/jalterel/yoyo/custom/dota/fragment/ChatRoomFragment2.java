/*
 * Shows a chat room screen inside the first-tab frame: a message list, a text editor with an
 * emoticon grid, and a hold-to-talk voice button. Outgoing text and recorded sound are sent as
 * local broadcasts with the action CHAT_ROOM_SERVICE_RECEIVER and a TYPE extra. Incoming message
 * lists arrive on the activity action and refresh the shared mMessageList behind ChatAdapter. The
 * receiver is registered in onCreateView after the base frame is built, and unregistered in
 * onDestroyView. On each resume the fragment notifies the chat SDK and broadcasts a SHOW_CHAT
 * request.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.UIHelper;
import com.jalterel.yoyo.custom.dota.adapter.ChatAdapter;
import com.jy.chatroomsdk.SoundMessageRecorder;
import com.jy.chatroomsdk.U9Chat;
import com.jy.chatroomsdk.bean.MessageBean;
import com.jy.chatroomsdk.bean.SoundBean;
import com.jy.chatroomsdk.ui.adapter.GridViewFaceAdapter;
import com.jy.chatroomsdk.util.ResManager;
import com.jy.library.util.L;
import com.jy.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatRoomFragment2 extends BaseFirstTabFragment {

	private ImageView mAudio;
	private EditText mFootEditer;
	private ImageView mFace;
	private Button mButtonSend, mButtonTalkOrSend;

	private ListView mChatListView;
	private ChatAdapter mChatAdapter;
	private GridViewFaceAdapter mGVFaceAdapter;

	private GridView mEmoIconGridView;
	private View mContentView;

	private Context mContext;// 上下文

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;

	private InputMethodManager mIMManager = null;

	/**
	 * ChatAdapter holds this same list, and refreshWebview changes it in place and then notifies
	 * the adapter. It must therefore not be swapped for a new list.
	 */
	private List<MessageBean> mMessageList = new ArrayList<MessageBean>();

	/**
	 * Time of the last send tap that passed the interval check. Starting at 0 lets the first tap
	 * through.
	 */
	private long lastClickSendBtnTime = 0;
	/**
	 * Minimum gap between text sends, in milliseconds.
	 */
	private final int SEND_INTERVAL = 5 * 1000;

	class ChatRoomWindowReceiver extends BroadcastReceiver {
		private String mUserID;
		private List<MessageBean> mReceivedMessageList = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			L.e("ChatRoomWindowReceiver");
			// The filter also includes the service action that this fragment sends on. Its own
			// outgoing broadcasts therefore land in the else branch, where only a TYPE of
			// CR_TYPE_ERROR shows a toast.
			if (intent.getAction().equals("com.jy.action.CHAT_ROOM_ACTIVITY_RECEIVER")) {
				if (null != intent.getStringExtra("TYPE") && intent.getStringExtra("TYPE").equals("CR_TYPE_REFRESH")) {
					mReceivedMessageList = (List<MessageBean>) intent.getSerializableExtra("CR_INTENT_DATA_BEAN");
					mUserID = intent.getStringExtra("CR_INTENT_DATA_USER_ID");
					// A missing size reads as -1. A size of 0 is passed on as is and, like -1,
					// makes refreshWebview replace the whole list instead of appending.
					int lastAddSize = intent.getIntExtra("CR_INTENT_DATA_SIZE", -1);
					if (lastAddSize >= 0) {
						refreshWebview(mReceivedMessageList, mUserID, lastAddSize);
					} else {
						refreshWebview(mReceivedMessageList, mUserID, -1);
					}
				}
			} else {
				// 错误反馈
				if (intent.getStringExtra("TYPE").equalsIgnoreCase("CR_TYPE_ERROR")) {
					// The error code string itself is the toast text.
					String error = intent.getStringExtra("CR_ERROR_CODE");
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 刷新聊天列表:toFillMessageSize大于0时只追加最后的toFillMessageSize条,否则整体替换
	 */
	private void refreshWebview(List<MessageBean> messageBean, String userId, Integer toFillMessageSize) {
		boolean isAppend = false;
		// Only a positive count appends. For example, 10 received messages with toFillMessageSize
		// 3 keep subList(7, 10), the last three, and append them after filtering.
		if (toFillMessageSize > 0) {
			isAppend = true;
		}
		if (isAppend) {
			L.e("dss", "=======================附加=======================");
			// subList is a view of the received list, so the removals below also remove those
			// entries from the received list.
			messageBean = messageBean.subList(messageBean.size() - toFillMessageSize, messageBean.size());
		} else {
			L.e("dss", "=======================刷新=======================");
		}

		// 去掉没有内容的消息和系统进出通知(flag 1, ChatAdapter 不给它们行)
		Iterator<MessageBean> iter = messageBean.iterator();
		while (iter.hasNext()) {
			MessageBean item = iter.next();
			if (item.getMsg() == null || item.getFlag() == 1) {
				L.e("dss", "====================iter.remove()=================");
				iter.remove();
			}
		}

		// If filtering leaves nothing, mMessageList stays as it was, even in replace mode.
		if (messageBean.size() != 0) {
			L.e("dss", "messageBean.size() = " + messageBean.size() + "  toFillMessageSize=" + toFillMessageSize);
			L.e("dss", "聊天列表=" + messageBean);
			if (isAppend) {
				mMessageList.addAll(messageBean);
				mChatAdapter.notifyDataSetChanged();
			} else {
				// Clearing and refilling keeps the same list instance that ChatAdapter was given.
				mMessageList.clear();
				mMessageList.addAll(messageBean);
				mChatAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext must be set before super.onCreateView, because that call runs initView, which
		// builds both adapters with it.
		mContext = getActivity();
		L.e("dss", "名字=" + UIHelper.getAnonyName(mContext));
		// The chat SDK is initialised with the name that UIHelper.getAnonyName returns, before the
		// frame and the receiver are built.
		U9Chat.initialize(mContext, UIHelper.getAnonyName(mContext));

		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Registered only after the frame exists; the matching unregister is in onDestroyView.
		initBroadcast(mContext);
		return view;
	}

	@Override
	public void onDestroyView() {
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

	/**
	 * 初始化广播
	 * 
	 * @param context
	 */
	private void initBroadcast(Context context) {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		mReceiver = new ChatRoomWindowReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jy.action.CHAT_ROOM_ACTIVITY_RECEIVER");
		filter.addAction("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER");
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText("聊天室");
		mLeftBtn.setText("返回");
		// The left button is given text but stays hidden, and onLeftBtnClick does nothing.
		mLeftBtn.setVisibility(View.GONE);

		mContentView = inflater.inflate(R.layout.part_content_fragment_chatroom2, null);
		addToContentView(mContentView);
		// Content is shown at once; loadData is empty, so the loading and reload states are not
		// used.
		showContentView();

		mChatListView = (ListView) mContentView.findViewById(R.id.u9_chat_listview);

		mChatAdapter = new ChatAdapter(mContext, mMessageList);
		mChatListView.setAdapter(mChatAdapter);

		mIMManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		mAudio = (ImageView) mContentView.findViewById(R.id.u9_chat_audio);
		// A null tag means text-input mode. showAudioChat sets the tag to 1 and hideAudioChat sets
		// it back to null, so each click toggles between the two modes.
		mAudio.setTag(null);
		mAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAudio.getTag() == null) {
					showAudioChat();
					hideIMM();
				} else {
					hideAudioChat();
					mFootEditer.requestFocus();
					showIMM();
				}
			}
		});

		mButtonTalkOrSend = (Button) mContentView.findViewById(R.id.u9_chat_talk_or_send);
		mButtonTalkOrSend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					L.e("mButtonTalkOrSend-ACTION_DOWN");
					mButtonTalkOrSend.setBackgroundResource(R.drawable.u9_btn_send_audio);
					// Recording starts on press and ends and is sent on release or cancel. Returning
					// true consumes every touch event, so no click handling happens.
					SoundMessageRecorder.startRecording();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					L.e("mButtonTalkOrSend-ACTION_UP");
					mButtonTalkOrSend.setBackgroundResource(R.drawable.u9_btn_talk);
					// The recorded SoundBean is sent on both release and cancel.
					SoundBean content = SoundMessageRecorder.endRecording();
					L.e("dss", "SoundBean = " + content);
					Intent intent = new Intent("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER");
					intent.putExtra("CR_TYPE_CONTENT", content);
					intent.putExtra("TYPE", "CR_TYPE_SEND_SOUND_CHAT");
					mLocalBroadcastManager.sendBroadcast(intent);
					break;
				default:
					break;
				}
				return true;
			}
		});

		mFootEditer = (EditText) mContentView.findViewById(R.id.u9_chat_edittext);
		mFootEditer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the editor always closes the emoticon grid before it shows the keyboard.
				mFootEditer.requestFocus();
				hideFace();
				showIMM();
			}
		});

		mFace = (ImageView) mContentView.findViewById(R.id.u9_chat_face);
		// Same tag scheme as mAudio: null while the emoticon grid is hidden, 1 while it shows.
		mFace.setTag(null);
		mFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFootEditer.requestFocus();
				if (mFace.getTag() == null) {// 显示表情
					showFace();
					hideIMM();
				} else {
					hideFace();
					showIMM();
				}
			}
		});

		mButtonSend = (Button) mContentView.findViewById(R.id.u9_chat_send);

		mButtonSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: a tap 3000 ms after the last accepted one is below 5000, so it only
				// shows a toast and the stored time stays unchanged.
				if ((System.currentTimeMillis() - lastClickSendBtnTime) < SEND_INTERVAL) {
					Toast.makeText(mContext, "发言间隔不够5秒。", Toast.LENGTH_SHORT).show();
				} else {
					// The time is stored before the empty check, so a tap with blank text also
					// starts a new five-second wait.
					lastClickSendBtnTime = System.currentTimeMillis();
					// trim makes input that is only whitespace count as empty.
					String content = mFootEditer.getText().toString().trim();
					L.e("dss", "content=" + content);

					if (!StringUtils.isEmpty(content)) {
						Intent intent = new Intent("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER");
						intent.putExtra("CR_TYPE_CONTENT", content);
						intent.putExtra("TYPE", "CR_TYPE_SEND_CHAT");
						mLocalBroadcastManager.sendBroadcast(intent);

						// After a send, the editor is cleared and both the grid and the keyboard
						// are hidden.
						mFootEditer.setText("");
						hideFace();
						hideIMM();
					} else {
						Toast.makeText(mContext, "请输入..", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		initFaceGridView();
	}

	private void initFaceGridView() {
		mEmoIconGridView = (GridView) mContentView.findViewById(R.id.u9_chat_faces);
		mGVFaceAdapter = new GridViewFaceAdapter(mContext);
		mEmoIconGridView.setAdapter(mGVFaceAdapter);
		mEmoIconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped cell's tag text is what gets inserted. An ImageSpan covers all of it,
				// so it shows as one 35 by 35 image while the editor still holds the tag text,
				// which is what a send reads.
				SpannableString ss = new SpannableString(view.getTag().toString());
				Drawable d = ResManager.getDrawable(mContext, mGVFaceAdapter.getImageId(position));
				d.setBounds(0, 0, 35, 35);// 设置表情图片的显示大小
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				ss.setSpan(span, 0, view.getTag().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Inserted at the cursor position, not added at the end.
				mFootEditer.getText().insert(mFootEditer.getSelectionStart(), ss);
			}
		});
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void onLeftBtnClick() {
	}

	@Override
	protected void onRightBtnClick() {
	}

	private void showFace() {
		mFace.setImageResource(R.drawable.u9_btn_chat_keyboard);
		mFace.setTag(1);
		mEmoIconGridView.setVisibility(View.VISIBLE);
	}

	private void hideFace() {
		mFace.setImageResource(R.drawable.u9_btn_chat_face);
		mFace.setTag(null);
		mEmoIconGridView.setVisibility(View.GONE);
	}

	private void showAudioChat() {
		mAudio.setImageResource(R.drawable.u9_btn_chat_keyboard);
		mAudio.setTag(1);
		// Voice mode hides the grid, the face icon, the editor and the send button, shows only the
		// talk button, and also drops the keyboard.
		mEmoIconGridView.setVisibility(View.GONE);

		mFace.setVisibility(View.GONE);
		mFootEditer.setVisibility(View.GONE);
		mButtonSend.setVisibility(View.GONE);
		mButtonTalkOrSend.setVisibility(View.VISIBLE);
		mIMManager.hideSoftInputFromWindow(mFootEditer.getWindowToken(), 0);
	}

	private void hideAudioChat() {
		// Brings back the text-mode controls but leaves the emoticon grid hidden.
		mAudio.setImageResource(R.drawable.u9_btn_chat_audio);
		mAudio.setTag(null);
		mFace.setVisibility(View.VISIBLE);
		mFootEditer.setVisibility(View.VISIBLE);
		mButtonSend.setVisibility(View.VISIBLE);
		mButtonTalkOrSend.setVisibility(View.GONE);
	}

	private void showIMM() {
		mIMManager.showSoftInput(mFootEditer, 0);
	}

	private void hideIMM() {
		mIMManager.hideSoftInputFromWindow(mFootEditer.getWindowToken(), 0);
	}

	/**
	 * Same SDK call as onPause, but without the fragment lifecycle call.
	 */
	public void dssPause() {
		L.e("dss", "==========ChatRoomFragment-onPause");
		U9Chat.onActivityPause();
	}

	/**
	 * Same steps as onResume, but without calling super.
	 */
	public void dssResume() {
		L.e("dss", "==========ChatRoomFragment-onResume");
		U9Chat.onActivityResume(getActivity());

		Intent updateIntent = new Intent("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER");
		updateIntent.putExtra("TYPE", "SHOW_CHAT");
		mLocalBroadcastManager.sendBroadcast(updateIntent);
	}

	@Override
	public void onPause() {
		L.e("dss", "==========ChatRoomFragment-onPause");
		// The SDK hears of the pause before the fragment's own onPause runs.
		U9Chat.onActivityPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		L.e("dss", "==========ChatRoomFragment-onResume");
		U9Chat.onActivityResume(getActivity());

		// mLocalBroadcastManager exists here because onCreateView, which creates it, runs before
		// onResume. The SHOW_CHAT request goes out on every resume.
		Intent updateIntent = new Intent("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER");
		updateIntent.putExtra("TYPE", "SHOW_CHAT");
		mLocalBroadcastManager.sendBroadcast(updateIntent);
		super.onResume();
	}
}
