package cn.bridera.calendar;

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
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.CarLimitActivity;
import cn.bridera.calendar.activity.CarLimitCityDetailsActivity;
import cn.bridera.calendar.activity.CityActivity;
import cn.bridera.calendar.activity.SearchCityActivity;
import cn.bridera.calendar.activity.SelectProvinceActivity;
import cn.bridera.calendar.activity.SelectTownActivity;
import cn.bridera.calendar.activity.WeatherVoicerActivity;
import cn.bridera.calendar.fragment.card.CardCarLimitFragment;

public class WeatherTest extends AppTestBase {

	/** Car-restriction rules in the order of R.array.xianxing_citys (after its "none" row). */
	static final String CARLIMIT = "[" + city("北京", 1, "20250101", "20251231", "1和6", "2和7", "3和8", "4和9", "5和0")
			+ "," + city("天津", 1, "20250101", "20251231", "0和5", "1和6", "2和7", "3和8", "4和9")
			+ "," + city("杭州", 2, "20250101", "20250331", "1和9", "2和8", "3和7", "4和6", "5和0").replace("]}",
					"," + limit("20250401", "20250630", "6和9", "7和8", "8和7", "9和6", "0和5") + "]}")
			+ "," + city("成都", 1, "20250101", "20251231", "", "", "", "", "") + "]";

	static String city(String name, int type, String from, String to, String... codes) {
		return "{\"city\":\"" + name + "\",\"time\":\"7:00-20:00\",\"object\":\"本地车辆\",\"range\":\"绕城以内\","
				+ "\"othercar\":\"\",\"remark\":\"节假日不限\",\"dateexecute\":\"2025-01-01\",\"limitway\":\"尾号限行\","
				+ "\"limittype\":" + type + ",\"limit\":[" + limit(from, to, codes) + "]}";
	}

	static String limit(String from, String to, String... c) {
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
			assertEquals("浙江", ((TextView) town.findViewById(R.id.headtitle)).getText().toString());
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
		assertEquals(app.getString(R.string.city_eixt), ShadowToast.getTextOfLatestToast());
		assertEquals(4, grid.getAdapter().getCount());

		// delete mode: remove 萧山 and 宁波, then the last city stays
		city.findViewById(R.id.delete).performClick();
		clickItem(grid, "萧山");
		clickItem(grid, "宁波");
		clickItem(grid, "北京");
		assertEquals(app.getString(R.string.last_city), ShadowToast.getTextOfLatestToast());
		city.findViewById(R.id.ensure).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		city.recreate();
		grid = (AbsListView) city.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());

