package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 黄历名词解释(almanac 表)
 */
public class Almanac implements Serializable {

	private static final long serialVersionUID = 1L;

	private int _id;
	private String name;
	private String alphname;
	private String explain;

	public Almanac(int _id, String name, String alphname, String explain) {
		this._id = _id;
		this.name = name;
		this.alphname = alphname;
		this.explain = explain;
	}

	public String getName() {
		return name;
	}

	public String getExplain() {
		return explain;
	}
}
