/*
 * Robolectric tests for the home-screen widgets and the weather update-time setting. A widget is
 * placed through the shadow AppWidgetManager, sometimes configured on its configuration screen,
 * and the update service the app started is then run by hand with run. The drawn RemoteViews are
 * read back by widget id, which works because ShadowWidgets routes the services' provider-based
 * updates to those ids. Weather replies and list helpers come from WeatherTest, and waits use
 * MemosAreaTest.waitFor.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import cn.bridera.calendar.activity.MemosActivity;
import cn.bridera.calendar.activity.SetChaJianZiTiActivity;
import cn.bridera.calendar.activity.WeatherActivity;
import cn.bridera.calendar.activity.Widget4x1CalendarConfigurationActivity;
import cn.bridera.calendar.activity.Widget4x2WeatherConfigurationActivity;
import cn.bridera.calendar.activity.Widget4x2WeatherMemoConfigurationActivity;
import cn.bridera.calendar.activity.Widget4x4MonthCalendarConfigurationActivity;
import cn.bridera.calendar.appwidget.Widget4x2WeatherMemoProvider;
import cn.bridera.calendar.appwidget.Widget4x2WeatherProvider;
import cn.bridera.calendar.service.Widget4x2WeatherMemoUpdateService;
import cn.bridera.calendar.service.Widget4x2WeatherUpdateService;
import cn.bridera.calendar.activity.SetWeatherUpdateTimeActivity;
import cn.bridera.calendar.appwidget.Widget1x1DateProvider;
import cn.bridera.calendar.appwidget.Widget4x1CalendarProvider;
import cn.bridera.calendar.appwidget.Widget4x4MonthCalendarProvider;
import cn.bridera.calendar.service.Widget1x1DateUpdateService;
import cn.bridera.calendar.service.Widget4x1CalendarUpdateService;
import cn.bridera.calendar.service.Widget4x4MonthCalendarUpdateService;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

/**
 * Installs ShadowWidgets for every test in this class so that service updates show up in
 * getViewFor.
 */
@Config(shadows = WidgetTest.ShadowWidgets.class)
public class WidgetTest extends AppTestBase {

	/** Robolectric's widget host handles updates by widget id only; the services update by provider. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgets extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Every id placed for the provider is updated with the same views.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * Places a widget (the provider's onUpdate starts its service), runs that service and returns the drawn widget.
	 */
	View place(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Service> service) {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget places the widget with this layout; the provider's onUpdate is what starts
		// the service that run picks up next.
		int id = widgets.createWidget(provider, layout);
		run(service);
		return widgets.getViewFor(id);
	}

	/** Runs the service that the app last started, checking that it is the expected one. */
	void run(Class<? extends Service> service) {
		run(app, service);
	}

	static void run(android.app.Application app, Class<? extends Service> service) {
		Intent started = null;
		// Drains every service the app has started so far and keeps the last one matching the
		// class, so a later run sees only newer starts.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (service.getName().equals(i.getComponent().getClassName()))
				started = i;
		assertNotNull(service.getSimpleName() + " was not started", started);
		// The service gets the intent it was started with, then create and startCommand with flags
		// 0 and start id 1.
		Robolectric.buildService(service, started).create().startCommand(0, 1);
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** 1x1: lunar month and day over the day of month; a date change makes the provider redraw it. */
	@Test
	public void dateWidget() throws Exception {
		startApp();
		View widget = place(Widget1x1DateProvider.class, R.layout.widget_1x1_date, Widget1x1DateUpdateService.class);
		Calendar now = Calendar.getInstance();
		// The day of month is a bare number; the lunar text comes from LunarManager for the same
		// moment.
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(widget, R.id.little_widget_date));
		assertEquals(new LunarManager(now.getTimeInMillis(), app).getMonthLunarDayString(),
				text(widget, R.id.little_widget_month));

		// A date-change broadcast must start the service again; run fails if it was not started.
		app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		run(Widget1x1DateUpdateService.class);
	}

