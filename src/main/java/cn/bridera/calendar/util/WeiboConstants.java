/*
 * Constants for Sina Weibo authorization: the app key, the redirect page for the authorization
 * flow and the comma-joined permission scope requested.
 */
package cn.bridera.calendar.util;

public interface WeiboConstants {
	// 新浪微博应用的 APP Key
	String APP_KEY = "YOUR_WEIBO_APP_KEY";

	// 授权回调页
	String REDIRECT_URL = "http://sns.whalecloud.com/app/YOUR_APP_ID";

	// 申请的应用权限
	String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
}
