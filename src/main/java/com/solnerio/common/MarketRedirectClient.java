package com.solnerio.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MarketRedirectClient extends WebViewClient {
	final MoreGames moreGames;
	MarketRedirectClient(MoreGames moreGames) { super(); this.moreGames = moreGames; }

	@Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		int UNKNOWN = 0; int HTTP = 1; int MARKET = 2;
		int type = UNKNOWN;
		if (url.contains("http://")) {
			type = HTTP;
		} else if (url.contains("market:")) {
			type = MARKET;
		}
		
		// only market links are opened, in an external activity.
		if (type == MARKET) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			moreGames.startActivity(intent);
		}
		// Returning true means the WebView never navigates by itself. Only market links lead
		// anywhere, through an external activity.
		return true;
	}
}
