/* Stand-in for the Weibo SDK SendMessageToWeiboRequest (not served by any registry). */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}
