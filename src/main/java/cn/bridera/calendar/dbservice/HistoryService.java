/*
 * Loads historical-event records from the history table of calendar_data.db, either by exact date
 * or by a title search. Each public query calls create() first and close() last, so one instance
 * can serve many calls. getHistorys turns the rows of either query into History objects and leaves
 * closing the cursor to its caller.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.History;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
* @explain: 历史事件详情
*/
public class HistoryService {
	/**
	 * Outside the constructor's opening, this is non-null only between create() and close() within
	 * a query.
	 */
	private SQLiteDatabase database;
	
	public HistoryService(){
		create();
	}
	/**
	 *
	 * <br>方法说明：获取搜索日期的详情
	 * @param dataTime
	 * @return
	 */
	public List<History> findHistoryByDate(String dataTime) {
		create();
		List<History> history_list = new ArrayList<History>();
		// For the same date, rows with a higher importantSign come first.
		Cursor cursor = database.rawQuery("select * from history where datatime = ? order by importantSign desc", new String[] { dataTime });
		if (cursor != null) {
			history_list .addAll(getHistorys(cursor));
			cursor.close();
		}
		close();
		return history_list;
	}
	/**
	 *
	 * <br>方法说明：搜索词条
	 * @param name
	 * @return
	 */
	public List<History> findHistorySearchname(String name){
		create();
		List<History> history_list = new ArrayList<History>();
		// The name is wrapped in % so it matches anywhere in title.
		Cursor cursor = database.rawQuery("select * from history where title like ?", new String[]{"%" + name + "%",});
		if (cursor != null) {
			history_list.addAll(getHistorys(cursor));
			cursor.close();
		}
		close();
		return history_list;
	}
	
	/**
	 * Reads from the cursor's current position to its end, so it expects a fresh cursor positioned
	 * before its first row. It neither resets nor closes the cursor.
	 */
	private List<History> getHistorys(Cursor cursor ) {

		List<History> list = new ArrayList<History>();
		while (cursor.moveToNext()) {
			// Values are read in the order the History constructor takes them: ID, date, year,
			// title, address, importantSign, the two picture columns, then ten title, content,
			// Image groups.
			History history = new History(cursor.getInt(cursor.getColumnIndex("ID")),
				cursor.getString(cursor.getColumnIndex("dataTime")),
				cursor.getInt(cursor.getColumnIndex("Year")), 
				cursor.getString(cursor.getColumnIndex("title")), 
				cursor.getString(cursor.getColumnIndex("baiduAddress")), 
				cursor.getInt(cursor.getColumnIndex("importantSign")), 
				cursor.getString(cursor.getColumnIndex("ImageTitle")), 
				cursor.getString(cursor.getColumnIndex("shring_pic")), 
				cursor.getString(cursor.getColumnIndex("title1")), 
				cursor.getString(cursor.getColumnIndex("content1")), 
				cursor.getString(cursor.getColumnIndex("Image1")),
				cursor.getString(cursor.getColumnIndex("title2")), 
				cursor.getString(cursor.getColumnIndex("content2")), 
				cursor.getString(cursor.getColumnIndex("Image2")),
				cursor.getString(cursor.getColumnIndex("title3")), 
				cursor.getString(cursor.getColumnIndex("content3")), 
				cursor.getString(cursor.getColumnIndex("Image3")), 
				cursor.getString(cursor.getColumnIndex("title4")), 
				cursor.getString(cursor.getColumnIndex("content4")),
				cursor.getString(cursor.getColumnIndex("Image4")), 
				cursor.getString(cursor.getColumnIndex("title5")), 
				cursor.getString(cursor.getColumnIndex("content5")), 
				cursor.getString(cursor.getColumnIndex("Image5")),
				cursor.getString(cursor.getColumnIndex("title6")), 
				cursor.getString(cursor.getColumnIndex("content6")), 
				cursor.getString(cursor.getColumnIndex("Image6")),
				cursor.getString(cursor.getColumnIndex("title7")), 
				cursor.getString(cursor.getColumnIndex("content7")), 
				cursor.getString(cursor .getColumnIndex("Image7")), 
				cursor.getString(cursor.getColumnIndex("title8")),
				cursor.getString(cursor.getColumnIndex("content8")), 
				cursor.getString(cursor.getColumnIndex("Image8")), 
				cursor.getString(cursor.getColumnIndex("title9")),
				cursor.getString(cursor.getColumnIndex("content9")), 
				cursor.getString(cursor.getColumnIndex("Image9")), 
				cursor.getString(cursor.getColumnIndex("title10")),
				cursor.getString(cursor.getColumnIndex("content10")), 
				cursor.getString(cursor.getColumnIndex("Image10")));
			list.add(history);
		}
		return list;
	}

	private void create() {
		if (database == null) {
			database = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db"), null);
		}
	}

	/**
	 * Private because each public query closes the connection itself; the isOpen check skips a
	 * connection that is already closed.
	 */
	private void close() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}
}
