/* Stand-in for the Weibo SDK BaseResponse (not served by any registry): the result of a share. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
