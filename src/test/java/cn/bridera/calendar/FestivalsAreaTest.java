/*
 * Exercises the festival screens under Robolectric: the dictionary tabs, the settings pickers, the
 * festival-day pop-up and item list, the holiday and seven-day notifications, and the
 * important-days card. Each test starts the app, drives an activity or service, and then checks
 * stored preferences, the next started intent or a posted notification. opened() takes the next
 * started intent and returns the name it carries, so each tap must be checked before the next one.
 * Memo creation and day offsets come from MemosAreaTest helpers.
 */
package cn.bridera.calendar;

import static cn.bridera.calendar.MemosAreaTest.day;
import static cn.bridera.calendar.MemosAreaTest.memo;
import static cn.bridera.calendar.MemosAreaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.bridera.calendar.activity.BirthdayShowActivity;
import cn.bridera.calendar.activity.FestivalDetailsActivity;
import cn.bridera.calendar.activity.FestivalDictionaryActivity;
import cn.bridera.calendar.activity.FestivalFirstActivity;
import cn.bridera.calendar.activity.FestivalItemActivity;
import cn.bridera.calendar.activity.FestivalRemindActivity;
import cn.bridera.calendar.activity.FestivalShowActivity;
import cn.bridera.calendar.activity.HolidayActivity;
import cn.bridera.calendar.activity.InputActivity;
import cn.bridera.calendar.activity.JiaqiListActivity;
import cn.bridera.calendar.activity.JieQiDetailsActivity;
import cn.bridera.calendar.activity.JieriListActivity;
import cn.bridera.calendar.activity.MemoSetActivity;
import cn.bridera.calendar.dbservice.DatabaseTool;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.domian.JieQi;
import cn.bridera.calendar.service.AlarmHolidayService;
import cn.bridera.calendar.service.WeekNotificationService;
import cn.bridera.calendar.util.Utils;

public class FestivalsAreaTest extends AppTestBase {

	private String opened(Class<?> expected) {
		// Checks the started class, then reads the "jieqidata" extra for the term page and
		// "explaindata" for all others. It returns the JieQi or Explain name, or null when the
		// extra is missing.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		Object o = i.getSerializableExtra(expected == JieQiDetailsActivity.class ? "jieqidata" : "explaindata");
		return o instanceof JieQi ? ((JieQi) o).getName() : o == null ? null : ((Explain) o).getName();
	}

	/** The dictionary: A-Z festival texts open their details; each country's festivals and each region's holidays. */
	@Test
	public void festivalDictionary() throws Exception {
		startApp();
		Activity dict = Robolectric.buildActivity(FestivalDictionaryActivity.class).setup().get();
		ListView list = (ListView) dict.findViewById(R.id.listview);
		int chunjie = -1;
		// Rows are built straight from the adapter and matched by text, so the test does not
		// depend on where 春节 sorts.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("春节".equals(((TextView) row.findViewById(R.id.item)).getText().toString()))
				chunjie = i;
		}
		assertTrue(chunjie >= 0);
		shadowOf(list).performItemClick(chunjie);
		assertEquals("春节", opened(FestivalDetailsActivity.class));

		// This tab swaps the same list to countries, headed by "中国".
		dict.findViewById(R.id.tab_jieri).performClick();
		assertEquals("中国", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		Intent jieri = shadowOf(app).getNextStartedActivity();
		assertEquals(JieriListActivity.class.getName(), jieri.getComponent().getClassName());
		// The country list is built from the captured intent, so it shows what that intent's
		// extras select.
		Activity china = Robolectric.buildActivity(JieriListActivity.class, jieri).setup().get();
		ListView fes = (ListView) china.findViewById(R.id.listview);
		int pos = -1;
		for (int i = 0; i < fes.getAdapter().getCount(); i++)
			if ("春节".equals(fes.getAdapter().getItem(i).toString().trim()))
				pos = i;
		assertTrue(pos >= 0);
		// The holiday marker is visible on 春节's row.
		assertEquals(View.VISIBLE, fes.getAdapter().getView(pos, null, fes).findViewById(R.id.holiday).getVisibility());
		shadowOf(fes).performItemClick(pos);
		assertEquals("春节", opened(FestivalDetailsActivity.class));

		dict.findViewById(R.id.tab_jiaqi).performClick();
		// On the holiday tab, row 1 opens the region's holiday list with index 1.
		shadowOf(list).performItemClick(1);
		Intent jiaqi = shadowOf(app).getNextStartedActivity();
		assertEquals(JiaqiListActivity.class.getName(), jiaqi.getComponent().getClassName());
		assertEquals(1, jiaqi.getIntExtra("index", -1));
	}

