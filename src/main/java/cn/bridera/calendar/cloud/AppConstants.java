/*
 * Shared string constants: intent extra keys for a message screen, two app id strings, and the
 * keys and values used for result code, message and action fields.
 */
package cn.bridera.calendar.cloud;

public class AppConstants {

	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}

	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	public static final String WX_RESULT = "result";
	public static final String WX_RESULT_CODE = "ret";
	public static final String WX_RESULT_MSG = "msg";

	public static final String WX_ACTION = "action";
	public static final String WX_ACTION_INVITE = "invite";
}
