/*
 * Posts a holiday notice when today is a reminder date for the country saved under the "holiday"
 * preference, default 1. The day's holiday entries are split into rest days and make-up workdays,
 * and the text is filled from the first and last rest dates, the festival name, the rest-day count
 * and the joined workday dates. Tapping the notice opens FestivalDetailsActivity, carrying the
 * festival's explanation when one is found. The service stops itself whether or not a notice was
 * posted.
 */
package cn.bridera.calendar.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.FestivalDetailsActivity;
import cn.bridera.calendar.dbservice.ExplainService;
import cn.bridera.calendar.dbservice.WidgetHolidayService;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.domian.Holiday;
import cn.bridera.calendar.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 节假日提醒服务
 */
public class AlarmHolidayService extends Service {

    /**
     * Returns null, so the service is start-only.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Calendar holidayCal = Calendar.getInstance();
        WidgetHolidayService holidayService = new WidgetHolidayService();
        SharedPreferences setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);

        // Today as a yyyyMMdd integer, the key isAlarmDate and getHolidays both take.
        int ymd = Integer.parseInt(Utils.yyyyMMdd.format(holidayCal.getTime()));
        int country_id = setting.getInt("holiday", 1);
        boolean isAlarmDate = holidayService.isAlarmDate(ymd, country_id);

        if (isAlarmDate) {
        	List<Holiday> list=new ArrayList<Holiday>();
        	list.addAll(holidayService.getHolidays(ymd, country_id));
            List<Holiday> banlist=new ArrayList<Holiday>();
            List<Holiday> jialist=new ArrayList<Holiday>();
            // A work value of 0 marks a rest day; any other value is counted as a make-up workday.
            for(Holiday holiday:list){
            	if(holiday.getWork()==0){
            		jialist.add(holiday);
            	}else{
            		banlist.add(holiday);
            	}
            }
            
            // Joins the formatted workday dates with "、"; three dates give "A、B、C" once the
            // trailing separator is removed below, and no workdays give an empty string.
            StringBuffer sb=new StringBuffer();
            for(int i=0;i<banlist.size();i++){
            	try {
					Date date=Utils.yyyyMMdd.parse(String.valueOf(banlist.get(i).getDate()));
					sb.append(Utils.MydrE.format(date));
					sb.append("、");
				} catch (ParseException e) {
					e.printStackTrace();
				}
            }
            // Guarded so an empty buffer is not shortened.
            if(sb.length()>0)sb.deleteCharAt(sb.length()-1);
            String banStr=sb.toString();
            String startDate="";//放假开始日期
            String endDate="";//放假结束日期
            try {
				// Start and end come from the first and last rest-day entries, so the order
				// getHolidays returns decides them; reading index 0 requires at least one rest
				// day.
				Date sd=Utils.yyyyMMdd.parse(String.valueOf(jialist.get(0).getDate()));
				Date ed=Utils.yyyyMMdd.parse(String.valueOf(jialist.get(jialist.size()-1).getDate()));
				startDate=Utils.Mydr.format(sd);
				endDate=Utils.Mydr.format(ed);
			} catch (ParseException e) {
				e.printStackTrace();
			}
            // The make-up workday sentence is formatted first and passed as the last argument of
            // the main sentence, after the start date, end date, festival name and rest-day count.
            String alarmStr=String.format(getResources().getString(R.string.holiday_alarm_notification_jia), startDate, endDate,jialist.get(0).getFestival(),jialist.size(),String.format(getResources().getString(R.string.holiday_alarm_notification_ban), banStr));
            //打开FestivalDetailsActivity
            Intent festival=new Intent(this, FestivalDetailsActivity.class);
            ExplainService explainService = new ExplainService();
    		// Looked up by the first rest day's festival name; with a null cursor the intent opens
    		// the activity without explanation extras.
    		Cursor cursor_explain = explainService.find(jialist.get(0).getFestival());
    		if (cursor_explain != null) {
    			cursor_explain.moveToFirst();
    			Explain explain = Explain.getExplain(cursor_explain);
    			Bundle explaindata = new Bundle();
    			explaindata.putSerializable("explaindata", explain);
    			festival.putExtras(explaindata);
    			cursor_explain.close();
    		}
            
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(getString(R.string.holiday_alarm_notification_title))
                    .setContentText(alarmStr);

            // addParentStack adds the manifest parents of FestivalDetailsActivity, so Back from
            // the opened page returns to them instead of leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(FestivalDetailsActivity.class);
            stackBuilder.addNextIntent(festival);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            
            // Auto-cancel removes the notice when tapped; sound and vibration use the system
            // defaults.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE;
            // Fixed id 0, so a later holiday notice replaces an earlier one still shown.
            manager.notify(0, notification);
        }
        stopSelf();
    }

}
