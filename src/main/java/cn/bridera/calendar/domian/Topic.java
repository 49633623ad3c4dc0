package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 热点话题
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public Topic() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
