/*
 * Looks up provinces, towns, cities and their weather_id codes in a SQLite file opened directly
 * with SQLiteDatabase rather than through a helper. The lookups chain: a name from
 * findAllProvinces selects towns in findTownByProvinceName, a town selects city names and codes in
 * findCityByTownName, and a name or code then feeds the single-value lookups. Every query first
 * calls create(), so the shared db handle reopens after close() has nulled it. Most methods catch
 * query errors, print them and return null, or 0 for the source lookup.
 */
package cn.bridera.calendar.dbservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.WeatherCity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads province, town and city rows from calendar_data.db in DatabaseTool.DB_DIR. The constructor
 * opens the database, and it stays open until close() is called; each query opens it again
 * when it is closed.
 */
public class CityCodeService {

	/**
	 * Null whenever the database is closed; create() opens it and close() resets it.
	 */
	private SQLiteDatabase db;
	public CityCodeService()
	{
		create();
	}
	
	public String[] findAllProvinces() {
		// Reopens the database if close() ran since the last query.
		create();
		Cursor cursor = null;
		try {
			String sql = "select province from province_table";
			cursor = db.rawQuery(sql, null);
			// The array is sized from the row count and filled at each row's cursor position, so
			// indexes run from 0 to size-1; an empty table gives an empty array rather than null.
			int size = cursor.getCount(); // Cursor数量
			String[] returnVal = new String[size];
			while (cursor.moveToNext()) {
				int position = cursor.getPosition();
				returnVal[position] = cursor.getString(0);
			}
			return returnVal;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached only when the query throws.
		return null;
	}

	public String[] findTownByProvinceName(String province_name) {
		create();
		Cursor cursor = null;
		try {
			String sql = "select town from town_table where province = ? ";
			cursor = db.rawQuery(sql, new String[] { province_name });
			int size = cursor.getCount(); // Cursor数量
			String[] townArray = new String[size];
			while (cursor.moveToNext()) {
				int position = cursor.getPosition();
				townArray[position] = cursor.getString(0);
			}
			return townArray;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public String[][] findCityByTownName(String town_name) {
		create();
		Cursor cursor = null;
		try {
			String sql = "select city,weather_id from city_table where town = ? ";
			cursor = db.rawQuery(sql, new String[] { town_name });
			int size = cursor.getCount(); // Cursor数量
			// Row 0 holds city names and row 1 their weather ids, paired by index: with three
			// matches, cityArray[0][2] and cityArray[1][2] come from the same row.
			String[][] cityArray = new String[2][size];
			while (cursor.moveToNext()) {
				int position = cursor.getPosition();
				cityArray[0][position] = cursor.getString(0);
				cityArray[1][position] = cursor.getString(1);
			}
			return cityArray;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Matches any city whose name contains premiss, because "%" wraps it on both sides. The
	 * database is closed before returning; a later query on this instance opens it again.
	 */
	public List<WeatherCity> findWeatherCitySearchname(String premiss) {
		create();
		List<WeatherCity> city_list=new ArrayList<WeatherCity>();
		String sql="select CITY,WEATHER_ID from city_table where city like ?";
		// LIKE treats any % or _ inside premiss as a wildcard too, and a null premiss becomes the
		// text null through string concatenation. Unlike the other lookups there is no try block,
		// so a query error reaches the caller.
		Cursor cursor=db.rawQuery(sql, new String[] { "%"+premiss+"%" });
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				WeatherCity city=new WeatherCity(cursor.getString(cursor.getColumnIndex("CITY")), 
						cursor.getString(cursor.getColumnIndex("WEATHER_ID")));
				city_list.add(city);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			close();
			return city_list;
		}
		close();
		return null;
	}
	
	public String findCityCodeByCityName(String city_name) {
		create();
		Cursor cursor = null;
		try {
			String code = null;
			String sql = "select weather_id from city_table where city = ? ";
			cursor = db.rawQuery(sql, new String[] { city_name });
			// If several rows share the name, the last row's code wins; no match leaves null.
			while (cursor.moveToNext()) {
				code = cursor.getString(0);
			}
			return code;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public String findCityNameByCode(String city_code) {
		create();
		Cursor cursor = null;
		try {
			String town = null;
			// Returns the town column of the row with this code, not its city column; the last
			// match wins.
			String sql = "select town from city_table where weather_id = ? ";
			cursor = db.rawQuery(sql, new String[] { city_code });
			while (cursor.moveToNext()) {
				town = cursor.getString(0);
			}
			return town;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public String findCityCodeByTownAndCity(String town, String city) {
		create();
		Cursor cursor = null;
		String code = null;
		try {
			String sql = "select WEATHER_ID from city_table where town = ? and city = ?";
			cursor = db.rawQuery(sql, new String[] { town, city });
			if (cursor!=null) {
				// On an empty result moveToFirst fails and getString throws; the catch then leaves
				// code null.
				cursor.moveToFirst();
				code = cursor.getString(cursor.getColumnIndex("WEATHER_ID"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return code;
	}
	public int findCitySourceByCode(String code) {
		create();
		Cursor cursor = null;
		// Stays 0 when no row matches or the query fails, since the same throw-and-catch path
		// applies.
		int source = 0;
		try {
			String sql="select SOURCE from city_table where WEATHER_ID = ?";
			cursor = db.rawQuery(sql, new String[]{code});
			if(cursor!=null){
				cursor.moveToNext();
				source=cursor.getInt(cursor.getColumnIndex("SOURCE"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return source;
	}
	
	private void create() {
		if (db == null) {
			// Creates an empty database file if none exists at this path.
			db = SQLiteDatabase.openOrCreateDatabase(new File(DatabaseTool.DB_DIR,"calendar_data.db"), null);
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
