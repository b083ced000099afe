/*
 * Turns video identifiers into playable addresses, starts them on a VideoController, and reports
 * through OnGetUrlListener. startByYouKuId fills a fixed template and reports success at once, on
 * the calling thread, without any network check. startByVideoId runs GetRealUrlByVideoIdTask,
 * which fetches JSON in the background and reads list.v_url. Its onPostExecute then starts
 * playback on the main thread, or reports failure when no address came back.
 * GetRealUrlByYoukuIdTask follows the same steps against a different response shape.
 */
package com.jalterel.yoyo.custom.dota.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jy.library.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUrlManager {
	public static final int TOUCH_STATE_INVALID = 0;
	public static final int TOUCH_STATE_PROGRESS = 1;
	public static final int TOUCH_STATE_VOLUME = 2;
	public static final int TOUCH_STATE_BRIGTNESS = 3;
	private final String FULL_URL_TEMPLATE = "http://api.3g.youku.com/layout/phone2_1/play?point=1&id={id}&pid=YOUR_PID&format=4&language=guoyu&audiolang=1&guid=YOUR_GUID&ver=2.3.1&operator=%E4%B8%AD%E5%9B%BD%E8%81%94%E9%80%9A_46001&network=WIFI";
	private final String MP4_URL = "http://m.youku.com/wap/pvs?id={id}&format=3gphd";
	private VideoController mVideoController;
	private OnGetUrlListener mGetUrlListener;

	public VideoUrlManager(VideoController videoController, OnGetUrlListener listener) {
		this.mVideoController = videoController;
		this.mGetUrlListener = listener;
	}

	/**
	 * The id is inserted without encoding, and success is reported as soon as preparing starts,
	 * before the player knows whether the address plays.
	 */
	public void startByYouKuId(String youKuId) {
		String url = MP4_URL.replace("{id}", youKuId);
		mVideoController.startByUrl(url);
		mGetUrlListener.onGetUrlSuccess(url);
	}

	/**
	 * Returns at once; AsyncTask must be started from the main thread, and the result arrives
	 * through the listener.
	 */
	public void startByVideoId(String videoId) {
		new GetRealUrlByVideoIdTask(videoId).execute();
	}

	public interface OnGetUrlListener {
		public void onGetUrlSuccess(String url);

		public void onGetUrlFailure();
	}

	class GetRealUrlByVideoIdTask extends AsyncTask<Void, Void, String> {
		private String videoId;

		public GetRealUrlByVideoIdTask(String videoId) {
			this.videoId = videoId;
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = null;
			String jsonUrl = "http://dotavideo.api.example/Index/videoInfo.html?id=" + videoId;
			String json = JsonUtil.readJsonStringFromUrl(jsonUrl);
			// A failed fetch gives null json; a missing key throws JSONException; both leave url
			// null, which becomes onGetUrlFailure.
			if (null != json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					url = jsonObject.getJSONObject("list").getString("v_url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so the controller and listener are called from the UI
			// thread; an empty string counts as a failure, like null.
			if (!TextUtils.isEmpty(result)) {
				mVideoController.startByUrl(result);
				mGetUrlListener.onGetUrlSuccess(result);
			} else {
				mGetUrlListener.onGetUrlFailure();
			}
		}
	}

	class GetRealUrlByYoukuIdTask extends AsyncTask<Void, Void, String> {
		private String youKuId;

		public GetRealUrlByYoukuIdTask(String youKuId) {
			this.youKuId = youKuId;
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = null;
			String jsonUrl = FULL_URL_TEMPLATE.replace("{id}", youKuId);
			String json = JsonUtil.readJsonStringFromUrl(jsonUrl);
			if (null != json) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					JSONObject resultJson = jsonObject.getJSONObject("results");
					JSONArray jsonArray = resultJson.getJSONArray("3gphd");
					// An empty 3gphd array makes get(0) throw JSONException, which gives a null
					// result and a failure report.
					JSONObject streamObjs = (JSONObject) jsonArray.get(0);
					url = streamObjs.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				mVideoController.startByUrl(result);
				mGetUrlListener.onGetUrlSuccess(result);
			} else {
				mGetUrlListener.onGetUrlFailure();
			}
		}
	}
}
