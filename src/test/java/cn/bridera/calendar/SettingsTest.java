/*
 * Drives the settings screen the way a user reaches it, from the main screen's tools tab and then
 * the hub's settings tile. It taps rows of its seven lists and checks the effects in the "setting"
 * preferences, started or stopped services, scheduled alarms, dialogs, toasts, the memo database,
 * files on storage and the intents sent to other screens or apps. Rows are addressed by list
 * number (1-7) and position, and the static helpers are shared with other test classes. Each test
 * recorded intent or service start is consumed once, so the order of taps and reads matters.
 */
package cn.bridera.calendar;

import static cn.bridera.calendar.ToolsTest.click;
import static cn.bridera.calendar.ToolsTest.text;
import static cn.bridera.calendar.ToolsTest.type;
import static cn.bridera.calendar.ToolsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import cn.bridera.calendar.activity.*;
import cn.bridera.calendar.calendarview.CalendarView;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.service.AlarmHolidayService;
import cn.bridera.calendar.service.NotificationService;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.view.wheelview.WheelView;

public class SettingsTest extends AppTestBase {

	/** The settings screen as a person reaches it: the main screen's tools tab, then the hub's settings tile. */
	Activity settings() throws Exception {
		// The app is started only once per test. Later calls reuse the running main screen, so
		// settings() can be called again after a restart.
		if (main == null)
			startApp();
		Activity hub = ToolsTest.open(app, main.get(), R.id.calendar_tools, ToolActivity.class);
		return ToolsTest.open(app, hub, R.id.setting_tool_setting, SettingActivity.class);
	}

	static ListView list(Activity s, int n) {
		// Index 0 holds a dummy id, so list numbers 1-7 map straight onto array positions. Any n
		// above 7 throws ArrayIndexOutOfBoundsException.
		int[] ids = { 0, R.id.setting_lv_1, R.id.setting_lv_2, R.id.setting_lv_3, R.id.setting_lv_4, R.id.setting_lv_5,
				R.id.setting_lv_6, R.id.setting_lv_7 };
		return (ListView) s.findViewById(ids[n]);
	}

	/** Taps row pos of list n (1-7); returns the row's view. */
	static View tap(Activity s, int n, int pos) {
		ListView l = list(s, n);
		// The list's rows must be laid out before getChildAt can return them; without this call
		// the list has no children and row would be null.
		shadowOf(l).populateItems();
		View row = l.getChildAt(pos);
		l.performItemClick(row, pos, pos);
		return row;
	}

	static String remark(Activity s, int n, int pos) {
		ListView l = list(s, n);
		// This builds a fresh row view from the adapter instead of reading the laid-out child. It
		// therefore shows values changed since the last layout, such as a cache size after files
		// were written.
		return text(l.getAdapter().getView(pos, null, l), R.id.setting_remark_tv);
	}

	/** Taps a row that must start cls, and launches it. */
	Activity open(Activity s, int n, int pos, Class<?> cls) throws Exception {
		tap(s, n, pos);
		// getNextStartedActivity removes the recorded intent, so each open checks exactly one
		// start. The intent is then launched as a real activity.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return AppStart.launch(next).get();
	}

	static int background(Activity a) {
		// The screen's R.id.main background must be a ColorDrawable; any other drawable throws
		// ClassCastException here.
		return ((ColorDrawable) a.findViewById(R.id.main).getBackground()).getColor();
	}

	static void addMemo(Context c, String title) {
		BMemo m = new BMemo();
		// Creation, modification and memo time all share one timestamp, and the content is an
		// empty string, not null.
		long now = System.currentTimeMillis();
		m.setCreatetime(now);
		m.setModifytime(now);
		m.setTime(now);
		m.setTitle(title);
		m.setContent("");
		new BMemoService(c).createMemo(m);
	}

