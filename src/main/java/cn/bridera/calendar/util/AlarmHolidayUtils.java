/*
 * Schedules AlarmHolidayService to start daily at the memo reminder hour and minute from
 * BMemoService, using the shared AlarmUtils.repeatDaily.
 */
package cn.bridera.calendar.util;

import android.content.Context;
import android.content.Intent;

import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.service.AlarmHolidayService;

import java.util.Calendar;

/**
 * 节假日提醒：每天在节日提醒时间(设置里的 rhour:rminute)启动 AlarmHolidayService，
 * 由它判断当天是否是放假的第一天。
 */
public class AlarmHolidayUtils {

	public static void startAlarm(Context context) {
		// array[0] is the hour and array[1] is the minute.
		int[] array = new BMemoService(context).getMemoRemindHourAndMinute();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, array[0]);
		cal.set(Calendar.MINUTE, array[1]);
		// Zeroing seconds and milliseconds puts the trigger exactly on the minute, so the
		// comparison with now below is exact.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// 今天的提醒时间已过，从明天开始
		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			// e.g. a reminder at 08:00 with the time now 09:30 gives a first trigger of 08:00
			// tomorrow.
			cal.add(Calendar.DATE, 1);
		}
		AlarmUtils.repeatDaily(context, new Intent(context, AlarmHolidayService.class), cal);
		Utils.i("节假日提醒：" + Utils.yyyynMMyddrHHmm.format(cal.getTime()));
	}
}
