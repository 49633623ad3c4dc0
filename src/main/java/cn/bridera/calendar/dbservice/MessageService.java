/*
 * Reads and edits the message table in calendar_data.db, which is opened directly from
 * DatabaseTool.DB_DIR when the object is built. Queries return open cursors that the caller must
 * close. stow acts as a saved flag: updateStow sets it and findByTypeStow matches it as "1".
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.R;

import java.io.File;

public class MessageService {
	private SQLiteDatabase db;
	private Context context;

	public MessageService(Context context) {
		this.context = context;
		create();
	}

	/**
	 * Messages added here are filed under the create_self string resource, so findByTypeFile with
	 * that text returns them.
	 */
	public void addMessage(String message) {
		db.execSQL("insert into message(content,messagefile) values(?,?)",
				new String[] { message, context.getString(R.string.create_self) });
	}

	public Cursor findByTypeFile(String type, String messagefile) {
		Cursor cursor = db.rawQuery("select * from message where type = ? and messagefile = ?", new String[] { type, messagefile });
		return cursor;
	}

	public Cursor findByTypeFile(String messagefile) {
		Cursor cursor = db.rawQuery("select * from message where messagefile = ?", new String[] { messagefile });
		return cursor;
	}

	/**
	 * stow is bound as the text "1"; after updateStow(1, id) that row appears here.
	 */
	public Cursor findByTypeStow() {
		Cursor cursor = db.rawQuery("select * from message where stow = ?", new String[] { "1" });
		return cursor;
	}

	public void updateStow(int stow, int _id) {
		db.execSQL("update message set stow=? where _id=?", new Object[] { stow, _id });
	}

	public void deleteMessage(int _id) {
		db.execSQL("delete from message where _id=?", new Object[] { _id });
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
