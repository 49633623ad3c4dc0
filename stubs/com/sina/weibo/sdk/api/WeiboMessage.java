/* Stand-in for the Weibo SDK WeiboMessage (not served by any registry): one text, image or webpage object. */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public Object mediaObject;
}
