/*
 * Wraps the SQLite table bmemo, which holds both ordinary memos and festival entries, plus a
 * backup table that queues local changes for syncing. Query and write methods open the shared
 * writable connection with create(), run raw SQL with positional arguments, turn result rows into
 * BMemo objects through getBMemoList, and close the connection again with close(), so no cursor or
 * connection outlives a call. Date lookups match an entry by its cycle column against solar or
 * lunar date fields, or against the r-prefixed reminder fields, and usually filter by a country IN
 * list. Writes go through createMemo, updateMemo and deleteMemo, which also record a backup entry
 * and then broadcast an update action and restart the two alarm schedulers.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.AlarmHolidayUtils;
import cn.bridera.calendar.util.AlarmUtils;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each memo is keyed by its createtime value: updates, deletes and backup rows all find a memo
 * through that column.
 */
public class BMemoService {
	/**
	 * Supplies a fresh writable connection whenever create() finds the database field null or
	 * closed.
	 */
	private DBOpenHelper openHelper;
	/**
	 * Used after construction only to send the update broadcast and to restart the alarm
	 * schedulers.
	 */
	private Context context;
	// 数据库
	private SQLiteDatabase database;

	/**
	 * 创建服务并打开可写数据库
	 * @param context
	 */
	public BMemoService(Context context) {
		this.context = context;
		openHelper = new DBOpenHelper(context);
		// Opened eagerly here, but every method still calls create() first, because close() sets
		// this field to null at the end of each call.
		database = openHelper.getWritableDatabase();
	}
	
