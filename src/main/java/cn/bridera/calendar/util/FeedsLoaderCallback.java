/*
 * Receives the list that FeedsLoader.load passes synchronously, which is empty.
 */
package cn.bridera.calendar.util;

import java.util.ArrayList;

/**
 * 信息流加载回调
 */
public interface FeedsLoaderCallback {

	void onLoaded(ArrayList<FeedItem> items);
}
