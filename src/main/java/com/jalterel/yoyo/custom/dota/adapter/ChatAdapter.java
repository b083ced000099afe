/*
 * Turns a list of chat messages into list rows, choosing one of four row layouts by whether the
 * sender is the current user and whether the message is text or a voice clip. In text bodies,
 * #-number codes are replaced by emoticon images. Voice bodies are split into a clip path and a
 * duration. A timestamp header is shown only when a message comes more than ten minutes after the
 * one before it. Tapping a voice row hands its path to SoundMessageLoader, and tapping the user's
 * own avatar switches MainActivity to its mine page.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.UIHelper;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jy.chatroomsdk.SoundMessageLoader;
import com.jy.chatroomsdk.bean.MessageBean;
import com.jy.chatroomsdk.util.ResManager;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.util.L;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends BaseAdapter {
	
	private static final String WEB_VIEW_IMAGE_TAG = "<img src='%s' width='30' height='30'>";
	private Context mContext;
	private DisplayImageOptions mOptions;
    /**
     * Matches a '#' followed by one to three digits, e.g. "#7" or "#123"; in "#1234" only "#123"
     * is matched.
     */
    private static final Pattern EMO_ICON_PATTERN = Pattern.compile("#\\d{1,3}");

	
	/**
	 * The owner's list is kept by reference, so changes it makes appear after
	 * notifyDataSetChanged.
	 */
	private List<MessageBean> messageBeans;

	public ChatAdapter(Context context,List<MessageBean> messages){
		this.mContext = context;
		this.mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	
		this.messageBeans = messages;
	}
	
	
	@Override
	public int getCount() {
		return messageBeans.size();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return messageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Any name ending in this suffix is shown with a fixed anonymous label instead of the raw
	 * name.
	 */
	private boolean isAnonyName(String userName) {
	    return userName.endsWith("u9niming");
	}
	
	/**
	 * A message counts as the user's own when its name equals the stored anonymous name or, if one
	 * is stored, the logged-in user name.
	 */
	private boolean isMyMsg(String msgName) {
		return UIHelper.getAnonyName(mContext).equals(msgName)||(UIHelper.getUserName(mContext)!=null&&UIHelper.getUserName(mContext).equals(msgName));
	}
	
	 /**
	  * Each match has its '#' replaced by the 'u9_f' prefix, so "#12" becomes "u9_f12", and that
	  * name is looked up as a drawable. The image, sized 40 by 40, covers exactly the matched
	  * characters. If the lookup throws, the exception is swallowed and that code stays as plain
	  * text.
	  */
	 private  SpannableString parseFaceByText(String message) {
	        final Matcher matcher = EMO_ICON_PATTERN.matcher(message);
	        final SpannableString ss = new SpannableString(message);
	        while (matcher.find()) {
	        	
	            try {
	                final String group = matcher.group().replace("#", "u9_f");
	                final Drawable d = ResManager.getDrawable(mContext,group); 
	                d.setBounds(0, 0, 40, 40);
	                ImageSpan image = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
	                ss.setSpan(image, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
				}
	        	L.e("dss", "parseFaceByText/message="+message);
	        }
	        return ss;
	    
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean bean = messageBeans.get(position);
		 // Rows with flag 1 (system in/out notices) get an empty view.
		 if(bean.getFlag() == 1){
			 return new View(mContext);
		 }
		String strContent = bean.getMsg();
		SpannableString ssContent = parseFaceByText(strContent);
		// Appending three zeros turns the stored seconds value into milliseconds, e.g. 1400000000
		// becomes 1400000000000.
		long time = Long.valueOf((bean.getTime()+"000"));
		long before_time = 0L;
		boolean isShowTimeTag = false;
		String msgTime = null;
		// For the first row before_time stays 0, so its gap is its whole timestamp and it gets a
		// header unless that value is under 600000 ms.
		if(position>0&&position<messageBeans.size()) {
			before_time = Long.valueOf((messageBeans.get(position-1).getTime()+"000"));
		}
		// A time tag appears only when the gap to the previous message is over 10 minutes.
		if((time-before_time)>1000*60*10){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
			// Example: a previous message at 1000 s and this one at 1700 s give a gap of 700000
			// ms, which is over the 600000 ms limit, so the header shows this formatted date.
			msgTime = df.format(time);
			isShowTimeTag = true;
		}
		if(!isMyMsg(bean.getName())){//正常消息
			String name;
			name = isAnonyName(bean.getName()) ? "匿名用户" : bean.getName();
			 // A non-null sender field marks a text message; null marks a voice clip.
			 if(bean.getFrom() != null ){//正常文字
				 // Every call inflates a fresh row, so the convertView passed in is never reused.
				 convertView = LayoutInflater.from(mContext).inflate(R.layout.u9_chat_item_left_normal_msg, null);
				 TextView mTextViewContent = (TextView)convertView.findViewById(R.id.u9_chat_item_des);
				 TextView mTextViewSendTime = (TextView)convertView.findViewById(R.id.u9_chat_item_time);
				 TextView mTextViewName = (TextView)convertView.findViewById(R.id.u9_chat_item_name);
				 if(isShowTimeTag){
					 mTextViewSendTime.setText(msgTime);
				 }else{
					 mTextViewSendTime.setVisibility(View.GONE);
				 }
				 mTextViewName.setText(name);
				 mTextViewContent.setText(ssContent);
				 
			 }else{//录音消息
				 L.e("updateWebView ----------------WEB_VIEW_SOUND_MSG---------------");
				 // Voice bodies have the form path|seconds, split at the last '|'. For
				 // "a/b.amr|12", the length becomes "12s" and the tag keeps "a/b.amr".
				 final String length = strContent.substring(strContent.lastIndexOf("|")+1)+"s";
				 strContent = strContent.substring(0,strContent.lastIndexOf("|"));
				 convertView = LayoutInflater.from(mContext).inflate(R.layout.u9_chat_item_left_record_msg, null);
				 TextView mTextViewSendTime = (TextView)convertView.findViewById(R.id.u9_chat_item_time);
				 TextView mTextViewName = (TextView)convertView.findViewById(R.id.u9_chat_item_name);
				 TextView mTextViewLength = (TextView)convertView.findViewById(R.id.u9_chat_item_length);
				 TextView mTextViewContent = (TextView)convertView.findViewById(R.id.u9_chat_item_des);
				 // The clip path travels in the view tag, so the click listener reads it back
				 // without holding the message.
				 mTextViewContent.setTag(strContent);
				 if(isShowTimeTag){
					 mTextViewSendTime.setText(msgTime);
				 }else{
					 mTextViewSendTime.setVisibility(View.GONE);
				 }
				 mTextViewName.setText(name);
				 mTextViewLength.setText(String.format(mContext.getResources().getString(R.string.u9_chat_item_length_format), length));
				 mTextViewContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = (String) v.getTag();
						L.e("dss", "shouldOverrideUrlLoading"+url+"before substring");
						// A leading asset-URL prefix is stripped before the path goes to
						// SoundMessageLoader.
						url =  url.replace("file:///android_asset/", "");
						L.e("dss", "shouldOverrideUrlLoading"+url);
						SoundMessageLoader.getInstance().loadSoundMsg(url);
					}
				});
			 }
		}else{//点击发送出去的消息
			
			
			if(bean.getFrom() != null ){//正常的文字信息
				 convertView = LayoutInflater.from(mContext).inflate(R.layout.u9_chat_item_right_normal_msg, null);
				 TextView mTextViewContent = (TextView)convertView.findViewById(R.id.u9_chat_item_des);
				 TextView mTextViewSendTime = (TextView)convertView.findViewById(R.id.u9_chat_item_time);
				 TextView mTextViewName = (TextView)convertView.findViewById(R.id.u9_chat_item_name);
				 ImageView mImageViewIcon = (ImageView)convertView.findViewById(R.id.u9_chat_item_icon);
				 
				 if(isShowTimeTag){
					 mTextViewSendTime.setText(msgTime);
				 }else{
					 mTextViewSendTime.setVisibility(View.GONE);
				 }
				 // Own messages show a fixed label instead of the sender name.
				 mTextViewName.setText("我");
				 mTextViewContent.setText(ssContent);
				 mImageViewIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The avatar only navigates when the adapter was created with MainActivity
						// as its context; with any other context the tap does nothing.
						if(mContext instanceof MainActivity){
							((MainActivity) mContext).selectMinePage();
						}
					}
				});
			 }else{//点击发出去的录音消息
				 // The same path|seconds split as the incoming voice row.
				 final String length = strContent.substring(strContent.lastIndexOf("|")+1)+"s";
				 strContent = strContent.substring(0,strContent.lastIndexOf("|"));
				 
				 convertView = LayoutInflater.from(mContext).inflate(R.layout.u9_chat_item_right_record_msg, null);
				 TextView mTextViewSendTime = (TextView)convertView.findViewById(R.id.u9_chat_item_time);
				 TextView mTextViewName = (TextView)convertView.findViewById(R.id.u9_chat_item_name);
				 TextView mTextViewLength = (TextView)convertView.findViewById(R.id.u9_chat_item_length);
				 ImageView mImageViewIcon = (ImageView)convertView.findViewById(R.id.u9_chat_item_icon);
				 TextView mTextViewContent = (TextView)convertView.findViewById(R.id.u9_chat_item_des);
				 mTextViewContent.setTag(strContent);
				 
				 if(isShowTimeTag){
					 mTextViewSendTime.setText(msgTime);
				 }else{
					 mTextViewSendTime.setVisibility(View.GONE);
				 }
				 mTextViewName.setText("我");
				 mTextViewLength.setText(String.format(mContext.getResources().getString(R.string.u9_chat_item_length_format), length));
				 mImageViewIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mContext instanceof MainActivity){
							((MainActivity) mContext).selectMinePage();
						}
					}
				});
				 mTextViewContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = (String) v.getTag();
						L.e("dss", "shouldOverrideUrlLoading"+url+"before substring");
						url =  url.replace("file:///android_asset/", "");
						L.e("dss", "shouldOverrideUrlLoading"+url);
						SoundMessageLoader.getInstance().loadSoundMsg(url);
					}
				});
			 }
		}
		return convertView;
	}
	
}
