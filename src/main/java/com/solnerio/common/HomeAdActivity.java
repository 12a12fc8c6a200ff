package com.solnerio.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen splash that shows a cached ad image, closes itself after durationMs, and starts a
 * background download of a newer image.
 */
public class HomeAdActivity extends Activity {
	
	/**
	 * Shared with AdDownloadTask and SplashView, which read from and write to this directory.
	 */
	String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/" + "game7";
	String adFileName = "ad.jpg";
	boolean needUpdate = false;

	SharedPreferences prefs;

	String adUrl = "";
	String imageUrl;
	/**
	 * Button areas as left, top, right, bottom in a 320x480 layout. SplashView scales touches back
	 * into this space.
	 */
	int[] exitButtonRect = new int[] { 274, 5, 312, 43 };
	int[] okButtonRect = new int[] { 6, 424, 132, 472 };
	String packageName;

	/**
	 * Expressed in milliseconds.
	 */
	int durationMs = 5000;

	private int defaultVersion = 10;
	private DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
	private SplashView splashView;
	
	int targetVersion = defaultVersion;

	/**
	 * split the string "{name=value}{name=value}" into dictionary.
	 */
	public Map parseParams(String str) {
		// Example: "{a=1} {b = 2}{c}" gives a=1 and b=2. Entries with no key before '=' are
		// skipped, and a repeated key keeps its last value. Empty or null input gives an empty
		// map.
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
	
	/**
	 * a utility method to check network status.
	 * 
	 * @return true iff network connected is available.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// network information.
		NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
		
		// is network available?
		boolean networkAvailable = false;
		if (networkInfo != null) {
			// check each network info.
			for (NetworkInfo info : networkInfo) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					networkAvailable = true;
				    break;
				}
			}
		}

		return networkAvailable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		com.umeng.a.a.b(true);
		com.umeng.a.a.f(this);

		
		packageName = getPackageName();
		// Must end as "<package>.ad.jpg", the name AdDownloadTask gives its finished download.
		adFileName = packageName + "." + adFileName;
		
		// get ad parameters from online params.
		String strAdParams = com.umeng.a.a.a(this,
				"spalash_params");
		Map params = parseParams(strAdParams);
		imageUrl = (String)params.get("image_url");
		
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        // On first run the stored version is seeded with defaultVersion, so only a remote version
        // above it triggers a download.
        int currentVersion = prefs.getInt("version",-1);
        if(currentVersion < 0 ){
        	SharedPreferences.Editor editor = prefs.edit();
        	currentVersion = defaultVersion;
            editor.putInt("version", defaultVersion);
            editor.commit();
        }


		if (params != null) {
			adUrl = (String)params.get("url");
			String exitButtonPosition = (String)params.get("exit_button_position");
			String okButtonPosition = (String)params.get("ok_button_position");
			String expireDate = (String)params.get("expire_date");
			String duration = (String)params.get("duration");
			String version = (String)params.get("version");

			try {
				// The parameter is in seconds, e.g. "3" gives 3000 ms. A missing or non-numeric
				// value falls back to 5000.
				durationMs = Integer.parseInt(duration) * 1000;

			} catch (Exception ignored) {
				durationMs = 5000;
			}
			
			try {
					int target = Integer.parseInt(version);
					if(currentVersion < target){
						needUpdate = true;
						targetVersion = target;
					}

			} catch (Exception e) {
				if(currentVersion < defaultVersion){
					needUpdate = true;
					targetVersion = defaultVersion;
				}
			}
			

			try {
				// Expects four comma-separated integers. Fewer, a bad number or a missing value
				// keeps the default rect, and values past the fourth are ignored.
				String[] str = exitButtonPosition.split(",");
				int[] rect = new int[4];
				if (str != null && str.length >= 4) {
					for (int i = 0; i < 4; ++i)
						rect[i] = Integer.parseInt(str[i]);
					exitButtonRect = rect;
				}
			} catch (Exception e) {
			}

			try {
				String[] str = okButtonPosition.split(",");
				int[] rect = new int[4];
				if (str != null && str.length >= 4) {
					for (int i = 0; i < 4; ++i)
						rect[i] = Integer.parseInt(str[i]);
					okButtonRect = rect;
				}
			} catch (Exception e) {
			}

			String today = dateFormat.format(new Date());
			if (expireDate != null && !"".equals(expireDate)) {
				// This is a plain string comparison, so both sides must be six-digit yyMMdd for
				// the order to match dates. finish() does not stop the rest of onCreate.
				if (today.compareTo(expireDate) > 0) {
					finish();
				}
			}

		}

		// Started after every field above is set, because the task reads imageUrl, needUpdate and
		// targetVersion. The view decodes the image right away, so a download from this run shows
		// only if its rename has already finished.
		new Thread(new AdDownloadTask(this)).start();
		splashView = new SplashView(this, this);
		setContentView(splashView);
	}
	
	@Override
	protected void onPause() {
		// Released only on finish, because onResume treats a null bitmap as nothing to show and
		// would close the splash.
		if (isFinishing()) splashView.releaseBitmap();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (splashView.bitmap != null)
			splashView.scheduleDismiss();
		else
			finish();
	}
}
