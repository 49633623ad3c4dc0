/*
 * Schedules today's memo and festival reminders, plus one for a solar term. Memos are matched to
 * today by solar date, lunar date and nth weekday of the month; festivals are matched to a date
 * shifted ahead by the stored lead time, and all matches ring today at their own hour and minute.
 * A solar term at that shifted date yields a built memo with the default remind time, scheduled
 * only when the "isonoroff" setting is 1. Each reminder opens AlarmActivity through AlarmManager,
 * and the service then stops itself.
 */
package cn.bridera.calendar.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.bridera.calendar.activity.AlarmActivity;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;
import java.util.List;

public class AlarmService extends Service {

	/**
	 * Returns null, so the service is start-only.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("msgs", "打开节日备忘提醒");
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		BMemoService memoService = new BMemoService(this);

		Calendar calendar = Calendar.getInstance();
		LunarManager lunar = new LunarManager(calendar.getTimeInMillis(), this);

		int syear = calendar.get(Calendar.YEAR);
		int smonth = calendar.get(Calendar.MONTH);
		int sdate = calendar.get(Calendar.DATE);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		Calendar cal = (Calendar) calendar.clone();
		cal.set(Calendar.DATE, 1);
		int firstDayofWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Turns WEEK_OF_MONTH into which occurrence of this weekday today is: with Sunday as first
		// day of the week and a month starting on Wednesday (4), Monday the 6th is in week 2, and
		// since 2 < 4 one is subtracted, giving the first Monday.
		int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH)
				- (dayOfWeek < firstDayofWeek ? 1 : 0);

        int nmonth = lunar.getLunarMonth();
        int ndate = lunar.getLunarDay();

		String[] countrys=Utils.getHolidayRemind(this);
		List<BMemo> list0 = memoService.findMemoRemind(syear, smonth, sdate, nmonth,ndate
				, weekOfMonth, dayOfWeek, countrys);
		
		int remind_type  = memoService.getFestivalRemindType();
		// Moves the date remind_type - 1 days ahead: 1 means festivals on today, 3 means festivals
		// two days away.
		calendar.add(Calendar.DATE, remind_type - 1);
		// Re-initialises the lunar data at the shifted date; the solar term read below also comes
		// from this date.
		lunar.init(calendar.getTimeInMillis());
		syear = calendar.get(Calendar.YEAR);
		smonth = calendar.get(Calendar.MONTH);
		sdate = calendar.get(Calendar.DATE);
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		Calendar tempCal = (Calendar) calendar.clone();
		tempCal.set(Calendar.DATE, 1);
		firstDayofWeek = tempCal.get(Calendar.DAY_OF_WEEK);
		weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH)
		              - (dayOfWeek < firstDayofWeek ? 1 : 0);
        nmonth = lunar.getLunarMonth();
        ndate = lunar.getLunarDay();

		list0.addAll(memoService.findFestivalRemind(syear, smonth, sdate,
				nmonth, ndate, weekOfMonth, dayOfWeek, remind_type,countrys));
		
		//农历7月、9月、12月为小月且当天是月末时，补查到30日的记录
		if (nmonth==7||nmonth==9||nmonth==12) {
			// For example a 29-day month, matched on its 29th, also fetches reminders stored for
			// day 30 so they are not lost.
			int nMaxDate = lunar.getLunarMonthDays(lunar.getLunarYear(),nmonth);
			if (ndate == nMaxDate&&nMaxDate<30) {
				for (int j=ndate+1;j<=30;j++) {
					list0.addAll(memoService.findMemoAndFestivalLunarYearRemind(nmonth,j,countrys));
				}
			}
		}
		
		// Built from the current time, not the shifted date, so festival reminders ring today;
		// seconds and milliseconds are cleared so the trigger falls on the minute.
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis((temp.getTimeInMillis() / 1000) * 1000);
		temp.set(Calendar.SECOND, 0);

		for (BMemo memo : list0) {
			temp.set(Calendar.HOUR_OF_DAY, memo.getRhour());
			temp.set(Calendar.MINUTE, memo.getRminute());

			// Reminders whose time today has passed are skipped.
			if (Calendar.getInstance().getTimeInMillis() <= temp
					.getTimeInMillis()) {
				startAlarm(this, temp, memo);
			}
		}
		
		//提醒节气
		String term = lunar.getTermString();
		// Default remind hour and minute, index 0 and 1, used for the solar-term reminder.
		int[] array = memoService.getMemoRemindHourAndMinute();
		if (!TextUtils.isEmpty(term)) {
		    BMemo memo = new BMemo();
			Log.e("msgs", "节气："+term.hashCode());
			// The term's hash is the creation time and so the request code, so the same term
			// always reuses one PendingIntent.
			memo.setCreatetime(term.hashCode());
		    memo.setHour(array[0]);
		    memo.setMinute(array[1]);
		    memo.setMemo_type(6);
		    memo.setTitle(term);
			
			SharedPreferences setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
			// A missing setting counts as 1, so solar-term reminders are on by default.
			if(1 == setting.getInt("isonoroff", 1)){
     			// Shifts back by the same lead time, returning to the current instant before
     			// comparing with the remind time.
     			calendar.add(Calendar.DATE, 1 - remind_type);
     			temp.set(Calendar.HOUR_OF_DAY, array[0]);
    			temp.set(Calendar.MINUTE, array[1]);
    			if (calendar.getTimeInMillis() <= temp
    					.getTimeInMillis()) {
    				startAlarm(this, temp, memo);
    			}	
			}
		}
		// Stops after one pass; every scheduled reminder stays with AlarmManager.
		stopSelf();
	}

	/**
	 * The creation time cast to int is the request code; with FLAG_UPDATE_CURRENT the same value
	 * replaces the earlier alarm. "alarmcreatetime" is overwritten on each call, so it holds the
	 * last reminder scheduled.
	 */
	private void startAlarm(Context context, Calendar calendar, BMemo memo) {
		Utils.i("启动提醒：（ 提醒时间："+Utils.yyyynMMyddrHHmm.format(calendar.getTime())+"，提醒内容："+memo.toString()+"）");
		Intent intent = new Intent(context, AlarmActivity.class);
		intent.putExtra("memo", memo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				(int) memo.getCreatetime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		SharedPreferences setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong("alarmcreatetime", memo.getCreatetime());
		editor.commit();
	}
}
