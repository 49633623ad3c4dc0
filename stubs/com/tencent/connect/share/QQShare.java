/* Stand-in for the Tencent QQ SDK QQShare (not served by any registry): the share keys and types. */
package com.tencent.connect.share;

public class QQShare {

	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

	public static final String SHARE_TO_QQ_KEY_TYPE = "type";
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "target_url";
	public static final String SHARE_TO_QQ_IMAGE_URL = "image_url";
	public static final String SHARE_TO_QQ_APP_NAME = "app_name";
	public static final String SHARE_TO_QQ_EXT_INT = "ext_flags";
}
