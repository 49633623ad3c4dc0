package cn.bridera.calendar.domian;

/**
 * 星座今日/明日运势
 */
public class LuckyXz {

	private String fortune;	// 综合
	private String love;
	private String work;
	private String money;
	private String helth;	// 健康
	private String discuss;	// 速配星座
	private String color;
	private String number;
	private String xz;
	private String result_zongj;	// 总结

	public LuckyXz() {
	}

	public String getFortune() {
		return fortune;
	}

	public void setFortune(String fortune) {
		this.fortune = fortune;
	}

	public String getLove() {
		return love;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getHelth() {
		return helth;
	}

	public void setHelth(String helth) {
		this.helth = helth;
	}

	public void setDiscuss(String discuss) {
		this.discuss = discuss;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getXz() {
		return xz;
	}

	public void setXz(String xz) {
		this.xz = xz;
	}

	public String getResult_zongj() {
		return result_zongj;
	}

	public void setResult_zongj(String result_zongj) {
		this.result_zongj = result_zongj;
	}
}
