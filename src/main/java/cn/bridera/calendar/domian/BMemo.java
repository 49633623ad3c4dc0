/*
 * Serializable memo record with three long times, a type, title and content text, an icon and a
 * file id. It also holds picture and recording lists as Strings and a phone number. Solar and
 * lunar dates each come with a repeat copy, as do hour and minute, followed by week selections,
 * interval, cycle, reminder mode, country and cloud sync state. No constructor or setter checks
 * any value. toStringTxt flattens the record into one comma-separated line, and getTitleOrContent
 * picks short display text.
 */
package cn.bridera.calendar.domian;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 备忘录
 *
 */
public class BMemo implements Serializable {
	
	/**
	 * Keep this at 1 so that memos saved by serialization stay readable.
	 */
	private static final long serialVersionUID = 1L;
	
	//时间
	private long createtime;
	/**
	 * modifytime and time are plain longs like createtime, and toStringTxt writes these three
	 * first, in this order.
	 */
	private long modifytime;
	private long time;
	
	//备忘类型
	private int memo_type;
	
	//备忘标题
	private String title;
	
	//备忘内容
	private String content;
	
	//图标
	private String icon;
	
	//文件id
	private long file;
	
	//图片路径列表
	private String pictures;

	//录音文件地址列表
	private String records;
	
	//电话号码
	private String phone_num;
	
	//阳历
	private int syear;
	private int smonth;
	private int sdate;
	//阳历重复
	private int rsyear;
	private int rsmonth;
	private int rsdate;
	
	//农历
	private int nyear;
	private int nmonth;
	private int ndate;
	//农历重复
	private int rnyear;
	private int rnmonth;
	private int rndate;
	
	//时分
	private int hour;
	private int minute;
	//时分重复
	private int rhour;
	private int rminute;
	
	//选择星期
	private int week_of_month;
	private int day_of_week;
	private int rday_of_week;
	private String weeks;
	private String rweeks;
	
	//间隔
	private int interval;
	
	//循环次数
	private int cycle;
	
	//提醒模式
	private int remind_type;
	
	//国家
	private int country;

	//云同步状态
	private int sync_type;

	/**
	 * Leaves every number 0 and every String null until the setters fill them in.
	 */
	public BMemo(){
		
	}
	
	/**
	 * Takes 36 values in the same order that toStringTxt writes them; sync_type is left 0.
	 */
	public BMemo(long createtime, long modifytime, long time, int memo_type,
			String title, String content, String icon, long file,
			String pictures, String records,  String phone_num, int syear,
			int smonth, int sdate, int rsyear, int rsmonth, int rsdate,
			int nyear, int nmonth, int ndate, int rnyear, int rnmonth,
			int rndate, int hour, int minute, int rhour, int rminute,
			int week_of_month, int day_of_week, int rday_of_week, String weeks,
			String rweeks, int interval, int cycle, int remind_type, int country) {
		super();
		this.createtime = createtime;
		this.modifytime = modifytime;
		this.time = time;
		this.memo_type = memo_type;
		this.title = title;
		this.content = content;
		this.icon = icon;
		this.file = file;
		this.pictures = pictures;
		this.records = records;
		this.phone_num = phone_num;
		this.syear = syear;
		this.smonth = smonth;
		this.sdate = sdate;
		this.rsyear = rsyear;
		this.rsmonth = rsmonth;
		this.rsdate = rsdate;
		this.nyear = nyear;
		this.nmonth = nmonth;
		this.ndate = ndate;
		this.rnyear = rnyear;
		this.rnmonth = rnmonth;
		this.rndate = rndate;
		this.hour = hour;
		this.minute = minute;
		this.rhour = rhour;
		this.rminute = rminute;
		this.week_of_month = week_of_month;
		this.day_of_week = day_of_week;
		this.rday_of_week = rday_of_week;
		this.weeks = weeks;
		this.rweeks = rweeks;
		this.interval = interval;
		this.cycle = cycle;
		this.remind_type = remind_type;
		this.country = country;
	}

