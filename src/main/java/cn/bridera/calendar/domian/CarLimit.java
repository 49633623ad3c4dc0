/*
 * Holds one city's vehicle restriction record as a serializable bean: text fields for the city,
 * update time, scope and way of the restriction, plus three lists of start dates, end dates and
 * tail-number groups. Values come in through the full constructor or the setters and leave
 * unchanged through the getters. Nothing here parses or validates them.
 */
package cn.bridera.calendar.domian;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆限行实体
 *
 */
public class CarLimit implements Serializable{
	private static final long serialVersionUID = 1L;
	private String city;//城市
	private String time;//更新时间
	private String object;//限行对象
	private String range;//限行区域
	private String othercar;//其他车辆
	private String remark;//备注
	private String dateexecute;//实施日期
	private String limitway;//限行方式
	private int limittype;//限行类型

	/**
	 * These lists are stored and returned by reference with no copy, so a caller that changes a
	 * list it passed in or got back also changes this object. Serializing succeeds only if the
	 * supplied lists are themselves serializable.
	 */
	private List<String> datestarts;//日期开始数组
	private List<String> dateends;//结束日期数组
	/**
	 * Each inner list is one group of tail numbers; nothing in this class ties a group's position
	 * to an index in datestarts or dateends.
	 */
	private List<List<String>> codes;//限行尾号组

	/**
	 * Leaves every field null and limittype 0 until the setters run.
	 */
	public CarLimit() {
	}

	public CarLimit(String city, String time, String object, String range,
			String othercar, String remark, String dateexecute,
			String limitway, int limittype, List<String> datestarts,
			List<String> dateends, List<List<String>> codes) {
		super();
		this.city = city;
		this.time = time;
		this.object = object;
		this.range = range;
		this.othercar = othercar;
		this.remark = remark;
		this.dateexecute = dateexecute;
		this.limitway = limitway;
		this.limittype = limittype;
		this.datestarts = datestarts;
		this.dateends = dateends;
		this.codes = codes;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getOthercar() {
		return othercar;
	}

	public void setOthercar(String othercar) {
		this.othercar = othercar;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDateexecute() {
		return dateexecute;
	}

	public void setDateexecute(String dateexecute) {
		this.dateexecute = dateexecute;
	}

	public String getLimitway() {
		return limitway;
	}

	public void setLimitway(String limitway) {
		this.limitway = limitway;
	}

	public int getLimittype() {
		return limittype;
	}

	public void setLimittype(int limittype) {
		this.limittype = limittype;
	}

	public List<String> getDatestarts() {
		return datestarts;
	}

	public void setDatestarts(List<String> datestarts) {
		this.datestarts = datestarts;
	}

	public List<String> getDateends() {
		return dateends;
	}

	public void setDateends(List<String> dateends) {
		this.dateends = dateends;
	}

	public List<List<String>> getCodes() {
		return codes;
	}

	public void setCodes(List<List<String>> codes) {
		this.codes = codes;
	}
	
	
	
}
