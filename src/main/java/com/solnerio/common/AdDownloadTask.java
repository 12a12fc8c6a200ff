package com.solnerio.common;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the ad image on a background thread. Every failure is swallowed and leaves the current
 * image and the stored version as they were.
 */
class AdDownloadTask implements Runnable {
	final HomeAdActivity activity;
	AdDownloadTask(HomeAdActivity activity) { this.activity = activity; }

	public void run() {
		try {
			File dir = new File(activity.cacheDir);
			
			if (!dir.exists()) {
				// mkdir creates only the last directory level.
				dir.mkdir();
			}
			
			if (activity.isNetworkConnected() && activity.imageUrl != null && !"".equals(activity.imageUrl) &&  activity.needUpdate) {
				InputStream in = null;
				FileOutputStream fout = null;
				HttpURLConnection conn = null;
				
				try {
					URL url = new URL(activity.imageUrl);
					conn = (HttpURLConnection)url.openConnection();
					in = conn.getInputStream();
					
					// Written under a temporary name and renamed only after the full copy, so
					// SplashView never reads a partial file.
					fout = new FileOutputStream(activity.cacheDir + "/" + activity.packageName + ".tmp.jpg");
					
					byte[] data = new byte[1024];
					int size;
					while ((size = in.read(data)) != -1) {
						fout.write(data, 0, size);
					}
					
					fout.flush();
				} finally {
					if (fout != null) fout.close();
					if (in != null) in.close();
					if (conn != null) conn.disconnect();
				}
				
				try {
					File file = new File(dir, activity.packageName + ".tmp.jpg");
					file.renameTo(new File(activity.cacheDir + "/" + activity.packageName + ".ad.jpg"));
					
					SharedPreferences.Editor editor = activity.prefs.edit();
		            // Stored only after a complete download, so a failed download is retried on
		            // the next launch.
		            editor.putInt("version", activity.targetVersion);
		            editor.commit();
				} catch (Exception ignored) {
				}
			}
		} catch (Exception ignored) {
		}
	}
}
