/*
 * Reschedules the app's alarms and restarts the weather notification service when the device boots
 * or its date, time zone or clock changes. It only restarts that service when the app's own update
 * action arrives. The four system branches make the same four calls in the same order.
 */
package cn.bridera.calendar.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bridera.calendar.util.AlarmHolidayUtils;
import cn.bridera.calendar.util.AlarmUtils;
import cn.bridera.calendar.util.ClockAlarmUtils;
import cn.bridera.calendar.util.ServiceUtils;
import cn.bridera.calendar.util.Utils;

public class MyBroadCastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Actions are matched against literal strings, and any action not listed falls through
		// every branch and does nothing.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			AlarmUtils.startAlarm(context);
			AlarmHolidayUtils.startAlarm(context);
			ClockAlarmUtils.startAlarm(context);
			ServiceUtils.startWeatherNotificationService(context);
			Utils.i("接收到开机广播，注册时间广播");
		} else if (intent.getAction().equals("android.intent.action.DATE_CHANGED")) {
			Utils.i("日期改变广播");
			AlarmUtils.startAlarm(context);
			AlarmHolidayUtils.startAlarm(context);
			ClockAlarmUtils.startAlarm(context);
			ServiceUtils.startWeatherNotificationService(context);
		} else if (intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED")) {
			Utils.i("时区改变广播");
			AlarmUtils.startAlarm(context);
			AlarmHolidayUtils.startAlarm(context);
			ClockAlarmUtils.startAlarm(context);
			ServiceUtils.startWeatherNotificationService(context);
		} else if (intent.getAction().equals("android.intent.action.TIME_SET")) {
			Utils.i("时间改变广播");
			AlarmUtils.startAlarm(context);
			AlarmHolidayUtils.startAlarm(context);
			ClockAlarmUtils.startAlarm(context);
			ServiceUtils.startWeatherNotificationService(context);
		} else if (intent.getAction().equals("cn.bridera.calendar.intent.action.update")) {
			Utils.i("备忘改变广播");
			ServiceUtils.startWeatherNotificationService(context);
		}

	}

}
