/*
 * Two helpers: a check that a string holds only ASCII digits, and a read of an InputStream to its
 * end into a byte array.
 */
package cn.bridera.calendar.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 计算器用到的小工具
 */
public class LoanTools {

	/** 只由数字组成 (年数); 空串不算 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0)
			return false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only '0' to '9' pass, so "-1", "1.5" and " 2" are rejected.
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	/** 读完输入流并关闭 */
	public static byte[] read(InputStream inputStream) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed in finally, so it is closed even when a read throws.
			inputStream.close();
		}
		return out.toByteArray();
	}
}
