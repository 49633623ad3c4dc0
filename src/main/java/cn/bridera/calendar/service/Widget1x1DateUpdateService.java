/*
 * Keeps the 1x1 home-screen widget showing today's day of month and lunar date. While running, it
 * registers a widget provider instance for date, time and time-zone change broadcasts, and
 * unregisters that same instance when destroyed. Each start redraws the widget and sets a tap
 * action that opens SplashActivity.
 */
package cn.bridera.calendar.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SplashActivity;
import cn.bridera.calendar.appwidget.Widget1x1DateProvider;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;

/**
 * 1x1 桌面Widget更新Service，监听日期、时间和时区变化
 * 
 */
public class Widget1x1DateUpdateService extends Service {
	private ComponentName widget;
	private AppWidgetManager appWidgetManager;
	private RemoteViews remoteViews;
	private Calendar calendar;
	private LunarManager lunar;
	private Widget1x1DateProvider provider;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);

		provider = new Widget1x1DateProvider();
		// Registering at runtime ties these broadcasts to the service's lifetime rather than to
		// the manifest.
		registerReceiver(provider, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The instance registered in onCreate must be the one unregistered here; an unknown
		// receiver makes this call throw IllegalArgumentException.
		unregisterReceiver(provider);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Utils.i("\u542f\u52a81x1\u63d2\u4ef6\u5237\u65b0\u670d\u52a1");

		calendar = Calendar.getInstance();

		remoteViews = new RemoteViews(getPackageName(),
				R.layout.widget_1x1_date);

		widget = new ComponentName(this, Widget1x1DateProvider.class);

		// 设置点击后动作
		Intent i = new Intent(this, SplashActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts instead
		// of creating a new one each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.little_widget, pendingIntent);

		lunar = new LunarManager(calendar.getTimeInMillis(), this);
		String temp = lunar.getMonthLunarDayString();
		remoteViews.setTextViewText(R.id.little_widget_month, temp);
		remoteViews.setTextViewText(R.id.little_widget_date,
				calendar.get(Calendar.DAY_OF_MONTH) + "");

		appWidgetManager = AppWidgetManager.getInstance(this);

		// Updating by ComponentName applies these views to every placed instance of this widget.
		appWidgetManager.updateAppWidget(widget, remoteViews);// 更新桌面显示
	}

}
