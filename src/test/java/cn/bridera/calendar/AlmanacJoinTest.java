/*
 * Robolectric tests of the main screen's almanac pager: opening it from its tab, following the day
 * tapped on the month calendar, paging with horizontal swipes, and returning to today. Pages are
 * addressed by index, the number of whole days since 1901-01-01. shown() idles the main looper and
 * then reads the solar date field of the current page.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.bridera.calendar.activity.CalendarActivity;
import cn.bridera.calendar.calendarview.CalendarView;

/**
 * The main screen's almanac pager (R.id.huangli_pager, shown in place of the month calendar by the 黄历 tab
 * R.id.calendar_huangli; the 月历 tab R.id.calendar_month shows the month calendar again). Rename this file to
 * .java once CalendarActivity hosts it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlmanacJoinTest extends AppTestBase {

	private static int index(Calendar c) {
		// Calendar months start at 0 and LocalDate months at 1, hence the +1. For example,
		// 1901-01-02 gives index 1.
		return (int) ChronoUnit.DAYS.between(LocalDate.of(1901, 1, 1), LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)));
	}

	/** The day that the almanac pager shows now. */
	private static String shown(ViewPager pager) {
		// Runs queued main-thread work for one second of fake time, so paging and page creation
		// finish before the page is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return ((TextView) page.getView().findViewById(R.id.huangli_solar_date)).getText().toString();
	}

	private static void swipe(View pager, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		// Positions are fractions of the pager's width. Ten moves 10 ms apart give the pager both
		// a drag and a velocity.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX * w, y, 0));
		for (int k = 1; k <= 10; k++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, (fromX + (toX - fromX) * k / 10) * w, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX * w, y, 0));
	}

	/** One almanac page per day 1901-01-01…2050-12-31, opened at today; a day tapped on the month calendar; paging. */
	@Test
	public void almanacPagerFollowsTheTappedDay() throws Exception {
		CalendarActivity activity = startApp();
		activity.findViewById(R.id.calendar_huangli).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.huangli_pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.calendar_week).getVisibility());
		// The page count is the last day's index plus one, so the pages run through 2050-12-31.
		assertEquals(index(day(2050, 12, 31)) + 1, pager.getAdapter().getCount());
		Calendar today = Calendar.getInstance();
		assertEquals(index(today), pager.getCurrentItem());
		assertEquals("" + today.get(Calendar.DATE), shown(pager));

		activity.findViewById(R.id.calendar_month).performClick();
		CalendarView month = MonthCalendarTest.monthView(activity, today.get(Calendar.YEAR), today.get(Calendar.MONTH));
		// Taps day 15, or 16 when today is the 15th, so the tap always changes the day and d ± 1
		// stays within the month.
		int d = today.get(Calendar.DATE) == 15 ? 16 : 15;
		float[] cell = MonthCalendarTest.cellCentre(month, d);
		long t = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell[0], cell[1], 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cell[0], cell[1], 0));
		activity.findViewById(R.id.calendar_huangli).performClick();
		Calendar tapped = day(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, d);
		assertEquals(index(tapped), pager.getCurrentItem());
		assertEquals("" + d, shown(pager));

		// A right-to-left swipe moves one day later. The two left-to-right swipes below then go
		// back from d + 1 to d - 1.
		swipe(pager, 0.9f, 0.1f);
		assertEquals(index(tapped) + 1, pager.getCurrentItem());
		assertEquals("" + (d + 1), shown(pager));
		swipe(pager, 0.1f, 0.9f);
		swipe(pager, 0.1f, 0.9f);
		assertEquals("" + (d - 1), shown(pager));
	}

	/** The 今天 button brings the almanac pager back to today along with the month calendar. */
	@Test
	public void todayButtonMovesTheAlmanacPager() throws Exception {
		CalendarActivity activity = startApp();
		activity.findViewById(R.id.calendar_huangli).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.huangli_pager);
		Calendar today = Calendar.getInstance();
		// Moves five days ahead without animation before 今天 is tapped.
		pager.setCurrentItem(index(today) + 5, false);
		activity.findViewById(R.id.calendar_today).performClick();
		assertEquals(index(today), pager.getCurrentItem());
		assertEquals("" + today.get(Calendar.DATE), shown(pager));
	}

	private static Calendar day(int y, int m, int d) {
		// Keeps the current time of day; only the date fields matter to index().
		Calendar c = Calendar.getInstance();
		c.set(y, m - 1, d);
		return c;
	}
}
