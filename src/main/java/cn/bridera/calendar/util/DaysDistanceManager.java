/*
 * Derives ages, anniversary gaps, zodiac signs and day counts from millisecond timestamps or
 * Calendars, reading fields in the default time zone. Day gaps go through Utils.getDays. The sign
 * methods share index, which picks a two-character slot in XINGZUO from the START change days.
 */
package cn.bridera.calendar.util;

import android.content.Context;

import java.util.Calendar;

/** 周年、年龄、星座与日期间隔计算 */
public class DaysDistanceManager {

	private static final String XINGZUO = "白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯水瓶双鱼";
	/** 1-12 月中换星座的日子 */
	private static final int[] START = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/** 今年 - 出生年 + 1（虚岁式计数，调用方按 getFlag 减 1 或 2） */
	public int getAge(long birth) {
		return Calendar.getInstance().get(Calendar.YEAR) - cal(birth).get(Calendar.YEAR) + 1;
	}

	/** 今年的周年日：>0 未到，0 今天，<0 已过 */
	public int getFlag(long birth) {
		Calendar b = cal(birth), t = Calendar.getInstance();
		// Month and day are packed as MONTH*100 + DATE so plain subtraction orders them: birth Mar
		// 5 gives 205, today Jan 10 gives 10, so the result is 195 and the day is still ahead.
		return (b.get(Calendar.MONTH) * 100 + b.get(Calendar.DATE)) - (t.get(Calendar.MONTH) * 100 + t.get(Calendar.DATE));
	}

	/** 距下一个周年日的天数（今天为 0） */
	public int getNear2Today(long birth) {
		Calendar b = cal(birth), t = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		next.clear();
		// A passed anniversary moves to next year; the lenient default Calendar turns Feb 29 in a
		// non-leap year into Mar 1.
		next.set(t.get(Calendar.YEAR) + (getFlag(birth) < 0 ? 1 : 0), b.get(Calendar.MONTH), b.get(Calendar.DATE));
		return Utils.getDays(t, next);
	}

	/** 星座名及日期范围，如 “白羊座(3.21-4.19)” */
	public String getConstellation(long time, Context context) {
		// m is the sign's first month: Aries (i = 0) gives m = 3 and m2 = 4, producing 3.21-4.19,
		// and Capricorn gives 12.22-1.19.
		int i = index(time), m = (i + 2) % 12 + 1, m2 = m % 12 + 1;
		return getConstellationName(time, context) + "(" + m + "." + START[m - 1] + "-" + m2 + "." + (START[m2 - 1] - 1) + ")";
	}

	/** 星座名，如 “白羊座” */
	public static String getConstellationName(long time, Context context) {
		int i = index(time);
		return XINGZUO.substring(i * 2, i * 2 + 2) + "座";
	}

	/** start 到 end 相隔的天数 */
	public static int getDaysBetween2Dates(Calendar start, Calendar end) {
		return Utils.getDays(start, end);
	}

	/** [start, end) 中周一至周五的天数 */
	public static int getWorkDaysBetween2Dates(Calendar start, Calendar end) {
		int days = Utils.getDays(start, end), w = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 0 = 周一
		int count = days / 7 * 5;
		// From a Saturday (w = 5) over 3 days, only the third day (w = 0, Monday) counts, giving
		// 1.
		for (int i = 0; i < days % 7; i++)
			if ((w + i) % 7 < 5)
				count++;
		return count;
	}

	/** 从 start 向 direction（1 往后，-1 往前）推 days 天；onlyWorkDays 为 1 时只数周一至周五 */
	public static Calendar getDateDistance(Calendar start, int days, int onlyWorkDays, int direction) {
		Calendar c = (Calendar) start.clone();
		for (int i = 0; i < days;) {
			c.add(Calendar.DATE, direction);
			int w = c.get(Calendar.DAY_OF_WEEK);
			// Any onlyWorkDays other than 0 skips weekends, and the loop stops on a counted day:
			// one work day forward from a Friday lands on Monday. days = 0 returns an unchanged
			// copy.
			if (onlyWorkDays == 0 || (w != Calendar.SATURDAY && w != Calendar.SUNDAY))
				i++;
		}
		return c;
	}

	private static Calendar cal(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	/** 星座序号，0 = 白羊 */
	private static int index(long time) {
		Calendar c = cal(time);
		int m = c.get(Calendar.MONTH) + 1;
		// Mar 21 is on or after START[2] = 21, giving (3 + 9) % 12 = 0 (Aries); Mar 20 gives (3 +
		// 8) % 12 = 11.
		return (c.get(Calendar.DATE) >= START[m - 1] ? m + 9 : m + 8) % 12;
	}
}
