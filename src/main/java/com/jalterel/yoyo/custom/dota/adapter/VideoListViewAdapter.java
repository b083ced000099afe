/*
 * Backs a video list whose rows show a thumbnail, title, update time and, when known, cache
 * progress. getView binds each row from VideoBean fields. A local broadcast receiver, alive only
 * while a data set observer is attached, turns download progress and completion broadcasts into
 * updateRate calls. updateRate writes the rate into the matching bean, remembers that bean in
 * downloadRate and triggers a redraw, and the next getView then shows the new progress. The bean
 * list is shared with the caller and mutated in place.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.bean.VideoBean;
import com.jalterel.yoyo.custom.dota.utils.ImageUtils;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.util.L;

import java.util.HashMap;
import java.util.List;

public class VideoListViewAdapter extends BaseAdapter {

	List<VideoBean> videoes;
	Context context;
	DisplayImageOptions mOptions;
	LocalBroadcastManager mLocalBroadcastManager;
	BroadcastReceiver mReceiver;
	/**
	 * Maps a webvideo id to the bean last updated for it, so repeat progress updates skip the list
	 * scan. Entries are never removed.
	 */
	private HashMap<String, VideoBean> downloadRate = new HashMap<String, VideoBean>();

	public VideoListViewAdapter(Context ctx, List<VideoBean> datas) {
		videoes = datas;
		context = ctx;
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return videoes.size();
	}

	@Override
	public VideoBean getItem(int postion) {
		return videoes.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_content_video_listview,
					null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		L.e(getItem(postion).getTitle());
		mHolder.title.setText(getItem(postion).getTitle());
		// The view named for the play count receives the update time string.
		mHolder.count.setText(getItem(postion).getUpdate_time());
		ImageUtils.displayImage(context, getItem(postion).getScreen_small(),
				mHolder.img, mOptions);
		// A negative rate hides the progress label. A rate of exactly 100 shows the fully-cached
		// text, and any other value from 0 up shows a percentage; for example, 37 gives "缓存 37%".
		int rate = getItem(postion).getRate();
		if (rate >= 0) {
			mHolder.rate.setVisibility(View.VISIBLE);
			if (rate == 100) {
				mHolder.rate.setText("已缓存");
			} else {
				mHolder.rate.setText("缓存 " + rate + "%");
			}
		} else {
			mHolder.rate.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		ImageView img;
		TextView title;
		TextView count;
		TextView rate;

		public Holder(View itemview) {
			img = (ImageView) itemview.findViewById(R.id.item_video_img);
			title = (TextView) itemview.findViewById(R.id.item_video_title);
			count = (TextView) itemview
					.findViewById(R.id.item_video_play_count);
			rate = (TextView) itemview
					.findViewById(R.id.item_video_play_cache_rate);
		}
	}

	/**
	 * The list registers an observer while it is in a window and drops it when it leaves, so the
	 * progress receiver listens just as long.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The super call keeps the normal observer bookkeeping. The receiver is created only if
		// none exists, so a second observer does not register it twice.
		super.registerDataSetObserver(observer);
		if (mReceiver == null) {
			registerReceiver(context);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		// Any observer removal tears the receiver down, even if another observer is still
		// registered; a later registration creates a fresh receiver.
		if (mReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private void registerReceiver(Context context) {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// LocalBroadcastManager delivers on the main thread, so updateRate and the
				// resulting notifyDataSetChanged run on the UI thread.
				if (intent != null) {
					String action = intent.getAction();
					String id = intent.getStringExtra("id");
					// A missing rate extra reads as 0. The completion branch ignores this extra
					// and forces 100.
					int rate = intent.getIntExtra("rate", 0);
					if (action.equals("action_download_update_progress")) {
						updateRate(id, rate);
					} else if (action.equals("action_download_complete")) {
						updateRate(id, 100);
					}
				}
			}

		};
		// LocalBroadcastManager delivers only intents whose action matches this filter.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_download_complete");
		filter.addAction("action_download_update_progress");
		filter.addAction("action_download_pre");
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	/**
	 * The id is the video's youku id, as the download service sends it. The first update for an
	 * id scans the whole list, sets the rate on every bean whose webvideo_id matches, and caches the
	 * last match. Later updates touch only that cached bean. An unknown id
	 * stores nothing but still redraws.
	 */
	public void updateRate(String id, int rate) {
		if (!downloadRate.containsKey(id)) {
			for (int i = 0; i < videoes.size(); i++) {
				VideoBean bean = videoes.get(i);
				if (id.equals(bean.getWebvideo_id())) {
					bean.setRate(rate);
					downloadRate.put(id, bean);
				}
			}
		} else {
			// This path uses the cached bean directly. For example, if two beans share an id, both
			// get 40 on the first call, but a later 80 moves only the last-matched bean to 80
			// while the other stays at 40.
			downloadRate.get(id).setRate(rate);
		}

		notifyDataSetChanged();
	}
}
