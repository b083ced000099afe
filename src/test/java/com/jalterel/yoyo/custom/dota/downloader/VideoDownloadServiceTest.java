/*
 * Runs the download service against the stub server's download host. listen records every
 * broadcast the service sends. start queues a download and runs the services, and heard and row
 * look up a broadcast or a database row by id; the tests wait on these. stopPartway leaves a
 * partial download that the two resume tests continue. JUnit makes a new instance for each test,
 * so the recorded list starts empty each time.
 */
package com.jalterel.yoyo.custom.dota.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import stubs.StubServer;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.utils.FileUtils;

/** Downloads started as DownloadManager.startDownloader starts them, from the server's pl.youku.com/download. */
public class VideoDownloadServiceTest extends AppTestBase {

	/**
	 * Three distinct ids give each download its own file, broadcasts and row; the third exists to
	 * queue behind the other two.
	 */
	private static final String[] IDS = { "XNjk2ODg3ODM2", "XMTIzNDU2002", "XMTIzNDU2003" };

	/**
	 * Broadcasts in arrival order. heard() returns the first match, so for a repeated action such
	 * as progress it answers with the earliest intent.
	 */
	private final List<Intent> heard = new ArrayList<Intent>();
	private Application app;
	private byte[] video;

	@Before
	public void listen() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The bytes the server sends, read once per test so the assertions can compare files
		// exactly.
		video = Files.readAllBytes(new File(StubServer.DATA, "video/sample.mp4").toPath());
		IntentFilter filter = new IntentFilter(VideoDownloadService.ACTION_DOWNLOAD_PRE);
		filter.addAction(VideoDownloadService.ACTION_DOWNLOAD_UPDATE_PROGRESS);
		filter.addAction(VideoDownloadService.ACTION_DOWNLOAD_COMPLETE);
		// Registered on the app's LocalBroadcastManager, which the base class resets after each
		// test, so receivers do not carry over between tests.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, filter);
	}

	/** startDownloader, then the service as Android runs it: made on the first start, told each start. */
	private void start(String youkuid, String query) throws Exception {
		VideoFileInfo info = new VideoFileInfo();
		info.setYoukuid(youkuid);
		info.setTitle("video " + youkuid);
		// The query string rides on the request, so a test can ask the server to throttle (kbps)
		// or to refuse ranges (norange).
		info.setUrl("http://pl.youku.com/download/" + youkuid + ".mp4" + query);
		DownloadManager.startDownloader(app, info);
		// runServices creates the service only on its first start and passes every later intent to
		// that same instance.
		runServices();
	}

	private Intent heard(String action, String youkuid) {
		for (Intent i : heard) {
			// The caller's id is the receiver of equals, so an intent without the id extra never
			// matches.
			if (i.getAction().equals(action) && youkuid.equals(i.getStringExtra("id"))) {
				return i;
			}
		}
		return null;
	}

	private VideoFileInfo row(String youkuid) {
		// The where clause is built by concatenation; the ids used here hold only letters and
		// digits. When no row is found the call throws, and waitFor counts that as not yet.
		return YoYoDotaApplication.getInstance().getmFinalDb()
				.findAllByWhere(VideoFileInfo.class, "youkuid='" + youkuid + "'").get(0);
	}

	@Test
	public void oneVideoDownloadsIntoTheCacheFolder() throws Exception {
		start(IDS[0], "");
		waitFor("complete", () -> heard(VideoDownloadService.ACTION_DOWNLOAD_COMPLETE, IDS[0]) != null);
		// The complete notice carries rate 100, and the earliest progress notice already carries
		// the full length as totalSize.
		assertEquals(100, heard(VideoDownloadService.ACTION_DOWNLOAD_COMPLETE, IDS[0]).getIntExtra("rate", 0));
		assertEquals(video.length, heard(VideoDownloadService.ACTION_DOWNLOAD_UPDATE_PROGRESS, IDS[0]).getLongExtra("totalSize", 0));
		// The finished file holds exactly the served bytes, the .cache file is gone, and the
		// process holds no descriptor on the file, so its stream was closed.
		assertArrayEquals(video, Files.readAllBytes(new File(FileUtils.getFilePath(IDS[0])).toPath()));
		assertFalse(new File(FileUtils.getFilePath(IDS[0], ".cache")).exists());
		assertFalse(openFiles().contains(new File(FileUtils.getFilePath(IDS[0])).getCanonicalPath()));
		VideoFileInfo row = row(IDS[0]);
		assertTrue(row.isDownLoaded());
		assertEquals(100, row.getRate());
		assertEquals(video.length, row.getCompleteSize());
	}

	@Test
	public void threeQueuedDownloadsAllFinish() throws Exception {
		// two download at once; slowed so that the third waits for a free slot
		for (String id : IDS) {
			// At 600 kbps each download lasts long enough for the first two to hold both slots
			// while the third waits.
			start(id, "?kbps=600");
		}
		for (final String id : IDS) {
			// Waits for each id in turn; if a later id has already completed, its wait returns at
			// once.
			waitFor("complete " + id, () -> heard(VideoDownloadService.ACTION_DOWNLOAD_COMPLETE, id) != null);
			assertArrayEquals(video, Files.readAllBytes(new File(FileUtils.getFilePath(id)).toPath()));
		}
	}

	@Test
	public void downloadsTheServerRefusesFreeTheirSlots() throws Exception {
		// The two refused ids take both slots first, so IDS[0] can finish only if each refusal
		// released its slot.
		start("XNOSUCHVIDEO8", "");
		start("XNOSUCHVIDEO9", "");
		start(IDS[0], "");
		waitFor("complete", () -> heard(VideoDownloadService.ACTION_DOWNLOAD_COMPLETE, IDS[0]) != null);
		assertArrayEquals(video, Files.readAllBytes(new File(FileUtils.getFilePath(IDS[0])).toPath()));
	}

	/** The files this process holds open (Linux's /proc/self/fd). */
	private static List<String> openFiles() {
		List<String> files = new ArrayList<String>();
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// Each entry is a link to the open file's path; the comparison uses the canonical
				// path so that links resolve the same way.
				files.add(Files.readSymbolicLink(fd.toPath()).toString());
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return files;
	}

	/** A slow download of IDS[0], stopped with part of it saved. */
	private void stopPartway() throws Exception {
		// 100 kbps keeps the download running long enough to be stopped partway.
		start(IDS[0], "?kbps=100");
		waitFor("progress", () -> heard(VideoDownloadService.ACTION_DOWNLOAD_UPDATE_PROGRESS, IDS[0]) != null);
		// as MainActivity.onDestroy stops the service
		app.stopService(new Intent(app, VideoDownloadService.class));
		// runServices destroys the stopped service, the same way the base class models Android.
		runServices();
		// Waits until at least 200 * 1024 = 204800 bytes are recorded in the row, and the row must
		// still be marked as not downloaded.
		waitFor("progress saved", () -> row(IDS[0]).getCompleteSize() >= 200 * 1024);
		assertFalse(row(IDS[0]).isDownLoaded());
		// Clearing the list lets the resumed run's notices be told apart from the stopped run's.
		heard.clear();
	}

	@Test
	public void stoppedDownloadResumesWhereItStopped() throws Exception {
		stopPartway();
		start(IDS[0], "");
		waitFor("complete", () -> heard(VideoDownloadService.ACTION_DOWNLOAD_COMPLETE, IDS[0]) != null);
		// it asked the server for the rest only (Range from the saved size)
		assertTrue(heard(VideoDownloadService.ACTION_DOWNLOAD_PRE, IDS[0]).getIntExtra("rate", 0) >= 66);
		assertArrayEquals(video, Files.readAllBytes(new File(FileUtils.getFilePath(IDS[0])).toPath()));
		assertTrue(row(IDS[0]).isDownLoaded());
	}

	@Test
	public void resumedFromAServerWithoutRangesStartsOver() throws Exception {
		stopPartway();
		// With ranges refused, the whole body comes back. The byte check passes only if that body
		// replaced the saved part and was not appended to it.
		start(IDS[0], "?norange=1");
		waitFor("complete", () -> heard(VideoDownloadService.ACTION_DOWNLOAD_COMPLETE, IDS[0]) != null);
		assertArrayEquals(video, Files.readAllBytes(new File(FileUtils.getFilePath(IDS[0])).toPath()));
	}
}
