/*
 * A lazily created singleton whose load logs, then passes a new empty list to the callback on the
 * calling thread before returning.
 */
package cn.bridera.calendar.util;

import java.util.ArrayList;

/**
 * 信息流广告加载器。没有广告服务, load 直接回调一个空列表。
 */
public class FeedsLoader {

	private static FeedsLoader instance;

	private FeedsLoader() {
	}

	public static synchronized FeedsLoader getInstance() {
		if (instance == null) {
			instance = new FeedsLoader();
		}
		return instance;
	}

	public void load(FeedsLoaderCallback callback) {
		Utils.i("FeedsLoader: 无广告服务, 返回空列表");
		callback.onLoaded(new ArrayList<FeedItem>());
	}
}
