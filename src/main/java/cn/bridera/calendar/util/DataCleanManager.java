/*
 * Measures and clears cache directories by walking them recursively, and formats byte counts for
 * display with two-decimal rounding.
 */
package cn.bridera.calendar.util;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

	/** 删除目录下的所有文件和子目录, 目录本身保留 */
	public static boolean deleteDir(File dir) {
		// A missing directory counts as success.
		if (dir == null || !dir.exists())
			return true;
		boolean ok = true;
		// listFiles gives null for a non-directory or an I/O error, in which case nothing is
		// deleted and true is returned.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are emptied first because deleting a non-empty directory fails; ok
				// stays false once any delete has failed.
				if (child.isDirectory())
					ok &= deleteDir(child);
				ok &= child.delete();
			}
		}
		Utils.i("deleteDir " + dir + " " + ok);
		return ok;
	}

	/** 目录 (或文件) 占用的字节数, 不存在为 0 */
	public static long getFolderSize(File file) throws Exception {
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/** 如 0.0Byte, 12.3KB, 4.56MB, 1.2GB */
	public static String getFormatSize(double size) {
		double kb = size / 1024;
		// Below 1024 the raw double is shown, e.g. 500 gives "500.0Byte".
		if (kb < 1)
			return size + "Byte";
		double mb = kb / 1024;
		if (mb < 1)
			return format(kb) + "KB";
		double gb = mb / 1024;
		if (gb < 1)
			return format(mb) + "MB";
		return format(gb) + "GB";
	}

	private static String format(double value) {
		// Rounds half up to two places, then strips trailing zeros, e.g. 1536 bytes gives 1.5 and
		// "1.5KB", and exactly 1 MB gives "1MB".
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
