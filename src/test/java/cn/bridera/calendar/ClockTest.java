/*
 * Drives the alarm clock screens, the alarm service and the ringing screen against the launched
 * app. Alarms are seeded through ClockAlarmDBService and read back by ID, and bell choices are
 * checked in the "setting" shared preferences. Scheduling is checked through the shadow
 * AlarmManager's pending intents and the shadow application's started-service queue. Picker
 * screens are started from the caller's clicks, built from the queued intent, and their results
 * are passed back by hand with receiveResult. Media, NoMedia and the MediaPlayer info provider
 * stand in for MediaStore and playback, so list screens and ringing work without real files.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.bridera.calendar.activity.AlarmBellActivity;
import cn.bridera.calendar.activity.ClockAddClockActivity;
import cn.bridera.calendar.activity.ClockAlarmActivity;
import cn.bridera.calendar.activity.ClockCommendBellActivity;
import cn.bridera.calendar.activity.ClockMainActivity;
import cn.bridera.calendar.activity.ClockRemarkActivity;
import cn.bridera.calendar.activity.ClockRingShenActivity;
import cn.bridera.calendar.activity.ClockRingSpaceActivity;
import cn.bridera.calendar.activity.ClockUpdateBaoshiActivity;
import cn.bridera.calendar.activity.ClockUpdateClockActivity;
import cn.bridera.calendar.activity.LocalMusicActivity;
import cn.bridera.calendar.activity.SelectBellActivity;
import cn.bridera.calendar.activity.SystemAlarmBellActivity;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.dbservice.DatabaseTool;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.service.AlarmClockService;
import cn.bridera.calendar.util.ClockAlarmUtils;
import cn.bridera.calendar.view.wheelview.WheelView;

/**
 * Tests share one app database per run. add and find go straight through ClockAlarmDBService, and
 * add returns the newest row as the one just inserted.
 */
public class ClockTest extends AppTestBase {

