package cn.bridera.calendar.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.bridera.calendar.service.AlarmClockService;

import java.util.Calendar;

/**
 * 闹钟: AlarmClockService 只安排当天还未到的闹钟, 所以立即启动一次, 并在每天零点再启动。
 */
public class ClockAlarmUtils {

	public static void startAlarm(Context context) {
		Intent intent = new Intent(context, AlarmClockService.class);
		context.startService(intent);

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
		Utils.i("闹钟服务：已启动，下次检查 " + Utils.yyyynMMyddrHHmm.format(cal.getTime()));
	}
}
