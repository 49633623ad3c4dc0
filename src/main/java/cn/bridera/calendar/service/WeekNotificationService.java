/*
 * Builds an ongoing notification that shows seven day columns for the current week, starting on
 * the weekday stored as "week_start". Each column shows the weekday name, the day of the month and
 * a lunar label. The lunar label is replaced by a memo or festival title when one is found for
 * that day. Each column also toggles a memo marker view. Every start rebuilds all seven columns
 * and replaces the same notification.
 */
package cn.bridera.calendar.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SplashActivity;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;
import java.util.List;

public class WeekNotificationService extends Service {

	private Calendar today;
	private Calendar startCalendar;
	private int week_start;
	private LunarManager lunarManger;
	private String[] week_names;
	private BMemoService bMemoService;
	
	private int[] weeksId = {R.id.week_1,R.id.week_2,R.id.week_3,
			R.id.week_4,R.id.week_5,R.id.week_6,R.id.week_7};
	private int[] memosId = {R.id.memo_1,R.id.memo_2,R.id.memo_3,
			R.id.memo_4,R.id.memo_5,R.id.memo_6,R.id.memo_7};
	private int[] daysId = {R.id.day_1,R.id.day_2,R.id.day_3,
			R.id.day_4,R.id.day_5,R.id.day_6,R.id.day_7};
	private int[] lunarsId = {R.id.lunar_1,R.id.lunar_2,R.id.lunar_3,
			R.id.lunar_4,R.id.lunar_5,R.id.lunar_6,R.id.lunar_7};
	
	private SharedPreferences setting;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Utils.i("WeekNotificationService.onStart");
		
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		week_start = setting.getInt("week_start", 0);
		
		week_names = getResources().getStringArray(R.array.week_name);
		today = Calendar.getInstance();
		
		startCalendar = (Calendar)today.clone();
		// The time is truncated to whole seconds and given 999 ms, so with the fields set below
		// each day's time is 23:59:59.999.
		startCalendar.setTimeInMillis(startCalendar.getTimeInMillis()/1000*1000 + 999);
		startCalendar.set(Calendar.HOUR_OF_DAY, 23);
		startCalendar.set(Calendar.MINUTE, 59);
		startCalendar.set(Calendar.SECOND, 59);
		
		lunarManger = new LunarManager(today.getTimeInMillis(),this);
		
		int day_of_week = today.get(Calendar.DAY_OF_WEEK);
		// Java's % keeps the sign, so the shift is always between -6 and 0 and moves back to the
		// week's first day. With week_start 1 on a Wednesday (4), (1-4+1-7)%7 = -2 gives Monday;
		// on a Sunday (1), -6 gives the previous Monday.
		startCalendar.add(Calendar.DATE, (week_start - day_of_week + 1 - 7) % 7);
		

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.notification_week_layout);
		Calendar cal;
		String lunarStr,countrys[];
		List<BMemo> list0;
		int lmonth,ldate,i,weekofMonth,
			smonth,sdate,dayOfWeek,firstDayofWeek,lmax;
		
		bMemoService = new BMemoService(this);
		
		for(i = 0;i<7;i++){
			// The names are indexed from week_start, so the labels stay aligned with the dates set
			// beside them.
			views.setTextViewText(weeksId[i], week_names[(week_start+i)%7]);
			views.setTextViewText(daysId[i], ""+startCalendar.get(Calendar.DAY_OF_MONTH));
			lunarManger.init(startCalendar.getTimeInMillis());
			lunarStr = lunarManger.getMonthLunarDayString();
			
			dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
			cal = (Calendar)startCalendar.clone();
			cal.set(Calendar.DATE, 1);
			firstDayofWeek = cal.get(Calendar.DAY_OF_WEEK);
			// This yields which occurrence of its weekday the date is in its month. With a
			// Sunday-first calendar and the 1st on a Wednesday, Monday the 6th is week 2, and 2<4
			// subtracts one: the first Monday.
			weekofMonth = startCalendar.get(Calendar.WEEK_OF_MONTH) - (dayOfWeek<firstDayofWeek ? 1 : 0);
			
			lmonth = lunarManger.getLunarMonth();
			ldate = lunarManger.getLunarDay();
			smonth = startCalendar.get(Calendar.MONTH);
			sdate = startCalendar.get(Calendar.DAY_OF_MONTH);
			countrys = Utils.getHoliday(this);
			list0 = bMemoService.findMemoAndFestival(startCalendar.get(Calendar.YEAR), smonth, sdate, 
					lmonth, ldate, weekofMonth, dayOfWeek, startCalendar.getTimeInMillis(), countrys);
			
			//农历年节判断：腊月三十、七月三十
			if((lmonth==12 || lmonth== 7) && ldate == (lmax = lunarManger.getLunarMonthDays(lunarManger.getLunarYear(), lmonth)) && lmax<30){
				for(int j = ldate+1;j <= 30;j++){
					list0.addAll(bMemoService.findMemoAndFestivalLunarYear(lmonth, j, startCalendar.getTimeInMillis(), countrys));
				}
			}
			
			boolean hasMemo = false;
			if (list0.size() > 0) {
				// Any memo with a type below 5 counts as a memo. Each type above 0 overwrites the
				// lunar label with its title, so the last such title wins. Type 2 ends the scan
				// and keeps its own title, and later entries are then not examined.
				for (BMemo memo : list0) {
					int memo_type = memo.getMemo_type();
					if (memo_type<5) {
						hasMemo = true;
					}
					if (memo_type>0) {
						lunarStr = memo.getTitle();
						if(memo_type==2){
							break;
						}
					}
				}
			}
			if (hasMemo) {
				// 有备忘
				views.setViewVisibility(memosId[i], View.INVISIBLE);
			} else {
				views.setViewVisibility(memosId[i], View.VISIBLE);
			}
			
			views.setTextViewText(lunarsId[i], lunarStr);
			// Advancing after filling the column moves to the next of the seven days.
			startCalendar.add(Calendar.DATE, 1);
		}
		
		notification.audioStreamType = -1;
		// 设置点击后动作
		Intent intent2 = new Intent(this, SplashActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
				this, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		// An ongoing event cannot be swiped away by the user.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentIntent = contentIntent;
		notification.contentView = views;
		notification.when = System.currentTimeMillis();
		// The fixed id makes each start replace the same week notification.
		mNotificationManager.notify(375354, notification);// 通知启动

	}
}
