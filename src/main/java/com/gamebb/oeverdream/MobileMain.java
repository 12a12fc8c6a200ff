/*
 * Builds a screen holding one button that opens MoreGames, starts HomeAdActivity on a fresh
 * launch, then drives AdManager and keeps the time of the last ad round in the default
 * SharedPreferences under "lastShownTime". The stored time is put into AdManager.lastShownTime
 * before showAds and getAdViews run. The banner views getAdViews returns are held in adViews until
 * onDestroy removes them from the application's window manager.
 */
package com.gamebb.oeverdream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solnerio.common.AdManager;
import com.solnerio.common.BaseActivity;
import com.solnerio.common.HomeAdActivity;
import com.solnerio.common.MoreGames;

import java.util.List;

/**
 * The game's start: shows the splash over itself, offers "More games" and drives the ads.
 */
public class MobileMain extends BaseActivity {
	private static final float AD_ALPHA = 0.9f;
	/**
	 * Raw list filled by getAdViews; onDestroy casts each element to View.
	 */
	private List adViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout rootLayout = new LinearLayout(this);
		Button moreGames = new Button(this);
		moreGames.setText("More games");
		moreGames.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MobileMain.this, MoreGames.class));
			}
		});
		rootLayout.addView(moreGames);
		setContentView(rootLayout);

		// A null bundle means a fresh start rather than a recreation, so the splash is not started
		// again after, say, a rotation.
		if (savedInstanceState == null) {
			startActivity(new Intent(this, HomeAdActivity.class));
		}

		// On the very first start now is kept, so the ads wait one interval.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		long now = System.currentTimeMillis();
		AdManager.lastShownTime = prefs.getLong("lastShownTime", now);
		AdManager.showAds(this);
		adViews = AdManager.getAdViews(this, AD_ALPHA);
		// Equal to now only when no time was stored. Otherwise now is written only when views came
		// back, so a start that got no banner keeps the old time and does not restart the wait.
		if (AdManager.lastShownTime == now || !adViews.isEmpty()) {
			prefs.edit().putLong("lastShownTime", now).commit();
		}
	}

	@Override
	protected void onDestroy() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		for (Object view : adViews) {
			wm.removeView((View) view);
		}
		super.onDestroy();
	}
}
