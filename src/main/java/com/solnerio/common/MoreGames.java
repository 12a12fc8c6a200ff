package com.solnerio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Loads a "more games" page in a WebView, built from online parameters plus the package, channel,
 * locale and device identifier.
 */
public class MoreGames extends Activity {

	private WebView webView;
	private ProgressBar progressBar;
	private RelativeLayout rootLayout;
	private String url = "";
	private String packageName;
	private String orientation;

	/**
	 * 获取mac地址
	 */
	public String getMacAddress(Context context) {
		// 获取wifi管理器
		WifiManager wifiMng = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMng.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	/**
	 * split the string "{name=value}{name=value}" into dictionary.
	 */
	public Map parseParams(String str) {
		Map result = new HashMap();
		
		if (str == null || "".equals(str.trim())) return result;
		
		str = str.trim();
		
		int start = str.indexOf('{');
		while (start >= 0) {
			int end = str.indexOf('}');
			if (end <= 0) {
				break;
			}
			
			String s = str.substring(start + 1, end);
			if (s != null && s.indexOf("=") > 0) {
				int pos = s.indexOf("=");
				result.put(s.substring(0, pos).trim(), s.substring(pos + 1).trim());
			}
			
			str = str.substring(end + 1);
			start = str.indexOf('{');
		}
		
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = new RelativeLayout(this);
		
		orientation = getRequestedOrientation() + "";
		packageName = getPackageName();
		com.umeng.a.a.f(this);
		
		Map params = parseParams(com.umeng.a.a.a(this, "more_params"));
		
		// Kept only if the package lookup throws. Otherwise the manifest meta-data value replaces
		// it.
		String channel = "91"; // default channel.
		try {
			// get channel from the manifest meta-data
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Query example: "id=<package>&ch=91&l=en_US&dd=<device id>". It is appended after '?', so
		// the configured URL should carry no query of its own.
		String param = "id=" + packageName;

		param += "&ch=" + channel;

		param += "&l=" + Locale.getDefault();

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  // device identity.
		String deviceId = telephonyManager.getDeviceId();
		// Falls back to the Wi-Fi MAC when the telephony identifier is absent or blank.
		if (null == deviceId || "".equals(deviceId.trim())) deviceId = getMacAddress(this);
		param += "&dd=" + deviceId;

		String moreUrl = (String)params.get("more_url"); // default more game url.
		
		// Matches only zh_CN exactly. When it matches, a non-empty cn_more_url replaces more_url.
		if (Locale.CHINA.equals(Locale.getDefault()) && params.get("cn_more_url") != null && !"".equals(params.get("cn_more_url"))) {
			moreUrl = (String)params.get("cn_more_url");
		}
		
		// market hack!
		if (moreUrl != null && !"".equals(moreUrl)) {
			try {
				url = moreUrl;
				// Opens the store and finishes, but onCreate continues and still loads the page.
				if (url.contains("market:")) { // jump out market page now.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			} catch (Exception ignored) {
			}
		}

		url += "?" + param;

		setContentView(rootLayout);

		progressBar = new ProgressBar(this);

		// Size is in pixels.
		RelativeLayout.LayoutParams pblp = new RelativeLayout.LayoutParams(30, 30);
		pblp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progressBar.setLayoutParams(pblp);
		rootLayout.addView(progressBar);

		webView = new WebView(this);
		RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Added after the progress bar, so it is drawn over the bar once content appears.
		rootLayout.addView(webView, webLp);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.requestFocus();

		webView.loadUrl(url);
		
		// Set after loadUrl. Links clicked in the page go through this client.
		webView.setWebViewClient(new MarketRedirectClient(this));
	}
}