	/** 4x1: time, date and weekday in the chosen font colour; every minute's tick redraws it. */
	@Test
	public void calendarWidgetWithFontColour() throws Exception {
		startApp();
		Activity colour = Robolectric.buildActivity(SetChaJianZiTiActivity.class).setup().get();
		AbsListView list = (AbsListView) colour.findViewById(R.id.allset);
		// getB marks the selected row; entry 1 being true shows white preselected before anything
		// is tapped.
		assertTrue("white is shown as the default", ((AllSetBaseAdapter) list.getAdapter()).getB()[1]);
		WeatherTest.clickItem(list, "绿色");
		colour.findViewById(R.id.ensure).performClick();
		// 绿色 is row 3; both the row index and the resolved widget_lvse colour are saved, the
		// colour as an int.
		assertEquals(3, app.getSharedPreferences("setting", 0).getInt("ziticolorindex", 0));
		int green = app.getResources().getColor(R.color.widget_lvse);
		assertEquals(green, app.getSharedPreferences("setting", 0).getInt("ziticolor", 0));
		// the colour applies to the transparent style (0), chosen on the configuration screen
		int id = configure(Widget4x1CalendarProvider.class, R.layout.widget_4x1_calendar,
				Widget4x1CalendarConfigurationActivity.class, R.id.setwidgetbackground_ll_0);
		// The chosen background row 0 is saved under widget_id; the default 1 in the read makes a
		// missing value fail.
		assertEquals(0, app.getSharedPreferences("setting", 0).getInt("widget_id", 1));
		run(Widget4x1CalendarUpdateService.class);
		View widget = widgets().getViewFor(id);
		Calendar now = Calendar.getInstance();
		TextView time = (TextView) widget.findViewById(R.id.widget_tv_time);
		// Time and colour come from the service run just above; the time uses the app's own HHmm
		// formatter.
		assertEquals(Utils.HHmm.format(now.getTime()), time.getText().toString());
		assertEquals(green, time.getCurrentTextColor());
		assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日",
				text(widget, R.id.widget_tv_day));

