/*
 * Runs a chat room screen. A local HTML page in a WebView renders the messages, and an input bar
 * sends text with emoticons or hold-to-talk voice clips. The fragment talks to the chat service
 * only through LocalBroadcastManager. It sends requests on the CHAT_ROOM_SERVICE_RECEIVER action
 * and receives message lists on CHAT_ROOM_ACTIVITY_RECEIVER. refreshWebview turns each list into
 * HTML and hands it to the page's loadMsg or appendMsg function. U9Chat is initialized and the
 * receiver is registered in onCreateView, and the receiver is unregistered in onDestroyView. The
 * tags on mFace and mAudio hold the toggle state of the emoticon grid and voice mode: null means
 * closed.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.UIHelper;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jy.chatroomsdk.SoundMessageLoader;
import com.jy.chatroomsdk.SoundMessageRecorder;
import com.jy.chatroomsdk.U9Chat;
import com.jy.chatroomsdk.bean.MessageBean;
import com.jy.chatroomsdk.bean.SoundBean;
import com.jy.chatroomsdk.ui.adapter.GridViewFaceAdapter;
import com.jy.chatroomsdk.util.ResManager;
import com.jy.chatroomsdk.widget.MyWebView;
import com.jy.chatroomsdk.widget.ResizeLayout;
import com.jy.chatroomsdk.widget.ResizeLayout.OnResizeListener;
import com.jy.library.util.L;
import com.jy.library.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatRoomFragment extends BaseFirstTabFragment implements OnClickListener{

	/**
	 * Matches '#' plus one to three digits, such as "#12", which parseFaceByText turns into the
	 * drawable u9_f12.png.
	 */
	private static final Pattern EMO_ICON_PATTERN = Pattern.compile("#\\d{1,3}");
	
	/**
	 * Matches a run of 11 or more letters or the digits 1 to 9; zero is not in the class. Only
	 * formatNormalMsg uses it.
	 */
	private static final Pattern FormatNormalMsgPattern = Pattern.compile("[a-zA-Z1-9]{11,}");
	
	/**
	 * "%1s" formats like "%s" with a minimum width of one, so non-empty values pass through
	 * unchanged.
	 */
	private static final String WEB_VIEW_IMAGE_TAG = "<img src='%1s' width='30' height='30'>";
	
	/**
	 * Timestamp divider that refreshWebview inserts when more than ten minutes separate two
	 * messages.
	 */
	private String WEB_VIEW_MSG_TIME = "<div class='msgtime' >%1s</div>";
	
	/**
	 * Bubble for another user's text message: %1s is the display name and %2s is the already
	 * escaped and emoticon-parsed content.
	 */
	private String WEB_VIEW_LEFT_NORMAL_MSG = "<div class='msg_other'><div class='icon'><img src='file:///android_asset/default_head.jpg' width='64' height='64'/></div><div class='name_and_content'>" +
						"<div class='name_normal'>%1s" +
						"</div><div class='msg_content'><span><em>♦</em>♦</span>%2s</div></div></div>";
	
	/**
	 * Bubble for the user's own text: %1s becomes the argument of the page's clickImage call, %2s
	 * the name and %3s the content.
	 */
	private String WEB_VIEW_RIGHT_NORMAL_MSG = "<div class='msg_my'><div class='icon'><img onclick='clickImage(%1s)' src='file:///android_asset/default_head.jpg' width='64' height='64'/></div>" +
			"<div class='name_and_content'><div class='name_normal'>%2s" +
			"</div><div class='msg_content'><span><em>♦</em>♦</span>%3s</div></div><div class='clear'></div></div>";

	/**
	 * Voice bubble: %2s is the link target, which ChatWndWebViewClient intercepts when tapped, and
	 * %3s is the duration, shown with two single quotes after it.
	 */
	private static final String WEB_VIEW_LEFT_SOUND_MSG = "<div class='msg_other'><div class='icon'><img src='file:///android_asset/default_head.jpg' width='64' height='64'/></div><div class='name_and_content'><div class='name_normal'>%1s"
			+ "</div><div class='msg_content'><span><em>♦</em>♦</span><a href='%2s'><div class='sound_icon' style='width:100px;'><img src='file:///android_asset/sound_msg_btn.png' width='17' height='24'/></div></a></div>" +
			"<div class='sound_time'>%3s''</div></div></div>";
	
	
	private static final String WEB_VIEW_RIGHT_SOUND_MSG = "<div class='msg_my'><div class='icon'><img onclick='clickImage(%1s)' src='file:///android_asset/default_head.jpg' width='64' height='64'/></div><div class='name_and_content'><div class='name_normal'>%2s"
			+ "</div><div class='msg_content'><span><em>♦</em>♦</span><a href='%3s'><div class='sound_icon' style='width:100px;'><img src='file:///android_asset/sound_msg_btn.png' width='17' height='24'/></div></a></div>" +
			"<div class='sound_time'>%4s''</div></div><div class='clear'></div></div>";
	
	
	private ChatWndWebViewClient mWebViewClient;

	private LocalBroadcastManager mLocalBroadcastManager;

	private BroadcastReceiver mReceiver;
	
	private GridView mEmoIconGridView;
	
	private GridViewFaceAdapter mGVFaceAdapter;

	private MyWebView mChatRoomWebView;

	private View mContentView;

	private Button mButtonSend;

	private Button mButtonTalkOrSend;

	private EditText mFootEditer;

	private ImageView mFace;
	
	private ImageView mAudio;

	private InputMethodManager mIMManager = null;

	private ResizeLayout mResizeLayout;

	private Context mContext;
	
	/**
	 * Time of the last accepted send press, in milliseconds, compared against SEND_INTERVAL (5000
	 * ms).
	 */
	private long lastClickSendBtnTime = 0;
	
	private final int SEND_INTERVAL = 5*1000; //5s
	
	
	/**
	 * Created at field initialization, so it uses the Looper of the thread that constructs the
	 * fragment. JavascriptInterface calls arrive on a WebView thread, and posting through here
	 * moves the page switch onto this thread. Every message, whatever its what value, switches the
	 * host, which must be a MainActivity, to the mine page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
				((MainActivity)ChatRoomFragment.this.getActivity()).selectMinePage();
		}
	};
	
	/**
	 * U9Chat is initialized with the anonymous name before the base view is built. The broadcast
	 * manager only exists after super returns, and onResume and the send handlers need it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		L.e("dss", "名字="+UIHelper.getAnonyName(mContext));
		U9Chat.initialize(mContext, UIHelper.getAnonyName(mContext));
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initBroadcast(mContext);
		return view;
	}

	/**
	 * Pairs with the registration in onCreateView, so a recreated view does not leave an extra
	 * receiver behind.
	 */
	@Override
	public void onDestroyView() {
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText("聊天室");
		mLeftBtn.setText("返回");
		mLeftBtn.setVisibility(View.GONE);
		
		mContentView = inflater.inflate(R.layout.part_content_fragment_chatroom, null);
		addToContentView(mContentView);
		showContentView();
		
		mIMManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		mWebViewClient = new ChatWndWebViewClient();
		mChatRoomWebView = (MyWebView)mContentView.findViewById(R.id.u9_chat_webview);
		// JavaScript is required both for the javascript: URLs that call loadMsg and appendMsg and
		// for the clickImage bridge.
		mChatRoomWebView.getSettings().setJavaScriptEnabled(true);
		mChatRoomWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mChatRoomWebView.setWebViewClient(mWebViewClient);
		mChatRoomWebView.loadUrl("file:///android_asset/chat_new.html");
		mChatRoomWebView.addJavascriptInterface(new ChatHtmlJSInvoke(), "chatHtmlJsInvokeObj");
		
		// Touching the message list closes the emoticon grid. Returning false lets the WebView
		// still scroll and handle taps.
		mChatRoomWebView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideFace();
				return false;
			}
		});
		
		mAudio = (ImageView) mContentView.findViewById(R.id.u9_chat_audio);
		mAudio.setTag(null);
		mAudio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null tag means text mode, so the press switches to voice mode and hides the
				// keyboard. Otherwise it returns to the text field and reopens the keyboard.
				if (mAudio.getTag() == null) {
					showAudioChat();
					hideIMM();
				}else{
					hideAudioChat();
					mFootEditer.requestFocus();
					showIMM();
				}
				mChatRoomWebView.postInvalidate();
			}
		});
		
		mButtonTalkOrSend = (Button) mContentView.findViewById(R.id.u9_chat_talk_or_send);
		mButtonTalkOrSend.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					L.e("mButtonTalkOrSend-ACTION_DOWN");
					mButtonTalkOrSend.setBackgroundResource(R.drawable.u9_btn_send_audio);
					SoundMessageRecorder.startRecording();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					L.e("mButtonTalkOrSend-ACTION_UP");
					mButtonTalkOrSend.setBackgroundResource(R.drawable.u9_btn_talk);
					// The clip returned by endRecording goes to the service as the content extra,
					// and TYPE selects the voice-send operation.
					SoundBean content = SoundMessageRecorder.endRecording();
					L.e("dss","SoundBean = "+content);
					Intent intent = new Intent("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER");
					intent.putExtra("CR_TYPE_CONTENT", content); // Content
					intent.putExtra("TYPE", "CR_TYPE_SEND_SOUND_CHAT");
					mLocalBroadcastManager.sendBroadcast(intent);
					break;
				default:
					break;
				}
				// Returning true consumes the whole gesture, so no click is fired. Press starts
				// recording and release or cancel sends the recording.
				return true;
			}
		});
		
		mFootEditer = (EditText) mContentView.findViewById(R.id.u9_chat_edittext);
		mFootEditer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFootEditer.requestFocus();
				hideFace();
				showIMM();
			}
		});
		
		mFace = (ImageView) mContentView.findViewById(R.id.u9_chat_face);
		mFace.setTag(null);
		mFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFootEditer.requestFocus();
				// Same toggle pattern as the audio button, using mFace's tag: open the grid and
				// hide the keyboard, or the reverse.
				if (mFace.getTag() == null) {
					showFace();
					hideIMM();
				}else{
					hideFace();
					showIMM();
				}
				mChatRoomWebView.postInvalidate();
			}
		});
		
		
		mButtonSend = (Button) mContentView.findViewById(R.id.u9_chat_send);
		
		mButtonSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The timestamp is stored before the empty check, so a press with empty input also
				// starts a new 5-second window. For example, pressing at 0 ms and again at 3000 ms
				// shows the interval toast.
				if(System.currentTimeMillis() - lastClickSendBtnTime < SEND_INTERVAL){
					Toast.makeText(mContext, "发言间隔不够5秒。", Toast.LENGTH_SHORT).show();
				}else{
					lastClickSendBtnTime = System.currentTimeMillis();
					// The text is trimmed, so input made only of whitespace counts as empty.
					// Emoticons are sent as their "#n" code text.
					String content = mFootEditer.getText().toString().trim();
					L.e("dss","content="+content);
					if (!StringUtils.isEmpty(content)) {
						Intent intent = new Intent("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER");

						intent.putExtra("CR_TYPE_CONTENT", content); // Content

						intent.putExtra("TYPE", "CR_TYPE_SEND_CHAT");

						mLocalBroadcastManager.sendBroadcast(intent);
						
						// The field is cleared only after the broadcast has been sent, so a failed
						// send does not keep the text.
						mFootEditer.setText("");
						
						hideFace();
						hideIMM();
					}else{
						Toast.makeText(mContext, "请输入..", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		mResizeLayout = (ResizeLayout) mContentView.findViewById(R.id.u9_chat_base_resizelayout);
		// Redraws the WebView whenever the layout size changes, for example when the soft keyboard
		// opens or closes.
		mResizeLayout.setOnResizeListener(new OnResizeListener(){
			@Override
			@SuppressLint("NewApi")
			public void OnResize(int w, int h, int oldw, int oldh) {
				mChatRoomWebView.postInvalidate();
			}
		});
		
		initFaceGridView();
	}

	/**
	 * Listens on both actions. The service action also carries this fragment's own outgoing
	 * requests, and onReceive ignores those unless their TYPE is CR_TYPE_ERROR.
	 */
	private void initBroadcast(Context context){
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		mReceiver = new ChatRoomWindowReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jy.action.CHAT_ROOM_ACTIVITY_RECEIVER");
		filter.addAction("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER");
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}


	@Override
	public void onClick(View view) {
		view.getId();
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

	/**
	 * Registered as chatHtmlJsInvokeObj. clickImage ignores its argument and only posts to
	 * handler, because it runs off the UI thread.
	 */
	final class ChatHtmlJSInvoke {
		@JavascriptInterface
		public void clickImage(String params) {
			handler.sendEmptyMessage(0);
		}
	}
	
	class ChatRoomWindowReceiver extends BroadcastReceiver {
		/**
		 * Holds the most recently received list and user id, replaced on every refresh broadcast.
		 */
		private List<MessageBean> mReceivedMessageList = null;
		private String userID;

		@Override
		public void onReceive(Context context, Intent intent) {
			L.e("ChatRoomWindowReceiver");
			if(intent.getAction().equals("com.jy.action.CHAT_ROOM_ACTIVITY_RECEIVER")) {
				if(intent.getStringExtra("TYPE") != null &&
						intent.getStringExtra("TYPE").equals("CR_TYPE_REFRESH")){
					mReceivedMessageList = (List<MessageBean>)intent.getSerializableExtra("CR_INTENT_DATA_BEAN");
					userID = intent.getStringExtra("CR_INTENT_DATA_USER_ID");
					// A missing size extra yields -1. refreshWebview treats any size above zero as
					// an append and 0 or -1 as a full reload.
					int lastAddSize = intent.getIntExtra("CR_INTENT_DATA_SIZE", -1);
					if(lastAddSize>=0){
						refreshWebview(mReceivedMessageList, userID, lastAddSize);
					}else{
						refreshWebview(mReceivedMessageList, userID,-1);
					}
				}
			}else{
				// This branch handles the service action. It expects a TYPE extra and shows the
				// error code from CR_ERROR_CODE as a toast.
				if(intent.getStringExtra("TYPE")
						.equalsIgnoreCase("CR_TYPE_ERROR")){
					String error = intent.getStringExtra("CR_ERROR_CODE");
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Does the same SDK pause and resume work as onPause and onResume, but without the Fragment
	 * super calls.
	 */
	public void dssPause() {
		L.e("dss", "==========ChatRoomFragment-onPause");
		U9Chat.onActivityPause();
	}
	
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
		U9Chat.onActivityPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		L.e("dss", "==========ChatRoomFragment-onResume");
		U9Chat.onActivityResume(getActivity());
		// Sends a SHOW_CHAT request on the service action each time the fragment resumes.
		Intent updateIntent = new Intent("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER");
		updateIntent.putExtra("TYPE", "SHOW_CHAT");
		mLocalBroadcastManager.sendBroadcast(updateIntent);
		super.onResume();
	}

	/**
	 * Builds message HTML and either replaces or extends the page. With toFillMessageSize > 0 only
	 * the last N beans are rendered, for example size 10 and N 3 renders indices 7 to 9.
	 * lastMsgTime is seeded from index 6, so timestamp dividers continue from the messages already
	 * on screen. Otherwise the whole list is rendered and the page is reloaded.
	 */
	private void refreshWebview(List<MessageBean> messageBean, String userId,Integer toFillMessageSize) {
		boolean isAppend = false;
		Long lastMsgTime = 0l;
		if(toFillMessageSize >0)isAppend = true;
		if(isAppend){
			L.e("dss", "=======================附加=======================");
			L.e("dss", "messageBean.size() = " + messageBean.size()+"  toFillMessageSize="+toFillMessageSize);
			int i = messageBean.size()-toFillMessageSize-1;
			// Appending "000" to the time string multiplies it by 1000, for example "1234" becomes
			// 1234000 milliseconds.
			if(i>=0)lastMsgTime = Long.valueOf(messageBean.get(i).getTime()+"000");
			messageBean = messageBean.subList(messageBean.size()-toFillMessageSize, messageBean.size());
			L.e("dss", "lastMsgTime= "+lastMsgTime);
		}else{
			L.e("dss", "=======================刷新=======================");
		}
		
		L.e("dss", "聊天列表="+messageBean);
		StringBuilder html = new StringBuilder();
		for (MessageBean bean : messageBean) {
			// Beans with no text or with flag 1 are skipped entirely and do not advance
			// lastMsgTime.
			if(bean.getMsg()!=null && bean.getFlag() != 1){
				// Escaping runs before emoticon parsing so the img tags inserted by
				// parseFaceByText are kept, and newlines become breaks so the JavaScript literal
				// stays on one line.
				String content = parseFaceByText(escapeHtml(bean.getMsg()));
				content = content.replace("\n", "</br>");
				StringBuilder newHtml = new StringBuilder();
				long time = Long.valueOf(bean.getTime()+"000");
				// 600000 ms is ten minutes. On a full reload lastMsgTime starts at 0, so the first
				// rendered message always gets a divider. The date uses the device's default time
				// zone.
				if(time-lastMsgTime > 1000*60*10){
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String msgTime = df.format(time);
					newHtml.append(String.format(WEB_VIEW_MSG_TIME, msgTime));
				}
				lastMsgTime = time;
				if (!isMyMsg(bean.getName())) {
					String name;
					if (isAnonyName(bean.getName())) {
						name = "匿名用户";
					} else {
						name = escapeHtml(bean.getName());
					}
					// A non-null sender marks a text message and a null one a voice message. Voice
					// content has the form "path|length", for example "a/b.amr|7", which gives the
					// href "a/b.amr" and the duration "7s".
					if(bean.getFrom() != null){
						newHtml.append(String.format(WEB_VIEW_LEFT_NORMAL_MSG, name, content));
					}else{
						L.e("updateWebView ----------------WEB_VIEW_SOUND_MSG---------------");
						String length = content.substring(content.lastIndexOf("|")+1)+"s";
						content = content.substring(0,content.lastIndexOf("|"));
						newHtml.append(String.format(WEB_VIEW_LEFT_SOUND_MSG, name, content,length));
					}
				} else {
					if(bean.getFrom() != null){
						// Own messages use an empty clickImage argument and the fixed label "我"
						// instead of the stored name.
						newHtml.append(String.format(WEB_VIEW_RIGHT_NORMAL_MSG, "", "我", content));
					}else{
						String length = content.substring(content.lastIndexOf("|")+1)+"s";
						content = content.substring(0,content.lastIndexOf("|"));
						newHtml.append(String.format(WEB_VIEW_RIGHT_SOUND_MSG,"", "我", content,length));
					}
				}
				html.append(newHtml);
			}
		}

		// Nothing is sent to the page when every bean was skipped. The templates contain only
		// single quotes, and message text has '"' and '\' escaped, so the quoted literal cannot be
		// closed early.
		if(!StringUtils.isEmpty(html.toString())){
			L.e(html.toString());
			// Wrap in double quotes so the HTML is passed as a JavaScript string literal
			StringBuilder mStringBuilder = new StringBuilder(html.toString());
			mStringBuilder.insert(0, "\"");
			mStringBuilder.insert(mStringBuilder.length(), "\"");
			if(isAppend){
				appendContentToWebView(mChatRoomWebView, mStringBuilder.toString());
			}else{
				loadContentToWebView(mChatRoomWebView, mStringBuilder.toString());
			}
		}
	}

	/**
	 * Escapes characters that would break the generated HTML or the JavaScript string it is passed in.
	 * The entities used contain no "#digit" sequence, so emoticon codes are not affected.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// "&" is replaced first so the entities added by the later replacements are not escaped a
		// second time. For example, "a<b" becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#x27;").replace("\\", "&#x5C;");
	}

	/**
	 * Inserts a line break every 10 characters when the message contains a long run of letters or digits.
	 */
	private String formatNormalMsg(String msg){
		L.e("dss","格式化前="+msg);
		String temp = "";
		Matcher matcher = FormatNormalMsgPattern.matcher(msg);
		// If any long run is found, the whole message is cut into 10-character pieces. For
		// example, a 25-character message becomes characters 0–10, a break, 10–20, a break, then
		// 20–25.
		if(matcher.find()){
			int start = 0;
			int end = 10;
			while (msg.length()>end) {
				temp += msg.substring(start, end);
				temp += "</br>";
				start = end;
				end += 10;
			}
			if(msg.length() != end){
				temp += msg.substring(start, msg.length());
			}
		}else{
			temp = msg;
		}
		L.e("dss","格式化后="+temp);
		return temp;
	}

	private boolean isAnonyName(String name) {
		// Anonymous users are recognized only by the "u9niming" suffix, and refreshWebview shows
		// them under a generic label.
		return name.endsWith("u9niming");
	}

	private boolean isMyMsg(String msgName) {
		// A message counts as the user's own when its name equals either the anonymous name or the
		// logged-in user name. The user name may be null when no one is logged in.
		return (UIHelper.getAnonyName(mContext).equals(msgName)||
				(UIHelper.getUserName(mContext)!=null && UIHelper.getUserName(mContext).equals(msgName)));
	}
	
	/**
	 * Calls the page's loadMsg with the already quoted HTML. A null view or null content does
	 * nothing.
	 */
	private static void loadContentToWebView(WebView webView, String content) {
		if (webView == null) {
			return;
		}
		if(content != null)
			webView.loadUrl("javascript:loadMsg(" + content + ")");
	}

	/**
	 * Same as loadContentToWebView but calls the page's appendMsg.
	 */
	private static void appendContentToWebView(WebView webView, String content) {
		if (webView == null) {
			return;
		}
		if(content != null)
			webView.loadUrl("javascript:appendMsg(" + content + ")");
	}

	private static String parseFaceByText(String message)
	{	
		// The matcher keeps scanning the original string, while replacements go into message. A
		// repeated code is replaced on its first match, and its later matches find nothing left to
		// replace. A four-digit code such as "#1234" matches "#123", but the lookahead blocks the
		// replacement, so it stays as plain text. Any exception from one code is swallowed and
		// that code stays as text.
		Matcher matcher = EMO_ICON_PATTERN.matcher(message);
		while (matcher.find())
		{
			try {
				String text = matcher.group();
				String tempText = text.replace("#", "u9_f");
				tempText += ".png";
				String url = "file:///android_res/drawable/" + tempText;
				String images = String.format(WEB_VIEW_IMAGE_TAG, url);
				// a code followed by a digit is the start of a longer code, which is its own match
				message = message.replaceAll(text + "(?!\\d)", images);
			} catch (Exception e) {
			}
		}
		return message;
	}
	
	/**
	 * Each grid cell's tag holds its code text, for example "#12". The inserted span draws the
	 * image in the field while the text stays the code, and that code is what gets sent and later
	 * parsed by parseFaceByText.
	 */
	private void initFaceGridView(){
		mEmoIconGridView = (GridView) mContentView.findViewById(R.id.u9_chat_faces);
		mGVFaceAdapter = new GridViewFaceAdapter(mContext);
		mEmoIconGridView.setAdapter(mGVFaceAdapter);
		
		mEmoIconGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SpannableString spannableString = new SpannableString(view.getTag().toString());
				Drawable d = ResManager.getDrawable(mContext, mGVFaceAdapter.getImageId(position));
				// The emoticon is drawn at 35×35 pixels and inserted at the cursor position.
				d.setBounds(0, 0, 35, 35);
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				spannableString.setSpan(span, 0, view.getTag().toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mFootEditer.getText().insert(mFootEditer.getSelectionStart(), spannableString);
			}
		});
	}
	
	/**
	 * Tag 1 marks the grid as open, and the icon changes to a keyboard to offer the way back.
	 */
	private void showFace () {
		mFace.setImageResource(R.drawable.u9_btn_chat_keyboard);
		mFace.setTag(1);
		mEmoIconGridView.setVisibility(View.VISIBLE);
	}
	private void hideFace () {
		mFace.setImageResource(R.drawable.u9_btn_chat_face);
		mFace.setTag(null);
		mEmoIconGridView.setVisibility(View.GONE);
	}
	/**
	 * Voice mode hides the text field, emoticon grid, face button and send button, shows the
	 * hold-to-talk button and closes the keyboard.
	 */
	private void showAudioChat () {
		mAudio.setImageResource(R.drawable.u9_btn_chat_keyboard);
		mAudio.setTag(1);
		mEmoIconGridView.setVisibility(View.GONE);
		
		mFace.setVisibility(View.GONE);
		mFootEditer.setVisibility(View.GONE);
		mButtonSend.setVisibility(View.GONE);
		mButtonTalkOrSend.setVisibility(View.VISIBLE);
		
		mIMManager.hideSoftInputFromWindow(mFootEditer.getWindowToken(), 0);
	}
	/**
	 * Restores text mode but leaves the emoticon grid closed and the keyboard unchanged; the
	 * caller reopens the keyboard.
	 */
	private void hideAudioChat () {
		mAudio.setImageResource(R.drawable.u9_btn_chat_audio);
		mAudio.setTag(null);
		mFace.setVisibility(View.VISIBLE);
		mFootEditer.setVisibility(View.VISIBLE);
		mButtonSend.setVisibility(View.VISIBLE);
		mButtonTalkOrSend.setVisibility(View.GONE);
	}
	
	private void showIMM () {
		mIMManager.showSoftInput(mFootEditer, 0);
	}
	private void hideIMM () {
		mIMManager.hideSoftInputFromWindow(mFootEditer.getWindowToken(), 0);
	}
	
	private class ChatWndWebViewClient extends WebViewClient{
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	L.e("shouldOverrideUrlLoading"+url+"before substring");
        	String s = url.replace("file:///android_asset/", "");
        	L.e("shouldOverrideUrlLoading"+s);
        	SoundMessageLoader.getInstance().loadSoundMsg(s);
            return true;
        }
    }
}