	/** The list shows clocks and spoken-time rows; the lock switches one on and reschedules; delete mode removes ticked rows. */
	@Test
	public void alarmListSwitchesAndDeletes() throws Exception {
		startApp();
		// Arguments run open flag, hour, minute, repeat text, memo, then ring name. Here the first
		// row is switched on and the spoken-time row is switched off.
		AlarmClock clock = add(1, 7, 5, "只响一次", "起床", "下一站");
		AlarmClock baoshi = add(0, 12, 0, "工作日", "无", "自动报时");
		ClockMainActivity list = launch(ClockMainActivity.class, null);
		ListView clocks = list.findViewById(R.id.clock_listview), baoshis = list.findViewById(R.id.baoshi_listview);
		View row = row(clocks, 0);
		assertEquals("07:05", text(row, R.id.alarm_list_time));
		assertEquals("起床", text(row, R.id.alarm_list_bemo));
		View brow = row(baoshis, 0);
		assertEquals("自动报时", text(brow, R.id.alarm_list_bemo));
		assertEquals(View.VISIBLE, list.findViewById(R.id.baoshi_textview).getVisibility());

		// Switching the spoken-time row on stores isopen 1 and starts AlarmClockService to
		// reschedule.
		brow.findViewById(R.id.alarm_list_lock).performClick();
		assertEquals(1, find(baoshi.getID()).getIsopen());
		assertTrue(serviceStarted());

		list.findViewById(R.id.w_delete).performClick();
		// Deleting with nothing ticked only shows this toast.
		assertEquals("亲，你还没有选中！", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.delete_clock).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.chaozuo).getVisibility());
		// Rows come fresh from the adapter, so the ticked state is checked on a second fresh row,
		// which reflects the adapter's data.
		row(clocks, 0).findViewById(R.id.alarm_rel).performClick();
		assertTrue(((android.widget.CheckBox) row(clocks, 0).findViewById(R.id.cb)).isChecked());
		list.findViewById(R.id.w_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work posted by the confirm before the database and the list are
		// checked.
		idle();
		assertTrue(new ClockAlarmDBService(app).findAlarmByID(clock.getID()).isEmpty());
		assertEquals(1, new ClockAlarmDBService(app).findAllbaoshiAlarm().size());
		assertEquals(0, clocks.getAdapter().getCount());
		assertEquals(View.GONE, list.findViewById(R.id.chaozuo).getVisibility());
	}

	/** A clock added with every setting through the pickers is saved and scheduled. */
	@Test
	public void addClockWithPickers() throws Exception {
		startApp();
		// Every data source reports a 1000 ms duration with no preparation delay, so the app's
		// players can prepare without real media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ClockMainActivity list = launch(ClockMainActivity.class, null);
		list.findViewById(R.id.createclock).performClick();
		ClockAddClockActivity add = launch(ClockAddClockActivity.class, next(ClockAddClockActivity.class));
		// The clock form lives in the fragment tagged "clock" of the add screen.
		View form = ((FragmentActivity) add).getSupportFragmentManager().findFragmentByTag("clock").getView();

		form.findViewById(R.id.rel_add_clock_timer).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		((WheelView) time.findViewById(R.id.hour)).setCurrentItem(6);
		((WheelView) time.findViewById(R.id.mins)).setCurrentItem(30);
		time.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("06:30", text(form, R.id.add_clock_time));
		form.findViewById(R.id.rel_add_clock_repeter).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pow_workday).performClick();

		form.findViewById(R.id.rel_add_clock_remarks).performClick();
		Intent ask = next(ClockRemarkActivity.class);
		ClockRemarkActivity remark = launch(ClockRemarkActivity.class, ask);
		((EditText) remark.findViewById(R.id.input_content)).setText("");
		remark.findViewById(R.id.add_complete).performClick();
		assertFalse("empty memo accepted", remark.isFinishing());
		((EditText) remark.findViewById(R.id.input_content)).setText("上班");
		remark.findViewById(R.id.add_complete).performClick();
		answer(add, ask, remark);

		// The ring choice is two levels deep: the ring screen opens the recommended-bell list.
		// Each level's result is passed back to its caller in turn.
		form.findViewById(R.id.rel_add_clock_ring).performClick();
		Intent ringAsk = next(ClockRingShenActivity.class);
		ClockRingShenActivity ring = launch(ClockRingShenActivity.class, ringAsk);
		ring.findViewById(R.id.activity_allset_Commendalarmbell).performClick();
		Intent bellAsk = next(ClockCommendBellActivity.class);
		ClockCommendBellActivity bells = launch(ClockCommendBellActivity.class, bellAsk);
		((ListView) bells.findViewById(R.id.select_listview)).performItemClick(null, 0, 0);
		bells.findViewById(R.id.add_complete).performClick();
		// The recommended-bell list answers with result code 1 and a true "flag" extra.
		assertEquals(1, shadowOf(bells).getResultCode());
		assertTrue(shadowOf(bells).getResultIntent().getBooleanExtra("flag", false));
		answer(ring, bellAsk, bells);
		ring.findViewById(R.id.add_complete).performClick();
		answer(add, ringAsk, ring);
		assertEquals("晨曦", text(form, R.id.add_clock_ringshen));

		form.findViewById(R.id.rel_add_clock_shock).performClick();
		// Turning self-close on shows lin_view and hides the xiaoshui row until a ring count is
		// chosen.
		form.findViewById(R.id.rel_add_clock_self_close).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.lin_view).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.rel_add_clock_xiaoshui).getVisibility());
		pick(add, form, R.id.rel_add_clock_ringtimes, 3);
		// Position 2 in the ring-count list is shown as "3次". Choosing it reveals the interval
		// row.
		pick(add, form, R.id.rel_add_clock_ringnumber, 2);
		assertEquals("3次", text(form, R.id.add_clock_ring_number));
		assertEquals(View.VISIBLE, form.findViewById(R.id.line_rel_add_clock_space).getVisibility());
		pick(add, form, R.id.rel_add_clock_space, 4);
		pick(add, form, R.id.rel_add_clock_xiaoshui, 7);
		pick(add, form, R.id.rel_add_jiaqi_setting, 1);
		assertEquals("香港", text(form, R.id.add_jiaqi_setting));

		add.findViewById(R.id.add_complete).performClick();
		assertTrue(add.isFinishing());
		List<AlarmClock> all = new ClockAlarmDBService(app).findAllAlarm();
		AlarmClock saved = all.get(all.size() - 1);
		// Picker positions are stored as picked (3, 2, 4, 7), while the holiday position 1 is
		// stored as country id 2. Shock and self-close are 1 after one tap each.
		assertEquals("6:30 工作日 上班 晨曦 3 2 4 1 1 7 2", saved.getHourse() + ":" + saved.getMinuets() + " " + saved.getRepeate()
				+ " " + saved.getBemo() + " " + saved.getRingshen() + " " + saved.getRing_time() + " " + saved.getRing_number()
				+ " " + saved.getRing_space() + " " + saved.getIsshock() + " " + saved.getSelf_close() + " "
				+ saved.getRing_xiaoshui() + " " + saved.getCountry_id());
		// The bell style is stored per alarm under "alarmbellstyle" plus the new ID. The
		// recommended bell gives style 1.
		assertEquals(1, app.getSharedPreferences("setting", 0).getInt("alarmbellstyle" + saved.getID(), 0));
		assertTrue(serviceStarted());
	}

	/** The spoken-time tab saves a "自动报时" row with chosen weekdays (after 工作日, none is ticked), and the list shows it on return. */
	@Test
	public void addSpokenTimeWithChosenDays() throws Exception {
		startApp();
		// Built first and kept as a controller, so the list can be resumed after the add screen
		// saves.
		ActivityController<ClockMainActivity> listing = Robolectric.buildActivity(ClockMainActivity.class).setup();
		ClockAddClockActivity add = launch(ClockAddClockActivity.class, new Intent(app, ClockAddClockActivity.class));
		((RadioButton) add.findViewById(R.id.tab_menu_baoshi)).setChecked(true);
		// Lets the tab switch's fragment change run before the "baoshi" fragment is looked up.
		idle();
		View form = ((FragmentActivity) add).getSupportFragmentManager().findFragmentByTag("baoshi").getView();
		assertEquals(View.VISIBLE, form.getVisibility());
		form.findViewById(R.id.rel_add_clock_repeter).performClick();
		// 工作日 is picked first to check that it leaves no weekday ticked in the custom dialog that
		// follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.pow_workday).performClick();
		form.findViewById(R.id.rel_add_clock_repeter).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pow_byself).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		ListView choices = first(days.getWindow().getDecorView(), ListView.class);
		// Positions 0 and 2 are ticked once; position 4 is ticked twice and so ends unticked,
		// leaving "一 三 ".
		choices.performItemClick(null, 0, 0);
		choices.performItemClick(null, 2, 2);
		choices.performItemClick(null, 4, 4);
		choices.performItemClick(null, 4, 4);
		// The dialog's confirm button is found by its label text.
		button(days.getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();
		assertFalse(days.isShowing());
		assertEquals("一 三 ", text(form, R.id.add_clock_repeter));
		add.findViewById(R.id.add_complete).performClick();
		assertTrue(add.isFinishing());

		AlarmClock saved = new ClockAlarmDBService(app).findAllbaoshiAlarm().get(0);
		// Spoken-time rows are saved with ring name "自动报时" and memo "无". Repeat text keeps each
		// day followed by a space.
		assertEquals("自动报时 无 一 三 ", saved.getRingshen() + " " + saved.getBemo() + " " + saved.getRepeate());
		assertTrue(serviceStarted());
		listing.pause().resume();
		ListView baoshis = listing.get().findViewById(R.id.baoshi_listview);
		assertEquals("自动报时", text(row(baoshis, 0), R.id.alarm_list_bemo));
	}

	/** Rows open their editors from the list; the edits are saved under the same ID. */
	@Test
	public void editClockAndSpokenTime() throws Exception {
		startApp();
		// All seven days as repeat text must be shown as "每天" in the editor. The clock starts
		// switched off.
		AlarmClock clock = add(0, 7, 0, "一 二 三 四 五 六 日 ", "起床", "下一站");
		AlarmClock baoshi = add(1, 9, 0, "只响一次", "无", "自动报时");
		ClockMainActivity list = launch(ClockMainActivity.class, null);
		row((ListView) list.findViewById(R.id.clock_listview), 0).findViewById(R.id.alarm_rel).performClick();
		Intent edit = next(ClockUpdateClockActivity.class);
		assertEquals(clock.getID(), edit.getIntExtra("ID", 0));
		ClockUpdateClockActivity up = launch(ClockUpdateClockActivity.class, edit);
		assertEquals("每天", text(up.getWindow().getDecorView(), R.id.add_clock_repeter));
		up.findViewById(R.id.rel_add_clock_timer).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		((WheelView) time.findViewById(R.id.hour)).setCurrentItem(8);
		((WheelView) time.findViewById(R.id.mins)).setCurrentItem(15);
		time.findViewById(R.id.btn_datetime_sure).performClick();
		up.findViewById(R.id.rel_add_clock_repeter).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pow_onetofive).performClick();
		up.findViewById(R.id.add_complete).performClick();
		AlarmClock edited = find(clock.getID());
		// Saving the edit turns the clock on and stores the 一 to 五 days from pow_onetofive.
		assertEquals("1 8:15 一 二 三 四 五 ", edited.getIsopen() + " " + edited.getHourse() + ":" + edited.getMinuets() + " " + edited.getRepeate());

		row((ListView) list.findViewById(R.id.baoshi_listview), 0).findViewById(R.id.alarm_rel).performClick();
		ClockUpdateBaoshiActivity ub = launch(ClockUpdateBaoshiActivity.class, next(ClockUpdateBaoshiActivity.class));
		assertEquals("09:00", text(ub.getWindow().getDecorView(), R.id.add_clock_time));
		ub.findViewById(R.id.rel_add_clock_remarks).performClick();
		Intent ask = next(ClockRemarkActivity.class);
		ClockRemarkActivity remark = launch(ClockRemarkActivity.class, ask);
		((EditText) remark.findViewById(R.id.input_content)).setText("喝水");
		remark.findViewById(R.id.add_complete).performClick();
		answer(ub, ask, remark);
		ub.findViewById(R.id.add_complete).performClick();
		assertTrue(ub.isFinishing());
		AlarmClock b = find(baoshi.getID());
		assertEquals("9:0 喝水 自动报时", b.getHourse() + ":" + b.getMinuets() + " " + b.getBemo() + " " + b.getRingshen());
		// Both edits update their rows in place, so there are still only the two seeded alarms.
		assertEquals(2, new ClockAlarmDBService(app).findAllAlarm().size());
	}

	/** A clock ringing local music or a system sound opens in its editor even when no media list can be read. */
	@Test
	public void editClockWithoutMediaList() throws Exception {
		startApp();
		// NoMedia answers every query with a null cursor, under the same "media" authority.
		Robolectric.setupContentProvider(NoMedia.class, "media");
		AlarmClock local = add(1, 7, 0, "只响一次", "起床", "/sdcard/Music/a.mp3");
		AlarmClock system = add(1, 8, 0, "只响一次", "起床", "/system/media/a.ogg");
		// Styles 2 and 3 are the local-music and system-bell styles, given per alarm ID.
		app.getSharedPreferences("setting", 0).edit().putInt("alarmbellstyle" + local.getID(), 2)
				.putInt("alarmbellstyle" + system.getID(), 3).commit();
		ClockUpdateClockActivity up = launch(ClockUpdateClockActivity.class,
				new Intent(app, ClockUpdateClockActivity.class).putExtra("ID", local.getID()));
		assertEquals("/sdcard/Music/a.mp3", text(up.getWindow().getDecorView(), R.id.add_clock_ringshen));
		up = launch(ClockUpdateClockActivity.class, new Intent(app, ClockUpdateClockActivity.class).putExtra("ID", system.getID()));
		assertEquals("/system/media/a.ogg", text(up.getWindow().getDecorView(), R.id.add_clock_ringshen));
	}

	/**
	 * The service arms only today's open alarms that are still ahead, by their repeat rule; one switched off or
	 * deleted on the list is no longer armed.
	 */
	@Test
	public void serviceArmsTodaysOpenAlarms() throws Exception {
		startApp();
		Calendar now = Calendar.getInstance();
		// Skipped at 23:59 or later, when the 23:59 alarms would no longer be ahead.
		assumeTrue(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 23 * 60 + 59);
		String[] names = { "日", "一", "二", "三", "四", "五", "六" };
		// DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so names[dow - 1] is today. names[dow %
		// 7] is tomorrow: on a Saturday, 7 % 7 = 0 gives 日.
		int dow = now.get(Calendar.DAY_OF_WEEK);
		boolean weekend = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
		AlarmClock later = add(1, 23, 59, "只响一次", "a", "下一站");
		AlarmClock past = add(1, 0, 0, "只响一次", "b", "下一站");
		AlarmClock off = add(0, 23, 59, "只响一次", "c", "下一站");
		AlarmClock today = add(1, 23, 59, names[dow - 1] + " ", "d", "下一站");
		AlarmClock other = add(1, 23, 59, names[dow % 7] + " ", "e", "下一站");
		AlarmClock workday = add(1, 23, 59, "工作日", "f", "下一站");
		// today is a holiday that is also a working day: weekdays skip it, weekends ring
		String ymd = new SimpleDateFormat("yyyyMMdd").format(now.getTime());
		// The app's own holiday table is edited directly, replacing any row for today with a
		// working-day holiday.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new java.io.File(DatabaseTool.DB_DIR, "calendar_data.db").getPath(), null, 0);
		db.execSQL("delete from widget_holiday where ymd=?", new Object[] { ymd });
		db.execSQL("insert into widget_holiday(country,ymd,festival,work,country_id) values('中国',?,'调休',1,1)", new Object[] { ymd });
		db.close();

		ClockAlarmUtils.startAlarm(app);
		// Runs the service that startAlarm queued, so its alarms are scheduled on the shadow
		// AlarmManager.
		runService();
		List<Integer> armed = new ArrayList<Integer>();
		boolean daily = false;
		// Pending intents for ClockAlarmActivity are the armed alarms, keyed by alarmID. The one
		// for AlarmClockService must repeat once a day.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (ClockAlarmActivity.class.getName().equals(i.getComponent().getClassName())) {
				armed.add(i.getIntExtra("alarmID", 0));
				if (i.getIntExtra("alarmID", 0) == later.getID())
					assertEquals("23:59:00", new SimpleDateFormat("HH:mm:ss").format(a.getTriggerAtMs()));
			} else if (AlarmClockService.class.getName().equals(i.getComponent().getClassName()))
				daily = a.interval == AlarmManager.INTERVAL_DAY;
		}
		assertTrue("no daily re-check", daily);
		assertTrue(armed.contains(later.getID()));
		assertTrue(armed.contains(today.getID()));
		assertFalse(armed.contains(past.getID()));
		assertFalse(armed.contains(off.getID()));
		assertFalse(armed.contains(other.getID()));
		assertEquals(weekend, armed.contains(workday.getID()));

		ClockMainActivity list = launch(ClockMainActivity.class, null);
		ListView clocks = list.findViewById(R.id.clock_listview);
		// Rows keep insertion order: 0 is later, 1 past, 2 off and 3 today.
		row(clocks, 0).findViewById(R.id.alarm_list_lock).performClick(); // later
		list.findViewById(R.id.delete_clock).performClick();
		row(clocks, 3).findViewById(R.id.alarm_rel).performClick(); // today
		assertTrue(((android.widget.CheckBox) row(clocks, 3).findViewById(R.id.cb)).isChecked());
		list.findViewById(R.id.w_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, find(later.getID()).getIsopen());
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			int id = shadowOf(a.operation).getSavedIntent().getIntExtra("alarmID", 0);
			// After switching later off and deleting today, no scheduled intent may carry either
			// ID.
			assertTrue("still armed: " + id, id != later.getID() && id != today.getID());
		}
	}

	/** A due alarm rings its own bell, snoozes or closes; a once-only alarm switches itself off; spoken time plays the chime. */
	@Test
	public void ringingSnoozesClosesAndSpeaks() throws Exception {
		startApp();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AlarmClock once = add(1, 7, 5, "只响一次", "起床", "下一站");
		// the bell style is kept per alarm; a later pick of local music elsewhere leaves style 2 globally
		app.getSharedPreferences("setting", 0).edit().putInt("alarmbellstyle" + once.getID(), 1).putInt("alarmbellstyle", 2).commit();
		ClockAlarmActivity ringing = launch(ClockAlarmActivity.class, due(once));
		assertEquals("07:05", text(ringing.getWindow().getDecorView(), R.id.show_timer));
		assertEquals("起床", text(ringing.getWindow().getDecorView(), R.id.show_bemo));
		MediaPlayer player = player(ringing);
		assertTrue(player.isPlaying());
		assertEquals(res(R.raw.nextstation), shadowOf(player).getDataSource());
		// Ringing a once-only alarm switches it off at once.
		assertEquals(0, find(once.getID()).getIsopen());

		long before = System.currentTimeMillis();
		ringing.findViewById(R.id.show_delay).performClick();
		assertTrue(ringing.isFinishing());
		ShadowAlarmManager.ScheduledAlarm snooze = alarms().peekNextScheduledAlarm();
		assertNotNull(snooze);
		assertEquals(once.getID(), shadowOf(snooze.operation).getSavedIntent().getIntExtra("alarmID", 0));
		long in = snooze.getTriggerAtMs() - before;
		// The snooze must fall within the 2000 ms before a full 5 minutes after the click.
		assertTrue("snooze in " + in, in > 5 * 60000 - 2000 && in <= 5 * 60000);

		ClockAlarmActivity again = launch(ClockAlarmActivity.class, due(once));
		again.findViewById(R.id.show_close).performClick();
		assertTrue(again.isFinishing());
		// After closing, the vibrator must be stopped.
		assertFalse(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// Ties the literal to R.raw.baoshi, so the data source compared below is that resource.
		assertEquals(2131165189, R.raw.baoshi);
		AlarmClock spoken = add(1, 12, 0, "工作日", "无", "自动报时");
		ClockAlarmActivity speaking = launch(ClockAlarmActivity.class, due(spoken));
		assertEquals(res(2131165189), shadowOf(player(speaking)).getDataSource());
		// Spoken time offers no snooze and, repeating on workdays, stays switched on.
		assertEquals(View.GONE, speaking.findViewById(R.id.show_delay).getVisibility());
		assertEquals(1, find(spoken.getID()).getIsopen());
	}

	/** After one alarm is closed, a later self-closing alarm that ends unanswered still arms its interval ring. */
	@Test
	public void closedAlarmLeavesLaterIntervalRing() throws Exception {
		startApp();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AlarmClock first = add(1, 7, 0, "工作日", "起床", "下一站");
		launch(ClockAlarmActivity.class, due(first)).findViewById(R.id.show_close).performClick();
		// A second clock inserted with its own settings, including self-close, that rings after
		// the first one was closed.
		new ClockAlarmDBService(app).insertNotice(1, 7, 30, "工作日", "出门", "下一站", 0, 1, 2, 0, 1, 0, 1);
		List<AlarmClock> all = new ClockAlarmDBService(app).findAllAlarm();
		AlarmClock repeat = all.get(all.size() - 1);
		// One ring left for this alarm, under "ring_number_" plus its ID.
		app.getSharedPreferences("setting", 0).edit().putInt("ring_number_" + repeat.getID(), 1).commit();
		launch(ClockAlarmActivity.class, due(repeat));
		// Two seconds of main-looper time exceed the 1000 ms media length given above, letting the
		// ring end unanswered.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		boolean armed = false;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
			armed |= shadowOf(a.operation).getSavedIntent().getIntExtra("alarmID", 0) == repeat.getID();
		assertTrue("interval ring not armed", armed);
	}

	/** An alarm that ends unanswered arms its interval ring beside a later alarm's own ring, whatever their IDs. */
	@Test
	public void intervalRingKeepsOtherAlarmsRing() throws Exception {
		startApp();
		Calendar now = Calendar.getInstance();
		assumeTrue(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 23 * 60 + 59);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		new ClockAlarmDBService(app).insertNotice(1, 0, 0, "工作日", "起床", "下一站", 0, 1, 2, 0, 1, 0, 1);
		List<AlarmClock> all = new ClockAlarmDBService(app).findAllAlarm();
		AlarmClock repeat = all.get(all.size() - 1);
		add(0, 0, 0, "工作日", "午休", "下一站");
		AlarmClock later = add(1, 23, 59, "只响一次", "出门", "下一站");
		// one interval ring left: the repeat's ID + 2 is the later alarm's ID, its own ring's request code
		assertEquals(repeat.getID() + 2, later.getID());
		ClockAlarmUtils.startAlarm(app);
		runService();
		// Set after the service has armed the later alarm, so the interval ring is scheduled next
		// to it.
		app.getSharedPreferences("setting", 0).edit().putInt("ring_number_" + repeat.getID(), 1).commit();
		launch(ClockAlarmActivity.class, due(repeat));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		List<Integer> armed = new ArrayList<Integer>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
			armed.add(shadowOf(a.operation).getSavedIntent().getIntExtra("alarmID", 0));
		assertTrue("interval ring not armed: " + armed, armed.contains(repeat.getID()));
		assertTrue("later alarm lost: " + armed, armed.contains(later.getID()));
	}

	/** Memo reminder bell: recommended tone, local music (ticked on its row when reopened) and system bells each return their choice. */
	@Test
	public void memoBellChoice() throws Exception {
		startApp();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupContentProvider(Media.class, "media");
		AlarmBellActivity bell = launch(AlarmBellActivity.class, new Intent(app, AlarmBellActivity.class));
		// The recommended tone names, indexed like the select list's positions.
		String[] tones = app.getResources().getStringArray(R.array.alrmbell);

		bell.findViewById(R.id.activity_allset_selectalarmbell).performClick();
		// Position 3 must store tones[3] as the "alarmbell" text and tick the recommended row.
		choose(bell, next(SelectBellActivity.class), SelectBellActivity.class, 3);
		assertEquals(tones[3], app.getSharedPreferences("setting", 0).getString("alarmbell", ""));
		assertEquals(View.VISIBLE, check(bell, R.id.activity_allset_selectalarmbell));

		bell.findViewById(R.id.activity_allset_localmusic).performClick();
		choose(bell, next(LocalMusicActivity.class), LocalMusicActivity.class, 1);
		// Position 1 of the card tracks is b, stored by its full path. Only the newest choice's
		// row stays ticked.
		assertEquals("/sdcard/Music/b.mp3", app.getSharedPreferences("setting", 0).getString("alarmbell", ""));
		assertEquals(View.VISIBLE, check(bell, R.id.activity_allset_localmusic));
		assertEquals(View.INVISIBLE, check(bell, R.id.activity_allset_selectalarmbell));
		ListView songs = launch(LocalMusicActivity.class, new Intent(app, LocalMusicActivity.class)).findViewById(R.id.select_listview);
		// Reopening the music list must tick the row whose path matches the stored bell.
		assertEquals(View.VISIBLE, row(songs, 1).findViewById(R.id.check).getVisibility());

		bell.findViewById(R.id.activity_allset_systemalarmbell).performClick();
		choose(bell, next(SystemAlarmBellActivity.class), SystemAlarmBellActivity.class, 0);
		assertEquals("/system/media/a.ogg", app.getSharedPreferences("setting", 0).getString("alarmbell", ""));
		bell.findViewById(R.id.ensure).performClick();
		// Saving stores style 3, from the last choice, the system bell.
		assertEquals(3, app.getSharedPreferences("setting", 0).getInt("alarmbellstyle", 0));
	}

	/** MediaStore stand-in: two tracks on the card, two system sounds. */
	public static class Media extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The projection is ignored and four fixed columns are returned. A path containing
			// "external" lists card tracks as .mp3; anything else lists system sounds as .ogg.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "_data", "title_key" });
			String dir = uri.getPath().contains("external") ? "/sdcard/Music/" : "/system/media/";
			String ext = uri.getPath().contains("external") ? ".mp3" : ".ogg";
			c.addRow(new Object[] { 1, "a", dir + "a" + ext, "a" });
			c.addRow(new Object[] { 2, "b", dir + "b" + ext, "b" });
			return c;
		}

		/**
		 * Only reads and call are served; writes change nothing.
		 */
		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		/** The scan of a file (a camera's output) answers with the file's own uri. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Any method name gets the same answer, with arg taken as a file path.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** MediaStore that gives no cursor. */
	public static class NoMedia extends Media {
		/**
		 * Only the query is replaced; call and the writes are inherited from Media.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
	}

	/**
	 * Opens the picker from the queued intent, picks the row, confirms, and passes the picker's
	 * result back to the caller.
	 */
	private <T extends Activity> void choose(Activity caller, Intent ask, Class<T> picker, int position) {
		T p = launch(picker, ask);
		((ListView) p.findViewById(R.id.select_listview)).performItemClick(null, position, position);
		p.findViewById(R.id.ensure).performClick();
		answer(caller, ask, p);
	}

	/**
	 * Visibility of the check mark inside the given row of the caller's screen.
	 */
	private int check(Activity a, int row) {
		return a.findViewById(row).findViewById(R.id.check).getVisibility();
	}

	/**
	 * The ring count, count of rings, interval, xiaoshui and holiday rows all open
	 * ClockRingSpaceActivity, so one helper picks for each.
	 */
	private void pick(Activity add, View form, int rowId, int position) {
		form.findViewById(rowId).performClick();
		Intent ask = next(ClockRingSpaceActivity.class);
		ClockRingSpaceActivity space = launch(ClockRingSpaceActivity.class, ask);
		((ListView) space.findViewById(R.id.ring_times_list)).performItemClick(null, position, position);
		space.findViewById(R.id.ensure).performClick();
		answer(add, ask, space);
	}

	/**
	 * Runs every main-looper task that is already due, without moving the clock.
	 */
	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private AlarmClock add(int open, int h, int m, String repeat, String bemo, String ring) {
		// The trailing arguments are fixed for every seeded alarm. The newest row of findAllAlarm,
		// which also holds spoken-time rows, is returned.
		new ClockAlarmDBService(app).insertNotice(open, h, m, repeat, bemo, ring, 0, 0, 2, 0, 0, 0, 1);
		List<AlarmClock> all = new ClockAlarmDBService(app).findAllAlarm();
		return all.get(all.size() - 1);
	}

	private AlarmClock find(int id) {
		// Throws if the ID has no row, as after a delete.
		return new ClockAlarmDBService(app).findAlarmByID(id).get(0);
	}

	private Intent due(AlarmClock alarm) {
		// The intent that opens the ringing screen for one alarm ID, with FLAG_ACTIVITY_NEW_TASK.
		return new Intent(app, ClockAlarmActivity.class).putExtra("alarmID", alarm.getID()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private DataSource res(int id) {
		// An android.resource uri built from the numeric id, comparable with the player's data
		// source.
		return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + id));
	}

	private static MediaPlayer player(Activity a) throws Exception {
		// Reads the screen's private mediaPlayer field by reflection, so a rename of that field
		// breaks these tests.
		Field f = ClockAlarmActivity.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(a);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private boolean serviceStarted() {
		boolean started = false;
		// Drains the whole started-service queue, so a later check sees only services started
		// after this call.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			started |= AlarmClockService.class.getName().equals(i.getComponent().getClassName());
		return started;
	}

	private void runService() {
		Intent service = null;
		// Takes the last AlarmClockService start in the queue and runs its onCreate, then
		// onStartCommand with start id 1.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (AlarmClockService.class.getName().equals(i.getComponent().getClassName()))
				service = i;
		assertNotNull("AlarmClockService not started", service);
		Robolectric.buildService(AlarmClockService.class, service).create().startCommand(0, 1);
	}

	private <T extends Activity> T launch(Class<T> c, Intent i) {
		// setup takes the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private Intent next(Class<?> c) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void answer(Activity caller, Intent ask, Activity picker) {
		// The picker must already be finishing, which shows that it set its result before
		// delivery.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child of the
		// list.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static <V extends View> V first(View root, Class<V> type) {
		// Depth-first search that checks the root before its children and returns the first match,
		// or null.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V v = first(((ViewGroup) root).getChildAt(i), type);
				if (v != null)
					return v;
			}
		return null;
	}

	private static Button button(View root, String label) {
		// Depth-first search for a Button whose text equals the label exactly, or null.
		if (root instanceof Button && label.equals(((Button) root).getText().toString()))
			return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), label);
				if (b != null)
					return b;
			}
		return null;
	}
}
