/* Stand-in for xUtils 2 ResponseInfo (not served by any registry): the result of a request. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** 响应体 (send: 字符串; download: 文件) */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