	/**
	 * Same as the 36-argument constructor, with sync_type added as a 37th value.
	 */
	public BMemo(long createtime, long modifytime, long time, int memo_type,
			String title, String content, String icon, long file,
			String pictures, String records,  String phone_num, int syear,
			int smonth, int sdate, int rsyear, int rsmonth, int rsdate,
			int nyear, int nmonth, int ndate, int rnyear, int rnmonth,
			int rndate, int hour, int minute, int rhour, int rminute,
			int week_of_month, int day_of_week, int rday_of_week, String weeks,
			String rweeks, int interval, int cycle, int remind_type,
			int country, int sync_type) {
		super();
		this.createtime = createtime;
		this.modifytime = modifytime;
		this.time = time;
		this.memo_type = memo_type;
		this.title = title;
		this.content = content;
		this.icon = icon;
		this.file = file;
		this.pictures = pictures;
		this.records = records;
		this.phone_num = phone_num;
		this.syear = syear;
		this.smonth = smonth;
		this.sdate = sdate;
		this.rsyear = rsyear;
		this.rsmonth = rsmonth;
		this.rsdate = rsdate;
		this.nyear = nyear;
		this.nmonth = nmonth;
		this.ndate = ndate;
		this.rnyear = rnyear;
		this.rnmonth = rnmonth;
		this.rndate = rndate;
		this.hour = hour;
		this.minute = minute;
		this.rhour = rhour;
		this.rminute = rminute;
		this.week_of_month = week_of_month;
		this.day_of_week = day_of_week;
		this.rday_of_week = rday_of_week;
		this.weeks = weeks;
		this.rweeks = rweeks;
		this.interval = interval;
		this.cycle = cycle;
		this.remind_type = remind_type;
		this.country = country;
		this.sync_type = sync_type;
	}
	
	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public long getModifytime() {
		return modifytime;
	}

