/*
 * Reads dream interpretations from the Dream table, and history-today URLs from HistoryTodayBaiDu,
 * in calendar_data.db under DatabaseTool.DB_DIR, and maps each cursor row to a Dream or
 * BaiduHistoryToday. The constructor opens the connection through create(). Every list query walks
 * its cursor with moveToNext, closes the cursor, then closes the connection. findDreamName and
 * findByID call create() first, so they reopen a closed connection, and findByID leaves it open
 * afterwards.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.BaiduHistoryToday;
import cn.bridera.calendar.domian.Dream;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *@explain: 周公解梦
 */
public class DreamService {
	/**
	 * Connection to calendar_data.db, opened by the constructor. Each list query closes it
	 * afterwards, and only findDreamName and findByID reopen it. After one list call, the other
	 * queries need a new instance.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Opens the connection at construction so the first query finds db set.
	 */
	public DreamService(){
		create();
	}
	/**
	 *
	 * <br>方法说明：取得类型
	 * @return
	 */
	public List<Dream> findType(){
		List<Dream> list = new ArrayList<Dream>();
		// distinct collapses repeated Type values, so the list holds one Dream per category, built
		// with the one-argument constructor.
		Cursor cursor = db.rawQuery("select distinct(Type) from Dream ", null);
		while ( cursor.moveToNext()) {
			Dream dr = new Dream(cursor.getString(cursor.getColumnIndex("Type")));
			list.add(dr);
		}
		// The cursor is closed before close() shuts the connection it reads from.
		if(!cursor.isClosed())
			cursor.close();
		close();
		return list;
	}
	/**
	 *
	 * <br>方法说明：取得所有周公解梦详细内容
	 * @return
	 */
	public List<Dream> findAll(){
		List<Dream> list = new ArrayList<Dream>();
		Cursor cursor = db.rawQuery("select * from Dream ", null);
		while ( cursor.moveToNext()) {
			Dream dr = new Dream(
					cursor.getInt(cursor.getColumnIndex("ID")),
					cursor.getString(cursor.getColumnIndex("Type")),
					cursor.getString(cursor.getColumnIndex("DreamName")),
					cursor.getString(cursor.getColumnIndex("DreamContent")));
			list.add(dr);
		}
		if(!cursor.isClosed())
			cursor.close();
		close();
		return list;
	}
	/**
	 *
	 * <br>方法说明：取得类型下的梦名
	 * @param type
	 * @return
	 */
	public List<Dream> findNameByType(String type){
		List<Dream> list = new ArrayList<Dream>();
		// Only ID and DreamName are selected, so these entries suit a name list; the full content
		// comes from findByID.
		Cursor cursor = db.rawQuery("select ID,DreamName from Dream where Type=?", new String[] {type});
		while ( cursor.moveToNext()) {
			Dream dr = new Dream(cursor.getInt(cursor.getColumnIndex("ID")),
					cursor.getString(cursor.getColumnIndex("DreamName")));
			list.add(dr);
		}
		if(!cursor.isClosed())
			cursor.close();
		close();
		return list;
	}
	/**
	 *
	 * <br>方法说明：根据搜索的字进行模糊查询
	 * @param date
	 * @return
	 */
	public List<Dream> findDreamName(String date) {
		create();
		List<Dream> mlist = new ArrayList<Dream>();
		// The text is wrapped in % on both sides and bound as a parameter, so "water" matches any
		// DreamName that contains it anywhere.
		Cursor cursor = db.rawQuery("select ID,DreamName from Dream where DreamName like ? ",new String[] {"%" + date + "%"});
		while (cursor.moveToNext()) {
			Dream dreams = new Dream(
					cursor.getInt(cursor.getColumnIndex("ID")),
					cursor.getString(cursor.getColumnIndex("DreamName")));
			mlist.add(dreams);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		close();
		return mlist;
	}
	
	/**
	 *
	 * <br>方法说明：根据ID查询梦的详细内容
	 * @param ID
	 * @return
	 */
	public Dream findByID(int ID){
		// Starts null so the finally block can tell whether rawQuery returned a cursor at all.
		Cursor cursor = null;
		try {
			create();
			cursor = db.rawQuery("select * from Dream where ID = ?", new String[] {ID+""});
			// Only the first matching row is read; with no match, control falls through to the
			// final null.
			if (cursor.moveToFirst()){
				int id = cursor.getInt(cursor.getColumnIndex("ID"));
				String type = cursor.getString(cursor.getColumnIndex("Type"));
				String dreamName = cursor.getString(cursor.getColumnIndex("DreamName"));
				String dreamContent = cursor.getString(cursor.getColumnIndex("DreamContent"));
			  return new Dream(id,type,dreamName,dreamContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		// Reached when no row has this ID or the query threw, so callers get null rather than an
		// exception.
		return null;
	}
	
	/**
	 *
	 * <br>方法说明：根据日期获取历史上的今天的百度地址
	 * @param times
	 * @return
	 */
	public List<BaiduHistoryToday> findBaiduUrl(String times) {
		List<BaiduHistoryToday> list = new ArrayList<BaiduHistoryToday>();
		// datetime must equal times exactly, and each matching row adds one URL to the list.
		String sql = "select * from HistoryTodayBaiDu where datetime=?";
		Cursor cursor = db.rawQuery(sql, new String[]{times });
		while (cursor.moveToNext()) {
			BaiduHistoryToday t = new BaiduHistoryToday(cursor.getString(cursor.getColumnIndex("url")));
			list.add(t);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		close();
		return list;
	}
	
	private void create() {
		// Opening only when db is null lets repeated calls share one connection.
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db"), null);
		}
	}
	
	public void close(){
		if(db != null){
			db.close();
			// Clearing the field lets a later create() open a fresh connection.
			db = null;
		}
	}
}
