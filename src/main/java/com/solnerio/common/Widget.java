package com.solnerio.common;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.gamebb.oeverdream.MobileMain;

/**
 * Every widget instance gets a click handler that opens MobileMain. Request code 0 with
 * FLAG_UPDATE_CURRENT makes them share one PendingIntent, and SINGLE_TOP with CLEAR_TOP reuses a
 * running instance instead of stacking another.
 */
public class Widget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			Intent activityIntent = new Intent(context, MobileMain.class);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingActivityIntent = PendingIntent.getActivity(
					context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget);
			view.setOnClickPendingIntent(R.id.widget_logo, pendingActivityIntent);
			appManager.updateAppWidget(appWidgetId, view);
		}
	}
}
