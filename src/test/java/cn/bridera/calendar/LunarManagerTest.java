/*
 * Checks LunarManager on fixed solar dates, each built at noon. It covers the lunar year, month
 * and day with the leap marker, the leap month of a year and the zodiac animal. It also checks the
 * day label, which shows the month name on the 1st, the term name on a term day and the day name
 * otherwise, along with solar terms and the sexagenary day index.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bridera.calendar.util.LunarManager;

/** The lunar calendar rules that the month page and the reminders rest on. */
@RunWith(RobolectricTestRunner.class)
public class LunarManagerTest {

	private static LunarManager lunar(int y, int m, int d) {
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, hence m - 1; noon keeps the instant away from the
		// midnight day boundary.
		cal.set(y, m - 1, d, 12, 0, 0);
		return new LunarManager(cal.getTimeInMillis(), RuntimeEnvironment.getApplication());
	}

	private static String date(LunarManager l) {
		// For example, the first day of the leap second month of 2023 is written "2023闰/2/1".
		return l.getLunarYear() + (l.isLeap() ? "闰" : "") + "/" + l.getLunarMonth() + "/" + l.getLunarDay();
	}

	@Test
	public void lunarDatesLeapMonthsAndNewYear() {
		assertEquals("2026/1/1", date(lunar(2026, 2, 17)));
		// The day before the lunar new year falls in the previous lunar year, as 12/29.
		assertEquals("2025/12/29", date(lunar(2026, 2, 16)));
		assertEquals("2023闰/2/1", date(lunar(2023, 3, 22)));
		assertEquals("2023/2/30", date(lunar(2023, 3, 21)));
		assertEquals("2024/9/8", date(lunar(2024, 10, 10)));
		// 1 January 1901 still falls in lunar year 1900.
		assertEquals("1900/11/11", date(lunar(1901, 1, 1)));
		assertEquals(6, lunar(2025, 1, 1).getLunarLeapMonth(2025));
		assertEquals(0, lunar(2026, 1, 1).getLunarLeapMonth(2026));
		// On the 1st the label is the month name, 正月; on a term day such as the 18th it is the
		// term, 雨水; on other days it is the day name, such as 初三.
		assertEquals("正月", lunar(2026, 2, 17).getMonthLunarDayString());
		assertEquals("雨水", lunar(2026, 2, 18).getMonthLunarDayString());
		assertEquals("初三", lunar(2026, 2, 19).getMonthLunarDayString());
		assertEquals("马", lunar(2026, 2, 17).getAnimalString());
	}

	@Test
	public void solarTermsAndDayCycle() {
		assertEquals("立春", lunar(2026, 2, 4).getTermString());
		assertEquals("清明", lunar(2026, 4, 5).getTermString());
		assertEquals("冬至", lunar(2026, 12, 22).getMonthLunarDayString());
		// On a day without a term, getTermString returns an empty string.
		assertEquals("", lunar(2026, 12, 21).getTermString());
		// getGz is 0 on 甲子, the first day of the 60-day cycle, and rises by one each day.
		assertEquals(0, lunar(2026, 12, 16).getGz());
		assertEquals(1, lunar(2026, 12, 17).getGz());
		assertEquals("甲子", lunar(2026, 12, 16).getCyclicaDay());
	}
}
