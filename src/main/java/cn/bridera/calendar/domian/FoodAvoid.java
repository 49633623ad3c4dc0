package cn.bridera.calendar.domian;

/**
 * 饮食宜忌(foodAvoid 表)
 */
public class FoodAvoid {

	private int ID;
	private String content;

	public FoodAvoid(int ID, String content) {
		this.ID = ID;
		this.content = content;
	}

	public int getID() {
		return ID;
	}

	public String getContent() {
		return content;
	}
}
