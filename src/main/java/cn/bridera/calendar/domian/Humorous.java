package cn.bridera.calendar.domian;

/**
 * 每日笑话
 */
public class Humorous {

	private int id;
	private String date;	// yyyy-MM-dd
	private String title;
	private String content;

	public Humorous(int id, String date, String title, String content) {
		this.id = id;
		this.date = date;
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
