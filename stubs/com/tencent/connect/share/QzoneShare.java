/* Stand-in for the Tencent QQ SDK QzoneShare (not served by any registry): the share keys and types. */
package com.tencent.connect.share;

public class QzoneShare extends QQShare {

	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;

	public static final String SHARE_TO_QZONE_KEY_TYPE = "qzone_type";
}
