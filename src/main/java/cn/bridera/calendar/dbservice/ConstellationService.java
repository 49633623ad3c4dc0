/*
 * Looks up sign records from the character table and pairing records from the peidui table of
 * calendar_data.db in DatabaseTool.DB_DIR, opened once by the constructor. The finders never call
 * create(), so after close() a lookup hits a null handle, which the catch logs and turns into a
 * null result.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.Constellation;
import cn.bridera.calendar.domian.ConstellationPeiDui;
import cn.bridera.calendar.util.Utils;

import java.io.File;

public class ConstellationService {

	private SQLiteDatabase db;
	public ConstellationService() {
		create();
	}
	/**
	 * 按名称查询星座信息
	 * @param name
	 * @return
	 */
	public Constellation findConstellation(String name)
	{
		Cursor cursor=null;
		try {
			String sql = "select * from character where name = ?";
			cursor=db.rawQuery(sql, new String[]{name});
			// Only the first matching row is converted; no match returns null.
			if (cursor.moveToFirst()) {
				return Constellation.getConstellation(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.e("数据库错误");
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return null;
	}
	/**
	 * 按名称查询星座配对
	 * @param name
	 * @return
	 */
	public ConstellationPeiDui findPeiDui(String name)
	{
		Cursor cursor=null;
		try {
			String sql = "select * from peidui where name = ?";
			cursor=db.rawQuery(sql, new String[]{name});
			if (cursor.moveToFirst()) {
				return ConstellationPeiDui.getPeiDui(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.e("数据库错误");
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return null;
	}
	/**
	 * open
	 */
	private void create()
	{
		if (db==null) {
			// Creates an empty database file if none exists at this path.
			db=SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR,"calendar_data.db"), null);
		}	
	}
	/**
	 * close
	 */
	public void close()
	{
		if (db!=null) {
			db.close();
			db=null;
		}
	}
}
