package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 菜谱(cate 表)
 */
public class Cate implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;	// 食材
	private String url;
	private String cover;	// 封面图
	private int favorite;	// 1 收藏
	private String time;	// yyyyMMdd

	public Cate() {
	}

	public Cate(int id, String title, String content, String url, String cover, int favorite, String time) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.url = url;
		this.cover = cover;
		this.favorite = favorite;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
