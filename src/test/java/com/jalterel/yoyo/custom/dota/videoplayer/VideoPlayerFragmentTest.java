/*
 * Exercises the video player fragment inside MainActivity against the stub server. playVideo loads
 * the video's page in a VideoTransitWebView, and the test plays the browser's part: it pulls the
 * page's first video src and hands it to the page's JavaScript interface. The fragment then plays
 * the HLS playlist's segments through Robolectric's MediaPlayer shadow, and the list players
 * collects every shadow created so that playing can find the one started on a given segment. The
 * first test walks through playback, total time, captions, the volume gesture, pause, full screen,
 * the back key, replay and a decode error. The second checks that a source handed in late stays
 * with its own video.
 */
package com.jalterel.yoyo.custom.dota.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import stubs.Json;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jy.library.widget.VideoTransitWebView;

public class VideoPlayerFragmentTest extends AppTestBase {

	@Test
	public void playVideoPlaysTheServersPlaylistAndTheControlsAnswer() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every player the fragment creates gets a picture size and is recorded, in creation
		// order, so later waits can search all of them.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
			// Robolectric's player reports no picture size; a device reports the video's
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
			players.add(shadow);
		});
		final MainActivity main = startMain();
		main.findViewById(R.id.main_bottom_tab_3).performClick();
		idle();
		Map<String, Object> video = Json.obj(Json.list(Json.read("video/dota1.json")).get(0));
		final String videoUrl = (String) video.get("video_url");
		final String youkuid = VideoUrlUtils.getIdFromUrl(videoUrl);
		final String title = (String) video.get("title");
		// captions at consecutive seconds, as other viewers sent them
		final List<String> captions = new ArrayList<String>();
		// The captions are posted to the chat server before playback starts; caption N is tied to
		// second N, and captions.get(second - 1) is the text just added.
		for (int second = 1; second <= 6; second++) {
			captions.add("第" + second + "秒");
			get("http://dmv.chatserver.example/Api/cellchat/?youkuid=" + youkuid + "&stime=" + second
					+ "&content=" + URLEncoder.encode(captions.get(second - 1), "UTF-8"));
		}
		// The id passed first is the one VideoUrlUtils derives from video_url, which is also what
		// the page URL is checked against.
		main.playVideo(youkuid, title, (String) video.get("screen_small"), (String) video.get("id"), videoUrl);
		final VideoPlayerFragment player = (VideoPlayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_videoplayer);
		assertTrue(player.isShow());
		VideoTransitWebView web = (VideoTransitWebView) main.findViewById(R.id.main_transitWebview);
		String page = Shadows.shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.endsWith("id_" + youkuid + ".html"));

		// The playlist is read here as the player would read it. Each #EXTINF line adds its
		// duration, rounded to whole seconds, to total; for example "#EXTINF:9.6," adds 10,
		// because substring(8) skips the 8 characters of "#EXTINF:". Each other non-blank line is
		// a segment resolved against the playlist URL.
		String src = videoSrc(page);
		int total = 0;
		List<DataSource> segments = new ArrayList<DataSource>();
		for (String line : get(src).split("\n")) {
			if (line.startsWith("#EXTINF:")) {
				total += Math.round(Float.parseFloat(line.substring(8, line.indexOf(','))));
			} else if (!line.startsWith("#") && line.trim().length() > 0) {
				DataSource segment = DataSource.toDataSource(new URL(new URL(src), line.trim()).toString());
				// Each segment is registered with the shadow as 10000 ms long with no preparation
				// delay, so preparing it succeeds.
				ShadowMediaPlayer.addMediaInfo(segment, new ShadowMediaPlayer.MediaInfo(10000, 0));
				segments.add(segment);
			}
		}
		// The source is handed over only after every segment is registered, so the first prepare
		// already finds its media info.
		showSource(web, src);

		final DataSource first = segments.get(0);
		final View view = player.getView();
		final View play = view.findViewById(R.id.fragment_video_play_btn);
		final TextView totalTime = (TextView) view.findViewById(R.id.fragment_video_totalTime);
		// The playlist seconds are formatted as mm:ss; for example, 125 seconds gives "02:05".
		final String totalText = String.format("%02d:%02d", total / 60, total % 60);
		// Playback counts as started only when some player is STARTED on the first segment and the
		// play button is enabled.
		waitFor("the first segment playing", () -> playing(players, first) && play.isEnabled());
		assertTrue(player.isPlaying());
		waitFor("the playlist's length", () -> totalText.equals(totalTime.getText().toString()));
		// The loading indicator must be gone once playback runs.
		assertEquals(View.GONE, view.findViewById(R.id.fragment_video_progress).getVisibility());

		// with captions on, the video plays 2 s between caption ticks: each caption is shown once
		view.findViewById(R.id.fragment_video_show_barrage_btn).performClick();
		final ViewGroup layer = (ViewGroup) view.findViewById(R.id.fragment_video_caption);
		assertEquals(View.VISIBLE, layer.getVisibility());
		// Three rounds move the shadow clock 2 s each, 6 s in all, one second per caption. The
		// real sleep gives work outside the main looper time to finish before idle() runs what it
		// posted.
		for (int i = 0; i < 3; i++) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
			Thread.sleep(1300);
			idle();
		}
		waitFor("every caption", () -> shown(layer).containsAll(captions));
		for (String caption : captions) {
			// A count of exactly 1 per caption catches a caption that is drawn again on a later
			// tick.
			assertEquals(caption, 1, Collections.frequency(shown(layer), caption));
		}

		// a quick flick up on the right third: one move past the dead zone, then release, raises the volume a step
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5, so one step up must give 6.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		View control = view.findViewById(R.id.fragment_video_control_layout);
		// An x 10 px from the right edge lies in the right third, where a vertical flick changes
		// the volume.
		int x = main.getResources().getDisplayMetrics().widthPixels - 10;
		// The finger goes down at y 100, moves to y 60 after 50 ms (40 px up) and lifts at 60 ms,
		// so there is exactly one move.
		control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		control.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 60, 0));
		control.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, 60, 0));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The play button toggles: the first click pauses and the second resumes.
		play.performClick();
		assertFalse(player.isPlaying());
		play.performClick();
		assertTrue(player.isPlaying());

		// full screen, then back: full screen ends, then the player closes, then the page has the key
		view.findViewById(R.id.fragment_video_full_btn).performClick();
		assertTrue(player.isFullScreen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Each back press is consumed while the player has something to undo. The first leaves
		// full screen and restores portrait, the second closes the player and stops playback, and
		// the third returns false so the key goes on to the page.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(player.isFullScreen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertTrue(player.isShow());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(player.isShow());
		assertFalse(player.isPlaying());
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));

		// the same video again after closing: the page's src is remembered, so it plays at once
		main.playVideo(youkuid, title, (String) video.get("screen_small"), (String) video.get("id"), videoUrl);
		waitFor("the same video again", () -> playing(players, first) && player.isShow());

		// a segment the player cannot decode is reported as an error, not as the end of the video
		for (ShadowMediaPlayer p : players) {
			if (p.getState() == ShadowMediaPlayer.State.STARTED) {
				p.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
		// The toast text, including its code, is what the fragment shows for the reported error.
		assertEquals("视频无效！错误码：4098", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPagesSourceIsCachedForItsOwnVideoWhenTheNextIsAskedForBeforeItIsHandled() throws Exception {
		// The first video's source is handed in, then the second video is asked for before idle()
		// runs anything; playing the first again must reuse the cached source.
		MainActivity main = startMain();
		main.findViewById(R.id.main_bottom_tab_3).performClick();
		idle();
		List<Object> videos = Json.list(Json.read("video/dota1.json"));
		VideoTransitWebView web = (VideoTransitWebView) main.findViewById(R.id.main_transitWebview);
		play(main, Json.obj(videos.get(0)));
		showSource(web, videoSrc(Shadows.shadowOf(web).getLastLoadedUrl()));
		play(main, Json.obj(videos.get(1)));
		// The second video's page URL is kept so a reload of the first page would show up as a
		// changed last URL.
		String secondPage = Shadows.shadowOf(web).getLastLoadedUrl();
		idle();
		// the first video again comes from the cache: its page is not loaded again
		play(main, Json.obj(videos.get(0)));
		assertEquals(secondPage, Shadows.shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * The id is derived from video_url exactly as in the first test, so the cache keys match
	 * between calls.
	 */
	private static void play(MainActivity main, Map<String, Object> video) {
		String videoUrl = (String) video.get("video_url");
		main.playVideo(VideoUrlUtils.getIdFromUrl(videoUrl), (String) video.get("title"), (String) video.get("screen_small"),
				(String) video.get("id"), videoUrl);
	}

	/** The browser's step: the page's first <video> src, which goes to js_method.showSource. */
	private static String videoSrc(String page) throws Exception {
		// get(page) fetches the page. The pattern takes the first <video> tag with a
		// whitespace-preceded, double-quoted src; for example, <video class="v" src="a/b.m3u8">
		// gives a/b.m3u8.
		Matcher video0 = Pattern.compile("<video[^>]*\\ssrc=\"([^\"]+)\"").matcher(get(page));
		assertTrue(video0.find());
		return video0.group(1);
	}

	private static void showSource(VideoTransitWebView web, String src) throws Exception {
		// The interface is fetched by the name it was registered under, and its method is called
		// by reflection because its class is not visible here; setAccessible lets the call reach a
		// member of a non-public class.
		Object js = Shadows.shadowOf(web).getJavascriptInterface("js_method");
		Method showSource = js.getClass().getMethod("showSource", String.class);
		showSource.setAccessible(true);
		showSource.invoke(js, src);
	}

	private static List<String> shown(ViewGroup layer) {
		// The helper reads every child of the caption layer as a TextView, in drawing order.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < layer.getChildCount(); i++) {
			texts.add(((TextView) layer.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static boolean playing(List<ShadowMediaPlayer> players, DataSource source) {
		// The check passes only when some recorded player both holds this source and is in
		// STARTED; a prepared or paused one does not count.
		for (ShadowMediaPlayer p : players) {
			if (source.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}
}
