/*
 * Starts background services by explicit Intent, one method per service. Only the
 * notification-weather method checks a setting first; it either starts its service or stops it and
 * removes the notification it posted. The widget and alert starters carry no conditions, so
 * callers decide when a refresh happens.
 */
package cn.bridera.calendar.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.bridera.calendar.service.NotificationService;
import cn.bridera.calendar.service.WeatherAlertService;
import cn.bridera.calendar.service.Widget4x1CalendarUpdateService;
import cn.bridera.calendar.service.Widget4x2WeatherMemoUpdateService;
import cn.bridera.calendar.service.Widget4x2WeatherUpdateService;
import cn.bridera.calendar.service.Widget4x4MonthCalendarUpdateService;

/**
 * 启动通知栏天气、天气预警和桌面插件的刷新服务
 */
public class ServiceUtils {

	/** NotificationService 发出的通知 id */
	private static final int WEATHER_NOTIFICATION_ID = 1001;

	/** 设置 notification_weather 为 1 时显示通知栏天气, 否则停止服务并清除通知 */
	public static void startWeatherNotificationService(Context context) {
		Intent intent = new Intent(context, NotificationService.class);
		// Reads the int notification_weather from the private setting preferences; a missing key
		// counts as 0 and turns the feature off.
		if (context.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getInt("notification_weather", 0) == 1) {
			context.startService(intent);
			Utils.i("启动通知栏天气");
		} else {
			// Stopping is paired with a cancel so that no weather notification is left in the
			// status bar.
			context.stopService(intent);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id must match the one NotificationService posts with, or the cancel has no
			// effect.
			manager.cancel(WEATHER_NOTIFICATION_ID);
			Utils.i("关闭通知栏天气");
		}
	}

	/**
	 * Each start request goes to the system as is; repeated calls reach an already running service
	 * again.
	 */
	public static void startWeatherAlertService(Context context) {
		context.startService(new Intent(context, WeatherAlertService.class));
	}

	public static void startWidget4x1CalendarService(Context context) {
		context.startService(new Intent(context, Widget4x1CalendarUpdateService.class));
	}

	public static void startWidget4x2WeatherService(Context context) {
		context.startService(new Intent(context, Widget4x2WeatherUpdateService.class));
	}

	public static void startWidget4x2WeatherMemoService(Context context) {
		context.startService(new Intent(context, Widget4x2WeatherMemoUpdateService.class));
	}

	public static void startWidget4x4MonthService(Context context) {
		context.startService(new Intent(context, Widget4x4MonthCalendarUpdateService.class));
	}
}
