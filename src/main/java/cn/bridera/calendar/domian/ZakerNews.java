package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * Zaker 新闻条目(解析自 zaker 频道 JSON)
 */
public class ZakerNews implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pk;	// 文章 id
	private String title;
	private String date;	// 发布日期
	private String category;
	private String author_name;
	private String thumbnail_pic;	// 大图
	private String thumbnail_pic_m;	// 中图
	private String thumbnail_pic_s;	// 小图
	private int thumbnail_pic_w;
	private int thumbnail_pic_h;
	private String content;	// 摘要
	private String url;	// 文章地址

	public ZakerNews() {
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public void setThumbnail_pic_m(String thumbnail_pic_m) {
		this.thumbnail_pic_m = thumbnail_pic_m;
	}

	public String getThumbnail_pic_s() {
		return thumbnail_pic_s;
	}

	public void setThumbnail_pic_s(String thumbnail_pic_s) {
		this.thumbnail_pic_s = thumbnail_pic_s;
	}

	public void setThumbnail_pic_w(int thumbnail_pic_w) {
		this.thumbnail_pic_w = thumbnail_pic_w;
	}

	public void setThumbnail_pic_h(int thumbnail_pic_h) {
		this.thumbnail_pic_h = thumbnail_pic_h;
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
}
