/*
 * Answers holiday questions from widget_holiday, whose rows tie a day (ymd) and a country_id to a
 * festival name, a year and a work flag. A work flag of 0 marks a day off, and any other value is
 * treated as a working day. Every public query calls create() first and close() before returning,
 * so each call opens calendar_data.db and shuts it again; the first call reuses the connection the
 * constructor opened. insertDatasFromWeb replaces a whole year of rows, and the lookups read them
 * back by day, date range, festival or year.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.Holiday;
import cn.bridera.calendar.domian.JiaQi;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WidgetHolidayService {
	private SQLiteDatabase database;

	public WidgetHolidayService() {
		create();
	}

	/**
	 * Returns the work flag of the day, or -1 when the day has no row for that country.
	 */
	public int findWork(String ymd, int country_id) {
		int work = -1;
		create();
		Cursor c = database.rawQuery(
				"select work from widget_holiday where ymd = ? and country_id = ?", new String[] { ymd,
						country_id + "" });
		if (c != null) {
			if (c.moveToFirst()) {
				work = c.getInt(c.getColumnIndex("work"));
			}
		}
		if (c != null) {
			c.close();
		}
		close();
		return work;
	}

	/**
	 * Returns null when the day has no row for that country.
	 */
	public String findFestival(String day, int country_id) {
		create();
		String festival = null;
		Cursor cursor = database.rawQuery(
				"select festival from widget_holiday where ymd = ? and country_id = ?", new String[] { day,
						country_id + "" });
		if (cursor.moveToFirst()) {
			festival = cursor.getString(cursor.getColumnIndex("festival"));
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return festival;
	}

	/**
	 * sdate and edate are both included in the range.
	 */
	public List<Holiday> findWorkDayInMonth(String sdate, String edate, int country_id) {
		List<Holiday> holidays = new ArrayList<Holiday>();
		create();
		Cursor cursor = database.rawQuery("select * from widget_holiday where ymd >= ? and ymd <= ? and country_id = ?",
				new String[] { sdate, edate, country_id + "" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Holiday holiday = new Holiday();
				holiday.setWork(cursor.getInt(cursor.getColumnIndex("work")));
				holiday.setDate(cursor.getInt(cursor.getColumnIndex("ymd")));
				holidays.add(holiday);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return holidays;
	}

	/**
	 * True when the festival name has any row for the country, in any year.
	 */
	public boolean isHoliday(String festival, int country_id) {
		boolean isHoliday = false;
		create();
		Cursor cur = database
				.rawQuery("select * from widget_holiday where festival = ? and country_id = ?", new String[] { festival, country_id + "" });
		if (cur != null) {
			if (cur.getCount() > 0) {
				isHoliday = true;
			}
		}
		if (cur != null) {
			cur.close();
		}
		close();
		return isHoliday;
	}

	/**
	 * Starts from the current year and replaces it with max(year) when the query returns a row.
	 */
	public int findMaxYear() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		create();
		Cursor cursor = database.rawQuery("select max(year) as max from widget_holiday", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				year = cursor.getInt(cursor.getColumnIndex("max"));
			}
			cursor.close();
		}
		close();
		return year;
	}

	/**
	 * Builds one entry for each festival that has days off in the year, ordered by its first day
	 * off; start and end are the smallest and largest day off.
	 */
	public List<JiaQi> findJiaQiByCountry(int country_id, int year) {
		List<JiaQi> jiaQis = new ArrayList<JiaQi>();
		create();
		Cursor cur = database
				.rawQuery(
						"select festival,min(ymd) as min,max(ymd) as max from widget_holiday where year = ? and country_id = ? and work = 0 group by festival order by min",
						new String[] { year + "", country_id + "" });
		if (cur != null) {
			while (cur.moveToNext()) {
				JiaQi jiaQi = new JiaQi();
				String festival = cur.getString(cur.getColumnIndex("festival"));
				String startDate = cur.getString(cur.getColumnIndex("min"));
				String endDate = cur.getString(cur.getColumnIndex("max"));
				jiaQi.setName(festival);
				jiaQi.setStartDate(startDate);
				jiaQi.setEndDate(endDate);
				List<String> holidayDates = new ArrayList<String>();
				List<String> workDates = new ArrayList<String>();
				// A second query fetches every day of the festival, working days included, and
				// splits the days by the work flag. Example: days off 5, 6, 7 and a working day 3
				// give start 5, end 7, holidayDates [5, 6, 7] and workDates [3].
				Cursor c = database
						.rawQuery(
								"select ymd,work from widget_holiday where year = ? and country_id = ? and festival = ? order by ymd",
								new String[] { year + "", country_id + "", festival });
				if (c != null) {
					while (c.moveToNext()) {
						if (c.getInt(c.getColumnIndex("work")) == 0) {
							holidayDates.add(c.getString(c.getColumnIndex("ymd")));
						} else {
							workDates.add(c.getString(c.getColumnIndex("ymd")));
						}
					}
					c.close();
				}
				jiaQi.setHolidayDates(holidayDates);
				jiaQi.setWorkDates(workDates);
				jiaQis.add(jiaQi);
			}
			cur.close();
		}
		close();
		return jiaQis;
	}

	/**
	 * Deletes every row of the year for all countries before inserting, so after the call the year
	 * holds only the given rows; each row is inserted by its own statement.
	 */
	public void insertDatasFromWeb(int year, List<Holiday> holidays) {
		Utils.i("insert holiday");
		create();
		database.execSQL("delete from widget_holiday where year = ?", new String[] { year + "" });
		for (Holiday holiday : holidays) {
			database.execSQL(
					"insert into widget_holiday(country,ymd,festival,work,country_id,year) values(?,?,?,?,?,?)",
					new String[] { holiday.getCountry(), holiday.getDate() + "", holiday.getFestival(),
							holiday.getWork() + "", holiday.getCountryId() + "", holiday.getYear() + "" });
		}
		close();
	}

	/**
	 * True only when ymd is a day off and is also the first day off of its festival in that year.
	 * Example: with days off 5, 6, 7, ymd 5 returns true and ymd 6 returns false.
	 */
	public boolean isAlarmDate(int ymd, int country_id) {
		create();
		boolean isAlarmDate = false;
		Cursor tempCur = database
				.rawQuery(
						"select * from widget_holiday where work = 0 and country_id = ? and ymd = ?",
						new String[] { country_id + "", ymd + "" });
		if (tempCur != null) {
			if (tempCur.getCount() > 0) {
				tempCur.moveToFirst();
				// When several rows match the day, the first row returned decides the festival.
				String festival = tempCur.getString(tempCur.getColumnIndex("festival"));
				int year = tempCur.getInt(tempCur.getColumnIndex("year"));
				Cursor cursor = database
						.rawQuery(
								"select min(ymd) as ymd from widget_holiday where work = 0 and country_id = ? and festival = ? and year = ?",
								new String[] { country_id + "", festival, year + "" });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						int alarmDate = cursor.getInt(cursor.getColumnIndex("ymd"));
						if (alarmDate == ymd) {
							isAlarmDate = true;
						} else {
							isAlarmDate = false;
						}
						cursor.close();
					}
				}
			}
			tempCur.close();
		}
		close();
		return isAlarmDate;
	}

	/**
	 * Finds the festival and year of the given day, then returns every row of that festival in
	 * that year, ordered by ymd, days off and working days alike. Returns an empty list when the
	 * day has no row.
	 */
	public List<Holiday> getHolidays(int ymd, int country_id) {
		create();
		List<Holiday> holidays = new ArrayList<Holiday>();
		Cursor tempCur = database.rawQuery(
				"select * from widget_holiday where country_id = ? and ymd = ?", new String[] {
						country_id + "", ymd + "" });
		if (tempCur != null) {
			if (tempCur.getCount() > 0) {
				tempCur.moveToFirst();
				String festival = tempCur.getString(tempCur.getColumnIndex("festival"));
				int year = tempCur.getInt(tempCur.getColumnIndex("year"));
				Cursor cursor = database
						.rawQuery(
								"select * from widget_holiday where country_id = ? and festival = ? and year = ? order by ymd",
								new String[] { country_id + "", festival, year + "" });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							Holiday holiday = new Holiday();
							holiday.setCountry(cursor.getString(cursor.getColumnIndex("country")));
							holiday.setDate(cursor.getInt(cursor.getColumnIndex("ymd")));
							holiday.setFestival(cursor.getString(cursor.getColumnIndex("festival")));
							holiday.setWork(cursor.getInt(cursor.getColumnIndex("work")));
							holiday.setCountryId(cursor.getInt(cursor.getColumnIndex("country_id")));
							holiday.setYear(cursor.getInt(cursor.getColumnIndex("year")));
							holidays.add(holiday);
						}
						cursor.close();
					}
				}
			}
			tempCur.close();
		}
		close();
		return holidays;
	}

	/**
	 * Opens calendar_data.db only when no handle is held, so repeated calls share one connection.
	 */
	public void create() {
		if (database == null) {
			database = SQLiteDatabase
					.openOrCreateDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db"), null);
		}
	}

	/**
	 * Clearing the field lets the next create() reopen the database.
	 */
	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
