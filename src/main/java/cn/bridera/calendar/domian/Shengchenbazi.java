package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 生辰八字记录(ShengChenTable 表)
 */
public class Shengchenbazi implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int year;
	private int month;
	private int day;
	private int hour;
	private String hourString;
	private int gnFlag;	// 0 阳历, 其他 农历
	private long second;	// 出生时间(秒)
	private long createtime;
	private int gender;	// 0 未知, 1 男, 2 女
	private String phoneMa;
	private int isbuy;
	private String url;
	private int sync_type;	// 1 删除, 2 新增, 3 修改

	public Shengchenbazi() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getHourString() {
		return hourString;
	}

	public void setHourString(String hourString) {
		this.hourString = hourString;
	}

	public int getGnFlag() {
		return gnFlag;
	}

	public void setGnFlag(int gnFlag) {
		this.gnFlag = gnFlag;
	}

	public long getSecond() {
		return second;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPhoneMa() {
		return phoneMa;
	}

	public void setPhoneMa(String phoneMa) {
		this.phoneMa = phoneMa;
	}

	public int getIsbuy() {
		return isbuy;
	}

	public void setIsbuy(int isbuy) {
		this.isbuy = isbuy;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSync_type() {
		return sync_type;
	}

	public void setSync_type(int sync_type) {
		this.sync_type = sync_type;
	}
}
