/*
 * Covers the cycle tracker from its settings to its reminders. Values are chosen through
 * MensesActivity's dialogs and date wheels, and the reminders it arms are read back from the
 * shadow AlarmManager. The two reminder services are run by hand to open MensesRemindActivity, and
 * MensesDetailsActivity's month grid is inspected cell by cell. cell() turns a Calendar day into
 * its grid view, and drawn() turns a cell's background into the drawable resource it came from.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.bridera.calendar.activity.MensesActivity;
import cn.bridera.calendar.activity.MensesDetailsActivity;
import cn.bridera.calendar.activity.MensesRemindActivity;
import cn.bridera.calendar.service.MensesRemindService;
import cn.bridera.calendar.service.OvulationRemindService;
import cn.bridera.calendar.util.WheelDataInitManager;
import cn.bridera.calendar.view.wheelview.WheelView;

public class MensesTest extends AppTestBase {

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/** The settings are kept, both reminders repeat every cycle, and the month grid marks period, ovulation and safe days. */
	@Test
	public void settingsArmRemindersAndGridMarksDays() throws Exception {
		startApp();
		ActivityController<MensesActivity> c = Robolectric.buildActivity(MensesActivity.class,
				new Intent(app, MensesActivity.class)).setup();
		MensesActivity menses = c.get();
		menses.findViewById(R.id.menses_period).performClick();
		// Dialog indices map to the values the assertion below shows: period item 9 is 30天, days
		// item 4 is 6天, and reminder items 0 and 1 switch on both reminders.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
		menses.findViewById(R.id.menses_days).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		menses.findViewById(R.id.menses_alarm).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("30天 6天 经期提醒  排卵提醒", text(menses, R.id.menses_period_text) + " "
				+ text(menses, R.id.menses_days_text) + " " + text(menses, R.id.menses_alarm_text));

		Calendar last = Calendar.getInstance();
		last.add(Calendar.DATE, -10);
		menses.findViewById(R.id.menses_date).performClick();
		// Wheel positions are offsets: the year from WheelDataInitManager.START_YEAR, the month
		// zero-based, and the date minus one.
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(last.get(Calendar.YEAR) - WheelDataInitManager.START_YEAR);
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(last.get(Calendar.MONTH));
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(last.get(Calendar.DATE) - 1);
		date.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals(DAY.format(last.getTime()), text(menses, R.id.menses_date_text));

		menses.findViewById(R.id.select).performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(MensesDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(30, details.getIntExtra("period", 0));
		// The stored last-period date is read from the setting preferences under calendar after
		// the controller runs pause, stop and destroy.
		c.pause().stop().destroy();
		assertEquals(DAY.format(last.getTime()), app.getSharedPreferences("setting", 0).getString("calendar", ""));

		Calendar next = (Calendar) last.clone();
		// The next period is the last one plus 30 days, which is 20 days from today. The ovulation
		// reminder fires 15 days before it (5 days ahead) and the period reminder one day before
		// (19 days ahead), both at 10:00, repeating every 30 days, i.e. 2,592,000,000 ms.
		next.add(Calendar.DATE, 30);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			boolean ovulation = OvulationRemindService.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
			Calendar at = (Calendar) next.clone();
			at.add(Calendar.DATE, ovulation ? -15 : -1);
			assertEquals(30L * 24 * 3600 * 1000, a.interval);
			assertEquals(DAY.format(at.getTime()) + " 10:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(a.getTriggerAtMs()));
		}
		// Exactly these two alarms are scheduled, so the loop above checked both of them.
		assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

		MensesDetailsActivity grid = Robolectric.buildActivity(MensesDetailsActivity.class, details).setup().get();
		// With the period starting 10 days ago, today is cycle day 11 and safe. today+6 equals
		// next−14, the ovulation day, drawn on white; the ovulation reminder fires the day before
		// it. next starts a red 6-day period, and next+6 is the first day after that period, safe
		// again.
		Calendar today = Calendar.getInstance(), ovulationDay = (Calendar) today.clone(), after = (Calendar) next.clone();
		ovulationDay.add(Calendar.DATE, 6);
		after.add(Calendar.DATE, 6);
		View cell = cell(grid, today);
		assertEquals(R.drawable.menses_safe, drawn(cell, R.id.background));
		assertEquals(View.VISIBLE, cell.findViewById(R.id.today).getVisibility());
		cell = cell(grid, ovulationDay);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.ovulation).getVisibility());
		assertEquals(R.drawable.menses_white, drawn(cell, R.id.background));
		assertEquals(R.drawable.menses_red, drawn(cell(grid, next), R.id.background));
		assertEquals(R.drawable.menses_safe, drawn(cell(grid, after), R.id.background));
	}

	/** Both reminder services open the reminder screen with their text; "查看" opens the month grid. */
	@Test
	public void remindersOpenRemindScreen() throws Exception {
		startApp();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Selects the third entry of the alrmbell array as the ring; the media info provider above
		// lets the shadow player accept it.
		app.getSharedPreferences("setting", 0).edit().putString("alarmbell", app.getResources().getStringArray(R.array.alrmbell)[2]).commit();
		assertEquals(app.getString(R.string.yejing_tomorrow), remind(MensesRemindService.class).getStringExtra("string"));
		Intent remind = remind(OvulationRemindService.class);
		assertEquals(app.getString(R.string.ovulation_tomorrow), remind.getStringExtra("string"));

		MensesRemindActivity screen = Robolectric.buildActivity(MensesRemindActivity.class, remind).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.ovulation_tomorrow), shadowOf(dialog).getMessage().toString());
		// The positive button finishes the reminder screen and opens the month grid;
		// ClockTest.idle() is called before either is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ClockTest.idle();
		assertTrue(screen.isFinishing());
		assertEquals(MensesDetailsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private Intent remind(Class<? extends android.app.Service> type) {
		// A single start command makes each service launch the reminder screen and stop itself, as
		// the two assertions check.
		ServiceController<? extends android.app.Service> s = Robolectric.buildService(type, new Intent(app, type)).create().startCommand(0, 1);
		assertTrue(shadowOf(s.get()).isStoppedBySelf());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MensesRemindActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The grid cell of a day, turning months forward until it is shown. */
	private static View cell(MensesDetailsActivity grid, Calendar day) {
		// Only moves forward with menses_right, so the day must not lie before the month the grid
		// first shows.
		String month = new SimpleDateFormat("yyyy年MM月").format(day.getTime());
		while (!month.equals(text(grid, R.id.menses_date)))
			grid.findViewById(R.id.menses_right).performClick();
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DATE, 1);
		GridView g = grid.findViewById(R.id.menses_gridview);
		// Position = blank cells before the 1st (DAY_OF_WEEK − 1, weeks starting on Sunday) plus
		// date − 1. For example, a month starting on Wednesday (4) puts day 10 at 4 − 2 + 10 = 12.
		return g.getAdapter().getView(first.get(Calendar.DAY_OF_WEEK) - 2 + day.get(Calendar.DATE), null, g);
	}

	private static int drawn(View cell, int id) {
		// Returns the resource id the drawable was created from, for comparison with R.drawable
		// constants.
		return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
