/* Stand-in for the Weibo SDK WeiboException (not served by any registry). */
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
