/*
 * Holds a fixed width and height in pixels, as returned by MyBitmapUtil.getBitMapSize; there are
 * no setters.
 */
package cn.bridera.calendar.bitmap;

/**
 * 图片尺寸（像素）
 */
public class Size {

	private int width;
	private int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
