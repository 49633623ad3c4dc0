/*
 * Reads almanac entries and holiday rows from the SQLite file calendar_data.db under
 * DatabaseTool.DB_DIR, opening it directly rather than through an open helper. Every query first
 * calls create(), which opens the file only when the shared db field is null; close() nulls that
 * field so the next query reopens it. The three methods that return a Cursor leave the connection
 * open so the cursor stays readable, while the methods that return a String, an Almanac or a count
 * close both the cursor and the connection before returning.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.Almanac;

import java.io.File;

/**
 * 黄历
 * 
 *
 */
public class AlmanacService {
	
	/**
	 * Shared connection; null means closed, and create() reopens it on demand.
	 */
	private SQLiteDatabase db;
	
	public AlmanacService(){
		create();
	}
	
	/**
	 * 找到全部的黄历信息
	 * @return
	 */
	public Cursor findAll(){
		create();
		return db.rawQuery("select * from almanac order by alphname", null);
	}
	
	/**
	 * 找到指定国家和节日的节日信息
	 * @return
	 */
	public Cursor find(String country, String festival){
		create();
		String sql="select * from holiday where country = ? and festival = ?";
		return db.rawQuery(sql, new String[]{country, festival});
	}
	
	/**
	 * 找到指定名字的黄历解释
	 * @return
	 */
	public String findExplainByName(String name){
		create();
		String explain = null;
		Cursor cursor = db.rawQuery("select * from almanac where name = ?", new String[]{name});
		
		// Returns null when no row has this name; the connection is closed on both paths.
		if(cursor!=null && cursor.getCount()!=0){
			cursor.moveToFirst();
			explain = cursor.getString(cursor.getColumnIndex("explain"));
		}
			
		if(cursor != null){
			cursor.close();
		}
			
		close();
		return explain;
	}
	
	/**
	 * 找到指定国家和年的节日信息
	 * @return
	 */
	public Cursor findByCountryAndYear(String country, String year){
		create();
		// The year is wrapped in % wildcards, so "2015" matches any festivalstart text containing
		// 2015 anywhere, not only at its start.
		return db.rawQuery("select * from holiday where country = ? and festivalstart like ?", new String[]{country, "%" + year + "%"});
	}
	
	private void create(){
		
		if(db==null){
			// openOrCreateDatabase creates an empty file if none exists, and the queries here
			// would then fail for lack of tables.
			db = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db"),null);
		}
		
	}
	
	public void close(){
		if(db!=null){
			db.close();
			// Nulling the field lets a later create() reopen, and makes a second close() do
			// nothing.
			db = null;
		}
	}
	
	/**
	 * 找到指定id的黄历信息
	 * @return
	 */
	public Almanac find(int id){

		Almanac almanac = null;
		
		create();
		Cursor cursor = null;
		try{
			// The int id is bound as text, so 7 becomes "7".
			cursor = db.rawQuery("select * from almanac where _id = ?", new String[]{id+""});
			if(cursor!=null && cursor.moveToFirst()){
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String alphname = cursor.getString(cursor.getColumnIndex("alphname"));
				String explain = cursor.getString(cursor.getColumnIndex("explain"));
				
				almanac = new Almanac(_id, name, alphname, explain);
			}
		}catch(Exception e){
			// A query or column error is only printed, so the method returns null as if no row
			// matched.
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			close();
		}
		return almanac;
	}
	
	/**
	 * 获取黄历信息的总数
	 * @return
	 */
	public int findAllCount(){

		int count = 0;
		
		create();
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select * from almanac", null);
			// The count is the row count of the full select, so an empty table gives 0.
			count = cursor.getCount();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			close();
		}
		return count;
	}
	
}