	/** Festival settings: countries shown, priority and holiday region are stored on confirm only. */
	@Test
	public void festivalSettings() throws Exception {
		startApp();
		SharedPreferences setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Activity first = Robolectric.buildActivity(FestivalFirstActivity.class).setup().get();
		shadowOf((ListView) first.findViewById(R.id.allset)).performItemClick(2);
		// Cancel discards the pick, so "festivalfirst" stays at its default of 0.
		first.findViewById(R.id.cancle).performClick();
		assertEquals(0, setting.getInt("festivalfirst", 0));
		first = Robolectric.buildActivity(FestivalFirstActivity.class).setup().get();
		shadowOf((ListView) first.findViewById(R.id.allset)).performItemClick(2);
		first.findViewById(R.id.ensure).performClick();
		// Confirming stores the picked row index, 2.
		assertEquals(2, setting.getInt("festivalfirst", 0));

		Activity show = Robolectric.buildActivity(FestivalShowActivity.class).setup().get();
		shadowOf((ListView) show.findViewById(R.id.allset)).performItemClick(1);
		show.findViewById(R.id.ensure).performClick();
		// This picker stores its choices as a comma-separated list.
		assertEquals("1,2", setting.getString("holidays", ""));

		Activity region = Robolectric.buildActivity(HolidayActivity.class).setup().get();
		shadowOf((ListView) region.findViewById(R.id.allset)).performItemClick(2);
		region.findViewById(R.id.ensure).performClick();
		// The region picker stores the picked row index as an int.
		assertEquals(2, setting.getInt("holiday", -1));

		Activity memoSet = Robolectric.buildActivity(MemoSetActivity.class).setup().get();
		shadowOf((ListView) memoSet.findViewById(R.id.allset)).performItemClick(2);
		memoSet.findViewById(R.id.ensure).performClick();
		assertTrue(setting.getString("memoset", "").startsWith("1"));

		// The note screen is prefilled from the "beizhu" extra and, on confirm, returns the edited
		// text in its result intent.
		Activity input = Robolectric.buildActivity(InputActivity.class, new Intent(app, InputActivity.class).putExtra("beizhu", "旧")).setup().get();
		TextView text = (TextView) input.findViewById(R.id.beizhu);
		assertEquals("旧", text.getText().toString());
		text.setText("新备注");
		input.findViewById(R.id.ensure).performClick();
		assertEquals("新备注", shadowOf(input).getResultIntent().getStringExtra("beizhu"));
	}

	/**
	 * Festival-day pop-up: one name opens its details; several open the list, whose solar term opens the term page
	 * and whose festival its details, also as the first entry.
	 */
	@Test
	public void festivalRemindAndItems() throws Exception {
		startApp();
		// Gives every media source a 1000 ms length and no preparation delay, so the reminder's
		// sound can play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.buildActivity(FestivalRemindActivity.class, new Intent(app, FestivalRemindActivity.class).putExtra("festivalname", "春节")).setup();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted work, so the tap's started activity is recorded before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("春节", opened(FestivalDetailsActivity.class));

		// Two names separated by two spaces open the item list instead, flagged as containing a
		// solar term.
		Robolectric.buildActivity(FestivalRemindActivity.class, new Intent(app, FestivalRemindActivity.class).putExtra("festivalname", "立春  春节")).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent items = shadowOf(app).getNextStartedActivity();
		assertEquals(FestivalItemActivity.class.getName(), items.getComponent().getClassName());
		assertTrue(items.getBooleanExtra("isjieqi", false));
		Activity list = Robolectric.buildActivity(FestivalItemActivity.class, items).setup().get();
		ListView fes = (ListView) list.findViewById(R.id.fesitem);
		assertEquals(2, fes.getAdapter().getCount());
		shadowOf(fes).performItemClick(0);
		// Row 0 is the term, so it opens the term page; row 1 is the festival, so it opens the
		// festival details.
		assertEquals("立春", opened(JieQiDetailsActivity.class));
		shadowOf(fes).performItemClick(1);
		assertEquals("春节", opened(FestivalDetailsActivity.class));

		// The same two names in reverse order: the festival is first and row 0 now opens its
		// details.
		Activity first = Robolectric.buildActivity(FestivalItemActivity.class, new Intent(app, FestivalItemActivity.class)
				.putExtra("fesitemdata", "春节  立春").putExtra("isjieqi", true)).setup().get();
		shadowOf((ListView) first.findViewById(R.id.fesitem)).performItemClick(0);
		assertEquals("春节", opened(FestivalDetailsActivity.class));
	}

