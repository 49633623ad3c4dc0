/*
 * Tests three tools against the database services they draw on. For 择吉, a chosen activity must
 * mark the matching days on the month calendar and be removable again. For 运势, tapping an animal
 * shows its rows. For 生男生女, a result is read from the mother's age and the month. Around each 择吉
 * visit the main calendar is paused and then resumed, the order a real screen switch produces, so
 * it rereads the choice when it comes back.
 */
package cn.bridera.calendar;

import static cn.bridera.calendar.FortuneTest.column;
import static cn.bridera.calendar.FortuneTest.launch;
import static cn.bridera.calendar.FortuneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import cn.bridera.calendar.activity.CalendarActivity;
import cn.bridera.calendar.activity.ShengNanShengNvActivity;
import cn.bridera.calendar.activity.YunshiActivity;
import cn.bridera.calendar.activity.ZejiActivity;
import cn.bridera.calendar.calendarview.CalendarItem;
import cn.bridera.calendar.dbservice.YiJiService;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.WheelDataInitManager;
import cn.bridera.calendar.view.wheelview.WheelAdapter;

/** 择吉 and its month-calendar marks, 生肖运势, 生男生女. */
public class FortuneToolsTest extends AppTestBase {

	/** Choosing 嫁娶 lists good days and, back on the month calendar, circles exactly the days whose 宜 holds it; 清除 removes the circles. */
	@Test
	public void zejiMarksMonthCalendar() throws Exception {
		CalendarActivity activity = startApp();
		// The pager counts months from January 1901, and month 9 is zero-based October:
		// (2026-1901)*12+9 = 125*12+9 = 1509.
		MonthCalendarTest.pager(activity).setCurrentItem((2026 - 1901) * 12 + 9, false);
		// Before anything is chosen, no day in October 2026 may be marked.
		for (CalendarItem day : MonthCalendarTest.items(MonthCalendarTest.monthView(activity, 2026, 9)))
			assertTrue(!day.isZeji());

		main.pause();
		ZejiActivity zeji = launch(ZejiActivity.class, new Intent(activity, ZejiActivity.class));
		GridView grid = (GridView) zeji.findViewById(R.id.zeji_grid);
		// The first grid item is 嫁娶, as the next assertion checks through zeji_current.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(text(zeji, R.id.zeji_current).contains("嫁娶"));
		ListView days = (ListView) zeji.findViewById(R.id.zeji_list);
		assertTrue(days.getAdapter().getCount() > 0);
		// List items are date strings in yyyy年MM月dd日 form, which are parsed further down.
		String first = (String) days.getAdapter().getItem(0);
		zeji.finish();
		main.resume();

		List<CalendarItem> items = MonthCalendarTest.items(MonthCalendarTest.monthView(activity, 2026, 9));
		YiJiService yiji = new YiJiService();
		Calendar cal = Calendar.getInstance();
		// The loop starts at noon on 1 October 2026 and moves one day per item, so the items must
		// be that month's days in order from the 1st.
		cal.set(2026, 9, 1, 12, 0, 0);
		int marked = 0;
		for (CalendarItem day : items) {
			LunarManager lm = new LunarManager(cal.getTimeInMillis(), activity);
			// For each day, the mark must equal whether that day's 宜 list, found by its getJx and
			// getGz values, contains 嫁娶; getSolar is used as the failure message to name the day.
			assertEquals(day.getSolar(), yiji.find(lm.getJx(), lm.getGz()).getYi().contains("嫁娶"), day.isZeji());
			marked += day.isZeji() ? 1 : 0;
			cal.add(Calendar.DATE, 1);
		}
		yiji.close();
		// This check stops the test from passing when no day is marked at all.
		assertTrue(marked > 0);
		cal.setTime(new java.text.SimpleDateFormat("yyyy年MM月dd日").parse(first));
		LunarManager lm = new LunarManager(cal.getTimeInMillis(), activity);
		// The first day that ZejiActivity listed is checked on its own against the same rule.
		assertTrue(first, new YiJiService().find(lm.getJx(), lm.getGz()).getYi().contains("嫁娶"));

		main.pause();
		zeji = launch(ZejiActivity.class, new Intent(activity, ZejiActivity.class));
		// 清除 resets the shown choice to zeji_none, and after the resume no day keeps a mark.
		zeji.findViewById(R.id.zeji_clear).performClick();
		assertEquals(zeji.getString(R.string.zeji_none), text(zeji, R.id.zeji_current));
		main.resume();
		for (CalendarItem day : MonthCalendarTest.items(MonthCalendarTest.monthView(activity, 2026, 9)))
			assertTrue(!day.isZeji());
	}

	/** Tapping an animal shows its yunshi rows (tag = animal index), each title with its text. */
	@Test
	public void yunshiByAnimal() throws Exception {
		startApp();
		YunshiActivity yunshi = launch(YunshiActivity.class, new Intent(app, YunshiActivity.class));
		GridView grid = (GridView) yunshi.findViewById(R.id.yunshi_grid);
		// There is one grid cell for each of the 12 animals.
		assertEquals(12, grid.getChildCount());
		// Position 3 is 属兔, and its rows in yunshi carry tag 3.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals("属兔运势", text(yunshi, R.id.yunshi_title));
		String content = text(yunshi, R.id.yunshi_content);
		List<String> titles = column("select title from yunshi where tag = 3");
		assertTrue(titles.size() > 0);
		for (String t : titles)
			assertTrue(content.contains("【" + t + "】\n" + column("select content from yunshi where title = ?", t).get(0)));
		// Rows that belong to another animal, such as 属鼠, must not appear.
		assertTrue(!content.contains("属鼠"));
	}

	/** The chart is read by the mother's lunar age (18..45) and the lunar month. */
	@Test
	public void boyOrGirlChart() throws Exception {
		startApp();
		ShengNanShengNvActivity snsn = launch(ShengNanShengNvActivity.class, new Intent(app, ShengNanShengNvActivity.class));
		WheelDataInitManager wheels = (WheelDataInitManager) MonthCalendarTest.field(snsn, "wheelDataInitManager");
		WheelAdapter ages = (WheelAdapter) MonthCalendarTest.field(wheels.wv_year, "adapter");
		// Ages run from 18 to 45 inclusive: 45-18+1 = 28 items, and item 0 is "18".
		assertEquals(28, ages.getItemsCount());
		assertEquals("18", ages.getItem(0));
		assertEquals(12, ((WheelAdapter) MonthCalendarTest.field(wheels.wv_month, "adapter")).getItemsCount());
		wheels.wv_month.setCurrentItem(0);
		wheels.wv_year.setCurrentItem(0);
		snsn.findViewById(R.id.snsn_ok).performClick();
		// Index 0 on both wheels means age 18 and lunar month 1.
		assertEquals("母亲农历18岁，农历1月受孕，预测：生女孩", text(snsn, R.id.snsn_result));
		// Age index 3 is 18+3 = 21, and month index 11 is month 12.
		wheels.wv_year.setCurrentItem(3);
		wheels.wv_month.setCurrentItem(11);
		snsn.findViewById(R.id.snsn_ok).performClick();
		assertEquals("母亲农历21岁，农历12月受孕，预测：生女孩", text(snsn, R.id.snsn_result));
		// Age index 27 is 18+27 = 45, and month index 1 is month 2.
		wheels.wv_year.setCurrentItem(27);
		wheels.wv_month.setCurrentItem(1);
		snsn.findViewById(R.id.snsn_ok).performClick();
		assertEquals("母亲农历45岁，农历2月受孕，预测：生男孩", text(snsn, R.id.snsn_result));
	}
}
