/*
 * Holds one star sign's profile and daily fortune texts, built either from explicit values or from
 * the current row of an Android database Cursor. getConstellation looks up each column by name,
 * reads it, and passes the values in one positional call to the only constructor. Field and column
 * names must therefore stay in step with the table. The resulting object is a mutable serializable
 * bean.
 */
package cn.bridera.calendar.domian;

import android.database.Cursor;

import java.io.Serializable;

/**
 * Constellation domain
 *
 */
public class Constellation implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * _id and luckynumber are boxed Integer fields, so their setters accept null and the getters
	 * can then return null. The constructor, which takes int, always stores a value.
	 */
	private Integer _id;
	private String name;	//星座名称
	private String ename;	//星座英文名称
	private String ctime;	//对应日期
	private Integer luckynumber;	//幸运数字
	private String bestmatch;	//最配星座
	private String luckycolor;	//幸运颜色
	private String first_title;
	private String first;	//今日运程整体运势
	private String second_title;
	private String second;	//今日运程感情运势
	private String third_title;
	private String third;	//今日运程财富运势
	private String feature;	//性格特征


	/**
	 * Takes int for both numeric fields and autoboxes them. With no no-argument constructor, every
	 * instance starts with all fourteen values supplied.
	 */
	public Constellation(int _id, String name, String ename, String ctime,
			int luckynumber, String bestmatch, String luckycolor,
			String first_title, String first, String second_title,
			String second, String third_title, String third, String feature) {
		this._id = _id;
		this.name = name;
		this.ename = ename;
		this.ctime = ctime;
		this.luckynumber = luckynumber;
		this.bestmatch = bestmatch;
		this.luckycolor = luckycolor;
		this.first_title = first_title;
		this.first = first;
		this.second_title = second_title;
		this.second = second;
		this.third_title = third_title;
		this.third = third;
		this.feature = feature;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public Integer getLuckynumber() {
		return luckynumber;
	}

	public void setLuckynumber(Integer luckynumber) {
		this.luckynumber = luckynumber;
	}

	public String getBestmatch() {
		return bestmatch;
	}

	public void setBestmatch(String bestmatch) {
		this.bestmatch = bestmatch;
	}

	public String getLuckycolor() {
		return luckycolor;
	}

	public void setLuckycolor(String luckycolor) {
		this.luckycolor = luckycolor;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	public String getFirst_title() {
		return first_title;
	}

	public void setFirst_title(String first_title) {
		this.first_title = first_title;
	}

	public String getSecond_title() {
		return second_title;
	}

	public void setSecond_title(String second_title) {
		this.second_title = second_title;
	}

	public String getThird_title() {
		return third_title;
	}

	public void setThird_title(String third_title) {
		this.third_title = third_title;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	/**
	 * Reads the row the cursor is currently on, so the caller must move it to a row first; the
	 * cursor is neither moved nor closed here. Both numeric columns go through getInt, all others
	 * through getString.
	 */
	public static Constellation getConstellation(Cursor c) {
		int _id = c.getInt(c.getColumnIndex("_id"));
		String name = c.getString(c.getColumnIndex("name"));
		String ename = c.getString(c.getColumnIndex("ename"));
		// The ctime field is filled from the column named time, not ctime.
		String ctime = c.getString(c.getColumnIndex("time"));
		int luckynumber = c.getInt(c.getColumnIndex("luckynumber"));
		// bestmatch comes from the column spelled bestmacth; the lookup uses that name exactly.
		String bestmatch = c.getString(c.getColumnIndex("bestmacth"));
		String luckycolor = c.getString(c.getColumnIndex("luckycolor"));
		String first_title = c.getString(c.getColumnIndex("first_title"));
		String first = c.getString(c.getColumnIndex("first"));
		String second_title = c.getString(c.getColumnIndex("second_title"));
		String second = c.getString(c.getColumnIndex("second"));
		String third_title = c.getString(c.getColumnIndex("third_title"));
		String third = c.getString(c.getColumnIndex("third"));
		String feature = c.getString(c.getColumnIndex("feature"));
	
		// Arguments go in constructor order, which equals the order the columns are read above. A
		// swap between any two String arguments would still compile.
		Constellation constellation = new Constellation(_id, name, ename, ctime, luckynumber, bestmatch, luckycolor, first_title, first, second_title, second, third_title, third, feature);
		return constellation;
	}


}
