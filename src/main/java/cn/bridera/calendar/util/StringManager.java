/*
 * Maps half-width ASCII to full-width forms, one character at a time.
 */
package cn.bridera.calendar.util;

/**
 * 字符串处理
 */
public class StringManager {

	/**
	 * 半角转全角：空格转为全角空格，其余可见 ASCII 字符(33-126)加 65248。
	 * 中英文混排时换行更整齐。
	 */
	public static String ToSBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				// 65248 (0xFEE0) is the gap to the full-width block: 'A' (65) becomes U+FF21;
				// tabs, newlines and non-ASCII are unchanged.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
