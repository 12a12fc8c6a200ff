/*
 * Exercises HomeAdActivity, SplashView and AdDownloadTask. The ad image is cached as a JPEG under
 * the external storage directory, the splash parameters come from "spalash_params" in the
 * "online_params" preferences, and downloads are served by a local HttpServer. Tests set the cache
 * and parameters first and then build the activity, since its setup reads both. Native graphics
 * mode makes Bitmap encoding and decoding real, so the cached JPEG can be decoded and scaled.
 */
package com.solnerio.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {
	/**
	 * One day, 86,400,000 ms, used to form yesterday's and tomorrow's dates.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();
	private final File dir = new File(Environment.getExternalStorageDirectory(), "game7");
	private final File image = new File(dir, "com.gamebb.oeverdream.ad.jpg");
	private HttpServer server;

	@After
	public void stopServer() {
		// Stops the server so its port and thread do not outlive the test.
		if (server != null) server.stop(0);
	}

	/**
	 * An 8x8 solid red bitmap compressed to JPEG at quality 90: small, but decodable.
	 */
	private static byte[] jpeg() {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private void cache(byte[] data) throws Exception {
		// The directory may not exist yet, and Files.write fails without it.
		dir.mkdirs();
		Files.write(image.toPath(), data);
	}

	/** Serves body at /ad.jpg on 127.0.0.1 with the given status and returns its URL. */
	private String serve(final int status, final byte[] body) throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad.jpg", exchange -> {
			// Sends the chosen status with the body's exact length, so a 404 still carries a body.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.jpg";
	}

	private HomeAdActivity splash(String params) {
		app.getSharedPreferences("online_params", 0).edit().putString("spalash_params", params).commit();
		return Robolectric.buildActivity(HomeAdActivity.class).setup().get();
	}

	private static SplashView view(HomeAdActivity activity) {
		return (SplashView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private int version() {
		return PreferenceManager.getDefaultSharedPreferences(app).getInt("version", -1);
	}

	private static void touch(SplashView view, int x, int y) {
		// Coordinates are given in the splash image's own units and multiplied by the view's scale
		// factors into screen pixels.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * view.scaleX, y * view.scaleY, 0));
	}

	@Test
	public void showsCachedImageFullScreenAndClosesAfterDuration() throws Exception {
		cache(jpeg());
		HomeAdActivity activity = splash("{duration=1}");
		Bitmap shown = view(activity).bitmap;
		// The 8x8 image is shown scaled to the full display size.
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, shown.getHeight());
		assertFalse(activity.isFinishing());

		// Polls for up to five seconds, idling the main looper so the close due after duration=1,
		// that is 1000 ms, can run.
		long deadline = System.currentTimeMillis() + 5000;
		while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			shadowMainLooper().idle();
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closesAtOnceWithoutImageOrPastExpireDate() throws Exception {
		// With no cached image the splash closes at once.
		assertTrue(splash("").isFinishing());
		cache(jpeg());
		SimpleDateFormat yyMMdd = new SimpleDateFormat("yyMMdd");
		// Dates are in yyMMdd form; yesterday closes the splash at once, tomorrow keeps it open.
		assertTrue(splash("{expire_date=" + yyMMdd.format(new Date(System.currentTimeMillis() - DAY)) + "}").isFinishing());
		assertFalse(splash("{expire_date=" + yyMMdd.format(new Date(System.currentTimeMillis() + DAY)) + "}").isFinishing());
	}

	@Test
	public void parsesParamsWithFallbacks() {
		// Each bad value falls back: duration "x" to 5000 ms and version "y" to no update. An exit
		// rectangle with three numbers falls back to the default, while five numbers for ok keep
		// the first four.
		HomeAdActivity activity = splash("{duration=x}{version=y}{exit_button_position=1,2,3}{ok_button_position=10,20,30,40,50}");
		Map<String, String> expected = new HashMap<>();
		expected.put("a", "1");
		expected.put("b", "3");
		// Only a=1 and b=3 survive; the spaced entry, the entry without '=' and the one with an
		// empty key add nothing.
		assertEquals(expected, activity.parseParams(" {a=1} {b = 2}{c}{=4}{b=3}"));
		assertTrue(activity.parseParams(null).isEmpty());
		assertEquals(5000, activity.durationMs);
		assertFalse(activity.needUpdate);
		assertArrayEquals(new int[] { 274, 5, 312, 43 }, activity.exitButtonRect);
		assertArrayEquals(new int[] { 10, 20, 30, 40 }, activity.okButtonRect);

		// Version 10 needs no update, while 11 does and is kept as targetVersion.
		assertFalse(splash("{version=10}").needUpdate);
		activity = splash("{duration=3}{version=11}{exit_button_position=a,b,c,d}");
		assertEquals(3000, activity.durationMs);
		assertTrue(activity.needUpdate);
		assertEquals(11, activity.targetVersion);
		assertArrayEquals(new int[] { 274, 5, 312, 43 }, activity.exitButtonRect);
	}

	@Test
	public void touchesMapOntoExitAndOkAreas() throws Exception {
		cache(jpeg());
		HomeAdActivity activity = splash("{url=http://127.0.0.1/game}");
		// (160, 240) hits neither area; (60, 450) hits the ok area, which opens url and finishes.
		touch(view(activity), 160, 240);
		assertFalse(activity.isFinishing());
		touch(view(activity), 60, 450);
		assertEquals("http://127.0.0.1/game", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());

		activity = splash("{url=http://127.0.0.1/game}");
		// (290, 20) lies in the exit area, so the splash closes and starts nothing.
		touch(view(activity), 290, 20);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void downloadsNewerImageAndStoresVersion() throws Exception {
		byte[] served = jpeg();
		splash("{image_url=" + serve(200, served) + "}{version=11}");
		long deadline = System.currentTimeMillis() + 10000;
		while (version() != 11 && System.currentTimeMillis() < deadline) Thread.sleep(50);
		assertEquals(11, version());
		assertArrayEquals(served, Files.readAllBytes(image.toPath()));
		// The temporary file must be gone once the image is replaced.
		assertFalse(new File(dir, "com.gamebb.oeverdream.tmp.jpg").exists());
	}

	@Test
	public void failedOrNeedlessDownloadLeavesImageAndVersion() throws Exception {
		byte[] old = { 1, 2, 3 };
		cache(old);
		// run() is called directly so that each task completes before the next step; a 404 must
		// leave the cached image alone.
		new AdDownloadTask(splash("{image_url=" + serve(404, jpeg()) + "}{version=11}")).run();
		server.stop(0);
		String newer = serve(200, jpeg());
		// Version 10 is not newer, so the served image is not fetched.
		new AdDownloadTask(splash("{image_url=" + newer + "}{version=10}")).run();
		// Marks every network disconnected so the third task downloads nothing despite the newer
		// version.
		for (NetworkInfo network : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		new AdDownloadTask(splash("{image_url=" + newer + "}{version=11}")).run();
		// After all three runs, the stored version reads 10 and the three original bytes remain.
		assertEquals(10, version());
		assertArrayEquals(old, Files.readAllBytes(image.toPath()));
	}
}
