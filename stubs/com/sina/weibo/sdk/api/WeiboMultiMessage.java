/* Stand-in for the Weibo SDK WeiboMultiMessage (not served by any registry). */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
	public Object mediaObject;
}
