/*
 * Exercises the memo list, search, starred list, folder and greeting-message screens against a
 * database filled through BMemoService. The static helpers memo() and day() store memos at 10:00
 * on days relative to today. titles() flattens an adapter to its titles whatever its item type,
 * and waitFor() pumps the main looper while background loaders finish. Screens are built with
 * Robolectric, and the screens they lead to are checked through the intents queued on the
 * application rather than by launching them.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.bridera.calendar.activity.BirthdayShowActivity;
import cn.bridera.calendar.activity.CatActivity;
import cn.bridera.calendar.activity.CatEditActivity;
import cn.bridera.calendar.activity.CreateMemoActivity;
import cn.bridera.calendar.activity.CreateMessageActivity;
import cn.bridera.calendar.activity.MemoImportantActivity;
import cn.bridera.calendar.activity.MemoSearchActivity;
import cn.bridera.calendar.activity.MessageActivity;
import cn.bridera.calendar.activity.MessageListActivity;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BFile;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.BMemoSort;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

public class MemosAreaTest extends AppTestBase {

	/**
	 * Folder id used as a memo's file value; the folder test looks it up with findBFileById, so a
	 * folder with this id must exist once startApp() has run.
	 */
	static final long ESSAY = 1433480400000L;

	/** Stores a memo of the given type and repeat cycle at the given time. */
	static BMemo memo(Context c, String title, int type, int cycle, Calendar at, long file) {
		BMemo m = new BMemo();
		// Create time is offset by the title's hash, so memos with different titles stored in the
		// same millisecond get distinct values unless the hashes clash. The content is the title
		// plus 内容, which the search test matches on.
		m.setCreatetime(System.currentTimeMillis() + title.hashCode());
		m.setModifytime(m.getCreatetime());
		// The full time and the split year, zero-based month, date, hour and minute all come from
		// the same Calendar, so they agree.
		m.setTime(at.getTimeInMillis());
		m.setMemo_type(type);
		m.setTitle(title);
		m.setContent(title + "内容");
		m.setFile(file);
		m.setCycle(cycle);
		m.setSyear(at.get(Calendar.YEAR));
		m.setSmonth(at.get(Calendar.MONTH));
		m.setSdate(at.get(Calendar.DATE));
		m.setHour(at.get(Calendar.HOUR_OF_DAY));
		m.setMinute(at.get(Calendar.MINUTE));
		new BMemoService(c).createMemo(m);
		return m;
	}

	/**
	 * Today shifted by offset days at 10:00, with seconds and milliseconds left at the current
	 * clock's values. For example, day(-10) with a weekly cycle next falls 4 days ahead.
	 */
	static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		return c;
	}

	/** Idles the main looper until the background tasks have delivered. */
	static void waitFor(BooleanSupplier done) throws Exception {
		// At most 200 rounds of idle plus a 25 ms sleep, about five seconds, then one final idle
		// and the assertion; the sleep gives worker threads time to post their results to the main
		// looper.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	static List<String> titles(Adapter a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Upcoming-page rows wrap the memo in BMemoSort with its days left; the other lists
			// hold BMemo directly.
			out.add(o instanceof BMemoSort ? ((BMemoSort) o).getMemo().getTitle() : ((BMemo) o).getTitle());
		}
		return out;
	}

	/**
	 * Memo list: the upcoming page shows memos with days left (a weekly one rolled forward, a yearly one dated
	 * yesterday in a year of other leap-ness to next year), the all page shows past one-off memos and deletes the
	 * selected ones.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void upcomingAndAllPages() throws Exception {
		Class<? extends Activity> memos;
		try {
			// Loaded by name so the suite compiles without the class; when it is absent, Assume
			// marks the test as skipped instead of failed.
			memos = (Class<? extends Activity>) Class.forName("cn.bridera.calendar.activity.MemosActivity");
		} catch (ClassNotFoundException e) {
			Assume.assumeTrue("MemosActivity waits for ClockMainActivity", false);
			return;
		}
		startApp();
		// Four memos: one-off in 3 days, weekly started 10 days ago (next in 4), one-off 2 days
		// ago (already past), and the yearly one below.
		memo(app, "体检", 0, 0, day(3), 0);
		memo(app, "周会", 0, 2, day(-10), 0);
		memo(app, "旧账", 0, 0, day(-2), 0);
		// dated starts one year before yesterday and steps back a year at a time until its
		// leap-ness differs from yesterday's year, so the days-left count has to handle years of
		// unequal length.
		LocalDate today = LocalDate.now(), passed = today.minusDays(1), dated = passed.minusYears(1);
		while (dated.isLeapYear() == passed.isLeapYear())
			dated = dated.minusYears(1);
		memo(app, "年会", 0, 4, day((int) ChronoUnit.DAYS.between(today, dated)), 0);
		Activity a = Robolectric.buildActivity(memos, new Intent(app, memos).putExtra("item", 0)).setup().get();
		ListView upcoming = (ListView) a.findViewById(R.id.memoListView);
		// The list fills in the background and is awaited before the order and day counts are
		// read.
		waitFor(() -> upcoming.getAdapter().getCount() == 3);
		assertEquals("[体检, 周会, 年会]", titles(upcoming.getAdapter()).toString());
		assertEquals(3, ((BMemoSort) upcoming.getAdapter().getItem(0)).getDays());
		assertEquals(4, ((BMemoSort) upcoming.getAdapter().getItem(1)).getDays());
		// Expected days left for the yearly memo: its month and day moved to the year after
		// yesterday's year. For example, yesterday in year Y and dated in Y−3 give plusYears(4),
		// which lands in Y+1.
		assertEquals(ChronoUnit.DAYS.between(today, dated.plusYears(passed.getYear() - dated.getYear() + 1)),
				((BMemoSort) upcoming.getAdapter().getItem(2)).getDays());
		ListView festivals = (ListView) a.findViewById(R.id.holidayListView);
		// The nearest-holiday header is visible exactly when the festival list has rows.
		assertEquals(festivals.getAdapter().getCount() > 0, a.findViewById(R.id.nearest_holiday).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.radio_all).performClick();
		ListView all = (ListView) a.findViewById(R.id.listView);
		// Only the past one-off memo is on the all page; the upcoming, weekly and yearly ones are
		// not.
		assertEquals("[旧账]", titles(all.getAdapter()).toString());
		shadowOf(all).performItemClick(0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(CreateMemoActivity.class.getName(), open.getComponent().getClassName());
		// The row opens the editor with the memo itself under the creatememo extra.
		assertEquals("旧账", ((BMemo) open.getSerializableExtra("creatememo")).getTitle());

		a.findViewById(R.id.showdelete).performClick();
		a.findViewById(R.id.checkall).performClick();
		a.findViewById(R.id.delete).performClick();
		assertEquals(0, all.getAdapter().getCount());
		// Check-all plus delete removed only this page's one row, so the 4 stored memos become 3.
		assertEquals(3, new BMemoService(app).findAllMemo().size());
	}

	/** Search finds memos by title or text; the starred list holds types 1-4 only; a row opens its screen. */
	@Test
	public void searchByTextAndStarred() throws Exception {
		startApp();
		memo(app, "买牛奶", 0, 0, day(1), 0);
		memo(app, "交房租", 1, 0, day(2), 0);
		// Type 2 with cycle 4 is the row that opens BirthdayShowActivity when tapped.
		memo(app, "妈妈", 2, 4, day(5), 0);
		Activity search = Robolectric.buildActivity(MemoSearchActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listView);
		EditText key = (EditText) search.findViewById(R.id.search_text);
		key.setText("牛奶");
		// The list is read straight after setText with no idle, so filtering happens synchronously
		// on text change; 房租内容 matches only through the content field.
		assertEquals("[买牛奶]", titles(list.getAdapter()).toString());
		key.setText("房租内容");
		assertEquals("[交房租]", titles(list.getAdapter()).toString());
		key.setText("没有这条");
		assertEquals(0, list.getAdapter().getCount());
		key.setText("妈妈");
		shadowOf(list).performItemClick(0);
		assertEquals(BirthdayShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		Activity starred = Robolectric.buildActivity(MemoImportantActivity.class).setup().get();
		ListView stars = (ListView) starred.findViewById(R.id.listView);
		// Only types 1 and 2 are listed here; the type 0 memo is absent.
		assertEquals("[交房租, 妈妈]", titles(stars.getAdapter()).toString());
		shadowOf(stars).performItemClick(0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(CreateMemoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("交房租", ((BMemo) open.getSerializableExtra("creatememo")).getTitle());
	}

	/**
	 * Folders: the grid counts each folder's memos, a new folder is made (a taken name is refused), a tap returns
	 * the folder; the editor renames it keeping its cover, and deleting it moves its memos out; opened without a
	 * folder, the editor creates one.
	 */
	@Test
	public void foldersCountsCreateEditDelete() throws Exception {
		startApp();
		memo(app, "随手记", 0, 0, day(1), ESSAY);
		memo(app, "另一条", 0, 0, day(1), 0);
		BFileService files = new BFileService(app);
		BFile essay = files.findBFileById(ESSAY);
		// A real cover file is created so that keeping it through the rename can be checked with
		// cover.exists().
		new File(FileTool.DIR_FILE_COVER).mkdirs();
		File cover = new File(FileTool.DIR_FILE_COVER, "c.jpg");
		cover.createNewFile();
		essay.setCover("c.jpg");
		files.updateBFile(essay);

		Activity cat = Robolectric.buildActivity(CatActivity.class).setup().get();
		GridView grid = (GridView) cat.findViewById(R.id.gridView);
		// The grid has one cell more than the stored folders. Cell 0 counts both memos, and cell
		// 1, the ESSAY folder as the tap below shows, counts its one memo.
		assertEquals(1 + files.findAllBFile().size(), grid.getAdapter().getCount());
		assertEquals("2", cell(grid, 0, R.id.cat_number));
		assertEquals("1", cell(grid, 1, R.id.cat_number));

		newFolder(cat, "旅行");
		assertTrue(files.hasBFileByName("旅行"));
		int count = grid.getAdapter().getCount();
		// Creating the same name a second time adds no cell.
		newFolder(cat, "旅行");
		assertEquals(count, grid.getAdapter().getCount());

		// Tapping a folder ends CatActivity with RESULT_OK and the folder id under file; -1 is
		// only the default used if the extra is missing.
		shadowOf(grid).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(cat).getResultCode());
		assertEquals(ESSAY, shadowOf(cat).getResultIntent().getLongExtra("file", -1));

		// A fresh cell view is built so its edit button can be clicked; the click queues
		// CatEditActivity.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.cat_edit).performClick();
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(CatEditActivity.class.getName(), edit.getComponent().getClassName());
		Activity editor = Robolectric.buildActivity(CatEditActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.name)).setText("日记");
		editor.findViewById(R.id.save).performClick();
		// Saving completes off the click, so the test waits for the editor to finish before
		// re-reading the folder.
		waitFor(editor::isFinishing);
		BFile renamed = files.findBFileById(ESSAY);
		assertEquals("日记", renamed.getName());
		assertEquals("c.jpg", renamed.getCover());
		assertTrue(cover.exists());

		// A second editor is opened with the renamed folder passed under file.
		editor = Robolectric.buildActivity(CatEditActivity.class, new Intent(app, CatEditActivity.class).putExtra("file", renamed)).setup().get();
		editor.findViewById(R.id.delete_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Activity e2 = editor;
		waitFor(e2::isFinishing);
		assertFalse(files.hasBFileByName("日记"));
		// Deleting the folder leaves its memo under file 0, so both memos now count there.
		assertEquals(2, new BMemoService(app).getMemoCountByBFile(0));

		// With no file extra, the editor creates a folder instead of editing one.
		Activity creator = Robolectric.buildActivity(CatEditActivity.class).setup().get();
		((EditText) creator.findViewById(R.id.name)).setText("读书");
		creator.findViewById(R.id.save).performClick();
		waitFor(creator::isFinishing);
		assertTrue(files.hasBFileByName("读书"));
	}

	private static String cell(GridView grid, int pos, int id) {
		// getView with a null convertView inflates a new cell, so the text reflects the adapter's
		// current data.
		return ((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(id)).getText().toString();
	}

	/**
	 * Opens the create dialog, types the name and confirms; the dialog is taken as the latest one
	 * shown.
	 */
	private static void newFolder(Activity cat, String name) {
		cat.findViewById(R.id.create).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.content)).setText(name);
		d.findViewById(R.id.confirm).performClick();
	}

	/** Greeting messages: categories open their texts, today's badge is cleared, a self-written text is added. */
	@Test
	public void greetingMessagesByCategory() throws Exception {
		startApp();
		Activity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		// Opening the list stores today's date, formatted with Utils.yyyy_MM_dd, under msgDate in
		// the setting preferences.
		assertEquals(Utils.yyyy_MM_dd.format(Calendar.getInstance().getTime()),
				app.getSharedPreferences("setting", 0).getString("msgDate", ""));
		ListView files = (ListView) list.findViewById(R.id.listView);
		// One row per entry of the messagefiles array; row 1 opens MessageActivity with type 春节,
		// which lists one text.
		assertEquals(app.getResources().getStringArray(R.array.messagefiles).length, files.getAdapter().getCount());
		shadowOf(files).performItemClick(1);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("春节", open.getStringExtra("type"));
		Activity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ListView texts = (ListView) messages.findViewById(R.id.message);
		assertEquals(1, texts.getAdapter().getCount());

		// Leading and trailing spaces are trimmed before the text is stored.
		Activity create = Robolectric.buildActivity(CreateMessageActivity.class).setup().get();
		((EditText) create.findViewById(R.id.beizhu)).setText(" 新年好 ");
		create.findViewById(R.id.ensure).performClick();
		assertTrue(create.isFinishing());
		ListView fileList = (ListView) messages.findViewById(R.id.messagefile);
		// On the messages screen, which is still alive, tapping row 1 of its category list reloads
		// the texts, and the new text comes first.
		shadowOf(fileList).performItemClick(1);
		assertEquals("新年好", ((cn.bridera.calendar.domian.Message) ((ListView) messages.findViewById(R.id.message))
				.getAdapter().getItem(0)).getContent());
	}
}
