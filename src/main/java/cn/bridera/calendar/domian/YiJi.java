package cn.bridera.calendar.domian;

/**
 * 某天的宜、忌
 */
public class YiJi {
	private String yi;
	private String ji;

	public YiJi(String yi, String ji) {
		this.yi = yi;
		this.ji = ji;
	}

	public String getYi() {
		return yi;
	}

	public String getJi() {
		return ji;
	}
}
