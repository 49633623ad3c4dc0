/*
 * Drives the memo editor end to end under Robolectric. Memos are made through CreateMemoActivity
 * and read back through BMemoService or the month view. Reminders are traced from the started
 * AlarmService to its AlarmManager entry and on to AlarmActivity. Pictures arrive either as an
 * album activity result or as an ACTION_SEND stream. Every test calls startApp() from the base
 * class first, then uses the shared helpers editorFor(), save() and find().
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.bridera.calendar.activity.AlarmActivity;
import cn.bridera.calendar.activity.CalendarActivity;
import cn.bridera.calendar.activity.CreateMemoActivity;
import cn.bridera.calendar.calendarview.CalendarView;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.service.AlarmService;

public class MemoTest extends AppTestBase {

	/** The main screen's button opens the memo editor for the selected day; the saved memo marks that day. */
	@Test
	public void newMemoFromMainScreenIsSavedAndMarked() throws Exception {
		CalendarActivity activity = startApp();
		Calendar today = Calendar.getInstance();
		// Picks the 10th, or the 11th when today is the 10th, so the tapped cell is never today's;
		// the last assertion checks that the other of these two days stays at zero.
		int day = today.get(Calendar.DATE) == 10 ? 11 : 10;
		CalendarView view = MonthCalendarTest.monthView(activity, today.get(Calendar.YEAR), today.get(Calendar.MONTH));
		// Tapping the cell selects that day, which the add button hands to the editor; the saved
		// memo's sdate equal to day proves it.
		tap(view, day);
		activity.findViewById(R.id.calendar_add).performClick();
		// The add button only queues the editor intent; save() builds the activity from that
		// intent itself.
		Intent editor = shadowOf(app).getNextStartedActivity();
		assertEquals(CreateMemoActivity.class.getName(), editor.getComponent().getClassName());

		Activity memo = save(editor, "体检", "空腹");
		assertTrue(memo.isFinishing());
		BMemo saved = find("体检");
		assertEquals("空腹", saved.getContent());
		assertEquals(day, saved.getSdate());
		assertEquals(today.get(Calendar.MONTH), saved.getSmonth());

		// The main activity goes through pause and resume, and the month view is fetched again
		// rather than reused. Items are indexed by date minus one, so for day 10 the memo sits at
		// index 9 and index 10 (day 11) must stay empty.
		main.pause().resume();
		view = MonthCalendarTest.monthView(activity, today.get(Calendar.YEAR), today.get(Calendar.MONTH));
		assertEquals(1, MonthCalendarTest.items(view).get(day - 1).getMemoCount());
		assertEquals(0, MonthCalendarTest.items(view).get(day == 10 ? 10 : 9).getMemoCount());
	}

	/** Saving with neither text, picture nor recording closes the editor and stores nothing. */
	@Test
	public void emptyMemoIsRefused() throws Exception {
		startApp();
		int before = new BMemoService(app).findAllMemo().size();
		// A title of only spaces with empty text counts as empty, as the unchanged row count
		// shows.
		Activity memo = save(editorFor(Calendar.getInstance()), "  ", "");
		assertTrue(memo.isFinishing());
		assertEquals(before, new BMemoService(app).findAllMemo().size());
	}

	/** A memo with a reminder: AlarmService schedules it, and when it falls due AlarmActivity shows its title. */
	@Test
	public void memoReminderOpensAlarmScreen() throws Exception {
		startApp();
		Calendar due = Calendar.getInstance();
		// Due two minutes from now; if that rolls into the next date, the current time is used
		// instead so the reminder stays on today.
		due.add(Calendar.MINUTE, 2);
		if (due.get(Calendar.DATE) != Calendar.getInstance().get(Calendar.DATE))
			due = Calendar.getInstance();
		save(editorFor(due), "交水费", "");

		Intent service = null;
		// Drains every started-service intent and keeps the last one aimed at AlarmService.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (AlarmService.class.getName().equals(i.getComponent().getClassName()))
				service = i;
		assertNotNull("AlarmUtils started no AlarmService", service);
		// The service is created and given one start command, so it can register its alarm before
		// the scheduled alarms are read.
		Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Intent alarm = null;
		long at = 0;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Each scheduled PendingIntent is unwrapped to the intent it carries; the last one
			// aimed at AlarmActivity is kept together with its trigger time.
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (AlarmActivity.class.getName().equals(i.getComponent().getClassName())) {
				alarm = i;
				at = a.getTriggerAtMs();
			}
		}
		assertNotNull("no reminder scheduled", alarm);
		// Compares minute of day in the local zone, e.g. due at 14:37 gives 14 × 60 + 37 = 877, so
		// seconds in the trigger time do not matter.
		assertEquals(due.get(Calendar.HOUR_OF_DAY) * 60 + due.get(Calendar.MINUTE), minuteOfDay(at));

		// Every data source gets 1000 ms of media info, so any sound AlarmActivity plays can be
		// prepared by Robolectric's shadow MediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity shown = Robolectric.buildActivity(AlarmActivity.class, alarm).setup().get();
		assertEquals("交水费", ((TextView) shown.findViewById(R.id.title)).getText().toString());
	}

	/** A photo picked from the album is decoded under NATIVE graphics and kept, compressed, in the memo's photo list. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumPhotoIsKept() throws Exception {
		startApp();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
		// A MediaStore row plus a real 4×4 PNG written through the resolver gives the album result
		// a URI that can be opened and decoded.
		Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (OutputStream out = app.getContentResolver().openOutputStream(picked)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity memo = Robolectric.buildActivity(CreateMemoActivity.class, editorFor(Calendar.getInstance())).setup().get();
		memo.findViewById(R.id.album).performClick();
		// The album button's startActivityForResult intent is captured and answered with RESULT_OK
		// carrying the picked URI, as a gallery app would answer.
		Intent album = shadowOf(memo).getNextStartedActivityForResult().intent;
		shadowOf(memo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		ListView pics = (ListView) memo.findViewById(R.id.picListView);
		// The list is polled until it holds one path, and that path must name a non-empty file.
		MemosAreaTest.waitFor(() -> pics.getAdapter().getCount() == 1);
		assertTrue(new File((String) pics.getAdapter().getItem(0)).length() > 0);
	}

	/** A photo shared from another app is kept as a copy in the photo folder, so the saved memo still finds it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharedPhotoIsKept() throws Exception {
		startApp();
		File shared = new File(app.getCacheDir(), "shared.png");
		try (OutputStream out = new java.io.FileOutputStream(shared)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent send = new Intent(Intent.ACTION_SEND).setClass(app, CreateMemoActivity.class)
				.putExtra(Intent.EXTRA_TEXT, "分享").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
		Activity memo = Robolectric.buildActivity(CreateMemoActivity.class, send).setup().get();
		ListView pics = (ListView) memo.findViewById(R.id.picListView);
		// Polls until the photo list holds one path and the file at that path has bytes.
		MemosAreaTest.waitFor(() -> pics.getAdapter().getCount() == 1 && new File((String) pics.getAdapter().getItem(0)).length() > 0);
		EditText titleView = (EditText) memo.findViewById(R.id.title);
		titleView.setText("分享的图");
		shadowOf(memo).setCurrentFocus(titleView);
		memo.findViewById(R.id.create).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getPictures() is resolved against FileTool.DIR_PHOTO, so the stored value is a name
		// inside that folder, and the file there must be non-empty.
		assertTrue(new File(cn.bridera.calendar.util.FileTool.DIR_PHOTO, find("分享的图").getPictures()).length() > 0);
	}

	private Intent editorFor(Calendar cal) {
		// The editor takes its starting day and time from this Calendar extra; the reminder test
		// relies on its minute, which reappears in the alarm's trigger time.
		return new Intent(app, CreateMemoActivity.class).putExtra("calendar_creatememo_cal", cal);
	}

	/** Types a title and text into the memo editor and taps save. */
	private Activity save(Intent editor, String title, String content) {
		Activity memo = Robolectric.buildActivity(CreateMemoActivity.class, editor).setup().get();
		EditText titleView = (EditText) memo.findViewById(R.id.title);
		titleView.setText(title);
		((EditText) memo.findViewById(R.id.context)).setText(content);
		// Gives the activity a focused view before the save click, as sharedPhotoIsKept does.
		shadowOf(memo).setCurrentFocus(titleView);
		memo.findViewById(R.id.create).performClick();
		// Idling the main looper runs whatever the save click posted before the caller checks
		// isFinishing or the database.
		shadowOf(Looper.getMainLooper()).idle();
		return memo;
	}

	private BMemo find(String title) {
		List<BMemo> all = new BMemoService(app).findAllMemo();
		for (BMemo m : all)
			if (title.equals(m.getTitle()))
				return m;
		// Fails the test when no stored memo has exactly this title; with duplicates, the first in
		// findAllMemo order wins.
		throw new AssertionError("no memo " + title);
	}

	/**
	 * Reads hour and minute in the default time zone, the same zone the due Calendar was built in.
	 */
	private static int minuteOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/**
	 * Presses a day cell with a DOWN and an UP at its centre 50 ms apart; the centre comes from
	 * MonthCalendarTest.cellCentre.
	 */
	static void tap(View view, int day) throws Exception {
		float[] cell = MonthCalendarTest.cellCentre((CalendarView) view, day);
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, cell[0], cell[1], 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, cell[0], cell[1], 0));
	}
}