	public void setModifytime(long modifytime) {
		this.modifytime = modifytime;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getMemo_type() {
		return memo_type;
	}

	public void setMemo_type(int memo_type) {
		this.memo_type = memo_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getFile() {
		return file;
	}

	public void setFile(long file) {
		this.file = file;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public String getRecords() {
		return records;
	}

	public void setRecords(String records) {
		this.records = records;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public int getSyear() {
		return syear;
	}

	public void setSyear(int syear) {
		this.syear = syear;
	}

	public int getSmonth() {
		return smonth;
	}

	public void setSmonth(int smonth) {
		this.smonth = smonth;
	}

	public int getSdate() {
		return sdate;
	}

	public void setSdate(int sdate) {
		this.sdate = sdate;
	}

	public int getRsyear() {
		return rsyear;
	}

	public void setRsyear(int rsyear) {
		this.rsyear = rsyear;
	}

	public int getRsmonth() {
		return rsmonth;
	}

	public void setRsmonth(int rsmonth) {
		this.rsmonth = rsmonth;
	}

	public int getRsdate() {
		return rsdate;
	}

	public void setRsdate(int rsdate) {
		this.rsdate = rsdate;
	}

	public int getNyear() {
		return nyear;
	}

	public void setNyear(int nyear) {
		this.nyear = nyear;
	}

	public int getNmonth() {
		return nmonth;
	}

	public void setNmonth(int nmonth) {
		this.nmonth = nmonth;
	}

	public int getNdate() {
		return ndate;
	}

	public void setNdate(int ndate) {
		this.ndate = ndate;
	}

	public int getRnyear() {
		return rnyear;
	}

	public void setRnyear(int rnyear) {
		this.rnyear = rnyear;
	}

	public int getRnmonth() {
		return rnmonth;
	}

	public void setRnmonth(int rnmonth) {
		this.rnmonth = rnmonth;
	}

	public int getRndate() {
		return rndate;
	}

	public void setRndate(int rndate) {
		this.rndate = rndate;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getRhour() {
		return rhour;
	}

	public void setRhour(int rhour) {
		this.rhour = rhour;
	}

	public int getRminute() {
		return rminute;
	}

	public void setRminute(int rminute) {
		this.rminute = rminute;
	}

	public int getWeek_of_month() {
		return week_of_month;
	}

	public void setWeek_of_month(int week_of_month) {
		this.week_of_month = week_of_month;
	}

	public int getDay_of_week() {
		return day_of_week;
	}

	public void setDay_of_week(int day_of_week) {
		this.day_of_week = day_of_week;
	}

	public int getRday_of_week() {
		return rday_of_week;
	}

	public void setRday_of_week(int rday_of_week) {
		this.rday_of_week = rday_of_week;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}

	public String getRweeks() {
		return rweeks;
	}

	public void setRweeks(String rweeks) {
		this.rweeks = rweeks;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

	public int getRemind_type() {
		return remind_type;
	}

	public void setRemind_type(int remind_type) {
		this.remind_type = remind_type;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}
	
	/**
	 * Only the 37-argument constructor and setSync_type change this value, and neither toString
	 * nor toStringTxt includes it.
	 */
	public int getSync_type() {
		return sync_type;
	}

	public void setSync_type(int sync_type) {
		this.sync_type = sync_type;
	}

	/**
	 * Labels each value with its field name and covers every field except sync_type.
	 */
	@Override
	public String toString() {
		return "BMemo [createtime=" + createtime + ", modifytime=" + modifytime
				+ ", time=" + time + ", memo_type=" + memo_type + ", title="
				+ title + ", content=" + content + ", icon=" + icon
				+ ", file=" + file + ", pictures=" + pictures + ", records="
				+ records + ", phone_num=" + phone_num + ", syear=" + syear
				+ ", smonth=" + smonth + ", sdate=" + sdate + ", rsyear="
				+ rsyear + ", rsmonth=" + rsmonth + ", rsdate="	+ rsdate 
				+ ", nyear=" + nyear + ", nmonth=" + nmonth + ", ndate=" + ndate 
				+ ", rnyear=" + rnyear	+ ", rnmonth=" + rnmonth+ ", rndate=" + rndate 
				+ ", hour=" + hour + ", minute=" + minute + ", rhour=" + rhour
				+ ", rminute=" + rminute + ", week_of_month=" + week_of_month
				+ ", day_of_week=" + day_of_week + ", rday_of_week=" + rday_of_week
				+ ", weeks=" + weeks + ", rweeks=" + rweeks + ", interval=" 
				+ interval + ", cycle=" + cycle + ", remind_type=" + remind_type
				+ ", country=" + country + "]";
	}
	
	/**
	 * 以文本形式得到正常格式备忘（逗号分隔）
	 */
	public String toStringTxt(){
		// Writes the 36 constructor fields, without sync_type, joined by 35 commas. Only icon and
		// phone_num turn a null or empty value into an empty slot: for content x, a null icon and
		// file 0, that stretch reads x,,0. Other fields go in as they are, so a null title prints
		// as the word null.
		String str = createtime + "," +
				modifytime + "," + 
				time + "," + 
				memo_type + "," + 
				title + "," + 
				content + "," + 
				(TextUtils.isEmpty(icon)?"":icon) + "," + 
				file+ "," + 
				pictures+ "," + 
				records + "," + 
				(TextUtils.isEmpty(phone_num)?"":phone_num) + "," + 
				syear+ "," + 
				smonth + "," + 
				sdate + "," + 
				rsyear + "," + 
				rsmonth + "," + 
				rsdate + "," + 
				nyear + "," + 
				nmonth + "," + 
				ndate + "," + 
				rnyear + "," + 
				rnmonth + "," + 
				rndate + "," + 
				hour + "," +
				minute + "," +
				rhour + "," +
				rminute + "," +
				week_of_month + "," +
				day_of_week + "," +
				rday_of_week + "," +
				weeks + "," +
				rweeks + "," +
				interval + "," +
				cycle + "," +
				remind_type + "," +
				country;
		return str;
	}
	
	/**
	 * 得到备忘标题或者内容一部分
	 * @param count 需要的可显示的字数，0表示不截取
	 */
	public String getTitleOrContent(int count){
		String str = getTitle();//非空则显示标题
		// TextUtils.isEmpty treats null and an empty string alike, so either one falls through to
		// the content; a non-empty title is returned whole, whatever count is.
		if(TextUtils.isEmpty(str)){
			str = getContent();
			// Only content is cut: with count 5, content abcdefgh becomes abcde. With count 0, or
			// with content no longer than count, the content comes back unchanged.
			if(str.length() > count && count != 0){//截取count个字
				// Length is counted in UTF-16 chars, so each common Chinese character counts as
				// one.
				str = str.substring(0, count);
			}
		}
		return str;
	}
	
	
}