		// a tap on a city hands it back (request code 1024 of the weather page)
		clickItem(grid, "北京");
		assertTrue(city.isFinishing());
		assertEquals(1024, shadowOf(city).getResultCode());
		assertEquals("101010100", shadowOf(city).getResultIntent().getStringExtra("citycode"));
	}

	interface Opener {
		Intent open(Activity province);
	}

	interface Chooser {
		void choose(Activity sub);
	}

	/** Taps "+", opens the chooser through SelectProvinceActivity and hands its answer back down the chain. */
	private void addCity(Activity city, AbsListView grid, String name, String code, Opener opener,
			Class<? extends Activity> subClass, Chooser chooser) {
		int before = grid.getAdapter().getCount();
		clickAt(grid, before - 1);
		Intent toProvince = shadowOf(city).getNextStartedActivityForResult().intent;
		Activity province = Robolectric.buildActivity(SelectProvinceActivity.class, toProvince).setup().get();
		Intent toSub = opener.open(province);
		assertEquals(subClass.getName(), toSub.getComponent().getClassName());
		Activity sub = Robolectric.buildActivity(subClass, toSub).setup().get();
		chooser.choose(sub);
		assertTrue(sub.isFinishing());
		assertEquals(code, shadowOf(sub).getResultIntent().getStringExtra("citycode"));
		shadowOf(province).receiveResult(toSub, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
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
		clickItem((AbsListView) choose.findViewById(R.id.allset), "杭州");
		choose.findViewById(R.id.ensure).performClick();
		assertEquals(3, app.getSharedPreferences("setting", 0).getInt("xianxing_city", 0));

		// Wednesday 2025-04-02 falls in 杭州's second period
		Calendar wed = new GregorianCalendar(2025, Calendar.APRIL, 2, 10, 0);
		TextView title = card(wed);
		assertEquals("今日限行 8和7  明日 9和6", title.getText().toString());

		title.performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(CarLimitCityDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(3, details.getIntExtra("xianxing_index", 0));
		Activity page = Robolectric.buildActivity(CarLimitCityDetailsActivity.class, details).setup().get();
		assertEquals("杭州" + app.getString(R.string.car_limit),
				((TextView) page.findViewById(R.id.headtitle)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.wed)).getText().toString().endsWith("8和7"));
		assertEquals(View.GONE, page.findViewById(R.id.othercar).getVisibility());
	}

	/** The card's day rules (Friday, Saturday, Sunday, type 1), no city chosen, and a city without codes. */
	@Test
	public void carLimitCardRules() throws Exception {
		serve("calendar.example", "carlimit/carlimit.txt", CARLIMIT);
		serve("www.calendar-data.example", "carlimit/carlimit.txt", CARLIMIT);
		startApp();
		assertEquals("明日限行 1和6", card(new GregorianCalendar(2025, Calendar.APRIL, 6)).getText().toString());
		assertEquals("今日限行 5和0", card(new GregorianCalendar(2025, Calendar.APRIL, 4)).getText().toString());
		assertEquals(app.getString(R.string.noxianxing),
				card(new GregorianCalendar(2025, Calendar.APRIL, 5)).getText().toString());

		app.getSharedPreferences("setting", 0).edit().putInt("xianxing_city", 0).commit();
		TextView none = card(new GregorianCalendar(2025, Calendar.APRIL, 2));
		assertEquals(app.getString(R.string.select_city), none.getText().toString());
		none.performClick();
		assertEquals(app.getString(R.string.select_city), ShadowToast.getTextOfLatestToast());

		// 成都 has no tail numbers: the details page (fetching from its own host) hides the code block
		app.getSharedPreferences("setting", 0).edit().remove("carlimit_cache").commit();
		Intent details = new Intent(app, CarLimitCityDetailsActivity.class).putExtra("xianxing_index", 4)
				.putExtra("calendar", new GregorianCalendar(2025, Calendar.APRIL, 2));
		Activity page = Robolectric.buildActivity(CarLimitCityDetailsActivity.class, details).setup().get();
		waitFor(() -> ((TextView) page.findViewById(R.id.headtitle)).getText().toString().startsWith("成都"));
		assertEquals(View.GONE, page.findViewById(R.id.code_layout).getVisibility());
	}

	/** WeatherVoicerActivity saves the chosen voice as an index into R.array.voicers_value. */
	@Test
	public void voicerIsSaved() throws Exception {
		Activity a = Robolectric.buildActivity(WeatherVoicerActivity.class).setup().get();
		AbsListView list = (AbsListView) a.findViewById(R.id.allset);
		assertEquals(app.getResources().getStringArray(R.array.voicers_value).length, list.getAdapter().getCount());
		clickAt(list, 2);
		a.findViewById(R.id.ensure).performClick();
		assertTrue(a.isFinishing());
		assertEquals(2, app.getSharedPreferences("setting", 0).getInt("voicer", 0));
	}

	private TextView card(Calendar day) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment card = CardCarLimitFragment.create(day);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
		TextView title = (TextView) card.getView().findViewById(R.id.xianxingtitle);
		waitFor(() -> title.getText().length() > 0);
		return title;
	}

	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static String text(AbsListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) (row instanceof TextView ? row : row.findViewById(
				row.findViewById(R.id.tv_cityname) != null ? R.id.tv_cityname : R.id.item))).getText().toString();
	}

	static void clickAt(AbsListView list, int position) {
		Adapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickItem(AbsListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (label.equals(text(list, i))) {
				clickAt(list, i);
				return;
			}
		throw new AssertionError("no row " + label);
	}
}
