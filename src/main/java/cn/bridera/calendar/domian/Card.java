package cn.bridera.calendar.domian;

/**
 * 今日卡片(card 表)
 */
public class Card {

	private int id;
	private String name;
	private int position;	// 排序位置
	private int selected;	// 1 已选

	public Card() {
	}

	public Card(int id, String name, int position, int selected) {
		this.id = id;
		this.name = name;
		this.position = position;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	// 按 id/位置/选中 比较, TodayActivity 据此判断卡片是否变化
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Card)) {
			return false;
		}
		Card c = (Card) o;
		return id == c.id && position == c.position && selected == c.selected;
	}

	@Override
	public int hashCode() {
		return (id * 31 + position) * 31 + selected;
	}
}
