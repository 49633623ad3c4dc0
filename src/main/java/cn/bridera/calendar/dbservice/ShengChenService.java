package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.MingXiang;
import cn.bridera.calendar.domian.MingZhong;
import cn.bridera.calendar.util.Utils;

import java.io.File;

/**
 * 命相(mingxiang)与称骨命重(mingzhong), read from calendar_data.db.
 */
public class ShengChenService {

	private SQLiteDatabase db;

	public ShengChenService() {
		create();
	}

	/**
	 * 命相, name such as "金命". Returns null when no row matches.
	 */
	public MingXiang findMingXiang(String name) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from mingxiang where name = ?", new String[] { name });
			if (cursor.moveToFirst()) {
				return new MingXiang(cursor.getInt(cursor.getColumnIndex("_id")), name,
						cursor.getString(cursor.getColumnIndex("sheng")),
						cursor.getString(cursor.getColumnIndex("ke")),
						cursor.getString(cursor.getColumnIndex("zhu")),
						cursor.getString(cursor.getColumnIndex("yue")),
						cursor.getString(cursor.getColumnIndex("xingge")));
			}
		} catch (Exception e) {
			Utils.e("mingxiang: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 称骨, name as in R.array.mingzhongsItems. Returns null when no row matches.
	 */
	public MingZhong findMingZhong(String name) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from mingzhong where name = ?", new String[] { name });
			if (cursor.moveToFirst()) {
				return new MingZhong(cursor.getInt(cursor.getColumnIndex("_id")), name,
						cursor.getString(cursor.getColumnIndex("title")),
						cursor.getString(cursor.getColumnIndex("poem")),
						cursor.getString(cursor.getColumnIndex("explain")));
			}
		} catch (Exception e) {
			Utils.e("mingzhong: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private void create() {
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db"), null);
		}
	}

	/**
	 * Safe to call more than once.
	 */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
