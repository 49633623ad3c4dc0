/*
 * Cancels scheduled alarm activities whose "ring_number_" key no longer belongs to an open alarm,
 * then restarts the clock service through AlarmUtils.startNowAndDaily.
 */
package cn.bridera.calendar.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.bridera.calendar.activity.ClockAlarmActivity;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.service.AlarmClockService;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟: AlarmClockService 只安排当天还未到的闹钟, 所以立即启动一次, 并在每天零点再启动。
 * 启动前撤掉已关闭或已删除的闹钟: 服务为它见过的每个打开的闹钟记下 "ring_number_"+ID,
 * 其中不再打开的, 按服务安排时的请求码(闹钟 ID)取消。
 */
public class ClockAlarmUtils {

	public static void startAlarm(Context context) {
		// Keys are built in the same format as the preference keys, so contains compares them
		// directly.
		List<String> open = new ArrayList<String>();
		for (AlarmClock alarm : new ClockAlarmDBService(context).findAllAlarmByISopen())
			open.add("ring_number_" + alarm.getID());
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// substring(12) drops the 12-character "ring_number_" prefix, e.g. "ring_number_7" gives
		// request code 7. Cancelling only matches when the activity class and request code are the
		// same as when the alarm was scheduled.
		for (String key : context.getSharedPreferences("setting", Context.MODE_PRIVATE).getAll().keySet())
			if (key.startsWith("ring_number_") && !open.contains(key))
				manager.cancel(PendingIntent.getActivity(context, Integer.parseInt(key.substring(12)),
						new Intent(context, ClockAlarmActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
		// Runs after the cancels, so the service then schedules only open alarms.
		AlarmUtils.startNowAndDaily(context, AlarmClockService.class, "闹钟服务");
	}
}
