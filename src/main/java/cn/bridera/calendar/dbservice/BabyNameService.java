/*
 * Stores and lists generated baby names in BabyNameTable through the writable database that
 * DBOpenHelper opens in the constructor. Both inserts replace rows keyed on createtime: any row
 * with the same createtime is deleted before the new one is added. Nothing in this class closes or
 * reopens the connection, so every call uses the one opened at construction.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.ShengchenbabyName;

import java.util.ArrayList;
import java.util.List;

public class BabyNameService {

	private DBOpenHelper openHelper;
	private SQLiteDatabase database;

	public BabyNameService(Context context) {
		openHelper = new DBOpenHelper(context);
		database = openHelper.getWritableDatabase();
	}
	
	
	public void insertBabyname(ShengchenbabyName babyname) {
		// Delete then insert keeps one row per createtime. Each value is bound as text through +
		// "", so a null field is stored as the string "null".
		database.execSQL("delete from BabyNameTable where createtime = ?", new String[] { babyname.getCreatetime() + "" });
		database.execSQL("insert into BabyNameTable(name,second,gender,phonema,createtime,url,danorshuang)" +
				" values(?,?,?,?,?,?,?)",
				new String[] { babyname.getName() + "",
				 babyname.getSecond() + "",
				babyname.getGender() + "" ,
				babyname.getPhonema()  + "" ,
				babyname.getCreatetime() + "" ,
				babyname.getUrl() + "" ,
				babyname.getDanorshuang() + "" 				
				});
	}

	/**
	 * Same delete-then-insert as above, but from raw values; the fourth argument is stored in the
	 * phonema column and createtime is bound as given.
	 */
	public void insertBabyname(String name,long second,int gender,String szImei,String createtime,String url,int danorshuang) {
		database.execSQL("delete from BabyNameTable where createtime = ?", new String[] { createtime + "" });
		database.execSQL("insert into BabyNameTable(name,second,gender,phonema,createtime,url,danorshuang)" +
				" values(?,?,?,?,?,?,?)",
				new String[] { name + "",
				second + "",
				gender + "" ,
				szImei  + "" ,
				createtime + "" ,
				url + "" ,
				danorshuang + "" 				
				});
	}
	
	public List<ShengchenbabyName> findAllBabyName(){
		List<ShengchenbabyName> list = new ArrayList<ShengchenbabyName>();

		// Newest entries first, ordered by createtime descending.
		Cursor cursorAll = database.rawQuery("select * from BabyNameTable  order by createtime desc", null);
		if(cursorAll!=null){
			while(cursorAll.moveToNext()){
				ShengchenbabyName bazi = new ShengchenbabyName();
				bazi.setId(cursorAll.getInt(cursorAll.getColumnIndex("id")));
				bazi.setName(cursorAll.getString(cursorAll.getColumnIndex("name")));
				bazi.setGender(cursorAll.getInt(cursorAll.getColumnIndex("gender")));
				bazi.setSecond(cursorAll.getLong(cursorAll.getColumnIndex("second")));
				bazi.setCreatetime(cursorAll.getLong(cursorAll.getColumnIndex("createtime")));
				bazi.setPhonema(cursorAll.getString(cursorAll.getColumnIndex("phonema")));
				bazi.setDanorshuang(cursorAll.getInt(cursorAll.getColumnIndex("danorshuang")));
				bazi.setUrl(cursorAll.getString(cursorAll.getColumnIndex("url")));
				list.add(bazi);
			}			
			cursorAll.close();
			// An empty list, not null, is returned when the table has no rows.
			return list;
		}
		return list;
	}

}
