/*
 * Holds one alarm's settings as public fields with matching getters and setters. The six-argument
 * constructor fills only ID, isopen, hourse, minuets, repeate and bemo. The fourteen-argument one
 * sets every field. Options such as isshock and self_close are held as int rather than boolean.
 */
package cn.bridera.calendar.domian;

public class AlarmClock {
	
	/**
	 * Every field is public, so other code can change values directly without going through the
	 * setters.
	 */
	public int ID;
	public int isopen;
	public int hourse;
	public int minuets;
	public String repeate;
	public String bemo;
	
	/**
	 * 声音选择
	 */
	public String ringshen;
	/**
	 * 响铃时间
	 */
	public int ring_time;
	/**
	 * 响铃次数
	 */
	public int ring_number;
	/**
	 * 响铃间隔
	 */
	public int ring_space;
	/**
	 * 震动
	 */
	public int isshock;
	/**
	 * 是否自动关闭
	 */
	public int self_close;
	public int ring_xiaoshui;
	/**
	 * 国家id
	 */
	public int country_id;
	
	/**
	 * Leaves every int at 0 and every String null until the fields are set.
	 */
	public AlarmClock(){
		
	}
	
	/**
	 * Parameters follow field declaration order; since most are int, swapping two adjacent
	 * arguments by mistake still compiles.
	 */
	public AlarmClock(int ID, int isopen, int hourse, int minuets,
			String repeate, String bemo, String ringshen, int ring_time,
			int ring_number, int ring_space, int isshock, int self_close,
			int ring_xiaoshui, int country_id) {
		super();
		this.ID = ID;
		this.isopen = isopen;
		this.hourse = hourse;
		this.minuets = minuets;
		this.repeate = repeate;
		this.bemo = bemo;
		this.ringshen = ringshen;
		this.ring_time = ring_time;
		this.ring_number = ring_number;
		this.ring_space = ring_space;
		this.isshock = isshock;
		this.self_close = self_close;
		this.ring_xiaoshui = ring_xiaoshui;
		this.country_id = country_id;
	}

	/**
	 * The remaining eight fields keep their defaults: ringshen stays null and the seven ints stay
	 * 0.
	 */
	public AlarmClock(int ID, int isopen, int hourse, int minuets,
			String repeate, String bemo) {
		super();
		this.ID = ID;
		this.isopen = isopen;
		this.hourse = hourse;
		this.minuets = minuets;
		this.repeate = repeate;
		this.bemo = bemo;
	}

	public int getID() {
		return ID;
	}

	/**
	 * The parameter is spelled iD, so the assignment reaches the field ID without needing this.
	 */
	public void setID(int iD) {
		ID = iD;
	}

	public int getIsopen() {
		return isopen;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

	public int getHourse() {
		return hourse;
	}

	public void setHourse(int hourse) {
		this.hourse = hourse;
	}

	public int getMinuets() {
		return minuets;
	}

	public void setMinuets(int minuets) {
		this.minuets = minuets;
	}

	public String getRepeate() {
		return repeate;
	}

	public void setRepeate(String repeate) {
		this.repeate = repeate;
	}

	public String getBemo() {
		return bemo;
	}

	public void setBemo(String bemo) {
		this.bemo = bemo;
	}

	public String getRingshen() {
		return ringshen;
	}

	public void setRingshen(String ringshen) {
		this.ringshen = ringshen;
	}

	public int getRing_time() {
		return ring_time;
	}

	public void setRing_time(int ring_time) {
		this.ring_time = ring_time;
	}

	public int getRing_number() {
		return ring_number;
	}

	public void setRing_number(int ring_number) {
		this.ring_number = ring_number;
	}

	public int getRing_space() {
		return ring_space;
	}

	public void setRing_space(int ring_space) {
		this.ring_space = ring_space;
	}

	public int getIsshock() {
		return isshock;
	}

	public void setIsshock(int isshock) {
		this.isshock = isshock;
	}

	public int getSelf_close() {
		return self_close;
	}

	public void setSelf_close(int self_close) {
		this.self_close = self_close;
	}

	public int getRing_xiaoshui() {
		return ring_xiaoshui;
	}

	public void setRing_xiaoshui(int ring_xiaoshui) {
		this.ring_xiaoshui = ring_xiaoshui;
	}

	public int getCountry_id() {
		return country_id;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}
	
}
