/*
 * Feeds a wheel lunar day labels: each getItem call sets the shared LunarManager's day to index
 * plus one, then reads back its day string.
 */
package cn.bridera.calendar.view.wheelview;

import cn.bridera.calendar.util.LunarManager;

public class NlDayWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private LunarManager lunarManger;

	public NlDayWheelAdapter(int minValue, int maxValue,
			LunarManager lunarManger) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.lunarManger = lunarManger;
	}

	public String getItem(int index) {

		lunarManger.setLunarDay(index + 1);
		return lunarManger.getSLunarDayString();
	}

	public int getItemsCount() {

		// The range is inclusive, so min 1 and max 30 give 30 items.
		return maxValue - minValue + 1;
	}

	public int getMaximumLength() {
		return 4;
	}

}
