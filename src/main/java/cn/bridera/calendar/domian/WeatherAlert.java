package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 气象预警(一条 RSS item)
 */
public class WeatherAlert implements Serializable {

	private static final long serialVersionUID = 1L;

	private String city;	// 城市代码, 9/7/5 位
	private String atype = "";	// 预警类型, 如 暴雨
	private String alevel = "";	// 预警级别, 如 蓝色
	private String title;
	private String description;	// 预警全文
	private String pubDate;

	public WeatherAlert() {
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAtype() {
		return atype;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	public String getAlevel() {
		return alevel;
	}

	public void setAlevel(String alevel) {
		this.alevel = alevel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
