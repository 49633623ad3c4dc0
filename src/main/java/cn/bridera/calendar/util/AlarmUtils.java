/*
 * Starts services that only handle the current day: each is started at once, then restarted every
 * midnight through one repeating AlarmManager alarm. startNowAndDaily and repeatDaily are
 * package-level so ClockAlarmUtils and AlarmHolidayUtils reuse them.
 */
package cn.bridera.calendar.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.bridera.calendar.service.AlarmService;

import java.util.Calendar;

/**
 * 备忘提醒：AlarmService 只安排当天的提醒，所以立即启动一次，并在每天零点再启动。
 */
public class AlarmUtils {

	public static void startAlarm(Context context) {
		startNowAndDaily(context, AlarmService.class, "备忘提醒服务");
	}

	/** 立即启动只安排当天事项的 service, 并在每天零点再启动它 */
	static void startNowAndDaily(Context context, Class<?> service, String name) {
		Intent intent = new Intent(context, service);
		// Starting now lets today's items be scheduled without waiting for midnight.
		context.startService(intent);

		Calendar cal = Calendar.getInstance();
		// Adding a day before zeroing the time gives the next midnight, e.g. 15:20 on the 9th
		// becomes 00:00 on the 10th.
		cal.add(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		repeatDaily(context, intent, cal);
		Utils.i(name + "：已启动，下次检查 " + Utils.yyyynMMyddrHHmm.format(cal.getTime()));
	}

	/** 从 first 起每天启动 intent 所指的 service */
	static void repeatDaily(Context context, Intent intent, Calendar first) {
		// Request code 0 and the intent's service class identify this PendingIntent, so a later
		// call for the same service replaces the earlier repeating alarm rather than adding a
		// second one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires by wall-clock time even while the device sleeps, and INTERVAL_DAY
		// repeats every 24 hours from first.
		manager.setRepeating(AlarmManager.RTC_WAKEUP, first.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}
}
