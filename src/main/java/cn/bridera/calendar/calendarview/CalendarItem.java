/*
 * Holds the display data for one day cell, filled by CalendarFragment and read by CalendarView. A
 * lunarType of -1 means a plain lunar day, and a banjia of -1 means no holiday row matched that
 * date. Equality and hashing are by value over all eight fields.
 */
package cn.bridera.calendar.calendarview;

public class CalendarItem {
	/** 阳历日期 */
	private String solar;
	/** 农历日期 */
	private String lunar;
	/** 农历显示类型 */
	private int lunarType = -1;
	/** 记事标示类型 */
	private int memoMarkType = 0;
	/** 班假类型 */
	private int banjia = -1;
	/** 节气 */
	private boolean hasJQ;
	/** 择吉 */
	private boolean zeji;
	/** 记事个数 */
	private int memoCount = 0;

	public CalendarItem() {

	}

	/**
	 * Sets all eight fields at once, bypassing the defaults that the no-argument constructor
	 * leaves in place.
	 */
	public CalendarItem(String solar, String lunar, int lunarType, int memoMarkType, int banjia, boolean hasJQ,
			boolean zeji, int memoCount) {
		super();
		this.solar = solar;
		this.lunar = lunar;
		this.lunarType = lunarType;
		this.memoMarkType = memoMarkType;
		this.banjia = banjia;
		this.hasJQ = hasJQ;
		this.zeji = zeji;
		this.memoCount = memoCount;
	}

	public String getSolar() {
		return solar;
	}

	public void setSolar(String solar) {
		this.solar = solar;
	}

	public String getLunar() {
		return lunar;
	}

	public void setLunar(String lunar) {
		this.lunar = lunar;
	}

	public int getLunarType() {
		return lunarType;
	}

	public void setLunarType(int lunarType) {
		this.lunarType = lunarType;
	}

	public int getMemoMarkType() {
		return memoMarkType;
	}

	public void setMemoMarkType(int memoMarkType) {
		this.memoMarkType = memoMarkType;
	}

	public int getBanjia() {
		return banjia;
	}

	public void setBanjia(int banjia) {
		this.banjia = banjia;
	}

	public boolean isHasJQ() {
		return hasJQ;
	}

	public void setHasJQ(boolean hasJQ) {
		this.hasJQ = hasJQ;
	}

	public boolean isZeji() {
		return zeji;
	}

	public void setZeji(boolean zeji) {
		this.zeji = zeji;
	}

	public int getMemoCount() {
		return memoCount;
	}

	public void setMemoCount(int memoCount) {
		this.memoCount = memoCount;
	}

	@Override
	public String toString() {
		return "CalendarItem [solar=" + solar + ", lunar=" + lunar + ", lunarType=" + lunarType + ", memoMarkType="
				+ memoMarkType + ", banjia=" + banjia + ", hasJQ=" + hasJQ + ", zeji=" + zeji + ", memoCount="
				+ memoCount + "]";
	}

	/**
	 * Combines every field with factor 31, and hashes booleans as 1231 or 1237 as Boolean.hashCode
	 * does. The same fields as equals are used, so equal items hash equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + banjia;
		result = prime * result + (hasJQ ? 1231 : 1237);
		result = prime * result + ((lunar == null) ? 0 : lunar.hashCode());
		result = prime * result + lunarType;
		result = prime * result + memoCount;
		result = prime * result + memoMarkType;
		result = prime * result + ((solar == null) ? 0 : solar.hashCode());
		result = prime * result + (zeji ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CalendarItem other = (CalendarItem) obj;
		if (banjia != other.banjia)
			return false;
		if (hasJQ != other.hasJQ)
			return false;
		if (lunar == null) {
			if (other.lunar != null)
				return false;
		} else if (!lunar.equals(other.lunar))
			return false;
		if (lunarType != other.lunarType)
			return false;
		if (memoCount != other.memoCount)
			return false;
		if (memoMarkType != other.memoMarkType)
			return false;
		if (solar == null) {
			if (other.solar != null)
				return false;
		} else if (!solar.equals(other.solar))
			return false;
		if (zeji != other.zeji)
			return false;
		return true;
	}

}
