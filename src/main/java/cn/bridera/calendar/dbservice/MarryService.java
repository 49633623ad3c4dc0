/*
 * Stores and lists wedding-date records in MarryTable through a writable database that
 * DBOpenHelper supplies in the constructor. Each save first deletes any row with the same
 * createtime and then inserts. createtime therefore acts as the record key, and saving again
 * replaces the row instead of adding a second one. Reading returns every row, newest createtime
 * first.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.Marry;

import java.util.ArrayList;
import java.util.List;

public class MarryService {
	private DBOpenHelper openHelper;
	private SQLiteDatabase database;

	public MarryService(Context context) {
		this.openHelper = new DBOpenHelper(context);
		database = openHelper.getWritableDatabase();
	}

	/**
	 * Every value is bound as a string built with + "", so a null field is stored as the text
	 * "null".
	 */
	public void insertMarry(Marry marry) {
		database.execSQL("delete from MarryTable where createtime = ?",
				new String[] { marry.getCreatetime() + "" });
		database.execSQL(
				"insert into MarryTable(createtime,phonema,bname,bsecond,gname,gsecond,url) values(?,?,?,?,?,?,?)",
				new String[] { marry.getCreatetime() + "", marry.getPhonema() + "",
						marry.getBname() + "", marry.getBsecond() + "",
						marry.getGname() + "", marry.getGsecond() + "",
						marry.getUrl() + "" });
	}

	/**
	 * Does the same replace-by-createtime write as the Marry overload, but takes the fields
	 * directly; szImei fills the phonema column.
	 */
	public void insertMarry(String createtime, String szImei, String bname,
			long bsecond, String gname, long gsecond, String url) {
		database.execSQL("delete from MarryTable where createtime = ?",
				new String[] { createtime + "" });
		database.execSQL(
				"insert into MarryTable(createtime,phonema,bname,bsecond,gname,gsecond,url) values(?,?,?,?,?,?,?)",
				new String[] { createtime + "", szImei + "", bname + "",
						bsecond + "", gname + "", gsecond + "", url + "" });
	}

	/**
	 * Returns an empty list, never null, when the query gives no cursor or no rows; the cursor is
	 * closed after every row is copied.
	 */
	public List<Marry> findAllMarry() {
		List<Marry> marrys = new ArrayList<Marry>();
		Cursor cursor = database.rawQuery(
				"select * from MarryTable  order by createtime desc", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Marry marry = new Marry();
				marry.setPhonema(cursor.getString(cursor
						.getColumnIndex("phonema")));
				marry.setCreatetime(cursor.getLong(cursor
						.getColumnIndex("createtime")));
				marry.setBname(cursor.getString(cursor.getColumnIndex("bname")));
				marry.setBsecond(cursor.getLong(cursor
						.getColumnIndex("bsecond")));
				marry.setGname(cursor.getString(cursor.getColumnIndex("gname")));
				marry.setGsecond(cursor.getLong(cursor
						.getColumnIndex("gsecond")));
				marry.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				marrys.add(marry);
			}
			cursor.close();
			return marrys;
		} else {
			return marrys;
		}
	}

}
