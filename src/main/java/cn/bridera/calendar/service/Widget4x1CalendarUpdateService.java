/*
 * Refreshes a 4x1 home-screen widget that shows the time, the Gregorian and lunar dates, the
 * weekday, the nearest solar term, fu/jiu day or memo, and a work/holiday marker. onCreate
 * registers a Widget4x1CalendarProvider for date, time zone, time-set and minute-tick broadcasts,
 * and onDestroy unregisters that same instance. Each onStart reads the "setting" preferences and
 * builds fresh RemoteViews. It has getMemoAndHoliday fill holidayName and dayCount for today or
 * tomorrow, and asks WidgetHolidayService about today. It then attaches clicks to SplashActivity
 * and pushes the views to all widgets of the provider class. getMemoAndHoliday relies on onStart
 * having set lunar, bMemoService and the two result fields first.
 */
package cn.bridera.calendar.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SplashActivity;
import cn.bridera.calendar.appwidget.Widget4x1CalendarProvider;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.WidgetHolidayService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;
import java.util.List;

public class Widget4x1CalendarUpdateService extends Service {
	private RemoteViews views;
	private Calendar calendar;
	private PendingIntent pendingIntent;
	private SharedPreferences setting;
	private ComponentName componentName;
	private AppWidgetManager appWidgetManager;
	private BMemoService bMemoService;

	private Widget4x1CalendarProvider provider;
	private LunarManager lunar;
	private int color;

	/**
	 * Results of getMemoAndHoliday: the text found and the day it was found on, 0 for today and 1
	 * for tomorrow; onStart resets both before each search because the method appends to the text.
	 */
	private String holidayName;
	private int dayCount;

	public Widget4x1CalendarUpdateService() {
		super();
	}

	public void onCreate() {
		super.onCreate();
		Utils.i("4x1 注册广播");
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		// ACTION_TIME_TICK is only delivered to receivers registered at runtime, so the provider
		// is registered here rather than relying on the manifest alone.
		filter.addAction(Intent.ACTION_TIME_TICK);
		provider = new Widget4x1CalendarProvider();
		registerReceiver(provider, filter);
	}

