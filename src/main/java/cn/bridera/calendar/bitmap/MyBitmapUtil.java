/*
 * Reads an image file's pixel dimensions by decoding only its header.
 */
package cn.bridera.calendar.bitmap;

import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class MyBitmapUtil {

	/**
	 * 只读取图片文件的宽高，不解码像素；无法读取时为 0x0
	 */
	public static Size getBitMapSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// BitmapFactory leaves outWidth and outHeight at -1 when the file cannot be read, and
		// clamping turns that into 0x0.
		return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
	}
}
