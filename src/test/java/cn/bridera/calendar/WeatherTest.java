/*
 * Robolectric tests for the weather side of the app: city management, the car-restriction card and
 * details page, the voice and weather pages, alerts, the weather notification and the home-screen
 * weather card. Each test registers canned replies with serve and usually calls startApp. It then
 * builds activities or hosts fragments and asserts on visible text, saved "setting" preferences,
 * toasts, started intents and posted notifications. Background loads are awaited with waitFor or
 * by idling the main looper. The static helpers weather, text, clickAt and clickItem build reply
 * JSON and drive list views, and WidgetTest reuses them.
 */
package cn.bridera.calendar;

import static cn.bridera.calendar.MemosAreaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.bridera.calendar.activity.AqiActivity;
import cn.bridera.calendar.activity.CreateMemoActivity;
import cn.bridera.calendar.activity.WeatherActivity;
import cn.bridera.calendar.activity.WeatherAlertActivity;
import cn.bridera.calendar.fragment.WeatherChartFragment;
import cn.bridera.calendar.fragment.card.CardWeatherFragment;
import cn.bridera.calendar.service.NotificationService;
import cn.bridera.calendar.service.WeatherAlertService;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.activity.CarLimitActivity;
import cn.bridera.calendar.activity.CarLimitCityDetailsActivity;
import cn.bridera.calendar.activity.CityActivity;
import cn.bridera.calendar.activity.SearchCityActivity;
import cn.bridera.calendar.activity.SelectProvinceActivity;
import cn.bridera.calendar.activity.SelectTownActivity;
import cn.bridera.calendar.activity.WeatherVoicerActivity;
import cn.bridera.calendar.dbservice.CityCodeService;
import cn.bridera.calendar.fragment.card.CardCarLimitFragment;

public class WeatherTest extends AppTestBase {

	/** Car-restriction rules in the order of R.array.xianxing_citys (after its "none" row). */
	static final String CARLIMIT = "[" + city("北京", 1, "20250101", "20251231", "1和6", "2和7", "3和8", "4和9", "5和0")
			+ "," + city("天津", 1, "20250101", "20251231", "0和5", "1和6", "2和7", "3和8", "4和9")
			+ "," + city("杭州", 2, "20250101", "20250331", "1和9", "2和8", "3和7", "4和6", "5和0").replace("]}",
					"," + limit("20250401", "20250630", "6和9", "7和8", "8和7", "9和6", "0和5") + "]}")
			+ "," + city("成都", 1, "20250101", "20251231", "", "", "", "", "") + "]";

	/**
	 * Builds one city object of the car-restriction reply with fixed time, object, range and
	 * remark fields, an empty othercar (the details test expects that block hidden) and a limit
	 * array holding one period. CARLIMIT gives 杭州 a second period by replacing the "]}" that
	 * closes its object, which occurs once, so its array holds January–March and April–June. 成都
	 * gets five empty codes to model a city without tail numbers.
	 */
	static String city(String name, int type, String from, String to, String... codes) {
		return "{\"city\":\"" + name + "\",\"time\":\"7:00-20:00\",\"object\":\"本地车辆\",\"range\":\"绕城以内\","
				+ "\"othercar\":\"\",\"remark\":\"节假日不限\",\"dateexecute\":\"2025-01-01\",\"limitway\":\"尾号限行\","
				+ "\"limittype\":" + type + ",\"limit\":[" + limit(from, to, codes) + "]}";
	}

	static String limit(String from, String to, String... c) {
		// Serialises one period with codes for Monday to Friday taken from c[0] to c[4]; fewer
		// than five codes throws ArrayIndexOutOfBoundsException. No weekend keys are written, so
		// weekends carry no codes in these replies.
		return "{\"datestart\":\"" + from + "\",\"dateend\":\"" + to + "\",\"mon\":\"" + c[0] + "\",\"tue\":\"" + c[1]
				+ "\",\"wed\":\"" + c[2] + "\",\"thu\":\"" + c[3] + "\",\"fri\":\"" + c[4] + "\"}";
	}

	/** Cities: province → town → city and search add cities to the grid; a tap switches; delete keeps the last one. */
	@Test
	public void citiesAreAddedSwitchedAndDeleted() throws Exception {
		startApp();
		Activity city = Robolectric.buildActivity(CityActivity.class,
				new Intent(app, CityActivity.class).putExtra("weather_type", 3)).setup().get();
		AbsListView grid = (AbsListView) city.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount()); // 北京 and the "+" cell

