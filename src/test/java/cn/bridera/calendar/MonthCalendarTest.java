/*
 * Checks the swipeable month calendar of CalendarActivity by reading CalendarView's private fields
 * through reflection. cal names a page's month, list holds its CalendarItem days, and calStart,
 * itemWidth and itemHeight place day cells in a seven-column grid. Tests move the pager to a
 * month, find that page's view with monthView(), then assert on the items, on pixels drawn into a
 * bitmap, or on the result of synthetic touches. NATIVE graphics applies to the whole class, so
 * layout and drawing produce real sizes and pixels.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.bridera.calendar.activity.CalendarActivity;
import cn.bridera.calendar.calendarview.CalendarItem;
import cn.bridera.calendar.calendarview.CalendarView;
import cn.bridera.calendar.calendarview.CalendarViewPager;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthCalendarTest extends AppTestBase {

	/** October 2026: day numbers, lunar days, a solar term, the National Day festival and its 休/班 days. */
	@Test
	public void monthPageShowsLunarDaysTermsFestivalsAndDaysOff() throws Exception {
		CalendarActivity activity = startApp();
		// Page index is (year − 1901) × 12 + zero-based month, here 125 × 12 + 9 = 1509; false
		// skips the smooth scroll.
		pager(activity).setCurrentItem((2026 - 1901) * 12 + 9, false);
		List<CalendarItem> days = items(monthView(activity, 2026, 9));

		// Items hold only the month's own days, indexed by date − 1. lunar carries a festival,
		// solar term, lunar month name or lunar day, and per these assertions lunarType is 1 for
		// the festival and 0 for the term.
		assertEquals(31, days.size());
		assertEquals("2", days.get(1).getSolar());
		assertEquals("廿二", days.get(1).getLunar());
		assertEquals("国庆节", days.get(0).getLunar());
		assertEquals(1, days.get(0).getLunarType());
		assertEquals("寒露", days.get(7).getLunar());
		assertEquals(0, days.get(7).getLunarType());
		assertEquals("九月", days.get(9).getLunar());
		assertEquals(0, days.get(0).getBanjia());
		assertEquals(0, days.get(6).getBanjia());
		assertEquals(1, days.get(9).getBanjia());
		assertEquals(-1, days.get(11).getBanjia());
	}

	/** Today's cell is drawn in the theme colour; another day's is not. */
	@Test
	public void todayIsMarked() throws Exception {
		CalendarActivity activity = startApp();
		Calendar today = Calendar.getInstance();
		CalendarView view = monthView(activity, today.get(Calendar.YEAR), today.get(Calendar.MONTH));
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int theme = activity.getResources().getColor(R.color.red_bg_color);
		// other is a week away in the direction that stays inside the month: the 20th is compared
		// with the 13th, and the 5th with the 12th.
		int day = today.get(Calendar.DATE), other = day > 15 ? day - 7 : day + 7;
		// More than 50 pixels exactly equal to the theme colour inside today's cell counts as
		// marked, while the other cell must have none.
		assertTrue(countInCell(bitmap, view, day, theme) > 50);
		assertEquals(0, countInCell(bitmap, view, other, theme));
	}

	/** A swipe moves to the next month, the other way back; a tapped day becomes the selected day. */
	@Test
	public void swipeChangesMonthAndTapSelectsDay() throws Exception {
		CalendarActivity activity = startApp();
		CalendarViewPager pager = pager(activity);
		TextView title = (TextView) activity.findViewById(R.id.calendar_title);
		Calendar month = Calendar.getInstance();
		int start = pager.getCurrentItem();

		// Dragging from 90% to 10% of the width moves to the next page; the title then reads the
		// year and a two-digit month.
		swipe(pager, 0.9f, 0.1f);
		assertEquals(start + 1, pager.getCurrentItem());
		month.add(Calendar.MONTH, 1);
		assertEquals(String.format("%d年%02d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1), title.getText());
		swipe(pager, 0.1f, 0.9f);
		assertEquals(start, pager.getCurrentItem());

		month = Calendar.getInstance();
		CalendarView view = monthView(activity, month.get(Calendar.YEAR), month.get(Calendar.MONTH));
		// Day 15 exists in every month, so the tap always lands on a real cell.
		float[] cell = cellCentre(view, 15);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell[0], cell[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cell[0], cell[1], 0));
		String selected = ((TextView) activity.findViewById(R.id.calendar_selected)).getText().toString();
		// startsWith is used because the selected text continues after the date.
		assertTrue(selected, selected.startsWith(String.format("%d年%d月15日", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1)));
	}

	/** Repeating memos fall on their days: weekly, lunar monthly, the Nth weekday of a month; an important memo names its day. */
	@Test
	public void repeatingMemosMarkTheirDays() throws Exception {
		CalendarActivity activity = startApp();
		BMemoService memos = new BMemoService(activity);
		// Arguments are id, type, cycle, title, start year/month/day, lunar month and day, day of
		// week, and week of month. The weekly memo with day 4 marks the 7th, 14th, 21st and 28th.
		// The lunar one with day 15 marks the 24th. Week 2 with day 2 marks the 12th, following
		// Calendar's numbers for Wednesday and Monday. The type-1 one-off marks the 3rd.
		memos.createMemo(memo(1, 0, 2, "周会", 2026, 8, 1, 0, 0, 4, 0));
		memos.createMemo(memo(2, 0, 5, "初一十五", 2026, 8, 1, 0, 15, 0, 0));
		memos.createMemo(memo(3, 0, 7, "第二个周一", 2026, 9, 12, 0, 0, 2, 2));
		memos.createMemo(memo(4, 1, 0, "看展", 2026, 9, 3, 0, 0, 0, 0));
		pager(activity).setCurrentItem((2026 - 1901) * 12 + 9, false);
		List<CalendarItem> days = items(monthView(activity, 2026, 9));

		int[] expected = new int[31];
		for (int d : new int[] { 7, 14, 21, 28, 24, 12, 3 })
			expected[d - 1] = 1;
		for (int d = 1; d <= 31; d++)
			assertEquals("Oct " + d, expected[d - 1], days.get(d - 1).getMemoCount());
		// The important memo's title replaces the day's lunar text, with lunarType 2.
		assertEquals("看展", days.get(2).getLunar());
		assertEquals(2, days.get(2).getLunarType());
	}

	/** A lunar monthly memo marks both days of a solar month on which its lunar day falls: 廿二 on Oct 2 and Oct 31, 2026. */
	@Test
	public void lunarMonthlyMemoMarksBothDaysInOneMonth() throws Exception {
		CalendarActivity activity = startApp();
		new BMemoService(activity).createMemo(memo(1, 0, 5, "廿二", 2026, 8, 1, 0, 22, 0, 0));
		pager(activity).setCurrentItem((2026 - 1901) * 12 + 9, false);
		List<CalendarItem> days = items(monthView(activity, 2026, 9));
		// Lunar day 22 falls twice in this solar month, at indexes 1 and 30, and both days are
		// counted.
		assertEquals(1, days.get(1).getMemoCount());
		assertEquals(1, days.get(30).getMemoCount());
	}

	private static BMemo memo(long id, int type, int cycle, String title, int y, int m, int d, int nmonth, int ndate,
			int dayOfWeek, int weekOfMonth) {
		BMemo memo = new BMemo();
		Calendar cal = Calendar.getInstance();
		// set() leaves the current milliseconds in place, so the time is cut to whole seconds
		// below.
		cal.set(y, m, d, 9, 0, 0);
		memo.setCreatetime(id);
		// The id argument is stored as createtime.
		memo.setTime(cal.getTimeInMillis() / 1000 * 1000);
		memo.setMemo_type(type);
		memo.setCycle(cycle);
		memo.setTitle(title);
		memo.setSyear(y);
		memo.setSmonth(m);
		memo.setSdate(d);
		memo.setNmonth(nmonth);
		memo.setNdate(ndate);
		memo.setDay_of_week(dayOfWeek);
		memo.setWeek_of_month(weekOfMonth);
		return memo;
	}

	static CalendarViewPager pager(CalendarActivity activity) {
		return (CalendarViewPager) activity.findViewById(R.id.calendar_pager);
	}

	/** The month view of the pager's page for that month. */
	static CalendarView monthView(CalendarActivity activity, int year, int month) throws Exception {
		// Idling first lets the pager build its pages. Only the pages it currently holds as
		// children are searched, so callers move the pager to the month first.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pager = pager(activity);
		for (int i = 0; i < pager.getChildCount(); i++) {
			CalendarView v = (CalendarView) pager.getChildAt(i).findViewById(R.id.calendar);
			Calendar cal = (Calendar) field(v, "cal");
			if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == month)
				return v;
		}
		throw new AssertionError("no page for " + year + "-" + (month + 1));
	}

	@SuppressWarnings("unchecked")
	static List<CalendarItem> items(CalendarView view) throws Exception {
		return (List<CalendarItem>) field(view, "list");
	}

	/**
	 * getDeclaredField sees only fields declared on the runtime class itself, not inherited ones.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static float[] cellCentre(CalendarView view, int day) throws Exception {
		// Cell index = leading blanks (calStart) + date − 1, with column i % 7 and row i / 7. For
		// example, calStart 3 and day 15 give i = 17, column 3, row 2, and a centre at (3.5w,
		// 2.5h).
		int i = (Integer) field(view, "calStart") + day - 1;
		int w = (Integer) field(view, "itemWidth"), h = (Integer) field(view, "itemHeight");
		return new float[] { (i % 7) * w + w / 2f, (i / 7) * h + h / 2f };
	}

	private static int countInCell(Bitmap bitmap, CalendarView view, int day, int color) throws Exception {
		int i = (Integer) field(view, "calStart") + day - 1;
		int w = (Integer) field(view, "itemWidth"), h = (Integer) field(view, "itemHeight");
		int n = 0;
		// The row range is clipped to the bitmap height in case the last row reaches past the
		// view.
		for (int x = (i % 7) * w; x < (i % 7 + 1) * w; x++)
			for (int y = (i / 7) * h; y < Math.min((i / 7 + 1) * h, bitmap.getHeight()); y++)
				if (bitmap.getPixel(x, y) == color)
					n++;
		return n;
	}

	private static void swipe(View pager, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX * w, y, 0));
		// Ten MOVE events 10 ms apart interpolate the drag, then UP comes at 110 ms; the
		// one-second idle lets the pager settle before the caller reads it.
		for (int k = 1; k <= 10; k++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE,
					(fromX + (toX - fromX) * k / 10) * w, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX * w, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(pager);
	}
}
