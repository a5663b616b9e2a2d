/*
 * Home-screen widget whose image opens the app's main activity when tapped. onUpdate attaches a
 * click broadcast to each widget, and onReceive turns that broadcast into an activity launch, then
 * re-applies the shared RemoteViews to every instance of this widget.
 */
package com.nordelor.xlocker.screen.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

    /**
     * Shared across all widget instances and calls; onReceive rebuilds it when null, as after a
     * fresh process start.
     */
    private static RemoteViews remoteViews;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
            // The action is the package name plus ".click", the same string onReceive compares
            // against.
            Intent intent = new Intent(context.getPackageName() + ".click");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_image,
                    pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
        }
        // Every broadcast reaching this provider, including system update broadcasts, falls
        // through to the refresh below; only the click action starts the activity.
        if (intent.getAction().equals(
                context.getPackageName() + ".click")) {
            Intent inte = new Intent();
            inte.setClassName(context.getPackageName(), context.getPackageName() + ".MyMainActivity");
            // A receiver has no activity task of its own, so NEW_TASK is needed to start an
            // activity from this context.
            inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(inte);
        }
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        awm.updateAppWidget(awm.getAppWidgetIds(new ComponentName(context,
                Widget.class)), remoteViews);
    }
}
