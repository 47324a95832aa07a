/*
 * Tests FullscreenPicview against the stub server. The picture is fetched, shown 120 px wide and
 * cached in the app's files directory under the MD5 of its URL. It is saved once to
 * "Intel/<md5>.jpg" on external storage; a second save only reports that the file exists. A tap
 * that moves 1 px closes the viewer, but a 40 px move does not, and the cached copy is shown once
 * the server stops. Without a server or picture, save copies nothing, and without storage it shows
 * a toast. WXEntryActivity logs its callbacks.
 */
package com.rallalix.PsychTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.rallalix.PsychTest.utility.Utility;
import com.rallalix.PsychTest.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class PictureAndWeChatTest extends AppTestBase {
	/**
	 * The cache and saved file names are the MD5 of this URL's bytes.
	 */
	private static final String URL = "http://127.0.0.1:18080/img/circle.jpg";

	private FullscreenPicview openPicture() {
		Intent intent = new Intent(app, FullscreenPicview.class);
		intent.putExtra("url", URL);
		return open(FullscreenPicview.class, intent);
	}

	private static void touch(View view, int action, float x) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50, 0));
	}

	private static int shownWidth(FullscreenPicview view) {
		ImageView picture = view.findViewById(R.id.fullscreen_pic);
		return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void fetchesShowsAndSavesThePictureOnceAndATapCloses() throws Exception {
		startServer();
		// Save writes to external storage, so the storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] served = Files.readAllBytes(new File("stubs/server/img/circle.jpg").toPath());
		String md5 = Utility.md5sum(URL.getBytes());

		FullscreenPicview view = openPicture();
		waitFor(() -> shownWidth(view) == 120);
		// The cached file must hold exactly the bytes the server sent.
		assertArrayEquals(served, Files.readAllBytes(new File(app.getFilesDir(), md5).toPath()));
		view.findViewById(R.id.fullpic_save).performClick();
		// The start toast is shown at once; the done toast comes later, after the copy finishes in
		// the background.
		assertEquals("开始下载！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(Environment.getExternalStorageDirectory(), "Intel/" + md5 + ".jpg");
		assertArrayEquals(served, Files.readAllBytes(saved.toPath()));

		view.findViewById(R.id.fullpic_save).performClick();
		// A second save finds the file already in place and copies nothing.
		assertEquals("/Intel文件夹中已存在此图片！", ShadowToast.getTextOfLatestToast());

		View picture1 = view.findViewById(R.id.fullscreen_pic);
		// Both touches are held for 200 ms. A release 40 px from the press leaves the viewer open,
		// while a release 1 px away closes it.
		touch(picture1, MotionEvent.ACTION_DOWN, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		touch(picture1, MotionEvent.ACTION_UP, 140);
		assertFalse(view.isFinishing());
		touch(picture1, MotionEvent.ACTION_DOWN, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		touch(picture1, MotionEvent.ACTION_UP, 101);
		assertTrue(view.isFinishing());

		server.stop();
		// With the server stopped, a new viewer must still show the picture, which can now only
		// come from the cache.
		assertEquals(120, shownWidth(openPicture()));
	}

	@Test
	public void withoutThePictureOrAnSdCardSaveCopiesNothing() throws Exception {
		// No server runs in this test, so the fetch fails and logs "fetch failed" under the
		// fullpic tag.
		FullscreenPicview view = openPicture();
		waitFor(() -> ShadowLog.getLogsForTag("fullpic").stream().anyMatch(log -> log.msg.equals("fetch failed")));
		assertFalse(new File(app.getFilesDir(), Utility.md5sum(URL.getBytes())).exists());
		assertFalse(view.isFinishing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		view.findViewById(R.id.fullpic_save).performClick();
		// With storage mounted but no picture, save shows no toast at all.
		assertEquals(null, ShadowToast.getLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		view.findViewById(R.id.fullpic_save).performClick();
		// With storage removed, save shows the no-SD-card toast instead.
		assertEquals("未安装SD卡！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatCallbackPassesOnAndLogs() {
		// onResp logs the response under WXCallbackActivity and "resp_success" under weixin; onReq
		// then adds "req_success", so the weixin lines follow the call order.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		BaseResp resp = new BaseResp();
		entry.onResp(resp);
		entry.onReq(new BaseReq());
		assertEquals("onResp " + resp, ShadowLog.getLogsForTag("WXCallbackActivity").get(0).msg);
		assertEquals("resp_success", ShadowLog.getLogsForTag("weixin").get(0).msg);
		assertEquals("req_success", ShadowLog.getLogsForTag("weixin").get(1).msg);
	}
}
