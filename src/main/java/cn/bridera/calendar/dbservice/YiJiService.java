/*
 * Reads yi and ji text from the yiji and jishi tables of calendar_data.db in DatabaseTool.DB_DIR.
 * The constructor opens the database through create. find and findJiShi each wrap the first row of
 * their result in a YiJi or JiShi, and close releases the handle.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.JiShi;
import cn.bridera.calendar.domian.YiJi;

import java.io.File;

public class YiJiService {
	
	private SQLiteDatabase db;

	public YiJiService() {
		create();
	}
	
	public YiJi find(int jx, int gz) {
		Cursor cursor = db.rawQuery("select * from yiji where jx = ? and gz = ?", new String[] {jx + "",gz + ""});
		cursor.moveToFirst();
		YiJi yiji = new YiJi(
				cursor.getString(cursor.getColumnIndex("yi")),
				cursor.getString(cursor.getColumnIndex("ji")));
		if(cursor != null){
			cursor.close();
		}
		return yiji;
	}
	
	public JiShi findJiShi(int gz, int sc) {
		// Both columns are divided by 10 before the comparison, so the arguments match tens
		// digits: integer values gz 37 and sc 52 are found by findJiShi(3, 5).
		Cursor cursor = db.rawQuery("select * from jishi where (gz/10) = " + gz + " and (sc/10) = " + sc, null);
		cursor.moveToFirst();
		JiShi jishi = new JiShi(
				cursor.getString(cursor.getColumnIndex("yi")),
				cursor.getString(cursor.getColumnIndex("ji")));
		if(cursor != null){
			cursor.close();
		}
		return jishi;
	}
	
	private void create(){
		if(db == null){
			db = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db"), null);
		}
	}
	
	public void close(){
		if(db != null){
			db.close();
			db = null;
		}
	}

}
