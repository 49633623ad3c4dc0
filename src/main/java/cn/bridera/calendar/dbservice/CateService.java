/*
 * Keeps a local cache of cate items (title, content, url, cover, favorite flag, time) in the cate
 * table. Reads are ordered by time, then id, and inserts skip any item whose title already exists,
 * so title serves as the de-duplication key. Methods open through create() and end with close(),
 * except that insertCate closes only after an actual insert and leaves the connection open when it
 * skips a duplicate.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.Cate;

import java.util.ArrayList;
import java.util.List;

public class CateService {
	private DBOpenHelper openHelper;
	private SQLiteDatabase database;
	
	public CateService(Context context){
		openHelper = new DBOpenHelper(context);
		database = openHelper.getWritableDatabase();
	}
	
	/**
	 * 获取所有cate
	 * @return
	 */
	public List<Cate> getCates(){
		List<Cate> catelist = new ArrayList<Cate>();
		create();
		// Id breaks ties between equal times, so items with the same time keep a stable order.
		Cursor cursor = database.rawQuery("select * from cate order by time asc, id asc", null);
		if(cursor!=null && cursor.getCount()>0){
			catelist.addAll(getCateList(cursor));
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		close();
		return catelist;
	}
	
	/**
	 * 获取收藏的cate
	 * @return
	 */
	public List<Cate> getFavoriteCates(){
		List<Cate> catelist = new ArrayList<Cate>();
		create();
		// Only rows whose favorite flag is exactly 1.
		Cursor cursor = database.rawQuery("select * from cate where favorite = 1 order by time asc, id asc", null);
		if(cursor!=null && cursor.getCount()>0){
			catelist.addAll(getCateList(cursor));
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		
		close();
		return catelist;
	}
	
	/**
	 * 更新Cate
	 */
	public void updateCate(Cate mCate){
		create();
		// Every field is overwritten from mCate, matched by id; favorite is bound as its text
		// form, so 1 becomes "1".
		database.execSQL("update cate set title=?,content=?,url=?,cover=?,favorite=?,time=? where id=?", 
				new String[]{mCate.getTitle(),mCate.getContent(),mCate.getUrl(),mCate.getCover(),mCate.getFavorite()+"",mCate.getTime(),mCate.getId()+""});
		close();
	}
	
	/**
	 * Items are inserted one at a time, so a title repeated within the list is also skipped,
	 * because its first copy is already stored.
	 */
	public void insertCates(List<Cate> catelist){
		for(int i=0;i<catelist.size();i++){
			insertCate(catelist.get(i));
		}
	}
	
	public void insertCate(Cate cate){
		//首先检查是否存在title相同的纪录，如果存在则不处理，否则执行添加操作
		create();
		Cursor cursor = database.rawQuery("select * from cate where title = ?", new String[]{cate.getTitle()});
		if(cursor!=null){
			// Duplicate title: nothing is inserted, and only the cursor is closed.
			if(cursor.getCount()>0){
				if(cursor!=null){
					cursor.close();
				}
			}else{
				if(!cursor.isClosed()){
					cursor.close();
				}
				// Favorite is not in the column list, so new rows take the column default.
				database.execSQL("insert into cate(title,content,url,cover,time)" +
						" values(?,?,?,?,?)",
						new String[]{cate.getTitle(), cate.getContent(), cate.getUrl(), cate.getCover(), cate.getTime()});
				close();
			}
		}
		
		
	}
	
	/**
	 * Builds one Cate per row, from the cursor's current position to the end.
	 */
	private List<Cate> getCateList(Cursor cursor){
		List<Cate> catelist = new ArrayList<Cate>();
		while(cursor.moveToNext()){
			catelist.add(new Cate(cursor.getInt(cursor.getColumnIndex("id")), 
					cursor.getString(cursor.getColumnIndex("title")), 
					cursor.getString(cursor.getColumnIndex("content")), 
					cursor.getString(cursor.getColumnIndex("url")), 
					cursor.getString(cursor.getColumnIndex("cover")),
					cursor.getInt(cursor.getColumnIndex("favorite")),
					cursor.getString(cursor.getColumnIndex("time"))));
		}
		return catelist;
	}
	
	private Cate getCate(Cursor cursor){
		
		return new Cate(cursor.getInt(cursor.getColumnIndex("id")), 
				cursor.getString(cursor.getColumnIndex("title")), 
				cursor.getString(cursor.getColumnIndex("content")), 
				cursor.getString(cursor.getColumnIndex("url")), 
				cursor.getString(cursor.getColumnIndex("cover")),
				cursor.getInt(cursor.getColumnIndex("favorite")),
				cursor.getString(cursor.getColumnIndex("time")));
	}
	
	/**
	 * Public, so callers can reopen after close(); it does nothing if the connection is still
	 * open.
	 */
	public void create(){
		if(database==null || !database.isOpen()){
			database = openHelper.getWritableDatabase();
		}
	}
	
	public void close(){
		if(database!=null && database.isOpen()){
			database.close();
			database = null;
		}
	}

}