		// "+" → province 浙江 → town 杭州 → city 萧山
		addCity(city, grid, "萧山", "101210102", province -> {
			clickItem((AbsListView) province.findViewById(R.id.lv_provinces), "浙江");
			return shadowOf(province).getNextStartedActivityForResult().intent;
		}, SelectTownActivity.class, town -> {
			AbsListView list = (AbsListView) town.findViewById(R.id.lv_towns);
			assertEquals("浙江", text(town, R.id.headtitle));
			clickItem(list, "杭州");
			clickItem(list, "萧山");
		});
		// "+" → search "宁"
		addCity(city, grid, "宁波", "101210401", province -> {
			province.findViewById(R.id.search).performClick();
			return shadowOf(province).getNextStartedActivityForResult().intent;
		}, SearchCityActivity.class, search -> {
			((EditText) search.findViewById(R.id.et_search)).setText("宁");
			clickItem((AbsListView) search.findViewById(R.id.lv_search), "宁波");
		});
		assertEquals(4, grid.getAdapter().getCount());

		// a city that is already there is not added twice
		shadowOf(city).receiveResult(new Intent(app, SelectProvinceActivity.class), 0,
				new Intent().putExtra("cityname", "宁波").putExtra("citycode", "101210401"));
		// The result goes straight to CityActivity with request code 0, skipping the chooser
		// screens; 宁波 and its code are already in the grid, so only the duplicate toast follows
		// and the count stays 4.
		assertEquals(app.getString(R.string.city_eixt), ShadowToast.getTextOfLatestToast());
		assertEquals(4, grid.getAdapter().getCount());

