/*
 * Runs as a started service that renders a 4x2 home-screen widget with clock, traditional two-hour
 * period, solar and lunar date, today's or tomorrow's festivals and memos, a day-off or
 * extra-workday badge, and current weather. onCreate registers the widget provider for time
 * broadcasts. Each onStart builds a fresh RemoteViews, fills the date parts, then calls
 * getWeather, which draws from weather JSON cached in the "setting" preferences and downloads
 * again when that cache is empty or an hour old. parseWeatherJson fills the weather fields and
 * hands off to updateViews, which pushes the whole RemoteViews to the provider's widgets.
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
import cn.bridera.calendar.activity.SplashActivity;
import cn.bridera.calendar.activity.WeatherActivity;
import cn.bridera.calendar.appwidget.Widget4x2WeatherProvider;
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

public class Widget4x2WeatherUpdateService extends Service {
	private Widget4x2WeatherProvider provider;
	/**
	 * Rebuilt on every onStart and sent only by updateViews, so text set in onStart reaches the
	 * screen only when weather parsing succeeds.
	 */
	private RemoteViews views;
	/**
	 * Set by parseWeatherJson; the temperatures keep their previous values when no forecast entry
	 * matches today.
	 */
	private String weather_name, temp_low, temp_high;
	private ComponentName componentName;
	private BMemoService bMemoService;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	private PendingIntent pendingIntent;
	/**
	 * Both are filled by getMemoAndHoliday; dayCount ends as 0 when today has entries and 1
	 * otherwise.
	 */
	private int memoCount, dayCount;
	/**
	 * Built up by appending in getMemoAndHoliday, so onStart must reset it to an empty string
	 * before each call.
	 */
	private String holidayName;
	private int color;
	/** 农历 */
	private LunarManager lunar;
	private String[] shichenNames;
	private AppWidgetManager appWidgetManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.i("创建4x2天气插件服务");
		shichenNames = getResources().getStringArray(R.array.jishiItems);

		IntentFilter localIntentFilter = new IntentFilter();
		// ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why the
		// provider is registered here instead of relying on manifest entries alone.
		localIntentFilter
				.addAction("cn.bridera.calendar.intent.action.update");
		localIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		localIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		localIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		localIntentFilter.addAction(Intent.ACTION_TIME_TICK);

		provider = new Widget4x2WeatherProvider();
		registerReceiver(provider, localIntentFilter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the provider field must still hold the same
		// registered instance here.
		unregisterReceiver(provider);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Utils.i("启动4x2天气插件服务");
		// A new RemoteViews per start means every view property must be set again below; nothing
		// carries over from the previous render.
		views = new RemoteViews(getPackageName(), R.layout.widget_4x2_weather);
		componentName = new ComponentName(this, Widget4x2WeatherProvider.class);
		appWidgetManager = AppWidgetManager.getInstance(this);
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		bMemoService = new BMemoService(this);
		// Selects the widget style: 0 gives a transparent background and the user's font colour
		// from getColor, 1 (the default) a white background, 2 a black one, and any other value
		// transparent; styles other than 0 keep the darker_white text colour.
		int id = setting.getInt("weather_widget_id", 1);
		color = getResources().getColor(R.color.darker_white);
		switch (id) {
		case 0:
			color = getColor();
			views.setInt(R.id.widget_weather_ll, "setBackgroundResource",
					R.drawable.touming);
			break;
		case 1:
			views.setInt(R.id.widget_weather_ll, "setBackgroundResource",
					R.drawable.new_widget_weather_bg_white);
			break;
		case 2:
			views.setInt(R.id.widget_weather_ll, "setBackgroundResource",
					R.drawable.new_widget_weather_bg_black);
			break;
		default:
			views.setInt(R.id.widget_weather_ll, "setBackgroundResource",
					R.drawable.touming);
			break;
		}

		lunar = new LunarManager(Calendar.getInstance().getTimeInMillis(), this);
		// 开始设置时钟
		views.setTextColor(R.id.widget_weather_tv_time, this.color);
		views.setTextViewText(R.id.widget_weather_tv_time,
				Utils.HHmm.format(Calendar.getInstance().getTime()));
		// 计算24小时12时辰
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Shifts the hour by one so each two-hour period starts on an odd hour: 23:00 gives
		// (24%24)/2 = 0, 0:00 gives 1/2 = 0, 1:00 gives 1, 12:00 gives 13/2 = 6, so the index
		// always falls in 0 to 11.
		String shichen = shichenNames[((hour + 1) % 24) / 2];
		views.setTextColor(R.id.widget_weather_tv_shichen, this.color);
		views.setTextViewText(R.id.widget_weather_tv_shichen, shichen);
		views.setTextColor(R.id.widget_weather_tv_gongli, this.color);
		views.setTextViewText(R.id.widget_weather_tv_gongli, ""
				+ (Calendar.getInstance().get(Calendar.MONTH) + 1)
				+ getString(R.string.month)
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
				+ getString(R.string.riz) + "   "
				+ DateFormatManager.getWeek(this, Calendar.getInstance()));
		views.setTextColor(R.id.widget_weather_tv_nongli, this.color);
		views.setTextViewText(R.id.widget_weather_tv_nongli, lunar
				.getLunarMonthString()
				+ getString(R.string.month)
				+ lunar.getSLunarDayString());
		holidayName = "";
		dayCount = 0;
		memoCount = 0;
		// Passes a fresh Calendar that the method moves to the end of the day and may advance by
		// one day, so it must not be reused afterwards.
		getMemoAndHoliday(Calendar.getInstance());
		String day = "";
		// Turns the day index found by getMemoAndHoliday into a prefix such as today or tomorrow;
		// with no entries, the holiday text stays empty and no prefix is shown.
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

		if (TextUtils.isEmpty(holidayName)) {
			views.setTextColor(R.id.widget_weather_tv_holiday, this.color);
			views.setTextViewText(R.id.widget_weather_tv_holiday, "");
		} else {
			views.setTextColor(R.id.widget_weather_tv_holiday, this.color);
			views.setTextViewText(R.id.widget_weather_tv_holiday, holidayName);
		}

		// 根据时间 设置休假状态
		int festival = setting.getInt("holiday", 1);
		WidgetHolidayService work_Service = new WidgetHolidayService();
		Utils.i(Utils.yyyyMMdd.format(Calendar.getInstance().getTime()));

		// Looks up today's date as yyyyMMdd with the stored "holiday" option (default 1); a result
		// of 0 shows the day-off badge, 1 shows the workday badge, and any other value hides the
		// badge.
		int holiday = work_Service.findWork(
				Utils.yyyyMMdd.format(Calendar.getInstance().getTime()),
				festival);
		if (holiday == 0) {
			Utils.i("放假");
			views.setTextViewText(R.id.widget_weather_tv_isVacation,
					getString(R.string.jiaq));
			views.setInt(R.id.widget_weather_tv_isVacation,
					"setBackgroundResource", R.drawable.isvacation_background_holiday);
			views.setViewVisibility(R.id.widget_weather_tv_isVacation,
					View.VISIBLE);
		} else if (holiday == 1) {
			Utils.i("加班");
			views.setTextViewText(R.id.widget_weather_tv_isVacation,
					getString(R.string.sban));
			views.setInt(R.id.widget_weather_tv_isVacation,
					"setBackgroundResource", R.color.ban);
			views.setViewVisibility(R.id.widget_weather_tv_isVacation,
					View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.widget_weather_tv_isVacation,
					View.INVISIBLE);
		}

		// Each of the three click targets uses request code 0, but they point at different
		// components, so FLAG_UPDATE_CURRENT does not merge them: the icon restarts this service
		// to refresh, city and temperature open WeatherActivity, and the rest of the widget opens
		// SplashActivity.
		Intent weatherService = new Intent(this, Widget4x2WeatherUpdateService.class);
		pendingIntent = PendingIntent.getService(this, 0, weatherService,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_weather_iv_pic, pendingIntent);
		Intent weatherActivity = new Intent(this, WeatherActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, weatherActivity,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_weather_tv_city, pendingIntent);
		views.setOnClickPendingIntent(R.id.widget_weather_tv_temp, pendingIntent);
		Intent splash = new Intent(this, SplashActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, splash,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_weather_ll, pendingIntent);
		getWeather();
	}

	private int getColor() {
		// Falls back to the widget_baise colour when no "ziticolor" has been saved.
		return setting.getInt("ziticolor",
				getResources().getColor(R.color.widget_baise));
	}

	private void saveDataCache(String data) {
		// The stored time is when the data was fetched, not when it was published; getWeather
		// compares against it to decide whether to download again.
		editor.putLong("weather_update_time",
				System.currentTimeMillis());
		editor.putString("weather_cache", data);
		editor.commit();
	}

	private void getDataCache() {
		// Only called when the cache is non-empty, so the null default is not reached from
		// getWeather.
		String data = setting.getString("weather_cache", null);
		parseWeatherJson(data);
	}

	public void getWeather() {
		// A non-empty cache is rendered first so the widget shows something right away; if it was
		// saved under 3,600,000 ms (one hour) ago, no request is made. Otherwise the stale data
		// stays on screen until the download finishes.
		if (!TextUtils.isEmpty(setting.getString("weather_cache", ""))) {
			getDataCache();
			if (System.currentTimeMillis()
					- setting.getLong("weather_update_time", 0l) < 60 * 60 * 1000) {
				return;
			}
		}
		HttpUtils http = new HttpUtils();
		String url = "http://www.calendar.example/weather/"
				+ setting.getString("citycode", "101010100")
				+ ".txt";
		// The callback runs asynchronously after onStart returns and writes to the same views,
		// editor and fields, so a second onStart can replace views before an earlier response is
		// drawn.
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty or non-weather body or a failed request leaves the cache and the
						// views as they were.
						if (!TextUtils.isEmpty(result) && CardWeatherFragment.isWeatherJson(result)) {
							saveDataCache(result);
							parseWeatherJson(result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});

	}

	private void parseWeatherJson(String result) {
		// Any missing key, wrong type or empty array ends up in the outer catch, which skips
		// updateViews, so nothing is pushed to the widget for that call.
		try {
			JSONObject json = new JSONObject(result);
			JSONArray weatherArray = json.getJSONArray("weather");
			JSONObject weatherObj = (JSONObject) weatherArray.get(0);
			JSONObject now_json = weatherObj.getJSONObject("now");
			weather_name = now_json.getString("text");
			JSONArray futureArray = weatherObj.getJSONArray("future");
			// Scans every forecast entry and keeps the last one whose date string equals today in
			// yyyy_MM_dd form.
			for (int j = 0; j < futureArray.length(); j++) {
				JSONObject future_json = (JSONObject) futureArray.get(j);
				if (future_json.getString("date").equals(Utils.yyyy_MM_dd.format(Calendar.getInstance().getTime()))) {
					temp_low = future_json.getString("low");
					temp_high = future_json.getString("high");
				}
			}
			String last_update = weatherObj.getString("last_update");
			// Keeps only the first 19 characters of the timestamp before parsing with
			// WeatherActivity.SDF, and fails through the outer catch if the string is shorter; a
			// parse failure only skips saving the publish time.
			last_update = last_update.substring(0, 19);
			Date date = null;
			try {
				date = WeatherActivity.SDF.parse(last_update);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				editor.putLong("weather_publish_time", date.getTime());
			}
			// Commits even when no publish time was added, which is harmless since the editor may
			// hold nothing new.
			editor.commit();
			updateViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateViews() {

		Calendar highCalendar = Calendar.getInstance();
		// Builds today at 06:00:00 and today at 18:00:00; the current time must fall strictly
		// between them to count as day, so 05:59 and 18:30 use night icons.
		highCalendar.set(highCalendar.get(Calendar.YEAR),
				highCalendar.get(Calendar.MONTH),
				highCalendar.get(Calendar.DAY_OF_MONTH), 6, 0, 0);
		Calendar lowCalendar = Calendar.getInstance();
		lowCalendar.set(lowCalendar.get(Calendar.YEAR),
				lowCalendar.get(Calendar.MONTH),
				lowCalendar.get(Calendar.DAY_OF_MONTH), 18, 0, 0);
		Calendar nowCalendar = Calendar.getInstance();

		// 日间图标
		if (nowCalendar.after(highCalendar) && nowCalendar.before(lowCalendar)) {
			// Keywords are checked in a fixed priority, so text containing both the thunder and
			// rain keywords gets the thunder icon, and text matching nothing gets the overcast
			// icon. Only the cloud and sunny icons differ between day and night.
			if (weather_name.contains(this.getString(R.string.Thunder))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_thunder_shower);
			} else if (weather_name.contains(this.getString(R.string.snow))
					|| weather_name.contains(this.getString(R.string.ice))
					|| weather_name.contains(this.getString(R.string.cream))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_snowy);
			} else if (weather_name.contains(this.getString(R.string.yin))
					|| weather_name.contains(this.getString(R.string.fog))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_overcast);
			} else if (weather_name.contains(this.getString(R.string.rain))) {// 雨
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_rainy);
			} else if (weather_name.contains(this.getString(R.string.cloud))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_cloudy_day);
			} else if (weather_name.contains(this.getString(R.string.sunny))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_sunny_day);
			} else {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_overcast);
			}
		} else {
			if (weather_name.contains(this.getString(R.string.Thunder))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_thunder_shower);
			} else if (weather_name.contains(this.getString(R.string.snow))
					|| weather_name.contains(this.getString(R.string.ice))
					|| weather_name.contains(this.getString(R.string.cream))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_snowy);
			} else if (weather_name.contains(this.getString(R.string.yin))
					|| weather_name.contains(this.getString(R.string.fog))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_overcast);
			} else if (weather_name.contains(this.getString(R.string.rain))) {// 雨
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_rainy);
			} else if (weather_name.contains(this.getString(R.string.cloud))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_cloudy_night);
			} else if (weather_name.contains(this.getString(R.string.sunny))) {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_sunny_night);
			} else {
				views.setImageViewResource(R.id.widget_weather_iv_pic, R.drawable.weather_overcast);
			}
		}

		views.setTextColor(R.id.widget_weather_tv_city, this.color);
		views.setTextViewText(
				R.id.widget_weather_tv_city,
				setting.getString("city",
						getString(R.string.weather_default_city))
						+ "   " + weather_name);
		views.setTextColor(R.id.widget_weather_tv_temp, this.color);
		// Displays as low°-high°, for example 3°-12°.
		views.setTextViewText(R.id.widget_weather_tv_temp, temp_low + "°" + "-"
				+ temp_high + "°");
		// Updates every widget of this provider at once, carrying along the date, holiday and
		// click settings made in onStart.
		appWidgetManager.updateAppWidget(componentName, views);
	}

	private void getMemoAndHoliday(Calendar mCal) {
		// Becomes true once anything is found for the day being checked; the loop then stops so
		// only one day's entries are shown.
		boolean isBk = false;
		String[] countrys = Utils.getHolidayIncludeInternation(this);
		// Checks at most two days, today and then tomorrow; dayCount records which day produced
		// the text.
		for (int bub = 0; bub < 2; bub++) {
			dayCount = bub;
			// The lunar date is taken before mCal is moved to the end of the same day, so both
			// describe the same calendar date.
			lunar.init(mCal.getTimeInMillis());
			// Moves mCal to 23:59:59.999 of its day: whole seconds are kept and 999 ms added, then
			// the hour, minute and second are set. This end-of-day time is passed to the memo
			// queries.
			mCal.setTimeInMillis(mCal.getTimeInMillis() / 1000 * 1000 + 999);
			mCal.set(Calendar.HOUR_OF_DAY, 23);
			mCal.set(Calendar.MINUTE, 59);
			mCal.set(Calendar.SECOND, 59);

			int syear = mCal.get(Calendar.YEAR);
			int smonth = mCal.get(Calendar.MONTH);
			int sdate = mCal.get(Calendar.DATE);
			int swk = mCal.get(Calendar.DAY_OF_WEEK);
			Calendar cal2 = (Calendar) mCal.clone();
			cal2.set(Calendar.DATE, 1);
			int fdW = cal2.get(Calendar.DAY_OF_WEEK);
			// Gives the weekday's occurrence number within the month. Example where weeks start on
			// Sunday: if the 1st is a Wednesday (fdW = 4), Monday the 6th is in week 2, and since
			// 2 < 4 one is subtracted, giving soff = 1, the first Monday.
			int soff = mCal.get(Calendar.WEEK_OF_MONTH) - ((swk < fdW) ? 1 : 0);

			int nmonth = lunar.getLunarMonth();
			int ndate = lunar.getLunarDay();
			// A non-blank solar-term string for the day is added to the text and counts as a
			// finding.
			if (!TextUtils.isEmpty(lunar.getTermString().trim())
					&& lunar.getTermString().trim().length() > 0) {
				isBk = true;
				holidayName = holidayName + "  " + lunar.getTermString();
			}

			// 添加三伏日的显示
			Calendar mCalendar = (Calendar) mCal.clone();

			// Each of the shared LunarManager calendars is cloned and moved to midnight, so the
			// comparisons below work on whole days without changing the shared objects.
			Calendar sfCalF = (Calendar) LunarManager.sanfuCalendarF.clone();
			sfCalF.setTimeInMillis(sfCalF.getTimeInMillis() / 1000 * 1000);
			sfCalF.set(sfCalF.get(Calendar.YEAR), sfCalF.get(Calendar.MONTH),
					sfCalF.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			Calendar sfCalS = (Calendar) LunarManager.sanfuCalendarS.clone();
			sfCalS.setTimeInMillis(sfCalS.getTimeInMillis() / 1000 * 1000);
			sfCalS.set(sfCalS.get(Calendar.YEAR), sfCalS.get(Calendar.MONTH),
					sfCalS.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			Calendar sfCalL = (Calendar) LunarManager.sanfuCalendarL.clone();
			sfCalL.setTimeInMillis(sfCalL.getTimeInMillis() / 1000 * 1000);
			sfCalL.set(sfCalL.get(Calendar.YEAR), sfCalL.get(Calendar.MONTH),
					sfCalL.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

			Calendar sjCalF = (Calendar) LunarManager.sanjiuCalendarF.clone();
			sjCalF.setTimeInMillis(sjCalF.getTimeInMillis() / 1000 * 1000);
			sjCalF.set(sjCalF.get(Calendar.YEAR), sjCalF.get(Calendar.MONTH),
					sjCalF.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			Calendar sjCalL = (Calendar) LunarManager.sanjiuCalendarL.clone();
			sjCalL.setTimeInMillis(sjCalL.getTimeInMillis() / 1000 * 1000);
			sjCalL.set(sjCalL.get(Calendar.YEAR), sjCalL.get(Calendar.MONTH),
					sjCalL.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			// The first period runs from sfCalF up to sfCalS, the middle from sfCalS up to sfCalL,
			// and the last from sfCalL for 864000000 ms (ten days); the bracketed number is the
			// day within the period, counting from 1.
			if (mCalendar.getTimeInMillis() >= sfCalF.getTimeInMillis()
					&& mCalendar.getTimeInMillis() < sfCalS.getTimeInMillis()) {
				isBk = true;
				holidayName = holidayName + getString(R.string.firsr_dog) + "["
						+ (Utils.getDays(sfCalF, mCalendar) + 1) + "]";
			} else if (mCalendar.getTimeInMillis() >= sfCalS.getTimeInMillis()
					&& mCalendar.getTimeInMillis() < sfCalL.getTimeInMillis()) {
				isBk = true;
				holidayName = holidayName + getString(R.string.zhong_fu)
						+ "[" + (Utils.getDays(sfCalS, mCalendar) + 1) + "]";
			} else if (mCalendar.getTimeInMillis() >= sfCalL.getTimeInMillis()
					&& mCalendar.getTimeInMillis() < (sfCalL.getTimeInMillis() + 864000000L)) {
				isBk = true;
				holidayName = holidayName + getString(R.string.last_fu) + "["
						+ (Utils.getDays(sfCalL, mCalendar) + 1) + "]";
			} else if (mCalendar.getTimeInMillis() >= sjCalF.getTimeInMillis()
					&& mCalendar.getTimeInMillis() < sjCalL.getTimeInMillis()) {
				// Splits the span from sjCalF to sjCalL into nine-day blocks: if Utils.getDays
				// returns 20, the name is LunarManager.Sanjiu[2] and the day shown is 20 % 9 + 1 =
				// 3.
				isBk = true;
				holidayName = holidayName
						+ "  "
						+ LunarManager.Sanjiu[Utils.getDays(sjCalF, mCalendar)
								/ 9] + "["
						+ (Utils.getDays(sjCalF, mCalendar) % 9 + 1) + "]";
			}

			List<BMemo> day_new = bMemoService.findMemoAndFestival(syear,
					smonth, sdate, nmonth, ndate, soff, swk,
					mCal.getTimeInMillis(), countrys);
			// On the last day of lunar month 12 or 7 when that month has fewer than 30 days,
			// entries dated on the missing days are also fetched; for example, if month 12 has 29
			// days, entries for day 30 appear on day 29.
			if (nmonth == 12 || nmonth == 7) {
				int nMaxDate = lunar
						.getLunarMonthDays(lunar.getLunarYear(), nmonth);
				if (ndate == nMaxDate && nMaxDate < 30) {
					for (int j = ndate + 1; j <= 30; j++) {
						List<BMemo> lastMonth = bMemoService
								.findMemoAndFestivalLunarYear(nmonth, j,
										mCal.getTimeInMillis(), countrys);
						day_new.addAll(lastMonth);
					}
				}
			}
			// Every returned entry counts as a finding; only types below 5 increase memoCount.
			// Type 2 gets the birthday suffix, type 3 the anniversary suffix, and other types use
			// getTitleOrContent(5).
			if (day_new.size() > 0) {
				for (BMemo memo : day_new) {
					isBk = true;
					if (memo.getMemo_type() < 5) {
						memoCount += 1;
					}

					if (memo.getMemo_type() == 2) {
						holidayName = holidayName + "  "
								+ memo.getTitleOrContent(0)
								+ this.getString(R.string.birthday);
					} else if (memo.getMemo_type() == 3) {
						holidayName = holidayName + "  "
								+ memo.getTitleOrContent(0)
								+ this.getString(R.string.anniversary);
					} else {
						holidayName = holidayName + "  "
								+ memo.getTitleOrContent(5);
					}
				}
			}

			if (isBk) {
				// Trimmed so that the leading two-space separators used by the appends above do
				// not show after the day prefix.
				holidayName = holidayName.trim();
				break;
			}
			// Reached only when the day had no findings, so the second pass checks the following
			// day.
			mCal.add(Calendar.DATE, 1);
		}
	}
}
