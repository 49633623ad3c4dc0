package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 历史上的今天(history 表)
 */
public class History implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ID;
	private String dataTime;	// MMdd
	private int Year;
	private String title;
	private String baiduAddress;
	private int importantSign;
	private String ImageTitle;	// 大图
	private String shring_pic;	// 缩略图
	private String content;
	private String URL;
	// 分段: titles[i]/contents[i]/images[i] 对应表中 title(i+1)/content(i+1)/Image(i+1)
	private String[] titles = new String[10];
	private String[] contents = new String[10];
	private String[] images = new String[10];

	public History() {
	}

	public History(int ID, String dataTime, int Year, String title, String baiduAddress,
			int importantSign, String ImageTitle, String shring_pic, String... sections) {
		this.ID = ID;
		this.dataTime = dataTime;
		this.Year = Year;
		this.title = title;
		this.baiduAddress = baiduAddress;
		this.importantSign = importantSign;
		this.ImageTitle = ImageTitle;
		this.shring_pic = shring_pic;
		for (int i = 0; i < 10 && i * 3 + 2 < sections.length; i++) {
			titles[i] = sections[i * 3];
			contents[i] = sections[i * 3 + 1];
			images[i] = sections[i * 3 + 2];
		}
	}

	public int getId() {
		return ID;
	}

	public void setId(int id) {
		ID = id;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public int getYear() {
		return Year;
	}

	public String getBaiduAddress() {
		return baiduAddress;
	}

	public int getImportantSign() {
		return importantSign;
	}

	public void setImportantSign(int importantSign) {
		this.importantSign = importantSign;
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

	public String getImageTitle() {
		return ImageTitle;
	}

	public void setImageTitle(String imageTitle) {
		ImageTitle = imageTitle;
	}

	public String getShring_pic() {
		return shring_pic;
	}

	public void setShring_pic(String shring_pic) {
		this.shring_pic = shring_pic;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String[] getTitles() {
		return titles;
	}

	public String[] getContents() {
		return contents;
	}

	public String[] getImages() {
		return images;
	}
}
