/*
 * Static image helpers: one encodes a Bitmap as PNG bytes and can recycle it, the other picks a
 * power-of-two decode sample size from the bounds in BitmapFactory.Options.
 */
package cn.bridera.calendar.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的图片工具
 */
public class Util {

	/** Bitmap 压成 PNG 字节, needRecycle 时随后回收 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * 解码缩小倍数 (2 的幂): 像素数不超过 maxNumOfPixels; 不限像素 (-1) 时短边不小于 minSideLength (-1 不限)
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int w = options.outWidth;
		int h = options.outHeight;
		int sample = 1;
		if (maxNumOfPixels != -1) {
			// Example: 4000x3000 with a limit of 1,000,000 gives 12M pixels at sample 1, 3M at 2
			// and 750k at 4, so the result is 4. The long cast keeps the product from overflowing
			// an int.
			while ((long) (w / sample) * (h / sample) > maxNumOfPixels) {
				sample <<= 1;
			}
		} else if (minSideLength != -1) {
			while (Math.min(w, h) / (sample * 2) >= minSideLength) {
				sample <<= 1;
			}
		}
		return sample;
	}
}
