/*
 * Builds and migrates the SQLite database "bcalendar.db" as a SQLiteOpenHelper at schema version
 * 66. Creation and the end of every upgrade both hand the file work to DatabaseTool.copyDatabase.
 * onUpgrade switches on the stored version and has no break statements, so it enters at the
 * matching case and runs every later step in order. Those steps add columns and tables, seed
 * holiday rows in bmemo and card rows, rewrite picture and folder data, and fill the backup
 * tables. The upgrade also edits the "setting" SharedPreferences through the shared editor, and
 * the step for version 41 imports rows from an older bridera.db through updateDatabase.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import cn.bridera.calendar.R;
import cn.bridera.calendar.service.UpdatePicturesService;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 数据库工具类,用于创建和更新数据库
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Kept for the helper's whole life. It resolves the title resources used by the seeded rows,
	 * starts UpdatePicturesService, locates the database file and is passed to DatabaseTool and
	 * LunarManager.
	 */
	private Context context;
	/**
	 * The private "setting" preferences. onUpgrade changes theme keys here in case 56 and removes
	 * two keys after the switch.
	 */
	private SharedPreferences setting;
	/**
	 * One editor is created in the constructor and reused by onUpgrade. Its pending changes only
	 * reach the preferences file at editor.commit(), which runs in case 56 and again after the
	 * switch.
	 */
	private SharedPreferences.Editor editor;

	public DBOpenHelper(Context context) {
		// SQLiteOpenHelper compares 66 with the version stored in the file. A new file triggers
		// onCreate, and a lower stored version triggers onUpgrade(db, stored, 66). A file already
		// at 66 never reaches onUpgrade, so a new migration step needs this number raised and a
		// case 66 appended at the end of the switch.
		super(context, "bcalendar.db", null, 66);
		this.context = context;

		// MODE_PRIVATE keeps the preferences file readable only by this app's user id.
		setting = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// The editor is obtained once, so edits made in different cases of one upgrade are batched
		// together until a commit.
		editor = setting.edit();
	}

	/**
	 * Runs only when no database file exists yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Utils.i("创建数据库");
		// No SQL runs here, and a fresh install runs none of the onUpgrade cases. Whatever the new
		// database holds comes from this one copy step.
		copyDatabase();// 拷贝生成数据库
	}

	/**
	 * SQLiteOpenHelper calls this inside a transaction and stores the new version only if it
	 * returns normally. An exception that escapes rolls back every SQL change made here and leaves
	 * the old version, so the next open runs the same steps again. Statements inside the try
	 * blocks that swallow their exceptions commit whatever succeeded before the failure.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the target version is logged. oldVersion is used just for the switch below.
		Utils.i("数据库-newVersion:" + newVersion);
		// With no breaks, the entry case decides how much runs. For example, a stored 63 runs
		// cases 63, 64 and 65 and then the copy after the switch. A stored value with no label,
		// such as 43, 46, 48, 50, 51 or 55, matches nothing, so only the copy and the preference
		// cleanup after the switch run.
		switch (oldVersion) {
		case 41: // 更新版本
			// This is the only call of updateDatabase. It imports the older memo file and then
			// falls into the version 42 step.
			updateDatabase(db);
		case 42: // 更新版本,添加记事重复周期字段
			// Adds the new column and then fills it from day_of_week, so existing rows start with
			// the same value in both columns.
			db.execSQL("alter table bmemo add rday_of_week integer");
			db.execSQL("update bmemo set rday_of_week = day_of_week");
			// The match is on memo_type 5, the type carried by every holiday row that later cases
			// insert.
			db.execSQL("update bmemo set minute = 30,rminute = 30 where memo_type = 5");// 把节日设置30分钟的提醒时间
		case 44:
			// The catch is empty. A failing insert silently stops the rest of this block, and
			// control still falls into case 45.
			try {
				// Nine rows share one title resource, one per year from 2012 to 2020. Each row
				// fills year, month and day, and uses cycle 0, so every year's date is written out
				// instead of being derived. Their createtime values 686 to 694 come first in a run
				// of hard-coded keys that later steps continue.
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "686", "1",
								"5",
								context.getString(R.string.eid_al), "2012",
								"7", "19", "2012", "7", "19", "9", "30", "9",
								"30", "0", "1", "102" });

				// Same column list and constant fields as the row above. Only createtime and the
				// year, month and day change.
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "687", "1",
								"5",
								context.getString(R.string.eid_al), "2013",
								"7", "8", "2013", "7", "8", "9", "30", "9",
								"30", "0", "1", "102" });

				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "688", "1",
								"5",
								context.getString(R.string.eid_al), "2014",
								"6", "29", "2014", "6", "29", "9", "30", "9",
								"30", "0", "1", "102" });

				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "689", "1",
								"5",
								context.getString(R.string.eid_al), "2015",
								"6", "18", "2015", "6", "18", "9", "30", "9",
								"30", "0", "1", "102" });

				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "690", "1",
								"5",
								context.getString(R.string.eid_al), "2016",
								"6", "7", "2016", "6", "7", "9", "30", "9",
								"30", "0", "1", "102" });
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "691", "1",
								"5",
								context.getString(R.string.eid_al), "2017",
								"5", "26", "2017", "5", "26", "9", "30", "9",
								"30", "0", "1", "102" });
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "692", "1",
								"5",
								context.getString(R.string.eid_al), "2018",
								"5", "15", "2018", "5", "15", "9", "30", "9",
								"30", "0", "1", "102" });
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "693", "1",
								"5",
								context.getString(R.string.eid_al), "2019",
								"5", "5", "2019", "5", "5", "9", "30", "9",
								"30", "0", "1", "102" });
				// This is the last dated row of the block, for 2020. Dates after that year have no
				// row here.
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "694", "1",
								"5",
								context.getString(R.string.eid_al), "2020",
								"4", "24", "2020", "4", "24", "9", "30", "9",
								"30", "0", "1", "102" });
				

			} catch (Exception e) {

			}
		// Case 45 starts here. Stored version 44 arrives at this label after the inserts above.
		case 45:

			// Failures in this block are logged through Utils.i and then fall through to case 47.
			// The modifytime column and the service start sit at the end of this try, so they run
			// only if every statement before them succeeded.
			try {

				// The title to match is the resource string resolved for the current
				// configuration. It is joined into the SQL between single quotes, so only rows
				// whose title equals that exact text change their country from 10 to 102.
				db.execSQL("update bmemo set country = 102 where country = 10 and title ='"
						+ context.getString(R.string.Fatima_festival) + "'");
				// Sets both lunar day columns, ndate and rndate, to 21 for rows carrying this
				// title.
				db.execSQL("update bmemo set ndate = 21, rndate = 21 where title ='"
						+ context.getString(R.string.Samantabhadra_Christmas) + "'");
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "695", "510508800000",
								"5",
								context.getString(R.string.girl_Day), "2", "7",
								"2", "7", "9", "30", "9", "30", "4", "1" });

				// Unlike the per-year rows above, this row and most of those that follow fill only
				// smonth and sdate with cycle 4 and no year. The time column gets a fixed
				// millisecond value and the last value goes to country.
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "696", "-767779200000",
								"5",
								context.getString(R.string.war_victory), "8", "3",
								"8", "3", "9", "30", "9", "30", "4", "1", "1" });

				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "697", "-1011513600000",
								"5",
								context.getString(R.string.National_memorial), "11", "13",
								"11", "13", "9", "30", "9", "30", "4", "1", "1" });
				// 信仰节日
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"698", "1", "5",
						context.getString(R.string.Buddha_birthday), "4", "8", "4", "8", "9", "30",
						"9", "30", "6", "1", "1" });
				// 万圣节
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "699", "1",
								"5",
								context.getString(R.string.Halloween), "10", "1",
								"10", "1", "9", "30", "9", "30", "4", "1","2" });

				// Part of a group of six rows with the same Halloween title and the same month and
				// day. Each row differs only in its country value: 2, 3, 7, 8, 10 and 11, giving
				// one row per value.
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "700", "1",
								"5",
								context.getString(R.string.Halloween), "10", "1",
								"10", "1", "9", "30", "9", "30", "4", "1","3" });

				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "701", "1",
								"5",
								context.getString(R.string.Halloween), "10", "1",
								"10", "1", "9", "30", "9", "30", "4", "1","7" });

				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "702", "1",
								"5",
								context.getString(R.string.Halloween), "10", "1",
								"10", "1", "9", "30", "9", "30", "4", "1","8" });
				
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "703", "1",
								"5",
								context.getString(R.string.Halloween), "10", "1",
								"10", "1", "9", "30", "9", "30", "4", "1","10" });
				
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "704", "1",
								"5",
								context.getString(R.string.Halloween), "10", "1",
								"10", "1", "9", "30", "9", "30", "4", "1","11" });
				// 穆罕默德诞辰
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"705", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2012", "1", "5", "2012", "1", "5", "9", "30", "9",
						"30", "0", "1", "102" });
				// The month values in this group run from 0 to 11, the same range as the
				// Calendar.MONTH values that updateDatabase stores, so smonth counts from 0. This
				// row means the 24th of the first month of 2013.
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"706", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2013", "0", "24", "2013", "0", "24", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"707", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2014", "0", "14", "2014", "0", "14", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"708", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2015", "11", "24", "2015", "11", "24", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"709", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2015", "0", "3", "2015", "0", "3", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"710", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2016", "11", "12", "2016", "11", "12", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"711", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2017", "11", "1", "2017", "11", "1", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"712", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2018", "10", "21", "2018", "10", "21", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"713", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2019", "10", "10", "2019", "10", "10", "9", "30",
						"9", "30", "0", "1", "102" });
				// The last row of this group, createtime 714. The next group continues at 715.
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"714", "-44148009600000", "5", context.getString(R.string.Mohammed),
						"2020", "9", "29", "2020", "9", "29", "9", "30",
						"9", "30", "0", "1", "102" });
				// 胡里节
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"715", "1", "5", context.getString(R.string.huili_new_year),
						"2012", "10", "15", "2012", "10", "15", "9", "30",
						"9", "30", "0", "1", "102" });

				// The huili_new_year rows follow the same per-year pattern: year, month and day
				// written out for each year from 2012 to 2020, with cycle 0 and country 102.
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"716", "1", "5", context.getString(R.string.huili_new_year),
						"2013", "10", "5", "2013", "10", "5", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"717", "1", "5", context.getString(R.string.huili_new_year),
						"2014", "9", "25", "2014", "9", "25", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"718", "1", "5", context.getString(R.string.huili_new_year),
						"2015", "9", "15", "2015", "9", "15", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"719", "1", "5", context.getString(R.string.huili_new_year),
						"2016", "9", "3", "2016", "9", "3", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"720", "1", "5", context.getString(R.string.huili_new_year),
						"2017", "8", "22", "2017", "8", "22", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"721", "1", "5", context.getString(R.string.huili_new_year),
						"2018", "8", "12", "2018", "8", "12", "9", "30",
						"9", "30", "0", "1", "102" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"722", "1", "5", context.getString(R.string.huili_new_year),
						"2019", "8", "1", "2019", "8", "1", "9", "30",
						"9", "30", "0", "1", "102" });
				// This is the last of the 715 to 723 run. The World Football Day, Mother's Day and
				// Father's Day rows that follow carry explicit time values instead of 1.
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"723", "1", "5", context.getString(R.string.huili_new_year),
						"2020", "7", "20", "2020", "7", "20", "9", "30",
						"9", "30", "0", "1", "102" });
				// 添加世界杯纪念日
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "724", "281980800000",
								"5",
								context.getString(R.string.World_Football_Day), "11", "9",
								"11", "9", "9", "30", "9", "30", "4", "1","100" });
				// 添加母亲节纪念日
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,rsmonth,week_of_month,day_of_week,rday_of_week,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "725", "-1787558400000",
								"5",
								context.getString(R.string.Mother_Day), "4", "4", "2",
								"1", "1", "9", "30", "9", "30", "7", "1", "10" });
				// 添加父亲节纪念日
				db.execSQL(
						"insert into bmemo(createtime,time,memo_type,title,"
								+ "smonth,rsmonth,week_of_month,day_of_week,rday_of_week,hour,minute,rhour,rminute,cycle,remind_type,country)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "726", "77644800000",
								"5",
								context.getString(R.string.father_Day), "5", "5", "3",
								"1", "1", "9", "30", "9", "30", "7", "1", "10" });
				// Two titles are seeded per year from 2010 to 2025, both with country 8. life_Day
				// covers 727 to 742 and life_Day_one covers 743 to 758, on consecutive days. For
				// 2012, month 3 gets day 8 for the first and day 9 for the second.
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"727", "1", "5", context.getString(R.string.life_Day),
						"2010", "3", "4", "2010", "3", "4", "9", "30", "9",
						"30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"728", "1", "5", context.getString(R.string.life_Day),
						"2011", "3", "24", "2011", "3", "24", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"729", "1", "5", context.getString(R.string.life_Day),
						"2012", "3", "8", "2012", "3", "8", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"730", "1", "5", context.getString(R.string.life_Day),
						"2013", "2", "31", "2013", "2", "31", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"731", "1", "5", context.getString(R.string.life_Day),
						"2014", "3", "20", "2014", "3", "20", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"732", "1", "5", context.getString(R.string.life_Day),
						"2015", "3", "5", "2015", "3", "5", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"733", "1", "5", context.getString(R.string.life_Day),
						"2016", "2", "27", "2016", "2", "27", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"734", "1", "5", context.getString(R.string.life_Day),
						"2017", "3", "16", "2017", "3", "16", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"735", "1", "5", context.getString(R.string.life_Day),
						"2018", "3", "1", "2018", "3", "1", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"736", "1", "5", context.getString(R.string.life_Day),
						"2019", "3", "21", "2019", "3", "21", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"737", "1", "5", context.getString(R.string.life_Day),
						"2020", "3", "12", "2020", "3", "12", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"738", "1", "5", context.getString(R.string.life_Day),
						"2021", "3", "4", "2021", "3", "4", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"739", "1", "5", context.getString(R.string.life_Day),
						"2022", "3", "17", "2022", "3", "17", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"740", "1", "5", context.getString(R.string.life_Day),
						"2023", "3", "9", "2023", "3", "9", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"741", "1", "5", context.getString(R.string.life_Day),
						"2024", "2", "31", "2024", "2", "31", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"742", "1", "5", context.getString(R.string.life_Day),
						"2025", "3", "20", "2025", "3", "20", "9", "30",
						"9", "30", "0", "1", "8" });
				// The second title of the pair starts here. Each year's day is one after the
				// life_Day row for the same year, for example 2010 month 3 day 5 against day 4.
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"743", "1", "5", context.getString(R.string.life_Day_one),
						"2010", "3", "5", "2010", "3", "5", "9", "30", "9",
						"30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"744", "1", "5", context.getString(R.string.life_Day_one),
						"2011", "3", "25", "2011", "3", "25", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"745", "1", "5", context.getString(R.string.life_Day_one),
						"2012", "3", "9", "2012", "3", "9", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"746", "1", "5", context.getString(R.string.life_Day_one),
						"2013", "3", "1", "2013", "3", "1", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"747", "1", "5", context.getString(R.string.life_Day_one),
						"2014", "3", "21", "2014", "3", "21", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"748", "1", "5", context.getString(R.string.life_Day_one),
						"2015", "3", "6", "2015", "3", "6", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"749", "1", "5", context.getString(R.string.life_Day_one),
						"2016", "2", "28", "2016", "2", "28", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"750", "1", "5", context.getString(R.string.life_Day_one),
						"2017", "3", "17", "2017", "3", "17", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"751", "1", "5", context.getString(R.string.life_Day_one),
						"2018", "3", "2", "2018", "3", "2", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"752", "1", "5", context.getString(R.string.life_Day_one),
						"2019", "3", "22", "2019", "3", "22", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"753", "1", "5", context.getString(R.string.life_Day_one),
						"2020", "3", "13", "2020", "3", "13", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"754", "1", "5", context.getString(R.string.life_Day_one),
						"2021", "3", "5", "2021", "3", "5", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"755", "1", "5", context.getString(R.string.life_Day_one),
						"2022", "3", "18", "2022", "3", "18", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"756", "1", "5", context.getString(R.string.life_Day_one),
						"2023", "3", "10", "2023", "3", "10", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"757", "1", "5", context.getString(R.string.life_Day_one),
						"2024", "3", "1", "2024", "3", "1", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"758", "1", "5", context.getString(R.string.life_Day_one),
						"2025", "3", "21", "2025", "3", "21", "9", "30",
						"9", "30", "0", "1", "8" });
				// 耶稣受难日变化
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"759", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2015", "3", "3", "2015", "3", "3", "9", "30",
						"9", "30", "0", "1", "8" });
				// The Jesus_Good_Friday rows run from 2015 to 2025 with createtime 759 to 769,
				// using the same per-year layout and country 8.
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"760", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2016", "2", "25", "2016", "2", "25", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"761", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2017", "3", "14", "2017", "3", "14", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"762", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2018", "2", "30", "2018", "2", "30", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"763", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2019", "3", "19", "2019", "3", "19", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"764", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2020", "3", "10", "2020", "3", "10", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"765", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2021", "3", "2", "2021", "3", "2", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"766", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2022", "3", "15", "2022", "3", "15", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"767", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2023", "3", "7", "2023", "3", "7", "9", "30",
						"9", "30", "0", "1", "8" });
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"768", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2024", "2", "29", "2024", "2", "29", "9", "30",
						"9", "30", "0", "1", "8" });
				// After this row every seeded createtime up to 769 is used. Case 47 continues at
				// 770.
				db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
						+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						"769", "1", "5", context.getString(R.string.Jesus_Good_Friday),
						"2025", "3", "18", "2025", "3", "18", "9", "30",
						"9", "30", "0", "1", "8" });
				// 添加修改时间字段
				db.execSQL("alter table bmemo add modifytime long");
				// Runs after the inserts above, so existing rows and the rows just seeded all
				// start with modifytime equal to createtime. Later cases set modifytime explicitly
				// to the row's createtime.
				db.execSQL("update bmemo set modifytime = createtime");
				// 启动图片更新服务
				Intent service = new Intent(context,
						UpdatePicturesService.class);
				// The service is started once, as part of this upgrade step, and only when no
				// statement above threw.
				context.startService(service);
			} catch (Exception e) {
				// After logging, control falls through to case 47 whether or not the block
				// finished.
				Utils.i("数据库升级失败！！" + e.toString());
			}
		// No try here. An exception from this insert leaves onUpgrade and rolls back the whole
		// upgrade transaction.
		case 47:
			// 添加阵亡将士纪念日
			db.execSQL(
					"insert into bmemo(createtime,time,memo_type,title,"
							+ "smonth,sdate,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
							+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[] { "770", "1412006400000",
							"5",
							context.getString(R.string.Memorials_Day), "8", "30",
							"8", "30", "9", "30", "9", "30", "4", "1", "1",
							"770" });
		// Case 49 normalizes one title.
		case 49:
			try {
				// Every row whose title contains the text has its title set to exactly that text.
				// The subquery collects those rows by createtime, which acts as the row key here.
				db.execSQL("update bmemo set title = '复活节星期一' where createtime in (select createtime from bmemo where title like '%复活节星期一%')");
			} catch (Exception e) {
				// The stored version is included in the log line, so it shows which entry point
				// was upgrading.
				Utils.e(oldVersion + " : " + e.toString());
			}
		// ShengChenTable starts with name, date, hour and GNFlag columns. Cases 58 and 59 later
		// add createtime, phoneMa, isbuy, url and gender.
		case 52:
			// 添加生辰八字数据表
			db.execSQL("create table ShengChenTable ("
					+ "ID integer primary key autoincrement, " + "Name varchar, "
					+ "Year integer, " + "Month integer, " + "Day integer, "
					+ "Hour integer, " + "HourString varchar,"
					+ " GNFlag integer, " + "second long" + ")");
		// card rows use explicit ids, and position gives their order. selected is 1 for shown
		// cards, except id 4, which starts at 0.
		case 53:
			// 修改导航栏数据库表
			db.execSQL("create table card ("
					+ "id integer primary key," + "name varchar,"
					+ "position integer,selected integer)");

			// The card names are stored as literal text rather than resources, so they do not
			// change with the device language.
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "1", "历史的今天",
					"0", "1" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "2", "新闻", "1", "1" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "3", "幽默", "2", "1" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "4", "车辆限行", "3",
					"0" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "5", "电影", "4", "1" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "6", "星座", "5", "1" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "7", "热点", "6", "1" });

		case 54:
			// Card 7 is removed and card 8 is inserted below at position 7, taking over the freed
			// slot.
			db.execSQL("delete from card where id = 7");
			// 修改开斋节日期
			db.execSQL("update bmemo set sdate = 17,rsdate = 17 where title = '开斋节' and syear = 2015");
			
			db.execSQL("update bmemo set sdate = 17,rsdate = 17 where title = '开斋节' and syear = 2015");
			// 将热点存入数据库
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "8", "热门话题", "7", "1" });
		// Case 56 changes both preferences and several tables. The preference part commits on its
		// own, separately from the database transaction.
		case 56:
			// Logs that the theme background settings are being cleared.
			Utils.i("清除主题背景设置");
			// 清楚之前的主题背景设置
			editor.remove("bg");
			// Resets the three theme integers to fixed values after the "bg" key is dropped.
			editor.putInt("calendar_theme", 0);
			editor.putInt("calendar_transparent", 4);
			editor.putInt("calendar_text_color", 1);
			// This commit happens before the SQL below. If a later statement fails and the
			// database rolls back, these preference changes stay, and the next attempt applies
			// them again.
			editor.commit();

			// Card 9 is added at position 8.
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "9", "美食日历", "8", "1" });
			// 添加分享表
			db.execSQL("create table cate ("
					+ "id integer primary key autoincrement," + "title varchar,"
					+ "content varchar," + "url varchar," + "cover varchar,"
					+ "favorite integer default 0," + "time integer" + ")");

			// backup is filled below with one row per memo whose memo_type is below 5. The memo's
			// createtime goes into memo_id and the sync_type is 2.
			db.execSQL("create table backup ("
					+ "id integer primary key autoincrement," + "memo_id integer,"
					+ "sync_type integer" + ")");

			// 首先将bmemo表file字段的路径转为id
			db.execSQL("update bmemo set file = (select _id from file where file = filename) where file is not null");

			// 将数据库图片录音路径变为文件名，添加同步表
			String queryString = "select createtime,pictures,records from bmemo where memo_type < 5";
			// Only memos with memo_type below 5 are read, which skips all the seeded memo_type 5
			// rows.
			Cursor temp = db.rawQuery(queryString, null);
			// For each memo, the stored picture and record paths are reduced to bare file names,
			// written back, and a backup row is added.
			while (temp.moveToNext()) {
				long createtime = temp.getLong(temp
						.getColumnIndex("createtime"));
				String pictures = temp.getString(temp
						.getColumnIndex("pictures"));
				String records = temp.getString(temp
						.getColumnIndex("records"));
				// Empty or null values are left as they are and written back unchanged by the
				// update below.
				if (!TextUtils.isEmpty(pictures)) {
					// split takes a regular expression, so the pipe must be escaped. A bare "|"
					// would split between every character.
					String[] pics = pictures.split("\\|");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < pics.length; i++) {
						String picture = pics[i];
						// Keeps the part after the last separator. "/sdcard/a/b.jpg|/sdcard/c.png"
						// becomes "b.jpg|c.png". An entry with no separator gives lastIndexOf -1,
						// so substring(0) keeps it whole.
						picture = picture.substring(picture
								.lastIndexOf(File.separator) + 1);
						sb.append(picture + "|");
					}
					// Drops the "|" appended after the last name.
					sb.deleteCharAt(sb.length() - 1);
					pictures = sb.toString();
				}
				if (!TextUtils.isEmpty(records)) {
					// Same path-to-name rewrite as for pictures, applied to the record list.
					String[] mics = records.split("\\|");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < mics.length; i++) {
						String mic = mics[i];
						mic = mic.substring(mic.lastIndexOf(File.separator) + 1);
						sb.append(mic + "|");
					}
					sb.deleteCharAt(sb.length() - 1);
					records = sb.toString();
				}
				// 更新图片录音
				db.execSQL(
						"update bmemo set pictures=?,records=? where createtime=?",
						new String[] { pictures, records, createtime + "" });
				// 添加新建记事备份
				db.execSQL("insert into backup(memo_id,sync_type) values(?,?)",
						new String[] { createtime + "", 2 + "" });
			}
			// The cursor is closed only after the loop has issued every update.
			temp.close();

			// 更改文件备忘夹为新备忘夹id,添加，标题，封面，把对应的路径加入
			db.execSQL("alter table file add sid integer");
			// sid starts equal to _id, and bmemo.file was just set to that _id, so case 57 can
			// find every reference by this old sid.
			db.execSQL("update file set sid = _id");
			db.execSQL("alter table file add cover varchar");
			db.execSQL("alter table file add createtime long");
			// Existing folders get createtime 0, bound as the string "0".
			db.execSQL("update file set createtime = ?", new String[] { 0 + "" });

			db.execSQL("create table filebackup ("
					+ "id integer primary key autoincrement," + "file_id integer,"
					+ "sync_type integer" + ")");
			// Adds one filebackup row per folder, keyed by its sid. sync_type is set to 2 for all
			// of them by the next statement.
			db.execSQL("insert into filebackup (file_id) select sid from file");
			db.execSQL("update filebackup set sync_type=" + 2);

			// 添加小说
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "10", "小说", "7", "1" });

		// The braces scope index, sid and the loop locals to this case. temp comes from the
		// enclosing switch block.
		case 57: {
			// 重建文件夹表并重新分配sid
			db.execSQL("alter table file rename to file_temp");
			// SQLite's ALTER TABLE cannot change a column's type, so the table is renamed,
			// recreated with sid as long, filled from the copy, and the copy dropped.
			db.execSQL(
					"create table file(" + "_id integer primary key autoincrement,"
							+ "filename varchar," + "sid long," + "cover varchar,"
							+ "createtime long" + ")");
			// _id is copied explicitly, so folder ids stay the same across the rebuild.
			db.execSQL("insert into file(_id,filename,sid,cover,createtime)"
					+ " select _id,filename,sid,cover,createtime from file_temp");
			db.execSQL("drop table file_temp");

			db.execSQL("alter table filebackup rename to filebackup_temp");
			// filebackup is rebuilt the same way so file_id becomes long. Its ids are preserved by
			// the insert below.
			db.execSQL("create table filebackup("
					+ "id integer primary key autoincrement," + "file_id long,"
					+ "sync_type integer" + ")");
			db.execSQL("insert into filebackup(id,file_id,sync_type)"
					+ " select id,file_id,sync_type  from filebackup_temp");
			db.execSQL("drop table filebackup_temp");

			// temp was declared in case 56 but belongs to the switch body's scope, so it is
			// assigned again here. Java accepts this even when the switch enters at case 57,
			// because the variable is assigned before it is read.
			temp = db.rawQuery("select * from file", null);
			// index is incremented before use, so the first folder without a fixed name gets the
			// current time plus 2 and the next gets the current time plus 3, even if the clock has
			// not moved between rows.
			int index = 1;
			while (temp.moveToNext()) {
				index++;
				long sid = System.currentTimeMillis() + index;
				int sid_old = temp.getInt(temp.getColumnIndex("sid"));
				String filename = temp.getString(temp.getColumnIndex("filename"));
				// These five folder names get constant sids, so they end up with the same values
				// on every device that runs this step.
				if (filename.equals("随记")) {
					sid = 1433480400000L;
				} else if (filename.equals("重要")) {
					sid = 1433480460000L;
				} else if (filename.equals("购物")) {
					sid = 1433480520000L;
				} else if (filename.equals("灵感")) {
					sid = 1433480580000L;
				} else if (filename.equals("学习")) {
					sid = 1433480640000L;
				}
				// 依次更新
				db.execSQL("update file set sid=? where sid=?", new String[] {
						sid + "", sid_old + "" });
				db.execSQL("update filebackup set file_id=? where file_id=?",
						new String[] { sid + "", sid_old + "" });
				db.execSQL("update bmemo set file=? where file=? ", new String[] {
						sid + "", sid_old + "" });
			}
			temp.close();
		}
		// Deleting card 10 here lets case 61 insert id 10 again without a primary key conflict.
		case 58:
			// 删除小说
			db.execSQL("delete from card where id = 10");
			// 给生辰八字添加创建时间
			db.execSQL("alter table ShengChenTable add createtime integer");

			// 生辰八字同步备份表
			db.execSQL("create table scbzbackup ("
					+ "id integer primary key autoincrement,"
					+ "scbz_id long,"
					+ "sync_type integer)");

			// 更新生辰八字的createtime
			Cursor tempcursor = db.rawQuery("select * from ShengChenTable",
					null);
			// Same scheme as the folder sids. If the clock reads T for two rows, they get
			// createtime T+2 and T+3.
			int newinsert_scbz_time = 1;
			while (tempcursor.moveToNext()) {
				newinsert_scbz_time++;
				// Rows are addressed by their autoincrement ID, which does not change in this
				// step.
				int temp_id = tempcursor.getInt(tempcursor.getColumnIndex("ID"));
				long temp_createtime = System.currentTimeMillis()
						+ newinsert_scbz_time;
				// Each ShengChenTable row gets its own createtime, which the backup rows below use
				// as their key.
				db.execSQL("update ShengChenTable set createtime=? where ID=?",
						new String[] { temp_createtime + "", temp_id + "" });
			}
			tempcursor.close();

			// Adds one backup row per ShengChenTable row, using the createtime just assigned. The
			// next statement sets sync_type to 2 on all of them.
			db.execSQL("insert into scbzbackup (scbz_id) select createtime from ShengChenTable");
			db.execSQL("update scbzbackup set sync_type=" + 2);
		case 59:
			// Logs the entry into this case under the tag "msgs".
			Log.e("msgs", "case 59");
			// 流量记录生辰八字新添字段
			db.execSQL("alter table ShengChenTable add phoneMa varchar");
			// isbuy and gender start at 0 for existing rows through their column defaults. phoneMa
			// and url start out null.
			db.execSQL("alter table ShengChenTable add isbuy integer  default 0");
			db.execSQL("alter table ShengChenTable add url varchar");
			db.execSQL("alter table ShengChenTable add gender integer default 0");
		// Case 60 has no statements, so a stored 60 runs exactly the same steps as 61.
		case 60:
		case 61:
			// Reinserts id 10, which is free after case 58, along with ids 11 to 17 at their given
			// positions.
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "10", "财经新闻", "3", "1" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "11", "健康养生", "4", "1" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "12", "心灵故事", "5", "1" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "13", "娱乐频道", "6", "1" });
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "14", "美女频道", "9", "1" });
			// 亲子互动
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "15", "亲子互动", "11", "1" });
			// 时尚潮流
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "16", "时尚潮流", "13", "1" });
			// 投资理财
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "17", "投资理财", "14", "1" });
			// 宗教节日
			// 添加藏历新年日期
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"777", "1", "5", "藏历新年",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "777" });
			// These Tibetan holiday rows bind empty strings to all six date columns, so they carry
			// no date of their own. They use cycle 6, country 104, and a modifytime equal to
			// createtime.
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"778", "1", "5", "佛成道",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "778" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"779", "1", "5", "佛诞辰",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "779" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"780", "1", "5", "药师佛",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "780" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"781", "1", "5", "转法轮",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "781" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"782", "1", "5", "佛入胎",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "782" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"783", "1", "5", "降神节",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "783" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"784", "1", "5", "驱魔节",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "784" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"785", "1", "5", "莲师荟供",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "785" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"786", "1", "5", "阿弥陀佛",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "786" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"787", "1", "5", "观世音",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "787" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"788", "1", "5", "地藏王",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "788" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"789", "1", "5", "空行母荟供",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "789" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"790", "1", "5", "释迦牟尼",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "790" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"791", "1", "5", "禅定胜王",
					"", "", "", "", "", "", "9", "30", "9", "30", "6", "1",
					"104", "791" });
			// 道家节日
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"794", "1", "5",
					"道德天尊圣诞", "2", "15", "2", "15", "9", "30", "9", "30", "6",
					"1", "103", "794" });
			// 上元节 农历1月15
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"795", "1", "5", "上元节",
					"1", "15", "1", "15", "9", "30", "9", "30", "6", "1", "103",
					"795" });
			// 中元节 农历7月15号
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"796", "1", "5", "中元节",
					"7", "15", "7", "15", "9", "30", "9", "30", "6", "1", "103",
					"796" });
			// 下元节 农历10月15号
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"797", "1", "5", "下元节",
					"10", "15", "10", "15", "9", "30", "9", "30", "6", "1",
					"103", "797" });
			// 天腊 农历正月初一
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"798", "1", "5", "天腊",
					"1", "1", "1", "1", "9", "30", "9", "30", "6", "1", "103",
					"798" });
			// 地腊 农历五月初五
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"799", "1", "5", "地腊",
					"5", "5", "5", "5", "9", "30", "9", "30", "6", "1", "103",
					"799" });
			// 道腊 农历七月初七
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"800", "1", "5", "道德腊",
					"7", "7", "7", "7", "9", "30", "9", "30", "6", "1", "103",
					"800" });
			// 民岁腊 农历十月初一
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"801", "1", "5", "民岁腊",
					"10", "1", "10", "1", "9", "30", "9", "30", "6", "1",
					"103", "801" });
			// 王侯腊 农历十二月初八
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"802", "1", "5", "王侯腊",
					"12", "8", "12", "8", "9", "30", "9", "30", "6", "1", "103",
					"802" });
			// 玉皇大帝圣诞(农历正月初九)
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"803", "1", "5", "玉皇大帝圣诞",
					"1", "9", "1", "9", "9", "30", "9", "30", "6", "1", "103",
					"803" });
			// 张天师诞辰(农历正月十五)
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"804", "1", "5", "张天师诞辰",
					"1", "15", "1", "15", "9", "30", "9", "30", "6", "1", "103",
					"804" });
			// 邱祖师诞辰(农历正月十九)
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"805", "1", "5", "邱祖师诞辰",
					"1", "19", "1", "19", "9", "30", "9", "30", "6", "1", "103",
					"805" });
			// The Taoist rows in this run give only a lunar month and day (nmonth, ndate, rnmonth,
			// rndate) with cycle 6 and country 103. This one is month 1, day 28.
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"806", "1", "5", "许真君诞辰",
					"1", "28", "1", "28", "9", "30", "9", "30", "6", "1", "103",
					"806" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"807", "1", "5", "天皇大帝圣诞",
					"2", "1", "2", "1", "9", "30", "9", "30", "6", "1", "103",
					"807" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"808", "1", "5", "文昌帝君圣诞",
					"2", "3", "2", "3", "9", "30", "9", "30", "6", "1", "103",
					"808" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"809", "1", "5", "东华帝君圣诞",
					"2", "6", "2", "6", "9", "30", "9", "30", "6", "1", "103",
					"809" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"810", "1", "5", "真武大帝圣诞",
					"3", "3", "3", "3", "9", "30", "9", "30", "6", "1", "103",
					"810" });
			// This row repeats the lunar date of the row above, month 3 day 3, under a different
			// title, so two rows fall on that day.
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"811", "1", "5", "王母蟠桃会",
					"3", "3", "3", "3", "9", "30", "9", "30", "6", "1", "103",
					"811" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"812", "1", "5", "财神圣诞",
					"3", "15", "3", "15", "9", "30", "9", "30", "6", "1", "103",
					"812" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"813", "1", "5", "三茅真君圣诞",
					"3", "18", "3", "18", "9", "30", "9", "30", "6", "1", "103",
					"813" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"814", "1", "5", "妈祖圣诞",
					"3", "23", "3", "23", "9", "30", "9", "30", "6", "1", "103",
					"814" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"815", "1", "5", "东岳大帝圣诞",
					"3", "28", "3", "28", "9", "30", "9", "30", "6", "1", "103",
					"815" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"816", "1", "5", "吕祖师诞辰",
					"4", "14", "4", "14", "9", "30", "9", "30", "6", "1", "103",
					"816" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"817", "1", "5", "钟离祖师圣诞",
					"4", "15", "4", "15", "9", "30", "9", "30", "6", "1", "103",
					"817" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"818", "1", "5", "华佗神医圣诞",
					"4", "18", "4", "18", "9", "30", "9", "30", "6", "1", "103",
					"818" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"819", "1", "5", "关圣帝君圣诞",
					"5", "13", "5", "13", "9", "30", "9", "30", "6", "1", "103",
					"819" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"820", "1", "5", "王母娘娘圣诞",
					"7", "18", "7", "18", "9", "30", "9", "30", "6", "1", "103",
					"820" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"821", "1", "5", "斗姆元君圣诞",
					"9", "9", "9", "9", "9", "30", "9", "30", "6", "1", "103",
					"821" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"822", "1", "5", "重阳祖师诞辰",
					"12", "22", "12", "22", "9", "30", "9", "30", "6", "1",
					"103", "822" });
			// This is the last lunar row of the run. The next group switches to dated rows.
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"823", "1", "5", "灶神升天日",
					"12", "23", "12", "23", "9", "30", "9", "30", "6", "1",
					"103", "823" });
			// 元始天尊圣诞 11.22
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"824", "1", "5",
					"元始天尊圣诞", "2011", "11", "22", "2011", "11", "22", "9",
					"30", "9", "30", "0", "1", "103", "824" });
			// The 元始天尊圣诞 rows are dated per year, 2011 to 2020, with cycle 0. The day moves
			// between 21 and 22, for example 21 in 2012 and 22 in 2013.
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"825", "1", "5",
					"元始天尊圣诞", "2012", "11", "21", "2012", "11", "21", "9",
					"30", "9", "30", "0", "1", "103", "825" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"826", "1", "5",
					"元始天尊圣诞", "2013", "11", "22", "2013", "11", "22", "9",
					"30", "9", "30", "0", "1", "103", "826" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"827", "1", "5",
					"元始天尊圣诞", "2014", "11", "22", "2014", "11", "22", "9",
					"30", "9", "30", "0", "1", "103", "827" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"828", "1", "5",
					"元始天尊圣诞", "2015", "11", "22", "2015", "11", "22", "9",
					"30", "9", "30", "0", "1", "103", "828" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"829", "1", "5",
					"元始天尊圣诞", "2016", "11", "21", "2016", "11", "21", "9",
					"30", "9", "30", "0", "1", "103", "829" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"830", "1", "5",
					"元始天尊圣诞", "2017", "11", "22", "2017", "11", "22", "9",
					"30", "9", "30", "0", "1", "103", "830" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"831", "1", "5",
					"元始天尊圣诞", "2018", "11", "22", "2018", "11", "22", "9",
					"30", "9", "30", "0", "1", "103", "831" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"832", "1", "5",
					"元始天尊圣诞", "2019", "11", "22", "2019", "11", "22", "9",
					"30", "9", "30", "0", "1", "103", "832" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"833", "1", "5",
					"元始天尊圣诞", "2020", "11", "21", "2020", "11", "21", "9",
					"30", "9", "30", "0", "1", "103", "833" });
			// 灵宝天尊圣诞
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"834", "1", "5",
					"灵宝天尊圣诞", "2011", "5", "22", "2011", "5", "22", "9",
					"30", "9", "30", "0", "1", "103", "834" });
			// The 灵宝天尊圣诞 rows follow the same per-year layout, with month 5 and day 21 or 22,
			// createtime 834 to 843.
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"835", "1", "5",
					"灵宝天尊圣诞", "2012", "5", "21", "2012", "5", "21", "9",
					"30", "9", "30", "0", "1", "103", "835" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"836", "1", "5",
					"灵宝天尊圣诞", "2013", "5", "21", "2013", "5", "21", "9",
					"30", "9", "30", "0", "1", "103", "836" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"837", "1", "5",
					"灵宝天尊圣诞", "2014", "5", "21", "2014", "5", "21", "9",
					"30", "9", "30", "0", "1", "103", "837" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"838", "1", "5",
					"灵宝天尊圣诞", "2015", "5", "22", "2015", "5", "22", "9",
					"30", "9", "30", "0", "1", "103", "838" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"839", "1", "5",
					"灵宝天尊圣诞", "2016", "5", "21", "2016", "5", "21", "9",
					"30", "9", "30", "0", "1", "103", "839" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"840", "1", "5",
					"灵宝天尊圣诞", "2017", "5", "21", "2017", "5", "21", "9",
					"30", "9", "30", "0", "1", "103", "840" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"841", "1", "5",
					"灵宝天尊圣诞", "2018", "5", "21", "2018", "5", "21", "9",
					"30", "9", "30", "0", "1", "103", "841" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"842", "1", "5",
					"灵宝天尊圣诞", "2019", "5", "22", "2019", "5", "22", "9",
					"30", "9", "30", "0", "1", "103", "842" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"843", "1", "5",
					"灵宝天尊圣诞", "2020", "5", "21", "2020", "5", "21", "9",
					"30", "9", "30", "0", "1", "103", "843" });
		// BabyNameTable is created empty, and no later case changes it.
		case 62:
			// 宝宝取名表
			db.execSQL("create table BabyNameTable "
					+ "(id integer primary key autoincrement,name varchar,gender integer,"
					+ "second long,createtime long,phonema varchar,url varchar,danorshuang integer)");
			// 清明节 gets one dated row per year from 2011 to 2020, all with month 3 day 5 and
			// country 103.
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"844", "1", "5", "清明节",
					"2011", "3", "5", "2011", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "844" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"845", "1", "5", "清明节",
					"2012", "3", "5", "2012", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "845" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"846", "1", "5", "清明节",
					"2013", "3", "5", "2013", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "846" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"847", "1", "5", "清明节",
					"2014", "3", "5", "2014", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "847" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"848", "1", "5", "清明节",
					"2015", "3", "5", "2015", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "848" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"849", "1", "5", "清明节",
					"2016", "3", "5", "2016", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "849" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"850", "1", "5", "清明节",
					"2017", "3", "5", "2017", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "850" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"851", "1", "5", "清明节",
					"2018", "3", "5", "2018", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "851" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"852", "1", "5", "清明节",
					"2019", "3", "5", "2019", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "852" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "syear,smonth,sdate,rsyear,rsmonth,rsdate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"853", "1", "5", "清明节",
					"2020", "3", "5", "2020", "3", "5", "9", "30", "9", "30",
					"0", "1", "103", "853" });
			// These last three rows of case 62 go back to the lunar layout with cycle 6, starting
			// with month 1 day 4.
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"854", "1", "5", "接财神",
					"1", "4", "1", "4", "9", "30", "9", "30", "6", "1", "103",
					"854" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"855", "1", "5", "观音诞生",
					"2", "19", "2", "19", "9", "30", "9", "30", "6", "1", "103",
					"855" });
			db.execSQL("insert into bmemo(createtime,time,memo_type,title,"
					+ "nmonth,ndate,rnmonth,rndate,hour,minute,rhour,rminute,cycle,remind_type,country,modifytime)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] {
					"856", "1", "5", "观音成道",
					"6", "19", "6", "19", "9", "30", "9", "30", "6", "1", "103",
					"856" });
		// Noticetable is created empty with its ID as an autoincrement key.
		case 63:
			// 提醒表
			db.execSQL("create table Noticetable(ID integer primary key autoincrement," +
					"isopen integer, hourse integer, minuets integer, repeate varchar, bemo varchar," +
					" ringshen varchar, ring_time integer, ring_number integer, ring_space integer," +
					" isshock integer, self_close integer,ring_xiaoshui integer,country_id integer)");
          //这是添加体育的
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "18", "体育频道", "15", "1" });
			//这是添加旅游的
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "19", "旅游频道", "16", "1" });
		// Case 64 adds card 20 at position 0, ahead of the existing cards.
		case 64:
			 //这是添加天气
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "20", "天气", "0", "1" });
			//这是添加美人如画
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "21", "美人如画", "19", "1" });
			// Card 1 was created at position 0 in case 53, so it moves to 1 to make room for the
			// card just added.
			db.execSQL("update card set position=? where id=?", new String[] { "1","1" });
		// Card 22 is inserted at position 1 as well, next to card 1. MarryTable is then created
		// empty.
		case 65:
			//这是添加重要节日
			db.execSQL("insert into card (id,name,position,selected) "
					+ "values(?,?,?,?)", new String[] { "22", "重要节日", "1", "1" });
			//创建结婚表
			db.execSQL("create table MarryTable(id integer primary key autoincrement," +
					"createtime long,phonema varchar,bname varchar,bsecond long,gname varchar," +
					"gsecond long,url varchar)");
			
		}

		// 每次数据库更新都刷新一次数据库
		copyDatabase();
		// 移除之前的key
		editor.remove("assess");
		// Runs after the switch on every upgrade, whatever case it entered at, together with the
		// copyDatabase call just above. Any stored values for "assess" and "checkVersion" are
		// removed.
		editor.remove("checkVersion");
		// This commit also flushes the changes from case 56 if the second commit there did not,
		// and the two removals above.
		editor.commit();
	}

	/**
	 * 拷贝数据库
	 */
	private void copyDatabase() {
		// A new DatabaseTool is built for each call. onCreate and the end of onUpgrade both come
		// through here.
		DatabaseTool dbt = new DatabaseTool(this.context);
		dbt.copyDatabase();
	}

	/**
	 * Runs only for oldVersion 41. When the database file is missing, it copies the bundled
	 * database from raw resources. It then moves rows from an older bridera.db into bmemo.
	 */
	private void updateDatabase(SQLiteDatabase db) {
		// This is the path of the database currently being upgraded.
		File dbPath = context.getDatabasePath("bcalendar.db");
		// The raw resource is copied only when no file exists at that path. Any exception in the
		// copy is only printed, and the import below still runs.
		if (!dbPath.exists()) {// 若不存在,则拷贝到其中
			Utils.i("拷贝数据库");
			InputStream is;
			try {
				is = context.getResources().openRawResource(R.raw.bcalendar);
				FileOutputStream fos = new FileOutputStream(dbPath);
				// 400000 bytes per read. The loop below handles resources of any size.
				byte[] buffer = new byte[400000];
				int count;
				// read returns -1 at the end of the stream, which ends the loop, and a 0 return
				// would end it too.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				// The streams are closed only on the success path. An exception skips both close
				// calls.
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

			// 旧版本数据库文件转储
			File databaseFile;
			// The old file is looked up in DatabaseTool.DB_DIR, not in the app's default database
			// directory.
			databaseFile = new File(new File(DatabaseTool.DB_DIR),
					"bridera.db");
			// If there is no old file, the method ends after the optional copy.
			if (databaseFile.exists()) {
				SQLiteDatabase sqld = SQLiteDatabase.openDatabase(
						databaseFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				// Every row of the old memo table is read and inserted into bmemo. The cursor and
				// the old database are closed afterwards.
				Cursor cursor = sqld.rawQuery(
						"select * from memo", null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						Calendar c = Calendar.getInstance();
						long longtime = cursor.getLong(cursor
								.getColumnIndex("longtime"));
						// Dropping the milliseconds and then the seconds leaves a whole minute.
						// For example, 90,061,500 ms becomes 90,061,000 and then, in UTC,
						// 90,060,000, which is 01:01:00 on the second day.
						c.setTimeInMillis(longtime / 1000 * 1000);
						c.set(Calendar.SECOND, 0);
						// The lunar date is computed from the original longtime, not the truncated
						// one.
						LunarManager lm = new LunarManager(longtime, context);
						// Values are bound in order. createtime is the untouched longtime and time
						// is the truncated value. The solar, lunar and hour/minute values go
						// twice, into the plain and the r-prefixed columns. day_of_week fills
						// day_of_week, weeks and rweeks. interval and country are "0", and
						// remind_type comes from memoalarm. For cycle, a type above 1 with
						// memorestart 5 is stored as 6, so type 2 gives 6 and type 1 keeps 5.
						// Errors here are not caught and end the upgrade.
						db.execSQL(
								"insert into bmemo(createtime,time,memo_type,title,"
										+ "content,file,pictures,records,phone_num,syear,smonth,sdate,rsyear,rsmonth,rsdate,nyear"
										+ ",nmonth,ndate,rnyear,rnmonth,rndate,hour,minute,rhour,rminute,week_of_month,day_of_week"
										+ ",weeks,rweeks,interval,cycle,remind_type,country)"
										+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new String[] {
										longtime + "",
										c.getTimeInMillis() + "",
										cursor.getInt(cursor
												.getColumnIndex("type"))
												+ "",
										cursor.getString(cursor
												.getColumnIndex("title")),
										cursor.getString(cursor
												.getColumnIndex("context")),
										cursor.getString(cursor
												.getColumnIndex("file")),
										cursor.getString(cursor
												.getColumnIndex("picpath")),
										cursor.getString(cursor
												.getColumnIndex("micpath")),
										cursor.getString(cursor
												.getColumnIndex("phone")),
										c.get(Calendar.YEAR) + "",
										c.get(Calendar.MONTH) + "",
										c.get(Calendar.DAY_OF_MONTH) + "",
										c.get(Calendar.YEAR) + "",
										c.get(Calendar.MONTH) + "",
										c.get(Calendar.DAY_OF_MONTH) + "",
										lm.getLunarYear() + "",
										lm.getLunarMonth() + "",
										lm.getLunarDay() + "",
										lm.getLunarYear() + "",
										lm.getLunarMonth() + "",
										lm.getLunarDay() + "",
										c.get(Calendar.HOUR_OF_DAY) + "",
										c.get(Calendar.MINUTE) + "",
										c.get(Calendar.HOUR_OF_DAY) + "",
										c.get(Calendar.MINUTE) + "",
										c.get(Calendar.WEEK_OF_MONTH) + "",
										c.get(Calendar.DAY_OF_WEEK) + "",
										c.get(Calendar.DAY_OF_WEEK) + "",
										c.get(Calendar.DAY_OF_WEEK) + "",
										"0" + "",
										(cursor.getInt(cursor
												.getColumnIndex("type")) > 1 ? (cursor
												.getInt(cursor
														.getColumnIndex("memorestart")) == 5 ? 6
												: cursor.getInt(cursor
														.getColumnIndex("memorestart")))
												: cursor.getInt(cursor
														.getColumnIndex("memorestart")))
												+ "",
										cursor.getInt(cursor
												.getColumnIndex("memoalarm"))
												+ "", "0" + "" });
					}
					// The cursor is closed only after every row has been inserted.
					cursor.close();
				}
				sqld.close();
				if (databaseFile.exists()) {
					// Deleting the old file after the import means a later run of this method
					// finds no file and imports nothing again.
					databaseFile.delete();
				}
			}
	}
}