	/** On the first day off of a holiday of the chosen region a notice opens the festival's details. */
	@Test
	public void holidayNoticeOnFirstDayOff() throws Exception {
		startApp();
		// Writes three rows for region 9 at day(-1), day(0) and day(1); only the day(-1) row has
		// work 1, so today is the first day off.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db").getPath(), null, 0);
		for (int i = 0; i < 3; i++)
			db.execSQL("insert into widget_holiday(country,ymd,festival,work,country_id,year) values(?,?,?,?,?,?)",
					new Object[] { "测试", Integer.parseInt(Utils.yyyyMMdd.format(day(i - 1).getTime())), "春节", i == 0 ? 1 : 0, 9, 1999 });
		db.close();
		// The chosen region matches country_id 9.
		app.getSharedPreferences("setting", 0).edit().putInt("holiday", 9).commit();
		Robolectric.buildService(AlarmHolidayService.class).create().startCommand(0, 1);
		// The holiday notice is posted under id 0, and its tap intent opens the festival details.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertNotNull(n);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FestivalDetailsActivity.class.getName(), tap.getComponent().getClassName());

		// Region 8 has no rows, so after cancelAll the service posts nothing.
		app.getSharedPreferences("setting", 0).edit().putInt("holiday", 8).commit();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		Robolectric.buildService(AlarmHolidayService.class).create().startCommand(0, 1);
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/** Seven-day strip: the week starts on the chosen weekday, and only days with memos show the memo dot. */
	@Test
	public void weekNotification() throws Exception {
		startApp();
		memo(app, "看牙", 0, 0, day(0), 0);
		// Week start 1, which the label check below ties to a Monday-first strip.
		app.getSharedPreferences("setting", 0).edit().putInt("week_start", 1).commit();
		Robolectric.buildService(WeekNotificationService.class).create().startCommand(0, 1);
		// The week strip is posted under id 375354.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(375354);
		View strip = n.contentView.apply(app, new FrameLayout(app));
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d+5)%7 maps Monday (2) to 0 and
		// Sunday (1) to 6, giving today's column in a Monday-first strip.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int[] covers = { R.id.memo_1, R.id.memo_2, R.id.memo_3, R.id.memo_4, R.id.memo_5, R.id.memo_6, R.id.memo_7 };
		int[] days = { R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7 };
		assertEquals("" + Calendar.getInstance().get(Calendar.DATE), ((TextView) strip.findViewById(days[today])).getText().toString());
		// The first weekday label ends in "一".
		assertEquals("一", ((TextView) strip.findViewById(R.id.week_1)).getText().toString().substring(((TextView) strip.findViewById(R.id.week_1)).getText().length() - 1));
		for (int i = 0; i < 7; i++)
			assertEquals("day " + i, i == today ? View.INVISIBLE : View.VISIBLE, strip.findViewById(covers[i]).getVisibility());
	}

	/**
	 * The important-days card: shows the coming birthdays, terms and festivals; "more" opens the memo list.
	 */
	@Test
	public void importantFestivalsCard() throws Exception {
		Class<?> card;
		try {
			// The card is loaded by name; when the class is absent, Assume skips the test instead
			// of failing it.
			card = Class.forName("cn.bridera.calendar.fragment.card.ImportantJieriFragment");
		} catch (ClassNotFoundException e) {
			Assume.assumeTrue("ImportantJieriFragment waits for MemosActivity", false);
			return;
		}
		startApp();
		memo(app, "妈妈", 2, 4, day(1), 0);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment f = (Fragment) card.getMethod("create").invoke(null);
		// Added hidden and then shown, in the same order host() uses for the other cards.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).hide(f).commitNow();
		host.getSupportFragmentManager().beginTransaction().show(f).commitNow();
		int[] titles = { R.id.zaker_title_0, R.id.zaker_title_1, R.id.zaker_title_2, R.id.zaker_title_3 };
		int[] rows = { R.id.zaker_layout_0, R.id.zaker_layout_1, R.id.zaker_layout_2, R.id.zaker_layout_3 };
		View v = f.getView();
		waitFor(() -> v.findViewById(R.id.zaker_layout_0).getVisibility() == View.VISIBLE);
		int slot = -1;
		// The slot is found by title prefix, because where the birthday lands depends on the other
		// coming days.
		for (int i = 0; i < 4; i++)
			if (((TextView) v.findViewById(titles[i])).getText().toString().startsWith("妈妈"))
				slot = i;
		assertTrue(slot >= 0);
		v.findViewById(rows[slot]).performClick();
		// A birthday row opens the birthday screen.
		assertEquals(BirthdayShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.today_news_more).performClick();
		// "More" opens the memo list, checked by its class name string.
		assertEquals("cn.bridera.calendar.activity.MemosActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
