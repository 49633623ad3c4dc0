/*
 * Records the cities the user has switched to in the citys table, using a writable database taken
 * once from DBOpenHelper in the constructor. No method reopens it, so after close() each call hits
 * a null handle inside its try block, logs the error and does nothing, with findSelectedCity
 * returning null.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CityService {
	
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	
	
	public CityService(Context context)
	{
		dbOpenHelper=new DBOpenHelper(context);
		db=dbOpenHelper.getWritableDatabase();
	}
	
	
	//查询所有切换过的城市
		public String[][] findSelectedCity()
		{
			Cursor cursor = null;
			try {
				String sql = "select cityname,citycode from citys";
				cursor = db.rawQuery(sql, null);
				int size = cursor.getCount(); // Cursor数量
				// Row 0 holds city names and row 1 their codes, aligned by cursor position.
				String[][] returnVal = new String[2][size];
				while (cursor.moveToNext()) {
					int position = cursor.getPosition();
					returnVal[0][position] = cursor.getString(0);
					returnVal[1][position] = cursor.getString(1);
				}
				return returnVal;
			} catch (Exception e) {
				Log.e("CityService", "findSelectedCity failed", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}

		//新增记录这个城市
		public void addSelectedCity(String cityname,String citycode)
		{
			System.out.println("addSelectedCity");
			try {
				// Without a column list the values bind in table column order, with null going to
				// the first column.
				db.execSQL("INSERT INTO citys VALUES(null,?,?)", new Object[]{cityname, citycode});
			} catch (Exception e) {
				Log.e("CityService", "addSelectedCity failed", e);
			}
		}
		
		
		//删除这个城市
		public void deleteSelectedCity(String cityname)
		{
			System.out.println("deleteSelectedCity");
			try {
				String sql = "delete from citys where cityname = ?";
				// Removes every row with this name, duplicates included.
				db.execSQL(sql, new String[]{cityname});
			} catch (Exception e) {
				Log.e("CityService", "deleteSelectedCity failed", e);
			}
		}
		
		public void close()
		{
			if (db!=null) {
				db.close();
				db=null;
			}
		}
	
}
