/*
 * Shows a weather card for the city saved in shared preferences: current conditions, today's and
 * tomorrow's temperature ranges, wind, humidity and an air-quality badge. Weather JSON is fetched
 * per city code and saved with its fetch time; the cached copy is shown first, and a new fetch is
 * made unless the cache is under an hour old and the update was not requested by hand.
 * parseWeatherJson copies the JSON values into string fields and mAqi, then updateViews reads
 * those fields into the views. Both callers here, un-hiding the card and reFreshData, ask for a
 * hand update, so they always go to the network.
 */
package cn.bridera.calendar.fragment.card;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.WeatherActivity;
import cn.bridera.calendar.domian.Aqi;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardWeatherFragment extends Fragment {

	public static Fragment create() {
		CardWeatherFragment fragment = new CardWeatherFragment();
		return fragment;
	}

	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	private TextView weather_tv;
	private TextView cityName;
	private TextView tempsk_tv;
	private TextView moisture_tv;
	private TextView wind_tv;
	private ImageView widget_weather_iv_pic;
	private int weather_type = 0;
	private TextView pm25_type_tv;
	private TextView temp_today;
	private TextView temp_today_weather;
	private TextView temp_tomoroy;
	private TextView temp_tomoroy_weather;

	/**
	 * Air-quality labels, read by the same index as aqiImageIds.
	 */
	private String[] aqis;
	private RelativeLayout weather_layout;
	private String wind_direction;
	private String wind_scale;
	private String tempsk;
	private String moisture;
	private String temp_low_today;
	private String temp_high_today;
	private String temp_low_tomorry;
	private String temp_high_tomorry;
	private String weather_name_tomorry;
	private String weather_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		editor = setting.edit();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getWeather(true);
		}
	}

	/**
	 * Treated as a hand update, so the one-hour cache age limit is ignored.
	 */
	public void reFreshData() {
		getWeather(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the card's root layout parameters are not applied from the
		// container.
		View view = inflater.inflate(R.layout.fragment_card_weather, null);

		initViews(view);

		getDataCache();

		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews(View view) {

		aqis = getResources().getStringArray(R.array.aqisitems);
		weather_layout = (RelativeLayout) view
				.findViewById(R.id.weather_layout);
		tempsk_tv = (TextView) view.findViewById(R.id.tempsk);
		widget_weather_iv_pic = (ImageView) view
				.findViewById(R.id.widget_weather_iv_pic);
		weather_tv = (TextView) view.findViewById(R.id.weather);
		cityName = (TextView) view.findViewById(R.id.city);
		cityName.setText(setting.getString("city",
				getString(R.string.weather_default_city)));
		pm25_type_tv = (TextView) view.findViewById(R.id.pm25_type_tv);
		moisture_tv = (TextView) view.findViewById(R.id.moisture);
		wind_tv = (TextView) view.findViewById(R.id.wind);
		temp_today = (TextView) view.findViewById(R.id.temp_today);
		temp_today_weather = (TextView) view
				.findViewById(R.id.temp_today_weather);
		temp_tomoroy = (TextView) view.findViewById(R.id.temp_tomoroy);
		temp_tomoroy_weather = (TextView) view
				.findViewById(R.id.temp_tomoroy_weather);

	}

	/**
	 * The city name is set first, so it is current even when no fetch follows. When a cache exists
	 * it is shown straight away; a fetch is then skipped only if the update is automatic and the
	 * cache is younger than an hour.
	 */
	public void getWeather(boolean isHandUpdate) {
		cityName.setText(setting.getString("city",
				getString(R.string.weather_default_city)));

		if (!TextUtils.isEmpty(setting.getString("weather_cache", ""))) {
			getDataCache();
			// A missing fetch time reads as 0, which gives a very large age, so such a cache never
			// blocks a fetch.
			long updateTimeOffset = System.currentTimeMillis()
					- setting.getLong("weather_update_time", 0);
			// 1 * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
			if (!isHandUpdate && updateTimeOffset < 1 * 60 * 60 * 1000) {
				return;
			}
		}

		HttpUtils http = new HttpUtils();

		// Without a saved city code, the default code given here is used in the request path.
		Utils.i("http://www.calendar-host.example/weather/"
				+ setting.getString("citycode", "101010100") + ".txt");

		http.send(
				HttpRequest.HttpMethod.GET,
				"http://www.calendar-host.example/weather/"
						+ setting.getString("citycode", "101010100") + ".txt",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// A failure or an empty or non-weather body leaves the cache and the views as they were.
						if (!TextUtils.isEmpty(result) && isWeatherJson(result)) {
							saveDataCache(result);
							parseWeatherJson(result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	/**
	 * The check passes only if the body is an object whose "weather" array has a first element
	 * containing a "now" object. Any parse failure counts as not weather.
	 */
	public static boolean isWeatherJson(String json) {
		try {
			new JSONObject(json).getJSONArray("weather").getJSONObject(0)
					.getJSONObject("now");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The fetch time and the body are committed together; getWeather uses that time to judge the
	 * cache's age.
	 */
	private void saveDataCache(String json) {
		editor.putLong("weather_update_time", System.currentTimeMillis());
		editor.putString("weather_cache", json);
		editor.commit();
	}

	private void getDataCache() {
		// With no cache the argument is null; parseWeatherJson catches whatever the parse throws,
		// so the views keep what they had.
		parseWeatherJson(setting.getString("weather_cache", null));
	}

	private Aqi mAqi = null;
	/**
	 * There are six images, but getAqiIndex returns only 0 to 4.
	 */
	private int[] aqiImageIds = { R.drawable.aqi_excellent_calendar_little,
			R.drawable.aqi_fine_calendar_little,
			R.drawable.aqi_sickness_calendar_little,
			R.drawable.aqi_light_pollution_calendar_little,
			R.drawable.aqi_dangerous_calendar_little,
			R.drawable.aqi_poison_calendar_little };

	/**
	 * Reads the first "weather" element's "now", "future" and "last_update" fields into the
	 * fragment's string fields, then redraws. Any missing field throws partway through, which is
	 * caught at the end, so fields set before the failure keep their new values but updateViews is
	 * not reached.
	 */
	private void parseWeatherJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("weather");
			JSONObject weatherObject = (JSONObject) array.get(0);
			JSONObject todayObject = weatherObject.getJSONObject("today");
			JSONObject nowObject = weatherObject.getJSONObject("now");
			weather_name = nowObject.getString("text");

			String air_quality = nowObject.getString("air_quality");
			// getString turns a JSON null into the text "null", so that text is treated the same
			// as an empty value and the badge data is cleared.
			if (!TextUtils.isEmpty(air_quality) && !air_quality.equals("null")) {
				JSONObject air_qualityObject = nowObject
						.getJSONObject("air_quality");
				JSONObject cityObject = air_qualityObject
						.getJSONObject("city");
				mAqi = new Aqi();
				mAqi.setAqi(cityObject.getString("aqi"));
				mAqi.setPm25(cityObject.getString("pm25"));
				mAqi.setPm10(cityObject.getString("pm10"));
				mAqi.setSo2(cityObject.getString("so2"));
				mAqi.setNo2(cityObject.getString("no2"));
				mAqi.setCo(cityObject.getString("co"));
				mAqi.setO3(cityObject.getString("o3"));
				mAqi.setQuality(cityObject.getString("quality"));
				mAqi.setLast_update(cityObject.getString("last_update"));
			} else {
				mAqi = null;
			}

			wind_direction = nowObject.getString("wind_direction");
			wind_scale = nowObject.getString("wind_scale");
			tempsk = nowObject.getString("temperature");
			moisture = nowObject.getString("humidity");

			JSONArray futureArray = weatherObject.getJSONArray("future");

			// If no forecast entry has today's date, today's range falls back to the current
			// temperature at both ends.
			temp_low_today = temp_high_today = tempsk;
			for (int i = 0; i < futureArray.length(); i++) {
				JSONObject object = (JSONObject) futureArray.get(i);
				Calendar nowCal = Calendar.getInstance();
				// Entries are matched on exact date text in the format of Utils.yyyy_MM_dd.
				if (object.getString("date").equals(
						Utils.yyyy_MM_dd.format(nowCal.getTime()))) {
					temp_low_today = object.getString("low");
					temp_high_today = object.getString("high");
					break;
				}
			}

			for (int i = 0; i < futureArray.length(); i++) {
				JSONObject object = (JSONObject) futureArray.get(i);
				Date nowDate = new Date();
				Calendar nowCal = Calendar.getInstance();
				nowCal.setTime(nowDate);
				// Adds one day to now to get tomorrow's date. If no entry matches, the tomorrow
				// fields keep their earlier values.
				nowCal.add(Calendar.DAY_OF_MONTH, 1);
				if (object.getString("date").equals(
						Utils.yyyy_MM_dd.format(nowCal.getTime()))) {
					temp_low_tomorry = object.getString("low");
					temp_high_tomorry = object.getString("high");
					weather_name_tomorry = object.getString("text");
					break;
				}
			}

			String dataString = weatherObject.getString("last_update");
			// Keeps the first 19 characters, the part that WeatherActivity.SDF parses; a shorter
			// string throws and is caught below.
			dataString = dataString.substring(0, 19);

			Date date = null;
			try {
				date = WeatherActivity.SDF.parse(dataString);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Stores the publish time of the data, which is separate from the fetch time that
			// getWeather checks.
			editor.putLong("weather_publish_time", date.getTime());
			editor.commit();

			updateViews();

		} catch (Exception e) {
			// Every parse or lookup failure ends here and is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Must run after parseWeatherJson has filled the string fields it reads.
	 */
	public void updateViews() {
		// "N/A" shows as empty text; any other value gets a degree sign. parseWeatherJson resets
		// tempsk before each call here.
		tempsk = tempsk.equals("N/A") ? "" : tempsk + "°";
		tempsk_tv.setText(tempsk);
		widget_weather_iv_pic
				.setImageResource(getImageResId(false, weather_name));
		weather_tv.setText(weather_name);

		cityName.setText(setting.getString("city",
				getString(R.string.weather_default_city)));
		moisture_tv.setText(String.format(getString(R.string.shidu), moisture));
		// Humidity and wind are made invisible rather than gone when the value equals the
		// placeholder compared here, which keeps the layout in place.
		moisture_tv.setVisibility(moisture.equals("未知") ? View.INVISIBLE
				: View.VISIBLE);
		wind_tv.setText(String.format(getString(R.string.wind), wind_direction,
				wind_scale));
		wind_tv.setVisibility(wind_scale.equals("未知")
				|| TextUtils.isEmpty(wind_direction) ? View.INVISIBLE
				: View.VISIBLE);

		temp_today.setText(" " + temp_low_today + "°" + "~" + temp_high_today
				+ "°");
		temp_today_weather.setText(" " + weather_name);
		temp_tomoroy.setText(" " + temp_low_tomorry + "°" + "~"
				+ temp_high_tomorry + "°");
		temp_tomoroy_weather.setText(" " + weather_name_tomorry);

		Calendar pbCal = Calendar.getInstance();
		pbCal.setTimeInMillis(setting.getLong("weather_update_time", Calendar
				.getInstance().getTimeInMillis()));

		// With no air-quality data, the badge keeps whatever it last showed.
		if (mAqi != null) {
			int images_index = getAqiIndex(mAqi.getAqi());
			pm25_type_tv.setBackgroundResource(aqiImageIds[images_index]);
			pm25_type_tv.setText(aqis[images_index]);
		}

		// The listener is set again on every redraw, replacing the earlier one.
		weather_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WeatherActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * An empty value is treated as 100, which gives index 1. Examples: 150 gives 2, 301 gives 4,
	 * and 0 or a negative value also gives 4.
	 */
	private int getAqiIndex(String num) {
		int pm = Integer.parseInt(TextUtils.isEmpty(num) ? "100" : num);
		int index;
		if (pm > 0 && pm <= 50) {
			index = 0;
		} else if (pm > 50 && pm <= 100) {
			index = 1;
		} else if (pm > 100 && pm <= 200) {
			index = 2;
		} else if (pm > 200 && pm <= 300) {
			index = 3;
		} else if (pm > 300) {
			index = 4;
		} else {
			index = 4;
		}
		return index;
	}

	/**
	 * Conditions are tested in order and the first match wins. So text holding both the thunder
	 * word and the rain word gets the thunder image, and text matching wind or fog gets the
	 * overcast image before rain is checked. Text that matches nothing also gets the overcast
	 * image.
	 */
	private int getImageResId(boolean isNight, String newWeatherStr) {
		int imageId = R.drawable.weather_overcast_calendar;
		if (newWeatherStr.contains(getActivity().getString(R.string.Thunder))) {
			imageId = R.drawable.weather_thunder_shower_calendar;
		} else if (newWeatherStr.contains(getActivity().getString(
				R.string.snow))
				|| newWeatherStr.contains(getActivity()
						.getString(R.string.ice))
				|| newWeatherStr
						.contains(getActivity().getString(R.string.cream))) {
			imageId = R.drawable.weather_snowy_calendar;
		} else if (newWeatherStr.contains(getActivity().getString(
				R.string.wind))
				|| newWeatherStr.contains(getActivity().getString(
						R.string.fog))) {
			imageId = R.drawable.weather_overcast_calendar;
		} else if (newWeatherStr
				.contains(getActivity().getString(R.string.rain))) {
			imageId = R.drawable.weather_rainy_calendar;
		} else if (newWeatherStr.contains(getActivity().getString(
				R.string.cloud))) {
			imageId = isNight ? R.drawable.weather_cloudy_night_calendar
					: R.drawable.weather_cloudy_day_calendar;
		} else if (newWeatherStr.contains(getActivity().getString(
				R.string.sunny))) {
			imageId = isNight ? R.drawable.weather_sunny_night_calendar
					: R.drawable.weather_sunny_day_calendar;
		}
		return imageId;
	}

}
