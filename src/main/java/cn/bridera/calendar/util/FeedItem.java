package cn.bridera.calendar.util;

/**
 * 信息流广告条目(无广告服务时不产生)
 */
public class FeedItem {
}
