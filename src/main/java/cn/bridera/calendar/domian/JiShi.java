package cn.bridera.calendar.domian;

/**
 * 某个时辰的宜、忌
 */
public class JiShi {
	private String yi;
	private String ji;

	public JiShi(String yi, String ji) {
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
