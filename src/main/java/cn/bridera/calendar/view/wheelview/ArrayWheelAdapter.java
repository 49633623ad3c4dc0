/*
 * Wheel data from an array, using each element's toString. The display width is either given or
 * taken from the longest string.
 */
package cn.bridera.calendar.view.wheelview;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;
	private int length;

	public ArrayWheelAdapter(T[] items) {
		// The width starts at -1 and grows to the longest string. For example, Jan, May and Sept
		// give 4, and an empty array keeps -1. Every element must be non-null.
		this(items, -1);
		for (T item : items) {
			length = Math.max(length, item.toString().length());
		}
	}

	/**
	 * @param length 显示的最大长度
	 */
	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		// Any index outside the array gives null instead of throwing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
