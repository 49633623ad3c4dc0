package cn.bridera.calendar.view.wheelview;

/**
 * 滚轮适配器
 * 
 */
public interface WheelAdapter {
	/**
	 * 获取item值
	 * 
	 * @param index
	 *            索引
	 */
	public String getItem(int index);

	/**
	 * 获取项目个数
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 获取显示的最大的长度 如果是字符串就是字符长度
	 */
	public int getMaximumLength();
}
