/*
 * Pairs a BMemo with an int day count; toString calls memo.toString(), so it throws
 * NullPointerException when memo is null.
 */
package cn.bridera.calendar.domian;

public class BMemoSort {
	
	//天数
	private int days;
	private BMemo memo;
	
	public BMemoSort(int days, BMemo memo) {
		super();
		this.days = days;
		this.memo = memo;
	}
	
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public BMemo getMemo() {
		return memo;
	}
	public void setMemo(BMemo memo) {
		this.memo = memo;
	}

	@Override
	public String toString() {
		return "BMemoSort [days=" + days + ", memo=" + memo.toString() + "]";
	}

}
