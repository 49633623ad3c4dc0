/*
 * Stores alarm settings in Noticetable, reached through DBOpenHelper, and turns each row into an
 * AlarmClock. The five finders share one row mapping and differ only in their WHERE clause: all
 * rows, ringshen unequal or equal to one fixed text, isopen equal to 1, or a given ID. Each public
 * method calls open() first and close() last, so after the first call the database field is null
 * between calls. None of them catches exceptions, so a failing statement reaches the caller and
 * leaves the database open.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.AlarmClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes alarm rows in Noticetable. Every find and write method closes the database and
 * sets it to null before returning, and the next call opens it again.
 */
public class ClockAlarmDBService {
	
	private DBOpenHelper openHelper;
	/**
	 * Set by the constructor and open(), and reset to null by close().
	 */
	private SQLiteDatabase database;
	
	public ClockAlarmDBService(Context context)
	{
		openHelper=new DBOpenHelper(context);
		// Opened eagerly; the first open() call finds it open and reuses it.
		database=openHelper.getWritableDatabase();
	}
	
	/**
	 * 查询全部Notice
	 * @return
	 */
	public List<AlarmClock> findAllAlarm()
	{
		List<AlarmClock> alarm_list=new ArrayList<AlarmClock>();
		// Selecting every column lets the mapping below read columns by name, so their order in
		// the table does not matter.
		String sql="select * from  Noticetable ";
		open();
		Cursor cursor=database.rawQuery(sql, null);
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				// Arguments follow the AlarmClock constructor's parameter order, and the column
				// names, including hourse, minuets, repeate and bemo, must match the table
				// exactly; getColumnIndex returns -1 for an unknown name.
				AlarmClock clock=new AlarmClock(cursor.getInt(cursor.getColumnIndex("ID")),
											cursor.getInt(cursor.getColumnIndex("isopen")),
											cursor.getInt(cursor.getColumnIndex("hourse")),
											cursor.getInt(cursor.getColumnIndex("minuets")),
											cursor.getString(cursor.getColumnIndex("repeate")),
											cursor.getString(cursor.getColumnIndex("bemo")),
											cursor.getString(cursor.getColumnIndex("ringshen")),
											cursor.getInt(cursor.getColumnIndex("ring_time")),
											cursor.getInt(cursor.getColumnIndex("ring_number")),
											cursor.getInt(cursor.getColumnIndex("ring_space")),
											cursor.getInt(cursor.getColumnIndex("isshock")),
											cursor.getInt(cursor.getColumnIndex("self_close")),
											cursor.getInt(cursor.getColumnIndex("ring_xiaoshui")),
											cursor.getInt(cursor.getColumnIndex("country_id"))
											);
				alarm_list.add(clock);
			}
			// The cursor is closed before the database it reads from.
			if (!cursor.isClosed()) {
				cursor.close();
			}
			close();
			return alarm_list;
		}
		close();
		// Reached only if rawQuery gave no cursor; an empty table still yields an empty list.
		return null;
	}
	
	
	public List<AlarmClock> findAllclockAlarm()
	{
		List<AlarmClock> alarm_list=new ArrayList<AlarmClock>();
		// Under SQL rules a row with NULL ringshen fails both != and =, so it appears in neither
		// this list nor the one from findAllbaoshiAlarm.
		String sql="select * from  Noticetable where ringshen!=?";
		open();
		String orsee="自动报时";
		Cursor cursor=database.rawQuery(sql, new String[]{orsee});
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				AlarmClock clock=new AlarmClock(cursor.getInt(cursor.getColumnIndex("ID")),
											cursor.getInt(cursor.getColumnIndex("isopen")),
											cursor.getInt(cursor.getColumnIndex("hourse")),
											cursor.getInt(cursor.getColumnIndex("minuets")),
											cursor.getString(cursor.getColumnIndex("repeate")),
											cursor.getString(cursor.getColumnIndex("bemo")),
											cursor.getString(cursor.getColumnIndex("ringshen")),
											cursor.getInt(cursor.getColumnIndex("ring_time")),
											cursor.getInt(cursor.getColumnIndex("ring_number")),
											cursor.getInt(cursor.getColumnIndex("ring_space")),
											cursor.getInt(cursor.getColumnIndex("isshock")),
											cursor.getInt(cursor.getColumnIndex("self_close")),
											cursor.getInt(cursor.getColumnIndex("ring_xiaoshui")),
											cursor.getInt(cursor.getColumnIndex("country_id"))
											);
				alarm_list.add(clock);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			close();
			return alarm_list;
		}
		close();
		return null;
	}
	
	public List<AlarmClock> findAllbaoshiAlarm()
	{
		List<AlarmClock> alarm_list=new ArrayList<AlarmClock>();
		// The complement of findAllclockAlarm: together they cover every row whose ringshen is not
		// NULL.
		String sql="select * from  Noticetable where ringshen=?";
		open();
		String orsee="自动报时";
		Cursor cursor=database.rawQuery(sql, new String[]{orsee});
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				AlarmClock clock=new AlarmClock(cursor.getInt(cursor.getColumnIndex("ID")),
											cursor.getInt(cursor.getColumnIndex("isopen")),
											cursor.getInt(cursor.getColumnIndex("hourse")),
											cursor.getInt(cursor.getColumnIndex("minuets")),
											cursor.getString(cursor.getColumnIndex("repeate")),
											cursor.getString(cursor.getColumnIndex("bemo")),
											cursor.getString(cursor.getColumnIndex("ringshen")),
											cursor.getInt(cursor.getColumnIndex("ring_time")),
											cursor.getInt(cursor.getColumnIndex("ring_number")),
											cursor.getInt(cursor.getColumnIndex("ring_space")),
											cursor.getInt(cursor.getColumnIndex("isshock")),
											cursor.getInt(cursor.getColumnIndex("self_close")),
											cursor.getInt(cursor.getColumnIndex("ring_xiaoshui")),
											cursor.getInt(cursor.getColumnIndex("country_id"))
											);
				alarm_list.add(clock);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			close();
			return alarm_list;
		}
		close();
		return null;
	}
	
	/**
	 * 查询isopen为1的Alarm
	 * @return
	 */
	public List<AlarmClock> findAllAlarmByISopen()
	{
		List<AlarmClock> alarm_list=new ArrayList<AlarmClock>();
		// Only the exact value 1 matches; 0 and any other value are left out.
		String sql="select * from  Noticetable where isopen=1";
		open();
		Cursor cursor=database.rawQuery(sql, null);
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				AlarmClock clock=new AlarmClock(cursor.getInt(cursor.getColumnIndex("ID")),
											cursor.getInt(cursor.getColumnIndex("isopen")),
											cursor.getInt(cursor.getColumnIndex("hourse")),
											cursor.getInt(cursor.getColumnIndex("minuets")),
											cursor.getString(cursor.getColumnIndex("repeate")),
											cursor.getString(cursor.getColumnIndex("bemo")),
											cursor.getString(cursor.getColumnIndex("ringshen")),
											cursor.getInt(cursor.getColumnIndex("ring_time")),
											cursor.getInt(cursor.getColumnIndex("ring_number")),
											cursor.getInt(cursor.getColumnIndex("ring_space")),
											cursor.getInt(cursor.getColumnIndex("isshock")),
											cursor.getInt(cursor.getColumnIndex("self_close")),
											cursor.getInt(cursor.getColumnIndex("ring_xiaoshui")),
											cursor.getInt(cursor.getColumnIndex("country_id"))
											);
				alarm_list.add(clock);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			close();
			return alarm_list;
		}
		close();
		return null;
	}
	
	/**
	 * 根据ID查询Alarm
	 * @return
	 */
	public List<AlarmClock> findAlarmByID(int id)
	{
		List<AlarmClock> alarm_list=new ArrayList<AlarmClock>();
		String sql="select * from  Noticetable where ID=?";
		open();
		// The id is bound as text, e.g. 7 becomes "7".
		Cursor cursor=database.rawQuery(sql, new String[]{id+""});
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				AlarmClock clock=new AlarmClock(cursor.getInt(cursor.getColumnIndex("ID")),
											cursor.getInt(cursor.getColumnIndex("isopen")),
											cursor.getInt(cursor.getColumnIndex("hourse")),
											cursor.getInt(cursor.getColumnIndex("minuets")),
											cursor.getString(cursor.getColumnIndex("repeate")),
											cursor.getString(cursor.getColumnIndex("bemo")),
											cursor.getString(cursor.getColumnIndex("ringshen")),
											cursor.getInt(cursor.getColumnIndex("ring_time")),
											cursor.getInt(cursor.getColumnIndex("ring_number")),
											cursor.getInt(cursor.getColumnIndex("ring_space")),
											cursor.getInt(cursor.getColumnIndex("isshock")),
											cursor.getInt(cursor.getColumnIndex("self_close")),
											cursor.getInt(cursor.getColumnIndex("ring_xiaoshui")),
											cursor.getInt(cursor.getColumnIndex("country_id"))
											);
				alarm_list.add(clock);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			close();
			// A list rather than a single object; it is empty when no row has this ID.
			return alarm_list;
		}
		close();
		return null;
	}
	
	/**
	 * 插入一条数据
	 * @param isopen
	 * @param hourse
	 * @param minutes
	 * @param repeate
	 * @param bemo
	 * @param ringshen
	 */
	public void insertNotice(int isopen,int hourse,int minutes,String repeate,String bemo,
			String ringshen,int ring_time,int ring_number,int ring_space,
			int isshock,int self_close,int ring_xiaoshui,int country_id)
	{
			// ID is absent from the column list, so the table supplies it, and each call adds a
			// new row even when an identical alarm exists.
			String sql="insert into Noticetable("
					+ "isopen,hourse,minuets,repeate,bemo,"
					+ "ringshen,ring_time,ring_number,ring_space,isshock,"
					+ "self_close,ring_xiaoshui,country_id) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			open();
			// Thirteen values in the same order as the column list, ints turned into strings, e.g.
			// hourse 7 becomes "7"; reordering either side stores values in the wrong columns.
			database.execSQL(sql,new String[]{isopen+"",hourse+"",minutes+"",repeate,bemo,
					ringshen,ring_time+"",ring_number+"",ring_space+"",isshock+"",
					self_close+"",ring_xiaoshui+"",country_id+""});
			close();
	}
	
	/**
	 * 通过ID修改Notice数据
	 * @param isopen
	 * @param hourse
	 * @param minutes
	 * @param repeate
	 * @param bemo
	 * @param ringshen
	 * @param id
	 */
	public void updateNoticeByID(int isopen,int hourse,int minutes,String repeate,String bemo,
			String ringshen,int ring_time,int ring_number,int ring_space,
			int isshock,int self_close,int ring_xiaoshui,int country_id,int id)
	{
		String sql="update Noticetable set "
				+ "isopen=?,hourse=?,minuets=?,repeate=?,bemo=?,"
				+ "ringshen=?,ring_time=?,ring_number=?,ring_space=?,isshock=?,"
				+ "self_close=?,ring_xiaoshui=?,country_id=? "
				+ "where ID=? ";
		open();
		// The thirteen SET values come first and id last, matching the final placeholder in the
		// WHERE clause.
		database.execSQL(sql,new String[]{isopen+"",hourse+"",minutes+"",repeate,bemo,
				ringshen,ring_time+"",ring_number+"",ring_space+"",isshock+"",
				self_close+"",ring_xiaoshui+"",country_id+"",id+""});
		close();
	}
	
	
	/**
	 * 修改Notice是否控制闹钟
	 * @param isOpen
	 * @param id
	 */
	public void updateISNotice(int isOpen,int id)
	{
		String sql="update Noticetable set isopen=? where ID=? ";
		open();
		// Only isopen changes; the other fields of the row keep their values.
		database.execSQL(sql,new String[]{isOpen+"",id+""});
		close();
	}
	
	/**
	 * 通过ID删除Notice数据
	 * @param id
	 */
	public void deleteNoticeByID(int id)
	{
		String sql="delete from Noticetable where ID=? ";
		open();
		// An ID with no row deletes nothing and raises no error.
		database.execSQL(sql,new String[]{id+""});
		close();
	}
	
	private void open()
	{
		// Reopens both after close() nulled the field and when the handle was closed elsewhere.
		if (database==null || !database.isOpen()) {
			database=openHelper.getWritableDatabase();
		}
	}
	
	private void close()
	{
		// Nulling the field makes the next open() fetch a new handle from the helper.
		if (database.isOpen()) {
			database.close();
			database=null;
		}
	}
	
}
