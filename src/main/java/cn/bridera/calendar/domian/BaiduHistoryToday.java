/*
 * Holds a date string and a URL for one history-of-today entry as a plain mutable bean; nothing
 * checks or formats either value.
 */
package cn.bridera.calendar.domian;

/**
 * 当日历史实体,为百度历史上的今天比较
 *
 */
public class BaiduHistoryToday {
	//日期
	private String Bdatetime;
	
	private String url;

	public BaiduHistoryToday() {
	}

	public BaiduHistoryToday(String url) {
		this.url = url;
	}

	public String getBdatetime() {
		return Bdatetime;
	}

	public void setBdatetime(String bdatetime) {
		Bdatetime = bdatetime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