	static int memos(Context c, String title) {
		// Counts memos by exact title. The title must not be null, since equals is called on it.
		int n = 0;
		for (BMemo m : new BMemoService(c).findAllMemo())
			if (title.equals(m.getTitle()))
				n++;
		return n;
	}

	/** Rows that open screens or other apps; VIP goes to the billing stand-in, which answers unpaid. */
	@Test
	public void rowsOpenTheirScreens() throws Exception {
		Activity s = settings();
		open(s, 2, 0, FestivalShowActivity.class);
		open(s, 2, 1, FestivalFirstActivity.class);
		open(s, 2, 2, HolidayActivity.class);
		open(s, 4, 0, AlarmBellActivity.class);
		open(s, 4, 1, WeatherVoicerActivity.class);
		open(s, 5, 1, CatActivity.class);
		open(s, 5, 2, MemoSetActivity.class);
		open(s, 5, 3, SetChaJianZiTiActivity.class);
		open(s, 7, 3, CompanyActivity.class);
		// Rows of lists 6 and 7 that hand off to other apps are only checked by the intent's type,
		// data or extras; nothing is launched.
		tap(s, 6, 1);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(app.getString(R.string.recommends), sms.getStringExtra("sms_body"));
		tap(s, 7, 1);
		assertEquals("market://details?id=cn.bridera.calendar", shadowOf(app).getNextStartedActivity().getDataString());
		tap(s, 7, 2);
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		// The feedback mail text must begin with the version label followed by the SDK label.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("[版本：1.0][SDK："));
		tap(s, 6, 2);
		// The VIP row goes through billing, which ends unpaid. Idling the looper lets its result
		// toast post.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付未完成"));
	}

	/** Switches, big font, cache with its size, week start (the month calendar follows it). */
	@Test
	public void switchesFontCacheAndWeekStart() throws Exception {
		Activity s = settings();
		SharedPreferences setting = app.getSharedPreferences("setting", 0);
		View row = tap(s, 2, 3);
		// The first tap turns isonoroff from 1 to 0. Each getInt default is the opposite of the
		// expected value, so a missing key fails the check.
		assertEquals(0, setting.getInt("isonoroff", 1));
		assertFalse(((CheckBox) row.findViewById(R.id.setting_switcher_cb)).isChecked());
		tap(s, 2, 3);
		assertEquals(1, setting.getInt("isonoroff", 0));

		// Drains service starts recorded earlier, so the next read returns the start caused by the
		// weather-notification tap.
		while (shadowOf(app).getNextStartedService() != null)
			;
		tap(s, 3, 0);
		assertEquals(1, setting.getInt("notification_weather", 0));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		tap(s, 3, 0);
		assertEquals(0, setting.getInt("notification_weather", 1));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		tap(s, 3, 1);
		// Item 2 of the font dialog stores 2 and shows 特大 in the row's remark.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, setting.getInt("fontsize_big", 0));
		assertEquals("特大", remark(s, 3, 1));

		// This tap clears whatever cache earlier screens wrote, so the size starts at 0.0Byte.
		tap(s, 3, 2); // what earlier screens left
		assertEquals("0.0Byte", remark(s, 3, 2));
		File cache = new File(s.getCacheDir(), "x.bin");
		Files.write(cache.toPath(), new byte[2048]);
		new File(FileTool.DIR_Shrink).mkdirs();
		File shrunk = new File(FileTool.DIR_Shrink, "y.jpg");
		Files.write(shrunk.toPath(), new byte[1024]);
		// 2048 bytes in the cache directory plus 1024 bytes in DIR_Shrink give 3072 bytes, shown
		// as 3KB. The shown size therefore counts both directories.
		assertEquals("3KB", remark(s, 3, 2));
		// A second tap deletes the files in both directories and the size returns to 0.0Byte.
		tap(s, 3, 2);
		assertFalse(cache.exists() || shrunk.exists());
		assertEquals("0.0Byte", remark(s, 3, 2));

		tap(s, 4, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, setting.getInt("week_start", 0));
		assertEquals("星期一", remark(s, 4, 2));
		// Pausing and resuming makes the main screen read week_start again. With 1 (Monday) the
		// week header starts with 一 and ends with 日.
		main.pause().resume();
		LinearLayout week = (LinearLayout) main.get().findViewById(R.id.calendar_week);
		assertEquals("一", ((TextView) week.getChildAt(0)).getText().toString());
		assertEquals("日", ((TextView) week.getChildAt(6)).getText().toString());
	}

