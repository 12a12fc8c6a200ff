/*
 * Runs the app's launch path under Robolectric and prints every activity that gets started. It
 * copies the optional system properties into the "online_params" preferences, resolves the
 * launcher activity from the package manager, takes it through its setup lifecycle and drains the
 * main looper. The assertion needs the first started activity to be HomeAdActivity.
 */
package com.gamebb.oeverdream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: `mvn -q test -Dtest=Launch [-Dspalash_params=...] [-Dmore_params=...]` opens the app
 * as Android's launcher would and prints each activity that was started.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor online = app.getSharedPreferences("online_params", 0).edit();
		for (String key : new String[] { "spalash_params", "more_params" }) {
			// Only properties given on the command line are written; other keys keep whatever the
			// file already holds.
			if (System.getProperty(key) != null) online.putString(key, System.getProperty(key));
		}
		online.commit();

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Class.forName throws if the class is missing, and asSubclass throws ClassCastException
		// if it is not an Activity.
		Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(start, launcher).setup().get();
		shadowMainLooper().idle();
		System.out.println("started: " + main.getClass().getName());

		// The first start is kept for the assertion because the loop empties the queue.
		Intent splash = shadowOf(app).getNextStartedActivity();
		for (Intent next = splash; next != null; next = shadowOf(app).getNextStartedActivity()) {
			System.out.println("started: " + next.getComponent().getClassName());
		}
		assertEquals("com.solnerio.common.HomeAdActivity", splash.getComponent().getClassName());
	}
}
