/*
 * Looks up the text for one day in the word table of calendar_data.db, which is opened when the
 * object is built.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class WordService {
	private SQLiteDatabase db;

	public WordService() {
		create();
	}

	/**
	 * Returns the content of the first row for the day, or an empty string when there is none.
	 */
	public String findByDay(String day) {
		Cursor cursor2 = db.rawQuery("select * from word where day = ?",
				new String[] { day });
		String word = "";
		if (cursor2 != null && cursor2.moveToFirst()) {
			word = cursor2.getString(cursor2.getColumnIndex("content"));
		}
		if (cursor2 != null) {
			cursor2.close();
		}
		return word;
	}

	private void create() {
		if (db == null) {
			File file = new File(DatabaseTool.DB_DIR, "calendar_data.db");
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}

}
