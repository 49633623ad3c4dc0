/*
 * Reads diet-advice rows from the foodAvoid table of calendar_data.db into FoodAvoid objects of ID
 * and content, either all rows or only those whose content contains a search text. The constructor
 * opens the connection, and each query closes it once its list is built.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.FoodAvoid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *@explain: 饮食宜忌
 */
public class FoodAvoidService {

	private SQLiteDatabase db;
	
	public FoodAvoidService() {
		create();
	}
	/**
	 *
	 * <br>方法说明：取得所有饮食宜忌
	 * @return
	 */
	public List<FoodAvoid> SelectAllFoodAvoidname() {
		List<FoodAvoid> foodavoid_list = new ArrayList<FoodAvoid>();
		Cursor cursor = db.rawQuery("select * from foodAvoid ", null);
		while (cursor.moveToNext()) {
			FoodAvoid food = new FoodAvoid(cursor.getInt(cursor.getColumnIndex("ID")),
					cursor.getString(cursor.getColumnIndex("content")));
			foodavoid_list.add(food);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		close();
		return foodavoid_list;
	}
	/**
	 *
	 * <br>方法说明：根据输入的名字模糊查询
	 * @param name
	 * @return
	 */
	public List<FoodAvoid> findFoodAvoidSearchname(String name) {
		List<FoodAvoid> foodavoid_list = new ArrayList<FoodAvoid>();
		// The text is wrapped in % so it matches anywhere in content.
		Cursor cursor = db.rawQuery("select * from foodAvoid where content like ?", new String[] {"%" + name + "%",});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FoodAvoid food = new FoodAvoid(cursor.getInt(cursor.getColumnIndex("ID")),
						cursor.getString(cursor.getColumnIndex("content")));
				foodavoid_list.add(food);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			close();
			return foodavoid_list;
		} else {
			// A null cursor gives null instead of an empty list, so callers must handle both
			// results.
			close();
			return null;
		}

	}

	private void create() {
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db"), null);
		}
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
