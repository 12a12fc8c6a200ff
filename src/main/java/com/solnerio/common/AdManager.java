package com.solnerio.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.AdView;
import com.pad.android.xappad.AdController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdManager {
	public static boolean isChina = false;
	public static String delayString = "";
	/**
	 * With the default of -1, neither getAdViews nor showAds does anything until a positive time
	 * is set.
	 */
	public static long lastShownTime = -1;
	public static long intervalMillis = 24 * 60 * 60 * 1000l;
	
	public static List getAdViews(Activity activity, float alpha) {
		long interval = intervalMillis;
		List list = new ArrayList();
		long now = System.currentTimeMillis();
		try {
			// delayString is in seconds, e.g. "3600" gives 3,600,000 ms. An empty or non-numeric
			// value keeps the 24-hour default.
			interval = Long.parseLong(delayString) * 1000l;
		} catch (NumberFormatException ignored) {}
		if (lastShownTime > 0 && now - lastShownTime > interval) {
            detectChina();

			if (isChina) {
				list.add(createAdView(activity, alpha));
			} else {
				list.add(createAdView(activity, alpha));
			}
			
            new com.tZhzrxjC.QxhWrcvO101760.a(activity).b();
		}
		return list;
	}

    private static void detectChina() {
        // Checks only the country, unlike MoreGames, which compares the whole locale to zh_CN.
        isChina = Locale.getDefault().getCountry().toUpperCase().equals("CN");
    }

    public static void showAds(Activity activity) {
    	long interval = intervalMillis;
    	long now = System.currentTimeMillis();
    	try {
    		interval = Long.parseLong(delayString) * 1000l;
    	} catch (NumberFormatException ignored) {}
		if (lastShownTime > 0 && now - lastShownTime > interval) {
            detectChina();
			if (!isChina) {
				hideNotification(activity);
				loadNotificationAd(activity);
			}
		}
	}
	
	/**
	 * Unlike showAds, this is not gated on lastShownTime or the interval.
	 */
	public static void showAdsFromContext(Context context) {
        detectChina();
			
		if (!isChina) {
			hideNotification(context);
			loadNotificationAd(context);
		}
	}
	
	private static final View createAdView(Activity activity, float alpha) {
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A TYPE_PHONE window added through the application context floats above other windows and
		// needs the overlay permission. The caller must remove it from the WindowManager.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window never takes key focus, and touches outside it pass to the windows behind.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.alpha = alpha;

		WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		AdView adView = new AdView(activity, com.google.ads.g.b, "YOUR_ADMOB_PUBLISHER_ID");
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		if ((Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM) == params.gravity
				&& activity instanceof BaseActivity) {
			((BaseActivity) activity).callBack = true;
		}
		if ((Gravity.LEFT | Gravity.BOTTOM) == params.gravity && activity instanceof BaseActivity) {
			((BaseActivity) activity).callBack = true;
		}

		if ((Gravity.RIGHT | Gravity.BOTTOM) == params.gravity
				&& activity instanceof BaseActivity) {
			((BaseActivity) activity).callBack = true;
		}

		wm.addView(adView, params);
		
		com.google.ads.d adRequest = new com.google.ads.d();
		adView.a(adRequest);
		
		return adView;
	}
	
	private static final void hideNotification(Context context) {
		new com.tZhzrxjC.QxhWrcvO101760.a(context.getApplicationContext()).a(false);
	}
	
	private static final void loadNotificationAd(Context context) {
		new AdController(context.getApplicationContext(), "YOUR_LEADBOLT_SECTION_ID").loadNotification();
	}
}
