/*
 * Weekdays are numbered 1..7 with Monday first. The class converts day names to these numbers,
 * gives today's number, finds the next set weekday, and counts the days until it, all on the same
 * numbering.
 */
package cn.bridera.calendar.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟重复日期: 星期用数字表示, 1 = 星期一 … 7 = 星期日
 */
public class Contants {

	private static final String DAY_NAMES = "一二三四五六日";

	/** "一".."日" (或 "星期一" 等, 看最后一个字) 转成 1..7, 认不出的丢掉 */
	public static int[] getDayOfNum(String[] dayNames) {
		List<Integer> days = new ArrayList<Integer>();
		for (String name : dayNames) {
			String s = name.trim();
			if (s.length() == 0) {
				continue;
			}
			// Looking at the last character lets "一" and "星期一" map alike, e.g. "星期三" ends in '三'
			// at index 2, giving 3.
			int index = DAY_NAMES.indexOf(s.charAt(s.length() - 1));
			if (index >= 0) {
				days.add(index + 1);
			}
		}
		int[] result = new int[days.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = days.get(i);
		}
		return result;
	}

	/** 今天星期几, 1 = 星期一 … 7 = 星期日 */
	public static int getNowWeek() {
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday 1 and Monday 2, so Sunday becomes 7 and Monday becomes 2 - 1 =
		// 1.
		return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
	}

	/** 从今天起(含今天)下一个设定的星期几, 本周后面没有时取最小的; 没有设定时返回 -1 */
	public static int getResultDifferDay(int[] days, int nowDay) {
		int next = -1;
		int min = -1;
		for (int day : days) {
			// e.g. days {1, 3, 5}: today 4 gives 5, and today 6 finds none at or after it and
			// returns the minimum 1, next week's Monday. An empty array returns -1, and duplicates
			// are harmless.
			if (day >= nowDay && (next == -1 || day < next)) {
				next = day;
			}
			if (min == -1 || day < min) {
				min = day;
			}
		}
		return next != -1 ? next : min;
	}

	/** 今天到设定的星期几相隔几天, 0 = 今天; setDay 无效时返回 -1 */
	public static int compareDayNowToNext(int nowDay, int setDay) {
		if (setDay < 1) {
			return -1;
		}
		// Adding 7 keeps the result non-negative, e.g. now 5 and set 2 gives (2 - 5 + 7) % 7 = 4;
		// the same day gives 0.
		return (setDay - nowDay + 7) % 7;
	}
}
