/*
 * Reads the yunshi table of calendar_data.db and can export that table as SQL text. findTitleByTag
 * returns an open cursor that the caller has to close, and findContentByTitle returns the first
 * matching content or null. findAllYunshi turns every row into an INSERT line and hands the text
 * to makeFile, which writes it under external storage. It then closes the database, so this
 * instance can no longer query.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.bridera.calendar.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class YunshiService {

	private SQLiteDatabase db;

	public YunshiService() {
		create();
	}

	public Cursor findTitleByTag(int tag) {
		Cursor cursor = db.rawQuery("select title from yunshi where tag = ? ",
				new String[] { tag+"" });
		return cursor;
	}

	public String findContentByTitle(String title) {
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select content from yunshi where title = ?",
					new String[] { title });
			// An empty result returns null here, and the finally block still closes the cursor.
			if (!cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(cursor.getColumnIndex("content"));
		}catch(Exception e){
			e.printStackTrace();
			Utils.e("数据库错误");
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// Reached only when the query or the read threw.
		return null;
	}
	
	public void findAllYunshi(){
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select * from yunshi", null);
			StringBuffer sbf = new StringBuffer();
			// A fresh cursor sits before the first row, so the first moveToNext lands on row one
			// and the loop ends after the last row.
			while(cursor.moveToNext()){
				// Values are concatenated inside single quotes, with single quotes doubled.
				String b = "INSERT INTO yunshi VALUES ('" + cursor.getInt(cursor.getColumnIndex("_id"))
						 +"', '" + quote(cursor.getString(cursor.getColumnIndex("title")))
						 +"', '" + cursor.getInt(cursor.getColumnIndex("tag"))
						 +"', '" + quote(cursor.getString(cursor.getColumnIndex("content")))+ "');";
				sbf.append(b);
				sbf.append("\n");
			}
			makeFile(sbf.toString());
		}catch(Exception e){
			e.printStackTrace();
			Utils.e("数据库错误");
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		close();
		
	}
	
	/**
	 * Doubles each single quote so the text fits inside a quoted SQL literal, turning Li's into
	 * Li''s; a null value comes back as null.
	 */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void makeFile(String content){
		// Output goes to folder aaaaa under external storage, which is created if it is missing;
		// aa.txt is overwritten on each export.
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator +"aaaaa");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, "aa.txt");
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			int count = 0;
			byte[] buffer = new byte[1024];

			// read returns -1 at the end of the data, which stops the copy; each pass moves at
			// most 1024 bytes.
			while ((count = inputStream.read(buffer)) > 0) {
				fs.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			fs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void create() {
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR,
					"calendar_data.db"), null);
		}
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

}
