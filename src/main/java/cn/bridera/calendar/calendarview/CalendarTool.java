/*
 * Holds only int code constants in five groups: memo repeat cycles, memo stop kinds, memo types,
 * lunar memo types and holiday kinds; each group numbers its codes on its own, so equal values in
 * different groups mean different things.
 */
package cn.bridera.calendar.calendarview;

/**
 * @description 日历工具类
 */

public class CalendarTool {

	/* 备忘重复周期 */
	public static final int MEMO_CIRCLE_NORMAL = 0;
	public static final int MEMO_CIRCLE_DAY = 1;
	public static final int MEMO_CIRCLE_WEEK = 2;
	public static final int MEMO_CIRCLE_MONTH = 3;
	public static final int MEMO_CIRCLE_YEAR = 4;
	public static final int MEMO_CIRCLE_NMONTH = 5;
	public static final int MEMO_CIRCLE_NYEAR = 6;
	public static final int MEMO_CIRCLE_YEARWEEK = 7;

	/* 备忘停止日期 */
	public static final int MEMO_STOP_NORMAL = 0;
	/**
	 * Values do not follow declaration order (SOUVENIR is 4, MEMO is 2), so compare by value,
	 * never by position.
	 */
	public static final int MEMO_STOP_FESTIVAL = 1;
	public static final int MEMO_STOP_SOUVENIR = 4;
	public static final int MEMO_STOP_MEMO = 2;
	public static final int MEMO_STOP_CUSTOM = 3;
	public static final int MEMO_STOP_BIRTH = 5;

	/* 备忘类型 */
	public static final int MEMO_TYPE_NORMAL = 0;
	/**
	 * These codes differ from the lunar codes for the same kind: memo is 1 here but 2 below.
	 */
	public static final int MEMO_TYPE_MEMO = 1;
	public static final int MEMO_TYPE_BIRTH = 2;
	public static final int MEMO_TYPE_SOUVENIR = 3;
	public static final int MEMO_TYPE_CUSTOM = 4;
	public static final int MEMO_TYPE_FESTIVAL = 5;

	/* 农历备忘类型 */
	public static final int LUNAR_TYPE_NONE = -1;
	/**
	 * NONE is -1, so 0 is a real lunar type, not an unset value.
	 */
	public static final int LUNAR_TYPE_JQ = 0;
	public static final int LUNAR_TYPE_FESTIVAL = 1;
	public static final int LUNAR_TYPE_MEMO = 2;
	public static final int LUNAR_TYPE_BIRTH = 3;
	public static final int LUNAR_TYPE_CUSTOM = 4;
	public static final int LUNAR_TYPE_SOUVENIR = 5;

	/* 节假日类型 0:假日 1:调班 */
	public static final int HOLIDAY_JIA = 0;
	public static final int HOLIDAY_BAN = 1;
}