		// A minute tick must start the service again, which run checks.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		run(Widget4x1CalendarUpdateService.class);
	}

	/** 4x4: this month's title and a 6x7 grid starting on Sunday, today marked. */
	@Test
	public void monthWidget() throws Exception {
		// No startApp here; background 2 is saved as month_widget_id, and the title then uses
		// widget_heise.
		int id = configure(Widget4x4MonthCalendarProvider.class, R.layout.widget_4x4_month,
				Widget4x4MonthCalendarConfigurationActivity.class, R.id.setwidgetbackground_ll_2);
		assertEquals(2, app.getSharedPreferences("setting", 0).getInt("month_widget_id", 1));
		run(Widget4x4MonthCalendarUpdateService.class);
		View widget = widgets().getViewFor(id);
		assertEquals(app.getResources().getColor(R.color.widget_heise),
				((TextView) widget.findViewById(R.id.widget_month_title)).getCurrentTextColor());
		Calendar now = Calendar.getInstance();
		assertEquals(Utils.yyyynMMy.format(now.getTime()), text(widget, R.id.widget_month_title));
		Calendar first = (Calendar) now.clone();
		first.set(Calendar.DATE, 1);
		// Cell = offset of the 1st (DAY_OF_WEEK is 1 for Sunday, so Sunday gives 0) plus date - 1;
		// for a month starting on a Wednesday (4), the 10th is cell 3 + 9 = 12.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + now.get(Calendar.DATE) - 1;
		android.content.res.TypedArray cells = app.getResources().obtainTypedArray(R.array.widget_month_cells);
		// widget_month_cells lists the cell view ids in grid order, so the index maps to a view.
		TextView today = (TextView) widget.findViewById(cells.getResourceId(cell, 0));
		assertTrue(today.getText().toString().startsWith(now.get(Calendar.DATE) + "\n"));
		assertNotNull(today.getBackground());
		// Another cell must lack the background; cell 1 is used when today is cell 0.
		TextView other = (TextView) widget.findViewById(cells.getResourceId(cell == 0 ? 1 : 0, 0));
		assertEquals(null, other.getBackground());
		cells.recycle();
	}

	ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	/** Places a widget and taps a background on its configuration screen, which hands the widget id back. */
	int configure(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> screen, int choice) {
		// ACTION_APPWIDGET_CONFIGURE with the widget id opens the configuration screen; tapping a
		// background must finish it with RESULT_OK and the same id.
		int id = widgets().createWidget(provider, layout);
		Activity conf = Robolectric.buildActivity(screen,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
				.setup().get();
		conf.findViewById(choice).performClick();
		assertTrue(conf.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
		assertEquals(id, shadowOf(conf).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		return id;
	}

	/** 4x2 weather: configured background, date and lunar lines, city with weather and today's range; taps open the weather page. */
	@Test
	public void weatherWidget() throws Exception {
		serve("www.calendar.example", "weather/101010100.txt", WeatherTest.weather("晴", 22, "晴/多云", 13, 25, 75));
		startApp();
		int id = configure(Widget4x2WeatherProvider.class, R.layout.widget_4x2_weather,
				Widget4x2WeatherConfigurationActivity.class, R.id.setwidgetbackground_ll_2);
		assertEquals(2, app.getSharedPreferences("setting", 0).getInt("weather_widget_id", 1));
		run(Widget4x2WeatherUpdateService.class);
		// The weather service loads in the background; the view is fetched anew by id on each
		// check.
		MemosAreaTest.waitFor(() -> text(widgets().getViewFor(id), R.id.widget_weather_tv_temp).length() > 0);
		View widget = widgets().getViewFor(id);
		// City and current weather are joined by three spaces, and the range is today's 13–25 from
		// future[0].
		assertEquals("北京   晴", text(widget, R.id.widget_weather_tv_city));
		assertEquals("13°-25°", text(widget, R.id.widget_weather_tv_temp));
		// The time line is the current time formatted with HHmm.
		assertEquals(Utils.HHmm.format(new java.util.Date()), text(widget, R.id.widget_weather_tv_time));
		widget.findViewById(R.id.widget_weather_tv_city).performClick();
		assertEquals(WeatherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** 4x2 weather and memo: the same weather line plus shortcuts; the memo icon opens the memo list. */
	@Test
	public void weatherMemoWidget() throws Exception {
		serve("calendar.example", "weather/101010100.txt", WeatherTest.weather("小雨", 18, "小雨", 11, 19, 75));
		startApp();
		int id = configure(Widget4x2WeatherMemoProvider.class, R.layout.widget_4x2_weathermemo,
				Widget4x2WeatherMemoConfigurationActivity.class, R.id.setwidgetbackground_ll_0);
		// Background 0 is saved as new_weather_widget_id.
		assertEquals(0, app.getSharedPreferences("setting", 0).getInt("new_weather_widget_id", 1));
		run(Widget4x2WeatherMemoUpdateService.class);
		MemosAreaTest.waitFor(() -> text(widgets().getViewFor(id), R.id.new_widget_weather_tv_temp).length() > 0);
		View widget = widgets().getViewFor(id);
		assertEquals("北京   小雨", text(widget, R.id.new_widget_weather_tv_city));
		assertEquals("11°-19°", text(widget, R.id.new_widget_weather_tv_temp));
		widget.findViewById(R.id.new_widget_weather_iv_memo).performClick();
		Intent memos = shadowOf(app).getNextStartedActivity();
		assertEquals(MemosActivity.class.getName(), memos.getComponent().getClassName());
		// The memo icon opens MemosActivity with item 0.
		assertEquals(0, memos.getIntExtra("item", -1));
	}

	/** SetWeatherUpdateTimeActivity saves the chosen row and its interval (1 hour, 12 hours). */
	@Test
	public void weatherUpdateTime() throws Exception {
		Activity a = Robolectric.buildActivity(SetWeatherUpdateTimeActivity.class).setup().get();
		// Confirming without a tap saves the preselected row, 2.
		a.findViewById(R.id.ensure).performClick();
		assertEquals(2, app.getSharedPreferences("setting", 0).getInt("weather_index", 0));
		a = Robolectric.buildActivity(SetWeatherUpdateTimeActivity.class).setup().get();
		// "1小时" is row 1 and stores 3,600,000 ms, one hour; "12小时" below stores 43,200,000 ms,
		// twelve hours.
		WeatherTest.clickItem((AbsListView) a.findViewById(R.id.allset), "1小时");
		a.findViewById(R.id.ensure).performClick();
		assertEquals(1, app.getSharedPreferences("setting", 0).getInt("weather_index", 0));
		assertEquals(3600000L, app.getSharedPreferences("setting", 0).getLong("weatherupdatetime", 0));
		a = Robolectric.buildActivity(SetWeatherUpdateTimeActivity.class).setup().get();
		WeatherTest.clickItem((AbsListView) a.findViewById(R.id.allset), "12小时");
		a.findViewById(R.id.ensure).performClick();
		assertEquals(43200000L, app.getSharedPreferences("setting", 0).getLong("weatherupdatetime", 0));
	}
}
