package cn.bridera.calendar.domian;

/**
 * 称骨命重
 */
public class MingZhong {

	private int _id;
	private String name;
	private String title;
	private String poem;
	private String explain;

	public MingZhong(int _id, String name, String title, String poem, String explain) {
		this._id = _id;
		this.name = name;
		this.title = title;
		this.poem = poem;
		this.explain = explain;
	}

	public String getTitle() {
		return title;
	}

	public String getPoem() {
		return poem;
	}

	public String getExplain() {
		return explain;
	}
}
