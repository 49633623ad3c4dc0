/*
 * Formats Calendar values for display: weekday names from string-array resources and several date
 * and time patterns through SimpleDateFormat. Each method builds its formatter per call. A
 * formatter renders calendar.getTime() in its own default time zone and locale, not in the
 * calendar's zone.
 */
package cn.bridera.calendar.util;

import android.content.Context;

import cn.bridera.calendar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateFormatManager {

	/**
	 * Overwritten on every getWeek call; getWeek2 uses a local array instead.
	 */
	private static String[] weekNames;

	/**
	 * 获取带前缀的星期
	 */
	public static String getWeek(Context mContext, Calendar calendar) {
		String week = null;
		weekNames = mContext.getResources().getStringArray(
				R.array.week_name);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array needs seven names in
		// Sunday-first order.
		week = mContext.getString(R.string.week) + weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		return week;
	}
	
	/**
	 * 获取星期
	 */
	public static String getWeek2(Context mContext,Calendar calendar) {
		String week = null;
		// Reads a different array, week_names, with the same Sunday-first indexing and no prefix.
		String[] weekNames = mContext.getResources().getStringArray(R.array.week_names);
		week =  weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		return week;
	}

	/**
	 * 获取时间的字符串
	 */
	public static String getTime(boolean isTranditon,Calendar calendar) {
		String times = null;
		SimpleDateFormat sdf = null;
		if (isTranditon) {
			sdf = new SimpleDateFormat("yyyy年M月d日");
			times = sdf.format(calendar.getTime());
		} else {
			// MONTH is zero-based, so values below 9 are the single-digit months. The 0 in the
			// pattern is not a pattern letter and is copied literally as padding, so month index 2
			// and day 5 give the year followed by 0305.
			if (calendar.get(Calendar.MONTH) < 9) {
				if ((calendar.get(Calendar.DATE)) < 10) {
					sdf = new SimpleDateFormat("yyyy0M0d");
					times = sdf.format(calendar.getTime());
				} else {
					sdf = new SimpleDateFormat("yyyy0Md");
					times = sdf.format(calendar.getTime());
				}
			} else {
				if ((calendar.get(Calendar.DATE)) < 10) {
					sdf = new SimpleDateFormat("yyyyM0d");
					times = sdf.format(calendar.getTime());
				} else {
					sdf = new SimpleDateFormat("yyyyMd");
					times = sdf.format(calendar.getTime());
				}
			}
		}
		return times;
	}

	public static String getRemindDate(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(calendar.getTime());
	}

	public static String getDate(Calendar calendar) {
		// a is the locale's AM/PM marker and h is the unpadded 12-hour clock, so 14:05 gives PM
		// 2:05 in an English locale.
		SimpleDateFormat sdf = new SimpleDateFormat("a h:mm");
		return sdf.format(calendar.getTime());
	}

	public static String getDateAll(Calendar calendar) {
		// Gives a two-digit month, an unpadded day and an hour from 0 to 23, with two spaces
		// before the hour.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月d日  H时");
		return sdf.format(calendar.getTime());
	}
	
	public static String getgonglDateAll(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(calendar.getTime());
	}

	public static String getDate24(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(calendar.getTime());
	}
	
	public static String getDate24Hour(Calendar calendar) {
		// Gives the hour alone, 0 to 23 without padding, so 9 rather than 09.
		SimpleDateFormat sdf = new SimpleDateFormat("H");
		return sdf.format(calendar.getTime());
	}
}
