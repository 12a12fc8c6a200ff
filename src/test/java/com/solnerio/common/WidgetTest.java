/*
 * Checks the home-screen widget end to end. The manifest must register Widget as the receiver for
 * widget updates, with widget_info as its provider metadata. A created widget must show the logo
 * drawable, and tapping the logo must start MobileMain with flags that reuse a running instance.
 */
package com.solnerio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.gamebb.oeverdream.MobileMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	@Test
	public void widgetShowsLogoAndTapOpensRunningMobileMain() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA).get(0).activityInfo;
		assertEquals(Widget.class.getName(), receiver.name);
		assertEquals(R.xml.widget_info, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Two widgets are created and the second one is checked, so the check does not rest on the
		// first id alone.
		int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
		View logo = widgets.getViewFor(ids[1]).findViewById(R.id.widget_logo);
		assertNotNull(((ImageView) logo).getDrawable());

		logo.performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MobileMain.class.getName(), started.getComponent().getClassName());
		// Only these two flags are masked out, so other flags may also be set; together they bring
		// an existing MobileMain to the top instead of stacking a new one.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
				started.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
