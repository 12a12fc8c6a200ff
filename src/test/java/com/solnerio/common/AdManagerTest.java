/*
 * Checks the ad gate both through MobileMain and by calling AdManager directly. Banners are
 * counted as AdView windows in Robolectric's window manager shadow, and ad calls as log lines in
 * ShadowLog. The gate state lives in AdManager's static fields, so resetStatics puts
 * lastShownTime, delayString and the default locale back after every test to keep one test's state
 * out of the next.
 */
package com.solnerio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gamebb.oeverdream.MobileMain;
import com.google.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	/**
	 * One hour, 3,600,000 ms.
	 */
	private static final long HOUR = 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();
	private final Locale locale = Locale.getDefault();

	@After
	public void resetStatics() {
		AdManager.lastShownTime = -1;
		AdManager.delayString = "";
		Locale.setDefault(locale);
	}

	private int banners() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		int count = 0;
		// Only AdView windows count, so other windows added during the test do not change the
		// result.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view instanceof AdView) count++;
		}
		return count;
	}

	private int logged(String tag, String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Prefix match, since a message can carry text after the call name, as
			// loadNotification() appends a section id.
			if (item.msg.startsWith(message)) count++;
		}
		return count;
	}

	@Test
	public void firstStartOffersMoreGamesAndWaitsAnIntervalForAds() {
		MobileMain main = Robolectric.buildActivity(MobileMain.class).setup().get();
		assertEquals(0, banners());
		assertEquals(0, logged("xappad", "loadNotification()"));
		// A positive time proves the first start stored now even though no banner was shown.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("lastShownTime", -1) > 0);

		// Content frame, then the root LinearLayout, then its only child, the "More games" button.
		View button = ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		button.performClick();
		assertEquals(MoreGames.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void afterADayMobileMainShowsBannerAndNotificationAd() {
		// 25 hours back is past a day, so the gate is open on this start.
		long dayAgo = System.currentTimeMillis() - 25 * HOUR;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putLong("lastShownTime", dayAgo).commit();
		ActivityController<MobileMain> main = Robolectric.buildActivity(MobileMain.class).setup();

		assertEquals(1, banners());
		assertTrue(main.get().callBack);
		assertEquals(1, logged("pushads", "b()"));
		assertEquals(1, logged("pushads", "a(false)"));
		assertEquals(1, logged("xappad", "loadNotification()"));
		// Showing a banner moves the stored time forward to this start.
		assertTrue(prefs.getLong("lastShownTime", -1) > dayAgo);

		main.destroy();
		// Destroying MobileMain takes its banner window away again.
		assertEquals(0, banners());
	}

	@Test
	public void gateOpensOnlyPastTheInterval() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(AdManager.getAdViews(activity, 1f).isEmpty());
		AdManager.showAds(activity);
		assertEquals(0, logged("xappad", "loadNotification()"));

		// One hour back gives no view, both with delayString as reset and when it is unparsable;
		// "60" then gives one view and one notification call.
		AdManager.lastShownTime = System.currentTimeMillis() - HOUR;
		assertTrue(AdManager.getAdViews(activity, 1f).isEmpty());
		AdManager.delayString = "not a number";
		assertTrue(AdManager.getAdViews(activity, 1f).isEmpty());

		AdManager.delayString = "60";
		assertEquals(1, AdManager.getAdViews(activity, 1f).size());
		AdManager.showAds(activity);
		assertEquals(1, logged("xappad", "loadNotification()"));
	}

	@Test
	public void chinaGetsTheBannerButNoNotificationAd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdManager.showAdsFromContext(activity);
		assertEquals(1, logged("xappad", "loadNotification()"));

		// Under the China locale the 25-hour-old time still yields a banner view, yet neither
		// showAds nor showAdsFromContext adds a notification call beyond the first, and the push
		// call a(false) is logged once.
		Locale.setDefault(Locale.CHINA);
		AdManager.lastShownTime = System.currentTimeMillis() - 25 * HOUR;
		AdManager.showAds(activity);
		AdManager.showAdsFromContext(activity);
		assertEquals(1, logged("xappad", "loadNotification()"));
		assertEquals(1, logged("pushads", "a(false)"));
		assertEquals(1, AdManager.getAdViews(activity, 1f).size());
	}
}
