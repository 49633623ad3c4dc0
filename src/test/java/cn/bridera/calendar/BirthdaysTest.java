/*
 * Walks the birthday feature through its screens against a launched app, driving each screen with
 * Robolectric and reading results from the views, the started intents and BMemoService. The first
 * test chains the screens by taking each started intent from the application's queue and building
 * that activity. It hands results back by hand through receiveResult. The Contacts provider stands
 * in for the phone book and ClockTest.Media for the camera scan. The later tests seed memos
 * directly and compare the list rows and the show screen with ages and day counts computed here
 * from LocalDate.now().
 */
package cn.bridera.calendar;

import static cn.bridera.calendar.MemosAreaTest.memo;
import static cn.bridera.calendar.MemosAreaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.bridera.calendar.activity.BirthdayShowActivity;
import cn.bridera.calendar.activity.BirthdaysActivity;
import cn.bridera.calendar.activity.ContactsBirthdayActivity;
import cn.bridera.calendar.activity.CreateBirthdayActivity;
import cn.bridera.calendar.activity.ToolActivity;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.view.wheelview.WheelView;

public class BirthdaysTest extends AppTestBase {

	/**
	 * Birthdays: from the tools page to the list, a new birthday imported from the contacts, kept on its lunar
	 * date, reminded two days early, with a photo; the list rolls it to its next lunar date; the show screen gives
	 * age, zodiac and constellation; editing it keeps the photo, also when a camera photo's crop is cancelled.
	 */
	@Test
	public void birthdayFromContactsOnLunarDate() throws Exception {
		startApp();
		// Registered before the picker opens, so its query reaches this provider's three fixed
		// rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
		tools.findViewById(R.id.setting_tool_srgj).performClick();
		ActivityController<BirthdaysActivity> listScreen = Robolectric.buildActivity(BirthdaysActivity.class,
				next(BirthdaysActivity.class)).setup();
		ListView list = (ListView) listScreen.get().findViewById(R.id.listView);
		listScreen.get().findViewById(R.id.create).performClick();
		// The controller for the list is kept so it can be paused and resumed later to reload. The
		// create screen is only read, so just its activity is kept.
		Activity create = Robolectric.buildActivity(CreateBirthdayActivity.class, next(CreateBirthdayActivity.class)).setup().get();

		create.findViewById(R.id.add).performClick();
		Intent ask = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(ContactsBirthdayActivity.class.getName(), ask.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(ContactsBirthdayActivity.class, ask).setup().get();
		ListView people = (ListView) picker.findViewById(R.id.listView);
		// The three cursor rows carry only two contact ids, 1 and 2, so the picker is expected to
		// show two people.
		assertEquals(2, people.getAdapter().getCount());
		shadowOf(people).performItemClick(0);
		// The picker's result code and intent are passed to the create screen by hand, as the
		// system would on finishing.
		shadowOf(create).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("张三", text(create, R.id.title));
		// The phone stored as "138 0000-1111" is expected back with its space and dash removed.
		assertEquals("13800001111", text(create, R.id.phone));
		assertEquals("1990年5月17日", text(create, R.id.time));

		// The lunar picker opens and is confirmed unmoved, and the solar date must read as before.
		create.findViewById(R.id.nltime_click).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("1990年5月17日", text(create, R.id.time));
		create.findViewById(R.id.alarmtime_click).performClick();
		Dialog remind = ShadowDialog.getLatestDialog();
		((WheelView) remind.findViewById(R.id.day)).setCurrentItem(2);
		((WheelView) remind.findViewById(R.id.hour)).setCurrentItem(9);
		remind.findViewById(R.id.btn_datetime_sure).performClick();

		create.findViewById(R.id.header).performClick();
		// Item 0 of the header dialog is the album choice, which is answered with an empty intent
		// below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(create).getNextStartedActivityForResult().intent;
		// A real 4x4 PNG is placed at the temp icon path before the result arrives, so the app has
		// a photo to store.
		try (FileOutputStream out = new FileOutputStream(FileTool.PATH_TEMP_ICON)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(create).receiveResult(album, Activity.RESULT_OK, new Intent());
		create.findViewById(R.id.ensure).performClick();
		waitFor(create::isFinishing);

		List<BMemo> saved = new BMemoService(app).findAllBirthday();
		assertEquals(1, saved.size());
		BMemo b = saved.get(0);
		assertEquals(2, b.getMemo_type());
		assertEquals(6, b.getCycle());
		assertEquals(3, b.getRemind_type());
		// The reminder fields as one string: year 1990, the month as stored (4 for the May
		// birthday), day 15, two days before the 17th, and hour 9.
		assertEquals("1990-4-15 9", b.getRsyear() + "-" + b.getRsmonth() + "-" + b.getRsdate() + " " + b.getRhour());
		// Month and day packed as month*100+day: fourth month, day 23 gives 423.
		assertEquals(4 * 100 + 23, b.getNmonth() * 100 + b.getNdate());
		// The stored icon name must point at a non-empty file under DIR_ICON.
		assertTrue(new File(FileTool.DIR_ICON, b.getIcon()).length() > 0);

		// the list shows the next 四月廿三, found here day by day
		LocalDate day = LocalDate.now();
		// Starts at local midnight today and moves one day at a time. If this year's fourth-month
		// 23rd has already passed, the loop runs on into next lunar year. Leap fourth months are
		// skipped because their day numbers repeat.
		LunarManager lunar = new LunarManager(millis(day), app);
		while (lunar.getLunarMonth() != 4 || lunar.getLunarDay() != 23 || lunar.isLeap())
			lunar.init(millis(day = day.plusDays(1)));
		// Pausing and resuming the list makes it reload and pick up the saved birthday.
		listScreen.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The age it will reach is the lunar year of that next date minus the birth year 1990.
		assertEquals("将满" + (lunar.getLunarYear() - 1990) + "岁", text(row, R.id.years));
		assertEquals("还有" + ChronoUnit.DAYS.between(LocalDate.now(), day) + "天", text(row, R.id.days));

		shadowOf(list).performItemClick(0);
		Activity show = Robolectric.buildActivity(BirthdayShowActivity.class, next(BirthdayShowActivity.class)).setup().get();
		assertEquals("张三生日", text(show, R.id.headtitle));
		assertEquals(age(LocalDate.of(1990, 5, 17)) + "岁", text(show, R.id.age));
		// The zodiac animal and the constellation both follow from the 1990-05-17 solar birthday.
		// 17 May falls in the 4.20-5.20 range.
		assertEquals("马", text(show, R.id.animal));
		assertEquals("金牛座(4.20-5.20)", text(show, R.id.constellation));
		assertEquals("农历  1990年四月廿三", text(show, R.id.time));

		show.findViewById(R.id.edit).performClick();
		Activity edit = Robolectric.buildActivity(CreateBirthdayActivity.class, next(CreateBirthdayActivity.class)).setup().get();
		// Registered so the camera photo's media scan is answered with the file's own uri.
		Robolectric.setupContentProvider(ClockTest.Media.class, MediaStore.AUTHORITY);
		edit.findViewById(R.id.header).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		// Three bytes at the temp path stand for the camera's picture, which the app then sends to
		// a crop screen.
		Files.write(new File(FileTool.PATH_TEMP_ICON).toPath(), new byte[] { 1, 2, 3 });
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		// Cancelling the crop must leave the earlier saved icon name unchanged, as the final
		// assertion checks.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_CANCELED, null);
		edit.findViewById(R.id.ensure).performClick();
		waitFor(edit::isFinishing);
		assertEquals(b.getIcon(), new BMemoService(app).findAllBirthday().get(0).getIcon());
	}

	/** A solar date picked on the wheels is where the lunar picker opens: confirming it unmoved keeps that date. */
	@Test
	public void lunarPickerOpensAtPickedSolarDate() throws Exception {
		startApp();
		Activity create = Robolectric.buildActivity(CreateBirthdayActivity.class).setup().get();
		create.findViewById(R.id.time_click).performClick();
		// The wheels are set to 2000-01-01 before the lunar picker opens. Confirming the picker
		// unmoved keeps that solar date, shown in lunar form as 1999年冬月廿五.
		ToolsTest.pickDate(2000, 1, 1);
		create.findViewById(R.id.nltime_click).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("2000年1月1日", text(create, R.id.time));
		assertEquals("1999年冬月廿五", text(create, R.id.nltime));
	}

	/**
	 * Age and days left for a birthday today, tomorrow and yesterday (born in a year whose leap-ness differs from
	 * this one's), in the list and on the show screen.
	 */
	@Test
	public void ageAndDaysLeftAroundToday() throws Exception {
		startApp();
		LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1), passed = today.minusDays(1);
		// A 29 February yesterday has no same day in most other years, so 28 February is used
		// instead.
		if (passed.getMonthValue() == 2 && passed.getDayOfMonth() == 29)
			passed = passed.minusDays(1);
		// Days from today until the passed birthday comes round again next year, 364 or 365
		// depending on the calendar.
		long left = ChronoUnit.DAYS.between(today, passed.plusYears(1));
		// The birth year must differ in leap-ness from the passed date's year. If this year and
		// the year 28 back are both common years, back grows to 29 when the year before that is a
		// leap year.
		int back = 28;
		while (passed.minusYears(back).isLeapYear() == passed.isLeapYear())
			back++;
		Map<String, BMemo> memos = new HashMap<String, BMemo>();
		memos.put("今天", memo(app, "今天", 2, 4, cal(today.minusYears(28)), 0));
		memos.put("明天", memo(app, "明天", 2, 4, cal(tomorrow.minusYears(28)), 0));
		memos.put("已过", memo(app, "已过", 2, 4, cal(passed.minusYears(back)), 0));

		Activity birthdays = Robolectric.buildActivity(BirthdaysActivity.class).setup().get();
		ListView list = (ListView) birthdays.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Per row: title, the age it will reach, days left, then the show screen's age and days.
		// Born today 28 years ago: turns 28 in 0 days and is 28. Tomorrow: turns 28 in 1 day and
		// is still 27. Passed: turns back+1 in left days and is back.
		String[][] expected = { { "今天", "将满28岁", "还有0天", "28岁", "0天" }, { "明天", "将满28岁", "还有1天", "27岁", "1天" },
				{ "已过", "将满" + (back + 1) + "岁", "还有" + left + "天", back + "岁", left + "天" } };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i][0], text(row, R.id.title));
			assertEquals(expected[i][0], expected[i][1], text(row, R.id.years));
			assertEquals(expected[i][0], expected[i][2], text(row, R.id.days));
			// Each show screen is opened directly with the seeded memo under "creatememo", not by
			// a click on the row.
			Intent open = new Intent(app, BirthdayShowActivity.class).putExtra("creatememo", memos.get(expected[i][0]));
			Activity show = Robolectric.buildActivity(BirthdayShowActivity.class, open).setup().get();
			assertEquals(expected[i][0], expected[i][3], text(show, R.id.age));
			assertEquals(expected[i][0], expected[i][4], text(show, R.id.near2today));
		}
	}

	/** The phone book: 张三 with a phone and a birthday, 李四 with a phone only. */
	public static class Contacts extends ContentProvider {
		/**
		 * The uri, selection and order are ignored. The cursor takes the caller's projection, and
		 * each row gives a contact id, a name, the row kind (phone or event) and its value, in
		 * that order.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { 1, "张三", Phone.CONTENT_ITEM_TYPE, "138 0000-1111" });
			c.addRow(new Object[] { 1, "张三", Event.CONTENT_ITEM_TYPE, "1990-05-17" });
			c.addRow(new Object[] { 2, "李四", Phone.CONTENT_ITEM_TYPE, "139-0000-2222" });
			return c;
		}

		/**
		 * Only reads are served; the write methods change nothing and report no rows.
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
	}

	/**
	 * Each call takes one intent off the application's started-activity queue and checks it is for
	 * the given screen. Calls must follow the order in which the screens were started.
	 */
	private Intent next(Class<?> screen) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Epoch millis of the day's local midnight in the system time zone.
	 */
	private static long millis(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * The same local day at 10 o'clock. Minutes and seconds stay zero from midnight.
	 */
	private static Calendar cal(LocalDate d) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis(d));
		c.set(Calendar.HOUR_OF_DAY, 10);
		return c;
	}

	/** Whole years since birth. */
	private static int age(LocalDate birth) {
		// Counts completed years only. On the day before the birthday, the result is one less than
		// the difference of the years.
		return (int) ChronoUnit.YEARS.between(birth, LocalDate.now());
	}
}
