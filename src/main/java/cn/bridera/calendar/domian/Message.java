package cn.bridera.calendar.domian;

/**
 * 短信模板, 对应 calendar_data.db 的 message 表
 */
public class Message {

	private int _id;
	private String content;
	private String type;// 类别, 如 生日
	private String messagefile;// 所属文件: 推荐 / 自创
	private int stow;// 1 收藏

	public Message(int _id, String content, String type, String messagefile, int stow) {
		this._id = _id;
		this.content = content;
		this.type = type;
		this.messagefile = messagefile;
		this.stow = stow;
	}

	public int get_id() {
		return _id;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getMessagefile() {
		return messagefile;
	}

	public int getStow() {
		return stow;
	}

	public void setStow(int stow) {
		this.stow = stow;
	}
}
