package cn.bridera.calendar.view.wheelview;

/**
 * 滚轮监听器
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮改变
	 * 
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