	public void onDestroy() {
		super.onDestroy();
		Utils.i("4x1 注销广播");
		unregisterReceiver(provider);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Reads the user-chosen text color, falling back to widget_baise; it uses setting, so it may
	 * only run after onStart has assigned it.
	 */
	private int getColor() {
		int color = setting.getInt("ziticolor",
				getResources().getColor(R.color.widget_baise));
		return color;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		views = new RemoteViews(getPackageName(), R.layout.widget_4x1_calendar);
		componentName = new ComponentName(this, Widget4x1CalendarProvider.class);
		appWidgetManager = AppWidgetManager.getInstance(this);
		setting = getSharedPreferences("setting", 0);
		calendar = Calendar.getInstance();
		bMemoService = new BMemoService(this);
		int id = setting.getInt("widget_id", 1);
		color = getResources().getColor(R.color.darker_white);
		// Picks the background from the "widget_id" preference, which defaults to 1 (black). Only
		// style 0 also replaces the darker_white text color with getColor(); unknown ids fall back
		// to the transparent background with darker_white text.
		switch (id) {
		case 0:
			color = getColor();
			views.setInt(R.id.widget_ll, "setBackgroundResource",
					R.drawable.touming);
			break;
		case 1:
			views.setInt(R.id.widget_ll, "setBackgroundResource",
					R.drawable.new_widget_weather_bg_black);
			break;
		case 2:
			views.setInt(R.id.widget_ll, "setBackgroundResource",
					R.drawable.new_widget_weather_bg_white);
			break;
		default:
			views.setInt(R.id.widget_ll, "setBackgroundResource",
					R.drawable.touming);
			break;
		}
		lunar = new LunarManager(calendar.getTimeInMillis(), this);

		// 时间
		views.setTextColor(R.id.widget_tv_time, color);
		views.setTextViewText(R.id.widget_tv_time,
				Utils.HHmm.format(calendar.getTime()));
		// 日期
		views.setTextColor(R.id.widget_tv_day, color);
		// Calendar.MONTH is zero-based, so March (2) is shown as 3.
		views.setTextViewText(R.id.widget_tv_day,
				(calendar.get(Calendar.MONTH) + 1) + getString(R.string.month)
						+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
		// 农历日期
		views.setTextColor(R.id.widget_tv_nlday, color);
		views.setTextViewText(R.id.widget_tv_nlday, lunar.getLunarMonthString()
				+ getString(R.string.month) + lunar.getSLunarDayString());
		// 星期
		views.setTextColor(R.id.widget_tv_weekday, color);
		views.setTextViewText(R.id.widget_tv_weekday,
				DateFormatManager.getWeek(this, calendar));
		// The fields outlive a single onStart, so without this reset text from the previous
		// refresh would be appended again.
		holidayName = "";
		dayCount = 0;
		getMemoAndHoliday((Calendar) calendar.clone());
		String day = "";
		// dayCount picks the prefix: 0 for today, 1 for tomorrow. If nothing was found,
		// holidayName stays empty and no prefix is added.
		switch (dayCount) {
		case 0:
			day = getString(R.string.today) + ":";
			break;
		case 1:
			day = getString(R.string.tomorrow) + ":";
			break;
		case 2:
			day = getString(R.string.nextdays) + ":";
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(holidayName)) {
			holidayName = day + holidayName;
		}
		// An empty result stays empty and hides the view; any found name carries the day prefix
		// and so passes this length check.
		if (holidayName.length() > 3) {
			views.setViewVisibility(R.id.widget_tv_jieqiAndholiday,
					View.VISIBLE);
			views.setTextColor(R.id.widget_tv_jieqiAndholiday, color);
			views.setTextViewText(R.id.widget_tv_jieqiAndholiday, holidayName);
		} else {
			views.setViewVisibility(R.id.widget_tv_jieqiAndholiday,
					View.INVISIBLE);
		}

		int festival = setting.getInt("holiday", 1);
		WidgetHolidayService widgetHolidayService = new WidgetHolidayService();
		// The calendar still holds today, because the search works on a copy.
		Utils.i(Utils.yyyyMMdd.format(calendar.getTime()));
		// findWork gets today's date as yyyyMMdd plus the "holiday" preference, default 1. A
		// result of 0 shows the jiaq text on the holiday background, 1 shows the sban text on the
		// ban color, and anything else hides the marker.
		int holiday = widgetHolidayService.findWork(
				Utils.yyyyMMdd.format(calendar.getTime()), festival);
		if (holiday == 0) {
			views.setTextViewText(R.id.widget_tv_isVacation,
					getString(R.string.jiaq));
			views.setInt(R.id.widget_tv_isVacation, "setBackgroundResource",
					R.drawable.isvacation_background_holiday);
			views.setViewVisibility(R.id.widget_tv_isVacation, View.VISIBLE);
		} else if (holiday == 1) {
			views.setTextViewText(R.id.widget_tv_isVacation,
					getString(R.string.sban));
			views.setInt(R.id.widget_tv_isVacation, "setBackgroundResource",
					R.color.ban);
			views.setViewVisibility(R.id.widget_tv_isVacation, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.widget_tv_isVacation, View.INVISIBLE);
		}

		Intent intent2 = new Intent(this, SplashActivity.class);
		intent2.setAction("schedule");
		// Both pending intents use request code 0, but this one carries the "schedule" action and
		// the next has none. Their intents therefore do not match, and FLAG_UPDATE_CURRENT cannot
		// make the second overwrite the first.
		pendingIntent = PendingIntent.getActivity(this, 0, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_tv_jieqiAndholiday,
				pendingIntent);
		Intent intent3 = new Intent(this, SplashActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, intent3,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_ll, pendingIntent);
		appWidgetManager.updateAppWidget(componentName, views);
	}

	public void getMemoAndHoliday(Calendar calendar) {
		// 查询节气、三伏三九及记事，今天没有则查明天
		boolean flag = false;
		String[] countrys = Utils.getHolidayIncludeInternation(this);
		// This method appends to holidayName and sets dayCount. It also changes the passed
		// calendar, so the caller passes a copy of the field.
		for (int i = 0; i < 2; i++) {
			dayCount = i;
			lunar.init(calendar.getTimeInMillis());
			// Floors to the second and sets the milliseconds to 999, then sets 23:59:59, which
			// makes the calendar the last millisecond of the day. That end-of-day time is passed
			// to the memo queries, and the fu/jiu ranges, which start at midnight, then count the
			// whole day.
			calendar.setTimeInMillis(calendar.getTimeInMillis() / 1000 * 1000
					+ 999);
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			// 取出当前时间的年月日、星期、在本月为第几个星期
			int syear = calendar.get(Calendar.YEAR);
			int smonth = calendar.get(Calendar.MONTH);
			int sdate = calendar.get(Calendar.DATE);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			Calendar cal = (Calendar) calendar.clone();
			cal.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天
			int firstDayofWeek = cal.get(Calendar.DAY_OF_WEEK);// 得到第一天是星期几
			// Turns the week row into the ordinal of this weekday in the month. For example, with
			// Sunday as the first day of the week and a month starting on Wednesday, Monday the
			// 13th has WEEK_OF_MONTH 3 and 2 < 4, giving 2, the second Monday.
			int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH)
					- (dayOfWeek < firstDayofWeek ? 1 : 0);
			int nmonth = lunar.getLunarMonth();
			int ndate = lunar.getLunarDay();
			// A non-blank solar term is appended and counts as a find.
			if (!TextUtils.isEmpty(lunar.getTermString().trim())
					&& lunar.getTermString().trim().length() > 0) {
				holidayName += "  " + lunar.getTermString();
				flag = true;
			}
			Calendar mCalendar = (Calendar) calendar.clone();
			Calendar sfCalF = (Calendar) LunarManager.sanfuCalendarF.clone();
			// set() leaves milliseconds untouched, so each boundary is first floored to the second
			// and then set to 00:00:00. Every range therefore begins exactly at midnight of its
			// boundary day.
			sfCalF.setTimeInMillis(sfCalF.getTimeInMillis() / 1000 * 1000);
			sfCalF.set(sfCalF.get(Calendar.YEAR), sfCalF.get(Calendar.MONTH),
					sfCalF.get(Calendar.DATE), 0, 0, 0);
			Calendar sfCalS = (Calendar) LunarManager.sanfuCalendarS.clone();
			sfCalS.setTimeInMillis(sfCalS.getTimeInMillis() / 1000 * 1000);
			sfCalS.set(sfCalS.get(Calendar.YEAR), sfCalS.get(Calendar.MONTH),
					sfCalS.get(Calendar.DATE), 0, 0, 0);
			Calendar sfCalL = (Calendar) LunarManager.sanfuCalendarL.clone();
			sfCalL.setTimeInMillis(sfCalL.getTimeInMillis() / 1000 * 1000);
			sfCalL.set(sfCalL.get(Calendar.YEAR), sfCalL.get(Calendar.MONTH),
					sfCalL.get(Calendar.DATE), 0, 0, 0);
			Calendar sjCalF = (Calendar) LunarManager.sanjiuCalendarF.clone();
			sjCalF.setTimeInMillis(sjCalF.getTimeInMillis() / 1000 * 1000);
			sjCalF.set(sjCalF.get(Calendar.YEAR), sjCalF.get(Calendar.MONTH),
					sjCalF.get(Calendar.DATE), 0, 0, 0);
			Calendar sjCalL = (Calendar) LunarManager.sanjiuCalendarL.clone();
			sjCalL.setTimeInMillis(sjCalL.getTimeInMillis() / 1000 * 1000);
			sjCalL.set(sjCalL.get(Calendar.YEAR), sjCalL.get(Calendar.MONTH),
					sjCalL.get(Calendar.DATE), 0, 0, 0);
			// 判断是初伏、中伏、末伏还是三九
			if (mCalendar.getTimeInMillis() >= sfCalF.getTimeInMillis()
					&& mCalendar.getTimeInMillis() < sfCalS.getTimeInMillis()) {
				flag = true;
				holidayName += getString(R.string.firsr_dog) + "["
						+ (Utils.getDays(sfCalF, mCalendar) + 1) + "]";
			} else if (mCalendar.getTimeInMillis() >= sfCalS.getTimeInMillis()
					&& mCalendar.getTimeInMillis() < sfCalL.getTimeInMillis()) {
				flag = true;
				holidayName += getString(R.string.zhong_fu) + "["
						+ (Utils.getDays(sfCalS, mCalendar) + 1) + "]";
			} else if (mCalendar.getTimeInMillis() >= sfCalL.getTimeInMillis()
					&& mCalendar.getTimeInMillis() < sfCalL.getTimeInMillis()
							+ 1000L * 60 * 60 * 24 * 10) {
				flag = true;
				holidayName += getString(R.string.last_fu) + "["
						+ (Utils.getDays(sfCalL, mCalendar) + 1) + "]";
			} else if (mCalendar.getTimeInMillis() >= sjCalF.getTimeInMillis()
					&& mCalendar.getTimeInMillis() < sjCalL.getTimeInMillis()) {
				flag = true;
				// With d = getDays(sjCalF, mCalendar), the name is Sanjiu[d / 9] and the count is
				// d % 9 + 1. For example, d = 20 gives entry 2 and "[3]".
				holidayName += "  "
						+ LunarManager.Sanjiu[Utils.getDays(sjCalF, mCalendar)
								/ 9]
						+ "["
						+ ((Utils.getDays(sjCalF, mCalendar) % 9) + 1) + "]";
			}
			Utils.i(holidayName);
			List<BMemo> list = bMemoService.findMemoAndFestival(syear, smonth,
					sdate, nmonth, ndate, weekOfMonth, dayOfWeek,
					calendar.getTimeInMillis(), countrys);

			// In lunar months 12 and 7, when today is the last day of a month shorter than 30
			// days, the lookup also queries each missing day up to 30. With 29 days this adds day
			// 30's entries to day 29.
			if (nmonth == 12 || nmonth == 7) {
				int nMaxDate = lunar.getLunarMonthDays(lunar.getLunarYear(),
						nmonth);
				if (ndate == nMaxDate && nMaxDate < 30) {
					for (int j = ndate + 1; j <= 30; j++) {
						list.addAll(bMemoService.findMemoAndFestivalLunarYear(
								nmonth, j, calendar.getTimeInMillis(),
								countrys));
					}
				}
			}

			if (list.size() > 0) {
				for (BMemo memo : list) {
					flag = true;
					// Type 2 gets the birthday suffix and type 3 the anniversary suffix; any other
					// type is appended through getTitleOrContent(5) with no suffix.
					if (memo.getMemo_type() == 2) {
						holidayName += "  " + memo.getTitleOrContent(0)
								+ getString(R.string.birthday);
					} else if (memo.getMemo_type() == 3) {
						holidayName += "  " + memo.getTitleOrContent(0)
								+ getString(R.string.anniversary);
					} else {
						holidayName += "  " + memo.getTitleOrContent(5);
					}
				}
			}
			// Stop at the first day that has anything. Otherwise move the calendar forward
			// one day, so at most today and tomorrow are searched.
			if (flag) {
				// Trimming drops the leading two-space separator left by the first appended item.
				holidayName = holidayName.trim();
				break;
			} else {
				calendar.add(Calendar.DATE, 1);
			}
		}
		// Text longer than 11 characters is cut to its first 10, before onStart adds the day
		// prefix.
		if (holidayName.length() > 11) {
			holidayName = holidayName.substring(0, 10);
		}
	}
}
