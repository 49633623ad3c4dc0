/*
 * Looks up festival explanation rows in the explain table of calendar_data.db. The constructor
 * opens one connection that no query closes, so it stays in use until close() is called. find(int)
 * copies a whole row into an Explain and findAllCount counts rows; both close their own cursors.
 * findAll, find(String), findByName and findAllByName hand an open Cursor to the caller, who must
 * close it and must not call close() while still reading it.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.Explain;

import java.io.File;

/**
 *@explain: 节日解释
 */
public class ExplainService {
	/**
	 * Opened in the constructor and kept open across calls; only close() releases it.
	 */
	private SQLiteDatabase db;

	public ExplainService() {
		create();
	}

	public Explain find(int id) {
		Cursor cursor = null;
		try {
			// The int id is turned into text for binding, e.g. 12 becomes "12", and matched
			// against _id.
			cursor = db.rawQuery("select * from explain where _id = ?", new String[] { id + "" });
			// Only the first row with this _id is read; no match falls through to return null.
			if (cursor.moveToFirst()) {
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String AnotherName = cursor.getString(cursor.getColumnIndex("AnotherName"));
				String PopularArea = cursor.getString(cursor.getColumnIndex("PopularArea"));
				String VacationType = cursor.getString(cursor.getColumnIndex("VacationType"));
				String VacationActivity = cursor.getString(cursor.getColumnIndex("VacationActivity"));
				String Image = cursor.getString(cursor.getColumnIndex("Image"));
				int year = cursor.getInt(cursor.getColumnIndex("year"));
				int month = cursor.getInt(cursor.getColumnIndex("month"));
				int day = cursor.getInt(cursor.getColumnIndex("day"));
				String alphname = cursor.getString(cursor.getColumnIndex("alphname"));
				String englishname = cursor.getString(cursor.getColumnIndex("englishname"));
				String explain = cursor.getString(cursor.getColumnIndex("explain"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String isholiday = cursor.getString(cursor.getColumnIndex("isholiday"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String link = cursor.getString(cursor.getColumnIndex("link"));
				String haosouaddress = cursor.getString(cursor.getColumnIndex("haosouaddress"));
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

				// The arguments follow the Explain constructor's order, not the read order:
				// alphname, AnotherName and englishname come right after name, and the ten title,
				// content, Image groups end the list. A change to that constructor must be matched
				// here.
				return new Explain(_id, name, alphname, AnotherName, englishname, time, PopularArea,
						isholiday, VacationType, VacationActivity, year, month, day,link,haosouaddress, Image,
						explain, type, title1, content1, Image1, title2, content2, Image2, title3,
						content3, Image3, title4, content4, Image4, title5, content5, Image5, title6,
						content6, Image6, 
						title7, content7, Image7, title8,content8, Image8, title9,content9, Image9, title10,
						content10, Image10);
			}
		} catch (Exception e) {
			// Any failure, such as a missing column, is printed, and the method then returns null.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public int findAllCount() {
		Cursor cursor = null;
		int i = 0;
		try {
			// Every row is fetched only to be counted by getCount; the method returns 0 if the
			// query throws.
			cursor = db.rawQuery("select * from explain", null);
			i = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return i;
	}

	public Cursor findAll() {
		// Rows come sorted by alphname for an alphabetical listing.
		return db.rawQuery("select * from explain order by alphname", null);
	}

	public Cursor find(String name) {
		// Matches the name exactly, unlike findByName, which matches any name containing the text.
		return db.rawQuery("select * from explain where name = ?", new String[] { name });
	}

	public Cursor findByName(String name) {
		// Passing null for the columns selects all of them; the name is wrapped in % so it matches
		// anywhere in name.
		return db.query("explain", null, "name like ?", new String[] { "%" + name + "%" }, null, null, null);
	}

	public Cursor findAllByName(String name) {
		Cursor cursor = db.rawQuery("select * from explain where name = ?", new String[] { name });
		// moveToNext moves onto the first row, so the cursor is set back before it so a caller
		// looping on moveToNext starts from the first row.
		System.out.println(cursor.moveToNext());
		cursor.moveToPosition(-1);
		return cursor;
	}

	/**
	 * Opens only when db is null, so the constructor's connection is reused.
	 */
	private void create() {
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(
					new File(DatabaseTool.DB_DIR, "calendar_data.db"), null);
		}
	}

	public void close() {
		if (db != null) {
			db.close();
			// Clearing the field lets create() reopen the connection, though only the constructor
			// calls create().
			db = null;
		}
	}
}
