/*
 * Keeps a 4x2 home-screen widget filled with the clock, the Chinese double-hour name, the solar
 * and lunar dates, the weekday, a work-or-rest badge, the next holiday or memo line and the
 * current weather. Each onStart builds a fresh RemoteViews, fills the date parts, wires the tap
 * targets and then calls getWeather. getWeather either reads the weather JSON cached in the
 * "setting" preferences or downloads it, and parseWeatherJson hands off to updateViews.
 * updateViews is the only place that calls updateAppWidget, so the views built in onStart reach
 * the screen only once some weather JSON parses. While the service lives, the provider is
 * registered as a receiver for time, date and screen broadcasts.
 */
package cn.bridera.calendar.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.CreateMemoActivity;
import cn.bridera.calendar.activity.MemosActivity;
import cn.bridera.calendar.activity.SplashActivity;
import cn.bridera.calendar.activity.WeatherActivity;
import cn.bridera.calendar.appwidget.Widget4x2WeatherMemoProvider;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.WidgetHolidayService;
import cn.bridera.calendar.fragment.card.CardWeatherFragment;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started service with no binding. Its fields carry state from onStart to the asynchronous weather
 * callback and to updateViews.
 */
public class Widget4x2WeatherMemoUpdateService extends Service {

	/**
	 * Replaced on every onStart. A late HTTP callback draws into whichever instance is current
	 * when it arrives.
	 */
	private RemoteViews views;
	private ComponentName componentName;
	private AppWidgetManager appWidgetManager;
	private PendingIntent pendingIntent;
	private String weather_name;
	private String temp_low;
	private String temp_high;
	private SharedPreferences setting;
	private int color;
	/**
	 * Loaded once in onCreate. onStart only reads indices 0 to 11 of it.
	 */
	private String[] shichenNames;
	private LunarManager lunar;
	private SharedPreferences.Editor editor;
	private BMemoService bMemoService;
	private String holidayName;
	/**
	 * Set by getMemoAndHoliday: 0 if the holiday line is for today, 1 if it is for tomorrow.
	 */
	private int dayCount;
	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy, so the field must
	 * not be reassigned in between.
	 */
	private Widget4x2WeatherMemoProvider provider;