	/** Festival reminder time: every festival row gets it, the remark shows it, the reminders are rescheduled. */
	@Test
	public void festivalReminderTime() throws Exception {
		Activity s = settings();
		tap(s, 2, 4);
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.hour)).setCurrentItem(9);
		((WheelView) d.findViewById(R.id.mins)).setCurrentItem(15);
		// Drains older service starts, so the check after confirming sees only the start caused by
		// the new reminder time.
		while (shadowOf(app).getNextStartedService() != null)
			;
		click(d, R.id.btn_datetime_sure);
		int[] remind = new BMemoService(app).getMemoRemindHourAndMinute();
		// The wheels at day 1, hour 9 and minute 15 come back as hour 9, minute 15 and a third
		// value of 2.
		assertArrayEquals(new int[] { 9, 15, 2 }, remind);
		// The remark joins the alarm_day_1 string with the zero-padded time 09:15.
		assertEquals(app.getString(R.string.alarm_day_1) + "09:15", remark(s, 2, 4));
		assertNotNull(shadowOf(app).getNextStartedService()); // the memo reminders (AlarmService) are checked again
		boolean festivals = false;
		// Only alarms whose PendingIntent targets AlarmHolidayService are checked; each must fire
		// at 9:15 local time. The flag proves that at least one such alarm exists.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
					.equals(AlarmHolidayService.class.getName())) {
				Calendar at = Calendar.getInstance();
				at.setTimeInMillis(a.getTriggerAtMs());
				assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
				assertEquals(15, at.get(Calendar.MINUTE));
				festivals = true;
			}
		}
		assertTrue(festivals);
	}

	/** App password: set with a question; the next start asks for it; "forgot" shows it after the right answer; removing needs it. */
	@Test
	public void appPassword() throws Exception {
		SharedPreferences setting = app.getSharedPreferences("setting", 0);
		Activity s = settings();
		tap(s, 6, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.et_key, "1234");
		click(d, R.id.sure);
		// An empty question is refused with an error on its field, even though a key was typed.
		assertEquals("问题不能为空", ((EditText) d.findViewById(R.id.et_question)).getError().toString());
		type(d, R.id.et_question, "小猫叫什么");
		// The answer is saved with spaces around it, and the later check accepts 咪咪, so
		// surrounding spaces do not count.
		type(d, R.id.et_answer, " 咪咪 ");
		click(d, R.id.sure);
		assertEquals(1, setting.getInt("iskeyon", 0));
		// a wrong key is refused, the right one lets the user in
		startApp();
		// A new start shows the lock dialog because iskeyon is now 1.
		Dialog lock = ShadowDialog.getLatestDialog();
		type(lock, R.id.et_key, "9999");
		click(lock, R.id.sure);
		assertEquals("密码不正确", ((EditText) lock.findViewById(R.id.et_key)).getError().toString());
		type(lock, R.id.et_key, "1234");
		click(lock, R.id.sure);
		assertFalse(lock.isShowing());

		// The settings screen s outlives the restart. Since a key is set, its password row now
		// opens the dialog that removes the key.
		tap(s, 6, 0);
		d = ShadowDialog.getLatestDialog();
		click(d, R.id.ll_findkey);
		// The "forgot" link starts a screen that shows the saved question.
		Activity find = AppStart.launch(shadowOf(app).getNextStartedActivity()).get();
		assertEquals("小猫叫什么", text(find, R.id.et_question));
		EditText answer = (EditText) find.findViewById(R.id.et_answer);
		click(find, R.id.btn_sure);
		assertEquals("答案不能为空", answer.getError().toString());
		answer.setText("花花");
		click(find, R.id.btn_sure);
		assertEquals("答案不正确", answer.getError().toString());
		// The password text stays hidden until the right answer is given.
		assertFalse(find.findViewById(R.id.tv_key).isShown());
		answer.setText("咪咪");
		click(find, R.id.btn_sure);
		assertEquals("您的密码是：1234", text(find, R.id.tv_key));
		assertTrue(find.findViewById(R.id.tv_key).isShown());

		// Back in the dialog d: a wrong key keeps the lock on. The right key clears iskeyon and
		// removes the stored key.
		EditText key = (EditText) d.findViewById(R.id.et_key);
		key.setText("9999");
		click(d, R.id.sure);
		assertEquals("密码不正确", key.getError().toString());
		assertEquals(1, setting.getInt("iskeyon", 0));
		key.setText("1234");
		click(d, R.id.sure);
		assertEquals(0, setting.getInt("iskeyon", 1));
		assertFalse(setting.contains("key"));
	}

	/** Contacts with a full birthday become birthday memos, once; one without a year is skipped. */
	@Test
	public void importBirthdays() throws Exception {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registers the provider below under the contacts authority, so the import's queries reach
		// it.
		Robolectric.buildContentProvider(Contacts.class).create(info);
		Activity s = settings();
		// Imports twice and waits up to 10 s each time for the progress dialog to close. This
		// proves the second run adds no duplicate.
		for (int run = 0; run < 2; run++) {
			tap(s, 5, 0);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		}
		assertEquals(1, memos(app, "张三"));
		for (BMemo m : new BMemoService(app).findAllMemo())
			if ("张三".equals(m.getTitle())) {
				assertEquals(2, m.getMemo_type());
				// The contact's birthday 1990-05-20 is stored with month 4, so months are 0-based,
				// and fields are joined here without leading zeros.
				assertEquals("1990-4-20", m.getSyear() + "-" + m.getSmonth() + "-" + m.getSdate());
				assertEquals("13800000000", m.getPhone_num());
			}
		// The row with no year (--05-21) gives no memo at all.
		assertEquals(0, memos(app, "李四"));
	}

	/**
	 * Fixed contacts data for the import. Only query answers; the write methods and getType do
	 * nothing.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's projection, and each fixed row holds two values, so
			// the importer's projections must have exactly two columns.
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
				// Data rows give contact 7 a full birthday and contact 8 one without a year.
				c.addRow(new Object[] { "7", "1990-05-20" });
				c.addRow(new Object[] { "8", "--05-21" });
			} else
				c.addRow(new Object[] { "7".equals(args[0]) ? "张三" : "李四", "13800000000" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Home background: the chosen colour is ticked and shows on the sub-screens, the main title bar and the month calendar. */
	@Test
	public void homeBackground() throws Exception {
		Activity s = settings();
		Activity theme = open(s, 1, 1, ThemeBackgroundActivity.class);
		ListView list = (ListView) theme.findViewById(R.id.theme);
		// Six colours are offered. Picking item 2 stores bgcolor 2 and ticks only that row.
		assertEquals(6, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2);
		assertEquals(2, app.getSharedPreferences("setting", 0).getInt("bgcolor", 0));
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.theme_img).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.theme_img).getVisibility());
		// bgcolor 2 shows as blue_bg_color, on the theme screen itself and on a freshly opened
		// backup screen.
		int blue = app.getResources().getColor(R.color.blue_bg_color);
		assertEquals(blue, background(theme));
		assertEquals(blue, background(open(s, 1, 0, BackupActivity.class)));

		main.pause().resume();
		assertEquals(blue, background(main.get()));
		Calendar today = Calendar.getInstance();
		CalendarView month = MonthCalendarTest.monthView((CalendarActivity) main.get(), today.get(Calendar.YEAR),
				today.get(Calendar.MONTH));
		// Drawing onto a 480×480 bitmap runs the view's draw code. That is where newselectedColor
		// is set, which is then read by reflection.
		month.draw(new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)));
		assertEquals(blue, MonthCalendarTest.field(month, "newselectedColor"));
	}

	/** Backup: the database goes to storage and comes back; the memos are exported as text and shared. */
	@Test
	public void backupRestoreAndExport() throws Exception {
		Activity s = settings();
		addMemo(app, "备份前");
		Activity backup = open(s, 1, 0, BackupActivity.class);
		// Before any backup, both the path label and a restore attempt report 还没有备份.
		assertEquals("还没有备份", text(backup, R.id.back_tv_path));
		click(backup, R.id.backup_btn_revert);
		assertEquals("还没有备份", ShadowToast.getTextOfLatestToast());
		click(backup, R.id.iv_backup);
		assertEquals(1, app.getSharedPreferences("setting", 0).getInt("isbackup", 0));

		click(backup, R.id.backup_btn_backup);
		// Backup ends off the main thread, so the test polls up to 10 s for the success toast
		// before it checks the file on external storage.
		waitFor(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "acmesoft/backup/bcalendar.db").length() > 0);

		addMemo(app, "备份后");
		click(backup, R.id.backup_btn_revert);
		waitFor(() -> "还原成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The memo added after the backup is gone after the restore, while the earlier one stays.
		// The restore therefore replaces the whole database.
		assertEquals(1, memos(app, "备份前"));
		assertEquals(0, memos(app, "备份后"));

		click(backup, R.id.backup_btn_pullout);
		// Export runs in the background and ends in an ACTION_SEND intent whose stream extra is
		// the written text file.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
		String txt = new String(Files.readAllBytes(new File(file.getPath()).toPath()), "UTF-8");
		// Each memo's title appears between commas in the export. The restored database lacks the
		// later memo, so the export lacks it too.
		assertTrue(txt, txt.contains(",备份前,"));
		assertFalse(txt.contains("备份后"));
	}

	/** Update check against the app's update host: a failed check, nothing newer, a newer version downloaded, installed only when signed as this app. */
	@Test
	public void updateCheck() throws Exception {
		Activity s = settings();
		tap(s, 7, 0);
		// With no version file registered, the check fails with the network message.
		waitFor(() -> "检查更新失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 10000);
		String version = "{\"versionCode\":%d,\"versionName\":\"1.1\",\"content\":\"修正节日提醒\",\"url\":\"http://www.calendar-app.example/calendar.apk\"}";
		// versionCode 1 is reported as up to date, and versionCode 2 as newer.
		serve("www.calendar-app.example", "PM2D5/version.txt", String.format(version, 1));
		tap(s, 7, 0);
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
		serve("www.calendar-app.example", "PM2D5/version.txt", String.format(version, 2));
		serve("www.calendar-app.example", "calendar.apk", "APK");
		// The installed package and the downloaded archive are given two different signatures, so
		// the first download must not be offered for install.
		PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		own.signatures = new Signature[] { new Signature("0a") };
		PackageInfo archive = new PackageInfo();
		archive.packageName = own.packageName;
		archive.signatures = new Signature[] { new Signature("0b") };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(FileTool.DIR_APK, "calendar.apk").getPath(), archive);
		tap(s, 7, 0);
		// Waits until the progress dialog has been replaced by the update dialog, whose message is
		// the version's content text.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修正节日提醒", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The signatures differ, so the download ends in 下载失败 and no install intent is recorded.
		assertNull("a package signed by another key is not offered", shadowOf(app).peekNextStartedActivity());
		// With matching signatures, the same button leads to an install intent for a file holding
		// exactly the served bytes.
		archive.signatures = own.signatures;
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}
