/*
 * Schedules today's ringing for every enabled alarm clock read from ClockAlarmDBService, and
 * records each alarm's ring count. Each alarm's repeat label picks one of three rules: a
 * single-ring label, a workday label checked against holiday and make-up-workday data for the
 * alarm's country, or a space-separated set of weekdays. An alarm is handed to AlarmManager only
 * when its hour and minute today are not yet past, so one that has passed is skipped rather than
 * moved to a later day.
 */
package cn.bridera.calendar.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import cn.bridera.calendar.activity.ClockAlarmActivity;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.dbservice.WidgetHolidayService;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.util.Contants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AlarmClockService extends Service {
	/**
	 * Reassigned on every loop pass in onStart; only used there to write the per-alarm ring
	 * counts.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences setting;
	
	/**
	 * Returns null so the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Runs on every start request, so each start rebuilds the schedule from the database.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		ClockAlarmDBService alarmService = new ClockAlarmDBService(this);

		List<AlarmClock> alarm_list = alarmService.findAllAlarmByISopen();

		// One Calendar is shared by all alarms in the loop; every branch that schedules first
		// overwrites hour and minute, so an earlier alarm's time never reaches startAlarm.
		Calendar temp = Calendar.getInstance();
		// Drops milliseconds and then seconds so the trigger falls exactly on the minute, e.g.
		// 08:29:47.512 becomes 08:29:00.000 before hour and minute are replaced.
		temp.setTimeInMillis((temp.getTimeInMillis() / 1000) * 1000);
		temp.set(Calendar.SECOND, 0);

		// Current instant; an alarm is scheduled only if its time today is at or after this.
		Calendar today = Calendar.getInstance();
		//获取当前系统星期几
		int nowDay = Contants.getNowWeek();
		
		for (AlarmClock memo : alarm_list) {
			String repeatString = memo.getRepeate();
			// Single-ring alarm: scheduled for today if its time is still ahead, otherwise
			// skipped.
			if ("只响一次".equals(repeatString)) {
				temp.set(Calendar.HOUR_OF_DAY, memo.getHourse());//需要设置
				temp.set(Calendar.MINUTE, memo.getMinuets());//需要设置
			
				Log.e("msgs","只响一次===闹钟时间为："+memo.getHourse()+":"+memo.getMinuets());
				if (today.getTimeInMillis() <= temp.getTimeInMillis()) {
					startAlarm(this, temp, memo);
				}
			}else if("工作日".equals(repeatString)){
				Log.e("msgs","工作日===闹钟时间为："+memo.getHourse()+":"+memo.getMinuets());
				
				// Today's date as yyyyMMdd text, the key used by the holiday lookups below.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
				String todaydate=sdf.format(today.getTimeInMillis());
				int country_id=memo.getCountry_id();
				// Values 6 and 7 from Contants.getNowWeek are treated as the weekend.
				if(nowDay!=6&&nowDay!=7){
					WidgetHolidayService wh=new WidgetHolidayService();
					// On a weekday a non-null festival marks a public holiday, so the alarm is not
					// scheduled.
					String festival=wh.findFestival(todaydate, country_id);
					if(festival!=null){
						Log.e("msgs","festival!=null为："+festival);
					}else{
						Log.e("msgs","festival=null为："+festival);
						temp.set(Calendar.HOUR_OF_DAY, memo.getHourse());//需要设置
						temp.set(Calendar.MINUTE, memo.getMinuets());//需要设置
					
						Log.e("msgs","不放假提醒："+memo.getHourse()+":"+memo.getMinuets());
						if (today.getTimeInMillis() <= temp.getTimeInMillis()) {
							startAlarm(this, temp, memo);
						}
					}	
				}else{
					WidgetHolidayService wh=new WidgetHolidayService();
					// On a weekend only a result of 1, a make-up workday, schedules the alarm; any
					// other value skips it.
					int work=wh.findWork(todaydate, country_id);
					if(work==1){
						Log.e("msgs","今天上班："+work);
						
						temp.set(Calendar.HOUR_OF_DAY, memo.getHourse());//需要设置
						temp.set(Calendar.MINUTE, memo.getMinuets());//需要设置
					
						Log.e("msgs","今天上班："+memo.getHourse()+":"+memo.getMinuets());
						if (today.getTimeInMillis() <= temp.getTimeInMillis()) {
							startAlarm(this, temp, memo);
						}
					}else{
						Log.e("msgs","周末不上班："+work);
					}
					
				}		
			
				
			}else{
				// Any other label is taken as day names separated by single spaces.
				String[] setStr = repeatString.split(" ");

				// 获取重复所设置的每一天
				int dayOfNum[] = Contants.getDayOfNum(setStr);

				for(int i=0;i<dayOfNum.length;i++){
					Log.e("msgs", "dayOfNum[]为："+dayOfNum[i]);
				}
				 // getResultDifferDay picks a day from the set and compareDayNowToNext gives the
				 // days from today to it; only a gap of 0 means the alarm rings today.
				 int setDay=Contants.getResultDifferDay(dayOfNum,nowDay);
				 Log.e("msgs", "setDay为："+setDay);
				// 计算当前时间到下一个闹钟间隔多少天
				 int differDay = Contants.compareDayNowToNext(nowDay, setDay);
				 Log.e("msgs", "differDay为："+differDay);
				if(differDay==0){
					temp.set(Calendar.HOUR_OF_DAY, memo.getHourse());//需要设置
					temp.set(Calendar.MINUTE, memo.getMinuets());//需要设置
					
				    Log.e("msgs","星期重复闹钟时间为："+memo.getHourse()+":"+memo.getMinuets());
					if (today.getTimeInMillis() <= temp.getTimeInMillis()) {
						startAlarm(this, temp, memo);
					}
				}
			}
			
			
			 // Stored under "ring_number_" plus the alarm ID for every open alarm, whether or not
			 // it was scheduled; commit writes synchronously before the next alarm.
			 setting = getSharedPreferences("setting",Activity.MODE_PRIVATE);
			 editor = setting.edit();
			editor.putInt("ring_number_"+memo.getID(),memo.getRing_number());//响铃次数
			editor.commit();
		}

	}

	/**
	 * Uses the alarm ID as request code with FLAG_UPDATE_CURRENT, so rescheduling the same alarm
	 * reuses its PendingIntent and AlarmManager.set replaces the earlier trigger, while different
	 * IDs keep separate alarms. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
	 * from a service context.
	 */
	private void startAlarm(Context context, Calendar calendar, AlarmClock memo) {
		Log.e("msgs", "启动提醒。。。" + memo.getHourse() + ":"+ memo.getMinuets());
		Intent intent = new Intent(context, ClockAlarmActivity.class);
		intent.putExtra("alarmID", memo.getID());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				memo.getID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}
}
