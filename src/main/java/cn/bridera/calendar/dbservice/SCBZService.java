/*
 * Keeps birth-date (bazi) records in ShengChenTable, keyed by createtime, and logs local changes
 * in scbzbackup so they can be synced later. insertBazi, updateBazi and deleteBazi each record
 * their change through updateBackup, which merges it with any pending entry for the same
 * createtime. The cloud inserts and the URL and isbuy updates write ShengChenTable only and leave
 * the log untouched. findAllBaziBackup joins the log back to the records, and clearBazi empties
 * both tables.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.bridera.calendar.domian.Shengchenbazi;

import java.util.ArrayList;
import java.util.List;

public class SCBZService {
	private DBOpenHelper openHelper;
	private SQLiteDatabase database;

	public SCBZService(Context context) {
		this.openHelper = new DBOpenHelper(context);
		database = openHelper.getWritableDatabase();
	}

	/**
	 * Plain insert with no delete beforehand, unlike insertCloudBazi, and isbuy and url are not
	 * set here; the change is logged as sync_type 2 (add).
	 */
	public void insertBazi(Shengchenbazi bazi) {
		database.execSQL(
				"insert into ShengChenTable(Name,Year,Month,Day,Hour,HourString,GNFlag,second,gender,phoneMa,createtime) values(?,?,?,?,?,?,?,?,?,?,?)",
				new String[] { bazi.getName(), bazi.getYear() + "", bazi.getMonth() + "",
						bazi.getDay() + "", bazi.getHour() + "", bazi.getHourString() + "", bazi.getGnFlag() + "",
						bazi.getSecond() + "", bazi.getGender() + "", bazi.getPhoneMa(),
						bazi.getCreatetime() + "" });
		updateBackup(bazi, 2);
	}

	/**
	 * Rewrites the birth fields of the row that matches createtime and leaves gender, phoneMa,
	 * isbuy and url unchanged, then logs sync_type 3 (update).
	 */
	public void updateBazi(Shengchenbazi bazi) {
		database.execSQL(
				"update ShengChenTable set Name = ?,Year = ?,Month= ?,Day= ?,Hour= ?,HourString = ?,GNFlag = ?,second = ? where createtime = ?",
				new String[] { bazi.getName(), bazi.getYear() + "", bazi.getMonth() + "",
						bazi.getDay() + "", bazi.getHour() + "", bazi.getHourString() + "", bazi.getGnFlag() + "",
						bazi.getSecond() + "", bazi.getCreatetime() + "" });
		updateBackup(bazi, 3);
	}

	/**
	 * Returns every record in table order, or an empty list when no cursor comes back; the cursor
	 * is closed after the loop.
	 */
	public List<Shengchenbazi> findAllBazi() {
		List<Shengchenbazi> baziList = new ArrayList<Shengchenbazi>();
		Cursor cursor = database.rawQuery("select * from ShengChenTable", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Shengchenbazi bazi = new Shengchenbazi();
				bazi.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				bazi.setName(cursor.getString(cursor.getColumnIndex("Name")));
				bazi.setYear(cursor.getInt(cursor.getColumnIndex("Year")));
				bazi.setMonth(cursor.getInt(cursor.getColumnIndex("Month")));
				bazi.setDay(cursor.getInt(cursor.getColumnIndex("Day")));
				bazi.setHour(cursor.getInt(cursor.getColumnIndex("Hour")));
				bazi.setHourString(cursor.getString(cursor.getColumnIndex("HourString")));
				bazi.setGnFlag(cursor.getInt(cursor.getColumnIndex("GNFlag")));
				bazi.setSecond(cursor.getLong(cursor.getColumnIndex("second")));
				bazi.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
				bazi.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
				bazi.setPhoneMa(cursor.getString(cursor.getColumnIndex("phoneMa")));
				bazi.setIsbuy(cursor.getInt(cursor.getColumnIndex("isbuy")));
				bazi.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				baziList.add(bazi);
			}
			cursor.close();
			return baziList;
		} else {
			return baziList;
		}
	}

	/**
	 * Lists pending changes together with their record data. The left join keeps log entries whose
	 * record has been deleted, so createtime comes from scbz_id and not from ShengChenTable. Rows
	 * sort by sync_type ascending, which puts deletes (1) before adds (2) and updates (3).
	 */
	public List<Shengchenbazi> findAllBaziBackup() {
		List<Shengchenbazi> baziList = new ArrayList<Shengchenbazi>();
		Cursor cursor = database
				.rawQuery(
                        "select scbzbackup.*,ShengChenTable.* "
                                + "from scbzbackup left join ShengChenTable on scbzbackup.scbz_id  = ShengChenTable.createtime "
                                + "order by scbzbackup.sync_type asc", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Shengchenbazi bazi = new Shengchenbazi();
				bazi.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				bazi.setName(cursor.getString(cursor.getColumnIndex("Name")));
				bazi.setYear(cursor.getInt(cursor.getColumnIndex("Year")));
				bazi.setMonth(cursor.getInt(cursor.getColumnIndex("Month")));
				bazi.setDay(cursor.getInt(cursor.getColumnIndex("Day")));
				bazi.setHour(cursor.getInt(cursor.getColumnIndex("Hour")));
				bazi.setHourString(cursor.getString(cursor.getColumnIndex("HourString")));
				bazi.setGnFlag(cursor.getInt(cursor.getColumnIndex("GNFlag")));
				bazi.setSecond(cursor.getLong(cursor.getColumnIndex("second")));
				bazi.setCreatetime(cursor.getLong(cursor.getColumnIndex("scbz_id")));
				bazi.setSync_type(cursor.getInt(cursor.getColumnIndex("sync_type")));
				bazi.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
				bazi.setPhoneMa(cursor.getString(cursor.getColumnIndex("phoneMa")));
				baziList.add(bazi);
			}
			cursor.close();
			return baziList;
		} else {
			return baziList;
		}
	}

	/**
	 * Deletes the row first, then lets updateBackup decide whether the change still has to be
	 * synced.
	 */
	public void deleteBazi(Shengchenbazi bazi) {
		database.execSQL("delete from ShengChenTable where createtime = ?", new String[] { bazi.getCreatetime() + "" });
		updateBackup(bazi, 1);
	}

	/**
	 * Empties the log as well, so nothing stays pending after a full clear.
	 */
	public void clearBazi() {
		database.execSQL("delete from ShengChenTable");
		clearBaziBackup();
	}

	public void clearBaziBackup() {
		database.execSQL("delete from scbzbackup");
		Log.e("msgs", "clearBaziBackup");
	}

	/**
	 * Writes the cloud fields of one record and logs no change.
	 */
	public void updateURLBazi(String createtime, int gender, String phoneMa, int isbuy, String url) {
		database.execSQL(
				"update ShengChenTable set gender = ?,phoneMa=?,isbuy=?,url=? where createtime = ?",
				new String[] { gender + "", phoneMa + "", isbuy + "", url + "", createtime + "" });
	}

	public void updateIsbuyBazi(long createtime, int isbuy) {
		database.execSQL("update ShengChenTable set isbuy=?  where createtime = ?",
				new String[] { isbuy + "", createtime + "" });
	}

	/**
	 * Replaces any row with the same createtime by the given record, including isbuy and url. No
	 * change is logged, so records written here are not queued in scbzbackup.
	 */
	public void insertCloudBazi(Shengchenbazi bazi) {
		database.execSQL("delete from ShengChenTable where createtime = ?",
				new String[] { bazi.getCreatetime() + "" });
		database.execSQL(
				"insert into ShengChenTable(Name,Year,Month,Day,Hour,HourString,GNFlag,second,createtime,gender,phoneMa,isbuy,url) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new String[] { bazi.getName(), bazi.getYear() + "", bazi.getMonth() + "",
						bazi.getDay() + "", bazi.getHour() + "", bazi.getHourString() + "", bazi.getGnFlag() + "",
						bazi.getSecond() + "", bazi.getCreatetime() + "", bazi.getGender() + "", bazi.getPhoneMa(),
						bazi.getIsbuy() + "", bazi.getUrl() + "" });
	}

	/**
	 * Runs the same delete and insert as insertCloudBazi.
	 */
	public void insertCloudBazi2(Shengchenbazi bazi) {
		database.execSQL("delete from ShengChenTable where createtime = ?",
				new String[] { bazi.getCreatetime() + "" });
		database.execSQL(
				"insert into ShengChenTable(Name,Year,Month,Day,Hour,HourString,GNFlag,second,createtime,gender,phoneMa,isbuy,url) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new String[] { bazi.getName(), bazi.getYear() + "", bazi.getMonth() + "",
						bazi.getDay() + "", bazi.getHour() + "", bazi.getHourString() + "", bazi.getGnFlag() + "",
						bazi.getSecond() + "", bazi.getCreatetime() + "", bazi.getGender() + "", bazi.getPhoneMa(),
						bazi.getIsbuy() + "", bazi.getUrl() + "" });
	}

	/**
	 * True when any change is pending in scbzbackup; the cursor is closed on both paths.
	 */
	public boolean findsIsHaveBaziBackup() {
		Cursor cursor = database.rawQuery("select * from scbzbackup ", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	/**
	 * True when a row with this record's createtime exists.
	 */
	public boolean findsIsHaveBaziByCreatetime(Shengchenbazi bazi) {
		Cursor cursor = database.rawQuery("select * from ShengChenTable where createtime = ?",
				new String[] { bazi.getCreatetime() + "" });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	/**
	 * Merges a new change into the log, which holds one entry per createtime. An add is logged
	 * only when nothing is pending. A delete or update with nothing pending is logged as it is. A
	 * delete after a pending add removes the entry, so the two cancel out. A delete after a
	 * pending update turns it into a delete. Any other pair keeps the old entry, so an update
	 * after an add stays an add.
	 */
	private void updateBackup(Shengchenbazi bazi, int syncType) {
		Log.e("msgs", "临时备份表bazi==" + bazi.getCreatetime());
		Cursor cursor = database.rawQuery("select * from scbzbackup where scbz_id=?",
				new String[] { bazi.getCreatetime() + "" });
		// -1 means no entry is pending for this createtime.
		int old_type = -1;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			old_type = cursor.getInt(cursor.getColumnIndex("sync_type"));
		}
		// Example: insertBazi on createtime 100 logs (100, 2); a later updateBazi leaves it at 2;
		// a deleteBazi after that removes it, so nothing is pending.
		if (syncType == 2) { // add
			if (old_type == -1) {
				database.execSQL("insert into scbzbackup(scbz_id,sync_type) values(?,?)",
						new String[] { bazi.getCreatetime() + "", syncType + "" });
			}

		} else {
			if (old_type == -1) {
				database.execSQL("insert into scbzbackup(scbz_id,sync_type) values(?,?)",
						new String[] { bazi.getCreatetime() + "", syncType + "" });
			} else if (syncType == 1) { // delete
				if (old_type == 2) {
					database.execSQL("delete from scbzbackup where scbz_id=?",
							new String[] { bazi.getCreatetime() + "" });
				} else if (old_type == 3) {
					database.execSQL("update scbzbackup set sync_type=? where scbz_id=?",
							new String[] { syncType + "", bazi.getCreatetime() + "" });
				}
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

	}
}
