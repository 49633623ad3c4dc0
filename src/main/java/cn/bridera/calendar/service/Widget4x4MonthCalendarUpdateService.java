/*
 * Each time the service is started, onStart redraws the 4x4 month widget. While the service lives,
 * the widget provider stays registered for date, time and timezone changes. onStart reads the text
 * colour and background from the "setting" preferences, colours the title and week headers, then
 * fills the cell views listed in a resource array, one day per cell, starting from the Sunday on
 * or before the 1st. Clicking the widget opens the splash activity.
 */
package cn.bridera.calendar.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SplashActivity;
import cn.bridera.calendar.appwidget.Widget4x4MonthCalendarProvider;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;

/**
 * 4x4 月历桌面插件刷新服务: 本月 6 行 x 7 列(周日在前), 公历日及农历日/节气, 今天加底色。
 * 背景取 "month_widget_id": 0 透明(字色 ziticolor), 1 黑底白字, 2 白底黑字
 */
public class Widget4x4MonthCalendarUpdateService extends Service {
	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy, so it must not be
	 * replaced in between.
	 */
	private Widget4x4MonthCalendarProvider provider;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.i("4x4 注册广播");
		// 跨日、改时间或时区时重绘
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		provider = new Widget4x4MonthCalendarProvider();
		registerReceiver(provider, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.i("4x4 注销广播");
		unregisterReceiver(provider);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		SharedPreferences setting = getSharedPreferences("setting", 0);
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.widget_4x4_month);
		int color;
		// A missing key defaults to 1, the black background, and any value other than 0 or 2 also
		// takes the default branch.
		switch (setting.getInt("month_widget_id", 1)) {
		case 0:
			color = setting.getInt("ziticolor",
					getResources().getColor(R.color.widget_baise));
			views.setInt(R.id.widget_month_ll, "setBackgroundResource",
					R.drawable.touming);
			break;
		case 2:
			color = getResources().getColor(R.color.widget_heise);
			views.setInt(R.id.widget_month_ll, "setBackgroundResource",
					R.drawable.new_widget_weather_bg_white);
			break;
		default:
			color = getResources().getColor(R.color.widget_baise);
			views.setInt(R.id.widget_month_ll, "setBackgroundResource",
					R.drawable.new_widget_weather_bg_black);
			break;
		}
		// 非本月的日期用半透明字色
		int otherColor = (color & 0x00FFFFFF) | 0x80000000;

		Calendar today = Calendar.getInstance();
		views.setTextColor(R.id.widget_month_title, color);
		views.setTextViewText(R.id.widget_month_title,
				Utils.yyyynMMy.format(today.getTime()));

		TypedArray weeks = getResources().obtainTypedArray(
				R.array.widget_month_weeks);
		for (int i = 0; i < weeks.length(); i++) {
			views.setTextColor(weeks.getResourceId(i, 0), color);
		}
		weeks.recycle();

		// 从本月1号所在周的周日开始
		Calendar day = (Calendar) today.clone();
		day.set(Calendar.DATE, 1);
		// DAY_OF_WEEK is 1 for Sunday, so adding 1 minus it steps back to that week's Sunday. If
		// the 1st is a Wednesday (4), it adds -3; if the 1st is a Sunday, it adds 0.
		day.add(Calendar.DATE, 1 - day.get(Calendar.DAY_OF_WEEK));
		// One LunarManager is created and then re-initialised for each cell's date.
		LunarManager lunar = new LunarManager(day.getTimeInMillis(), this);
		TypedArray cells = getResources().obtainTypedArray(
				R.array.widget_month_cells);
		// Each cell advances the date by one, so cells run straight across month ends into the
		// next month.
		for (int i = 0; i < cells.length(); i++) {
			int id = cells.getResourceId(i, 0);
			lunar.init(day.getTimeInMillis());
			views.setTextViewText(id, day.get(Calendar.DATE) + "\n"
					+ lunar.getMonthLunarDayString());
			// otherColor keeps the RGB of color and sets alpha to 0x80, e.g. white 0xFFFFFFFF
			// becomes 0x80FFFFFF. Only the month is compared, which is enough to tell the
			// neighbouring months' days apart.
			views.setTextColor(id,
					day.get(Calendar.MONTH) == today.get(Calendar.MONTH) ? color
							: otherColor);
			// Year plus day-of-year identifies a single date, so a matching day number in another
			// month or year is not mistaken for today.
			boolean isToday = day.get(Calendar.YEAR) == today
					.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today
							.get(Calendar.DAY_OF_YEAR);
			// Resource 0 removes any background, so only today's cell is highlighted.
			views.setInt(id, "setBackgroundResource",
					isToday ? R.drawable.widget_month_today : 0);
			day.add(Calendar.DATE, 1);
		}
		cells.recycle();

		// FLAG_UPDATE_CURRENT reuses the same PendingIntent on every redraw instead of creating a
		// new one.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, SplashActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_month_ll, pendingIntent);
		// Addressing the provider's ComponentName updates every placed instance of this widget
		// with the same views.
		AppWidgetManager.getInstance(this).updateAppWidget(
				new ComponentName(this, Widget4x4MonthCalendarProvider.class),
				views);
	}
}
