/*
 * Looks up stroke-count rows for one character in babyname_xingtable of calendar_data.db, opened
 * directly from DatabaseTool.DB_DIR. findXingBiHua opens the connection if needed, maps every row
 * whose Word matches to a BabyNameXingClass, and closes the connection before returning.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.BabyNameXingClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BabyNameXingService {
	
	/**
	 * Null means closed; close() resets it so create() can reopen.
	 */
	private SQLiteDatabase db;
	
	public BabyNameXingService(){
		create();
	}
	
	public List<BabyNameXingClass> findXingBiHua(String Word){
		List<BabyNameXingClass> foodavoid_list = new ArrayList<BabyNameXingClass>();
		create();
		Cursor cursorAll = db.rawQuery("select * from babyname_xingtable where Word=?", new String[]{Word});
		// A list, possibly empty, is returned whenever rawQuery gives a cursor; null only when it
		// does not.
		if(cursorAll!=null){
			while(cursorAll.moveToNext()){
				foodavoid_list.add(new BabyNameXingClass(
						cursorAll.getString(cursorAll.getColumnIndex("Word")),
						cursorAll.getString(cursorAll.getColumnIndex("BiHua")),
						cursorAll.getString(cursorAll.getColumnIndex("Shuang")),
						cursorAll.getString(cursorAll.getColumnIndex("Dan"))
						));
			}
			if(!cursorAll.isClosed()){
				cursorAll.close();
			}
			close();
			return foodavoid_list;
		}
		close();
		return null;
	}
	
	private void create(){
		// create() is called from the constructor and before each lookup.
		if(db==null){
			db = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db"),null);
		}
	}
	
	public void close(){
		if(db!=null){
			db.close();
			db = null;
		}
	}

}