	@Override
	public void onCreate() {
		super.onCreate();
		shichenNames = getResources().getStringArray(R.array.jishiItems);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.bridera.calendar.intent.action.update");
		filter.addAction("android.intent.action.DATE_CHANGED");
		filter.addAction("android.intent.action.TIMEZONE_CHANGED");
		filter.addAction("android.intent.action.TIME_SET");
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction("android.intent.action.SCREEN_ON");
		provider = new Widget4x2WeatherMemoProvider();
		// TIME_TICK and SCREEN_ON reach only receivers registered at runtime, which is why the
		// provider is registered here as well as declared as a widget provider.
		registerReceiver(provider, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(provider);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		views = new RemoteViews(getPackageName(),
				R.layout.widget_4x2_weathermemo);
		componentName = new ComponentName(this,
				Widget4x2WeatherMemoProvider.class);
		appWidgetManager = AppWidgetManager.getInstance(this);
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		bMemoService = new BMemoService(this);

		// Background style from settings, defaulting to 1. Style 0 gives a transparent background
		// and uses the user's font colour from getColor. Every other value keeps darker_white
		// text: 1 is the white background, 2 is black, and unknown values are transparent.
		int id = setting.getInt("new_weather_widget_id", 1);
		color = getResources().getColor(R.color.darker_white);
		switch (id) {
		case 0:
			color = getColor();
			views.setInt(R.id.new_widget_weather_ll, "setBackgroundResource",
					R.drawable.touming);
			break;
		case 1:
			views.setInt(R.id.new_widget_weather_ll, "setBackgroundResource",
					R.drawable.new_widget_weather_bg_white);
			break;
		case 2:
			views.setInt(R.id.new_widget_weather_ll, "setBackgroundResource",
					R.drawable.new_widget_weather_bg_black);
			break;
		default:
			views.setInt(R.id.new_widget_weather_ll, "setBackgroundResource",
					R.drawable.touming);
			break;
		}

		lunar = new LunarManager(Calendar.getInstance().getTimeInMillis(), this);

		views.setTextColor(R.id.new_widget_weather_tv_time, color);
		views.setTextViewText(R.id.new_widget_weather_tv_time, Utils.HHmm
				.format(Calendar.getInstance().getTime()));

		int shichen = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Maps the 24-hour clock onto twelve two-hour periods, with the first starting at 23:00.
		// For example, hour 23 gives (24 % 24) / 2 = 0, hour 0 gives 0, hour 1 gives 1 and hour 13
		// gives 7.
		String shichenName = shichenNames[(shichen + 1) % 24 / 2];
		views.setTextColor(R.id.new_widget_weather_tv_shichen, color);
		views.setTextViewText(R.id.new_widget_weather_tv_shichen, shichenName);

		views.setTextColor(R.id.new_widget_weather_tv_day, color);
		views.setTextViewText(
				R.id.new_widget_weather_tv_day,
				new StringBuilder().append(
						Calendar.getInstance().get(Calendar.MONTH) + 1)
						.append(getString(R.string.month))
						.append(Calendar.getInstance().get(Calendar.DATE))
						.append(getString(R.string.riz)).toString());

		views.setTextColor(R.id.new_widget_weather_tv_lunar_day, color);
		views.setTextViewText(
				R.id.new_widget_weather_tv_lunar_day,
				new StringBuilder().append(lunar.getLunarMonthString())
						.append(getString(R.string.month))
						.append(lunar.getSLunarDayString()).toString());

		views.setTextColor(R.id.new_widget_weather_tv_weekday, color);
		views.setTextViewText(R.id.new_widget_weather_tv_weekday, DateFormatManager.getWeek(this, Calendar.getInstance()));
		
		// Reset before each search, because getMemoAndHoliday appends to holidayName and
		// overwrites dayCount.
		holidayName = "";
		dayCount = 0;
		// Passes a fresh Calendar because getMemoAndHoliday moves the instance it is given forward
		// in time.
		getMemoAndHoliday(Calendar.getInstance());
		String day= "";
		// Builds the "today:" or "tomorrow:" prefix from dayCount. The prefix is added only when
		// something was found.
		switch (dayCount) {
		case 0:
			day = new StringBuilder().append(getString(R.string.today))
					.append(":").toString();
			break;
		case 1:
			day = new StringBuilder().append(getString(R.string.tomorrow))
					.append(":").toString();
			break;
		case 2:
			day = new StringBuilder().append(getString(R.string.nextdays))
					.append(":").toString();
			break;

		default:
			break;
		}
		if (!TextUtils.isEmpty(holidayName)) {
			holidayName = new StringBuilder().append(day).append(holidayName)
					.toString();
		}
		// The line is shown only when more than three characters result. Otherwise the view is
		// hidden but still takes up layout space.
		if (holidayName.length() > 3) {
			views.setViewVisibility(R.id.new_widget_weather_lunar_string,
					View.VISIBLE);
			views.setTextColor(R.id.new_widget_weather_lunar_string, color);
			views.setTextViewText(R.id.new_widget_weather_lunar_string,
					holidayName);
		} else {
			views.setViewVisibility(R.id.new_widget_weather_lunar_string,
					View.INVISIBLE);
		}

		// The "holiday" setting, defaulting to 1, is passed to findWork along with today's date. A
		// result of 0 shows the jiaq label on the holiday background, 1 shows the sban label on
		// the ban colour, and anything else hides the badge.
		int festival = setting.getInt("holiday", 1);
		WidgetHolidayService widgetHolidayService = new WidgetHolidayService();
		int holiday = widgetHolidayService.findWork(Utils.yyyyMMdd.format(Calendar.getInstance().getTime()), festival);
		if (holiday == 0) {
			views.setTextViewText(R.id.new_widget_weather_tv_isVacation, getString(R.string.jiaq));
			views.setInt(R.id.new_widget_weather_tv_isVacation, "setBackgroundResource", R.drawable.isvacation_background_holiday);
			views.setViewVisibility(R.id.new_widget_weather_tv_isVacation, View.VISIBLE);
		}else if (holiday == 1) {
			views.setTextViewText(R.id.new_widget_weather_tv_isVacation, getString(R.string.sban));
			views.setInt(R.id.new_widget_weather_tv_isVacation, "setBackgroundResource", R.color.ban);
			views.setViewVisibility(R.id.new_widget_weather_tv_isVacation, View.VISIBLE);
		}else {
			views.setViewVisibility(R.id.new_widget_weather_tv_isVacation, View.INVISIBLE);
		}
		
		// All six PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. They stay separate
		// because Intent equality compares the action and the target class, not extras. This is
		// why the three CreateMemoActivity intents need distinct actions.
		Intent intentToWeather = new Intent(this, WeatherActivity.class);
		intentToWeather.setAction("CLICK_UPDATE");
		pendingIntent = PendingIntent.getActivity(this, 0, intentToWeather,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.new_widget_weather_iv_pic,
				pendingIntent);

		Intent intentToSplash = new Intent(this, SplashActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, intentToSplash,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.new_widget_weather_layout,
				pendingIntent);

		Intent intentToMemo = new Intent(this, MemosActivity.class);
		intentToMemo.putExtra("item", 0);
		pendingIntent = PendingIntent.getActivity(this, 0, intentToMemo,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.new_widget_weather_iv_memo,
				pendingIntent);

		// The actions record, camera and edit are the only difference between this intent and the
		// next two. They tell CreateMemoActivity which mode to open in.
		Intent intentToRecord = new Intent(this, CreateMemoActivity.class);
		intentToRecord.setAction("record");
		pendingIntent = PendingIntent.getActivity(this, 0, intentToRecord,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.new_widget_weather_iv_record,
				pendingIntent);

		Intent intentToPic = new Intent(this, CreateMemoActivity.class);
		intentToPic.setAction("camera");
		pendingIntent = PendingIntent.getActivity(this, 0, intentToPic,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.new_widget_weather_iv_camera,
				pendingIntent);

		Intent intentToEdit = new Intent(this, CreateMemoActivity.class);
		intentToEdit.setAction("edit");
		pendingIntent = PendingIntent.getActivity(this, 0, intentToEdit,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.new_widget_weather_iv_edit,
				pendingIntent);

		// Must come last, because the weather path is what pushes everything set above to the
		// widget.
		getWeather();
	}

	/**
	 * User-chosen font colour stored under "ziticolor", falling back to widget_baise. Only
	 * background style 0 uses it.
	 */
	private int getColor() {
		int color = setting.getInt("ziticolor", getResources().getColor(R.color.widget_baise));
		return color;
	}

	/**
	 * Stores the raw JSON together with the fetch time. getWeather compares that time with the
	 * current time to decide whether the cache is fresh.
	 */
	private void saveDataCache(String weatherJson) {
		editor.putLong("weather_update_time", System.currentTimeMillis());
		editor.putString("weather_cache", weatherJson);
		editor.commit();
	}

	private void getDataCache() {
		String cache = setting.getString("weather_cache", null);
		parseWeatherJson(cache);
	}

	/**
	 * A non-empty cache is parsed and drawn straight away, so the widget updates even when a
	 * download follows. The network is skipped if the cache is under an hour old. If the download
	 * fails, nothing happens and the cached drawing stays.
	 */
	public void getWeather() {
		String cache = setting.getString("weather_cache", "");
		if (!TextUtils.isEmpty(cache)) {
			getDataCache();
			// A missing timestamp counts as 0, which makes the age huge and forces a download.
			long timeoffset = System.currentTimeMillis() - setting.getLong("weather_update_time", 0);
			// cached weather is reused for one hour
			if (timeoffset < 3600000L) {
				return;
			}
		}
		HttpUtils http = new HttpUtils();
		// The city code from settings, with a fixed default, selects the file. The callback runs
		// after onStart has returned.
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://calendar.example/weather/" + setting.getString("citycode", "101010100") + ".txt",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty or non-weather response leaves the old cache in place.
						if (!TextUtils.isEmpty(result) && CardWeatherFragment.isWeatherJson(result)) {
							saveDataCache(result);
							parseWeatherJson(result);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Expects weather[0] with now.text, a future array of objects carrying date/low/high, and
	 * last_update. Any missing key or malformed JSON drops into the outer catch before updateViews
	 * runs, so the widget is not updated for that content.
	 */
	private void parseWeatherJson(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONObject weather = (JSONObject) json.getJSONArray("weather")
					.get(0);
			JSONObject now = weather.getJSONObject("now");
			weather_name = now.getString("text");
			JSONArray future = weather.getJSONArray("future");
			// Only the entry whose date matches today's yyyy_MM_dd string sets the temperatures.
			// If no entry matches, temp_low and temp_high keep whatever they held from an earlier
			// parse.
			for (int i = 0; i < future.length(); i++) {
				JSONObject w = (JSONObject) future.get(i);
				if (w.getString("date").equals(
						Utils.yyyy_MM_dd.format(Calendar.getInstance()
								.getTime()))) {
					temp_low = w.getString("low");
					temp_high = w.getString("high");
				}
			}
			// Only the first 19 characters are parsed with WeatherActivity.SDF. If parsing fails,
			// the publish time is left unchanged, but the rest still renders.
			String last_update = weather.getString("last_update").substring(0,
					19);
			Date date = null;
			try {
				date = WeatherActivity.SDF.parse(last_update);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				editor.putLong("weather_publish_time", date.getTime());
			}
			editor.commit();
			// Runs on both the cached path and the downloaded path, so each successful parse
			// redraws the widget.
			updateViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the weather icon by searching weather_name for keyword strings in a fixed order.
	 * Thunder wins over snow, ice or cream, then overcast or fog, then rain, cloud and sunny, and
	 * anything else shows overcast.
	 */
	private void updateViews() {
		Calendar start = Calendar.getInstance();
		start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
				start.get(Calendar.DATE), 6, 0, 0);
		Calendar end = Calendar.getInstance();
		end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
				end.get(Calendar.DATE), 18, 0, 0);
		Calendar cal = Calendar.getInstance();
		// Daytime is strictly between 06:00:00 and 18:00:00 today. Only the cloudy and sunny icons
		// have separate night versions.
		if (cal.after(start) && cal.before(end)) {
			if (weather_name.contains(getString(R.string.Thunder))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_thunder_shower);
			} else if (weather_name.contains(getString(R.string.snow))
					|| weather_name.contains(getString(R.string.ice))
					|| weather_name.contains(getString(R.string.cream))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_snowy);
			} else if (weather_name.contains(getString(R.string.yin))
					|| weather_name.contains(getString(R.string.fog))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_overcast);
			} else if (weather_name.contains(getString(R.string.rain))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_rainy);
			} else if (weather_name.contains(getString(R.string.cloud))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_cloudy_day);
			} else if (weather_name.contains(getString(R.string.sunny))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_sunny_day);
			} else {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_overcast);
			}
		} else {
			if (weather_name.contains(getString(R.string.Thunder))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_thunder_shower);
			} else if (weather_name.contains(getString(R.string.snow))
					|| weather_name.contains(getString(R.string.ice))
					|| weather_name.contains(getString(R.string.cream))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_snowy);
			} else if (weather_name.contains(getString(R.string.yin))
					|| weather_name.contains(getString(R.string.fog))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_overcast);
			} else if (weather_name.contains(getString(R.string.rain))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_rainy);
			} else if (weather_name.contains(getString(R.string.cloud))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_cloudy_night);
			} else if (weather_name.contains(getString(R.string.sunny))) {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_sunny_night);
			} else {
				views.setImageViewResource(R.id.new_widget_weather_iv_pic, R.drawable.weather_overcast);
			}
		}
		views.setTextColor(R.id.new_widget_weather_tv_city, color);
		views.setTextViewText(
				R.id.new_widget_weather_tv_city,
				new StringBuilder().append(
						setting.getString("city",
								getString(R.string.weather_default_city)))
						.append("   ").append(weather_name).toString());

		views.setTextColor(R.id.new_widget_weather_tv_temp, color);
		views.setTextViewText(
				R.id.new_widget_weather_tv_temp,
				new StringBuilder().append(temp_low).append("\u00b0")
						.append("-").append(temp_high).append("\u00b0")
						.toString());
		// The single push of the whole RemoteViews, including the date, badge and click targets
		// set in onStart.
		appWidgetManager.updateAppWidget(componentName, views);
	}

	/**
	 * 获取节日名称和备忘内容
	 */
	private void getMemoAndHoliday(Calendar oldCalendar) {
		// Checks today and then tomorrow, and stops at the first day that yields any solar term,
		// fu or jiu period, or memo. hasContent is never reset, so it is only the first found item
		// that ends the loop.
		boolean hasContent = false;
		// Same reference as the argument, so the caller's Calendar ends up at 23:59:59.999 of the
		// last day checked.
		Calendar calendar = oldCalendar;
		String[] countrys = Utils.getHolidayIncludeInternation(this);
		for (int i = 0; i < 2; i++) {
			dayCount = i;
			// The lunar date is read from the day's time before it is moved to the end of the day.
			// In the second iteration this is the time after the add of one day.
			lunar.init(calendar.getTimeInMillis());
			// Drops the milliseconds and sets them to 999, and the next lines set 23:59:59, making
			// this the last instant of the day for the memo query and the period checks.
			calendar.setTimeInMillis(calendar.getTimeInMillis() / 1000 * 1000 + 999);
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			int syear = calendar.get(Calendar.YEAR);
			int smonth = calendar.get(Calendar.MONTH);
			int sdate = calendar.get(Calendar.DATE);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			Calendar cc = (Calendar) calendar.clone();
			cc.set(Calendar.DATE, 1);
			int dayofweek1 = cc.get(Calendar.DAY_OF_WEEK);
			// The ordinal of this weekday within the month, assuming a Sunday-first week. For
			// example, if the 1st is a Wednesday (4), then Monday the 6th is in WEEK_OF_MONTH 2,
			// and 2 < 4 gives 2 - 1 = 1, so it is the first Monday.
			int weekofmonth = (calendar.get(Calendar.WEEK_OF_MONTH) - (dayOfWeek < dayofweek1 ? 1: 0));
			int nmonth = lunar.getLunarMonth();
			int ndate = lunar.getLunarDay();
			// Appends the solar term name whenever the trimmed term string is non-empty.
			if (!TextUtils.isEmpty(lunar.getTermString().trim()) && lunar.getTermString().trim().length() > 0) {
				hasContent = true;
				holidayName += "  " + lunar.getTermString();
			}
			// The periods are tested against the day being searched.
			Calendar now = (Calendar) calendar.clone();
			// The static period starts from LunarManager are cloned and truncated to midnight, so
			// the shared Calendars are never changed.
			Calendar sanfuF = (Calendar) LunarManager.sanfuCalendarF.clone();
			sanfuF.setTimeInMillis(sanfuF.getTimeInMillis() / 1000 * 1000);
			sanfuF.set(sanfuF.get(Calendar.YEAR), sanfuF.get(Calendar.MONTH), sanfuF.get(Calendar.DATE), 0, 0, 0);
			Calendar sanfuS = (Calendar) LunarManager.sanfuCalendarS.clone();
			sanfuS.setTimeInMillis(sanfuS.getTimeInMillis() / 1000 * 1000);
			sanfuS.set(sanfuS.get(Calendar.YEAR), sanfuS.get(Calendar.MONTH), sanfuS.get(Calendar.DATE), 0, 0, 0);
			Calendar sanfuL = (Calendar) LunarManager.sanfuCalendarL.clone();
			sanfuL.setTimeInMillis(sanfuL.getTimeInMillis() / 1000 * 1000);
			sanfuL.set(sanfuL.get(Calendar.YEAR), sanfuL.get(Calendar.MONTH), sanfuL.get(Calendar.DATE), 0, 0, 0);

			Calendar sanjiuF = (Calendar) LunarManager.sanjiuCalendarF.clone();
			sanjiuF.setTimeInMillis(sanjiuF.getTimeInMillis() / 1000 * 1000);
			sanjiuF.set(sanjiuF.get(Calendar.YEAR), sanjiuF.get(Calendar.MONTH), sanjiuF.get(Calendar.DATE), 0, 0, 0);
			Calendar sanjiuL = (Calendar) LunarManager.sanjiuCalendarL.clone();
			sanjiuL.setTimeInMillis(sanjiuL.getTimeInMillis() / 1000 * 1000);
			sanjiuL.set(sanjiuL.get(Calendar.YEAR), sanjiuL.get(Calendar.MONTH), sanjiuL.get(Calendar.DATE), 0, 0, 0);

			// Because now is the end of the day, a period's start day falls inside the range. The
			// day number shown is one more than Utils.getDays from the period start.
			if (now.getTimeInMillis() >= sanfuF.getTimeInMillis() && now.getTimeInMillis() < sanfuS.getTimeInMillis()) {
				hasContent = true;
				holidayName += getString(R.string.firsr_dog) + "[" + (Utils.getDays(sanfuF, now) + 1) + "]";
			} else if (now.getTimeInMillis() >= sanfuS.getTimeInMillis() && now.getTimeInMillis() < sanfuL.getTimeInMillis()) {
				hasContent = true;
				holidayName += getString(R.string.zhong_fu) + "[" + (Utils.getDays(sanfuS, now) + 1) + "]";
			} else if (now.getTimeInMillis() >= sanfuL.getTimeInMillis() && now.getTimeInMillis() < sanfuL.getTimeInMillis() + 10 * 24 * 60 * 60 * 1000L) {
				hasContent = true;
				holidayName += getString(R.string.last_fu) + "[" + (Utils.getDays(sanfuL, now) + 1) + "]";
			} else if (now.getTimeInMillis() >= sanjiuF.getTimeInMillis() && now.getTimeInMillis() < sanjiuL.getTimeInMillis()) {
				hasContent = true;
				// Nine-day blocks from sanjiuF: the block index selects the Sanjiu name and the
				// remainder gives the day within it. For example, a getDays value of 20 gives
				// Sanjiu[2] and day 20 % 9 + 1 = 3.
				holidayName += "  " + LunarManager.Sanjiu[Utils.getDays(sanjiuF, now) / 9] + "[" + (Utils.getDays(sanjiuF, now) % 9 + 1) + "]";
			}
			Utils.i(holidayName);
			// Memos and festivals matching the solar date, lunar date, weekday ordinal or time,
			// filtered by the holiday countries from Utils.
			List<BMemo> memos = bMemoService.findMemoAndFestival(syear, smonth, sdate, nmonth, ndate, weekofmonth, dayOfWeek, calendar.getTimeInMillis(), countrys);
			if (nmonth == 12 || nmonth == 7) {
				// On the last day of a short lunar month 12 or 7 (fewer than 30 days), entries for
				// the missing later days are also collected. For example, on day 29 of a 29-day
				// month the query for day 30 is added.
				if (ndate == lunar.getLunarMonthDays(lunar.getLunarYear(), nmonth) && lunar.getLunarMonthDays(lunar.getLunarYear(), nmonth) < 30) {
					for (int j = ndate + 1; j <= 30; j++) {
						List<BMemo> memosxiaoyue = bMemoService.findMemoAndFestivalLunarYear(nmonth, j, calendar.getTimeInMillis(), countrys);
						memos.addAll(memosxiaoyue);
					}
				}
			}
			if (memos.size() > 0) {
				for (BMemo bMemo : memos) {
					hasContent = true;
					// Type 2 adds the birthday suffix and type 3 adds the anniversary suffix, both
					// using getTitleOrContent(0). Other types use getTitleOrContent(5) with no
					// suffix.
					if (bMemo.getMemo_type() == 2) {
						holidayName += "  " + bMemo.getTitleOrContent(0) + getString(R.string.birthday);
					} else if (bMemo.getMemo_type() == 3) {
						holidayName += "  " + bMemo.getTitleOrContent(0) + getString(R.string.anniversary);
					} else {
						holidayName += "  " + bMemo.getTitleOrContent(5);
					}
				}
			}
			// Trimming removes the leading separator that the "  " prefixes leave. If neither day
			// has content, the loop ends with holidayName still empty and dayCount at 1.
			if (hasContent) {
				holidayName = holidayName.trim();
				break;
			} else {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}
}