	/**
	 * 通过公历月和日非循环查询
	 * @param smonth
	 * @param sdate
	 * @param time
	 * @return
	 */
	public List<BMemo> findMemoAndFestivalNoCycle(int syear,int smonth,int sdate,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		// The IN list gets one placeholder per country, and the fixed date and time values are
		// bound ahead of them. Example: two countries give "... country in (?,?)" and an argument
		// array of six strings.
		StringBuffer sb = new StringBuffer();
		sb.append("select * from bmemo where syear = ? and smonth = ? and sdate = ? " +
					  " and cycle = 0 and time < ? and country in (");
		// Slots 0 to 3 hold year, month, day and the time bound in the order of their
		// placeholders; countries start at index 4.
		String[] array = new String[countrys.length + 4];
		array[0] = syear+"";
		array[1] = smonth+"";
		array[2] = sdate+"";
		array[3] =	 time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+4] = countrys[i];
		}
		// Drops the comma after the last "?". With an empty countrys array there is no comma, so
		// this removes the "(" instead and the statement no longer parses; callers must pass at
		// least one country, here and in every method built the same way.
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		// getCount() does not move the cursor, so getBMemoList still starts before the first row
		// and reads every match.
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		// Ends the call with the connection closed; the next method reopens it through create().
		close();
		return bmemosList;
	}
	
	/**
	 * 日循环查询
	 * @param time
	 * @return
	 */
	public List<BMemo> findMemoAndFestivalDay(long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Daily entries fall on every date, so only the cycle value, the time bound and the
		// country list filter them.
		sb.append("select * from bmemo where cycle = 1 and time < ? and country in (");
		// Only one fixed argument, the time bound, so countries start at index 1.
		String[] array = new String[countrys.length + 1];
		array[0] =	 time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+1] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 按照星期循环查询
	 * @param dayOfWeek
	 * @param time
	 * @return
	 */
	public List<BMemo> findMemoAndFestivalWeek(int dayOfWeek,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Weekly entries match when the stored day_of_week equals the argument as passed, so
		// callers must use the same weekday numbering the rows were saved with.
		sb.append("select * from bmemo where day_of_week = ? and cycle = 2 and time < ? " +
					"and country in (");
		// Weekday and time bound take slots 0 and 1; countries start at index 2.
		String[] array = new String[countrys.length + 2];
		array[0] =	dayOfWeek + "";
		array[1] =  time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+2] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	/**
	 * 按照公历月循环查询
	 * @param sdate
	 * @param time
	 * @return
	 */
	public List<BMemo> findMemoAndFestivalSolarMonth(int sdate,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Monthly solar entries match on the day of month alone, whatever their month or year.
		sb.append("select * from bmemo where sdate = ? and cycle = 3 and time < ? and country in (");
		// Day and time bound take slots 0 and 1; countries start at index 2.
		String[] array = new String[countrys.length + 2];
		array[0] =	sdate  +"";
		array[1] =  time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+2] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 公历年循环查询
	 * @param smonth
	 * @param sdate
	 * @param time
	 * @return
	 */
	public List<BMemo> findMemoAndFestivalSolarYear(int smonth,int sdate,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Yearly solar entries match on month and day, ignoring the stored year.
		sb.append("select * from bmemo where smonth = ? and sdate = ? and cycle = 4" +
						" and time < ? and country in (");
			// Month, day and time bound take slots 0 to 2; countries start at index 3.
			String[] array = new String[countrys.length + 3];
		array[0] =	smonth + "";
		array[1] =  sdate + "";
		array[2] =  time + "";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+3] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 农历月循环查询
	 * @param ndate
	 * @param time
	 * @return
	 */
	public List<BMemo> findMemoAndFestivalLunarMonth(int ndate,long time,String[] countrys ){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Monthly lunar entries match on the lunar day alone.
		sb.append("select * from bmemo where ndate = ? and cycle = 5 and time < ? " +
						"and country in (");
		String[] array = new String[countrys.length + 2];
		array[0] =	ndate + "";
		array[1] =  time + "";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+2] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
		
	}
	/**
	 * 农历年循环查询
	 * @param nmonth
	 * @param ndate
	 * @param time
	 */
	public List<BMemo> findMemoAndFestivalLunarYear(int nmonth,int ndate,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Yearly lunar entries match on lunar month and day, ignoring the lunar year.
		sb.append("select * from bmemo where nmonth = ? and ndate = ? and cycle = 6 " +
				"and time < ? and country in (");
		// Lunar month, lunar day and time bound take slots 0 to 2; countries start at index 3.
		String[] array = new String[countrys.length + 3];
		array[0] =	nmonth + "";
		array[1] =  ndate + "";
		array[2] =  time + "";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+3] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 公历年按周循环(即每年smonth月的第weekOfMonth周的星期dayOfWeek)
	 * @param smonth
	 * @param weekOfMonth
	 * @param dayOfWeek
	 * @param time
	 * @return
	 */
	public List<BMemo> findMemoAndFestivalYearWeek(int smonth,int weekOfMonth,int dayOfWeek,long time,String[] countrys) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Matches entries that repeat on a set weekday of a set week in a solar month: smonth 5
		// with weekOfMonth 2 matches rows stored with month 5, week 2 and the same day_of_week
		// value.
		sb.append("select * from bmemo where smonth = ? and week_of_month = ? " +
				     " and day_of_week = ? and cycle = 7 and time < ? and country in (");
		// Four fixed arguments (month, week of month, weekday, time bound), so countries start at
		// index 4.
		String[] array = new String[countrys.length + 4];
		array[0] =  smonth + "";
		array[1] =  weekOfMonth + "";
		array[2] =	dayOfWeek + "";
		array[3] =  time + "";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+4] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 查找所有重要日
	 * 由于按照名称和时间来算重要日数量，所以需要分组，选出所有重要日
	 * @return
	 */
	public List<BMemo> findAllFestivals(){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// memo_type 5 rows are the festival entries; group by title,time returns one row per
		// distinct title and time pair, so a festival stored under several countries with the same
		// title and time appears once.
		sb.append("select * from bmemo where memo_type = 5 group by title,time");
		Cursor cursor = database.rawQuery(sb.toString(),null);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
		
	/**
	 * 查找所有重要日title
	 * @return
	 */
	public List<String> findAllFestival(){
		create();
		List<String> titles = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		// Same grouped query as findAllFestivals, but only the title column is kept, so a title
		// repeats in the list when it appears with two different times.
		sb.append("select * from bmemo where memo_type = 5 group by title,time");
		Cursor cursor = database.rawQuery(sb.toString(), null);
		if(cursor!=null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				String title = cursor.getString(cursor.getColumnIndex("title"));
				titles.add(title);
			}
		}
		if(!cursor.isClosed())
			cursor.close();
		close();
		return titles;
	}
	
	/**
	 * 根据国家查找重要日title
	 * @return
	 */
	public List<String> findAllFestivalByCountry(String[] countrys){
		create();
		List<String> titles = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from bmemo where memo_type = 5 and country in (");
		String[] array = new String[countrys.length];
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		
		// The grouping clause follows the closing parenthesis of the IN list, so all country
		// placeholders must be appended before it.
		sb.append(") group by title,time");
		Cursor cursor = database.rawQuery(sb.toString(), array);
		if(cursor!=null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				String title = cursor.getString(cursor.getColumnIndex("title"));
				titles.add(title);
			}
		}
		if(!cursor.isClosed())
			cursor.close();
		close();
		return titles;
	}
	
	/**
	 * 根据传入国家的ID找到重要日的titles，按农历月日、公历月日排序
	 * @param cid
	 * @return
	 */
	public List<String> findFestivalsByCountry(int cid){
		create();
		List<String> strs = new ArrayList<String>();
		// Results are sorted by lunar month and day first, then by solar month and day, and
		// grouped by title and time like the other festival lookups.
		Cursor cursor = database.rawQuery("select * from bmemo where memo_type = 5 and country = ? group by title,time order by nmonth,ndate,smonth,sdate",
				new String[]{cid + ""});
		// No count check is needed here: moveToNext() returns false at once on an empty cursor.
		if(cursor != null){
			while (cursor.moveToNext()) {
				String title = cursor.getString(cursor.getColumnIndex("title"));
				strs.add(title);
			}
		}
		if(!cursor.isClosed())
			cursor.close();
		close();
		return strs;		
	}
	
	
	/**
	 * 根据提醒公历日期非循环查找memo和重要日
	 */
	public List<BMemo> findMemoAndFestivalNoCycleRemind(int syear,int smonth,int sdate,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// The year, month and day all come from the reminder columns rsyear, rsmonth and rsdate.
		sb.append("select * from bmemo where rsyear = ? and rsmonth = ? and rsdate = ? and cycle = 0 " +
						"and time < ? and remind_type > 0 and country in (");
		// Same argument layout as findMemoAndFestivalNoCycle, but the values are compared with the
		// reminder date columns, and only rows whose remind_type is above zero qualify.
		String[] array = new String[countrys.length + 4];
		array[0] = syear+"";
		array[1] = smonth+"";
		array[2] = sdate+"";
		array[3] = time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+4] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	/**
	 * 根据提醒每天循环查找所有的memo和重要日
	 */
	public List<BMemo> findMemoAndFestivalDayRemind(long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Every daily entry with a reminder enabled matches, whatever the date; only the time
		// bound and countries narrow it.
		sb.append("select * from bmemo where cycle = 1 and remind_type > 0 " +
				"and time < ? and country in (");
		String[] array = new String[countrys.length + 1];
		array[0] = time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+1] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 根据提醒每周循环查找所有的memo和重要日
	 */
	public List<BMemo> findMemoAndFestivalWeekRemind(int dayOfWeek,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Weekly reminder entries match on day_of_week together with a positive remind_type.
		sb.append("select * from bmemo where day_of_week = ? " +
					  "and cycle = 2 and time < ? and remind_type > 0 and country in (");
		String[] array = new String[countrys.length + 2];
		array[0] = dayOfWeek + "";
		array[1] = time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+2] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 根据提醒公历月循环查找所有的memo和重要日
	 */
	public List<BMemo> findMemoAndFestivalSolarMonthRemind(int sdate,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// The sdate argument is compared with the reminder day rsdate, not the event day.
		sb.append("select * from bmemo where rsdate = ? and cycle = 3 " +
				"and time < ? and remind_type > 0 and country in (");
		String[] array = new String[countrys.length + 2];
		array[0] = sdate+"";
		array[1] = time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+2] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 根据提醒公历年循环查找所有的memo和重要日
	 */
	public List<BMemo> findMemoAndFestivalSolarYearRemind(int smonth,int sdate,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Yearly solar reminders match on rsmonth and rsdate, so the reminder month and day, not
		// the event's, decide the day.
		sb.append("select * from bmemo where rsmonth = ? and rsdate = ? and cycle = 4 " +
				"and time < ? and remind_type > 0 and country in (");
		String[] array = new String[countrys.length + 3];
		array[0] = smonth+"";
		array[1] = sdate+"";
		array[2] = time + "";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+3] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		// Logs how many rows matched before they are read.
		Utils.i("cursor "+ cursor.getCount());
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
		
	}
	
	/**
	 * 根据提醒农历月循环查找所有的memo和重要日
	 */
	public List<BMemo> findMemoAndFestivalLunarMonthRemind(int ndate,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Monthly lunar reminders match on the reminder lunar day rndate.
		sb.append("select * from bmemo where rndate = ? and cycle = 5 " +
				"and time < ? and remind_type > 0 and country in (");
		String[] array = new String[countrys.length + 2];
		array[0] = ndate + "";
		array[1] =  time + "";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+2] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
		
	}
	
	/**
	 * 根据提醒农历年循环查找所有的memo和重要日
	 */
	public List<BMemo> findMemoAndFestivalLunarYearRemind(int nmonth,int ndate, String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// This lookup takes no time bound, so lunar yearly reminders match on rnmonth and rndate
		// alone, whatever their time value.
		sb.append("select * from bmemo where rnmonth = ? and rndate = ? and cycle = 6 " +
						"and remind_type > 0 and country in (");
		// Only two fixed arguments, so countries start at index 2.
		String[] array = new String[countrys.length + 2];
		array[0] = nmonth + "";
		array[1] = ndate + "";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+2] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	
	/**
	 * 根据公历月，第几个星期几，rday_of_week循环，查找所有需要提醒的memo和重要日
	 * @param smonth
	 * @param weekOfMonth
	 * @param dayOfWeek
	 * @param time
	 * @return
	 */
	public List<BMemo> findMemoAndFestivalYearWeekRemind(int smonth,int weekOfMonth,int dayOfWeek,long time,String[] countrys){
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Month and week of month come from the event columns smonth and week_of_month, while the
		// weekday is compared with the reminder column rday_of_week.
		sb.append("select * from bmemo where smonth = ? and week_of_month = ? " +
				"and rday_of_week = ? and cycle = 7 and time < ? and remind_type > 0 and country in (");
		// Four fixed arguments in placeholder order, countries from index 4.
		String[] array = new String[countrys.length + 4];
		array[0] = smonth + "";
		array[1] = weekOfMonth + "";
		array[2] = dayOfWeek + "";
		array[3] =  time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+4] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 返回重要日的提醒时间和提醒类型
	 * @return array[0] 表示rhour;array[1]表示rminute;array[2]表示remind_type
	 */
	public int[] getMemoRemindHourAndMinute(){
		create();
		// Stays all zeros when no festival row exists.
		int[] array = new int[3];
		// Reads only the first festival row; updateFestivalRemind writes the same hour, minute and
		// remind type to every festival row, so any one of them is representative.
		Cursor cursor = database.rawQuery("select rhour,rminute,remind_type from bmemo where memo_type = 5",null);
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			array[0] = cursor.getInt(cursor.getColumnIndex("rhour"));
			array[1] = cursor.getInt(cursor.getColumnIndex("rminute"));
			array[2] = cursor.getInt(cursor.getColumnIndex("remind_type"));
		}
		if(!cursor.isClosed())
			cursor.close();
		close();
		return array;
	}
	
	/**
	 * 更新重要日闹钟，hour和rhour同时更新，minute和rminute同时更新
	 * @param hour
	 * @param minute
	 * @param remind_type
	 */
	public void updateFestivalRemind(int hour, int minute,int remind_type) {
		create();
		// Sets the event time and the reminder time together on every memo_type 5 row, so the two
		// hour values and the two minute values stay equal after this call.
		database.execSQL("update bmemo set hour=?,minute=?,rhour=?,rminute=?,remind_type=? where memo_type = 5", new String[]{
				hour+"",
				minute+"",
				hour+"",
				minute+"",
				remind_type+""
		});
		// No backup entry is written for this change; the broadcast and alarm restart make the new
		// reminder time take effect.
		doSthAfterChange();
		close();
	}


	/**
	 * 查找所有普通记事
	 * @return
	 */
	public List<BMemo> findAllMemo() {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// memo_type below 5 leaves festival rows out; the newest created memo comes first.
		sb.append("select * from bmemo where memo_type < 5 " +
				  "order by createtime desc");
		Cursor cursor = database.rawQuery(sb.toString(),null);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 根据创建时间查找记事
	 * @return
	 */
	public List<BMemo> findAllMemoByCreatetime(Long createtime) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from bmemo where createtime=?");
		// createtime is the key that updates, deletes and the backup table use, so this returns
		// every row stored under that key.
		Cursor cursor = database.rawQuery(sb.toString(),new String[]{createtime+""});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 查找某一分类下的所有普通记事
	 * @param file
	 * @return
	 */
	public List<BMemo> findMemoByFile(String file) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from bmemo where memo_type < 5 and file = ?");
		// Ordinary memos only, filtered by folder id.
		Cursor cursor = database.rawQuery(sb.toString(),new String[]{file});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 查找所有时间已过的普通记事，按时间倒序
	 * @return
	 */
	public List<BMemo> findAllMemoHistory() {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from bmemo where memo_type < 2 and time < ? " +
					"order by time desc");
		// Uses the current clock, so a memo counts as history as soon as its time has passed; only
		// memo_type values below 2 are included, newest first.
		Cursor cursor = database.rawQuery(sb.toString(),new String[]{System.currentTimeMillis()+""});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 查找某一分类下所有时间已过的普通记事，按时间倒序
	 * @param file
	 * @return
	 */
	public List<BMemo> findMemoByFileHistory(long file) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from bmemo where memo_type < 2 and time < ? and file = ? order by time desc");
		// Same cut-off as findAllMemoHistory, narrowed to one folder id.
		Cursor cursor = database.rawQuery(sb.toString(),new String[]{System.currentTimeMillis()+"",file+""});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	
	/**
	 * 查找所有某一天的普通记事
	 * @return
	 */
	public List<BMemo> findMemoNoCycle(int syear,int smonth,int sdate,long time) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		// Same date match as findMemoAndFestivalNoCycle, but without a country filter and with
		// festival rows left out.
		Cursor cursor = database.rawQuery("select * from bmemo where syear = ? and smonth = ? and sdate = ? " +
				"and cycle = 0 and memo_type < 5 and time < ?",
				new String[]{
					syear+"",smonth+"",sdate+"",time+""
				});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 每日循环来查找所有的memo,只要非重要日
	 * @param time
	 * @return
	 */
	public List<BMemo> findMemoDay(long time) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		// Every daily ordinary memo before the time bound; no date or country filter applies.
		Cursor cursor = database.rawQuery("select * from bmemo where cycle = 1 and memo_type < 5 and time < ?",
				new String[]{
					time + ""
				});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 每周循环来查找所有memo，只要非重要日
	 * @param dayOfWeek
	 * @return
	 */
	public List<BMemo> findMemoWeek(int dayOfWeek,long time) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		// Weekly ordinary memos for the given weekday value, before the time bound.
		Cursor cursor = database.rawQuery("select * from bmemo where day_of_week = ? " +
				"and cycle = 2 and memo_type < 5 and time < ?" ,
				new String[]{
					dayOfWeek+"",time + ""
				});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 每个公历月循环来查找所有非重要日memo
	 * @param sdate
	 * @return
	 */
	public List<BMemo> findMemoSolarMonth(int sdate,long time) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		// Monthly solar ordinary memos for the given day of month.
		Cursor cursor = database.rawQuery("select * from bmemo where sdate = ? and cycle = 3 " +
				"and memo_type < 5 and time < ?",
				new String[]{
					sdate+"",time + ""
				});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 每年循环来查找所有非重要日memo
	 * @param smonth
	 * @param sdate
	 * @return
	 */
	public List<BMemo> findMemoSolarYear(int smonth,int sdate,long time) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		// Yearly solar ordinary memos for the given month and day.
		Cursor cursor = database.rawQuery("select * from bmemo where smonth = ? and sdate = ? and cycle = 4 " +
				"and memo_type < 5 and time < ?",
				new String[]{
					smonth+"",sdate+"",time + ""
				});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 每月循环来查找所有非重要日memo
	 * @param ndate
	 * @return
	 */
	public List<BMemo> findMemoLunarMonth(int ndate,long time) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		// Monthly lunar ordinary memos for the given lunar day.
		Cursor cursor = database.rawQuery("select * from bmemo where ndate = ? and cycle = 5 " +
				"and memo_type < 5 and time < ?",
				new String[]{
					ndate + "",time + ""
				});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 每年循环来查找所有非重要日memo
	 * @param nmonth
	 * @param ndate
	 * @return
	 */
	public List<BMemo> findMemoLunarYear(int nmonth,int ndate,long time) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		// Yearly lunar ordinary memos for the given lunar month and day.
		Cursor cursor = database.rawQuery("select * from bmemo where nmonth = ? and ndate = ? and cycle = 6 " +
				"and memo_type < 5 and time < ?",
				new String[]{
					nmonth + "",ndate + "",time + ""
				});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * Yearly solar entries of any memo_type for the given month, day and countries; there is no
	 * time bound here.
	 */
	public List<BMemo> findMemoSolarYearCountry(int smonth,int sdate,String[] countrys) {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from bmemo where smonth = ? and sdate = ? and cycle = 4 " +
				  "and country in (");
		// Month and day take slots 0 and 1; countries start at index 2.
		String[] array = new String[countrys.length + 2];
		array[0] = smonth+"";
		array[1] = sdate+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+2] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		Cursor cursor = database.rawQuery(sb.toString(), array);
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	

	/**
	 * 创建
	 * @param bmemo
	 */
	public void createMemo(BMemo bmemo) {
		create();
		// Inserts all 36 columns in one statement; the placeholder groups of ten, ten, ten and six
		// must stay in step with both the column list and the argument array, or values land in
		// the wrong columns.
		database.execSQL("insert into bmemo(createtime,modifytime,time,memo_type,title,content" +
				",icon,file,pictures,records,phone_num,syear,smonth,sdate,rsyear,rsmonth,rsdate,nyear,nmonth,ndate,rnyear,rnmonth,rndate," +
				"hour,minute,rhour,rminute,week_of_month,day_of_week,rday_of_week,weeks,rweeks,interval,cycle,remind_type,country) " +
				    	    	 "values(?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?)", new String[]{ 
				bmemo.getCreatetime()+"",
				bmemo.getModifytime()+"",
				bmemo.getTime()+"",
				bmemo.getMemo_type()+"",
				bmemo.getTitle(),
				bmemo.getContent(),
				bmemo.getIcon(),
				bmemo.getFile()+"",
				bmemo.getPictures(),
				bmemo.getRecords(),
				bmemo.getPhone_num(),
				bmemo.getSyear()+"",
				bmemo.getSmonth()+"",
				bmemo.getSdate()+"",
				bmemo.getRsyear()+"",
				bmemo.getRsmonth()+"",
				bmemo.getRsdate()+"",
				bmemo.getNyear()+"",
				bmemo.getNmonth()+"",
				bmemo.getNdate()+"",
				bmemo.getRnyear()+"",
				bmemo.getRnmonth()+"",
				bmemo.getRndate()+"",
				bmemo.getHour()+"",
				bmemo.getMinute()+"",
				bmemo.getRhour()+"",
				bmemo.getRminute()+"",
				bmemo.getWeek_of_month()+"",
				bmemo.getDay_of_week()+"",
				bmemo.getRday_of_week()+"",
				bmemo.getWeeks(),
				bmemo.getRweeks(),
				bmemo.getInterval()+"",
				bmemo.getCycle()+"",
				bmemo.getRemind_type()+"",
				bmemo.getCountry()+""
		});
		// Queues the new memo as sync type 2 (waiting to be added). updateBackup opens and closes
		// the connection itself, so the close() at the end finds nothing open and returns at once.
		updateBackup(bmemo, 2);
		// The broadcast and alarm restart run only after the insert, so they see the new row.
		doSthAfterChange();
		close();
	}
	
	/**
	 * 记录待同步的改动：syncType 1为删除，2为添加，3为更新
	 */
	private void updateBackup(BMemo bmemo,int syncType){
		create();
		// -1 means the memo has no queue entry yet; otherwise it holds the stored sync_type.
		int oldSyncType = -1;
		Cursor cursor = database.rawQuery("select * from backup where memo_id=?", new String[]{
				bmemo.getCreatetime()+""
		});
		if(cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			oldSyncType = cursor.getInt(cursor.getColumnIndex("sync_type"));
		}
		// For an add, a row is written only when none exists; an existing entry keeps its pending
		// state.
		if(syncType == 2){
			//情况1：oldSyncType为-1，则新建添加和更新时形成的同步值为2，即等待添加
			if(oldSyncType == -1){
				database.execSQL("insert into backup(memo_id,sync_type) values(?,?)", new String[]{
						bmemo.getCreatetime()+"",syncType + ""
				});
			}
		}else{
			//情况1：oldSyncType为-1，则新建添加和更新时形成的同步值为sync_type，即等待添加或等待更新
			if(oldSyncType == -1){
				// Update or delete with no queue entry yet: the request is recorded as is, 3 or 1.
				database.execSQL("insert into backup(memo_id,sync_type) values(?,?)", new String[]{
						bmemo.getCreatetime()+"",syncType + ""
				});
			}else if(syncType == 1){
				//情况2：oldSyncType为2（即本地数据还没同步到服务器，删除时直接删除备份数据即可）
				if(oldSyncType == 2){
					// Trace: createMemo leaves 2, then deleteMemo finds 2 and removes the entry,
					// so the memo leaves no trace in the queue.
					database.execSQL("delete from backup where memo_id=?", new String[]{
							bmemo.getCreatetime()+""
					});
				}
				//情况3：oldSyncType为3，则删除时形成的同步值为1，即等待删除
				else if(oldSyncType == 3){
					// Trace: updateMemo leaves 3, then deleteMemo turns it into 1. An update on an
					// entry already at 2 or 3 changes nothing, because findBMemoBackup reads the
					// memo's current columns through its join.
					database.execSQL("update backup set sync_type=? where memo_id=?", new String[]{
							syncType+"",bmemo.getCreatetime()+""
					});
				}
			}
		}
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		// Leaves the connection closed, so a caller that still needs the database must call
		// create() again.
		close();
	}
	
	public void deleteBackup(String bMemoId){
		// Removes the queue entry for one memo id, the createtime value as text; no broadcast or
		// alarm restart follows.
		create();
		database.execSQL("delete from backup where memo_id=?", new String[]{
				bMemoId
		});
		close();
	}
	/**
	 * 更新指定的记事和重要日
	 */
	public void updateMemo(BMemo bmemo) {
		create();
		// Rewrites every column except createtime, which picks the row; the arguments follow the
		// column order, with createtime last for the WHERE clause.
		database.execSQL("update bmemo set modifytime=?,time=?,memo_type=?,title=?,content=?,icon=?,file=?," +
				"pictures=?,records=?," +
				"phone_num=?,syear=?,smonth=?,sdate=?," +
				"rsyear=?,rsmonth=?,rsdate=?,nyear=?,nmonth=?,ndate=?,rnyear=?,rnmonth=?,rndate=?," +
				"hour=?,minute=?,rhour=?,rminute=?," +
				"week_of_month=?,day_of_week=?,rday_of_week=?,weeks=?,rweeks=?," +
				"interval=?,cycle=?,remind_type=?,country=? where createtime=?", new String[]{ 
				bmemo.getModifytime()+"",
				bmemo.getTime()+"",
				bmemo.getMemo_type()+"",
				bmemo.getTitle(),
				bmemo.getContent(),
				bmemo.getIcon(),
				bmemo.getFile()+"",
				bmemo.getPictures(),
				bmemo.getRecords(),
				bmemo.getPhone_num(),
				bmemo.getSyear()+"",
				bmemo.getSmonth()+"",
				bmemo.getSdate()+"",
				bmemo.getRsyear()+"",
				bmemo.getRsmonth()+"",
				bmemo.getRsdate()+"",
				bmemo.getNyear()+"",
				bmemo.getNmonth()+"",
				bmemo.getNdate()+"",
				bmemo.getRnyear()+"",
				bmemo.getRnmonth()+"",
				bmemo.getRndate()+"",
				bmemo.getHour()+"",
				bmemo.getMinute()+"",
				bmemo.getRhour()+"",
				bmemo.getRminute()+"",
				bmemo.getWeek_of_month()+"",
				bmemo.getDay_of_week()+"",
				bmemo.getRday_of_week()+"",
				bmemo.getWeeks(),
				bmemo.getRweeks(),
				bmemo.getInterval()+"",
				bmemo.getCycle()+"",
				bmemo.getRemind_type()+"",
				bmemo.getCountry()+"",
				bmemo.getCreatetime()+""
		});
		// Records sync type 3 unless the memo already has a queue entry, which then keeps its
		// state.
		updateBackup(bmemo, 3);
		doSthAfterChange();
		close();
	}

	/**
	 * 删除指定的记事和重要日
	 */
	public void deleteMemo(BMemo bmemo) {
		// Attached files are removed before the row: the icon from FileTool.DIR_ICON, then each
		// picture and recording name from its own directory; names whose file is missing are
		// skipped.
		String icon = bmemo.getIcon();
		if(!TextUtils.isEmpty(icon)){
			File file = new File(FileTool.DIR_ICON, icon);
			if(file.exists()){
				file.delete();
			}
		}
		String pics = bmemo.getPictures();
		if(!TextUtils.isEmpty(pics)){
			// split takes a regular expression, so the pipe is escaped; a value holding two names
			// joined by "|" yields two file names.
			String[] pic = pics.split("\\|");
			for (int i = 0; i < pic.length; i++) {
				File file = new File(FileTool.DIR_PHOTO, pic[i]);
				if(file.exists()){
					file.delete();
				}
			}
		}
		String recs = bmemo.getRecords();
		if(!TextUtils.isEmpty(recs)){
			String[] rec = recs.split("\\|");
			for (int i = 0; i < rec.length; i++) {
				File file = new File(FileTool.DIR_RECORD, rec[i]);
				if(file.exists()){
					file.delete();
				}
			}
		}
		
		
		// The row is deleted and the connection closed before updateBackup, which reopens it on
		// its own.
		create();
		database.execSQL("delete from bmemo where createtime = ?", new String[]{
				bmemo.getCreatetime()+""
		});
		close();
		// With no queue entry this adds a deletion (1); a pending add (2) is dropped; a pending
		// update (3) becomes a deletion.
		updateBackup(bmemo, 1);
		doSthAfterChange();
	}
	
	/**
	 * 按时间倒序查询今天之前的非循环普通记事
	 * @return
	 */
	public List<BMemo> findAllMemoByTime() {
		create();
		Calendar calendar = Calendar.getInstance();
		// Integer division drops the milliseconds, then hour, minute and second are zeroed, giving
		// local midnight today. Example: 14:35:27.842 becomes 14:35:27.000 and then 00:00:00.000.
		calendar.setTimeInMillis(calendar.getTimeInMillis() / 1000 * 1000);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long nowTime = calendar.getTimeInMillis();
		
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Only non-repeating entries with memo_type below 2 dated before today's midnight, newest
		// first.
		sb.append("select * from bmemo where memo_type < 2 and cycle = 0 and time < ? order by time desc");
		Cursor cursor = database.rawQuery(sb.toString(),new String[]{nowTime + ""});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed()) {
			cursor.close();
		}
		close();
		return bmemosList;
	}
	
	/**
	 * 按时间倒序查询某一分类下今天之前的非循环普通记事
	 * @return
	 */
	public List<BMemo> findAllMemoByTime(long file) {
		create();
		Calendar calendar = Calendar.getInstance();
		// Same midnight cut-off as the overload without arguments.
		calendar.setTimeInMillis(calendar.getTimeInMillis() / 1000 * 1000);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long nowTime = calendar.getTimeInMillis();
		
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// The folder id is bound after the cut-off, matching the placeholder order.
		sb.append("select * from bmemo where memo_type < 2 and cycle = 0 and time < ? and file=? order by time desc");
		Cursor cursor = database.rawQuery(sb.toString(),new String[]{nowTime + "", file + ""});
		if(cursor!=null && cursor.getCount()>0)
			bmemosList.addAll(getBMemoList(cursor));
		if(!cursor.isClosed()) {
			cursor.close();
		}
		close();
		return bmemosList;
	}
	
	/**
	 * 根据文件夹ID获取BMemo数量
	 * @param file
	 * @return
	 */
	public int getMemoCountByBFile(long file) {
		create();
		int num = 0;
		Cursor cursor = null;
		// Folder id 0 counts ordinary memos in all folders; any other id counts that folder only.
		if(file == 0) {
			cursor = database.rawQuery("select count(*) as num from bmemo where memo_type < 5", null);
		} else {
			cursor = database.rawQuery("select count(*) as num from bmemo where memo_type < 5 and file=?", new String[]{file + ""});
		}
		// count(*) without grouping returns one row, so moveToFirst() succeeds and num is read;
		// num stays 0 only if no cursor came back.
		if(cursor != null && cursor.moveToFirst()) {
			num = cursor.getInt(cursor.getColumnIndex("num"));
		}
		if(cursor != null) {
			cursor.close();
		}
		close();
		return num;
	}
	
	/**
	 * 查询关键字所对应的BMemo
	 * @param key
	 * @return
	 */
	public List<BMemo> findMemoFuzzy(String key) {
		final List<BMemo>  bmemoList = new ArrayList<BMemo>();
		create();
		// The key is wrapped in % on both sides for a substring LIKE match on title or content; a
		// % or _ inside the key also acts as a wildcard, and SQLite's LIKE ignores case only for
		// ASCII letters.
		Cursor cursor = database.rawQuery("select * from bmemo where (title like ? or content like ?) and memo_type < 5", 
			new String[]{
				"%" + key + "%",
				"%" + key + "%"	
		});
		// Logs a readable form of the query with the key filled in; the query actually run binds
		// the key as an argument.
		Utils.i("select * from bmemo where (title like %"+ key + "% or content like %" + key + "%) and memo_type < 5");
		if(cursor != null) {
			bmemoList.addAll(getBMemoList(cursor));
			cursor.close();
		}
		close();
		
		return bmemoList;
	}
	
	/**
	 * 查询所有重要备忘
	 * @return
	 */
	public List<BMemo> findMemoImportant() {
		final List<BMemo>  bmemoList = new ArrayList<BMemo>();
		create();
		// memo_type from 1 to 4; type 0 and festival rows are left out.
		Cursor cursor = database.rawQuery("select * from bmemo where memo_type > 0 and memo_type < 5", null);
		if(cursor != null) {
			bmemoList.addAll(getBMemoList(cursor));
			cursor.close();
		}
		close();
		
		return bmemoList;
	}
	
	/**
	 * Reads from the cursor's current position to its end, so a fresh cursor yields every row; the
	 * caller keeps ownership and must close the cursor.
	 */
	private List<BMemo> getBMemoList(Cursor cursor) {
		List<BMemo>  bmemosList = new ArrayList<BMemo>();
		while(cursor.moveToNext()){
			// Columns are looked up by name, so the column order in the table does not matter, but
			// the argument order must match BMemo's 36-argument constructor.
			bmemosList.add(new BMemo(
					cursor.getLong(cursor.getColumnIndex("createtime")),
					cursor.getLong(cursor.getColumnIndex("modifytime")),
					cursor.getLong(cursor.getColumnIndex("time")),
					cursor.getInt(cursor.getColumnIndex("memo_type")),
					cursor.getString(cursor.getColumnIndex("title")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getString(cursor.getColumnIndex("icon")), 
					cursor.getLong(cursor.getColumnIndex("file")),
					cursor.getString(cursor.getColumnIndex("pictures")),
					cursor.getString(cursor.getColumnIndex("records")),
					cursor.getString(cursor.getColumnIndex("phone_num")),
					cursor.getInt(cursor.getColumnIndex("syear")),
					cursor.getInt(cursor.getColumnIndex("smonth")),
					cursor.getInt(cursor.getColumnIndex("sdate")),
					cursor.getInt(cursor.getColumnIndex("rsyear")),
					cursor.getInt(cursor.getColumnIndex("rsmonth")),
					cursor.getInt(cursor.getColumnIndex("rsdate")),
					cursor.getInt(cursor.getColumnIndex("nyear")),
					cursor.getInt(cursor.getColumnIndex("nmonth")),
					cursor.getInt(cursor.getColumnIndex("ndate")),
					cursor.getInt(cursor.getColumnIndex("rnyear")),
					cursor.getInt(cursor.getColumnIndex("rnmonth")),
					cursor.getInt(cursor.getColumnIndex("rndate")),
					cursor.getInt(cursor.getColumnIndex("hour")),
					cursor.getInt(cursor.getColumnIndex("minute")),
					cursor.getInt(cursor.getColumnIndex("rhour")),
					cursor.getInt(cursor.getColumnIndex("rminute")),
					cursor.getInt(cursor.getColumnIndex("week_of_month")),
					cursor.getInt(cursor.getColumnIndex("day_of_week")),
					cursor.getInt(cursor.getColumnIndex("rday_of_week")),
					cursor.getString(cursor.getColumnIndex("weeks")),
					cursor.getString(cursor.getColumnIndex("rweeks")),
					cursor.getInt(cursor.getColumnIndex("interval")),
					cursor.getInt(cursor.getColumnIndex("cycle")),
					cursor.getInt(cursor.getColumnIndex("remind_type")),
					cursor.getInt(cursor.getColumnIndex("country"))
				));
		}
		return bmemosList;
		
	}
	
	private BMemo getBMemo(Cursor cursor) {
		// Maps only the row the cursor already points at; the caller must move the cursor first.
		return new BMemo(
				cursor.getLong(cursor.getColumnIndex("createtime")),
				cursor.getLong(cursor.getColumnIndex("modifytime")),
				cursor.getLong(cursor.getColumnIndex("time")),
				cursor.getInt(cursor.getColumnIndex("memo_type")),
				cursor.getString(cursor.getColumnIndex("title")),
				cursor.getString(cursor.getColumnIndex("content")),
				cursor.getString(cursor.getColumnIndex("icon")), 
				cursor.getLong(cursor.getColumnIndex("file")),
				cursor.getString(cursor.getColumnIndex("pictures")),
				cursor.getString(cursor.getColumnIndex("records")),
				cursor.getString(cursor.getColumnIndex("phone_num")),
				cursor.getInt(cursor.getColumnIndex("syear")),
				cursor.getInt(cursor.getColumnIndex("smonth")),
				cursor.getInt(cursor.getColumnIndex("sdate")),
				cursor.getInt(cursor.getColumnIndex("rsyear")),
				cursor.getInt(cursor.getColumnIndex("rsmonth")),
				cursor.getInt(cursor.getColumnIndex("rsdate")),
				cursor.getInt(cursor.getColumnIndex("nyear")),
				cursor.getInt(cursor.getColumnIndex("nmonth")),
				cursor.getInt(cursor.getColumnIndex("ndate")),
				cursor.getInt(cursor.getColumnIndex("rnyear")),
				cursor.getInt(cursor.getColumnIndex("rnmonth")),
				cursor.getInt(cursor.getColumnIndex("rndate")),
				cursor.getInt(cursor.getColumnIndex("hour")),
				cursor.getInt(cursor.getColumnIndex("minute")),
				cursor.getInt(cursor.getColumnIndex("rhour")),
				cursor.getInt(cursor.getColumnIndex("rminute")),
				cursor.getInt(cursor.getColumnIndex("week_of_month")),
				cursor.getInt(cursor.getColumnIndex("day_of_week")),
				cursor.getInt(cursor.getColumnIndex("rday_of_week")),
				cursor.getString(cursor.getColumnIndex("weeks")),
				cursor.getString(cursor.getColumnIndex("rweeks")),
				cursor.getInt(cursor.getColumnIndex("interval")),
				cursor.getInt(cursor.getColumnIndex("cycle")),
				cursor.getInt(cursor.getColumnIndex("remind_type")),
				cursor.getInt(cursor.getColumnIndex("country"))
		);
		
	}
	
	public void create(){
		// Reopens only when the field was nulled by close() or the connection was closed
		// elsewhere; an open connection is reused.
		if(database==null || (database!=null && !database.isOpen())){
			database = openHelper.getWritableDatabase();
		}
	}
	
	public void close(){
		if(database!=null && database.isOpen()){
			database.close();
			// Nulling the field makes create() reopen next time and makes a repeated close()
			// harmless, as in createMemo after updateBackup has already closed the connection.
			database = null;
		}
		
	}
	
	/**
	 * 根据公历月日、农历月日、国家id和时间查找列表中的memo和重要日
	 * @param syear
	 * @param smonth
	 * @param sdate
	 * @param nmonth
	 * @param ndate
	 * @param weekOfMonth
	 * @param dayOfWeek
	 * @param time
	 * @param countrys 
	 * @return
	 */
	public List<BMemo> findMemoAndFestival(int syear,int smonth,int sdate,
			int nmonth,int ndate,int weekOfMonth, int dayOfWeek,
			long time,String countrys[]) {
		
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// One query ORs the rule of every cycle from 0 to 7, so a single pass returns every entry
		// falling on the given day; daily entries (cycle 1) match unconditionally.
		sb.append("select * from bmemo where " +
					"((syear = ? and smonth = ? and sdate = ? and cycle = 0) or " +
					"(cycle = 1) or " +
					"(day_of_week = ? and cycle = 2) or " +
					"(sdate = ? and cycle = 3) or " +
					"(smonth = ? and sdate = ? and cycle = 4) or " +
					"(ndate = ? and cycle = 5) or " +
					"(nmonth = ? and ndate = ? and cycle = 6) or " +
					"(smonth = ? and week_of_month = ? and day_of_week = ? and cycle = 7)" +
					") " +
					"and time < ? and country in (");
					
		// 14 fixed arguments in placeholder order: 0 to 2 the full date for cycle 0, 3 the weekday
		// for cycle 2, 4 the solar day for cycle 3, 5 and 6 month and day for cycle 4, 7 the lunar
		// day for cycle 5, 8 and 9 lunar month and day for cycle 6, 10 to 12 month, week and
		// weekday for cycle 7, and 13 the time bound.
		String[] array = new String[countrys.length + 14];
		array[0] = syear+"";
		array[1] = smonth+"";
		array[2] = sdate+"";
		array[3] = dayOfWeek+"";
		
		array[4] = sdate+"";
		array[5] = smonth+"";
		array[6] = sdate+"";
		
		array[7] = ndate+"";
		array[8] = nmonth+"";
		array[9] = ndate+"";
		
		array[10] = smonth +"";
		array[11] = weekOfMonth + "";
		array[12] = dayOfWeek + "";
		
		array[13] = time+"";

		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+14] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		// Grouping keeps one row per title and time pair, and the result is ordered by creation
		// time.
		sb.append(") group by title,time order by createtime");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
	}
	
	/**
	 * 按公历月和三个农历月查找memo和重要日
	 * @param syear
	 * @param smonth
	 * @param nmonth_1
	 * @param nmonth_2
	 * @param nmonth_3
	 * @param countrys
	 * @return
	 */
	public List<BMemo> findMemoAndFestival2(int syear,int smonth,int nmonth_1,int nmonth_2,int nmonth_3,
			String countrys[]) {
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Month-level match: days are ignored, so every daily, weekly, solar-monthly and
		// lunar-monthly entry is included, yearly solar and year-week entries need smonth, and
		// yearly lunar ones need one of the three lunar months. There is no time bound.
		sb.append("select * from bmemo where " +
					"((syear = ? and smonth = ? and cycle = 0) or " +
					"(cycle = 1) or " +
					"(cycle = 2) or " +
					"(cycle = 3) or " +
					"(smonth = ? and cycle = 4) or " +
					"(cycle = 5) or " +
					"(nmonth in (?,?,?) and cycle = 6) or " +
					"(smonth = ? and cycle = 7)" +
					") " +
					"and country in (");
					
		// Seven fixed arguments: year and month for cycle 0, month for cycle 4, the three lunar
		// months, month for cycle 7; countries start at index 7.
		String[] array = new String[countrys.length + 7];
		array[0] = syear+"";
		array[1] = smonth+"";
		array[2] = smonth+"";
		
		array[3] = nmonth_1+"";
		array[4] = nmonth_2+"";
		array[5] = nmonth_3+"";
		array[6] = smonth+"";

		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+7] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(") group by title,time order by createtime");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
		
	}
	
	/**
	 * Finds entries falling on days ssd to esd of solar month sm in year sy, plus lunar yearly
	 * entries between snm/snd and enm/end. Dates are packed into integers so a range test is two
	 * comparisons: year*10000+month*100+day for one-off entries, month*100+day for yearly ones.
	 */
	public List<BMemo> findMemoAndFestivalInMonth(int sy,int sm,int ssd,int esd,int sny,int snm,
			int snd,int eny,int enm,int end,String countrys[]) {
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		// Example: days 5 to 20 of month 3 give ssmd 305 and esmd 320, while ssymd is
		// sy*10000+305; the same packing is applied to the columns inside the SQL.
		int ssymd = sy * 10000 + sm * 100 + ssd;
		int esymd = sy * 10000 + sm * 100 + esd;
		
		int ssmd = sm * 100 + ssd;
		int esmd = sm * 100 + esd;
		
		int snmd = snm * 100 + snd;
		int enmd = enm * 100 + end;
		
		StringBuilder sb = new StringBuilder();
		sb.append("select * from bmemo where ");
		// When the lunar range runs into the next lunar year (sny < eny), month-day values wrap,
		// so "or" replaces "and". Example: 12/20 to 1/20 gives ">=1220 or <=120"; with "and" no
		// value could satisfy both.
		sb.append("((((syear*10000+smonth*100+sdate)>=").append(ssymd).append(" and (syear*10000+smonth*100+sdate)<=").append(esymd).append(") and cycle=0) or ")
		  .append("(cycle=1) or ")
		  .append("(cycle=2) or ")
		  .append("(cycle=3) or ")
		  .append("(((smonth*100+sdate)>=").append(ssmd).append(" and (smonth*100+sdate)<=").append(esmd).append(") and cycle=4) or ")
		  .append("(cycle=5) or ")
		  .append("(((nmonth*100+ndate)>=").append(snmd).append(" ").append(sny<eny?"or":"and").append(" (nmonth*100+ndate)<=").append(enmd).append(") and cycle=6) or ")
		  .append("(smonth=").append(sm).append(" and cycle = 7)) ");
		sb.append("and country in (");		

		// Country values are joined into the IN list as literal text, so each entry must be a
		// valid SQL literal such as a numeric id.
		for (int i = 0; i < countrys.length; i++) {
			String str = countrys[i];
			sb.append(str + ",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(") group by title,time order by createtime");
		// No arguments are bound, since every value is already in the SQL text.
		Cursor cursor = database.rawQuery(sb.toString(), null);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
	}
	
	
	/**
	 * Range version running from sy/sm/sd to ey/em/ed, which may cross a month or year end; only
	 * one-off, yearly solar, yearly lunar and year-week entries are tested.
	 */
	public List<BMemo> findFestivalInMonth(int sy,int sm,int sd,int ey,int em,int ed,int sny,int snm,
			int snd,int eny,int enm,int end,String countrys[]) {
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		// Example: a range from month 12 day 25 to month 1 day 5 of the next year gives ssmd 1225
		// and esmd 105.
		int ssymd = sy * 10000 + sm * 100 + sd;
		int esymd = ey * 10000 + em * 100 + ed;
		
		int ssmd = sm * 100 + sd;
		int esmd = em * 100 + ed;
		
		int snmd = snm * 100 + snd;
		int enmd = enm * 100 + end;
		
		StringBuilder sb = new StringBuilder();
		sb.append("select * from bmemo where ");
		// A solar range crossing a year end (sy < ey) also switches to "or", so the example above
		// becomes ">=1225 or <=105". Year-week entries match either the start or the end month.
		sb.append("((((syear*10000+smonth*100+sdate)>=").append(ssymd).append(" and (syear*10000+smonth*100+sdate)<=").append(esymd).append(") and cycle=0) or ")
		  .append("(((smonth*100+sdate)>=").append(ssmd).append(" ").append(sy<ey?"or":"and").append(" (smonth*100+sdate)<=").append(esmd).append(") and cycle=4) or ")
		  .append("(((nmonth*100+ndate)>=").append(snmd).append(" ").append(sny<eny?"or":"and").append(" (nmonth*100+ndate)<=").append(enmd).append(") and cycle=6) or ")
		  .append("((smonth=").append(sm).append(" or smonth=").append(em).append(") and cycle = 7)) ");
		sb.append("and country in (");		

		// As in findMemoAndFestivalInMonth, countries go into the SQL text as literals.
		for (int i = 0; i < countrys.length; i++) {
			String str = countrys[i];
			sb.append(str + ",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(") group by title,time order by createtime");
		Cursor cursor = database.rawQuery(sb.toString(), null);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
	}
	
	public List<BMemo> findMemoRemind(int syear, int smonth, int sdate,
			int nmonth, int ndate, int weekOfMonth, int dayOfWeek,String countrys[]) {
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Reminder form of findMemoAndFestival: dates are compared with the r-prefixed reminder
		// columns, the week of month still uses week_of_month, and there is no time bound.
		sb.append("select * from bmemo where " +
					"((rsyear = ? and rsmonth = ? and rsdate = ? and cycle = 0) or " +
					"(cycle = 1) or " +
					"(rday_of_week = ? and cycle = 2) or " +
					"(rsdate = ? and cycle = 3) or " +
					"(rsmonth = ? and rsdate = ? and cycle = 4) or " +
					"(rndate = ? and cycle = 5) or " +
					"(rnmonth = ? and rndate = ? and cycle = 6) or " +
					"(rsmonth = ? and week_of_month = ? and " +
					"rday_of_week = ? and cycle = 7)" +
					") " +
					"and remind_type > 0 and country in (");
					
		// Same slot layout as findMemoAndFestival minus the time bound, so countries start at
		// index 13.
		String[] array = new String[countrys.length + 13];
		array[0] = syear+"";
		array[1] = smonth+"";
		array[2] = sdate+"";
		array[3] = dayOfWeek+"";

		array[4] = sdate+"";
		array[5] = smonth+"";
		array[6] = sdate+"";
		
		array[7] = ndate+"";
		array[8] = nmonth+"";
		array[9] = ndate+"";
		
		array[10] = smonth +"";
		array[11] = weekOfMonth + "";
		array[12] = dayOfWeek + "";
		
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+13] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		// Appended after the IN list closes, so results are limited to ordinary memos before
		// grouping.
		sb.append(" and memo_type < 5 group by title,time order by createtime");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
	}
	
	public int getFestivalRemindType() {
		create();
		int memo_type = 0;
		// Reads remind_type from the first festival row; returns 0 when there is none.
		Cursor cursor = database.rawQuery("select remind_type from bmemo where memo_type = 5",null);
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			memo_type = cursor.getInt(cursor.getColumnIndex("remind_type"));
		}
		if(!cursor.isClosed())
			cursor.close();
		close();
		return memo_type;
		
	}
	
	public List<BMemo> findFestivalRemind(int syear, int smonth, int sdate,
			int nmonth, int ndate, int weekOfMonth, int dayOfWeek,int remind_type,String countrys[]) {
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Compares event date columns, not reminder ones, and keeps only festival rows whose
		// remind_type equals the argument.
		sb.append("select * from bmemo where " +
					"((syear = ? and smonth = ? and sdate = ? and cycle = 0) or " +
					"(cycle = 1) or " +
					"(day_of_week = ? and cycle = 2) or " +
					"(sdate = ? and cycle = 3) or " +
					"(smonth = ? and sdate = ? and cycle = 4) or " +
					"(ndate = ? and cycle = 5) or " +
					"(nmonth = ? and ndate = ? and cycle = 6) or " +
					"(smonth = ? and week_of_month = ? and " +
					"day_of_week = ? and cycle = 7)" +
					") " +
					"and remind_type = ? and country in (");
					
		String[] array = new String[countrys.length + 14];
		array[0] = syear+"";
		array[1] = smonth+"";
		array[2] = sdate+"";
		array[3] = dayOfWeek+"";
		
		array[4] = sdate+"";
		array[5] = smonth+"";
		array[6] = sdate+"";
		
		array[7] = ndate+"";
		array[8] = nmonth+"";
		array[9] = ndate+"";
		
		array[10] = smonth +"";
		array[11] = weekOfMonth + "";
		array[12] = dayOfWeek + "";
		
		// remind_type takes slot 13, so countries start at index 14.
		array[13] = remind_type+"";

		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+14] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		// Limits the grouped result to festival rows (memo_type 5).
		sb.append(" and memo_type = 5 group by title,time order by createtime");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
	}
	
	/**
	 * 根据公历月日、农历月日、国家关键字到数据库查找需要提醒的memo和重要日
	 * @param syear
	 * @param smonth
	 * @param sdate
	 * @param nmonth
	 * @param ndate
	 * @param weekOfMonth
	 * @param dayOfWeek
	 * @return
	 */
	public List<BMemo> findMemoAndFestivalRemind(int syear,int smonth,int sdate,
												int nmonth,int ndate,int weekOfMonth,int dayOfWeek,String[] countrys){
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Same match as findMemoRemind but without the memo_type limit, so festival rows with a
		// reminder are included too.
		sb.append("select * from bmemo where " +
					"((rsyear = ? and rsmonth = ? and rsdate = ? and cycle = 0) or " +
					"(cycle = 1) or " +
					"(rday_of_week = ? and cycle = 2) or " +
					"(rsdate = ? and cycle = 3) or " +
					"(rsmonth = ? and rsdate = ? and cycle = 4) or " +
					"(rndate = ? and cycle = 5) or " +
					"(rnmonth = ? and rndate = ? and cycle = 6) or " +
					"(rsmonth = ? and week_of_month = ? and " +
					"rday_of_week = ? and cycle = 7)" +
					") " +
					"and remind_type > 0 and country in (");
					
		// 13 fixed arguments in placeholder order, countries from index 13.
		String[] array = new String[countrys.length + 13];
		array[0] = syear+"";
		array[1] = smonth+"";
		array[2] = sdate+"";
		array[3] = dayOfWeek+"";

		array[4] = sdate+"";
		array[5] = smonth+"";
		array[6] = sdate+"";
		
		array[7] = ndate+"";
		array[8] = nmonth+"";
		array[9] = ndate+"";
		
		array[10] = smonth +"";
		array[11] = weekOfMonth + "";
		array[12] = dayOfWeek + "";
		
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+13] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(") group by title,time order by createtime");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
		
	}
	
	/**
	 * 只查找重要日，按照公历月日，农历月日和国家来查找
	 * @param syear
	 * @param smonth
	 * @param sdate
	 * @param nmonth
	 * @param ndate
	 * @param weekOfMonth
	 * @param dayOfWeek
	 * @return
	 */
	public List<BMemo> findFestival(int syear,int smonth,int sdate,
			int nmonth,int ndate,int weekOfMonth, int dayOfWeek,String countrys[]){
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Same day match as findMemoAndFestival without a time bound; memo_type above 4 keeps only
		// festival rows.
		sb.append("select * from bmemo where " +
					"((syear = ? and smonth = ? and sdate = ? and cycle = 0) or " +
					"(cycle = 1) or " +
					"(day_of_week = ? and cycle = 2) or " +
					"(sdate = ? and cycle = 3) or " +
					"(smonth = ? and sdate = ? and cycle = 4) or " +
					"(ndate = ? and cycle = 5) or " +
					"(nmonth = ? and ndate = ? and cycle = 6) or " +
					"(smonth = ? and week_of_month = ? and day_of_week = ? and cycle = 7)" +
					") " +
					"and memo_type > 4 and country in (");
					
		// 13 fixed arguments in the same order as findMemoAndFestival; countries start at index
		// 13.
		String[] array = new String[countrys.length + 13];
		array[0] = syear+"";
		array[1] = smonth+"";
		array[2] = sdate+"";
		array[3] = dayOfWeek+"";
		
		array[4] = sdate+"";
		array[5] = smonth+"";
		array[6] = sdate+"";
		
		array[7] = ndate+"";
		array[8] = nmonth+"";
		array[9] = ndate+"";
		
		array[10] = smonth + "";
		array[11] = weekOfMonth + "";
		array[12] = dayOfWeek + "";
		
		String info = "select * from bmemo where " +
				"((syear = "+array[0]+" and smonth = "+array[1]+" and sdate = "+array[2]+" and cycle = 0) or " +
				"(cycle = 1) or " +
				"(day_of_week = "+array[3]+" and cycle = 2) or " +
				"(sdate = "+array[4]+" and cycle = 3) or " +
				"(smonth = "+array[5]+" and sdate = "+array[6]+" and cycle = 4) or " +
				"(ndate = "+array[7]+" and cycle = 5) or " +
				"(nmonth = "+array[8]+" and ndate = "+array[9]+" and cycle = 6) or " +
				"(smonth = "+array[10]+" and week_of_month = "+array[11]+" and day_of_week = "+array[12]+" and cycle = 7)" +
				") " +
				"and memo_type > 4 and country in (";
		
		for (int i = 0; i < countrys.length; i++) {
			info += countrys[i] + ",";
			sb.append("?,");
			array[i+13] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(") group by title,time order by createtime");
		info = info.substring(0, info.length() - 1);
		info += ") group by title,time order by createtime";
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
	}
	
	
	/**
	 * 查找指定日期之前创建、在该日期的重要日
	 * @param syear
	 * @param smonth
	 * @param sdate
	 * @param nmonth
	 * @param ndate
	 * @param weekOfMonth
	 * @param dayOfWeek
	 * @param time
	 * @param countrys
	 * @return
	 */
	public List<BMemo> findScheduleNearestFestival(int syear, int smonth,
			int sdate, int nmonth, int ndate, int weekOfMonth, int dayOfWeek,
			long time, String[] countrys) {
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Tests only one-off and yearly rules (cycles 0, 4, 6 and 7) on festival rows; the entry's
		// time must be before the given bound.
		sb.append("select * from bmemo where ((syear = ? and smonth = ? and sdate = ? and cycle = 0) or " +
				"(smonth = ? and sdate = ? and cycle = 4) " +
				"or (nmonth = ? and ndate = ? and cycle = 6) " +
				"or (smonth = ? and week_of_month = ? and " +
				"day_of_week = ? and cycle = 7))" +
				" and time < ? and memo_type = 5 and country in (");
		// 11 fixed arguments in placeholder order: full date, month and day, lunar month and day,
		// month, week and weekday, then the time bound; countries start at index 11.
		String[] array = new String[countrys.length + 11];
		array[0] = syear+"";
		array[1] = smonth+"";
		array[2] = sdate+"";
		array[3] = smonth+"";
		array[4] = sdate+"";
		array[5] = nmonth+"";
		array[6] = ndate+"";
		array[7] = smonth+"";
		array[8] = weekOfMonth+"";
		array[9] = dayOfWeek+"";
		array[10] = time+"";
		for (int i = 0; i < countrys.length; i++) {
			sb.append("?,");
			array[i+11] = countrys[i];
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(") group by title,time order by createtime");
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
	}

	public boolean hasBirthday(String title, int syear, int smonth, int sdate) {
		create();
		
		boolean hasBirthday = false;
		// True when any row, of any memo_type, has exactly this title and solar year, month and
		// day.
		Cursor cursor = database.rawQuery("select * from bmemo where title=? and syear=? and smonth=? and sdate=?", new String[]{
				title,
				syear+"",
				smonth+"",
				sdate+""
		});	
		if(cursor != null && cursor.getCount() > 0) 
			hasBirthday = true;
		
		if(!cursor.isClosed())
			cursor.close();
		close();
		return hasBirthday;
	}
	/**
	 * 查找所有生日备忘
	 * @return
	 */
	public List<BMemo> findAllBirthday(){
		create();
		List<BMemo> alldBirthday_bmemos = new ArrayList<BMemo>();
		// memo_type 2 to 4. No count check is needed: getBMemoList returns an empty list for an
		// empty cursor.
		Cursor cursor = database.rawQuery("select * from bmemo where memo_type > 1 and memo_type < 5", null);
		alldBirthday_bmemos.addAll(getBMemoList(cursor));
		
		if(cursor!=null && !cursor.isClosed())
			cursor.close();
		close();
		return alldBirthday_bmemos;
	}
	
	/**
	 * 查找当天生日备忘
	 * @param smonth
	 * @param sdate
	 * @return
	 */
	public List<BMemo> findTodayBirthday(int smonth,int sdate){
		create();
		List<BMemo> todayBirthday_bmemos = new ArrayList<BMemo>();
		// Matches month and day only, so a birthday stored in any year shows up on that day every
		// year.
		Cursor cursor = database.rawQuery("select * from bmemo where " +
												"  smonth=? and sdate=? and memo_type > 1 and memo_type < 5",
						new String[]{""+smonth,""+sdate});
		todayBirthday_bmemos.addAll(getBMemoList(cursor));
		if(cursor!=null && !cursor.isClosed())
			cursor.close();
		close();
		return todayBirthday_bmemos;
	}
	
	public List<BMemo> findScheduleMemo(int syear,int smonth,int sdate,
											int nmonth,int ndate,int dayOfWeek,long time) {
		create();
		List<BMemo> bmemo = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// Like findMemoAndFestival without the year-week rule and without a country filter,
		// limited to ordinary memos.
		sb.append("select * from bmemo where " +
					"((syear = ? and smonth = ? and sdate = ? and cycle = 0) or " +
					"(cycle = 1) or " +
					"(day_of_week = ? and cycle = 2) or " +
					"(sdate = ? and cycle = 3) or " +
					"(smonth = ? and sdate = ? and cycle = 4) or " +
					"(ndate = ? and cycle = 5) or " +
					"(nmonth = ? and ndate = ? and cycle = 6)" +
					") " +
					"and time < ? and memo_type < 5");
					
		// 11 values in placeholder order, with the time bound last.
		String[] array = {
				syear+"",
				smonth+"",
				sdate+"",
				dayOfWeek+"",
				
				sdate+"",
				smonth+"",
				sdate+"",
				
				ndate+"",
				nmonth+"",
				ndate+"",
				
				time+""
		};
		
		Cursor cursor = database.rawQuery(sb.toString(),array);
		if(cursor!=null && cursor.getCount()>0)
			bmemo.addAll(getBMemoList(cursor));
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemo;
	}
	
	/**
	 * 查找备忘实体类备份表的备份记录
	 * @return
	 */
	public List<BMemo> findBMemoBackup() {
		create();
		List<BMemo> bmemosList = new ArrayList<BMemo>();
		StringBuffer sb = new StringBuffer();
		// The left join keeps queue entries whose memo was already deleted; their bmemo columns
		// come back null. Sorting by sync_type ascending puts deletions (1) first, then additions
		// (2), then updates (3).
		sb.append("select backup.*,bmemo.* from backup left join bmemo on backup.memo_id = bmemo.createtime order by backup.sync_type asc");
		Cursor cursor = database.rawQuery(sb.toString(),null);
		if(cursor!=null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				bmemosList.add(new BMemo(
						cursor.getLong(cursor.getColumnIndex("memo_id")),
						cursor.getLong(cursor.getColumnIndex("modifytime")),
						cursor.getLong(cursor.getColumnIndex("time")),
						cursor.getInt(cursor.getColumnIndex("memo_type")),
						cursor.getString(cursor.getColumnIndex("title")),
						cursor.getString(cursor.getColumnIndex("content")),
						cursor.getString(cursor.getColumnIndex("icon")), 
						cursor.getLong(cursor.getColumnIndex("file")),
						cursor.getString(cursor.getColumnIndex("pictures")),
						cursor.getString(cursor.getColumnIndex("records")),
						cursor.getString(cursor.getColumnIndex("phone_num")),
						cursor.getInt(cursor.getColumnIndex("syear")),
						cursor.getInt(cursor.getColumnIndex("smonth")),
						cursor.getInt(cursor.getColumnIndex("sdate")),
						cursor.getInt(cursor.getColumnIndex("rsyear")),
						cursor.getInt(cursor.getColumnIndex("rsmonth")),
						cursor.getInt(cursor.getColumnIndex("rsdate")),
						cursor.getInt(cursor.getColumnIndex("nyear")),
						cursor.getInt(cursor.getColumnIndex("nmonth")),
						cursor.getInt(cursor.getColumnIndex("ndate")),
						cursor.getInt(cursor.getColumnIndex("rnyear")),
						cursor.getInt(cursor.getColumnIndex("rnmonth")),
						cursor.getInt(cursor.getColumnIndex("rndate")),
						cursor.getInt(cursor.getColumnIndex("hour")),
						cursor.getInt(cursor.getColumnIndex("minute")),
						cursor.getInt(cursor.getColumnIndex("rhour")),
						cursor.getInt(cursor.getColumnIndex("rminute")),
						cursor.getInt(cursor.getColumnIndex("week_of_month")),
						cursor.getInt(cursor.getColumnIndex("day_of_week")),
						cursor.getInt(cursor.getColumnIndex("rday_of_week")),
						cursor.getString(cursor.getColumnIndex("weeks")),
						cursor.getString(cursor.getColumnIndex("rweeks")),
						cursor.getInt(cursor.getColumnIndex("interval")),
						cursor.getInt(cursor.getColumnIndex("cycle")),
						cursor.getInt(cursor.getColumnIndex("remind_type")),
						cursor.getInt(cursor.getColumnIndex("country")),
						cursor.getInt(cursor.getColumnIndex("sync_type"))
					));
			}
		}
		if(!cursor.isClosed())
			cursor.close();
		close();
		return bmemosList;
	}
	
	/**
	 * 添加从云端恢复的数据，插入失败时忽略
	 * @param bmemo
	 */
	public void insertCloudBMemo(BMemo bmemo) {
		create();
		try {
			// Same 36-column insert as createMemo, but no backup entry is recorded.
			database.execSQL("insert into bmemo(createtime,modifytime,time,memo_type,title,content" +
					",icon,file,pictures,records,phone_num,syear,smonth,sdate,rsyear,rsmonth,rsdate,nyear,nmonth,ndate,rnyear,rnmonth,rndate," +
					"hour,minute,rhour,rminute,week_of_month,day_of_week,rday_of_week,weeks,rweeks,interval,cycle,remind_type,country) " +
					    	    	 "values(?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?)", new String[]{ 
					bmemo.getCreatetime()+"",
					bmemo.getModifytime()+"",
					bmemo.getTime()+"",
					bmemo.getMemo_type()+"",
					bmemo.getTitle(),
					bmemo.getContent(),
					bmemo.getIcon(),
					bmemo.getFile()+"",
					bmemo.getPictures(),
					bmemo.getRecords(),
					bmemo.getPhone_num(),
					bmemo.getSyear()+"",
					bmemo.getSmonth()+"",
					bmemo.getSdate()+"",
					bmemo.getRsyear()+"",
					bmemo.getRsmonth()+"",
					bmemo.getRsdate()+"",
					bmemo.getNyear()+"",
					bmemo.getNmonth()+"",
					bmemo.getNdate()+"",
					bmemo.getRnyear()+"",
					bmemo.getRnmonth()+"",
					bmemo.getRndate()+"",
					bmemo.getHour()+"",
					bmemo.getMinute()+"",
					bmemo.getRhour()+"",
					bmemo.getRminute()+"",
					bmemo.getWeek_of_month()+"",
					bmemo.getDay_of_week()+"",
					bmemo.getRday_of_week()+"",
					bmemo.getWeeks(),
					bmemo.getRweeks(),
					bmemo.getInterval()+"",
					bmemo.getCycle()+"",
					bmemo.getRemind_type()+"",
					bmemo.getCountry()+""
			});
			// Broadcast and alarm restart happen only when the insert succeeded.
			doSthAfterChange();
		} catch (Exception e) {
			// Any failure from the insert ends the call without a broadcast; the finally block
			// still closes the connection.
			return;
		}
		finally {
			close();
		}
	}
	/**
	 * 删除所有记事及备份记录
	 */
	public void clearBMemo() {
		
		// findAllMemo returns only memo_type below 5, so festival rows stay. Each deleteMemo
		// removes files and the row, queues a deletion and broadcasts, so N memos trigger N
		// broadcasts and N alarm restarts.
		List<BMemo> bmemos = new ArrayList<BMemo>();
		bmemos.addAll(findAllMemo());
		for (BMemo bmemo : bmemos) {
			deleteMemo(bmemo);
		}
		create();
		// Wipes the queue, including the deletions just recorded, so nothing from this clear is
		// left to sync.
		database.execSQL("delete from backup");
		close();
	}

	
	/**
	 * Runs after createMemo, updateMemo, deleteMemo, updateFestivalRemind and a successful
	 * insertCloudBMemo; the broadcast goes out first, then both alarm schedulers restart.
	 */
	private void doSthAfterChange(){
		//发送广播
		sendUpdateBroadCast();
		//重启服务
		refreshService();
	}

	private void sendUpdateBroadCast(){
		// The broadcast carries only this action string, with no extras.
		Intent intnet = new Intent("cn.bridera.calendar.intent.action.update");
		context.sendBroadcast(intnet);
	}


	private void refreshService(){
		// Memo alarms restart first, then holiday alarms.
		AlarmUtils.startAlarm(context);
		AlarmHolidayUtils.startAlarm(context);
	}
}
