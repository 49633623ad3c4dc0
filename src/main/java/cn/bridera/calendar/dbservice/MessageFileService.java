/*
 * Opens calendar_data.db under DatabaseTool.DB_DIR once, in the constructor, and returns every
 * messagefile row as a cursor that the caller must close; close() releases the database and clears
 * the handle.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class MessageFileService {
	private SQLiteDatabase db;

	public MessageFileService(Context context) {
		create();
	}

	public Cursor find() {
		Cursor cursor = db.rawQuery("select * from messagefile", null);
		return cursor;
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
			db = null;
		}
	}

}
