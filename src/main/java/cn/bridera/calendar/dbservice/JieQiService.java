/*
 * Serves solar-term records from the jieqi table of calendar_data.db. The constructor opens one
 * connection that no query closes, so an instance can answer any number of calls until close() is
 * called. findAllJieQi and find(int) copy rows into JieQi objects, findRemarkByName reads the
 * single remark column, and findAll returns a row count; each of these closes its own cursor.
 * find(String) instead returns an open Cursor, which the caller must close before close() shuts
 * the connection.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.JieQi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
*@explain: 节气
*/
public class JieQiService {
	/**
	 * Opened by the constructor and released only by close().
	 */
	private SQLiteDatabase db;
	
	public JieQiService(){
		create();
	}
	/**
	 *
	 * <br>方法说明：取得所有节气详情
	 * @return
	 */
	public List<JieQi> findAllJieQi() {
		List<JieQi> list = new ArrayList<JieQi>();
		// Loads every row into memory, one JieQi each; with no order by, rows come in whatever
		// order SQLite returns them.
		Cursor cursor = db.rawQuery("select * from jieqi", null);
		while ( cursor.moveToNext()) {
			// The 35 values are read in exactly the order the JieQi constructor takes them: _id,
			// name, time, link, ImageTitle, then ten title, content, Image groups.
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String link = cursor.getString(cursor.getColumnIndex("link"));
			String ImageTitle = cursor.getString(cursor.getColumnIndex("ImageTitle"));
			String title1 = cursor.getString(cursor.getColumnIndex("title1"));
			String content1 = cursor.getString(cursor.getColumnIndex("content1"));
			String Image1 = cursor.getString(cursor.getColumnIndex("Image1"));
			String title2 = cursor.getString(cursor.getColumnIndex("title2"));
			String content2 = cursor.getString(cursor.getColumnIndex("content2"));
			String Image2 = cursor.getString(cursor.getColumnIndex("Image2"));
			String title3 = cursor.getString(cursor.getColumnIndex("title3"));
			String content3 = cursor.getString(cursor.getColumnIndex("content3"));
			String Image3 = cursor.getString(cursor.getColumnIndex("Image3"));
			String title4 = cursor.getString(cursor.getColumnIndex("title4"));
			String content4 = cursor.getString(cursor.getColumnIndex("content4"));
			String Image4 = cursor.getString(cursor.getColumnIndex("Image4"));
			String title5 = cursor.getString(cursor.getColumnIndex("title5"));
			String content5 = cursor.getString(cursor.getColumnIndex("content5"));
			String Image5 = cursor.getString(cursor.getColumnIndex("Image5"));
			String title6 = cursor.getString(cursor.getColumnIndex("title6"));
			String content6 = cursor.getString(cursor.getColumnIndex("content6"));
			String Image6 = cursor.getString(cursor.getColumnIndex("Image6"));
			String title7 = cursor.getString(cursor.getColumnIndex("title7"));
			String content7 = cursor.getString(cursor.getColumnIndex("content7"));
			String Image7 = cursor.getString(cursor.getColumnIndex("Image7"));
			String title8 = cursor.getString(cursor.getColumnIndex("title8"));
			String content8 = cursor.getString(cursor.getColumnIndex("content8"));
			String Image8 = cursor.getString(cursor.getColumnIndex("Image8"));
			String title9 = cursor.getString(cursor.getColumnIndex("title9"));
			String content9 = cursor.getString(cursor.getColumnIndex("content9"));
			String Image9 = cursor.getString(cursor.getColumnIndex("Image9"));
			String title10 = cursor.getString(cursor.getColumnIndex("title10"));
			String content10 = cursor.getString(cursor.getColumnIndex("content10"));
			String Image10 = cursor.getString(cursor.getColumnIndex("Image10"));
			JieQi jq = new JieQi(_id, name, time, link,ImageTitle,title1,content1,Image1,title2,content2,
					Image2,title3,content3,Image3,title4,content4,Image4,title5,content5,Image5,
					title6,content6,Image6,title7,content7,Image7,title8,content8,Image8,title9,
					content9,Image9,title10,content10,Image10);
			list.add(jq);
		}
		// The cursor is closed, but the connection is kept open for further calls.
		if(cursor != null)
			cursor.close();
		return list;
	}

	public Cursor find(String name){
		// Returns the cursor unread and positioned before its first row; the caller owns it and
		// must close it.
		return db.rawQuery("select * from jieqi where name = ?",new String[]{name});
	}
	