		// delete mode: remove 萧山 and 宁波, then the last city stays
		city.findViewById(R.id.delete).performClick();
		// In delete mode a tap marks a city for removal; tapping 北京 after the other two would
		// leave no city, so the page refuses with the last_city toast instead.
		clickItem(grid, "萧山");
		clickItem(grid, "宁波");
		clickItem(grid, "北京");
		assertEquals(app.getString(R.string.last_city), ShadowToast.getTextOfLatestToast());
		// ensure commits the deletions; the same count after recreate shows that they outlived the
		// activity instance and were not only shown.
		city.findViewById(R.id.ensure).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		city.recreate();
		grid = (AbsListView) city.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());

		// a tap on a city hands it back (request code 1024 of the weather page)
		clickItem(grid, "北京");
		// The tap closes the page and hands back the code with result code 1024 rather than
		// switching city inside the page.
		assertTrue(city.isFinishing());
		assertEquals(1024, shadowOf(city).getResultCode());
		assertEquals("101010100", shadowOf(city).getResultIntent().getStringExtra("citycode"));
	}

	/** A city search leaves the same CityCodeService able to search again and to look up a code. */
	@Test
	public void cityCodeServiceAnswersAfterASearch() throws Exception {
		startApp();
		CityCodeService cities = new CityCodeService();
		// The same instance is searched twice and then asked for a code, so state left by one
		// search must not break the later calls.
		assertEquals("101210401", cities.findWeatherCitySearchname("宁波").get(0).getCityCode());
		assertEquals("萧山", cities.findWeatherCitySearchname("萧").get(0).getCityName());
		assertEquals("101210102", cities.findCityCodeByCityName("萧山"));
	}

	/** Taps "+", opens the chooser through SelectProvinceActivity and hands its answer back down the chain. */
	private void addCity(Activity city, AbsListView grid, String name, String code, Function<Activity, Intent> opener,
			Class<? extends Activity> subClass, Consumer<Activity> chooser) {
		// The "+" cell is last, so the click goes to before - 1, and the new city is expected to
		// take that position with "+" moving down one.
		int before = grid.getAdapter().getCount();
		clickAt(grid, before - 1);
		// The grid starts SelectProvinceActivity for a result; this intent both builds that page
		// and is the request matched later by receiveResult.
		Intent toProvince = shadowOf(city).getNextStartedActivityForResult().intent;
		Activity province = Robolectric.buildActivity(SelectProvinceActivity.class, toProvince).setup().get();
		// opener drives the province page to the next screen, a province row or the search button,
		// and returns the intent it started, which must target subClass.
		Intent toSub = opener.apply(province);
		assertEquals(subClass.getName(), toSub.getComponent().getClassName());
		Activity sub = Robolectric.buildActivity(subClass, toSub).setup().get();
		// chooser picks the city; the sub-page must then finish with the expected citycode, and
		// its result is relayed by hand with receiveResult: sub-page to province page to city
		// page.
		chooser.accept(sub);
		assertTrue(sub.isFinishing());
		assertEquals(code, shadowOf(sub).getResultIntent().getStringExtra("citycode"));
		shadowOf(province).receiveResult(toSub, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		// The province page passes the answer on and closes itself, mirroring the sub-page.
		assertTrue(province.isFinishing());
		shadowOf(city).receiveResult(toProvince, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
		assertEquals(before + 1, grid.getAdapter().getCount());
		assertEquals(name, text(grid, before - 1));
	}

	/** Car restrictions: CarLimitActivity chooses the city; the card shows its tail numbers and opens the details. */
	@Test
	public void carLimitCardFollowsTheChosenCity() throws Exception {
		serve("calendar.example", "carlimit/carlimit.txt", CARLIMIT);
		startApp();
		Activity choose = Robolectric.buildActivity(CarLimitActivity.class).setup().get();
		// The chosen row is saved as 3: row 0 of xianxing_citys is "none", then 北京 1, 天津 2, 杭州 3,
		// 成都 4, the same order as CARLIMIT.
		clickItem((AbsListView) choose.findViewById(R.id.allset), "杭州");
		choose.findViewById(R.id.ensure).performClick();
		assertEquals(3, app.getSharedPreferences("setting", 0).getInt("xianxing_city", 0));

		// Wednesday 2025-04-02 falls in 杭州's second period
		Calendar wed = new GregorianCalendar(2025, Calendar.APRIL, 2, 10, 0);
		// 2 April lies in 杭州's period 20250401–20250630, whose wed is "8和7" and thu "9和6", giving
		// the today and tomorrow parts; the first period's Wednesday "3和7" must not be used.
		TextView title = card(wed);
		assertEquals("今日限行 8和7  明日 9和6", title.getText().toString());

		title.performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(CarLimitCityDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details intent must carry index 3 so that the page shows 杭州; its Wednesday row ends
		// with the same codes the card used.
		assertEquals(3, details.getIntExtra("xianxing_index", 0));
		Activity page = Robolectric.buildActivity(CarLimitCityDetailsActivity.class, details).setup().get();
		assertEquals("杭州" + app.getString(R.string.car_limit), text(page, R.id.headtitle));
		assertTrue(text(page, R.id.wed).endsWith("8和7"));
		assertEquals(View.GONE, page.findViewById(R.id.othercar).getVisibility());
	}

	/** The card's day rules (Friday, Saturday, Sunday, type 1), no city chosen, and a city without codes. */
	@Test
	public void carLimitCardRules() throws Exception {
		// Both hosts serve the same data: the card fetches from the first and the details page
		// from the second, as the 成都 case below relies on.
		serve("calendar.example", "carlimit/carlimit.txt", CARLIMIT);
		serve("www.calendar-data.example", "carlimit/carlimit.txt", CARLIMIT);
		startApp();
		// The expected titles match 北京's row: 6 April 2025 is a Sunday, so only tomorrow's Monday
		// "1和6" shows; Friday 4 April shows only today's "5和0", since Saturday has no codes;
		// Saturday 5 April has neither and shows noxianxing.
		assertEquals("明日限行 1和6", card(new GregorianCalendar(2025, Calendar.APRIL, 6)).getText().toString());
		assertEquals("今日限行 5和0", card(new GregorianCalendar(2025, Calendar.APRIL, 4)).getText().toString());
		assertEquals(app.getString(R.string.noxianxing),
				card(new GregorianCalendar(2025, Calendar.APRIL, 5)).getText().toString());

		// Index 0 is the "none" row: the card asks the user to choose a city, and a tap only
		// repeats that as a toast.
		app.getSharedPreferences("setting", 0).edit().putInt("xianxing_city", 0).commit();
		TextView none = card(new GregorianCalendar(2025, Calendar.APRIL, 2));
		assertEquals(app.getString(R.string.select_city), none.getText().toString());
		none.performClick();
		assertEquals(app.getString(R.string.select_city), ShadowToast.getTextOfLatestToast());

		// 成都 has no tail numbers: the details page (fetching from its own host) hides the code block
		app.getSharedPreferences("setting", 0).edit().remove("carlimit_cache").commit();
		// With the cache removed the details page must fetch; index 4 is 成都, whose five empty
		// codes make it hide code_layout, and waiting on the title lets that fetch finish first.
		Intent details = new Intent(app, CarLimitCityDetailsActivity.class).putExtra("xianxing_index", 4)
				.putExtra("calendar", new GregorianCalendar(2025, Calendar.APRIL, 2));
		Activity page = Robolectric.buildActivity(CarLimitCityDetailsActivity.class, details).setup().get();
		waitFor(() -> text(page, R.id.headtitle).startsWith("成都"));
		assertEquals(View.GONE, page.findViewById(R.id.code_layout).getVisibility());
	}

	/** A cache saved on an earlier day is refreshed from the server, by the card and by the details page. */
	@Test
	public void carLimitOldCacheIsRefreshed() throws Exception {
		serve("calendar.example", "carlimit/carlimit.txt", CARLIMIT);
		serve("www.calendar-data.example", "carlimit/carlimit.txt", CARLIMIT);
		// The stale cache holds only 北京 with "0和0" everywhere, dated 20240101; seeing the served
		// "3和8" and "4和9" (北京's wed and thu) proves the reply replaced it.
		String old = "[" + city("北京", 1, "20240101", "20241231", "0和0", "0和0", "0和0", "0和0", "0和0") + "]";
		Calendar wed = new GregorianCalendar(2025, Calendar.APRIL, 2, 10, 0);
		app.getSharedPreferences("setting", 0).edit().putString("carlimit_cache", old).putInt("carlimit_date", 20240101)
				.commit();
		assertEquals("今日限行 3和8  明日 4和9", card(wed).getText().toString());

		// The card's refresh has already overwritten the cache, so the stale values and date are
		// stored again before the details page is checked the same way.
		app.getSharedPreferences("setting", 0).edit().putString("carlimit_cache", old).putInt("carlimit_date", 20240101)
				.commit();
		Intent details = new Intent(app, CarLimitCityDetailsActivity.class).putExtra("xianxing_index", 1)
				.putExtra("calendar", wed);
		Activity page = Robolectric.buildActivity(CarLimitCityDetailsActivity.class, details).setup().get();
		waitFor(() -> text(page, R.id.wed).endsWith("3和8"));
	}

	/** A reply that reaches the card after it was removed is saved, and the card touches nothing. */
	@Test
	public void carLimitCardIgnoresReplyAfterRemoval() throws Exception {
		serve("calendar.example", "carlimit/carlimit.txt", CARLIMIT);
		// No startApp here; the card needs only a bare FragmentActivity, and it is removed right
		// after being added, so its reply is expected after removal.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment card = CardCarLimitFragment.create(new GregorianCalendar(2025, Calendar.APRIL, 2));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
		host.getSupportFragmentManager().beginTransaction().remove(card).commitNow();
		// The wait ends only when the reply has been saved to carlimit_cache and the AsyncTask
		// pool has no running or queued task, so the work the removed card started has finished
		// before the test ends.
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> app.getSharedPreferences("setting", 0).getString("carlimit_cache", "").equals(CARLIMIT)
				&& pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** WeatherVoicerActivity saves the chosen voice as an index into R.array.voicers_value. */
	@Test
	public void voicerIsSaved() throws Exception {
		Activity a = Robolectric.buildActivity(WeatherVoicerActivity.class).setup().get();
		AbsListView list = (AbsListView) a.findViewById(R.id.allset);
		// One row per entry of voicers_value; tapping row 2 and confirming stores 2 under "voicer"
		// and closes the page.
		assertEquals(app.getResources().getStringArray(R.array.voicers_value).length, list.getAdapter().getCount());
		clickAt(list, 2);
		a.findViewById(R.id.ensure).performClick();
		assertTrue(a.isFinishing());
		assertEquals(2, app.getSharedPreferences("setting", 0).getInt("voicer", 0));
	}

	/** The weather host's answer: yesterday, now, today's sun times and ten days from today, dates relative to today. */
	static String weather(String now, int temp, String todayText, int low, int high, int aqi) {
		// Dates come from the device clock so the pages treat the reply as current; d is moved
		// back one day for yesterday and then forward one day per step, so future[0] is today and
		// future[9] is nine days ahead.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar d = Calendar.getInstance();
		String today = f.format(d.getTime());
		d.add(Calendar.DATE, -1);
		String yesterday = f.format(d.getTime());
		StringBuilder future = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			d.add(Calendar.DATE, 1);
			// low and high rise by i % 3, so with 13 and 25 the days read 13/25, 14/26, 15/27,
			// 13/25 and so on; the weather card's tomorrow " 14°~26°" comes from this. Only
			// future[0] takes todayText.
			future.append(i == 0 ? "" : ",").append(String.format("{\"date\":\"%s\",\"text\":\"%s\",\"low\":\"%d\",\"high\":\"%d\"}",
					f.format(d.getTime()), i == 0 ? todayText : "多云/晴", low + i % 3, high + i % 3));
		}
		// A negative aqi writes a JSON null air_quality, which the refresh step uses to check that
		// the air-quality block hides.
		String air = aqi < 0 ? "null" : "{\"city\":{\"aqi\":\"" + aqi + "\",\"pm25\":\"52\",\"pm10\":\"88\",\"so2\":\"6\","
				+ "\"no2\":\"35\",\"co\":\"0.7\",\"o3\":\"96\",\"quality\":\"良\",\"last_update\":\"" + today + "T08:00:00+08:00\"}}";
		// Each reply has one weather entry; yesterday is fixed at 9°/21°, which is where the
		// chart's first high label "21°" comes from.
		return "{\"weather\":[{\"last_update\":\"" + today + "T08:00:00+08:00\",\"now\":{\"text\":\"" + now
				+ "\",\"temperature\":\"" + temp + "\",\"humidity\":\"40\",\"wind_direction\":\"北\",\"wind_scale\":\"3\","
				+ "\"pressure\":\"1012\",\"visibility\":\"10\",\"air_quality\":" + air + "},"
				+ "\"today\":{\"sunrise\":\"05:20\",\"sunset\":\"19:10\"},\"yesterday\":{\"date\":\"" + yesterday
				+ "\",\"text\":\"晴\",\"low\":\"9\",\"high\":\"21\"},\"future\":[" + future + "]}]}";
	}

	static String text(Activity a, int id) {
		// Searching from the decor view covers the whole window, so ids inside fragments are found
		// too.
		return text(a.getWindow().getDecorView(), id);
	}

	WeatherActivity openWeather() throws Exception {
		WeatherActivity page = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		// The page shows its weather after a background load; an empty current-temperature field
		// means the reply has not been shown yet.
		waitFor(() -> text(page, R.id.tempsk).length() > 0);
		return page;
	}

	/** The weather page: now, today's range, indices, sun times, the ten-day chart, index help, AQI page, refresh. */
	@Test
	public void weatherPage() throws Exception {
		serve("calendar.example", "weather/101010100.txt", weather("晴", 22, "晴/多云", 13, 25, 75));
		startApp();
		WeatherActivity page = openWeather();
		assertEquals("22°", text(page, R.id.tempsk));
		assertEquals("晴", text(page, R.id.weather));
		// 13°/25° is today's low and high from future[0], not the current temperature.
		assertEquals("13°/25°", text(page, R.id.temp));
		assertEquals("北风3级", text(page, R.id.wind));
		assertEquals("05:20", text(page, R.id.sunrise));
		assertEquals("19:10", text(page, R.id.sunset));
		assertEquals("强", text(page, R.id.uv));
		assertEquals(app.getResources().getStringArray(R.array.dress_suggestion)[4], text(page, R.id.dressing));
		assertEquals("良", text(page, R.id.pm25_type_tv));

		WeatherChartFragment chart = (WeatherChartFragment) page.getSupportFragmentManager()
				.findFragmentById(R.id.weather_content);
		// The chart fragment fills its views later; day_1 to day_3 label yesterday, today and
		// tomorrow.
		waitFor(() -> chart.getView() != null && "今天".equals(text(chart.getView(), R.id.day_2)));
		assertEquals("昨天", text(chart.getView(), R.id.day_1));
		assertEquals("明天", text(chart.getView(), R.id.day_3));
		List<Line> lines = ((LineChartView) chart.getView().findViewById(R.id.chart)).getLineChartData().getLines();
		assertEquals(10, lines.get(0).getValues().size());
		assertEquals("21°", new String(lines.get(0).getValues().get(0).getLabelAsChars()));
		assertEquals("13°", new String(lines.get(1).getValues().get(1).getLabelAsChars()));

		// For this sunny reply the UV help dialog shows entry 2 of weather_uv_arrayString,
		// matching the "强" shown on the page.
		page.findViewById(R.id.weather_uv_dialog).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(app.getResources().getStringArray(R.array.weather_uv_arrayString)[2],
				((TextView) help.findViewById(R.id.dialog_weather_content)).getText().toString());

		page.findViewById(R.id.weather_pm25_layout).performClick();
		Intent toAqi = shadowOf(page).getNextStartedActivity();
		assertEquals(AqiActivity.class.getName(), toAqi.getComponent().getClassName());
		// The AQI page is built from the page's intent and shows the served aqi 75 and pm25 52.
		Activity aqi = Robolectric.buildActivity(AqiActivity.class, toAqi).setup().get();
		assertEquals("北京" + app.getString(R.string.aqi_title), text(aqi, R.id.headtitle));
		assertEquals("75", text(aqi, R.id.aqi_aqi));
		assertEquals("52", text(aqi, R.id.aqi_pm2_5));

		// refresh: rain and no air-quality data
		serve("calendar.example", "weather/101010100.txt", weather("小雨", 18, "小雨", 11, 19, -1));
		// Serving the same path again replaces the reply, so the update button's refetch gets rain
		// and a null air_quality.
		page.findViewById(R.id.update).performClick();
		waitFor(() -> "18°".equals(text(page, R.id.tempsk)));
		assertEquals("弱", text(page, R.id.uv));
		assertEquals(View.GONE, page.findViewById(R.id.weather_pm25_layout).getVisibility());
		// The chart may update after the page fields, so its new lows (11°) are waited for rather
		// than read at once.
		waitFor(() -> "11°".equals(new String(((LineChartView) chart.getView().findViewById(R.id.chart))
				.getLineChartData().getLines().get(1).getValues().get(1).getLabelAsChars())));
	}

	/** Overcast weather (阴) gets the overcast image on the weather page. */
	@Test
	public void overcastWeatherImage() throws Exception {
		serve("calendar.example", "weather/101010100.txt", weather("阴", 15, "阴", 10, 16, 75));
		startApp();
		WeatherActivity page = openWeather();
		// The image is checked by the drawable resource it was created from.
		assertEquals(R.drawable.weather_image_yin,
				shadowOf(((ImageView) page.findViewById(R.id.weather_image)).getDrawable()).getCreatedFromResId());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The page and the service are expected to pick the second item, 暴雨蓝色预警 with pubDate P1, and
	 * ignore the first for the default city.
	 */
	static final String ALERTS = "<rss version=\"2.0\"><channel>"
			+ "<item><title>上海市气象台发布大风黄色预警</title><description>上海大风</description><pubDate>P0</pubDate>"
			+ "<city>10102</city><atype>大风</atype><alevel>黄色预警</alevel></item>"
			+ "<item><title>北京市气象台发布暴雨蓝色预警</title><description>北京市气象台发布暴雨蓝色预警信号</description>"
			+ "<pubDate>P1</pubDate><city>10101</city><atype>暴雨</atype><alevel>蓝色预警</alevel></item>"
			+ "</channel></rss>";

	/** Alerts: the banner for the city's alert opens WeatherAlertActivity; WeatherAlertService notifies a new one once. */
	@Test
	public void weatherAlert() throws Exception {
		serve("calendar.example", "weather/101010100.txt", weather("晴", 22, "晴/多云", 13, 25, 75));
		serve("search.weather.com.cn", "static/xxfb/rss/alert.xml", ALERTS);
		startApp();
		WeatherActivity page = openWeather();
		View banner = page.findViewById(R.id.weatheralert_layout);
		// The banner starts hidden and becomes visible once the feed has been read.
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("暴雨蓝色预警", text(page, R.id.weatheralert_tv));
		banner.performClick();
		Intent toAlert = shadowOf(page).getNextStartedActivity();
		assertEquals(WeatherAlertActivity.class.getName(), toAlert.getComponent().getClassName());
		Activity alert = Robolectric.buildActivity(WeatherAlertActivity.class, toAlert).setup().get();
		assertEquals("暴雨蓝色预警", text(alert, R.id.alert_tv));
		assertTrue(text(alert, R.id.alert_info).contains("北京市气象台发布暴雨蓝色预警信号"));
		// alert_explain shows entry 3 of alert_rain for a blue rainstorm alert.
		assertEquals(app.getResources().getStringArray(R.array.alert_rain)[3], text(alert, R.id.alert_explain));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// run takes the start of WeatherAlertService made during startApp (failing if there was
		// none) and runs it; notification id 0 carries the alert.
		WidgetTest.run(app, WeatherAlertService.class);
		waitFor(() -> shadowOf(nm).getNotification(0) != null);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(app.getString(R.string.alert_title), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("北京市气象台发布暴雨蓝色预警", n.extras.getString(Notification.EXTRA_TEXT));
		// The service stores the pubDate of the alert it notified, P1; that stored value is what
		// stops the repeat below.
		assertEquals("P1", app.getSharedPreferences("setting", 0).getString("pubdate", ""));
		// the same alert again: no new notification
		nm.cancelAll();
		// A second start with start id 2; the sleep and idle give its background work time to post
		// anything before the count is checked.
		Robolectric.buildService(WeatherAlertService.class).create().startCommand(0, 2);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());

		// a city with no alert: no banner
		app.getSharedPreferences("setting", 0).edit().putString("citycode", "101280101").commit();
		// The stored city is switched to one with no matching item and its weather is served; a
		// hidden banner gives nothing to wait for, so a fixed sleep and idle are used.
		serve("calendar.example", "weather/101280101.txt", weather("晴", 22, "晴/多云", 13, 25, 75));
		WeatherActivity other = openWeather();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, other.findViewById(R.id.weatheralert_layout).getVisibility());
	}

	/**
	 * Switching city on the weather page refetches for it and restarts the weather notification: city, weather, date,
	 * lunar date and the day's memo or festival; with notification_weather off it is removed.
	 */
	@Test
	public void cityChangeAndWeatherNotification() throws Exception {
		serve("calendar.example", "weather/101010100.txt", weather("晴", 22, "晴/多云", 13, 25, 75));
		serve("calendar.example", "weather/101210102.txt", weather("多云", 16, "多云", 9, 17, 40));
		startApp();
		// A memo titled 体检 is created for today so that the notification's day line has a memo to
		// show.
		Activity memo = Robolectric.buildActivity(CreateMemoActivity.class, new Intent(app, CreateMemoActivity.class)
				.putExtra("calendar_creatememo_cal", Calendar.getInstance())).setup().get();
		((EditText) memo.findViewById(R.id.title)).setText("体检");
		shadowOf(memo).setCurrentFocus(memo.findViewById(R.id.title));
		memo.findViewById(R.id.create).performClick();
		// notification_weather 1 turns the weather notification on before the city switch restarts
		// it.
		app.getSharedPreferences("setting", 0).edit().putInt("notification_weather", 1).commit();

		WeatherActivity page = openWeather();
		page.findViewById(R.id.city).performClick();
		ShadowActivity.IntentForResult toCity = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(CityActivity.class.getName(), toCity.intent.getComponent().getClassName());
		// Result code 1024 is what CityActivity returns for a tapped city; the page must refetch
		// for 萧山 and show its 16°.
		shadowOf(page).receiveResult(toCity.intent, 1024,
				new Intent().putExtra("citycode", "101210102").putExtra("cityname", "萧山"));
		waitFor(() -> "16°".equals(text(page, R.id.tempsk)));
		assertEquals("萧山", text(page, R.id.city));

		// The restarted NotificationService is run by hand; notification 1001 must show the new
		// city and today's 9°~17° from the 萧山 reply.
		WidgetTest.run(app, NotificationService.class);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(1001) != null);
		View shown = shadowOf(nm).getNotification(1001).contentView.apply(app, null);
		assertEquals("萧山", text(shown, R.id.city));
		assertEquals("9°~17°", text(shown, R.id.temp));
		Calendar now = Calendar.getInstance();
		LunarManager lunar = new LunarManager(now.getTimeInMillis(), app);
		// The expected lunar text is computed with LunarManager for the same moment, so the check
		// holds on any run date.
		assertEquals(lunar.getLunarMonthString() + "月" + lunar.getSLunarDayString(), text(shown, R.id.lunarday));
		assertTrue(text(shown, R.id.day).startsWith(Utils.Mydr.format(now.getTime())));
		// The message argument prints the actual holiday text if the check fails.
		assertTrue(text(shown, R.id.holiday), text(shown, R.id.holiday).startsWith("今天:")
				&& text(shown, R.id.holiday).contains("体检"));

		// switched off: the next switch of city stops the service and removes the notification
		app.getSharedPreferences("setting", 0).edit().putInt("notification_weather", 0).commit();
		// With the switch off, the city result alone must remove notification 1001, without
		// running the service.
		shadowOf(page).receiveResult(toCity.intent, 1024,
				new Intent().putExtra("citycode", "101010100").putExtra("cityname", "北京"));
		assertEquals(null, shadowOf(nm).getNotification(1001));
	}

	/** The home-screen weather card: current weather, today's and tomorrow's range; a tap opens the weather page. */
	@Test
	public void weatherCard() throws Exception {
		serve("www.calendar-host.example", "weather/101010100.txt", weather("晴", 22, "晴/多云", 13, 25, 75));
		startApp();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment card = CardWeatherFragment.create();
		// The card is added hidden and shown in a separate commit, and only then does the test
		// wait for its weather; it reads from a different host than the weather page.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).hide(card).commitNow();
		host.getSupportFragmentManager().beginTransaction().show(card).commitNow();
		waitFor(() -> text(card.getView(), R.id.tempsk).length() > 0);
		// Today 13–25 and tomorrow 14–26 come from weather(), which adds i % 3; the leading space
		// is part of the shown text.
		assertEquals(" 13°~25°", text(card.getView(), R.id.temp_today));
		assertEquals(" 14°~26°", text(card.getView(), R.id.temp_tomoroy));
		card.getView().findViewById(R.id.weather_layout).performClick();
		assertEquals(WeatherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A reply that is not weather data (an error page) leaves the card's cached weather as it was. */
	@Test
	public void weatherCardKeepsCacheOnNonWeatherReply() throws Exception {
		String good = weather("晴", 22, "晴/多云", 13, 25, 75);
		// The served path returns an HTML error page instead of JSON.
		serve("www.calendar-host.example", "weather/101010100.txt", "<html><body>502 Bad Gateway</body></html>");
		startApp();
		// A valid cache with update time 0, the earliest possible, is stored so that a fetch is
		// expected, and that fetch gets the error page.
		app.getSharedPreferences("setting", 0).edit().putString("weather_cache", good).putLong("weather_update_time", 0)
				.commit();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment card = CardWeatherFragment.create();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).hide(card).commitNow();
		host.getSupportFragmentManager().beginTransaction().show(card).commitNow();
		// Nothing visible changes to wait for, so the main looper is idled for about a second (40
		// × 25 ms) to let the failed fetch finish.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// The cache string is compared whole, and the card still shows the cached 22°.
		assertEquals(good, app.getSharedPreferences("setting", 0).getString("weather_cache", null));
		assertEquals("22°", text(card.getView(), R.id.tempsk));
	}

	private TextView card(Calendar day) throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Each call hosts a new card for the given day in its own FragmentActivity; the title
		// stays empty until data is loaded, so the wait ends on any text.
		Fragment card = CardCarLimitFragment.create(day);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
		TextView title = (TextView) card.getView().findViewById(R.id.xianxingtitle);
		waitFor(() -> title.getText().length() > 0);
		return title;
	}


	static String text(AbsListView list, int position) {
		// Rows are built through the adapter rather than read from the list's children, so any
		// position works without layout; the text is the row's own if it is a TextView, else
		// tv_cityname's or, when absent, item's.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) (row instanceof TextView ? row : row.findViewById(
				row.findViewById(R.id.tv_cityname) != null ? R.id.tv_cityname : R.id.item))).getText().toString();
	}

	static void clickAt(AbsListView list, int position) {
		Adapter adapter = list.getAdapter();
		// performItemClick fires the list's item listener with the built row; idling the main
		// looper then runs whatever the listener posted, such as started activities or toasts.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickItem(AbsListView list, String label) {
		// Rows are scanned in order and the first with equal text is clicked; no match fails the
		// test naming the label.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (label.equals(text(list, i))) {
				clickAt(list, i);
				return;
			}
		throw new AssertionError("no row " + label);
	}
}
