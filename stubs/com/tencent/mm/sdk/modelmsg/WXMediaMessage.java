/* Stand-in for the WeChat SDK WXMediaMessage (not served by any registry). */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** 消息的内容: 网页或图片 */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