	public String findRemarkByName(String name){
		// Keeps its initial value when no row has this name, so a missing term does not give null.
		String remark = "";
		// All columns are selected, but only remark is read, and the first row wins if several
		// rows share the name.
		Cursor c = db.rawQuery("select * from jieqi where name = ?", new String[]{name});
		if (c != null && c.moveToFirst()) {
			// A NULL remark yields null from getString, so the result can be null even when the
			// term exists.
			remark = c.getString(c.getColumnIndex("remark"));
		}
		if (c != null) {
			c.close();
		}
		return remark;
	}

	public JieQi find(int id) {
		Cursor cursor = null;
		try {
			// The id is bound as text, e.g. 5 becomes "5", and compared with _id.
			cursor = db.rawQuery("select * from jieqi where _id = ?", new String[] { id + "" });
			// Only the first row is mapped; no match skips to the final null.
			if (cursor.moveToFirst()) {
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String link = cursor.getString(cursor.getColumnIndex("link"));
				String ImageTitle = cursor.getString(cursor.getColumnIndex("ImageTitle"));
				String title1 = cursor.getString(cursor.getColumnIndex("title1"));
				String content1 = cursor.getString(cursor.getColumnIndex("content1"));
				String Image1 = cursor.getString(cursor.getColumnIndex("Image1"));
				String title2 = cursor.getString(cursor.getColumnIndex("title2"));
				String content2 = cursor.getString(cursor.getColumnIndex("content2"));
				String Image2 = cursor.getString(cursor.getColumnIndex("Image2"));
				String title3 = cursor.getString(cursor.getColumnIndex("title3"));
				String content3 = cursor.getString(cursor.getColumnIndex("content3"));
				String Image3 = cursor.getString(cursor.getColumnIndex("Image3"));
				String title4 = cursor.getString(cursor.getColumnIndex("title4"));
				String content4 = cursor.getString(cursor.getColumnIndex("content4"));
				String Image4 = cursor.getString(cursor.getColumnIndex("Image4"));
				String title5 = cursor.getString(cursor.getColumnIndex("title5"));
				String content5 = cursor.getString(cursor.getColumnIndex("content5"));
				String Image5 = cursor.getString(cursor.getColumnIndex("Image5"));
				String title6 = cursor.getString(cursor.getColumnIndex("title6"));
				String content6 = cursor.getString(cursor.getColumnIndex("content6"));
				String Image6 = cursor.getString(cursor.getColumnIndex("Image6"));
				String title7 = cursor.getString(cursor.getColumnIndex("title7"));
				String content7 = cursor.getString(cursor.getColumnIndex("content7"));
				String Image7 = cursor.getString(cursor.getColumnIndex("Image7"));
				String title8 = cursor.getString(cursor.getColumnIndex("title8"));
				String content8 = cursor.getString(cursor.getColumnIndex("content8"));
				String Image8 = cursor.getString(cursor.getColumnIndex("Image8"));
				String title9 = cursor.getString(cursor.getColumnIndex("title9"));
				String content9 = cursor.getString(cursor.getColumnIndex("content9"));
				String Image9 = cursor.getString(cursor.getColumnIndex("Image9"));
				String title10 = cursor.getString(cursor.getColumnIndex("title10"));
				String content10 = cursor.getString(cursor.getColumnIndex("content10"));
				String Image10 = cursor.getString(cursor.getColumnIndex("Image10"));
				JieQi jq = new JieQi(_id, name, time, link, ImageTitle,title1, content1, Image1, title2, content2, Image2, title3, content3,
						Image3, title4, content4, Image4, title5, content5, Image5, title6, content6, Image6, 
						title7, content7, Image7, title8,content8, Image8, title9, content9,Image9, title10,content10, Image10);
				return jq;
			}
		} catch (Exception e) {
			// Failures such as a missing column are printed, and the method then returns null.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Counts the rows in jieqi rather than returning them; the result is 0 if the query throws.
	 */
	public int findAll() {
		Cursor cursor = null;
		int i = 0;
		try {
			cursor = db.rawQuery("select * from jieqi", null);
			i = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return i;
	}

	private void create() {
		// Opens only when db is null, so the constructor's connection is reused.
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db"), null);
		}
	}

	public void close() {
		if (db != null) {
			db.close();
			// Clearing the field lets a later create() open a new connection.
			db = null;
		}
	}
}
