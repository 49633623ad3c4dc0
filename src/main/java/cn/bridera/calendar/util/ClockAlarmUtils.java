package cn.bridera.calendar.util;

import android.content.Context;

import cn.bridera.calendar.service.AlarmClockService;

/**
 * 闹钟: AlarmClockService 只安排当天还未到的闹钟, 所以立即启动一次, 并在每天零点再启动。
 */
public class ClockAlarmUtils {

	public static void startAlarm(Context context) {
		AlarmUtils.startNowAndDaily(context, AlarmClockService.class, "闹钟服务");
	}
}
