/*
 * Shows the current weather, today's solar and lunar date, and today's or tomorrow's holidays and
 * memos in one ongoing notification, then stops the service. Each start reads the weather JSON
 * from the "setting" preferences cache. If that cache is empty or over an hour old, it also
 * requests the JSON over HTTP. parseWeatherJson fills the weather fields and calls updateViews,
 * which reads them, builds the RemoteViews and asks getHoliday for the holiday line. The
 * preferences and editor are set in onStart and must exist before getWeather runs.
 */
package cn.bridera.calendar.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SplashActivity;
import cn.bridera.calendar.activity.WeatherActivity;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.fragment.card.CardWeatherFragment;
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
 * 显示天气和每天的重要时刻到手机的通知栏上面
 * 
 */
@SuppressWarnings("deprecation")
public class NotificationService extends Service {

	/**
	 * Today's high and low, copied from the forecast entry whose date is today.
	 */
	private String temp_high;
	private String temp_low;
	/**
	 * Current temperature and condition text, written by parseWeatherJson; updateViews picks the
	 * icon from the text.
	 */
	private String tempsk;
	private String weather_name;
	/**
	 * Opened in onStart; getWeather and the parse both use them, so onStart must run first.
	 */
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start reopens the preferences and runs a full refresh.
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();
		getWeather();
	}

	/**
	 * 缓存保存
	 */
	private void saveDataCache(String result) {
		editor.putLong("weather_update_time",
				System.currentTimeMillis());
		editor.putString("weather_cache", result);
		editor.commit();
	}

	private void getDataCache() {
		String weatherCache = setting.getString("weather_cache", null);
		parseWeatherJson(weatherCache);
	}

	/**
	 * 得到天气数据
	 */
	public void getWeather() {
		/** 优先加载缓存中的 */
		String weather_cache = setting.getString("weather_cache", "");
		// With an empty cache this block is skipped and a request is always sent.
		if (!TextUtils.isEmpty(weather_cache)) {
			// Drawing from the cache first means a stale cache is still shown while the request
			// runs, and a successful response redraws it.
			getDataCache();
			/** 距离上一次更新不足1小时, 则不再去网络获取 */
			long weather_update_time = setting.getLong(
					"weather_update_time", 0);
			// The limit is 3,600,000 ms. A cache saved 40 minutes ago (2,400,000 ms) returns here
			// with no request; one saved 70 minutes ago goes on to the request.
			if ((System.currentTimeMillis() - weather_update_time) < 1000 * 60 * 60) {
				return;
			}
		}
		HttpUtils http = new HttpUtils();
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("http://calendar.example/");
		sBuilder.append("weather/");
		// The stored city code picks the file; the literal is used when none is stored.
		sBuilder.append(setting.getString("citycode",
				"101010100"));
		sBuilder.append(".txt");
		http.send(HttpRequest.HttpMethod.GET, sBuilder.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						// Empty bodies and text that isWeatherJson rejects are dropped, leaving
						// the cache and notification as they were.
						if (!TextUtils.isEmpty(result) && CardWeatherFragment.isWeatherJson(result)) {
							// The cache is saved before parsing, so a start within the next hour
							// reuses this response without a request if it parses.
							saveDataCache(result);
							parseWeatherJson(result);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
					}
				});
	}

	/**
	 * 天气数据的解析
	 * 
	 * @param result
	 */
	private void parseWeatherJson(String result) {
		try {
			JSONObject object = new JSONObject(result);
			JSONArray weatherArray = object.getJSONArray("weather");
			// Only the first element of the weather array is read.
			JSONObject weatherObject = (JSONObject) weatherArray.get(0);
			JSONObject nowObject = weatherObject.getJSONObject("now");
			weather_name = nowObject.getString("text");
			tempsk = nowObject.getString("temperature");
			JSONArray future = weatherObject.getJSONArray("future");
			int length = future.length();
			// Every forecast entry is compared with today's date in Utils.yyyy_MM_dd form; if none
			// matches, temp_low and temp_high keep whatever they held before.
			for (int i = 0; i < length; i++) {
				JSONObject o = (JSONObject) future.get(i);
				String date = o.getString("date");
				if (date.equals(Utils.yyyy_MM_dd.format(Calendar.getInstance()
						.getTime()))) {
					temp_low = o.getString("low");
					temp_high = o.getString("high");
				}
			}
			// Keeps the first 19 characters for WeatherActivity.SDF; a shorter string throws and
			// ends in the catch below.
			String last_update_string = weatherObject.getString("last_update")
					.substring(0, 19);
			Date date = null;
			try {
				date = WeatherActivity.SDF.parse(last_update_string);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The publish time is stored apart from weather_update_time, which tracks when the
			// data was fetched.
			editor.putLong("weather_publish_time", date.getTime());
			editor.commit();
			/** 获得数据后, 更新通知栏 */
			updateViews();
		} catch (Exception e) {
			e.printStackTrace();
			// With the update time removed, getLong returns 0 on the next start. The one-hour
			// check then fails, so a fresh request is made even though a cache string remains.
			editor.remove("weather_update_time");
			editor.commit();
		}
	}

	/**
	 * 更新通知栏界面
	 */
	private void updateViews() {
		Utils.i("刷新通知栏数据");
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		RemoteViews views = new RemoteViews(this.getPackageName(),
				R.layout.notification_weather_layout);
		/** 得到早上6点的Calendar */
		Calendar c6 = Calendar.getInstance();
		// Today at 06:00:00; set leaves the milliseconds at their current value.
		c6.set(c6.get(Calendar.YEAR), c6.get(Calendar.MONTH), c6
				.get(Calendar.DATE), 6, 0, 0);
		/** 得到晚上6点的Calendar */
		Calendar c12 = Calendar.getInstance();
		// Despite the name, this is today at 18:00:00. It also supplies the date text and then the
		// day passed to getHoliday.
		c12.set(c12.get(Calendar.YEAR), c12.get(Calendar.MONTH), c12
				.get(Calendar.DATE), 18, 0, 0);
		/** 用于判断是白天还是晚间 */
		Calendar c00 = Calendar.getInstance();
		// Daytime is strictly after 06:00:00 and before 18:00:00 today; at exactly those times,
		// and all night, the else branch picks the icons.
		if (c00.after(c6) && c00.before(c12)) {
			// The checks run in order and the first match wins, so a text containing both the
			// Thunder and rain strings gets the thunder icon. Text matching none gets the overcast
			// icon.
			if (weather_name.contains(this.getString(R.string.Thunder))) {
				notification.icon = R.drawable.notification_weather_thunder_shower;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_thunder_shower);
			} else if (weather_name.contains(this.getString(R.string.snow))
					|| weather_name.contains(this.getString(R.string.ice))
					|| weather_name.contains(this.getString(R.string.cream))) {
				notification.icon = R.drawable.notification_weather_snowy;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_snowy);
			} else if (weather_name.contains(this.getString(R.string.yin))
					|| weather_name.contains(this.getString(R.string.fog))) {
				notification.icon = R.drawable.notification_weather_overcast;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_overcast);
			} else if (weather_name.contains(this.getString(R.string.rain))) {
				notification.icon = R.drawable.notification_weather_rainy;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_rainy);
			} else if (weather_name.contains(this.getString(R.string.cloud))) {
				notification.icon = R.drawable.notification_weather_cloudy_day;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_cloudy_day);
			} else if (weather_name.contains(this.getString(R.string.sunny))) {
				notification.icon = R.drawable.notification_weather_sunny_day;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_sunny_day);
			} else {
				notification.icon = R.drawable.notification_weather_overcast;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_overcast);
			}
		} else {
			// Same order as by day; only the cloud and sunny cases switch to night icons.
			if (weather_name.contains(this.getString(R.string.Thunder))) {
				notification.icon = R.drawable.notification_weather_thunder_shower;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_thunder_shower);
			} else if (weather_name.contains(this.getString(R.string.snow))
					|| weather_name.contains(this.getString(R.string.ice))
					|| weather_name.contains(this.getString(R.string.cream))) {
				notification.icon = R.drawable.notification_weather_snowy;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_snowy);
			} else if (weather_name.contains(this.getString(R.string.yin))
					|| weather_name.contains(this.getString(R.string.fog))) {
				notification.icon = R.drawable.notification_weather_overcast;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_overcast);
			} else if (weather_name.contains(this.getString(R.string.rain))) {
				notification.icon = R.drawable.notification_weather_rainy;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_rainy);
			} else if (weather_name.contains(this.getString(R.string.cloud))) {
				notification.icon = R.drawable.notification_weather_cloudy_night;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_cloudy_night);
			} else if (weather_name.contains(this.getString(R.string.sunny))) {
				notification.icon = R.drawable.notification_weather_sunny_night;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_sunny_night);
			} else {
				notification.icon = R.drawable.notification_weather_overcast;
				views.setImageViewResource(R.id.pic,
						R.drawable.notification_weather_overcast);
			}
		}
		views.setTextViewText(R.id.weather, weather_name);// 天气描述
		// An "N/A" reading shows blank; otherwise the unit is added, so "21" shows as "21°".
		tempsk = tempsk.equals("N/A") ? "" : tempsk + "°";
		views.setTextViewText(R.id.tempsk, tempsk);// 当前温度
		// Builds "low°~high°", e.g. low "12" and high "20" give "12°~20°".
		views.setTextViewText(R.id.temp, new StringBuilder().append(temp_low).append("°").append("~").append(temp_high).append("°")
				.toString());// 温度
		views.setTextViewText(R.id.city, setting.getString("city",
				getString(R.string.weather_default_city)));// 城市
		/** 日期类型 */
		Calendar temp = Calendar.getInstance();
		LunarManager lunarManger = new LunarManager(temp.getTime(), this);
		/** 通知栏的日期信息 */
		String[] weeks = getResources()
				.getStringArray(R.array.week_names);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes week_names from 0 with
		// Sunday first. This text must be built before getHoliday, which moves c12 to
		// 23:59:59.999.
		views.setTextViewText(
				R.id.day,
				new StringBuilder().append(Utils.Mydr.format(c12.getTime()))
						.append("  ")
						.append(weeks[temp.get(Calendar.DAY_OF_WEEK) - 1])
						.toString());
		views.setTextViewText(
				R.id.lunarday,
				new StringBuilder().append(lunarManger.getLunarMonthString())
						.append(getString(R.string.month)).append(
								lunarManger.getSLunarDayString()).toString());

		// getHoliday leaves c12 at 23:59:59.999 today, so adding a day below gives the end of
		// tomorrow.
		String holiday = getHoliday(this, c12, lunarManger);
		Utils.i("1.. holiday " + holiday);
		if (TextUtils.isEmpty(holiday)) {
			c12.add(Calendar.DAY_OF_MONTH, 1);
			// The lunar manager is moved to tomorrow too, so the lunar date and solar term match
			// the date being queried.
			lunarManger.init(c12.getTimeInMillis());
			holiday = getHoliday(this, c12, lunarManger);
			Utils.i("2.. holiday " + holiday);
			if (TextUtils.isEmpty(holiday)) {
				holiday = "";
			} else {
				// Tomorrow's entries get the tomorrow label and are shown only when today has
				// none.
				holiday = new StringBuilder(getString(R.string.tomorrow))
						.append(":").append(holiday).toString();
			}
		} else {
			holiday = new StringBuilder(getString(R.string.today)).append(":")
					.append(holiday).toString();
			Utils.i("3.. holiday " + holiday);
		}
		views.setTextViewText(R.id.holiday, holiday.trim());// 节日或生日信息
		notification.audioStreamType = -1;// 把AudioType设置成默认
		Intent intent = new Intent(this, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT lets the intent fire on every tap. Each refresh updates it.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Ongoing keeps the notification from being cleared by the user.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		notification.contentIntent = contentIntent;
		notification.contentView = views;
		notification.when = System.currentTimeMillis();
		// A fixed id makes each refresh replace the earlier notification rather than add one.
		notificationManager.notify(1001, notification);
		stopSelf();
	}

	/**
	 * 把节日，和当天的生日进行显示 多个节日和多个生日
	 * 
	 * @param context
	 * @param c
	 *            要查询的日期
	 * @param lunarManger
	 *            可以取得农历中的节日
	 * @return 节日和生日信息
	 */
	private String getHoliday(Context context, Calendar c,
			LunarManager lunarManger) {
		String holiday = "";
		BMemoService memoService = new BMemoService(context);
		List<BMemo> list0;
		// A solar term for this day comes first, after two spaces like every other entry.
		if (!TextUtils.isEmpty(lunarManger.getTermString2().trim())
				&& lunarManger.getTermString2().trim().length() > 0) {
			holiday = "  " + lunarManger.getTermString2();
		}
		// Drops the milliseconds below a whole second and adds 999, then the next three lines set
		// 23:59:59. For example, 18:00:00.437 becomes 23:59:59.999 on the same day. Both queries
		// receive this end-of-day time, and the caller relies on c being moved.
		c.setTimeInMillis(c.getTimeInMillis() / 1000L * 1000L
				+ (1000L - 1L));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);

		int y1 = c.get(Calendar.YEAR);
		int m1 = c.get(Calendar.MONTH);
		int d1 = c.get(Calendar.DAY_OF_MONTH);
		int w = c.get(Calendar.DAY_OF_WEEK);
		Calendar temp = (Calendar) c.clone();
		temp.set(Calendar.DAY_OF_MONTH, 1);
		int f = temp.get(Calendar.DAY_OF_WEEK);
		// Turns WEEK_OF_MONTH into which occurrence of this weekday the day is, for weeks starting
		// on Sunday. If the 1st is a Wednesday (f=4), Monday the 6th is in week 2, but w=2 is less
		// than 4, so wm=1, the first Monday. Wednesday the 8th has w=4, so wm stays 2.
		int wm = c.get(Calendar.WEEK_OF_MONTH) - (w < f ? 1 : 0);

		int m2 = lunarManger.getLunarMonth();
		int d2 = lunarManger.getLunarDay();

		String[] siblingCountries = Utils.getHolidayIncludeInternation(this);
		list0 = memoService.findMemoAndFestival(y1, m1, d1, m2, d2, wm, w, c
				.getTimeInMillis(), siblingCountries);
		// In lunar months 12 and 7, if today is the month's last day and the month has fewer than
		// 30 days, the days after it up to 30 are also queried. For example, on day 29 of a 29-day
		// month, entries for day 30 are added.
		if (m2 == 12 || m2 == 7) {
			int days = lunarManger.getLunarMonthDays(lunarManger.getLunarYear(),
					m2);
			if (d2 == days) {
				if (days < 30) {
					for (int i = d2 + 1; i <= 30; i++) {
						list0.addAll(memoService.findMemoAndFestivalLunarYear(m2,
								i, c.getTimeInMillis(), siblingCountries));
					}
				}
			}
		}

		if (list0.size() > 0) {
			for (BMemo memo : list0) {
				// Type 2 gets the birthday suffix and type 3 the anniversary suffix; any other
				// type shows getTitleOrContent(5) alone.
				if (memo.getMemo_type() == 2) {
					holiday += "  " + memo.getTitleOrContent(0)
							+ getString(R.string.birthday);
				} else if (memo.getMemo_type() == 3) {
					holiday += "  " + memo.getTitleOrContent(0)
							+ getString(R.string.anniversary);
				} else {
					holiday += "  " + memo.getTitleOrContent(5);
				}
			}
		}
		// Trimming drops the two leading spaces, so an empty result is "" and the caller's isEmpty
		// check works.
		return holiday.trim();
	}
}
