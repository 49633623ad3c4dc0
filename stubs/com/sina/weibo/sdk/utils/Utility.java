/* Stand-in for the Weibo SDK Utility (not served by any registry). */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	/** 一个新的唯一标识 */
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
