/*
 * Stores "more_params" in the "online_params" preferences, opens MoreGames and inspects the
 * WebView it lays out. The tests check which address the page loads for each locale, that a
 * store-scheme address is handed to another activity instead, and that page links are intercepted.
 * The default locale is restored after each test.
 */
package com.solnerio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
	/**
	 * Parameters use the {key=value} form, with separate addresses for the general and the China
	 * case.
	 */
	private static final String PARAMS = "{more_url=http://127.0.0.1/more}{cn_more_url=http://127.0.0.1/cn}";
	private final Application app = RuntimeEnvironment.getApplication();
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private MoreGames open(String params) {
		// Committed before the activity is built so that its onCreate reads the new value.
		app.getSharedPreferences("online_params", 0).edit().putString("more_params", params).commit();
		return Robolectric.buildActivity(MoreGames.class).setup().get();
	}

	private WebView webView(MoreGames moreGames) {
		ViewGroup content = moreGames.findViewById(android.R.id.content);
		// The WebView is the second child of the root layout.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
	}

	@Test
	public void loadsMoreUrlWithPackageChannelLocaleAndDevice() {
		Locale.setDefault(Locale.US);
		// The query carries the package name as id, a channel, the locale as l and a device value
		// as dd.
		assertEquals("http://127.0.0.1/more?id=com.gamebb.oeverdream&ch=market&l=en_US&dd=02:00:00:00:00:00",
				shadowOf(webView(open(PARAMS))).getLastLoadedUrl());
	}

	@Test
	public void chinaTakesCnUrlAndMarketUrlOpensTheStore() {
		Locale.setDefault(Locale.CHINA);
		assertTrue(shadowOf(webView(open(PARAMS))).getLastLoadedUrl().startsWith("http://127.0.0.1/cn?id="));

		Locale.setDefault(Locale.US);
		// A store-scheme more_url is not loaded in the page: it is started as an activity and
		// MoreGames finishes.
		MoreGames moreGames = open("{more_url=market://search?q=pub:gamebb}");
		assertEquals("market://search?q=pub:gamebb", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(moreGames.isFinishing());
	}

	@Test
	public void pageLinksOpenOnlyTheStore() {
		WebView webView = webView(open(PARAMS));
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Every link is consumed: an ordinary one starts nothing, and a store one starts an
		// activity with that address.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/other"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.gamebb.other"));
		assertEquals("market://details?id=com.gamebb.other", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
