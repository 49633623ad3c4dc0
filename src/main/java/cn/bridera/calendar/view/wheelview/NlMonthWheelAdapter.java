/*
 * Feeds a wheel the lunar month labels of one lunar year, with the year's leap month placed right
 * after the ordinary month of the same number. The constructor reads the leap month once, and
 * getItem then uses it to map each wheel index to a month label.
 */
package cn.bridera.calendar.view.wheelview;

import android.content.Context;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.LunarManager;

public class NlMonthWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private LunarManager lunarManger;
	private int tempMonth;
	Context context;

	public NlMonthWheelAdapter(Context context, int minValue, int maxValue,
			LunarManager lunarManger, int nlyear) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.lunarManger = lunarManger;
		tempMonth = lunarManger.getLunarLeapMonth(nlyear);

	}

	@Override
	public String getItem(int index) {
		String temp = null;

		// With leap month 4, indexes 0 to 3 give months 1 to 4, index 4 gives month 4 prefixed
		// with the R.string.run text, and index 5 gives month 5.
		if (tempMonth != 0) {
			if (tempMonth > index) {

				temp = lunarManger.getLunarMonthString2(index + 1);

			} else if (tempMonth == index) {
				temp = context.getString(R.string.run)
						+ lunarManger.getLunarMonthString2(index);

			} else {
				temp = lunarManger.getLunarMonthString2(index);
			}
		} else {
			temp = lunarManger.getLunarMonthString2(index + 1);

		}

		return temp;
	}

	@Override
	public int getItemsCount() {

		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		return 4;

	}
}
